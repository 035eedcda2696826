package com.torvovel.piceditor.free;

public final class R {

    public static final class anim {
        public static final int quickaction_disappear = 2130968576;
        public static final int quickaction_grow_from_bottom = 2130968577;
        public static final int quickaction_grow_from_bottomleft_to_topright = 2130968578;
        public static final int quickaction_grow_from_bottomright_to_topleft = 2130968579;
        public static final int quickaction_grow_from_top = 2130968580;
        public static final int quickaction_grow_from_topleft_to_bottomright = 2130968581;
        public static final int quickaction_grow_from_topright_to_bottomleft = 2130968582;
        public static final int quickaction_pump_bottom = 2130968583;
        public static final int quickaction_pump_top = 2130968584;
        public static final int quickaction_shrink_from_bottom = 2130968585;
        public static final int quickaction_shrink_from_bottomleft_to_topright = 2130968586;
        public static final int quickaction_shrink_from_bottomright_to_topleft = 2130968587;
        public static final int quickaction_shrink_from_top = 2130968588;
        public static final int quickaction_shrink_from_topleft_to_bottomright = 2130968589;
        public static final int quickaction_shrink_from_topright_to_bottomleft = 2130968590;
        public static final int splash_screen = 2130968591;
    }

    public static final class attr {
    }

    public static final class drawable {
        public static final int album = 2130837504;
        public static final int app_bg = 2130837505;
        public static final int app_icon = 2130837506;
        public static final int btn_bg = 2130837507;
        public static final int btn_hide_bg = 2130837508;
        public static final int btn_pressed = 2130837509;
        public static final int btn_selected = 2130837510;
        public static final int camera = 2130837511;
        public static final int clipart_01 = 2130837512;
        public static final int clipart_02 = 2130837513;
        public static final int clipart_03 = 2130837514;
        public static final int clipart_04 = 2130837515;
        public static final int clipart_05 = 2130837516;
        public static final int clipart_06 = 2130837517;
        public static final int clipart_07 = 2130837518;
        public static final int clipart_08 = 2130837519;
        public static final int clipart_09 = 2130837520;
        public static final int clipart_10 = 2130837521;
        public static final int default_01 = 2130837522;
        public static final int default_bg = 2130837523;
        public static final int device_list_bg = 2130837524;
        public static final int expander_down = 2130837525;
        public static final int expander_up = 2130837526;
        public static final int hide_btn_defult = 2130837527;
        public static final int hide_btn_focus = 2130837528;
        public static final int hide_btn_press = 2130837529;
        public static final int ic_del = 2130837530;
        public static final int ic_launcher = 2130837531;
        public static final int ic_menu_add = 2130837532;
        public static final int ic_menu_back = 2130837533;
        public static final int ic_menu_close_clear_cancel = 2130837534;
        public static final int ic_menu_crop = 2130837535;
        public static final int ic_menu_edit = 2130837536;
        public static final int ic_menu_gallery = 2130837537;
        public static final int ic_menu_home = 2130837538;
        public static final int ic_menu_info_details = 2130837539;
        public static final int ic_menu_rotate = 2130837540;
        public static final int ic_menu_save = 2130837541;
        public static final int ic_menu_share = 2130837542;
        public static final int logo680x680 = 2130837543;
        public static final int panel_picture_frame_bg_normal = 2130837544;
        public static final int quickaction_arrow_down = 2130837545;
        public static final int quickaction_arrow_up = 2130837546;
        public static final int quickaction_popup = 2130837547;
        public static final int rounded_border = 2130837548;
        public static final int shape_flip_horizontal = 2130837549;
        public static final int shape_flip_vertical = 2130837550;
        public static final int sticker_01 = 2130837551;
        public static final int sticker_02 = 2130837552;
        public static final int sticker_03 = 2130837553;
        public static final int sticker_04 = 2130837554;
        public static final int sticker_05 = 2130837555;
        public static final int sticker_06 = 2130837556;
        public static final int sticker_07 = 2130837557;
        public static final int sticker_08 = 2130837558;
        public static final int sticker_09 = 2130837559;
        public static final int sticker_10 = 2130837560;
        public static final int sticker_11 = 2130837561;
        public static final int sticker_12 = 2130837562;
        public static final int sticker_13 = 2130837563;
        public static final int theandroidalein200x200 = 2130837564;
    }

    public static final class id {
        public static final int _editor_info = 2131165227;
        public static final int ad = 2131165204;
        public static final int adView = 2131165242;
        public static final int ad_view = 2131165194;
        public static final int arrow_down = 2131165213;
        public static final int arrow_up = 2131165212;
        public static final int bg_img = 2131165215;
        public static final int bottomBtnLayout = 2131165231;
        public static final int bottomLayout = 2131165230;
        public static final int brand_icon = 2131165202;
        public static final int brand_text = 2131165203;
        public static final int buttom_layout = 2131165201;
        public static final int editor_add_img = 2131165234;
        public static final int editor_add_img_iv = 2131165235;
        public static final int editor_bg = 2131165232;
        public static final int editor_bg_iv = 2131165233;
        public static final int editor_clear_img = 2131165223;
        public static final int editor_clear_img_iv = 2131165224;
        public static final int editor_edit = 2131165236;
        public static final int editor_edit_iv = 2131165237;
        public static final int editor_filp_rotate = 2131165240;
        public static final int editor_filp_rotate_iv = 2131165241;
        public static final int editor_home = 2131165219;
        public static final int editor_home_iv = 2131165220;
        public static final int editor_img_crop = 2131165238;
        public static final int editor_img_crop_iv = 2131165239;
        public static final int editor_info = 2131165217;
        public static final int editor_info_iv = 2131165228;
        public static final int editor_save = 2131165221;
        public static final int editor_save_iv = 2131165222;
        public static final int editor_share = 2131165225;
        public static final int editor_share_iv = 2131165226;
        public static final int effect_back = 2131165186;
        public static final int effect_back_iv = 2131165187;
        public static final int effect_filp_rotate = 2131165192;
        public static final int effect_filp_rotate_iv = 2131165193;
        public static final int effect_img_crop = 2131165190;
        public static final int effect_img_crop_iv = 2131165191;
        public static final int effect_mainLayout = 2131165184;
        public static final int effect_option_gallery = 2131165195;
        public static final int effect_save = 2131165188;
        public static final int effect_save_iv = 2131165189;
        public static final int effect_topBtnLayout = 2131165185;
        public static final int grdview = 2131165209;
        public static final int h_hello = 2131165206;
        public static final int h_info_iv = 2131165207;
        public static final int hide = 2131165229;
        public static final int iconGridView = 2131165199;
        public static final int image_close = 2131165249;
        public static final int image_save = 2131165248;
        public static final int img_add_close_iv = 2131165244;
        public static final int img_add_gallery = 2131165245;
        public static final int img_add_layout = 2131165243;
        public static final int img_view = 2131165216;
        public static final int mainImageView = 2131165196;
        public static final int mainLayout = 2131165214;
        public static final int middle_layout = 2131165208;
        public static final int save_et = 2131165247;
        public static final int save_mainLayout = 2131165246;
        public static final int scroller = 2131165210;
        public static final int seek_bar1 = 2131165198;
        public static final int seek_bar_mainlayout = 2131165197;
        public static final int splashscreenImg = 2131165251;
        public static final int splashscreen_mainLayout = 2131165250;
        public static final int textGridView = 2131165200;
        public static final int title_layout = 2131165205;
        public static final int topBtnLayout = 2131165218;
        public static final int tracks = 2131165211;
    }

    public static final class layout {
        public static final int effect = 2130903040;
        public static final int gridviewitem = 2130903041;
        public static final int home = 2130903042;
        public static final int my_option = 2130903043;
        public static final int pic_editor = 2130903044;
        public static final int save = 2130903045;
        public static final int splash_screen = 2130903046;
    }

    public static final class string {
        public static final int app_name = 2131034113;
        public static final int app_ver_code = 2131034116;
        public static final int app_ver_name = 2131034115;
        public static final int hello = 2131034112;
        public static final int info_msg = 2131034114;
    }

    public static final class style {
        public static final int Animations = 2131099649;
        public static final int Animations_PopDownMenu = 2131099650;
        public static final int Animations_PopDownMenu_Center = 2131099651;
        public static final int Animations_PopDownMenu_Left = 2131099652;
        public static final int Animations_PopDownMenu_Reflect = 2131099654;
        public static final int Animations_PopDownMenu_Right = 2131099653;
        public static final int Animations_PopUpMenu = 2131099655;
        public static final int Animations_PopUpMenu_Center = 2131099656;
        public static final int Animations_PopUpMenu_Left = 2131099657;
        public static final int Animations_PopUpMenu_Reflect = 2131099659;
        public static final int Animations_PopUpMenu_Right = 2131099658;
        public static final int ButtonText = 2131099648;
    }

    public static final class styleable {
        public static final int[] Gallery = {16842828};
        public static final int Gallery_android_galleryItemBackground = 0;
    }
}
