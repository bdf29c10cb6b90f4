// Stand-in for an unidentified RSS parser library, under the names the code calls (f.e.a.e): the result of a
// parse, delivered on the main thread.
package f.e.a;

public interface e {
    void b(c channel);

    void a(Exception exception);
}
