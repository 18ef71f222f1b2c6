/*
 * Adapts the Shanyan one-key login SDK to the SytaRexSupplier contract and turns each SDK callback
 * code into a result code for the library's own listeners and ErrorReporter. The expected order of
 * calls is init, then optionally prefetchNumber, then openLoginPage, then authorize. init's
 * asynchronous callback records initSuccess, openLoginPage registers a themed auth-page config,
 * and authorize refuses to open the page until init has succeeded. The page look is picked from
 * PlatformConfig's app type among three builders. The Rocket and Lunar builders also install an
 * SDK action listener that keeps privacyChecked in step with the agreement checkbox, and their
 * other-way buttons check that flag. loginListener is stored by authorize and read by the page,
 * login and custom-button callbacks.
 */
package cn.melberix.android.sytarex.supplier;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melberix.android.sytarex.SytaRexManager;
import cn.melberix.android.sytarex.listener.AccountLoginListener;
import cn.melberix.android.sytarex.listener.ErrorListener;
import cn.melberix.android.sytarex.listener.ResultListener;
import cn.melberix.android.sytarex.log.Logger;
import cn.melberix.android.sytarex.util.DisplayUtil;
import cn.melberix.android.sytarex.util.ErrorReporter;
import cn.melberix.android.sytarex.util.LogoUtil;

import cn.melberix.android.account.MelbeRixAccount;
import cn.melberix.android.account.R;
import cn.melberix.android.account.util.PlatformConfig;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShanyanLoginSupplier extends SytaRexSupplier {
    /**
     * Null until authorize is first called, and each use below is null-checked.
     */
    private AccountLoginListener loginListener = null;

    /**
     * Stored by init so the asynchronous init callback can report to it. It may be null, and then
     * the outcome is only logged (and reported on failure).
     */
    private ErrorListener errorListener;
    // 监听SDK返回的初始化信息
    private InitListener initListener = new InitListener() {
        // 获取SDK接口异步返回的code以及result信息
        @Override
        public void getInitStatus(int code, String result) {
            // int状态码，以及随之返回的String文本结果
            if (code == 1022) {
                // Only SDK code 1022 counts as success here: initSuccess becomes true and the
                // listener gets 10000 with the raw SDK code and text. Any other code clears the
                // flag, sends 10001 and also goes to ErrorReporter. authorize reads this flag
                // later.
                setInitSuccess(true);
                if (errorListener != null) {
                    errorListener.onResult("SHANYAN", 10000, code, result);
                }
                Logger.getInstance().log("闪验初始化成功，闪验返回code：" + code + "，result：" + result);
            } else {
                setInitSuccess(false);
                if (errorListener != null) {
                    errorListener.onResult("SHANYAN", 10001, code, result);
                }
                Logger.getInstance().log("闪验初始化失败，闪验返回code：" + code + "，result：" + result);
                ErrorReporter.report(10001, code, result);
            }
        }
    };


    /**
     * Set only by the constructor and checked by init, which throws before touching the SDK if it
     * is null or empty.
     */
    private String appId;

    public ShanyanLoginSupplier(String appId) {
        this.appId = appId;
    }

    // 是否勾选协议
    boolean privacyChecked = false;


    @Override
    public void dismissAuthPage() {
        // Closes the SDK auth activity. The failure paths and the Rocket/Lunar other-way buttons
        // call it so the page does not stay open after a result has been reported.
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().finishAuthActivity();
    }

    @Override
    public void openLoginPage(Context context, String appId, LinkedHashMap<String, String> urlMaps){
        // 使用板式效果
        String curAppType = PlatformConfig.getOnekeyAppType();
        // Exactly one builder runs, chosen by exact string match of the configured app type
        // against the Rocket and Lunar type names. Any other value, including an unknown type,
        // gets the default layout.
        ShanYanUIConfig model;
        if (curAppType.equals(MelbeRixAccount.AppType.APP_ROCKET.name)) {
            model = buildRocketUi(context, appId, urlMaps);
        } else if (curAppType.equals(MelbeRixAccount.AppType.APP_LUNAR.name)) {
            model = buildLunarUi(context, appId, urlMaps);
        } else {
            model = buildDefaultUi(context, appId, urlMaps); // 默认UI
        }
        // This only hands the config to the SDK singleton, with the same object for both
        // arguments. The page itself is opened later by authorize through openLoginAuth.
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().setAuthThemeConfig(model, model);

    }


    @Override
    public void prefetchNumber(Context context, final ResultListener resultListener) {
        Logger.getInstance().log("闪验正在进行预取号！");
        // The SDK call returns at once, so prefetchSuccess is only meaningful after the callback
        // below has run.
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            /**
             * 获取接口异步返回的code以及result信息
             */
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                // Code 1022 sets prefetchSuccess and sends 11000 to resultListener. Any other code
                // clears the flag, sends 11001 and goes to ErrorReporter. resultListener may be
                // null.
                if (code == 1022) {
                    if (resultListener != null)
                        resultListener.onResult("SHANYAN", 11000, code, result);
                    setPrefetchSuccess(true);
                    Logger.getInstance().log("闪验预取号成功，code：" + code + "，result：" + result);
                } else {
                    if (resultListener != null)
                        resultListener.onResult("SHANYAN", 11001, code, result);
                    setPrefetchSuccess(false);
                    Logger.getInstance().log("闪验预取号失败，code：" + code + "，result：" + result);
                    ErrorReporter.report(11001, code, result);
                }
            }
        });

    }

    @Override
    public void init(Context context, ErrorListener listener) {
        // The listener is saved before the SDK call because the outcome arrives later through
        // initListener.
        errorListener = listener;
        Logger.getInstance().log("闪验正在进行初始化！");
        // TextUtils.isEmpty treats null and "" alike, so a missing appId fails fast with an
        // unchecked exception instead of going through the ErrorListener.
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("闪验初始化需要 appId，请在ShanyanWrap的构造函数中传入正确的信息");
        }
        // 开启调试模式
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().setDebug(true);
        // This call is asynchronous. initSuccess keeps its previous value (false on a fresh
        // instance) until initListener.getInitStatus fires.
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().init(context, appId, initListener);
    }

    @Override
    public void authorize(Context context, AccountLoginListener listener) {
        // This overwrites any earlier listener, so callbacks still pending from a previous page
        // now report to this one.
        loginListener = listener;
        // If init has not reported success, including while its callback is still pending, the
        // page is not opened. The listener gets the manager's init error code with SDK code -1 and
        // empty text, plus onAuthPageResult(false, false).
        if (!isInitSuccess()) {
            if (loginListener != null) {
                loginListener.onFailure("SHANYAN", SytaRexManager.getInstance().getInitErrorCode(), -1, "");
                loginListener.onAuthPageResult(false, false);
            }
            return;
        }
        // Two callbacks follow. The first tells whether the page opened, and the second delivers
        // the login outcome after the user acts on the page.
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            /**
             *  获取拉起授权页异步回调
             * @param code   返回码
             * @param result 返回码对应信息
             */
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // Code 1000 means the page is up, and only onAuthPageResult(false, true) is sent.
                // Any other code reports 12001 and closes the page. It also goes to ErrorReporter
                // unless it is 1011, the code the login callback below logs as a user cancel.
                if (code == 1000) {
                    Logger.getInstance().log("闪验授权页面拉取成功，code：" + code + "，result：" + result);
                    if (loginListener != null)
                        loginListener.onAuthPageResult(false, true);
                } else {
                    Logger.getInstance().log("闪验授权页面拉取失败，code：" + code + "，result：" + result);
                    if (loginListener != null) {
                        loginListener.onFailure("SHANYAN", 12001, code, result);
                        loginListener.onAuthPageResult(false, false);
                    }
                    if (code != 1011) {
                        ErrorReporter.report(12001, code, result);
                    }
                    dismissAuthPage();
                }
            }
        }, new OneKeyLoginListener() {
            /**
             *  一个登陆的回调
             * @param code   返回码
             * @param result 成功时/code=1000时，为json字符串，其他code时为String文本,返回码对应失败原因信息
             */
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // On 1000 the result is JSON, and its "token" string goes to onSuccess together
                // with the Shanyan app id read from PlatformConfig, not the appId field. For
                // example {"token":"abc"} yields token abc. A body with no token throws
                // JSONException and lands in the 13003 branch.
                if (code == 1000) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // 获取token
                        String token = jsonObject.getString("token");
                        Logger.getInstance().log("闪验授权成功，code：" + code);
                        if (loginListener != null)
                            loginListener.onSuccess("SHANYAN", PlatformConfig.getOnekeyShanyanAppId(), token, code, result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Logger.getInstance().log("闪验授权成功，但是json解析失败~");
                        if (loginListener != null) {
                            // A parse failure becomes 13003 with the localized generic message
                            // instead of the raw body. The raw body goes only to ErrorReporter,
                            // and then the page is closed.
                            loginListener.onFailure("SHANYAN", 13003, code, context.getResources().getString(R.string.str_one_key_login_fail));
                            loginListener.onAuthPageResult(false, false);
                        }
                        ErrorReporter.report(13003, code, result);
                        dismissAuthPage();
                    }
                } else if (code == 1011) {
                    // 1011 is treated as a user cancel: the listener gets 14000 with the raw text.
                    // This branch sends no onAuthPageResult, makes no ErrorReporter call and does
                    // not call dismissAuthPage.
                    Logger.getInstance().log("闪验授权失败，用户主动取消授权，code：" + code + "，message：" + result);
                    if (loginListener != null)
                        loginListener.onFailure("SHANYAN", 14000, code, result);
                } else {
                    // Every other code reports 13001 with the localized message, sends the raw
                    // result to ErrorReporter and closes the page.
                    Logger.getInstance().log("闪验授权失败，code：" + code + "，message：" + result);
                    if (loginListener != null) {
                        loginListener.onFailure("SHANYAN", 13001, code, context.getResources().getString(R.string.str_one_key_login_fail));
                        loginListener.onAuthPageResult(false, false);
                    }
                    ErrorReporter.report(13001, code, result);
                    dismissAuthPage();
                }
            }
        });
    }

    @Override
    public void setDebugMode(boolean enable) {
        Logger.getInstance().log("闪验正在设置调试模式！");
        // init always calls setDebug(true), so a value set here before init is replaced when init
        // runs.
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().setDebug(enable);
    }

    @Override
    public void reset() {

    }

    @Override
    public String getSupplierName() {
        return "创蓝闪验一键登录";
    }

    /************************************************************************************************
     *-------------------------------------------- 配置授权信息 --------------------------------------
     *************************************************************************************************/
    // ------------------------------ 默认都用此UI -------------------------------------
    private ShanYanUIConfig buildDefaultUi(Context context, String name, LinkedHashMap<String, String> urlMaps) {
        // The default layout places everything relative to codeTop, which is derived from screen
        // height, so the block stays vertically centered on any screen. Offsets are the SDK's dp
        // values.
        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder();
        /**协议弹窗页面设置*/
        builder.setStatusBarColor(Color.WHITE)//协议弹窗底部周围背景颜色,设置宽度的控件在三方协议页面都试用。
                .setLightColor(false)//关闭协议弹窗页面底部运营商标志控件
                .setStatusBarHidden(false); // 关闭协议弹窗页面底部自定义控件
        /**导航栏的设置*/
        builder.setNavReturnImgPath(context.getResources().getDrawable(R.mipmap.icon_one_key_close))//授权页返回按钮的自定义图片
                .setNavText("")// 授权页导航栏标题
                .setNavReturnBtnOffsetX(10);  // 授权页导航栏返回按钮左右偏移量
        /**logo区设置*/
        builder.setLogoHidden(true);//授权页logo是否隐藏
        /**手机号栏的设置*/
        int codeTop = DisplayUtil.px2dp(context, (DisplayUtil.getScreenHeight(context) - DisplayUtil.dp2px(context, 189 + 226)) / 2);

        // codeTop centers a 415 dp block (189 + 226). For example, on a 2400 px screen where
        // dp2px(415) is 1245, the top is (2400 - 1245) / 2 = 577 px by integer division, converted
        // back to dp. The slogan, button, other-way view and privacy bar then sit at +55, +119,
        // +189 and +249 from codeTop.
        builder.setNumberColor(Color.parseColor("#1B1F23")) // 授权页本机号码字体颜色
                .setNumberSize(36) // 授权页本机号码字体大小
                .setNumFieldOffsetY(codeTop);  // 授权页本机号码距离导航栏下边缘间距
        /**手机号下面的标语的设置*/
        builder.setSloganTextColor(Color.parseColor("#ABB2BA")) // 授权页slogan字体颜色
                .setSloganTextSize(13) // 授权页slogan字体大小
                .setSloganOffsetY(codeTop + 55);  // 授权页slogan距离导航栏底部间距
        /**登录按钮的设置*/
        int logBtnWidth = DisplayUtil.px2dp(context, DisplayUtil.getScreenWidth(context)) - 20;
        // With codeTop at 192, the button sits at 311, the other-way view's top margin is
        // dp2px(381) and the privacy bar offset is 441.
        int loginBottom = codeTop + 119;
        // The button width is the screen width in dp minus 20, e.g. 340 on a 360 dp screen.
        builder.setLogBtnTextBold(true) // 登录按钮的自定义
                .setLogBtnHeight(64)//登录按钮的高度
                .setLogBtnOffsetY(loginBottom) // 登录按钮的下边距
                .setLogBtnTextSize(17) // 登录按钮的字体大小
                .setLogBtnImgPath(context.getResources().getDrawable(R.mipmap.icon_one_key_login_btn))// 登录按钮的背景的自定义
                .setLogBtnWidth(logBtnWidth);// 登录按钮的宽度
        /**切换其他方式按钮的设置*/
        int otherWidth = DisplayUtil.getScreenWidth(context) - DisplayUtil.dp2px(context, 32);

        // The width is screen pixels minus 32 dp worth of pixels, while height and top margin are
        // converted from dp. The view is centered horizontally below the login button.
        TextView otherView = new TextView(context);
        otherView.setText(context.getString(R.string.str_one_key_login_other_way));
        otherView.setTextColor(Color.parseColor("#F11900"));
        otherView.setGravity(Gravity.CENTER);
        otherView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        otherView.setBackgroundResource(R.mipmap.icon_one_key_other_btn);
        RelativeLayout.LayoutParams otherParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        otherParams.width = otherWidth;
        otherParams.height = DisplayUtil.dp2px(context, 44);
        otherParams.setMargins(0, DisplayUtil.dp2px(context, loginBottom + 70), 0, 0);
        otherParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherView.setLayoutParams(otherParams);

        /**协议相关设置*/
        builder.setCheckBoxHidden(true)//授权页协议是否选中
                .setPrivacyState(true)//协议栏是否垂直居中
                .setPrivacyOffsetY(loginBottom + 130)//协议栏底部距离屏幕下边缘的间距
                .setAppPrivacyColor(Color.parseColor("#ABB2BA"),//协议文字未点击时的字体颜色
                        Color.parseColor("#5B85DF"))//协议文字点击后的字体颜色
                .setPrivacyText(context.getString(R.string.str_shanyan_privacy_tips), ",", ",", ",", "");//自定义协议的内容 自定义协议第一个数组关联 自定义协议第一个url，以此类推

        // 获取协议信息
        if (urlMaps != null && urlMaps.size() > 0) {
            // Entries go by LinkedHashMap insertion order into the SDK's first, second and third
            // agreement slots, with the key as name and the value as URL. A fourth entry or later
            // is counted but ignored. A null or empty map leaves the slots unset and skips the 30
            // X offset.
            int index = 0;
            for (Map.Entry<String, String> entry : urlMaps.entrySet()) {
                if (index == 0) {
                    builder.setAppPrivacyOne(entry.getKey(), entry.getValue());
                } else if (index == 1) {
                    builder.setAppPrivacyTwo(entry.getKey(), entry.getValue());
                } else if (index == 2) {
                    builder.setAppPrivacyThree(entry.getKey(), entry.getValue());
                }
                index++;
            }
            builder.setPrivacyOffsetX(30);
        }
        /**在授权页面中添加一波自定义的控件**/
        // 切换其它方式的控件
        builder.addCustomView(otherView, true, false, new ShanYanCustomInterface() {
            @Override
            public void onClick(Context context, View view) {
                // Reports 14001 with SDK code -1. Unlike the Rocket and Lunar buttons, it does not
                // check privacyChecked and does not call dismissAuthPage itself.
                Logger.getInstance().log("闪验授权失败，用户点击了其他登录方式");
                if (loginListener != null){
                    loginListener.onFailure("SHANYAN", 14001, -1, "");
                }
            }
        });
        return builder.build();
    }

    /**
     * The Rocket layout uses fixed dp positions instead of screen-relative ones. It shows the
     * agreement checkbox and gates its other-way button on privacyChecked.
     */
    private ShanYanUIConfig buildRocketUi(Context context, String name, LinkedHashMap<String, String> urlMaps) {
        // 是否勾选协议
        privacyChecked = false;
        // privacyChecked is reset before building so a value left from an earlier page does not
        // let the other-way button through before the action listener reports the new state.
        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder();
        builder.setAuthBGImgPath(context.getResources().getDrawable(R.mipmap.icon_one_key_login_rocket_top));
        // The close button below is 32 by 32, and its X offset is the screen width in dp minus 52,
        // e.g. 308 on a 360 dp screen.
        builder.setStatusBarColor(Color.WHITE)//协议弹窗底部周围背景颜色,设置宽度的控件在三方协议页面都试用。
                .setLightColor(true)
                .setStatusBarHidden(false); // 关闭协议弹窗页面底部自定义控件
        /**导航栏的设置*/
        builder.setNavReturnImgPath(context.getResources().getDrawable(R.mipmap.icon_one_key_login_close_rocket))//授权页返回按钮的自定义图片
                .setNavText("")// 授权页导航栏标题
                .setNavReturnBtnWidth(32).setNavReturnBtnHeight(32)
                .setNavReturnBtnOffsetX(DisplayUtil.px2dp(context, DisplayUtil.getScreenWidth(context)) - 52)
                .setNavReturnBtnOffsetY(14);
        /**logo区设置*/
        builder.setLogoHidden(true);//授权页logo是否隐藏
        builder.setLogoImgPath(LogoUtil.getLogo(context));
        builder.setLogoWidth(77);
        builder.setLogoHeight(77);
        builder.setLogoOffsetY(94);
        /**手机号栏的设置*/
        int codeTop = 192;
        // Fixed dp positions: number at 192, slogan at 242, button at 301, other-way top margin
        // dp2px(365) and privacy bar at 433.
        builder.setNumberColor(Color.parseColor("#3F3C3C")) // 授权页本机号码字体颜色
                .setNumberSize(32) // 授权页本机号码字体大小
                .setNumberBold(true)
                .setNumFieldOffsetY(codeTop);  // 授权页本机号码距离导航栏下边缘间距
        /**手机号下面的标语的设置*/
        builder.setSloganTextColor(Color.parseColor("#A7A9B0")) // 授权页slogan字体颜色
                .setSloganTextSize(13) // 授权页slogan字体大小
                .setSloganOffsetY(codeTop + 50);  // 授权页slogan距离导航栏底部间距
        /**登录按钮的设置*/
        int logBtnWidth = DisplayUtil.px2dp(context, DisplayUtil.getScreenWidth(context)) - 64;
        // The button width is screen dp minus 64. The other-way view uses the same 64 dp inset in
        // pixels, so both come out about equally wide.
        int loginBottom = 301;
        builder.setLogBtnTextBold(true) // 登录按钮的自定义
                .setLogBtnHeight(52)//登录按钮的高度
                .setLogBtnOffsetY(loginBottom) // 登录按钮的下边距
                .setLogBtnTextColor(Color.parseColor("#865528"))
                .setLogBtnTextSize(18) // 登录按钮的字体大小
                .setLogBtnImgPath(context.getResources().getDrawable(R.drawable.icon_one_key_login_btn_rocket))
                .setLogBtnWidth(logBtnWidth);// 登录按钮的宽度
        /**切换其他方式按钮的设置*/
        int otherWidth = DisplayUtil.getScreenWidth(context) - DisplayUtil.dp2px(context, 64);

        // Its 52 dp height matches the login button, and its top margin is 64 dp below the
        // button's offset.
        TextView otherView = new TextView(context);
        otherView.setText(context.getString(R.string.str_one_key_login_other_way_rocket));
        otherView.setTextColor(Color.parseColor("#A7A9B0"));
        otherView.setGravity(Gravity.CENTER);
        otherView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        otherView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        otherView.setBackgroundResource(R.drawable.icon_one_key_other_btn_rocket);
        RelativeLayout.LayoutParams otherParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        otherParams.width = otherWidth;
        otherParams.height = DisplayUtil.dp2px(context, 52);
        otherParams.setMargins(0, DisplayUtil.dp2px(context, loginBottom + 64), 0, 0);
        otherParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherView.setLayoutParams(otherParams);

        /**协议相关设置*/
        builder.setCheckBoxHidden(false)//授权页协议是否选中
                .setPrivacyState(true)//协议栏是否垂直居中
                .setPrivacyOffsetY(433)//协议栏底部距离屏幕下边缘的间距
                .setPrivacyTextBold(true)
                .setPrivacyTextSize(13)//协议多选框的宽高
                .setcheckBoxOffsetXY(1,3)
                .setPrivacyState(false)
                .setCheckBoxMargin(22, 22,0, 22) //微调协议文字与协议框的间距
                .setPrivacyGravityHorizontalCenter(true)
                .setUncheckedImgPath(context.getResources().getDrawable(R.mipmap.icon_one_key_privacy_unselect))
                .setCheckedImgPath(context.getResources().getDrawable(R.mipmap.icon_one_key_privacy_select))
                .setAppPrivacyColor(Color.parseColor("#A7A9B0"), Color.parseColor("#FFAF58"))//协议文字未点击时和点击后的字体颜色
                .setPrivacyText(context.getString(R.string.str_shanyan_privacy_tips), "", "", "", "");//自定义协议的内容 自定义协议第一个数组关联 自定义协议第一个url，以此类推

        // Same three-slot agreement mapping as the default layout.
        if (urlMaps != null && urlMaps.size() > 0) {
            int index = 0;
            for (Map.Entry<String, String> entry : urlMaps.entrySet()) {
                if (index == 0) {
                    builder.setAppPrivacyOne(entry.getKey(), entry.getValue());
                } else if (index == 1) {
                    builder.setAppPrivacyTwo(entry.getKey(), entry.getValue());
                } else if (index == 2) {
                    builder.setAppPrivacyThree(entry.getKey(), entry.getValue());
                }
                index++;
            }
            builder.setPrivacyOffsetX(30);
        }
        // 隐私协议toast
        Toast toast = new Toast(context);
        // The toast is placed 84 dp from the top. It is handed to the SDK as its privacy toast and
        // is also shown directly by the other-way handler below.
        toast.setView(View.inflate(context, R.layout.one_key_toast_layout, null));
        toast.setGravity(Gravity.TOP, 0, DisplayUtil.dp2px(context, 84));
        builder.setPrivacyCustomToast(toast);

        // A footer line pinned 48 dp above the bottom edge. Its click handler is empty, so taps on
        // it do nothing.
        TextView bottomTipsView = new TextView(context);
        bottomTipsView.setText(context.getString(R.string.str_one_key_login_bottom_tips));
        bottomTipsView.setTextColor(Color.parseColor("#D5D9FD"));
        bottomTipsView.setGravity(Gravity.CENTER);
        bottomTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        bottomTipsView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomParams.setMargins(0, 0, 0, DisplayUtil.dp2px(context, 48));
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomTipsView.setLayoutParams(bottomParams);

        builder.addCustomView(bottomTipsView, false, false, new ShanYanCustomInterface() {
            @Override
            public void onClick(Context context, View view) {

            }
        }).addCustomView(otherView, false, false, new ShanYanCustomInterface() {
            @Override
            public void onClick(Context context, View view) {
                // 未勾选协议时只提示
                if (!privacyChecked) {
                    // With the box unchecked, a tap only shows the toast. Once it is checked, the
                    // tap reports 14001 and closes the page itself.
                    toast.show();
                    return;
                }
                Logger.getInstance().log("闪验授权失败，用户点击了其他登录方式");
                if (loginListener != null){
                    loginListener.onFailure("SHANYAN", 14001, -1, "");
                }
                dismissAuthPage();
            }
        });
        // The listener is registered on the SDK singleton, so the one from the most recently built
        // layout is in effect. Only request code 2 changes privacyChecked: result 1 sets it true
        // and any other result sets it false.
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().setActionListener(new com.chuanglan.shanyan_sdk.listener.ActionListener() {
            @Override
            public void ActionListn(int requestCode, int result, String data) {
                if (requestCode == 2) {
                    privacyChecked = result == 1 ? true : false;
                }
            }
        });
        builder.setVirtualKeyTransparent(true);

        return builder.build();
    }

    /**
     * The Lunar layout combines the screen-centered codeTop of the default layout with the
     * checkbox and privacy-gated other-way button of the Rocket layout.
     */
    private ShanYanUIConfig buildLunarUi(Context context, String name, LinkedHashMap<String, String> urlMaps) {
        // 是否勾选协议
        privacyChecked = false;
        // The flag is reset for the same reason as in the Rocket layout.
        ShanYanUIConfig.Builder builder = new ShanYanUIConfig.Builder();
        builder.setAuthBGImgPath(context.getResources().getDrawable(R.mipmap.icon_one_key_login_lunar_top));
        builder.setStatusBarColor(Color.TRANSPARENT)//协议弹窗底部周围背景颜色,设置宽度的控件在三方协议页面都试用。
                .setLightColor(true)
                .setStatusBarHidden(false); // 关闭协议弹窗页面底部自定义控件

        /**导航栏的设置*/
        builder.setNavReturnImgPath(context.getResources().getDrawable(R.mipmap.icon_one_key_lunar_close))//授权页返回按钮的自定义图片
                .setNavText("")// 授权页导航栏标题
                .setNavReturnBtnOffsetX(DisplayUtil.px2dp(context, 32))
                .setNavReturnBtnOffsetY(-DisplayUtil.px2dp(context, 5));  // 授权页导航栏返回按钮左右偏移量
        builder.setAuthNavHidden(false);

        /**手机号栏的设置*/
        int codeTop = DisplayUtil.px2dp(context, (DisplayUtil.getScreenHeight(context) - DisplayUtil.dp2px(context, 189 + 226)) / 2);
        /**logo区设置*/
        builder.setLogoHidden(true);//授权页logo是否隐藏
        // Positions relative to codeTop: number +20, slogan +65, button +109, other-way margin
        // +163, privacy bar +231. With codeTop at 192 these are 212, 257, 301, dp2px(355) and 423.
        builder.setNumberColor(Color.parseColor("#FF0D002C")) // 授权页本机号码字体颜色
                .setNumberSize(28) // 授权页本机号码字体大小
                .setNumberBold(true)
                .setNumFieldOffsetY(codeTop + 20);  // 授权页本机号码距离导航栏下边缘间距
        /**手机号下面的标语的设置*/
        builder.setSloganTextColor(Color.parseColor("#FFC3BFCB")) // 授权页slogan字体颜色
                .setSloganTextSize(12) // 授权页slogan字体大小
                .setSloganOffsetY(codeTop + 65);  // 授权页slogan距离导航栏底部间距
        /**登录按钮的设置*/
        int logBtnWidth = DisplayUtil.px2dp(context, DisplayUtil.getScreenWidth(context)) - 64;
        int loginBottom = codeTop + 109;
        builder.setLogBtnTextBold(true) // 登录按钮的自定义
                .setLogBtnHeight(56)//登录按钮的高度
                .setLogBtnOffsetY(loginBottom) // 登录按钮的下边距
                .setLogBtnTextColor(Color.parseColor("#FFFFFFFF"))
                .setLogBtnTextSize(18) // 登录按钮的字体大小
                .setLogBtnImgPath(context.getResources().getDrawable(R.drawable.icon_one_key_login_btn_lunar))
                .setLogBtnWidth(logBtnWidth);// 登录按钮的宽度
        /**切换其他方式按钮的设置*/
        TextView otherView = new TextView(context);
        // No width is set, so the view wraps its text and is centered. Its height and top margin
        // are converted from dp.
        otherView.setText(context.getString(R.string.str_one_key_login_other_way));
        otherView.setTextColor(Color.parseColor("#FF6E6581"));
        otherView.setGravity(Gravity.CENTER);
        otherView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        RelativeLayout.LayoutParams otherParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        otherParams.height = DisplayUtil.dp2px(context, 52);
        otherParams.setMargins(0, DisplayUtil.dp2px(context, loginBottom + 54), 0, 0);
        otherParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        otherView.setLayoutParams(otherParams);

        /**协议相关设置*/
        builder.setCheckBoxHidden(false)//授权页协议是否选中
                .setPrivacyState(true)//协议栏是否垂直居中
                .setPrivacyOffsetY(codeTop + 231)//协议栏底部距离屏幕下边缘的间距
                .setPrivacyTextBold(true)
                .setPrivacyTextSize(13)//协议多选框的宽高
                .setcheckBoxOffsetXY(30,3)
                .setPrivacyState(false)
                .setCheckBoxMargin(22, 22,5, 22) //微调协议文字与协议框的间距
                .setPrivacyGravityHorizontalCenter(false)
                .setUncheckedImgPath(context.getResources().getDrawable(R.mipmap.icon_one_key_privacy_unsel_lunar))
                .setCheckedImgPath(context.getResources().getDrawable(R.mipmap.icon_one_key_privacy_sel_lunar))
                .setOperatorPrivacyAtLast(true)
                .setAppPrivacyColor(Color.parseColor("#FF8B8BB0"), Color.parseColor("#FF444466"))//协议文字未点击时和点击后的字体颜色
                .setPrivacyText(context.getString(R.string.str_shanyan_privacy_tips), "", "", "", "");//自定义协议的内容 自定义协议第一个数组关联 自定义协议第一个url，以此类推

        if (urlMaps != null && urlMaps.size() > 0) {
            int index = 0;
            for (Map.Entry<String, String> entry : urlMaps.entrySet()) {
                if (index == 0) {
                    builder.setAppPrivacyOne(entry.getKey(), entry.getValue());
                } else if (index == 1) {
                    builder.setAppPrivacyTwo(entry.getKey(), entry.getValue());
                } else if (index == 2) {
                    builder.setAppPrivacyThree(entry.getKey(), entry.getValue());
                }
                index++;
            }
            builder.setPrivacyOffsetX(30);
        }
        // 隐私协议toast
        Toast toast = new Toast(context);
        // Same toast layout as Rocket, but its tv_tips text is replaced with the Lunar message
        // before the view is attached.
        View view = View.inflate(context, R.layout.one_key_toast_layout, null);
        TextView tvTips = view.findViewById(R.id.tv_tips);
        tvTips.setText(R.string.str_one_key_toast_err_lunar);
        toast.setView(view);
        toast.setGravity(Gravity.TOP, 0, DisplayUtil.dp2px(context, 84));
        builder.setPrivacyCustomToast(toast);

        // Footer 32 dp above the bottom edge, with clicks ignored.
        TextView bottomTipsView = new TextView(context);
        bottomTipsView.setText(context.getString(R.string.str_one_key_login_bottom_tips));
        bottomTipsView.setTextColor(Color.parseColor("#FFC3BFCB"));
        bottomTipsView.setGravity(Gravity.CENTER);
        bottomTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomParams.setMargins(0, 0, 0, DisplayUtil.dp2px(context, 32));
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomTipsView.setLayoutParams(bottomParams);

        builder.addCustomView(bottomTipsView, false, false, new ShanYanCustomInterface() {
            @Override
            public void onClick(Context context, View view) {

            }
        }).addCustomView(otherView, false, false, new ShanYanCustomInterface() {
            @Override
            public void onClick(Context context, View view) {
                // 未勾选协议时只提示
                if (!privacyChecked) {
                    // Same gate as the Rocket button: only the toast appears until the box is
                    // checked.
                    toast.show();
                    return;
                }
                Logger.getInstance().log("闪验授权失败，用户点击了其他登录方式");
                if (loginListener != null)
                    loginListener.onFailure("SHANYAN", 14001, -1, "");
                dismissAuthPage();
            }
        });

        // Replaces any action listener set by an earlier build and updates privacyChecked the same
        // way.
        com.chuanglan.shanyan_sdk.OneKeyLoginManager.getInstance().setActionListener(new com.chuanglan.shanyan_sdk.listener.ActionListener() {
            @Override
            public void ActionListn(int requestCode, int result, String data) {
                if (requestCode == 2) {
                    privacyChecked = result == 1 ? true : false;
                }
            }
        });
        builder.setVirtualKeyTransparent(true);
        return builder.build();
    }


}
