package app.obdavex.core;

import com.zalnodex.obdavex.R;

/** View ids used by the screens; each one is an alias of the generated R.id constant. */
public final class ViewIds {
    private ViewIds() {}

    public static final int api_url = R.id.api_url;
    public static final int bt_search = R.id.bt_search;
    public static final int btn_add_program = R.id.btn_add_program;
    public static final int btn_appoint_phone = R.id.btn_appoint_phone;
    public static final int btn_black_phone = R.id.btn_black_phone;
    public static final int btn_copy_phone = R.id.btn_copy_phone;
    public static final int btn_get_phone = R.id.btn_get_phone;
    public static final int btn_recharge = R.id.btn_recharge;
    public static final int btn_register = R.id.btn_register;
    public static final int btn_release_phone = R.id.btn_release_phone;
    public static final int btn_replay = R.id.btn_replay;
    public static final int btn_send = R.id.btn_send;
    public static final int btn_show_more = R.id.btn_show_more;
    public static final int btn_sign_in = R.id.btn_sign_in;
    public static final int btn_submit = R.id.btn_submit;
    public static final int cb_agreement = R.id.cb_agreement;
    public static final int cb_auto_login = R.id.cb_auto_login;
    public static final int center_title = R.id.center_title;
    public static final int confirm_password = R.id.confirm_password;
    public static final int et_amount = R.id.et_amount;
    public static final int et_confirm_password = R.id.et_confirm_password;
    public static final int et_content = R.id.et_content;
    public static final int et_count = R.id.et_count;
    public static final int et_dx_port = R.id.et_dx_port;
    public static final int et_invite_code = R.id.et_invite_code;
    public static final int et_lt_port = R.id.et_lt_port;
    public static final int et_lxr = R.id.et_lxr;
    public static final int et_mail = R.id.et_mail;
    public static final int et_message = R.id.et_message;
    public static final int et_name = R.id.et_name;
    public static final int et_password = R.id.et_password;
    public static final int et_phone = R.id.et_phone;
    public static final int et_qq = R.id.et_qq;
    public static final int et_receive_content = R.id.et_receive_content;
    public static final int et_receive_port = R.id.et_receive_port;
    public static final int et_remark = R.id.et_remark;
    public static final int et_search = R.id.et_search;
    public static final int et_send_content = R.id.et_send_content;
    public static final int et_type = R.id.et_type;
    public static final int et_url = R.id.et_url;
    public static final int et_username = R.id.et_username;
    public static final int et_wechat = R.id.et_wechat;
    public static final int et_yd_port = R.id.et_yd_port;
    public static final int et_zfb_account = R.id.et_zfb_account;
    public static final int et_zfb_name = R.id.et_zfb_name;
    public static final int frame_container = R.id.frame_container;
    public static final int icon_left = R.id.icon_left;
    public static final int input = R.id.input;
    public static final int invite_list = R.id.invite_list;
    public static final int list = R.id.list;
    public static final int logout_layout = R.id.logout_layout;
    public static final int message = R.id.message;
    public static final int more_info_layout = R.id.more_info_layout;
    public static final int navigation = R.id.navigation;
    public static final int old_password = R.id.old_password;
    public static final int password = R.id.password;
    public static final int pay_url = R.id.pay_url;
    public static final int program_list = R.id.program_list;
    public static final int register_layout = R.id.register_layout;
    public static final int sp_card = R.id.sp_card;
    public static final int sp_city = R.id.sp_city;
    public static final int sp_program = R.id.sp_program;
    public static final int sp_province = R.id.sp_province;
    public static final int sp_rhm = R.id.sp_rhm;
    public static final int sp_type = R.id.sp_type;
    public static final int sp_yewu = R.id.sp_yewu;
    public static final int tv_agreement = R.id.tv_agreement;
    public static final int tv_type = R.id.tv_type;
    public static final int tv_version = R.id.tv_version;
    public static final int type_layout = R.id.type_layout;
    public static final int update_password_layout = R.id.update_password_layout;

}
