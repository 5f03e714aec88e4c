/*
 * A protobuf-lite message with twelve scalar fields (numbers 1 to 12) and a repeated list of
 * TextMessage entries (field 13). The library calls dynamicMethod, which switches on the requested
 * operation. VISIT merges another message into this one field by field, and MERGE_FROM_STREAM
 * reads tagged fields from a CodedInputStream into this instance. writeTo and getSerializedSize
 * encode the same fields in ascending number order and skip default values. The static
 * DEFAULT_INSTANCE is frozen once the class loads, and PARSER is built from it the first time
 * GET_PARSER is requested.
 */
package app.messages;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;
import com.google.protobuf.Internal;

import java.io.IOException;

/**
 * Every field is public and mutable, and dynamicMethod both fills and merges it in place.
 */
public final class RecordMessage extends GeneratedMessageLite<RecordMessage, RecordMessage.Builder> implements RecordMessageOrBuilder {
    /**
     * A shared empty message, frozen by the static block below. IS_INITIALIZED, MERGE_FROM_STREAM
     * and GET_DEFAULT_INSTANCE all return it.
     */
    public static final RecordMessage DEFAULT_INSTANCE = new RecordMessage();
    /**
     * Stays null until the first GET_PARSER. It is volatile so that the double-checked lock
     * publishes a fully built parser to other threads.
     */
    public static volatile Parser<RecordMessage> PARSER = null;
    /**
     * Changes only in VISIT under the merge visitor, where the other message's bits are ORed in.
     */
    public int bitField0_;
    public String name = "";
    public String label = "";
    /**
     * The int64 fields treat zero as unset: a zero is neither written nor able to replace a value
     * during a merge.
     */
    public long startTime;
    public String summary = "";
    public long endTime;
    public long duration;
    public String url = "";
    public String contentType = "";
    public String userAgent = "";
    public String referrer = "";
    public String errorMessage = "";
    public int statusCode;
    /**
     * Starts as the shared empty list. Parsing replaces it before the first add whenever it is not
     * modifiable, so that list is never appended to.
     */
    public Internal.ProtobufList<TextMessage> entries = emptyProtobufList();

    /**
     * The constructor ignores its argument and wraps DEFAULT_INSTANCE; NEW_BUILDER passes null.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<RecordMessage, Builder> implements RecordMessageOrBuilder {
        public Builder(Object ignored) {
            super(RecordMessage.DEFAULT_INSTANCE);
        }
    }

    static {
        // Static initializers run in text order, so DEFAULT_INSTANCE already exists here. Freezing
        // it runs MAKE_IMMUTABLE, which locks its entries list.
        DEFAULT_INSTANCE.makeImmutable();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke) {
            case IS_INITIALIZED:
                // No field is checked; the default instance comes back as the answer.
                return DEFAULT_INSTANCE;
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                RecordMessage other = (RecordMessage) arg1;
                // A non-empty string counts as present. Under the merge visitor a present value in
                // other wins: name "a" merged with other "" stays "a", and merged with "b" it
                // becomes "b". true ^ x is the same as !x.
                this.name = visitor.visitString(true ^ this.name.isEmpty(), this.name, true ^ other.name.isEmpty(), other.name);
                this.label = visitor.visitString(true ^ this.label.isEmpty(), this.label, true ^ other.label.isEmpty(), other.label);
                // A zero startTime in other counts as absent, so a merge cannot clear a non-zero
                // value back to 0.
                this.startTime = visitor.visitLong(this.startTime != 0, this.startTime, other.startTime != 0, other.startTime);
                this.summary = visitor.visitString(true ^ this.summary.isEmpty(), this.summary, true ^ other.summary.isEmpty(), other.summary);
                this.endTime = visitor.visitLong(this.endTime != 0, this.endTime, other.endTime != 0, other.endTime);
                this.duration = visitor.visitLong(this.duration != 0, this.duration, other.duration != 0, other.duration);
                this.url = visitor.visitString(true ^ this.url.isEmpty(), this.url, true ^ other.url.isEmpty(), other.url);
                this.contentType = visitor.visitString(true ^ this.contentType.isEmpty(), this.contentType, true ^ other.contentType.isEmpty(), other.contentType);
                this.userAgent = visitor.visitString(true ^ this.userAgent.isEmpty(), this.userAgent, true ^ other.userAgent.isEmpty(), other.userAgent);
                this.referrer = visitor.visitString(true ^ this.referrer.isEmpty(), this.referrer, true ^ other.referrer.isEmpty(), other.referrer);
                this.errorMessage = visitor.visitString(true ^ this.errorMessage.isEmpty(), this.errorMessage, true ^ other.errorMessage.isEmpty(), other.errorMessage);
                this.statusCode = visitor.visitInt(this.statusCode != 0, this.statusCode, other.statusCode != 0, other.statusCode);
                // Under the merge visitor, other's entries are added after the ones already here.
                this.entries = visitor.visitList(this.entries, other.entries);
                // This is an identity comparison, so only the merge visitor combines the bits.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case MERGE_FROM_STREAM:
                com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        // readTag returns 0 at the end of input, which stops the loop.
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            // Each tag is field number × 8 + wire type: 10 = 1×8+2
                            // (length-delimited), and 24 = 3×8+0 (varint). A repeated scalar tag
                            // overwrites the earlier value, so the last one wins.
                            case 10:
                                // Bytes that are not valid UTF-8 raise
                                // InvalidProtocolBufferException, which the catch below wraps.
                                this.name = input.readStringRequireUtf8();
                                break;
                            case 18:
                                this.label = input.readStringRequireUtf8();
                                break;
                            case 24:
                                this.startTime = input.readInt64();
                                break;
                            case 34:
                                this.summary = input.readStringRequireUtf8();
                                break;
                            case 40:
                                this.endTime = input.readInt64();
                                break;
                            case 48:
                                this.duration = input.readInt64();
                                break;
                            case 58:
                                this.url = input.readStringRequireUtf8();
                                break;
                            case 66:
                                this.contentType = input.readStringRequireUtf8();
                                break;
                            case 74:
                                this.userAgent = input.readStringRequireUtf8();
                                break;
                            case 82:
                                this.referrer = input.readStringRequireUtf8();
                                break;
                            case 90:
                                this.errorMessage = input.readStringRequireUtf8();
                                break;
                            case 96:
                                this.statusCode = input.readInt32();
                                break;
                            case 106:
                                // Checked before every add, so the shared starting list, or any
                                // list made immutable, is swapped for a copy first.
                                if (!this.entries.isModifiable()) {
                                    this.entries = mutableCopy(this.entries);
                                }
                                // Each tag 106 (13×8+2) appends one TextMessage read with that
                                // class's parser, and the extension registry is passed on.
                                this.entries.add(input.readMessage(TextMessage.DEFAULT_INSTANCE.getParserForType(), extensionRegistry));
                                break;
                            default:
                                // Unknown tags go to input.skipField; a false result ends parsing, and
                                // what was read so far is kept.
                                if (!input.skipField(tag)) {
                                    done = true;
                                    break;
                                }
                                break;
                        }
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        // Fields already read stay set on this instance when the exception
                        // propagates.
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        // Any other I/O failure becomes an InvalidProtocolBufferException that
                        // keeps only the message text, and then a RuntimeException.
                        throw new RuntimeException(new com.google.protobuf.InvalidProtocolBufferException(e2.getMessage()));
                    }
                }
                // After parsing, control falls out of the switch and returns DEFAULT_INSTANCE, not
                // this.
                break;
            case MAKE_IMMUTABLE:
                // Only the list is frozen; the public scalar fields can still be assigned.
                this.entries.makeImmutable();
                return null;
            case NEW_MUTABLE_INSTANCE:
                return new RecordMessage();
            case NEW_BUILDER:
                return new Builder(null);
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                // The first check skips the lock once the parser exists; the second, under the
                // lock, keeps two threads from each building one.
                if (PARSER == null) {
                    synchronized (RecordMessage.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Reached by MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE.
        return DEFAULT_INSTANCE;
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
        // An all-default message writes zero bytes. Negative int64 values are non-zero, so they
        // are written.
        if (!name.isEmpty()) output.writeString(1, name);
        if (!label.isEmpty()) output.writeString(2, label);
        if (startTime != 0) output.writeInt64(3, startTime);
        if (!summary.isEmpty()) output.writeString(4, summary);
        if (endTime != 0) output.writeInt64(5, endTime);
        if (duration != 0) output.writeInt64(6, duration);
        if (!url.isEmpty()) output.writeString(7, url);
        if (!contentType.isEmpty()) output.writeString(8, contentType);
        if (!userAgent.isEmpty()) output.writeString(9, userAgent);
        if (!referrer.isEmpty()) output.writeString(10, referrer);
        if (!errorMessage.isEmpty()) output.writeString(11, errorMessage);
        if (statusCode != 0) output.writeInt32(12, statusCode);
        // Each entry is written as its own field 13 record, in list order.
        for (TextMessage entry : entries) output.writeMessage(13, entry);
    }

    @Override
    public int getSerializedSize() {
        // This must skip exactly the fields writeTo skips, or the size will not match the bytes
        // written. It is recomputed on each call.
        int size = 0;
        if (!name.isEmpty()) size += com.google.protobuf.CodedOutputStream.computeStringSize(1, name);
        if (!label.isEmpty()) size += com.google.protobuf.CodedOutputStream.computeStringSize(2, label);
        if (startTime != 0) size += com.google.protobuf.CodedOutputStream.computeInt64Size(3, startTime);
        if (!summary.isEmpty()) size += com.google.protobuf.CodedOutputStream.computeStringSize(4, summary);
        if (endTime != 0) size += com.google.protobuf.CodedOutputStream.computeInt64Size(5, endTime);
        if (duration != 0) size += com.google.protobuf.CodedOutputStream.computeInt64Size(6, duration);
        if (!url.isEmpty()) size += com.google.protobuf.CodedOutputStream.computeStringSize(7, url);
        if (!contentType.isEmpty()) size += com.google.protobuf.CodedOutputStream.computeStringSize(8, contentType);
        if (!userAgent.isEmpty()) size += com.google.protobuf.CodedOutputStream.computeStringSize(9, userAgent);
        if (!referrer.isEmpty()) size += com.google.protobuf.CodedOutputStream.computeStringSize(10, referrer);
        if (!errorMessage.isEmpty()) size += com.google.protobuf.CodedOutputStream.computeStringSize(11, errorMessage);
        if (statusCode != 0) size += com.google.protobuf.CodedOutputStream.computeInt32Size(12, statusCode);
        // computeMessageSize counts the tag, the length prefix and the entry's own encoded size.
        for (TextMessage entry : entries) size += com.google.protobuf.CodedOutputStream.computeMessageSize(13, entry);
        return size;
    }
}
