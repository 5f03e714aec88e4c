// Stand-in for JUnit's ComparisonFailure (org.junit): an assertion error naming the expected and actual strings.
package f.a;

public class a_2 extends AssertionError {
    public a_2(String message, String expected, String actual) {
        super(b.d.a.a.d.s.e_2.a(message, expected, actual));
    }
}
