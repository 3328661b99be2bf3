package com.belbero.g31dfw3tkzccn2y;

public final class R {
	public static final class raw {
		public static final int device = 2130968576;
		public static final int globe = 2130968577;
		public static final int vd_dualwvga = 2130968578;
		public static final int vd_fwvga = 2130968579;
		public static final int vd_hvga = 2130968580;
		public static final int vd_nhd = 2130968581;
		public static final int vd_qhd = 2130968582;
		public static final int vd_qvga = 2130968583;
		public static final int vd_retina = 2130968584;
		public static final int vd_svga = 2130968585;
		public static final int vd_uwvga = 2130968586;
		public static final int vd_vga = 2130968587;
		public static final int vd_wqvga = 2130968588;
		public static final int vd_wsvga = 2130968589;
		public static final int vd_wvga = 2130968590;
		public static final int vd_wxga = 2130968591;
	}

	public static final class drawable {
		public static final int a1a = 2130837504;
		public static final int a1b = 2130837505;
		public static final int b_0a = 2130837506;
		public static final int b_0b = 2130837507;
		public static final int b_1a = 2130837508;
		public static final int b_1b = 2130837509;
		public static final int b_1c = 2130837510;
		public static final int b_1d = 2130837511;
		public static final int b_2a = 2130837512;
		public static final int b_2b = 2130837513;
		public static final int b_2c = 2130837514;
		public static final int b_2d = 2130837515;
		public static final int b_3a = 2130837516;
		public static final int b_3b = 2130837517;
		public static final int b_3c = 2130837518;
		public static final int b_3d = 2130837519;
		public static final int b_4a = 2130837520;
		public static final int b_4b = 2130837521;
		public static final int b_4c = 2130837522;
		public static final int b_4d = 2130837523;
		public static final int b_5a = 2130837524;
		public static final int b_5b = 2130837525;
		public static final int b_6a = 2130837526;
		public static final int b_6b = 2130837527;
		public static final int b_6c = 2130837528;
		public static final int b_6d = 2130837529;
		public static final int b_7a = 2130837530;
		public static final int b_7b = 2130837531;
		public static final int b_8a = 2130837532;
		public static final int b_8b = 2130837533;
		public static final int b_8c = 2130837534;
		public static final int b_8d = 2130837535;
		public static final int b_9a = 2130837536;
		public static final int b_9b = 2130837537;
		public static final int b_asterisk1 = 2130837538;
		public static final int b_asterisk2 = 2130837539;
		public static final int b_ball1a = 2130837540;
		public static final int b_base1a = 2130837541;
		public static final int b_joystick0 = 2130837542;
		public static final int b_joystick2 = 2130837543;
		public static final int b_joystick4 = 2130837544;
		public static final int b_joystick6 = 2130837545;
		public static final int b_joystick8 = 2130837546;
		public static final int b_ok1 = 2130837547;
		public static final int b_ok2 = 2130837548;
		public static final int b_pound1 = 2130837549;
		public static final int b_pound2 = 2130837550;
		public static final int b_soft1a = 2130837551;
		public static final int b_soft1b = 2130837552;
		public static final int b_soft2a = 2130837553;
		public static final int b_soft2b = 2130837554;
		public static final int icon = 2130837555;
		public static final int js1 = 2130837556;
		public static final int js2 = 2130837557;
		public static final int m_1a = 2130837558;
		public static final int m_1b = 2130837559;
		public static final int m_2a = 2130837560;
		public static final int m_2b = 2130837561;
		public static final int m_3a = 2130837562;
		public static final int m_3b = 2130837563;
		public static final int m_4a = 2130837564;
		public static final int m_4b = 2130837565;
		public static final int m_6a = 2130837566;
		public static final int m_6b = 2130837567;
		public static final int m_7a = 2130837568;
		public static final int m_7b = 2130837569;
		public static final int m_8a = 2130837570;
		public static final int m_8b = 2130837571;
		public static final int m_9a = 2130837572;
		public static final int m_9b = 2130837573;
		public static final int old_umeng_analyse_write_feedback_normal = 2130837574;
		public static final int old_umeng_analyse_write_feedback_pressed = 2130837575;
		public static final int s_ball1a = 2130837576;
		public static final int s_ball1b = 2130837577;
		public static final int s_base1a = 2130837578;
		public static final int s_base1b = 2130837579;
		public static final int umeng_analyse_blank_selector = 2130837580;
		public static final int umeng_analyse_bottom_banner = 2130837581;
		public static final int umeng_analyse_dev_bubble = 2130837582;
		public static final int umeng_analyse_feedback_bar_bg = 2130837583;
		public static final int umeng_analyse_feedback_list_item = 2130837584;
		public static final int umeng_analyse_feedback_list_item_pressed = 2130837585;
		public static final int umeng_analyse_feedback_list_item_selector = 2130837586;
		public static final int umeng_analyse_gradient_green = 2130837587;
		public static final int umeng_analyse_gradient_orange = 2130837588;
		public static final int umeng_analyse_gray_frame = 2130837589;
		public static final int umeng_analyse_point_new = 2130837590;
		public static final int umeng_analyse_point_normal = 2130837591;
		public static final int umeng_analyse_see_list_normal = 2130837592;
		public static final int umeng_analyse_see_list_pressed = 2130837593;
		public static final int umeng_analyse_see_list_selector = 2130837594;
		public static final int umeng_analyse_submit_selector = 2130837595;
		public static final int umeng_analyse_top_banner = 2130837596;
		public static final int umeng_analyse_user_bubble = 2130837597;
		public static final int umeng_analyse_write_feedback_normal = 2130837598;
		public static final int umeng_analyse_write_feedback_pressed = 2130837599;
		public static final int umeng_analyse_write_feedback_selector = 2130837600;
		public static final int w1 = 2130837601;
		public static final int w2 = 2130837602;
	}

	public static final class array {
		public static final int UMageList = 2131165184;
		public static final int UMgenderList = 2131165185;
	}

	public static final class attr {
	}

	public static final class id {
		public static final int umeng_analyse_app = 2131230720;
		public static final int umeng_analyse_appIcon = 2131230721;
		public static final int umeng_analyse_atomLinearLayout = 2131230727;
		public static final int umeng_analyse_atom_left_margin = 2131230728;
		public static final int umeng_analyse_atom_right_margin = 2131230732;
		public static final int umeng_analyse_atomtxt = 2131230730;
		public static final int umeng_analyse_bottom_sub = 2131230734;
		public static final int umeng_analyse_btnSendFb = 2131230736;
		public static final int umeng_analyse_bubble = 2131230729;
		public static final int umeng_analyse_description = 2131230725;
		public static final int umeng_analyse_dev_reply = 2131230741;
		public static final int umeng_analyse_editTxtFb = 2131230735;
		public static final int umeng_analyse_exitBtn = 2131230745;
		public static final int umeng_analyse_feedback_age_spinner = 2131230751;
		public static final int umeng_analyse_feedback_content = 2131230750;
		public static final int umeng_analyse_feedback_conversation_title = 2131230733;
		public static final int umeng_analyse_feedback_gender_spinner = 2131230752;
		public static final int umeng_analyse_feedback_see_list_btn = 2131230749;
		public static final int umeng_analyse_feedback_submit = 2131230753;
		public static final int umeng_analyse_feedback_umeng_title = 2131230748;
		public static final int umeng_analyse_feedbackpreview = 2131230740;
		public static final int umeng_analyse_imgBtn_submitFb = 2131230738;
		public static final int umeng_analyse_new_dev_reply_box = 2131230744;
		public static final int umeng_analyse_new_reply_alert_title = 2131230743;
		public static final int umeng_analyse_new_reply_notifier = 2131230739;
		public static final int umeng_analyse_notification = 2131230723;
		public static final int umeng_analyse_progress_bar = 2131230726;
		public static final int umeng_analyse_progress_text = 2131230722;
		public static final int umeng_analyse_rootId = 2131230747;
		public static final int umeng_analyse_see_detail_btn = 2131230746;
		public static final int umeng_analyse_state_or_date = 2131230742;
		public static final int umeng_analyse_stateOrTime = 2131230731;
		public static final int umeng_analyse_title = 2131230724;
		public static final int umeng_analyse_um_feedbacklist_title = 2131230737;
	}

	public static final class style {
		public static final int Theme_NoBackground = 2131099648;
	}

	public static final class string {
		public static final int UMAppUpdate = 2131034168;
		public static final int UMBreak_Network = 2131034163;
		public static final int UMContentTooLong = 2131034141;
		public static final int UMDeleteFeedback = 2131034157;
		public static final int UMDeleteMsg = 2131034159;
		public static final int UMDeleteThread = 2131034155;
		public static final int UMDialog_InstallAPK = 2131034172;
		public static final int UMEmptyFbNotAllowed = 2131034140;
		public static final int UMFbList_ListItem_State_Fail = 2131034144;
		public static final int UMFbList_ListItem_State_ReSend = 2131034142;
		public static final int UMFbList_ListItem_State_Sending = 2131034143;
		public static final int UMFb_Atom_State_Resend = 2131034146;
		public static final int UMFb_Atom_State_Sending = 2131034145;
		public static final int UMFeedbackContent = 2131034151;
		public static final int UMFeedbackConversationTitle = 2131034149;
		public static final int UMFeedbackListTitle = 2131034148;
		public static final int UMFeedbackSummit = 2131034152;
		public static final int UMFeedbackTitle = 2131034150;
		public static final int UMFeedbackUmengTitle = 2131034147;
		public static final int UMGprsCondition = 2131034166;
		public static final int UMNewReplyAlertTitle = 2131034154;
		public static final int UMNewReplyFlick = 2131034160;
		public static final int UMNewReplyHint = 2131034162;
		public static final int UMNewReplyTitle = 2131034161;
		public static final int UMNewVersion = 2131034165;
		public static final int UMNotNow = 2131034170;
		public static final int UMResendFeedback = 2131034158;
		public static final int UMToast_IsUpdating = 2131034171;
		public static final int UMUpdateNow = 2131034167;
		public static final int UMUpdateTitle = 2131034164;
		public static final int UMUpdatingNow = 2131034169;
		public static final int UMViewFeedback = 2131034156;
		public static final int UMViewThread = 2131034153;
		public static final int about = 2131034116;
		public static final int about_dialog = 2131034123;
		public static final int activate_fail = 2131034133;
		public static final int activate_success = 2131034132;
		public static final int activating = 2131034130;
		public static final int alert = 2131034118;
		public static final int app_name = 2131034112;
		public static final int cancel = 2131034126;
		public static final int close = 2131034138;
		public static final int confirm = 2131034127;
		public static final int download_fail = 2131034131;
		public static final int download_now = 2131034129;
		public static final int exit = 2131034124;
		public static final int exit_dialog = 2131034122;
		public static final int flashplayer_not_installed = 2131034134;
		public static final int launcher = 2131034113;
		public static final int more = 2131034139;
		public static final int more_game = 2131034128;
		public static final int no = 2131034119;
		public static final int no_midlet_found = 2131034115;
		public static final int pay_fail = 2131034136;
		public static final int pay_success = 2131034137;
		public static final int reject = 2131034125;
		public static final int restart = 2131034114;
		public static final int skip = 2131034117;
		public static final int smsnotify = 2131034121;
		public static final int wait = 2131034135;
		public static final int yes = 2131034120;
	}

	public static final class layout {
		public static final int umeng_analyse_download_notification = 2130903040;
		public static final int umeng_analyse_feedback_atom = 2130903041;
		public static final int umeng_analyse_feedback_conversation = 2130903042;
		public static final int umeng_analyse_feedback_conversation_item = 2130903043;
		public static final int umeng_analyse_feedback_conversations = 2130903044;
		public static final int umeng_analyse_feedback_conversations_item = 2130903045;
		public static final int umeng_analyse_feedback_list_item = 2130903046;
		public static final int umeng_analyse_new_reply_alert_dialog = 2130903047;
		public static final int umeng_analyse_send_feedback = 2130903048;
	}

}
