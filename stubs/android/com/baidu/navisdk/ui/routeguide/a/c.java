// Stand-in for a class of the Baidu navigation SDK (com.baidu.navisdk.ui.routeguide.a.c, an
// obfuscated name) whose l() and m() the pick-point view calls when it is left. There is no
// route-guide engine behind this stand-in, so they have nothing to restore.
package com.baidu.navisdk.ui.routeguide.a;

public class c {

    private static c instance;

    public static synchronized c a() {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    public void l() {
    }

    public void m() {
    }
}
