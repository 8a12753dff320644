package com.talmetra.game;

public final class R {
    public static final class anim {
        public static final int game_zoom_enter=0x7f040009;
        public static final int game_zoom_exit=0x7f04000a;
    }
    public static final class color {
        public static final int game_bg_color=0x7f0a0011;
        public static final int game_content_color=0x7f0a0010;
        public static final int game_focus_color=0x7f0a0012;
        public static final int game_green_color=0x7f0a0014;
        public static final int game_grid_bg_color=0x7f0a0013;
        public static final int game_item_text_color=0x7f0a00ae;
        public static final int game_light_blue=0x7f0a000a;
        public static final int game_light_green=0x7f0a000b;
        public static final int game_light_orange=0x7f0a000c;
        public static final int game_light_red=0x7f0a000d;
        public static final int game_list_backgroud_color=0x7f0a000e;
        public static final int game_stroke_color=0x7f0a0015;
        public static final int game_title_color=0x7f0a000f;
        public static final int game_tl_text_color=0x7f0a0016;
        public static final int white=0x7f0a0003;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
        public static final int game_itemBorderWidth=0x7f070004;
        public static final int game_itemSize=0x7f070003;
    }
    public static final class drawable {
        public static final int bg_explain=0x7f020085;
        public static final int fang_icon_loading=0x7f0200b1;
        public static final int fang_progress=0x7f0200b2;
        public static final int game_back_drawable=0x7f0200da;
        public static final int game_back_hint=0x7f0200db;
        public static final int game_back_normal=0x7f0200dc;
        public static final int game_bg=0x7f0200dd;
        public static final int game_grid_select_drawable_select=0x7f0200de;
        public static final int game_grid_select_drawable_selected=0x7f0200df;
        public static final int game_jl_top=0x7f0200e0;
        public static final int game_layout_backgroud=0x7f0202de;
        public static final int game_light_blue_drawable=0x7f0200e1;
        public static final int game_light_green_drawable=0x7f0200e2;
        public static final int game_light_orange_drawable=0x7f0200e3;
        public static final int game_light_red_drawable=0x7f0200e4;
        public static final int game_line_background=0x7f0202df;
        public static final int game_link_item_select=0x7f0200e5;
        public static final int game_lk_button=0x7f0200e6;
        public static final int game_llk_03=0x7f0200e7;
        public static final int game_llk_05=0x7f0200e8;
        public static final int game_llk_20=0x7f0200e9;
        public static final int game_round_color_fill=0x7f0200ee;
        public static final int game_round_color_fill_red=0x7f0200ef;
        public static final int game_round_corner=0x7f0200f0;
        public static final int game_sound_play_drawable=0x7f0200f2;
        public static final int game_sound_playing=0x7f0200f3;
        public static final int game_sound_to_play=0x7f0200f4;
        public static final int game_tl_back_click=0x7f0200f5;
        public static final int game_tl_back_drawable=0x7f0200f6;
        public static final int game_tl_back_normal=0x7f0200f7;
        public static final int game_tl_bottom_bg=0x7f0200f8;
        public static final int game_tl_button_clk=0x7f0200f9;
        public static final int game_tl_button_normal=0x7f0200fa;
        public static final int game_word_page=0x7f0200fb;
        public static final int ic_launcher=0x7f0200fc;
        public static final int top_bar_back=0x7f020272;
        public static final int top_bar_back_alive=0x7f020273;
        public static final int top_bar_back_selected=0x7f020274;
    }
    public static final class id {
        public static final int RelativeLayout1=0x7f0901d4;
        public static final int backButton=0x7f0901cc;
        public static final int backClick=0x7f0901ce;
        public static final int cancel=0x7f0901a0;
        public static final int container=0x7f0901b4;
        public static final int content=0x7f09003e;
        public static final int dialog_text=0x7f090276;
        public static final int grid=0x7f0901d7;
        public static final int mCheckPlay=0x7f0901d1;
        public static final int nextButtonBtn=0x7f0901d3;
        public static final int ok=0x7f0901d6;
        public static final int progress_bar=0x7f090275;
        public static final int reTryButtonBtn=0x7f0901d2;
        public static final int submitButton=0x7f0901d0;
        public static final int text=0x7f0901cd;
        public static final int textContent=0x7f0901d5;
        public static final int title=0x7f09003d;
        public static final int titleText=0x7f0901b2;
        public static final int top_bar=0x7f090026;
        public static final int userSelectContainer=0x7f0901cf;
    }
    public static final class layout {
        public static final int activity_main=0x7f03001b;
        public static final int game_common_title_layout=0x7f030065;
        public static final int game_item_textview=0x7f030066;
        public static final int game_link_item=0x7f030067;
        public static final int game_link_main=0x7f030068;
        public static final int game_main=0x7f030069;
        public static final int game_only_text_item=0x7f03006a;
        public static final int game_show_text_dialog=0x7f03006b;
        public static final int game_superman_alertdialog=0x7f03006c;
        public static final int game_word_link_layout=0x7f03006d;
        public static final int progress_dialog=0x7f030099;
    }
    public static final class raw {
        public static final int click=0x7f060003;
        public static final int failure=0x7f060004;
        public static final int game_match_ok=0x7f060005;
        public static final int get_achievement=0x7f060006;
        public static final int result_wrong_random_2=0x7f060008;
    }
    public static final class string {
        public static final int action_settings=0x7f080002;
        public static final int app_name=0x7f080000;
        public static final int game_iflyAppid=0x7f08000d;
        public static final int game_superman_cancel=0x7f08000a;
        public static final int game_superman_content=0x7f08000c;
        public static final int game_superman_ok=0x7f080009;
        public static final int game_superman_title=0x7f08000b;
        public static final int hello_world=0x7f080001;
    }
    public static final class style {
        public static final int dialog=0x7f0b0004;
    }
}
