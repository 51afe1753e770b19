package com.meetme.android.horizontallistview;

public final class R {
	private R() {}

	public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int HorizontalListView_android_divider = 1;
        public static final int HorizontalListView_android_fadingEdgeLength = 0;
        public static final int HorizontalListView_android_requiresFadingEdge = 2;
        public static final int HorizontalListView_dividerWidth = 3;
        public static final int[] CoordinatorLayout = {2130903240, 2130903380};
        public static final int[] CoordinatorLayout_Layout = {16842931, 2130903243, 2130903244, 2130903245, 2130903289, 2130903298, 2130903299};
        public static final int[] FontFamily = {2130903205, 2130903206, 2130903207, 2130903208, 2130903209, 2130903210};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130903203, 2130903211, 2130903212};
        public static final int[] HorizontalListView = {16842976, 16843049, 16843685, 2130903175};
        private styleable() {}
    }
	public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689712;
        public static final int TextAppearance_Compat_Notification_Info = 2131689713;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689714;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689715;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689716;
        public static final int TextAppearance_Compat_Notification_Media = 2131689717;
        public static final int TextAppearance_Compat_Notification_Time = 2131689718;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689719;
        public static final int TextAppearance_Compat_Notification_Title = 2131689720;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689721;
        public static final int Widget_Compat_NotificationActionContainer = 2131689838;
        public static final int Widget_Compat_NotificationActionText = 2131689839;
        public static final int Widget_Support_CoordinatorLayout = 2131689852;
        private style() {}
    }
	public static final class string {
        public static final int status_bar_notification_info_overflow = 2131624114;
        private string() {}
    }
	public static final class layout {
        public static final int notification_action = 2131361871;
        public static final int notification_action_tombstone = 2131361872;
        public static final int notification_media_action = 2131361873;
        public static final int notification_media_cancel_action = 2131361874;
        public static final int notification_template_big_media = 2131361875;
        public static final int notification_template_big_media_custom = 2131361876;
        public static final int notification_template_big_media_narrow = 2131361877;
        public static final int notification_template_big_media_narrow_custom = 2131361878;
        public static final int notification_template_custom_big = 2131361879;
        public static final int notification_template_icon_group = 2131361880;
        public static final int notification_template_lines_media = 2131361881;
        public static final int notification_template_media = 2131361882;
        public static final int notification_template_media_custom = 2131361883;
        public static final int notification_template_part_chronometer = 2131361884;
        public static final int notification_template_part_time = 2131361885;
        private layout() {}
    }
	public static final class integer {
        public static final int cancel_button_image_alpha = 2131296260;
        public static final int status_bar_notification_info_maxnum = 2131296270;
        private integer() {}
    }
	public static final class id {
        public static final int action0 = 2131230729;
        public static final int action_container = 2131230737;
        public static final int action_divider = 2131230739;
        public static final int action_image = 2131230742;
        public static final int action_text = 2131230751;
        public static final int actions = 2131230752;
        public static final int async = 2131230879;
        public static final int blocking = 2131230884;
        public static final int bottom = 2131230885;
        public static final int cancel_action = 2131230891;
        public static final int chronometer = 2131230897;
        public static final int end = 2131230929;
        public static final int end_padder = 2131230930;
        public static final int forever = 2131230941;
        public static final int icon = 2131230956;
        public static final int icon_group = 2131230957;
        public static final int info = 2131230970;
        public static final int italic = 2131230975;
        public static final int left = 2131230979;
        public static final int line1 = 2131230981;
        public static final int line3 = 2131230982;
        public static final int media_actions = 2131231002;
        public static final int none = 2131231011;
        public static final int normal = 2131231012;
        public static final int notification_background = 2131231013;
        public static final int notification_main_column = 2131231014;
        public static final int notification_main_column_container = 2131231015;
        public static final int right = 2131231038;
        public static final int right_icon = 2131231039;
        public static final int right_side = 2131231040;
        public static final int start = 2131231094;
        public static final int status_bar_latest_event_content = 2131231095;
        public static final int tag_transition_group = 2131231100;
        public static final int text = 2131231102;
        public static final int text2 = 2131231103;
        public static final int time = 2131231110;
        public static final int title = 2131231112;
        public static final int top = 2131231118;
        private id() {}
    }
	public static final class drawable {
        public static final int notification_action_background = 2131165366;
        public static final int notification_bg = 2131165367;
        public static final int notification_bg_low = 2131165368;
        public static final int notification_bg_low_normal = 2131165369;
        public static final int notification_bg_low_pressed = 2131165370;
        public static final int notification_bg_normal = 2131165371;
        public static final int notification_bg_normal_pressed = 2131165372;
        public static final int notification_icon_background = 2131165373;
        public static final int notification_template_icon_bg = 2131165374;
        public static final int notification_template_icon_low_bg = 2131165375;
        public static final int notification_tile_bg = 2131165376;
        public static final int notify_panel_notification_icon_bg = 2131165377;
        private drawable() {}
    }
	public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131100431;
        public static final int compat_button_inset_vertical_material = 2131100432;
        public static final int compat_button_padding_horizontal_material = 2131100433;
        public static final int compat_button_padding_vertical_material = 2131100434;
        public static final int compat_control_corner_material = 2131100435;
        public static final int notification_action_icon_size = 2131100510;
        public static final int notification_action_text_size = 2131100511;
        public static final int notification_big_circle_margin = 2131100512;
        public static final int notification_content_margin_start = 2131100513;
        public static final int notification_large_icon_height = 2131100514;
        public static final int notification_large_icon_width = 2131100515;
        public static final int notification_main_column_padding_top = 2131100516;
        public static final int notification_media_narrow_margin = 2131100517;
        public static final int notification_right_icon_size = 2131100518;
        public static final int notification_right_side_padding_top = 2131100519;
        public static final int notification_small_icon_background_padding = 2131100520;
        public static final int notification_small_icon_size_as_large = 2131100521;
        public static final int notification_subtext_size = 2131100522;
        public static final int notification_top_pad = 2131100523;
        public static final int notification_top_pad_large_text = 2131100524;
        private dimen() {}
    }
	public static final class color {
        public static final int notification_action_color_filter = 2131034214;
        public static final int notification_icon_bg_color = 2131034215;
        public static final int notification_material_background_media_default_color = 2131034216;
        public static final int primary_text_default_material_dark = 2131034221;
        public static final int ripple_material_light = 2131034226;
        public static final int secondary_text_default_material_dark = 2131034228;
        public static final int secondary_text_default_material_light = 2131034229;
        private color() {}
    }
	public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130968576;
        private bool() {}
    }
	public static final class attr {
        public static final int coordinatorLayoutStyle = 2130903161;
        public static final int dividerWidth = 2130903175;
        public static final int font = 2130903203;
        public static final int fontProviderAuthority = 2130903205;
        public static final int fontProviderCerts = 2130903206;
        public static final int fontProviderFetchStrategy = 2130903207;
        public static final int fontProviderFetchTimeout = 2130903208;
        public static final int fontProviderPackage = 2130903209;
        public static final int fontProviderQuery = 2130903210;
        public static final int fontStyle = 2130903211;
        public static final int fontWeight = 2130903212;
        public static final int keylines = 2130903240;
        public static final int layout_anchor = 2130903243;
        public static final int layout_anchorGravity = 2130903244;
        public static final int layout_behavior = 2130903245;
        public static final int layout_dodgeInsetEdges = 2130903289;
        public static final int layout_insetEdge = 2130903298;
        public static final int layout_keyline = 2130903299;
        public static final int statusBarBackground = 2130903380;
        private attr() {}
    }
}
