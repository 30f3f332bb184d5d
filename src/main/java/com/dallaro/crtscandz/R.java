package com.dallaro.crtscandz;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}

        public static final int anim_slide_in_left = 0x7f01000c;

        public static final int anim_slide_in_right = 0x7f01000d;

        public static final int anim_slide_out_left = 0x7f01000e;

        public static final int anim_slide_out_right = 0x7f01000f;

        public static final int bounce_animation = 0x7f010010;

        public static final int flipfadein = 0x7f010023;

        public static final int flipfadeout = 0x7f010024;

        public static final int slide_in_up = 0x7f010039;

        public static final int slide_out_up = 0x7f01003a;

        public static final int stay = 0x7f01003b;
    }

    public static final class color {
        private color() {}

        public static final int Black = 0x7f050000;

        public static final int MyGrey = 0x7f050001;

        public static final int MyOrange = 0x7f050002;

        public static final int alertaB = 0x7f05001e;

        public static final int alertaH = 0x7f05001f;

        public static final int background_color = 0x7f050022;

        public static final int background_rounded_corner = 0x7f050027;

        public static final int bg_buttonOfertaComercial = 0x7f050028;

        public static final int black = 0x7f050029;

        public static final int black_background = 0x7f05002a;

        public static final int black_button = 0x7f05002b;

        public static final int black_button2_background = 0x7f05002c;

        public static final int black_button2_pressed_background = 0x7f05002d;

        public static final int black_button_background = 0x7f05002e;

        public static final int black_button_pressed_background = 0x7f05002f;

        public static final int black_divider = 0x7f050030;

        public static final int black_header_background = 0x7f050031;

        public static final int black_header_listview_background = 0x7f050032;

        public static final int black_listview_background = 0x7f050033;

        public static final int black_listview_item_background = 0x7f050034;

        public static final int black_listview_item_pressed_background = 0x7f050035;

        public static final int black_menu_button_background = 0x7f050036;

        public static final int black_menu_button_pressed_background = 0x7f050037;

        public static final int black_menu_button_stroke = 0x7f050038;

        public static final int black_normal_text = 0x7f050039;

        public static final int black_overlay = 0x7f05003a;

        public static final int black_title_text = 0x7f05003b;

        public static final int bloqueanteB = 0x7f05003c;

        public static final int bloqueanteH = 0x7f05003d;

        public static final int blue_background = 0x7f05003e;

        public static final int blue_black_background = 0x7f05003f;

        public static final int blue_black_button2_background = 0x7f050040;

        public static final int blue_black_button2_pressed_background = 0x7f050041;

        public static final int blue_black_button_background = 0x7f050042;

        public static final int blue_black_button_pressed_background = 0x7f050043;

        public static final int blue_black_divider = 0x7f050044;

        public static final int blue_black_header_background = 0x7f050045;

        public static final int blue_black_header_listview_background = 0x7f050046;

        public static final int blue_black_listview_background = 0x7f050047;

        public static final int blue_black_listview_item_background = 0x7f050048;

        public static final int blue_black_listview_item_pressed_background = 0x7f050049;

        public static final int blue_black_menu_button_background = 0x7f05004a;

        public static final int blue_black_menu_button_pressed_background = 0x7f05004b;

        public static final int blue_black_normal_text = 0x7f05004c;

        public static final int blue_black_title_text = 0x7f05004d;

        public static final int blue_button = 0x7f050050;

        public static final int blue_button_background = 0x7f050051;

        public static final int blue_button_pressed_background = 0x7f050052;

        public static final int blue_divider = 0x7f050053;

        public static final int blue_header_background = 0x7f050054;

        public static final int blue_header_listview_background = 0x7f050055;

        public static final int blue_listview_background = 0x7f050056;

        public static final int blue_listview_item_background = 0x7f050057;

        public static final int blue_listview_item_pressed_background = 0x7f050058;

        public static final int blue_menu_background = 0x7f050059;

        public static final int blue_menu_button_background = 0x7f05005a;

        public static final int blue_menu_button_pressed_background = 0x7f05005b;

        public static final int blue_normal_text = 0x7f05005c;

        public static final int blue_slide_background = 0x7f05005d;

        public static final int blue_title_text = 0x7f05005e;

        public static final int btn_enviar = 0x7f050069;

        public static final int button_color = 0x7f05006a;

        public static final int button_login = 0x7f05006b;

        public static final int colorAccent = 0x7f050075;

        public static final int colorGrey = 0x7f050076;

        public static final int colorLightGrey = 0x7f050077;

        public static final int colorOnPrimary = 0x7f050078;

        public static final int colorOnSecondary = 0x7f050079;

        public static final int colorOrange = 0x7f05007a;

        public static final int colorPrimary = 0x7f05007b;

        public static final int colorPrimaryDark = 0x7f05007c;

        public static final int colorbordeau = 0x7f05007d;

        public static final int colorgrey = 0x7f05007e;

        public static final int comercial_data_cabecera = 0x7f05007f;

        public static final int comercial_error_body_fondo = 0x7f050080;

        public static final int comercial_error_body_text = 0x7f050081;

        public static final int comercial_error_header_fondo = 0x7f050082;

        public static final int comercial_error_header_text = 0x7f050083;

        public static final int comercial_fondo = 0x7f050084;

        public static final int comercial_fondo_parent = 0x7f050085;

        public static final int comercial_fondo_parent_stroke = 0x7f050086;

        public static final int comercial_fondo_txtParent = 0x7f050087;

        public static final int comercial_linea_divisoria = 0x7f050088;

        public static final int comercial_oferta_child_background = 0x7f050089;

        public static final int comercial_oferta_child_text = 0x7f05008a;

        public static final int comercial_oferta_cot_cab1_matriz_der = 0x7f05008b;

        public static final int comercial_oferta_cot_cab1_matriz_izq = 0x7f05008c;

        public static final int comercial_oferta_cot_cab2_matriz = 0x7f05008d;

        public static final int comercial_oferta_cot_detail_Ambar = 0x7f05008e;

        public static final int comercial_oferta_cot_detail_Gris = 0x7f05008f;

        public static final int comercial_oferta_cot_detail_Rojo = 0x7f050090;

        public static final int comercial_oferta_cot_detail_Verde = 0x7f050091;

        public static final int comercial_text_cabecera = 0x7f050092;

        public static final int dark_blue = 0x7f05009e;

        public static final int dark_grey = 0x7f05009f;

        public static final int et_background = 0x7f0500d1;

        public static final int excepcionB = 0x7f0500d2;

        public static final int excepcionH = 0x7f0500d3;

        public static final int float_button = 0x7f0500d5;

        public static final int fondo = 0x7f0500d7;

        public static final int gray_custom = 0x7f0500dc;

        public static final int gray_row_background = 0x7f0500dd;

        public static final int gray_row_background2 = 0x7f0500de;

        public static final int gray_text = 0x7f0500df;

        public static final int green = 0x7f0500e0;

        public static final int green_table = 0x7f0500e1;

        public static final int grey = 0x7f0500e2;

        public static final int informativaB = 0x7f0500e6;

        public static final int informativaH = 0x7f0500e7;

        public static final int light_red = 0x7f0500e9;

        public static final int line_color = 0x7f0500ea;

        public static final int login_back = 0x7f0500eb;

        public static final int orange_text = 0x7f0502fd;

        public static final int red = 0x7f050306;

        public static final int red_slide_background = 0x7f050309;

        public static final int sky_blue = 0x7f050310;

        public static final int spinner_popup_background = 0x7f050325;

        public static final int splash = 0x7f050326;

        public static final int splash_back = 0x7f050327;

        public static final int table_header_color = 0x7f050330;

        public static final int toolbar_color_control_normal = 0x7f050332;

        public static final int transparent = 0x7f050336;

        public static final int transparent_blue = 0x7f050337;

        public static final int transparent_gray = 0x7f050338;

        public static final int verde_pastel = 0x7f050352;

        public static final int white = 0x7f050355;

        public static final int yellow = 0x7f050356;
    }

    public static final class dimen {
        private dimen() {}

        public static final int activity_horizontal_margin = 0x7f060051;

        public static final int activity_vertical_margin = 0x7f060052;

        public static final int fab_margin = 0x7f0600a1;

        public static final int nav_header_height = 0x7f0602bd;

        public static final int nav_header_vertical_spacing = 0x7f0602be;
    }

    public static final class drawable {
        private drawable() {}

        public static final int alert_dialog_bg = 0x7f070078;

        public static final int background_bleu_rounded_all_corner = 0x7f07007c;

        public static final int background_green_rounded_all_courner = 0x7f07007d;

        public static final int background_rounded_bottom_corner = 0x7f07007e;

        public static final int background_rounded_bottom_corner_dark = 0x7f07007f;

        public static final int background_rounded_bottom_courner_header_nav = 0x7f070080;

        public static final int background_rounded_bottom_courner_header_nav_dark = 0x7f070081;

        public static final int background_rounded_top_courner_left_to_right = 0x7f070082;

        public static final int bg_rounded_all_corner_green = 0x7f070083;

        public static final int bg_rounded_all_corner_green_mini_radious = 0x7f070084;

        public static final int bg_rounded_all_corner_mini_radious = 0x7f070085;

        public static final int bg_rounded_all_corner_red = 0x7f070086;

        public static final int bg_rounded_all_corner_white = 0x7f070087;

        public static final int bg_rounded_all_corner_white_mini_radious = 0x7f070088;

        public static final int bg_white_rounded_square = 0x7f070089;

        public static final int bleu_rounded_all_corner = 0x7f07008a;

        public static final int btn_circle_close = 0x7f07008f;

        public static final int btn_menu_nav = 0x7f070090;

        public static final int btn_menu_nav_dark = 0x7f070091;

        public static final int circle_button = 0x7f070097;

        public static final int confirm = 0x7f0700ab;

        public static final int confirm_menu = 0x7f0700ac;

        public static final int crt_4g = 0x7f0700ae;

        public static final int crt_adsl = 0x7f0700af;

        public static final int crt_djezzy = 0x7f0700b0;

        public static final int crt_mobilis = 0x7f0700b1;

        public static final int crt_ooredoo = 0x7f0700b2;

        public static final int customborder_camera = 0x7f0700b3;

        public static final int database = 0x7f0700b4;

        public static final int database_white = 0x7f0700b5;

        public static final int delete_crt = 0x7f0700b7;

        public static final int device = 0x7f0700bd;

        public static final int device_dark = 0x7f0700be;

        public static final int error = 0x7f0700c0;

        public static final int folder = 0x7f0700c4;

        public static final int folder_dark = 0x7f0700c5;

        public static final int gradient_bg_left_to_right_no_rounded = 0x7f0700c8;

        public static final int gradient_strok_circle_bordeau = 0x7f0700c9;

        public static final int green_rounded_all_corner = 0x7f0700cb;

        public static final int ic_baseline_check_circle_24 = 0x7f0700cd;

        public static final int ic_launcher_background = 0x7f0700d8;

        public static final int ic_launcher_foreground = 0x7f0700d9;

        public static final int ic_menu_camera = 0x7f0700dd;

        public static final int ic_menu_gallery = 0x7f0700de;

        public static final int ic_menu_manage = 0x7f0700df;

        public static final int ic_menu_send = 0x7f0700e0;

        public static final int ic_menu_share = 0x7f0700e1;

        public static final int ic_menu_slideshow = 0x7f0700e2;

        public static final int ic_onesignal_large_icon_default = 0x7f0700e7;

        public static final int ic_stat_onesignal_default = 0x7f0700ee;

        public static final int icon_account = 0x7f0700ef;

        public static final int icon_add = 0x7f0700f0;

        public static final int icon_adsl = 0x7f0700f1;

        public static final int icon_card = 0x7f0700f2;

        public static final int icon_close = 0x7f0700f3;

        public static final int icon_confirm = 0x7f0700f4;

        public static final int icon_delete = 0x7f0700f5;

        public static final int icon_edit = 0x7f0700f6;

        public static final int icon_games = 0x7f0700f7;

        public static final int icon_key = 0x7f0700f8;

        public static final int icon_location = 0x7f0700f9;

        public static final int icon_phone = 0x7f0700fa;

        public static final int icon_phone_contacts = 0x7f0700fb;

        public static final int icon_user = 0x7f0700fc;

        public static final int key_menu = 0x7f0700fe;

        public static final int key_menu_white = 0x7f0700ff;

        public static final int liste_view_item_background = 0x7f070100;

        public static final int logo_app = 0x7f070101;

        public static final int logo_app_dark = 0x7f070102;

        public static final int myrect = 0x7f07013d;

        public static final int orange_rounded_all_corner = 0x7f07014b;

        public static final int phone_menu = 0x7f07014c;

        public static final int phone_menu_white = 0x7f07014d;

        public static final int red_rounded_all_corner = 0x7f07014f;

        public static final int scan_menu = 0x7f070150;

        public static final int scan_menu_dark = 0x7f070151;

        public static final int side_nav_bar = 0x7f070152;

        public static final int switch_color = 0x7f070158;

        public static final int theme_app = 0x7f07015a;

        public static final int theme_app_white = 0x7f07015b;

        public static final int transparent_bg = 0x7f07015f;

        public static final int validation = 0x7f070173;

        public static final int youtube = 0x7f070177;
    }

    public static final class font {
        private font() {}

        public static final int ar_font_regular = 0x7f080000;

        public static final int bahij_thesansarabic = 0x7f080001;

        public static final int light_black = 0x7f080002;
    }

    public static final class id {
        private id() {}

        public static final int Theme_app = 0x7f09000e;

        public static final int action_bar_header = 0x7f090038;

        public static final int action_settings = 0x7f090046;

        public static final int animationView = 0x7f090057;

        public static final int btn_activation = 0x7f090073;

        public static final int btn_activation_abonn = 0x7f090074;

        public static final int btn_activation_final = 0x7f090075;

        public static final int btn_add_crt = 0x7f090076;

        public static final int btn_cancel = 0x7f090077;

        public static final int btn_change_device = 0x7f090078;

        public static final int btn_change_type_crt = 0x7f090079;

        public static final int btn_circle_close = 0x7f09007a;

        public static final int btn_close = 0x7f09007b;

        public static final int btn_delete_crt = 0x7f09007c;

        public static final int btn_delete_file = 0x7f09007d;

        public static final int btn_download_file = 0x7f09007f;

        public static final int btn_download_file_crt = 0x7f090080;

        public static final int btn_edit_crt_file = 0x7f090081;

        public static final int btn_edit_file_crt = 0x7f090082;

        public static final int btn_edit_type_crt = 0x7f090083;

        public static final int btn_end_operation = 0x7f090084;

        public static final int btn_filtre_operation = 0x7f090085;

        public static final int btn_get_code_crt = 0x7f090086;

        public static final int btn_nav = 0x7f090087;

        public static final int btn_no = 0x7f090088;

        public static final int btn_ok = 0x7f090089;

        public static final int btn_refrech = 0x7f09008a;

        public static final int btn_scan_adress_port = 0x7f09008b;

        public static final int btn_scan_crt = 0x7f09008c;

        public static final int btn_scan_server = 0x7f09008d;

        public static final int btn_send_list_crt_server = 0x7f09008e;

        public static final int btn_share_photo = 0x7f09008f;

        public static final int btn_test = 0x7f090090;

        public static final int btn_yes = 0x7f090091;

        public static final int btn_youtube = 0x7f090092;

        public static final int button_date_debut_operation = 0x7f090094;

        public static final int button_date_fin_operation = 0x7f090095;

        public static final int change_device = 0x7f0900a6;

        public static final int delete_data = 0x7f0900cf;

        public static final int drawer_layout = 0x7f0900e7;

        public static final int edit_code_card = 0x7f0900ed;

        public static final int edittext_adress_ip = 0x7f0900ee;

        public static final int edittext_cle = 0x7f0900ef;

        public static final int edittext_client_name = 0x7f0900f0;

        public static final int edittext_client_phone = 0x7f0900f1;

        public static final int edittext_client_wilaya = 0x7f0900f2;

        public static final int edittext_code_card_get_card = 0x7f0900f3;

        public static final int edittext_list_crt = 0x7f0900f4;

        public static final int edittext_port = 0x7f0900f5;

        public static final int edittext_time_scan = 0x7f0900f6;

        public static final int fragment_container = 0x7f090113;

        public static final int global_layout = 0x7f09011a;

        public static final int horizontalScrollViewheadertablelayout_liste_operation = 0x7f090128;

        public static final int icon = 0x7f09012a;

        public static final int imageView5 = 0x7f090132;

        public static final int imageView6 = 0x7f090133;

        public static final int imageView_crt = 0x7f090134;

        public static final int imageView_header = 0x7f090135;

        public static final int imageView_logo = 0x7f090136;

        public static final int imageView_type_crt = 0x7f090137;

        public static final int imageView_type_crt_clicked = 0x7f090138;

        public static final int img_get_crt = 0x7f09013e;

        public static final int img_scan_card = 0x7f09013f;

        public static final int item = 0x7f090148;

        public static final int layout_alert_dialog_client_info = 0x7f090150;

        public static final int layout_btn_alert = 0x7f090152;

        public static final int layout_btn_save_file = 0x7f090153;

        public static final int layout_crt = 0x7f090154;

        public static final int layout_dalil = 0x7f090155;

        public static final int layout_operations_global = 0x7f090156;

        public static final int layout_scan_btn = 0x7f090159;

        public static final int layout_time_scan = 0x7f09015a;

        public static final int layout_version = 0x7f09015b;

        public static final int logo_app = 0x7f090167;

        public static final int nav_view = 0x7f0901ad;

        public static final int phone = 0x7f0901d6;

        public static final int phone_2_call = 0x7f0901d7;

        public static final int radiobtn_auto = 0x7f0901e1;

        public static final int radiobtn_manuel = 0x7f0901e2;

        public static final int rect_camera = 0x7f0901e4;

        public static final int relative_layout_btn_camera = 0x7f0901e6;

        public static final int relative_layout_camera = 0x7f0901e7;

        public static final int relative_layout_camera_global = 0x7f0901e8;

        public static final int relativelayout_liste_operation = 0x7f0901e9;

        public static final int relativelayoutheadertablelayout_liste_operation = 0x7f0901ea;

        public static final int rootContainer = 0x7f0901f4;

        public static final int scrollViewtable_liste_operation = 0x7f090202;

        public static final int sp_list_operation = 0x7f090232;

        public static final int sp_type_carte = 0x7f090233;

        public static final int sp_type_carte_get_crt = 0x7f090234;

        public static final int surfaceView = 0x7f090252;

        public static final int surfaceView_adress_port = 0x7f090253;

        public static final int tableheader_liste_operation = 0x7f090255;

        public static final int tablelayout_liste_operation = 0x7f090256;

        public static final int tablelayoutheader_liste_operation = 0x7f090257;

        public static final int textView_nbr_carte_added = 0x7f09026c;

        public static final int textView_nbr_carte_deleted = 0x7f09026d;

        public static final int textview_crt_info = 0x7f09027a;

        public static final int textview_header_operation_liste_operation = 0x7f09027b;

        public static final int textview_version = 0x7f09027c;

        public static final int tv_code_card = 0x7f090297;

        public static final int tv_date_debut = 0x7f090299;

        public static final int tv_date_fin = 0x7f09029a;

        public static final int tv_delete_code_crt = 0x7f09029b;

        public static final int tv_info_file = 0x7f09029c;

        public static final int tv_operation_info = 0x7f09029d;

        public static final int tv_result_key_act = 0x7f09029e;

        public static final int tv_state_scan = 0x7f0902a3;

        public static final int tv_state_scan_logo = 0x7f0902a4;

        public static final int tv_timer_scan = 0x7f0902a5;

        public static final int tv_type_crt = 0x7f0902a6;

        public static final int tv_type_crt_file = 0x7f0902a7;

        public static final int tv_type_send = 0x7f0902a8;

        public static final int validation = 0x7f0902b2;

        public static final int youtube = 0x7f0902cf;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_main = 0x7f0c001c;

        public static final int activity_main_dark = 0x7f0c001d;

        public static final int activity_phone = 0x7f0c001e;

        public static final int activity_phone_dark = 0x7f0c001f;

        public static final int activity_splashscreen = 0x7f0c0020;

        public static final int activity_splashscreen_dark = 0x7f0c0021;

        public static final int alertdialog_activation_key = 0x7f0c0023;

        public static final int alertdialog_change_type_crt = 0x7f0c0024;

        public static final int alertdialog_delete_file = 0x7f0c0025;

        public static final int alertdialog_download_crt_file = 0x7f0c0026;

        public static final int alertdialog_edit_operation = 0x7f0c0027;

        public static final int alertdialog_get_img_crt = 0x7f0c0028;

        public static final int alertdialog_scan_server = 0x7f0c0029;

        public static final int alertdialog_telegram_server = 0x7f0c002a;

        public static final int app_bar_main = 0x7f0c002b;

        public static final int app_bar_main_dark = 0x7f0c002c;

        public static final int content_main = 0x7f0c0031;

        public static final int layout_alertdialog_activation_client_info = 0x7f0c0045;

        public static final int layout_alertdialog_scan_state = 0x7f0c0046;

        public static final int layout_liste = 0x7f0c0047;

        public static final int layout_progress_dialog_download = 0x7f0c0048;

        public static final int layout_progress_dialog_please_wait = 0x7f0c0049;

        public static final int layout_progress_dialog_server = 0x7f0c004a;

        public static final int nav_header_main = 0x7f0c007f;

        public static final int nav_header_main_dark = 0x7f0c0080;
    }

    public static final class menu {
        private menu() {}

        public static final int activity_main_drawer = 0x7f0e0000;

        public static final int activity_main_drawer_dark = 0x7f0e0001;

        public static final int main = 0x7f0e0002;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher = 0x7f0f0000;

        public static final int ic_launcher_round = 0x7f0f0001;
    }

    public static final class raw {
        private raw() {}

        public static final int accessibility_service = 0x7f110000;

        public static final int add_client = 0x7f110001;

        public static final int auto_response = 0x7f110002;

        public static final int card = 0x7f110003;

        public static final int code_pin = 0x7f110004;

        public static final int confirm_send = 0x7f110005;

        public static final int delete = 0x7f110007;

        public static final int download = 0x7f110008;

        public static final int error = 0x7f110009;

        public static final int folder = 0x7f11000b;

        public static final int key = 0x7f11000c;

        public static final int keyboard = 0x7f11000d;

        public static final int no_internet = 0x7f11000e;

        public static final int offer = 0x7f11000f;

        public static final int other_services = 0x7f110010;

        public static final int phone = 0x7f110011;

        public static final int progress_dialog = 0x7f110012;

        public static final int question = 0x7f110013;

        public static final int scan = 0x7f110014;

        public static final int send_success = 0x7f110015;

        public static final int send_text = 0x7f110016;

        public static final int sending = 0x7f110017;

        public static final int server = 0x7f110018;

        public static final int six = 0x7f110019;

        public static final int sound = 0x7f11001a;

        public static final int sound_send = 0x7f11001b;

        public static final int tap_phone_keyboard = 0x7f11001c;

        public static final int type_user = 0x7f11001d;

        public static final int user = 0x7f11001e;

        public static final int user_type = 0x7f11001f;
    }

    public static final class string {
        private string() {}

        public static final int action_settings = 0x7f12001d;

        public static final int app_name = 0x7f12001f;

        public static final int default_web_client_id = 0x7f12003f;

        public static final int firebase_database_url = 0x7f120053;

        public static final int gcm_defaultSenderId = 0x7f120054;

        public static final int google_api_key = 0x7f120056;

        public static final int google_app_id = 0x7f120057;

        public static final int google_crash_reporting_api_key = 0x7f120058;

        public static final int google_storage_bucket = 0x7f120059;

        public static final int navigation_drawer_close = 0x7f1200cb;

        public static final int navigation_drawer_open = 0x7f1200cc;

        public static final int project_id = 0x7f1200da;

        public static final int title_activity_main = 0x7f1200e4;
    }

    public static final class style {
        private style() {}

        public static final int AppTheme = 0x7f130009;

        public static final int AppTheme_AppBarOverlay = 0x7f13000a;

        public static final int AppTheme_NoActionBar = 0x7f13000b;

        public static final int AppTheme_PopupOverlay = 0x7f13000c;

        public static final int BahijButtonStyle = 0x7f13000d;

        public static final int BahijEdittextStyle = 0x7f13000e;

        public static final int BahijTextViewStyle = 0x7f13000f;

        public static final int ToolbarTheme = 0x7f1302e1;

        public static final int textview_style = 0x7f130458;
    }

    public static final class xml {
        private xml() {}

        public static final int paths = 0x7f150002;
    }
}
