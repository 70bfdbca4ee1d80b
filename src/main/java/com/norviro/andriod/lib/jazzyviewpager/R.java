package com.norviro.andriod.lib.jazzyviewpager;

public final class R {
    public R() {
    }

    public static final class array {
        public static final int jazzy_effects = 2131558408;

        public array() {
        }
    }

    public static final class attr {
        public static final int fadeEnabled = 2130772247;
        public static final int font = 2130772237;
        public static final int fontProviderAuthority = 2130772230;
        public static final int fontProviderCerts = 2130772233;
        public static final int fontProviderFetchStrategy = 2130772234;
        public static final int fontProviderFetchTimeout = 2130772235;
        public static final int fontProviderPackage = 2130772231;
        public static final int fontProviderQuery = 2130772232;
        public static final int fontStyle = 2130772236;
        public static final int fontWeight = 2130772238;
        public static final int outlineColor = 2130772249;
        public static final int outlineEnabled = 2130772248;
        public static final int style = 2130772246;

        public attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131230723;

        public bool() {
        }
    }

    public static final class color {
        public static final int holo_blue = 2131492976;
        public static final int notification_action_color_filter = 2131492864;
        public static final int notification_icon_bg_color = 2131493003;
        public static final int notification_material_background_media_default_color = 2131493004;
        public static final int primary_text_default_material_dark = 2131493015;
        public static final int ripple_material_light = 2131493031;
        public static final int secondary_text_default_material_dark = 2131493033;
        public static final int secondary_text_default_material_light = 2131493034;

        public color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131296340;
        public static final int compat_button_inset_vertical_material = 2131296341;
        public static final int compat_button_padding_horizontal_material = 2131296342;
        public static final int compat_button_padding_vertical_material = 2131296343;
        public static final int compat_control_corner_material = 2131296344;
        public static final int notification_action_icon_size = 2131296407;
        public static final int notification_action_text_size = 2131296408;
        public static final int notification_big_circle_margin = 2131296409;
        public static final int notification_content_margin_start = 2131296275;
        public static final int notification_large_icon_height = 2131296410;
        public static final int notification_large_icon_width = 2131296411;
        public static final int notification_main_column_padding_top = 2131296276;
        public static final int notification_media_narrow_margin = 2131296277;
        public static final int notification_right_icon_size = 2131296412;
        public static final int notification_right_side_padding_top = 2131296273;
        public static final int notification_small_icon_background_padding = 2131296413;
        public static final int notification_small_icon_size_as_large = 2131296414;
        public static final int notification_subtext_size = 2131296415;
        public static final int notification_top_pad = 2131296416;
        public static final int notification_top_pad_large_text = 2131296417;

        public dimen() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837611;
        public static final int notification_action_background = 2130837635;
        public static final int notification_bg = 2130837636;
        public static final int notification_bg_low = 2130837637;
        public static final int notification_bg_low_normal = 2130837638;
        public static final int notification_bg_low_pressed = 2130837639;
        public static final int notification_bg_normal = 2130837640;
        public static final int notification_bg_normal_pressed = 2130837641;
        public static final int notification_icon_background = 2130837642;
        public static final int notification_template_icon_bg = 2130837679;
        public static final int notification_template_icon_low_bg = 2130837680;
        public static final int notification_tile_bg = 2130837643;
        public static final int notify_panel_notification_icon_bg = 2130837645;

        public drawable() {
        }
    }

    public static final class id {
        public static final int accordion = 2131623993;
        public static final int action0 = 2131624627;
        public static final int action_container = 2131624624;
        public static final int action_divider = 2131624631;
        public static final int action_image = 2131624625;
        public static final int action_text = 2131624626;
        public static final int actions = 2131624640;
        public static final int async = 2131623989;
        public static final int blocking = 2131623990;
        public static final int cancel_action = 2131624628;
        public static final int chronometer = 2131624636;
        public static final int cubein = 2131623994;
        public static final int cubeout = 2131623995;
        public static final int end_padder = 2131624642;
        public static final int fliphorizontal = 2131623996;
        public static final int flipvertical = 2131623997;
        public static final int forever = 2131623991;
        public static final int icon = 2131624034;
        public static final int icon_group = 2131624641;
        public static final int info = 2131624637;
        public static final int italic = 2131623992;
        public static final int jazzy_key = 2131623942;
        public static final int jazzy_pager = 2131624278;
        public static final int line1 = 2131623943;
        public static final int line3 = 2131623944;
        public static final int media_actions = 2131624630;
        public static final int menu_accordian = 2131624742;
        public static final int menu_cube_in = 2131624733;
        public static final int menu_cube_out = 2131624734;
        public static final int menu_flip_horizontal = 2131624736;
        public static final int menu_flip_vertical = 2131624735;
        public static final int menu_rotate_down = 2131624741;
        public static final int menu_rotate_up = 2131624740;
        public static final int menu_stack = 2131624737;
        public static final int menu_standard = 2131624731;
        public static final int menu_tablet = 2131624732;
        public static final int menu_zoom_in = 2131624738;
        public static final int menu_zoom_out = 2131624739;
        public static final int normal = 2131623975;
        public static final int notification_background = 2131624638;
        public static final int notification_main_column = 2131624633;
        public static final int notification_main_column_container = 2131624632;
        public static final int right_icon = 2131624639;
        public static final int right_side = 2131624634;
        public static final int rotatedown = 2131623998;
        public static final int rotateup = 2131623999;
        public static final int stack = 2131624000;
        public static final int standard = 2131623972;
        public static final int status_bar_latest_event_content = 2131624629;
        public static final int tablet = 2131624001;
        public static final int text = 2131623948;
        public static final int text2 = 2131623949;
        public static final int time = 2131624635;
        public static final int title = 2131623950;
        public static final int zoomin = 2131624002;
        public static final int zoomout = 2131624003;

        public id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131427332;
        public static final int status_bar_notification_info_maxnum = 2131427342;

        public integer() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2130903095;
        public static final int notification_action = 2130903203;
        public static final int notification_action_tombstone = 2130903204;
        public static final int notification_media_action = 2130903205;
        public static final int notification_media_cancel_action = 2130903206;
        public static final int notification_template_big_media = 2130903207;
        public static final int notification_template_big_media_custom = 2130903208;
        public static final int notification_template_big_media_narrow = 2130903209;
        public static final int notification_template_big_media_narrow_custom = 2130903210;
        public static final int notification_template_custom_big = 2130903211;
        public static final int notification_template_icon_group = 2130903212;
        public static final int notification_template_lines_media = 2130903214;
        public static final int notification_template_media = 2130903215;
        public static final int notification_template_media_custom = 2130903216;
        public static final int notification_template_part_chronometer = 2130903217;
        public static final int notification_template_part_time = 2130903218;

        public layout() {
        }
    }

    public static final class menu {
        public static final int activity_main = 2131689472;

        public menu() {
        }
    }

    public static final class string {
        public static final int app_name = 2131165236;
        public static final int status_bar_notification_info_overflow = 2131165220;

        public string() {
        }
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361803;
        public static final int AppTheme = 2131361945;
        public static final int TextAppearance_Compat_Notification = 2131361922;
        public static final int TextAppearance_Compat_Notification_Info = 2131361923;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131361924;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131362052;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131362053;
        public static final int TextAppearance_Compat_Notification_Media = 2131361925;
        public static final int TextAppearance_Compat_Notification_Time = 2131361926;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131361927;
        public static final int TextAppearance_Compat_Notification_Title = 2131361928;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131361929;
        public static final int Widget_Compat_NotificationActionContainer = 2131361930;
        public static final int Widget_Compat_NotificationActionText = 2131361931;

        public style() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = new int[]{2130772230, 2130772231, 2130772232, 2130772233, 2130772234, 2130772235};
        public static final int FontFamilyFont_font = 1;
        public static final int FontFamilyFont_fontStyle = 0;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int[] FontFamilyFont = new int[]{2130772236, 2130772237, 2130772238};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int[] JazzyViewPager;
        public static final int JazzyViewPager_fadeEnabled = 1;
        public static final int JazzyViewPager_outlineColor = 3;
        public static final int JazzyViewPager_outlineEnabled = 2;
        public static final int JazzyViewPager_style = 0;

        static {
            JazzyViewPager = new int[]{2130772246, 2130772247, 2130772248, 2130772249};
        }

        public styleable() {
        }
    }
}
