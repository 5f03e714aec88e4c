/*
 * A protobuf-lite message with a single string field, text (field 1), used as the repeated entry
 * type inside RecordMessage. dynamicMethod dispatches the library's operations: VISIT merges,
 * MERGE_FROM_STREAM parses, and the last two methods encode.
 */
package app.messages;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class TextMessage extends GeneratedMessageLite<TextMessage, TextMessage.Builder> implements TextMessageOrBuilder {
    /**
     * Shared, and frozen by the static block once the class loads; RecordMessage parses entries
     * through its parser.
     */
    public static final TextMessage DEFAULT_INSTANCE = new TextMessage();
    /**
     * Built lazily under the class lock on the first GET_PARSER.
     */
    public static volatile Parser<TextMessage> PARSER;
    public String text = "";

    public static final class Builder extends GeneratedMessageLite.Builder<TextMessage, Builder> implements TextMessageOrBuilder {
        public Builder(Object ignored) {
            super(TextMessage.DEFAULT_INSTANCE);
        }
    }

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
        // Declared outside the switch; only VISIT assigns them.
        GeneratedMessageLite.Visitor visitor;
        TextMessage otherValue;
        switch (methodToInvoke) {
            case IS_INITIALIZED:
                // Nothing is checked.
                return DEFAULT_INSTANCE;
            case VISIT:
                visitor = (GeneratedMessageLite.Visitor) arg0;
                otherValue = (TextMessage) arg1;
                // The other message's text replaces this one only when it is non-empty.
                this.text = visitor.visitString(!this.text.isEmpty(), this.text, !otherValue.text.isEmpty(), otherValue.text);
                return this;
            case MERGE_FROM_STREAM:
                com.google.protobuf.CodedInputStream input = (com.google.protobuf.CodedInputStream) arg0;
                com.google.protobuf.ExtensionRegistryLite extensionRegistry = (com.google.protobuf.ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                // Tag 10 = 1×8+2, a length-delimited field 1. A repeated tag
                                // overwrites the earlier value.
                                this.text = input.readStringRequireUtf8();
                                break;
                            default:
                                // Any tag other than 10 goes to input.skipField; when that returns false
                                // the loop stops, and fields read so far are kept.
                                if (!input.skipField(tag)) {
                                    done = true;
                                    break;
                                }
                                break;
                        }
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        // I/O failures are wrapped twice, keeping only the message text.
                        throw new RuntimeException(new com.google.protobuf.InvalidProtocolBufferException(e2.getMessage()));
                    }
                }
                break;
            case MAKE_IMMUTABLE:
                // Does nothing, since there is no list field to freeze.
                return null;
            case NEW_MUTABLE_INSTANCE:
                return new TextMessage();
            case NEW_BUILDER:
                return new Builder(null);
            case GET_DEFAULT_INSTANCE:
                break;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (TextMessage.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // MERGE_FROM_STREAM and GET_DEFAULT_INSTANCE both end here and return the shared default
        // instance, not this.
        return DEFAULT_INSTANCE;
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output) throws IOException {
        // Empty text writes nothing.
        if (!text.isEmpty()) output.writeString(1, text);
    }

    @Override
    public int getSerializedSize() {
        // Example: text "hi" gives 1 tag byte + 1 length byte + 2 bytes of content = 4; empty text
        // gives 0.
        return text.isEmpty() ? 0 : com.google.protobuf.CodedOutputStream.computeStringSize(1, text);
    }
}
