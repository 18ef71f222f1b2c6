/*
 * Shows a non-cancelable dialog with agreement text holding three tappable ranges that open
 * protocol pages in SystemWebActivity, plus confirm and cancel buttons. onCreate sets up the
 * window, finds the views, builds the spans and binds the buttons, in that order, because each
 * step uses views the step before it fetched. Confirming saves an agreed version in KeyValueStore,
 * runs a chain of privacy, analytics, account, update and crash-report setup calls, starts
 * MainActivity and finishes the host. Cancelling finishes the host, and back finishes it only when
 * the host is MainActivity.
 */
package cn.melberix.android.kids.lite.module.main.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.KidsApplication;
import cn.melberix.android.kids.lite.audio.SoundPoolManager;
import cn.melberix.android.kids.lite.tracking.AnalyticsReporter;
import cn.melberix.android.kids.lite.utils.MelbeRixAccountHelper;
import cn.melberix.android.kids.lite.utils.AppSetup;
import cn.melberix.android.kids.lite.utils.CommonUtils;
import cn.melberix.android.kids.lite.utils.KeyValueStore;
import cn.melberix.android.kids.lite.utils.MelbeRixUpdateHelper;
import cn.melberix.android.kids.lite.web.SystemWebActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.bugly.crashreport.CrashReport;
import com.yl.lib.sentry.hook.PrivacySentry;

public class PrivacyAgreementDialog extends Dialog implements View.OnClickListener {

    /**
     * Used to finish the host when the user confirms or cancels.
     */
    private final Activity activity;
    private final Context context;
    /**
     * Filled by findViews after setContentView, and null until onCreate runs.
     */
    private TextView confirmButton, cancelButton;
    private TextView agreementText;

    public PrivacyAgreementDialog(Context context) {
        super(context);
        this.context = context;
        // Same object as context; a Context that is not an Activity throws ClassCastException
        // here.
        activity = (Activity) context;
    }

    /**
     * Each open method plays the click sound first, then starts SystemWebActivity with a fixed
     * page address, an empty string and false; the dialog is not dismissed.
     */
    private void openChildrenPrivacyProtocol() {

        playClickSound();
        SystemWebActivity.Companion.start(context,
                "https://static.example/926/protocols/_childrenPrivacyProtectProtocol.html", "", false);

    }

    private void openPrivacyProtocol() {

        playClickSound();
        SystemWebActivity.Companion.start(context,
                "https://static.example/926/protocols/crZWoZ3H_privacyProtocol.html", "", false);

    }

    private void openUserServiceProtocol() {

        playClickSound();
        SystemWebActivity.Companion.start(context,
                "https://static.example/926/protocols/crZWoZ3H_userserviceProtocol.html", "", false);

    }

    /**
     * Turns the privacy_click_des string into three underlined links tinted with the _F68E42 color
     * resource, placed at fixed character offsets. The string in every locale must have at least
     * 54 characters, or setSpan throws IndexOutOfBoundsException, and the link words must sit at
     * those offsets in each translation.
     */
    private void setupAgreementText() {
        String clickableString = context.getString(R.string.privacy_click_des);
        SpannableString spannableString = new SpannableString(clickableString);


        ClickableSpan userClickableSpan = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                openUserServiceProtocol();
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The base call applies the paint's default link color and underline; the two
                // lines after it override the color and force the underline on.
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color._F68E42));
                ds.setUnderlineText(true);
            }
        };


        ClickableSpan privacyClickableSpan = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                openPrivacyProtocol();
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color._F68E42));
                ds.setUnderlineText(true);
            }
        };


        ClickableSpan childrenPrivacyClickableSpan = new ClickableSpan() {
            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                openChildrenPrivacyProtocol();
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color._F68E42));
                ds.setUnderlineText(true);
            }
        };


        // Each range is half-open: 19 to 30 covers indexes 19 through 29, eleven characters, and
        // indexes 30 and 42 stay unstyled between the links.
        spannableString.setSpan(userClickableSpan, 19, 30, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyClickableSpan, 31, 42, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(childrenPrivacyClickableSpan, 43, 54, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        agreementText.setText(spannableString);
        // Without LinkMovementMethod the TextView does not route taps to the ClickableSpans; the
        // transparent highlight hides the tint a tapped link would otherwise get.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setHighlightColor(context.getResources().getColor(android.R.color.transparent));


    }

    private void bindClickListeners() {

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

    }

    private void findViews() {
        confirmButton = findViewById(R.id.privacy_confirm);
        agreementText = findViewById(R.id.privacy_click_des);
        cancelButton = findViewById(R.id.privacy_cancel);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, since requesting a window feature after content is set
        // throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy_agrreement);

        // Window sizing is delegated to CommonUtils with the dp_317 dimension resource.
        CommonUtils.setupDialogWindow(this, context, false, true, R.dimen.dp_317);
        // Touches outside and back presses no longer cancel the dialog, so leaving it takes a
        // button or the onBackPressed override.
        setCancelable(false);

        // findViews needs the layout set above, and the two calls after it need the views it
        // finds.
        findViews();

        setupAgreementText();

        bindClickListeners();
    }

    private void playClickSound() {

        SoundPoolManager.getInstance().play(R.raw.click_ui_audio);

    }

    @Override
    public void onBackPressed() {
        // With setCancelable(false) the base call does not cancel the dialog, so back only
        // dismisses and finishes a MainActivity host and does nothing otherwise.
        super.onBackPressed();
        if (context instanceof MainActivity) {
            dismiss();
            ((MainActivity) context).finish();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The version is saved before the setup chain, so it stays stored even if a later step
        // throws.
        if (v.getId() == R.id.privacy_confirm) {


            KeyValueStore.getInstance().put(
                    "agree_privacy_version",
                    "1.1.0");

            playClickSound();

            // Any exception skips the rest of this block, including starting MainActivity, but is
            // only printed, so dismiss and finish below still run.
            try {

                // These two PrivacySentry calls run before every SDK, account and analytics
                // initializer in this block.
                PrivacySentry.Privacy.updatePrivacyShow();
                PrivacySentry.Privacy.closeVisitorModel();

                KidsApplication.Companion.initCustomConfig();

                AnalyticsReporter.INSTANCE.initUmeng(context);

                KidsApplication.Companion.initSdks();

                MelbeRixAccountHelper.INSTANCE.init(context);

                AppSetup.setup(context);
                MelbeRixUpdateHelper.Companion.getInstance().startUpdateCheck(context);


                // Runs after MelbeRixAccountHelper.init, so the id is read once the account helper
                // is set up.
                CrashReport.setUserId(String.valueOf(MelbeRixAccountHelper.getUserId()));

                KidsApplication.Companion.initFilesAndServices();

                // Reached only when every earlier call in the block returned without throwing.
                SensorsDataAPI.sharedInstance().enableDataCollect();

                // Starts a new MainActivity even when the host already is one; the host is
                // finished below.
                context.startActivity(new Intent(context, MainActivity.class));

            } catch (Exception e) {
                e.printStackTrace();
            }


            dismiss();

            activity.finish();

        } else if (v.getId() == R.id.privacy_cancel) {


            // Cancel stores nothing and finishes the host activity.
            activity.finish();

        }
        // Runs for every click, including views whose id matches neither button.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
