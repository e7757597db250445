// Stand-in for the Baidu navigation SDK's NaviDataEngine (com.baidu.navisdk.model): the models of
// the navigation engine by name; only "RoutePlanModel" is held.
package com.baidu.navisdk.model;

import java.util.HashMap;
import java.util.Map;

public class NaviDataEngine {

    private static NaviDataEngine instance;

    private final Map<String, Object> models = new HashMap<String, Object>();

    private NaviDataEngine() {
        models.put("RoutePlanModel", new RoutePlanModel());
    }

    public static synchronized NaviDataEngine getInstance() {
        if (instance == null) {
            instance = new NaviDataEngine();
        }
        return instance;
    }

    public Object getModel(String name) {
        return models.get(name);
    }
}
