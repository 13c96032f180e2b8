package com.zennoza.erp.respos.ui;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int allorders=0x7f020000;
        public static final int allorders80=0x7f020001;
        public static final int arrow_left=0x7f020002;
        public static final int arrow_right=0x7f020003;
        public static final int background1=0x7f020004;
        public static final int backward=0x7f020005;
        public static final int bg=0x7f020006;
        public static final int billedorder=0x7f020007;
        public static final int billedorder280=0x7f020008;
        public static final int billedorder80=0x7f020009;
        public static final int bk1=0x7f02000a;
        public static final int bk2=0x7f02000b;
        public static final int comment_add=0x7f02000c;
        public static final int cross_small=0x7f02000d;
        public static final int del_action=0x7f02000e;
        public static final int delete=0x7f02000f;
        public static final int delete_row=0x7f020010;
        public static final int dinein=0x7f020011;
        public static final int dinein2=0x7f020012;
        public static final int dinein3=0x7f020013;
        public static final int discount=0x7f020014;
        public static final int discount_act=0x7f020015;
        public static final int down=0x7f020016;
        public static final int exit=0x7f020017;
        public static final int find=0x7f020018;
        public static final int forward=0x7f020019;
        public static final int ic_launcher=0x7f02001a;
        public static final int linked_in=0x7f02001b;
        public static final int loginbk1=0x7f02001c;
        public static final int logo=0x7f02001d;
        public static final int logo1=0x7f02001e;
        public static final int logo2=0x7f02001f;
        public static final int message1=0x7f020020;
        public static final int messages=0x7f020021;
        public static final int minus=0x7f020022;
        public static final int minus1=0x7f020023;
        public static final int minus_1=0x7f020024;
        public static final int next_right=0x7f020025;
        public static final int open_folder=0x7f020026;
        public static final int openorders=0x7f020027;
        public static final int openorders1=0x7f020028;
        public static final int plus=0x7f020029;
        public static final int plus11=0x7f02002a;
        public static final int plus_1=0x7f02002b;
        public static final int previous_left=0x7f02002c;
        public static final int priority=0x7f02002d;
        public static final int quickaction_arrow_down=0x7f02002e;
        public static final int quickaction_arrow_up=0x7f02002f;
        public static final int quickaction_slider_btn=0x7f020030;
        public static final int quickaction_slider_btn_normal=0x7f020031;
        public static final int quickaction_slider_btn_on=0x7f020032;
        public static final int quickaction_slider_btn_pressed=0x7f020033;
        public static final int quickaction_slider_btn_selected=0x7f020034;
        public static final int quickaction_slider_grip_left=0x7f020035;
        public static final int quickaction_slider_grip_right=0x7f020036;
        public static final int quickcontact_drop_shadow=0x7f020037;
        public static final int rate=0x7f020038;
        public static final int recall1=0x7f020039;
        public static final int recalls=0x7f02003a;
        public static final int refresh=0x7f02003b;
        public static final int refresh1=0x7f02003c;
        public static final int refresh2=0x7f02003d;
        public static final int refresh3=0x7f02003e;
        public static final int search1=0x7f02003f;
        public static final int search66=0x7f020040;
        public static final int search_1=0x7f020041;
        public static final int searchbtn=0x7f020042;
        public static final int settings=0x7f020043;
        public static final int settings1=0x7f020044;
        public static final int settings3=0x7f020045;
        public static final int settings_32=0x7f020046;
        public static final int settings_home=0x7f020047;
        public static final int shadow=0x7f020048;
        public static final int spin_down=0x7f020049;
        public static final int split=0x7f02004a;
        public static final int split1=0x7f02004b;
        public static final int t10_new=0x7f02004c;
        public static final int t2_new=0x7f02004d;
        public static final int t4_new=0x7f02004e;
        public static final int t6_new=0x7f02004f;
        public static final int t8_new=0x7f020050;
        public static final int t_new=0x7f020051;
        public static final int takeaway=0x7f020052;
        public static final int takeaway1=0x7f020053;
        public static final int textfield_default=0x7f020054;
        public static final int void1=0x7f020055;
        public static final int void2=0x7f020056;
        public static final int void3=0x7f020057;
        public static final int void_item=0x7f020058;
        public static final int voids=0x7f020059;
    }
    public static final class animator {
        public static final int slidedown=0x7f050000;
        public static final int slideup=0x7f050001;
    }
    public static final class anim {
        public static final int grow_from_bottom=0x7f040000;
        public static final int grow_from_bottomleft_to_topright=0x7f040001;
        public static final int grow_from_bottomright_to_topleft=0x7f040002;
        public static final int grow_from_top=0x7f040003;
        public static final int grow_from_topleft_to_bottomright=0x7f040004;
        public static final int grow_from_topright_to_bottomleft=0x7f040005;
        public static final int rail=0x7f040006;
        public static final int shrink_from_bottom=0x7f040007;
        public static final int shrink_from_bottomleft_to_topright=0x7f040008;
        public static final int shrink_from_bottomright_to_topleft=0x7f040009;
        public static final int shrink_from_top=0x7f04000a;
        public static final int shrink_from_topleft_to_bottomright=0x7f04000b;
        public static final int shrink_from_topright_to_bottomleft=0x7f04000c;
    }
    public static final class id {
        public static final int menu_settings=0x7f090000;
    }
    public static final class layout {
        public static final int activity_clorder=0x7f030000;
        public static final int activity_clsplash=0x7f030001;
        public static final int activity_cltest=0x7f030002;
    }
    public static final class menu {
        public static final int activity_clorder=0x7f080000;
        public static final int activity_clsplash=0x7f080001;
        public static final int activity_cltest=0x7f080002;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int configError=0x7f060008;
        public static final int defaultSettings=0x7f060005;
        public static final int hello_world=0x7f060002;
        public static final int menu_settings=0x7f060003;
        public static final int status=0x7f060007;
        public static final int title_activity_clorder=0x7f060006;
        public static final int title_activity_clsplash=0x7f060009;
        public static final int title_activity_cltest=0x7f060004;
        public static final int warning=0x7f060001;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int Animations=0x7f070002;
        public static final int Animations_PopDownMenu=0x7f070003;
        public static final int Animations_PopDownMenu_Center=0x7f070006;
        public static final int Animations_PopDownMenu_Left=0x7f070004;
        public static final int Animations_PopDownMenu_Right=0x7f070005;
        public static final int Animations_PopUpMenu=0x7f070007;
        public static final int Animations_PopUpMenu_Center=0x7f07000a;
        public static final int Animations_PopUpMenu_Left=0x7f070008;
        public static final int Animations_PopUpMenu_Right=0x7f070009;
    }
}
