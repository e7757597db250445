// Stand-in for the Baidu navigation SDK's RouteGuideFSM (com.baidu.navisdk.ui.routeguide.fsm): the
// route-guide state machine. Plain stand-in: it keeps the last event it was given.
package com.baidu.navisdk.ui.routeguide.fsm;

public class RouteGuideFSM {

    private static RouteGuideFSM instance;

    private String lastEvent;

    public static synchronized RouteGuideFSM getInstance() {
        if (instance == null) {
            instance = new RouteGuideFSM();
        }
        return instance;
    }

    public void run(String event) {
        lastEvent = event;
    }
}
