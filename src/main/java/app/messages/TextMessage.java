package app.messages;

import b.d.d.i;
import b.d.d.p;

import java.io.IOException;

/**
 * Shares the parse and merge contract of RecordMessage below, with a single string field.
 */
public final class TextMessage extends i<TextMessage, TextMessage.Builder> implements TextMessageOrBuilder {
    public static final TextMessage DEFAULT_INSTANCE = new TextMessage();
    public static volatile p<TextMessage> PARSER;
    public String text = "";

    public static final class Builder extends i.b_2<TextMessage, Builder> implements TextMessageOrBuilder {
        public Builder(Object ignored) {
            super(TextMessage.DEFAULT_INSTANCE);
        }
    }

    static {
        DEFAULT_INSTANCE.e();
    }

    @Override
    public final Object a(i.j methodToInvoke, Object arg0, Object arg1) {
        i.k visitor;
        TextMessage otherValue;
        switch (methodToInvoke.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1:
                visitor = (i.k) arg0;
                otherValue = (TextMessage) arg1;
                // Only a non-empty string counts as present in this merge, so an empty text never
                // differs from unset.
                this.text = visitor.a(!this.text.isEmpty(), this.text, !otherValue.text.isEmpty(), otherValue.text);
                return this;
            case 2:
                b.d.d.e_2 input = (b.d.d.e_2) arg0;
                b.d.d.g extensionRegistry = (b.d.d.g) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.i();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                this.text = input.h();
                                break;
                            default:
                                // Any tag other than 10 goes to input.e; when that returns false
                                // the loop stops, and fields read so far are kept.
                                if (!input.e(tag)) {
                                    done = true;
                                    break;
                                }
                                break;
                        }
                    } catch (b.d.d.k e) {
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        // Only the IOException's message is passed on, not the exception itself,
                        // so its stack trace is lost.
                        throw new RuntimeException(new b.d.d.k(e2.getMessage()));
                    }
                }
                break;
            case 3:
                return null;
            case 4:
                return new TextMessage();
            case 5:
                return new Builder(null);
            case 6:
                break;
            case 7:
                // Double-checked creation: PARSER must stay volatile so other threads never see a
                // half-built parser.
                if (PARSER == null) {
                    synchronized (TextMessage.class) {
                        if (PARSER == null) {
                            PARSER = new i.c_2<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        // Cases 2 and 6 both end here and return the shared default instance, not this.
        return DEFAULT_INSTANCE;
    }
}
