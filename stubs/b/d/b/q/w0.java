// Stand-in for Firebase's InstanceIdResult implementation (com.google.firebase:firebase-iid).
package b.d.b.q;

public class w0 implements a_2 {
    // token
    public final String a;

    public w0(String token) {
        this.a = token;
    }
}
