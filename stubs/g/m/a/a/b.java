// Stand-in under an obfuscated name whose library is unknown: only keeps the call site g.m.a.a.b.d(appId) working by storing the id.
package g.m.a.a;

public class b {
    public static String appId;

    public static void d(String id) {
        appId = id;
    }
}
