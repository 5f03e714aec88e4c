/*
 * A marker interface that adds no members to protobuf's MessageLiteOrBuilder.
 */
package app.messages;

public interface RecordMessageOrBuilder extends com.google.protobuf.MessageLiteOrBuilder {
}
