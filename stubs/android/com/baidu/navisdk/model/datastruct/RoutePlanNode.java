// Stand-in for the Baidu navigation SDK's RoutePlanNode (com.baidu.navisdk.model.datastruct): a
// node of a route plan; keeps where its point came from.
package com.baidu.navisdk.model.datastruct;

public class RoutePlanNode {

    private int from;

    public void setFrom(int from) {
        this.from = from;
    }
}
