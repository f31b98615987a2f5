package com.quavetor.cloudapp.net;

/**
 * 接口返回code
 */
public class ResponseCode {

    //0 失败
    public static final int ERROR = 0;
    //1 成功
    public static final int SUCCESS = 1;
    //2 参数错误
    public static final int PARAM_ERROR = 2;
    //3 无数据
    public static final int NORECORD_ERROR = 3;
    //4 访问时间，服务器跟客户端时间相差5分钟
    public static final int APP_TIME_DIFFERENT = 4;
    //5 访问token错误
    public static final int APP_TOKEN_ERROR = 5;
    //6 访问token已经过期
    public static final int APP_TOKEN_TIMEOUT = 6;
    //7 客户UID错误
    public static final int APP_BASE_UID_ERROR = 7;
    //8 请求手机格式错误
    public static final int MOBILE_FORMAT_ERROR = 8;
    //9 需要重新登陆
    public static final int NEED_LOGOUT = 9;
    //10 用户不存在
    public static final int NOUSER = 10;
    //11 用户不可用
    public static final int USER_ISNOTENABLE = 11;
    //12 需要绑定手机，需要绑定手机，但是未进行登陆。
    public static final int NEED_BINDMOBILE = 12;
    //13 和绑定手机不一致，登录的时候，绑定手机和登录手机不一致，不可登录。
    public static final int NOTSAME_BINDMOBILE = 13;
    //14 重复绑定手机
    public static final int USER_REPEAT_BINDMOBILE = 14;
    //15 手机号未绑定，解绑操作，手机号未绑定
    public static final int MOBILE_NOTBIND = 15;
    //16 手机号已注册或绑定
    public static final int MOBILE_REPEATREGORBIND = 16;
    //17 同一号码发送短信过于频繁
    public static final int MOBILE_SMS_FREQUENT = 17;
    //18 同一IP发送短信过于频繁
    public static final int IP_SMS_FREQUENT = 18;
    //19 访问过快
    public static final int REQUEST_FREQUENT = 19;
    //20 同一号码当天发送短信已达5条
    public static final int TODAY_MOBILE_MAXSMS = 20;
    //21 同一当前IP当天发送短信已达10条
    public static final int TODAY_IP_MAXSMS = 21;
    //22 同一号码同月发送短信已达5条
    public static final int SMSERROR_MONTH_MAX = 22;
    //23 无此验证码
    public static final int NOSMSCODE = 23;
    //24 验证码已过期
    public static final int SMSERROR = 24;
    //25 同一号码验证超过5次
    public static final int SMSERROR_MAX = 25;
    //26 注册失败,重新注册
    public static final int REG_ERROR = 26;
    //27 密码需要8-16位，必须由字母、数字、特殊字符构成
    public static final int PASSWORD_FORMAT_ERROR = 27;
    //28 同一IP登录过于频繁（5次/10分钟）
    public static final int LOGIN_IP_ERROR_MANY = 28;
    //29 密码连续错误超过五次，连续错误5次，需要半个小时后或重置密码，冻结账号。
    public static final int LOGIN_PASSWORD_ERROR_MANY = 29;
    //30 登陆密码错误
    public static final int LOGIN_PASSWORD_ERROR = 30;
    //31 未设置第三方登录配置
    public static final int NOTSET_OPENLOGIN_CONFIG = 31;
    //32 QQ登陆，关联用户不存在，QQ Login but it return userid == 0 .
    public static final int QQ_LOGIN_NOUSER = 32;
    //33 获取登录QQ用户信息失败，GetUserInfo Error. it return INT = -1,
    public static final int QQ_LOGIN_ACCESSTOKEN_ERROR = 33;
    //34 获取QQ用户到Account表错误，SaveUserInfo to Account table error.it is returned INT = -2，
    public static final int QQ_LOGIN_SAVE_ERROR = 34;
    //35 获取WX用户到Account表错误
    public static final int WECHAT_LOGIN_SAVE_ERROR = 35;
    //36 获取微信用户授权码接口失败
    public static final int WECHAT_LOGIN_AUTHORCODE_ERROR = 36;
    //37 微信用户openId不存在
    public static final int WECHAT_LOGIN_NOUSER = 37;
    //38 获取微信用户基本信息接口失败
    public static final int WECHAT_LOGIN_NOTAUTH_USERINFO = 38;
    //39 绑定手机错误，绑定手机参数手机号错误，或者已有手机号。
    public static final int BINDMOBILE_ERROR = 39;
    //40 邮箱格式错误
    public static final int EMAIL_FORMAT_ERROR = 40;
    //41 邮箱已注册已存在
    public static final int EMAIL_REPEATREGORBIND = 41;
    //42 30秒内不能重复发送,邮件验证码发送频繁错误代码
    public static final int EMAIL_SEND_FREQUENT = 42;
    //43 同一IP发送邮件过于频繁
    public static final int IP_EMAILSEND_FREQUENT = 43;
    //44 同一邮箱当天发送邮件已达3条
    public static final int TODAY_EMAIL_MAXSEND = 44;
    //45 同一当前IP当天发送邮箱已达10条
    public static final int TODAY_IP_MAXEMAILSEND = 45;
    //46 同一邮箱同月发送邮件已达10条
    public static final int EMAILSENDERROR_MONTH_MAX = 46;
    //47 邮箱发送失败
    public static final int SENDEMAILERROR = 47;
    //48 无此邮箱验证码，用于注册或密码修改时验证
    public static final int NOEMAILCODE = 48;
    //49 邮箱验证码错误
    public static final int EMAILCODEERROR = 49;
    //50 同一邮箱验证超过5次
    public static final int EMAILCODEERROR_MAX = 50;
    //51 绑定邮箱错误
    public static final int BINDEMAIL_ERROR = 51;
    //52 修改用户密码错误（原始密码错误等）;
    public static final int UPDATE_USER_PWD_ERROR = 52;
    //53 昵称格式错误
    public static final int NICKNAME_FORMAT_ERROR = 53;
    //54 修改昵称失败
    public static final int UPDATE_USER_NICKNAME_ERROR = 54;
    //55 原始密码格式错误，用于原始密码修改的地方；
    public static final int OLDPASSWORD_FORMAT_ERROR = 55;
    //56 原始密码错误，用于原始密码修改的地方，不是当前登陆密码
    public static final int OLD_PASSWORD_ERROR = 56;
    //57 签到失败
    public static final int USERSIGN_ERROR = 57;
    //58 非VIP,无法签到
    public static final int USER_NOT_VIP = 58;
    //59 重复签到
    public static final int USERSIGN_REPEAT = 59;
    //60 邀请码错误
    public static final int INVITE_CODE_ERROR = 60;
    //61 暂无活动
    public static final int NO_ACTIVITYS = 61;
    //62 无效活动配置
    public static final int ACTIVITYS_CLOSED = 62;
    //63 活动未开始
    public static final int ACTIVITYS_NOTSTART = 63;
    //64 活动已结束
    public static final int ACTIVITYS_END = 64;
    //65 无效活动优惠券配置
    public static final int ACTIVITYS_NOT_SETCOUPON = 65;
    //66 已领取过优惠券
    public static final int USER_RECEIVECOUPON_REPEAT = 66;
    //67 没有足够优惠券可领取
    public static final int ACTIVITYS_HAS_NOCOUPON = 67;
    //68 领取失败，可重试
    public static final int USER_RECEIVECOUPON_ERROR = 68;
    //69 用户暂无优惠券
    public static final int NO_COUPON = 69;
    //70 优惠券已过期
    public static final int COUPON_END = 70;
    //71 暂无套餐
    public static final int NO_MEALS = 71;
    //72 无效套餐
    public static final int MEALS_CLOSED = 72;
    //73 订单金额是否大于优惠券面值金额
    public static final int PAY_ORDER_MONEY_ERROR = 73;
    //74 已经领取过免费试用机
    public static final int USER_HAS_FREEPHONE = 74;
    //75 无可领取的优惠券，防止并发领取优惠券后可用券小于0
    public static final int USER_NOT_RECIVECOUPON = 75;
    //76 优惠券已使用
    public static final int COUPON_USED = 76;
    //77 优惠券锁定，存在未完成的流程，等待完成
    public static final int COUPON_LOCKED = 77;
    //78 优惠券仅限购买订单使用
    public static final int COUPON_ONLY_BUYORDER = 78;
    //79 未达到优惠券使用面额
    public static final int COUPON_NOT_REACH_AMOUNT = 79;
    //80 未创建订单不允许使用优惠券
    public static final int CREATE_ORDER_ERROR = 80;
    //81 仅限一次免费
    public static final int USER_HAS_ONLY_ONE_FREE = 81;
    //82 订单不存在
    public static final int NO_ORDER = 82;
    //83 需要首次充值（钱包为空，非直接购买）
    public static final int NEED_FIRST_PAY = 83;
    //84 未检测到钱包余额
    public static final int PAY_MONEY_EMPTY = 84;
    //85 签名加密错误
    public static final int APP_SIGN_ERROR = 85;
    //86 获取微信支付订单失败，支付弹窗不触发
    public static final int WX_APP_PAY_GET_ERROR = 86;
    //87 订单已支付，但是实际支付金额错误
    public static final int PAY_NOTIFY_AMOUNT_ERROR = 87;
    //88 不存在云手机
    public static final int NO_CLOUDPHONE = 88;
    //89 订单金额不能为0
    public static final int ORDER_MONEY_NOT_EMPTY = 89;
    //90 云手机续费，云手机为空
    public static final int RENEW_PHONEID_EMPTY = 90;
    //91 云手机续费，套餐为空
    public static final int RENEW_LEVELID_EMPTY = 91;
    //92 续费手机和套餐不同级
    public static final int RENEW_BATCH_PHONE_NOTSAMELEVEID = 92;
    //93 批量续费套餐不同级
    public static final int RENEW_BATCH_NOTSAMELEVEID = 93;
    //94 手机正处于不允许升级的状态
    public static final int PHONE_CANNOT_UPGRADE_NEEDRENEW = 94;
    //95 手机已是最高级无需升级
    public static final int PHONE_CANNOT_UPGRADE_MAXLEVEL = 95;
    //96 升级云手机手机为空
    public static final int UPGRADE_PHONEID_EMPTY = 96;
    //97 该订单不能删除
    public static final int DEL_ORDER_FAIL = 97;
    //98 积分兑换失败，无可用规则
    public static final int NO_INTEGRAL_EXCHANGE_RULE = 98;
    //99 积分兑换失败，积分不一致
    public static final int INTEGRAL_EXCHANGE_INTEGRAL_NOTSAMGE = 99;
    //100 积分兑代金券失败，云手机规则内不存在
    public static final int PHONE_NOT_SUPPORT_EXCHANGE_INTEGRAL = 100;
    //101 积分兑代金券失败，用户积分不足
    public static final int USER_NOT_ENOUGH_INTEGRAL = 101;
    //102 使用邀请积分失败，积分不足
    public static final int USER_USE_INTEGRAL_ERROR = 102;
    //103 积分邀请失败，无可用规则
    public static final int NO_INVITE_EXCHANGE_RULE = 103;
    //104 积分邀请失败，该手机不允许积分邀请
    public static final int USER_INVITE_PHONE_ERROR = 104;
    //105 免费手机必须绑定手机号
    public static final int FREEPHONE_MUST_BIND_MOBILE = 105;
    //106 分组名已存在
    public static final int PHONE_GROUP_NAME_REPEAT = 106;
    //107 添加分组失败
    public static final int ADD_PHONEGROUP_ERROR = 107;
    //108 更新分组失败
    public static final int UPDATE_PHONEGROUP_ERROR = 108;
    //109 请创建分组
    public static final int NO_PHONE_GROUP = 109;
    //110 删除分组失败
    public static final int DEL_PHONEGROUP_ERROR = 110;
    //111 移动到分组的手机id为空
    public static final int MOVETOGROUP_PHONEID_EMPTY = 111;
    //112 请选择正确的分组
    public static final int MOVETO_PHONEGROUP_ERROR = 112;
    //113 用户受限
    public static final int USER_HAS_LIMIT = 113;
    //114 图片错误
    public static final int ERROR_IMAGE = 114;
    //115 QQ号已注册或绑定
    public static final int QQ_REPEATREGORBIND = 115;
    //116 微信号已注册或绑定
    public static final int WX_REPEATREGORBIND = 116;
    //117 请一分钟后重试
    public static final int DELAYSMSCODE = 117;
    //118 无手机等级信息
    public static final int PHONE_LEVELNO = 118;
    //119 仅限一次
    public static final int COUPON_ONLYONE = 119;
    //120 无待领取奖励
    public static final int NO_PRIZED = 120;
    //121 奖励已失效
    public static final int END_PRIZED = 121;
    //122 没有达成该里程碑不可领取
    public static final int NO_CURB = 122;

}
