package app.messages;

import b.d.d.i;
import b.d.d.p;
import b.d.d.q;

import java.io.IOException;

/**
 * Every field is public and mutable, and method a both fills and merges it in place.
 */
public final class RecordMessage extends i<RecordMessage, RecordMessage.Builder> implements RecordMessageOrBuilder {
    public static final RecordMessage DEFAULT_INSTANCE = new RecordMessage();
    public static volatile p<RecordMessage> PARSER = null;
    public int bitField0_;
    public String name = "";
    public String label = "";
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
     * Starts as the shared q.d list. Parsing replaces it before the first add whenever its b flag
     * is clear, so that list is never appended to.
     */
    public b.d.d.j.a_2<TextMessage> entries = (b.d.d.j.a_2<TextMessage>) (b.d.d.j.a_2) q.d;

    public static final class Builder extends i.b_2<RecordMessage, Builder> implements RecordMessageOrBuilder {
        public Builder(Object ignored) {
            super(RecordMessage.DEFAULT_INSTANCE);
        }
    }

    static {
        DEFAULT_INSTANCE.e();
    }

    @Override
    public final Object a(i.j methodToInvoke, Object arg0, Object arg1) {
        switch (methodToInvoke.ordinal()) {
            case 0:
                return DEFAULT_INSTANCE;
            case 1:
                i.k visitor = (i.k) arg0;
                RecordMessage other = (RecordMessage) arg1;
                // Strings count as present only when non-empty and numbers only when non-zero, so
                // "" and 0 cannot be told apart from unset.
                this.name = visitor.a(true ^ this.name.isEmpty(), this.name, true ^ other.name.isEmpty(), other.name);
                this.label = visitor.a(true ^ this.label.isEmpty(), this.label, true ^ other.label.isEmpty(), other.label);
                this.startTime = visitor.a(this.startTime != 0, this.startTime, other.startTime != 0, other.startTime);
                this.summary = visitor.a(true ^ this.summary.isEmpty(), this.summary, true ^ other.summary.isEmpty(), other.summary);
                this.endTime = visitor.a(this.endTime != 0, this.endTime, other.endTime != 0, other.endTime);
                this.duration = visitor.a(this.duration != 0, this.duration, other.duration != 0, other.duration);
                this.url = visitor.a(true ^ this.url.isEmpty(), this.url, true ^ other.url.isEmpty(), other.url);
                this.contentType = visitor.a(true ^ this.contentType.isEmpty(), this.contentType, true ^ other.contentType.isEmpty(), other.contentType);
                this.userAgent = visitor.a(true ^ this.userAgent.isEmpty(), this.userAgent, true ^ other.userAgent.isEmpty(), other.userAgent);
                this.referrer = visitor.a(true ^ this.referrer.isEmpty(), this.referrer, true ^ other.referrer.isEmpty(), other.referrer);
                this.errorMessage = visitor.a(true ^ this.errorMessage.isEmpty(), this.errorMessage, true ^ other.errorMessage.isEmpty(), other.errorMessage);
                this.statusCode = visitor.a(this.statusCode != 0, this.statusCode, other.statusCode != 0, other.statusCode);
                // The list goes to the visitor whole, not as present/absent flags like the scalar
                // fields.
                this.entries = visitor.a(this.entries, other.entries);
                // bitField0_ is merged only for this one visitor; any other visitor leaves it
                // untouched.
                if (visitor == i.i_2.a) {
                    this.bitField0_ |= other.bitField0_;
                }
                return this;
            case 2:
                b.d.d.e_2 input = (b.d.d.e_2) arg0;
                b.d.d.g extensionRegistry = (b.d.d.g) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.i();
                        // Each tag is field number times 8 plus wire type. For example, 106 = 13 *
                        // 8 + 2 is field 13 with type 2, and 96 = 12 * 8 + 0.
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 10:
                                // A repeated tag for a single-valued field overwrites the earlier
                                // value, so the last occurrence wins.
                                this.name = input.h();
                                break;
                            case 18:
                                this.label = input.h();
                                break;
                            case 24:
                                this.startTime = input.e();
                                break;
                            case 34:
                                this.summary = input.h();
                                break;
                            case 40:
                                this.endTime = input.e();
                                break;
                            case 48:
                                this.duration = input.e();
                                break;
                            case 58:
                                this.url = input.h();
                                break;
                            case 66:
                                this.contentType = input.h();
                                break;
                            case 74:
                                this.userAgent = input.h();
                                break;
                            case 82:
                                this.referrer = input.h();
                                break;
                            case 90:
                                this.errorMessage = input.h();
                                break;
                            case 96:
                                this.statusCode = input.d();
                                break;
                            case 106:
                                // Checked before every add, so the shared starting list, or any
                                // list whose b flag has been cleared, is swapped for a copy first.
                                if (!((b.d.d.c_2) this.entries).b) {
                                    this.entries = i.a(this.entries);
                                }
                                // Each tag-106 occurrence appends one TextMessage, so duplicates
                                // pile up in input order.
                                this.entries.add(input.a(TextMessage.DEFAULT_INSTANCE.d(), extensionRegistry));
                                break;
                            default:
                                // Unknown tags go to input.e; a false result ends parsing, and
                                // what was read so far is kept.
                                if (!input.e(tag)) {
                                    done = true;
                                    break;
                                }
                                break;
                        }
                    } catch (b.d.d.k e) {
                        throw new RuntimeException(e);
                    } catch (IOException e2) {
                        throw new RuntimeException(new b.d.d.k(e2.getMessage()));
                    }
                }
                break;
            case 3:
                ((b.d.d.c_2) this.entries).b = false;
                return null;
            case 4:
                return new RecordMessage();
            case 5:
                return new Builder(null);
            case 6:
                break;
            case 7:
                // Lazy creation under the class lock; volatile on PARSER keeps the double check
                // sound.
                if (PARSER == null) {
                    synchronized (RecordMessage.class) {
                        if (PARSER == null) {
                            PARSER = new i.c_2<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
        return DEFAULT_INSTANCE;
    }
}
