// Stand-in for the Baidu navigation SDK's RoutePlanModel (com.baidu.navisdk.model): the route plan
// held by NaviDataEngine; only its point-selection node is used.
package com.baidu.navisdk.model;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;

public class RoutePlanModel {

    private final RoutePlanNode pointSelectNode = new RoutePlanNode();

    public RoutePlanNode getPointSelectNode() {
        return pointSelectNode;
    }
}
