// Stand-in for the Baidu navigation SDK's resource class com.baidu.navisdk.R: the SDK's layout,
// ids, pictures and words used by ui.routeguide.subview.u, pointed at the app's own resources of
// the same names (src/main/res: layout nsdk_layout_rg_selectpt_view, drawables nsdk_drawable_*,
// strings in values/nsdk.xml).
package com.baidu.navisdk;

public final class R {

    public static final class layout {
        public static final int nsdk_layout_rg_selectpt_view =
                com.almetor.platform.R.layout.nsdk_layout_rg_selectpt_view;
    }

    public static final class id {
        public static final int pickpoint_title_layout = com.almetor.platform.R.id.pickpoint_title_layout;
        public static final int pickpoint_title_tv = com.almetor.platform.R.id.pickpoint_title_tv;
        public static final int btn_pickpoint_back = com.almetor.platform.R.id.btn_pickpoint_back;
        public static final int btn_confirm_pickpoint = com.almetor.platform.R.id.btn_confirm_pickpoint;
    }

    public static final class drawable {
        public static final int nsdk_drawable_common_bg_prj_card_selector =
                com.almetor.platform.R.drawable.nsdk_drawable_common_bg_prj_card_selector;
        public static final int nsdk_drawable_common_bg_prj_card_night =
                com.almetor.platform.R.drawable.nsdk_drawable_common_bg_prj_card_night;
        public static final int nsdk_drawable_common_ic_map_back =
                com.almetor.platform.R.drawable.nsdk_drawable_common_ic_map_back;
        public static final int nsdk_drawable_common_ic_map_back_night =
                com.almetor.platform.R.drawable.nsdk_drawable_common_ic_map_back_night;
    }

    public static final class string {
        public static final int nsdk_string_rg_pick_point = com.almetor.platform.R.string.nsdk_string_rg_pick_point;
        public static final int nsdk_string_rg_pick_via_point =
                com.almetor.platform.R.string.nsdk_string_rg_pick_via_point;
        public static final int nsdk_string_rg_pick_end_point =
                com.almetor.platform.R.string.nsdk_string_rg_pick_end_point;
    }
}
