/*
 * Assigns the numeric tag IDs for login, registration, upgrade, binding, payment and
 * authentication steps, which Tag.create takes and Tag.toJson writes out as the ID string. Values
 * are unique here but not contiguous: TagCodes holds 19–40, 42, 49–52 and 55–58, and
 * PerformanceTag holds 201–230, so the three interfaces share one ID space without overlap.
 */
package com.baidu.platformsdk.analytics;

public interface AccountTag {
    /**
     * TagRecorder.recordInitTag passes the literal 1 to Tag.create rather than this name, so
     * changing this value would not change the init tag it records.
     */
    public static final int BD_SDK_INIT_RECORD = 1;//sdk第一次打开
    public static final int ENTER_LOING_PAGE = 2;//进入登陆界面
    public static final int PRESS_BUTTON_BAIDU_LOGIN = 3;//按登陆按钮
    public static final int PRESS_BUTTON_ENTER_91_LOGIN = 4;
    public static final int PRESS_BUTTON_ENTER_BRIDETRA_LOGIN = 5;//点击账号登陆进入登陆页按钮
    public static final int PRESS_BUTTON_QUICK_RESIGER = 6;//点击快速注册按钮
    public static final int PRESS_BUTTON_QUICK_PLAY = 7;//快速开始按钮
    public static final int PRESS_BUTTON_USER_NAME_RESIGER = 8;//按下用户名注册按钮
    public static final int PRESS_BUTTON_FIND_PASSWORD = 9;//点击找回密码
    public static final int PRESS_BUTTON_BRIDETRA_LOGIN = 10;
    public static final int PRESS_BUTTON_91_LOGIN = 11;
    public static final int ENTER_USER_UPGRADE_PAGE = 12;//进入用户升级页面
    public static final int PRESS_BUTTON_ONE_KEY_UPGRADE = 13;//一键升级
    public static final int ON_UPGRADE_SUCCESS = 14;//升级成功
    public static final int ON_UPGRADE_FAILD = 15;//升级失败
    public static final int ENTER_VISITOR_BIND_PAGE = 16;//进入游客绑定界面
    public static final int ON_VISITOR_BIND_SUCCESS = 17;//绑定游客账号成功
    public static final int ON_VISITOR_BIND_FAILD = 18;//绑定绑定游客账号失败
    /**
     * The jump from 18 to 43 skips values held by TagCodes; a new constant here must avoid those,
     * or two events become indistinguishable in the uploaded ID field.
     */
    public static final int PASS_LOGIN_FAILURE = 43;//用户名密码登录失败
    public static final int PASS_USERNAME_REGIST_FAILURE = 44;//用户名注册失败
    public static final int PASS_ONE_KEY_REGIST_FAILURE = 45;//一键注册失败
    public static final int USER_UPGRADE_LOGIN = 47;//UpgradeLoginFragment用户升级界面登录成功标记
    public static final int USER_UPGRADE_REGISTER = 48;//UpgradeRegisterFragment用户升级界面注册成功标记
    public static final int SYSTEM_CRASH = 54;//记录系统崩溃信息
    public static final int PHONE_REG_ENTER = 59;//点击手机注册进入手机注册页面标记id
    public static final int PHONE_REG_BTN_VERIFYCODE = 60;//点击获取验证码标记id
    public static final int PHONE_REG_BTN_REG = 61;//点击完成注册按钮标记id
    public static final int PHONE_REG_DIALOG = 62;//弹出注册成功确认框标记id
    public static final int PHONE_REG_DIALOG_CANCEL = 63;//注册成功确认框点击暂不登录按钮标记id
    public static final int PHONE_REG_DIALOG_LOGIN = 64;//注册成功确认框点击确定，并登录按钮标记id
    public static final int PHONE_REG_VALID = 65;//点击已存在账号，进入手机校验窗口标记id
    public static final int PHONE_REG_VALID_BTN_VERIFYCODE = 66;//手机登录校验页，点击获取验证码按钮标记id
    public static final int PHONE_REG_VALID_BTN_SUBMIT = 67;//手机登录校验页，点击提交按钮标记id
    public static final int PRESS_REGISTER_AGREEMENT = 68;//用户名注册，点击披露协议标记id
    public static final int AUTHENTICATE_VIEW_SHOW = 69;//实名认证 --实名认证界面显示埋点
    public static final int AUTHENTICATE_VIEW_SUBMIT = 70;//实名认证 --实名认证按钮埋点
    public static final int AUTHENTICATE_VIEW_URL = 71;//实名认证 --实名认证带href连接的文案
    public static final int CP_ONTAG_RECORDER = 72;//结构化系统日志
    /**
     * These payment IDs are ints sent through Tag, separate from the string names in PayEvents.
     */
    public static final int PAY_CLOSE_RECORDER = 75;//支付窗口被关闭埋点
    public static final int PAY_RETURN_RECORDER = 76;//支付结束返回游戏
    public static final int ONE_KEY_REGISTER_PHONE = 77;//一键注册注册手机号
    public static final int ONE_KEY_REGISTER_SUCCESS = 78;//一键注册成功
    public static final int WEIXIN_INSTALL_FLAG = 79;//微信安装标记
    public static final int AUTHENTICATION_RETURN_REFRESH = 80;//实名认证点返回刷新
    public static final int PRESS_REGISTER_RETURN_BUTTON = 81;//点击注册或者找回密码界面的左上方返回按钮上报
    public static final int PRESS_REGISTER_CLOSE_BUTTON = 82;//点击注册或者找回密码界面的右上方关闭按钮上报
    public static final int UPGRADE_CLOSE_BUTTON = 83;//点击升级界面的关闭按钮上报
    public static final int BD_PRESS_REGISTER_BUTTON = 87;//点击注册按钮上报
    public static final int UPGRADE_CHANGE_VER_BUTON = 88;//点击升级界面切换账号按钮上报
    public static final int BACK_BIND_VER_BUTTON = 89;//点击返回界面的普通注册按钮上报
    public static final int BACK_BIND_LOGIN_MAIL_BUTTON = 90;//点击返回界面的直接登录邮箱按钮上报
    public static final int BACK_BIND_REG_BUTTON = 91;//点击返回界面的立即注册按钮上报
    public static final int PRESS_BUTTON_BAIDU_CHANGE_VER = 92;//点击登录界面的切换账号按钮上报
    public static final int PRESS_BUTTON_BAIDU_HISTORY_INFO = 93;//点击登录界面的历史记录按钮上报
    public static final int PRESS_BUTTON_BAIDU_HISTORY_DEL = 94;//点击登录界面的删除历史账号按钮上报
    public static final int PRESS_BUTTON_BAIDU_RETURN_BTN = 95;//点击登录界面的返回按钮上报
    public static final int PRESS_BUTTON_BAIDU_CLOSE_BTN = 96;//点击登录界面的关闭按钮上报
    public static final int BDREG_CHANGE_VER_BUTON = 97;//点击注册界面的切换账号按钮上报
    /**
     * These successes pair by name with the failures 43, 44 and 45: 98 with 44 for username
     * registration, 99 with 45 for one-key registration, 100 with 43 for password login.
     */
    public static final int PASS_USERNAME_REGIST_SCUSS = 98;//用户名注册成功
    public static final int PASS_ONE_KEY_REGIST_SCUESS = 99;//一键注册成功
    public static final int PASS_LOGIN_SCUESS = 100;//用户名密码登录成功
    public static final int USER_REGISTER_PASS_FLAG = 101;//一键注册密码成功点击
    public static final int PHONE_REG_BTN_CLOSE = 102;//手机注册界面点击关闭按钮上报
}
