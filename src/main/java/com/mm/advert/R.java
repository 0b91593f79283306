package com.mm.advert;

public final class R {
	public static final class styleable {
		public static final int[] HorizontalListView = { 16842976,
				16843049, 16843685, 2130771969 };

		public static final int HorizontalListView_android_fadingEdgeLength = 0;
		public static final int HorizontalListView_android_divider = 1;
		public static final int HorizontalListView_android_requiresFadingEdge = 2;
		public static final int HorizontalListView_dividerWidth = 3;

		public static final int[] IconTextView = { 16842901, 16842904,
				16843087, 2130771970, 2130771971, 2130771972,
				2130771973, 2130771974 };

		public static final int IconTextView_android_textSize = 0;
		public static final int IconTextView_android_textColor = 1;
		public static final int IconTextView_android_text = 2;
		public static final int IconTextView_icon = 3;
		public static final int IconTextView_lineSpacing = 4;
		public static final int IconTextView_maxLine = 5;
		public static final int IconTextView_iconSpacing = 6;
		public static final int IconTextView_gravity = 7;

		public static final int[] LinearLayoutWithBackground = { 2130771975 };

		public static final int LinearLayoutWithBackground_bg_drawable = 0;

		public static final int[] MarqueeView = { 2130771976,
				2130771977, 2130771978, 2130771979,
				2130771980 };

		public static final int MarqueeView_intervalTime = 0;
		public static final int MarqueeView_scrollTime = 1;
		public static final int MarqueeView_orientation = 2;
		public static final int MarqueeView_enableAlphaAnim = 3;
		public static final int MarqueeView_enableScaleAnim = 4;

		public static final int[] MarqueeViewStyle = { 2130771981,
				2130771982, 2130771983, 2130771984,
				2130771985, 2130771986 };

		public static final int MarqueeViewStyle_mvInterval = 0;
		public static final int MarqueeViewStyle_mvAnimDuration = 1;
		public static final int MarqueeViewStyle_mvTextSize = 2;
		public static final int MarqueeViewStyle_mvTextColor = 3;
		public static final int MarqueeViewStyle_mvSingleLine = 4;
		public static final int MarqueeViewStyle_mvGravity = 5;

		public static final int[] PullToRefresh = { 2130771987,
				2130771988, 2130771989,
				2130771990, 2130771991,
				2130771992, 2130771993,
				2130771994, 2130771995,
				2130771996, 2130771997,
				2130771998, 2130771999,
				2130772000,
				2130772001,
				2130772002,
				2130772003, 2130772004,
				2130772005 };

		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrDrawableBottom = 18;

		public static final int[] RoundProgressBar = { 2130772006,
				2130772007, 2130772008,
				2130772009, 2130772010, 2130772011,
				2130772012, 2130772013 };

		public static final int RoundProgressBar_roundColor = 0;
		public static final int RoundProgressBar_roundProgressColor = 1;
		public static final int RoundProgressBar_roundWidth = 2;
		public static final int RoundProgressBar_textColor = 3;
		public static final int RoundProgressBar_textSize = 4;
		public static final int RoundProgressBar_max = 5;
		public static final int RoundProgressBar_textIsDisplayable = 6;
		public static final int RoundProgressBar_style = 7;

		public static final int[] RoundedCountView = { 16842901, 16842904,
				16843033, 16843087, 2130772014, 2130772015,
				2130772016, 2130772017,
				2130772018, 2130772019,
				2130772020, 2130772021,
				2130772022, 2130772023 };

		public static final int RoundedCountView_android_textSize = 0;
		public static final int RoundedCountView_android_textColor = 1;
		public static final int RoundedCountView_android_src = 2;
		public static final int RoundedCountView_android_text = 3;
		public static final int RoundedCountView_ischeckMode = 4;
		public static final int RoundedCountView_setChecked = 5;
		public static final int RoundedCountView_setCheckable = 6;
		public static final int RoundedCountView_normalColor = 7;
		public static final int RoundedCountView_normalselectedColor = 8;
		public static final int RoundedCountView_normalRingWidth = 9;
		public static final int RoundedCountView_checkedColor = 10;
		public static final int RoundedCountView_checkedSelectedColor = 11;
		public static final int RoundedCountView_normalTextColor = 12;
		public static final int RoundedCountView_checkedTextColor = 13;

		public static final int[] RoundedImageView = { 16843037,
				2130771968, 2130772024,
				2130772025, 2130772026, 2130772027,
				2130772028, 2130772029, 2130772030,
				2130772031, 2130772032,
				2130772033, 2130772034,
				2130772035 };

		public static final int RoundedImageView_android_scaleType = 0;
		public static final int RoundedImageView_label_gravity = 1;
		public static final int RoundedImageView_corner_radius = 2;
		public static final int RoundedImageView_border_width = 3;
		public static final int RoundedImageView_border_color = 4;
		public static final int RoundedImageView_mask_color = 5;
		public static final int RoundedImageView_mutate_background = 6;
		public static final int RoundedImageView_oval = 7;
		public static final int RoundedImageView_label_src = 8;
		public static final int RoundedImageView_label_offsetleft = 9;
		public static final int RoundedImageView_label_offsetright = 11;
		public static final int RoundedImageView_label_offsettop = 10;
		public static final int RoundedImageView_label_visible = 13;
		public static final int RoundedImageView_label_offsetbottom = 12;

		public static final int[] StickyListHeadersListView = { 16842879,
				16842965, 16842966, 16842967, 16842968, 16842969,
				16842974, 16842976, 16842987, 16843003, 16843004,
				16843006, 16843008, 16843009, 16843049, 16843050,
				16843051, 16843302, 16843457, 16843573, 16843685,
				2130772036, 2130772037 };

		public static final int StickyListHeadersListView_android_scrollbarStyle = 0;
		public static final int StickyListHeadersListView_android_padding = 1;
		public static final int StickyListHeadersListView_android_paddingLeft = 2;
		public static final int StickyListHeadersListView_android_paddingTop = 3;
		public static final int StickyListHeadersListView_android_paddingRight = 4;
		public static final int StickyListHeadersListView_android_paddingBottom = 5;
		public static final int StickyListHeadersListView_android_scrollbars = 6;
		public static final int StickyListHeadersListView_android_fadingEdgeLength = 7;
		public static final int StickyListHeadersListView_android_clipToPadding = 8;
		public static final int StickyListHeadersListView_android_listSelector = 9;
		public static final int StickyListHeadersListView_android_drawSelectorOnTop = 10;
		public static final int StickyListHeadersListView_android_scrollingCache = 11;
		public static final int StickyListHeadersListView_android_transcriptMode = 12;
		public static final int StickyListHeadersListView_android_cacheColorHint = 13;
		public static final int StickyListHeadersListView_android_divider = 14;
		public static final int StickyListHeadersListView_android_dividerHeight = 15;
		public static final int StickyListHeadersListView_android_choiceMode = 16;
		public static final int StickyListHeadersListView_android_fastScrollEnabled = 17;
		public static final int StickyListHeadersListView_android_overScrollMode = 18;
		public static final int StickyListHeadersListView_android_fastScrollAlwaysVisible = 19;
		public static final int StickyListHeadersListView_android_requiresFadingEdge = 20;
		public static final int StickyListHeadersListView_hasStickyHeaders = 21;
		public static final int StickyListHeadersListView_isDrawingListUnderStickyHeader = 22;

		public static final int[] SwipeListView = {
				2130772038, 2130772039,
				2130772040, 2130772041,
				2130772042,
				2130772043, 2130772044,
				2130772045, 2130772046,
				2130772047, 2130772048,
				2130772049 };

		public static final int SwipeListView_swipeOpenOnLongPress = 0;
		public static final int SwipeListView_swipeAnimationTime = 1;
		public static final int SwipeListView_swipeOffsetLeft = 2;
		public static final int SwipeListView_swipeOffsetRight = 3;
		public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
		public static final int SwipeListView_swipeFrontView = 5;
		public static final int SwipeListView_swipeBackView = 6;
		public static final int SwipeListView_swipeMode = 7;
		public static final int SwipeListView_swipeActionLeft = 8;
		public static final int SwipeListView_swipeActionRight = 9;
		public static final int SwipeListView_swipeDrawableChecked = 10;
		public static final int SwipeListView_swipeDrawableUnchecked = 11;

		public static final int[] Switch = {2130772050, 2130772051,
				2130772052, 2130772053, 2130772054,
				2130772055, 2130772056,
				2130772057 };

		public static final int Switch_thumb = 0;
		public static final int Switch_track = 1;
		public static final int Switch_textOn = 2;
		public static final int Switch_textOff = 3;
		public static final int Switch_thumbTextPadding = 4;
		public static final int Switch_showText = 5;
		public static final int Switch_switchTextColor = 6;
		public static final int Switch_switchTextSize = 7;

		public static final int[] WheelPicker = {
				2130772058,
				2130772059,
				2130772060,
				2130772061,
				2130772062,
				2130772063,
				2130772064,
				2130772065
		};

		public static final int WheelPicker_wheel_item_index = 0;
		public static final int WheelPicker_wheel_item_same_size = 1;
		public static final int WheelPicker_wheel_visible_item_count = 2;
		public static final int WheelPicker_wheel_item_space = 3;
		public static final int WheelPicker_wheel_text_size = 4;
		public static final int WheelPicker_wheel_text_color = 5;
		public static final int WheelPicker_wheel_line_color = 6;
		public static final int WheelPicker_wheel_line_width = 7;

		public static final int[] row_item_view = { 2130772066,
				2130772067, 2130772068, 2130772069,
				2130772070, 2130772071,
				2130772072, 2130772073,
				2130772074, 2130772075,
				2130772076, 2130772077 };

		public static final int row_item_view_drawableText_drawable = 0;
		public static final int row_item_view_drawableText_text = 1;
		public static final int row_item_view_drawableText_textColor = 2;
		public static final int row_item_view_drawableText_textSize = 3;
		public static final int row_item_view_drawableText_textDrawablePadding = 4;
		public static final int row_item_view_infoText_text = 5;
		public static final int row_item_view_infoText_textColor = 6;
		public static final int row_item_view_infoText_textSize = 7;
		public static final int row_item_view_infoText_background = 8;
		public static final int row_item_view_infoText_margin_top = 9;
		public static final int row_item_view_infoText_margin_bottom = 10;
		public static final int row_item_view_drawableText_margin_bottom = 11;

		public static final int[] vertical_wrapper = { 2130772078,
				2130772079 };

		public static final int vertical_wrapper_item_selected_color = 0;
		public static final int vertical_wrapper_item_no_selected_color = 1;
	}

	public static final class style {
		public static final int ActAnimationStyle = 0x7f0b0000;
		public static final int ActivityGuidBg = 0x7f0b0001;
		public static final int ActivityStyleBottomToTop = 0x7f0b0002;
		public static final int AnimationDownInTopOut = 0x7f0b0003;
		public static final int AnimationRightFade = 0x7f0b0004;

		public static final int AppBaseTheme = 0x7f0b0005;

		public static final int AppTheme = 0x7f0b0006;

		public static final int CustomerDialog = 0x7f0b0007;
		public static final int DropDownItemStyle = 0x7f0b0008;
		public static final int Switch = 0x7f0b0009;
		public static final int WxPayDialogStyle = 0x7f0b000a;
		public static final int activity_transprent_95 = 0x7f0b000b;
		public static final int arrow_right = 0x7f0b000c;
		public static final int big_orange_btn = 0x7f0b000d;
		public static final int big_red_btn = 0x7f0b000e;
		public static final int bottom_to_upStyle = 0x7f0b000f;
		public static final int category_city_choose_button = 0x7f0b0010;
		public static final int checkbox_42px = 0x7f0b0011;
		public static final int checkbox_52px = 0x7f0b0012;
		public static final int common_city_choose_button = 0x7f0b0013;
		public static final int common_dialog = 0x7f0b0014;
		public static final int common_edit_view = 0x7f0b0015;
		public static final int common_edit_view_align_right = 0x7f0b0016;
		public static final int common_grey_button = 0x7f0b0017;
		public static final int common_grey_edit_view = 0x7f0b0018;
		public static final int common_red_button = 0x7f0b0019;
		public static final int common_red_button_pop = 0x7f0b001a;
		public static final int common_red_text_and_corner_button = 0x7f0b001b;
		public static final int common_white_bg_black_text_corner_button = 0x7f0b001c;
		public static final int common_white_button = 0x7f0b001d;
		public static final int common_white_button_black_text = 0x7f0b001e;
		public static final int dialog = 0x7f0b001f;
		public static final int divider_horizontal = 0x7f0b0020;
		public static final int divider_horizontal2 = 0x7f0b0021;
		public static final int divider_horizontal3 = 0x7f0b0022;
		public static final int divider_horizontal4 = 0x7f0b0023;
		public static final int divider_horizontal5 = 0x7f0b0024;
		public static final int divider_horizontal6 = 0x7f0b0025;
		public static final int divider_horizontal8 = 0x7f0b0026;
		public static final int divider_horizontal_padding = 0x7f0b0027;
		public static final int divider_horizontal_padding_left = 0x7f0b0028;
		public static final int divider_vertical = 0x7f0b0029;
		public static final int divider_vertical2 = 0x7f0b002a;
		public static final int lotery_draw_message_dialog_window = 0x7f0b002b;
		public static final int lottery_draw_message_dialog = 0x7f0b002c;
		public static final int merchant_name_text_style = 0x7f0b002d;
		public static final int mine_thank_text_style = 0x7f0b002e;
		public static final int my_qr_code_dialog = 0x7f0b002f;
		public static final int red_white_grey_btn = 0x7f0b0030;
		public static final int red_white_grey_btn_advert = 0x7f0b0031;
		public static final int roomRatingBar = 0x7f0b0032;
		public static final int tip_dialog = 0x7f0b0033;
		public static final int wheelDialogWindowAnim = 0x7f0b0034;
		public static final int white_gray_btn = 0x7f0b0035;
		public static final int yellowRatingBar = 0x7f0b0036;
	}

	public static final class string {
		public static final int ActivityBankofTransfer_error = 0x7f0a0000;
		public static final int ActivityBankofTransfer_error2 = 0x7f0a0001;
		public static final int ActivityBankofTransfer_tip = 0x7f0a0002;
		public static final int ActivityPaymentResult_title1 = 0x7f0a0003;
		public static final int ActivityPaymentSelectMain_tip1 = 0x7f0a0004;
		public static final int ActivityPaymentSelectMain_tip2_2 = 0x7f0a0005;
		public static final int ActivityPaymentSelectMain_tip3 = 0x7f0a0006;
		public static final int ActivityReceiveAddrSelector_right = 0x7f0a0007;
		public static final int ActivityReceiveAddrSelector_tip = 0x7f0a0008;
		public static final int ActivityReceiveAddrSelector_title = 0x7f0a0009;
		public static final int CollectConsultActivity_tip6 = 0x7f0a000a;
		public static final int MerchantVipMainActivity_tip4 = 0x7f0a000b;
		public static final int MerchantVipMainActivity_tip5 = 0x7f0a000c;
		public static final int MessageCenterMainActivity_error = 0x7f0a000d;
		public static final int PaymentSelectMainActivity_tip = 0x7f0a000e;
		public static final int PaymentSelectMainActivity_tip1 = 0x7f0a000f;
		public static final int PaymentSelectMainActivity_tip2 = 0x7f0a0010;
		public static final int WatchAdvertDetailActivity_dialog_info3 = 0x7f0a0011;
		public static final int WatchAdvertDetailActivity_dialog_info4 = 0x7f0a0012;
		public static final int WatchAdvertDetailActivity_dialog_info7 = 0x7f0a0013;
		public static final int WatchAdvertDetailActivity_dialog_info8 = 0x7f0a0014;
		public static final int WatchAdvertDetailActivity_dialog_title = 0x7f0a0015;
		public static final int WatchAdvertDetailActivity_right_btn = 0x7f0a0016;
		public static final int WatchAdvertDetailActivity_score_add = 0x7f0a0017;
		public static final int WatchAdvertMainActivity_btn = 0x7f0a0018;
		public static final int WatchAdvertMainActivity_title = 0x7f0a0019;
		public static final int about_company = 0x7f0a001a;
		public static final int about_feedback = 0x7f0a001b;
		public static final int about_has_new_version = 0x7f0a001c;
		public static final int about_introduce = 0x7f0a001d;
		public static final int about_no_new_version = 0x7f0a001e;
		public static final int about_score = 0x7f0a001f;
		public static final int about_thx_tip = 0x7f0a0020;
		public static final int about_update = 0x7f0a0021;
		public static final int account = 0x7f0a0022;
		public static final int accurate_locating = 0x7f0a0023;
		public static final int activity_consult_tip10 = 0x7f0a0024;
		public static final int activity_consult_tip11 = 0x7f0a0025;
		public static final int activity_consult_tip2 = 0x7f0a0026;
		public static final int activity_consult_tip3 = 0x7f0a0027;
		public static final int activity_consult_tip4 = 0x7f0a0028;
		public static final int activity_consult_tip5 = 0x7f0a0029;
		public static final int activity_consult_tip6 = 0x7f0a002a;
		public static final int activity_consult_tip7 = 0x7f0a002b;
		public static final int activity_consult_tip8 = 0x7f0a002c;
		public static final int activity_consult_tip9 = 0x7f0a002d;
		public static final int activity_consume = 0x7f0a002e;
		public static final int activity_over_tip = 0x7f0a002f;
		public static final int activitypaymentresult_tip1 = 0x7f0a0030;
		public static final int activitypaymentresult_tip2 = 0x7f0a0031;
		public static final int activitypaymentresult_tip3 = 0x7f0a0032;
		public static final int activitypaymentresult_tip4 = 0x7f0a0033;
		public static final int activitypaymentresult_tip5 = 0x7f0a0034;
		public static final int activitypaymentselectmain_exchange_number = 0x7f0a0035;
		public static final int activitypaymentselectmain_step_one = 0x7f0a0036;
		public static final int activitypaymentselectmain_step_two = 0x7f0a0037;
		public static final int activitypaymentselectmain_tip10 = 0x7f0a0038;
		public static final int activitypaymentselectmain_tip11 = 0x7f0a0039;
		public static final int activitypaymentselectmain_tip12 = 0x7f0a003a;
		public static final int activitypaymentselectmain_tip13 = 0x7f0a003b;
		public static final int activitypaymentselectmain_tip14 = 0x7f0a003c;
		public static final int activitypaymentselectmain_tip15 = 0x7f0a003d;
		public static final int activitypaymentselectmain_tip16 = 0x7f0a003e;
		public static final int activitypaymentselectmain_tip17 = 0x7f0a003f;
		public static final int activitypaymentselectmain_tip18 = 0x7f0a0040;
		public static final int activitypaymentselectmain_tip19 = 0x7f0a0041;
		public static final int activitypaymentselectmain_tip20 = 0x7f0a0042;
		public static final int activitypaymentselectmain_tip21 = 0x7f0a0043;
		public static final int activitypaymentselectmain_tip22 = 0x7f0a0044;
		public static final int activitypaymentselectmain_tip23 = 0x7f0a0045;
		public static final int activitypaymentselectmain_tip24 = 0x7f0a0046;
		public static final int activitypaymentselectmain_tip25 = 0x7f0a0047;
		public static final int activitypaymentselectmain_tip26 = 0x7f0a0048;
		public static final int activitypaymentselectmain_tip27 = 0x7f0a0049;
		public static final int activitypaymentselectmain_tip28 = 0x7f0a004a;
		public static final int activitypaymentselectmain_tip29 = 0x7f0a004b;
		public static final int activitypaymentselectmain_tip30 = 0x7f0a004c;
		public static final int activitypaymentselectmain_tip31 = 0x7f0a004d;
		public static final int activitypaymentselectmain_tip32 = 0x7f0a004e;
		public static final int activitypaymentselectmain_tip33 = 0x7f0a004f;
		public static final int activitypaymentselectmain_tip34 = 0x7f0a0050;
		public static final int activitypaymentselectmain_tip35 = 0x7f0a0051;
		public static final int activitypaymentselectmain_tip36 = 0x7f0a0052;
		public static final int activitypaymentselectmain_tip37 = 0x7f0a0053;
		public static final int activitypaymentselectmain_tip38 = 0x7f0a0054;
		public static final int activitypaymentselectmain_tip39 = 0x7f0a0055;
		public static final int activitypaymentselectmain_tip4 = 0x7f0a0056;
		public static final int activitypaymentselectmain_tip43 = 0x7f0a0057;
		public static final int activitypaymentselectmain_tip44 = 0x7f0a0058;
		public static final int activitypaymentselectmain_tip45 = 0x7f0a0059;
		public static final int activitypaymentselectmain_tip46 = 0x7f0a005a;
		public static final int activitypaymentselectmain_tip47 = 0x7f0a005b;
		public static final int activitypaymentselectmain_tip48 = 0x7f0a005c;
		public static final int activitypaymentselectmain_tip49 = 0x7f0a005d;
		public static final int activitypaymentselectmain_tip5 = 0x7f0a005e;
		public static final int activitypaymentselectmain_tip50 = 0x7f0a005f;
		public static final int activitypaymentselectmain_tip51 = 0x7f0a0060;
		public static final int activitypaymentselectmain_tip6 = 0x7f0a0061;
		public static final int activitypaymentselectmain_tip7 = 0x7f0a0062;
		public static final int activitypaymentselectmain_tip8 = 0x7f0a0063;
		public static final int activitypaymentselectmain_tip9 = 0x7f0a0064;
		public static final int ad_city = 0x7f0a0065;
		public static final int ad_discovery = 0x7f0a0066;
		public static final int ad_look = 0x7f0a0067;
		public static final int ad_mine = 0x7f0a0068;
		public static final int add_area = 0x7f0a0069;
		public static final int add_balance = 0x7f0a006a;
		public static final int add_balance_fans = 0x7f0a006b;
		public static final int add_delivery_address = 0x7f0a006c;
		public static final int add_need_silver = 0x7f0a006d;
		public static final int add_throw_tip = 0x7f0a006e;
		public static final int advert = 0x7f0a006f;
		public static final int advert_add_setting = 0x7f0a0070;
		public static final int advert_buy_now = 0x7f0a0071;
		public static final int advert_collect = 0x7f0a0072;
		public static final int advert_has_exchange_goods = 0x7f0a0073;
		public static final int advert_put_count = 0x7f0a0074;

	}

}
