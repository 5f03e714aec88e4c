// Stand-in for Firebase's InstanceIdResult (com.google.firebase:firebase-iid).
package b.d.b.q;

public interface a_2 {
}
