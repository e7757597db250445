// Stand-in for a class of the Baidu navigation SDK (com.baidu.navisdk.ui.routeguide.a.a, an
// obfuscated name): the route-guide map state, set to 4 while the pick-point view shows and 3 when
// it hides. Plain stand-in: it keeps the state.
package com.baidu.navisdk.ui.routeguide.a;

public class a {

    private static a instance;

    private int state;

    public static synchronized a b() {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    public void b(int state) {
        this.state = state;
    }
}
