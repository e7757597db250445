// Stand-in for a class of the Baidu navigation SDK (com.baidu.navisdk.ui.routeguide.subview.h, an
// obfuscated name): the base of the route-guide sub-views, holding their listener. d() shows and
// e() hides a sub-view; the base has no view of its own, so they do nothing here.
package com.baidu.navisdk.ui.routeguide.subview;

public class h {

    protected b a_4;

    protected void d() {
    }

    protected void e() {
    }
}
