package com.am.pullview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int layoutManager = 2130969104;
        public static final int reverseLayout = 2130969344;
        public static final int spanCount = 2130969423;
        public static final int stackFromEnd = 2130969479;

        private attr() {
        }
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131166024;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131166025;
        public static final int item_touch_helper_swipe_escape_velocity = 2131166026;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher = 2131231569;
        public static final int loading = 2131231998;
        public static final int news_item_bg = 2131232135;
        public static final int progress_middle = 2131232271;
        public static final int xlistview_arrow = 2131232814;

        private drawable() {
        }
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131297195;
        public static final int tag_SparseArray = 2131298314;
        public static final int tag_viewHolder = 2131298317;

        private id() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689816;
        public static final int ptr_pull_to_refresh = 2131691301;
        public static final int ptr_release_to_refresh = 2131691302;
        public static final int xlistview_footer_hint_normal = 2131691874;
        public static final int xlistview_footer_hint_ready = 2131691875;
        public static final int xlistview_header_hint_loading = 2131691876;
        public static final int xlistview_header_hint_normal = 2131691877;
        public static final int xlistview_header_hint_ready = 2131691878;
        public static final int xlistview_header_last_time = 2131691879;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] RecyclerView = {16842948, 16842993, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130969104, 2130969344, 2130969423, 2130969479};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;

        private styleable() {
        }
    }
}
