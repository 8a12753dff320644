package com.talmetra.reader.client;

public final class R {
    public static final class anim {
        public static final int fast_reader_shake = 0x7f040007;
        public static final int fast_reader_shake1 = 0x7f040008;
    }

    public static final class attr {
        public static final int collapsed_height = 0x7f010000;
        public static final int drag_scroll_start = 0x7f010001;
        public static final int max_drag_scroll_speed = 0x7f010002;
        public static final int float_background_color = 0x7f010003;
        public static final int remove_mode = 0x7f010004;
        public static final int track_drag_sort = 0x7f010005;
        public static final int float_alpha = 0x7f010006;
        public static final int slide_shuffle_speed = 0x7f010007;
        public static final int remove_animation_duration = 0x7f010008;
        public static final int drop_animation_duration = 0x7f010009;
        public static final int drag_enabled = 0x7f01000a;
        public static final int sort_enabled = 0x7f01000b;
        public static final int remove_enabled = 0x7f01000c;
        public static final int drag_start_mode = 0x7f01000d;
        public static final int drag_handle_id = 0x7f01000e;
        public static final int fling_handle_id = 0x7f01000f;
        public static final int click_remove_id = 0x7f010010;
        public static final int use_default_controller = 0x7f010011;
    }

    public static final class color {
        public static final int fast_reader_updown_color = 0x7f0a00ad;
        public static final int default_bg_color = 0x7f0a0009;
        public static final int night_bg_color = 0x7f0a0000;
        public static final int item_selector_focus = 0x7f0a0008;
        public static final int focused = 0x7f0a0007;
        public static final int selected = 0x7f0a0006;
        public static final int pressed = 0x7f0a0005;
        public static final int white = 0x7f0a0003;
        public static final int unfocused = 0x7f0a0004;
        public static final int radio_button_checked = 0x7f0a0002;
        public static final int radio_button_unchecked = 0x7f0a0001;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f070000;
        public static final int activity_vertical_margin = 0x7f070001;
        public static final int left_fragment_width = 0x7f070002;
    }

    public static final class drawable {
        public static final int fast_reader_arena_radio_button_a = 0x7f0200c0;
        public static final int fast_reader_star_red = 0x7f0200cc;
        public static final int fast_pause = 0x7f0200b5;
        public static final int fast_reader_common_button = 0x7f0200c1;
        public static final int fast_play_drawable = 0x7f0200b7;
        public static final int fast_reader_answerb_uncheck = 0x7f0200bb;
        public static final int fast_reader_search_btn = 0x7f0200c9;
        public static final int fast_reader_list_item_bg = 0x7f0200c2;
        public static final int fast_reader_progressbar_mini = 0x7f0200c4;
        public static final int base_fast_reader_refresh_view_refresh_button_ck = 0x7f020071;
        public static final int fast_reader_speed_reader_item_selector = 0x7f0200cb;
        public static final int fast_reader_answerc_check = 0x7f0200bc;
        public static final int fast_seekbar_clk = 0x7f0200d2;
        public static final int fast_reader_search_btn_selected = 0x7f0200ca;
        public static final int fast_book_star_dark = 0x7f0200b3;
        public static final int fast_reader_answerd_uncheck = 0x7f0200bf;
        public static final int ic_launcher = 0x7f0200fc;
        public static final int fastreader_back_hint = 0x7f0200d5;
        public static final int fast_reader_radio_button_d = 0x7f0200c8;
        public static final int base_fast_reader_list_view_refresh_arrows = 0x7f02006e;
        public static final int base_fast_reader_refresh_view_refresh_button = 0x7f020070;
        public static final int fast_reader_progressbar_round = 0x7f0200c5;
        public static final int fastreader_back_normal = 0x7f0200d6;
        public static final int fast_excise_item_bg = 0x7f0200b4;
        public static final int fast_seekbar_normal = 0x7f0200d3;
        public static final int fast_seekbar_bg = 0x7f0200d1;
        public static final int fastreader_exit_drawable = 0x7f0200d7;
        public static final int fast_play = 0x7f0200b6;
        public static final int fast_reader_answera_uncheck = 0x7f0200b9;
        public static final int fast_search_button = 0x7f0200d0;
        public static final int fast_reader_answerd_check = 0x7f0200be;
        public static final int fast_reader_radio_button_b = 0x7f0200c6;
        public static final int fast_seekbar_thumb = 0x7f0200d4;
        public static final int fast_reader_user_right_role = 0x7f0200cd;
        public static final int fast_reader_user_wrong_role = 0x7f0200ce;
        public static final int fast_reader_progressbar_large = 0x7f0200c3;
        public static final int fast_reader_radio_button_c = 0x7f0200c7;
        public static final int fast_reader_answerb_check = 0x7f0200ba;
        public static final int fast_reader_answerc_uncheck = 0x7f0200bd;
        public static final int fast_search_bg = 0x7f0200cf;
        public static final int base_fast_reader_refresh_view_bg = 0x7f02006f;
        public static final int fast_reader_answera_check = 0x7f0200b8;
    }

    public static final class id {
        public static final int listview_header_content = 0x7f0901c4;
        public static final int itemText = 0x7f0901a5;
        public static final int clickRemove = 0x7f09000a;
        public static final int perWordMinutes = 0x7f0901b5;
        public static final int left_frame = 0x7f0901c1;
        public static final int searchProgress = 0x7f0901b0;
        public static final int themeSecondLayout = 0x7f0901b8;
        public static final int listview_footer_content = 0x7f0901c2;
        public static final int topButtonLeft = 0x7f0900e1;
        public static final int questionTitle = 0x7f0900ed;
        public static final int themeLine2 = 0x7f0901bb;
        public static final int searchButton = 0x7f0901ae;
        public static final int textPlay = 0x7f0901bd;
        public static final int listview_header_hint_textview = 0x7f0901c6;
        public static final int onDown = 0x7f09000c;
        public static final int contentID = 0x7f0901be;
        public static final int speedLine = 0x7f0901b6;
        public static final int endText = 0x7f0901ac;
        public static final int listview_header_arrow = 0x7f0901c8;
        public static final int pager = 0x7f0901c9;
        public static final int titleID = 0x7f0901ba;
        public static final int themeLine1 = 0x7f0901b9;
        public static final int listView = 0x7f0901c0;
        public static final int wordText = 0x7f0901ad;
        public static final int endLayout = 0x7f0901aa;
        public static final int onMove = 0x7f09000e;
        public static final int flingRemove = 0x7f09000b;
        public static final int progress = 0x7f0901bc;
        public static final int pages = 0x7f0901bf;
        public static final int exciseAnimationLayout = 0x7f0901a7;
        public static final int contentLayout = 0x7f0901af;
        public static final int titleText = 0x7f0901b2;
        public static final int listview_footer_hint_textview = 0x7f0901c3;
        public static final int center_frame = 0x7f0901b3;
        public static final int itemAnswerTag = 0x7f0901a4;
        public static final int right_frame = 0x7f0901cb;
        public static final int endImage = 0x7f0901ab;
        public static final int meaining = 0x7f0901b1;
        public static final int onLongPress = 0x7f09000d;
        public static final int itemContainer = 0x7f0901a8;
        public static final int nameTextView = 0x7f0901ca;
        public static final int themeLayout = 0x7f0901b7;
        public static final int topButtonRight = 0x7f0900e2;
        public static final int container = 0x7f0901b4;
        public static final int conver = 0x7f0901a9;
        public static final int listview_header_time = 0x7f0901c7;
        public static final int listview_header_text = 0x7f0901c5;
        public static final int showCurrent = 0x7f0901a6;
    }

    public static final class layout {
        public static final int fast_reader_left_frame = 0x7f03005e;
        public static final int fast_reader_layout = 0x7f03005c;
        public static final int fast_reader_listview_header = 0x7f030060;
        public static final int fast_reader_right_frame = 0x7f030063;
        public static final int fast_reader_menu_layout_item = 0x7f030062;
        public static final int fast_reader_center_frame = 0x7f03005a;
        public static final int fast_reader_listview_footer = 0x7f03005f;
        public static final int fast_reader_base_top_layout = 0x7f030059;
        public static final int fast_reader_main_layout = 0x7f030061;
        public static final int fast_reader_fragment_layout = 0x7f03005b;
        public static final int activity_main = 0x7f03001b;
        public static final int fast_excise_item = 0x7f030056;
        public static final int fast_excise_layout = 0x7f030057;
        public static final int fast_pop_search = 0x7f030058;
        public static final int fast_reader_left = 0x7f03005d;
        public static final int fast_reader_view_pager = 0x7f030064;
    }

    public static final class string {
        public static final int listview_header_hint_ready = 0x7f080004;
        public static final int listview_header_hint_normal = 0x7f080003;
        public static final int listview_header_hint_loading = 0x7f080005;
        public static final int listview_footer_hint_ready = 0x7f080008;
        public static final int listview_header_last_time = 0x7f080006;
        public static final int action_settings = 0x7f080002;
        public static final int app_name = 0x7f080000;
        public static final int listview_footer_hint_normal = 0x7f080007;
        public static final int hello_world = 0x7f080001;
    }
    public static final class style {
        public static final int ProgressBar_Mini = 0x7f0b0002;
        public static final int ProgressBar_Mini2 = 0x7f0b0003;
		public static final int AppBaseTheme = 0x7f0b0000;
		public static final int AppTheme = 0x7f0b0001;
    }
    public static final class styleable {
        public static final int[] DragSortListView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011
        };
        public static final int DragSortListView_click_remove_id = 16;
        public static final int DragSortListView_collapsed_height = 0;
        public static final int DragSortListView_drag_enabled = 10;
        public static final int DragSortListView_drag_handle_id = 14;
        public static final int DragSortListView_drag_scroll_start = 1;
        public static final int DragSortListView_drag_start_mode = 13;
        public static final int DragSortListView_drop_animation_duration = 9;
        public static final int DragSortListView_fling_handle_id = 15;
        public static final int DragSortListView_float_alpha = 6;
        public static final int DragSortListView_float_background_color = 3;
        public static final int DragSortListView_max_drag_scroll_speed = 2;
        public static final int DragSortListView_remove_animation_duration = 8;
        public static final int DragSortListView_remove_enabled = 12;
        public static final int DragSortListView_remove_mode = 4;
        public static final int DragSortListView_slide_shuffle_speed = 7;
        public static final int DragSortListView_sort_enabled = 11;
        public static final int DragSortListView_track_drag_sort = 5;
        public static final int DragSortListView_use_default_controller = 17;
    };
}
