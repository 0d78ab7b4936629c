// Stand-in under an obfuscated name whose library is unknown: only keeps the call site e_2.c(context) working, one shared instance bound to the application context.
package g.m.a.a;

import android.content.Context;

public class e_2 {
    private static e_2 instance;
    public final Context context;

    private e_2(Context context) {
        this.context = context;
    }

    public static synchronized e_2 c(Context context) {
        if (instance == null) instance = new e_2(context.getApplicationContext());
        return instance;
    }
}
