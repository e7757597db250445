// Stand-in for a type of the Baidu navigation SDK (com.baidu.navisdk.ui.routeguide.subview.b, an
// obfuscated name): the listener a route-guide sub-view is given. Nothing is called on it.
package com.baidu.navisdk.ui.routeguide.subview;

public interface b {
}
