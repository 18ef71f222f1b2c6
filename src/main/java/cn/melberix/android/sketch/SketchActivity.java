/*
 * Runs a drawing-board screen around a SketchViewV4, with a bottom toolbar for pen, shapes, text,
 * center point, flip, background fill and cutout. onCreate runs three steps in order: initData
 * builds the colour palettes and reads the intent extras, initView binds views and listeners, and
 * initLayoutSizes scales widgets to the screen height. paintMode holds the active tool; onClick
 * changes it and refreshModeUi redraws the panels from it. Controls are locked by
 * disableInteraction and unlocked by setInteractionEnabled, at once or after a delay. Text editing
 * and cutout run in child activities whose results onActivityResult applies to the board, and the
 * done button exports the board through saveBitmap and writeResultFile.
 */
package cn.melberix.android.sketch;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melberix.android.sketch.activity.BaseActivity;
import cn.melberix.android.sketch.activity.EditActivity;
import cn.melberix.android.sketch.activity.ICutActivity;
import cn.melberix.android.sketch.adapter.ColorSelectAdapter;
import cn.melberix.android.sketch.listener.ExitCallback;
import cn.melberix.android.sketch.listener.PermissionCallback;
import cn.melberix.android.sketch.model.BackgroundResult;
import cn.melberix.android.sketch.model.CenterPoint;
import cn.melberix.android.sketch.model.CutoutBitmapInfo;
import cn.melberix.android.sketch.model.EventMessage;
import cn.melberix.android.sketch.model.ResultInfo;
import cn.melberix.android.sketch.model.TextVO;
import cn.melberix.android.sketch.utils.DelayedAction;
import cn.melberix.android.sketch.utils.DeviceUtils2;
import cn.melberix.android.sketch.utils.KeyboardUtils;
import cn.melberix.android.sketch.utils.NameTextWatcher;
import cn.melberix.android.sketch.utils.ToastHelper;
import cn.melberix.android.sketch.view.MAlertDialog;
import cn.melberix.android.sketch.view.RoundView;
import cn.melberix.android.sketch.view.SketchViewV4;

import io.imoji.sdk.editor.util.EditorBitmapCache;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Acts as the single click handler for every toolbar widget registered in initView; onClick tells
 * them apart by view id, so any new button must be added both to that registration list and to the
 * id chain.
 */
public class SketchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes. SAVE_REQUEST_CODE goes to the base class permission helper. The other two are
     * compared against both requestCode and resultCode in onActivityResult, so the child
     * activities must return the same value as their result code for their data to be used.
     */
    private static final int SAVE_REQUEST_CODE = 100;
    private static final int EDIT_REQUEST_CODE = 1234;
    private static final int CUT_REQUEST_CODE = 1235;

    private CheckBox penCheckBox;
    private CheckBox centerCheckBox;
    private TextView textTypeView;
    private TextView figureTypeView;
    private TextView cutOutTypeView;
    private CheckBox flipCheckBox;
    private CheckBox backPaintCheckBox;
    private RelativeLayout doneLayout;
    private RelativeLayout closeLayout;
    private RelativeLayout cutOutLayout;
    private RelativeLayout penLayout;
    private RelativeLayout centerLayout;
    private RelativeLayout textLayout;
    private RelativeLayout figureLayout;
    private RelativeLayout flipLayout;
    private RelativeLayout backPaintLayout;
    /**
     * Read from the "activity" extra, defaulting to 21. It picks the bitmap saveBitmap exports
     * (22, 23 or any other value) and the analytics event names. Value 26 hides the bottom bar and
     * returns only a center point. For 21 and 25 the role name is taken from the name box.
     */
    protected int activityType;
    protected SketchViewV4 boardView;
    private LinearLayout bottomRadioLayout;

    private RelativeLayout figureConfirmLayout;
    private RelativeLayout figureSaveLayout;
    private RelativeLayout figureCloseLayout;
    private RelativeLayout sizeOneLayout;
    private RelativeLayout sizeTwoLayout;
    private RelativeLayout sizeThreeLayout;
    private RelativeLayout sizeFourLayout;
    private RelativeLayout rectLayout;
    private RelativeLayout roundRectLayout;
    private RelativeLayout triangleLayout;
    private RelativeLayout lineLayout;
    private RelativeLayout ovalLayout;

    private ImageView nameEditIcon;
    private ImageView eraserView;
    private ImageView revokeView;
    private ImageView doneIcon;

    private ImageView lineIcon;

    private RecyclerView penColorRecycler;
    private RecyclerView figureColorRecycler;
    private RecyclerView textColorRecycler;
    private RecyclerView bgColorRecycler;

    protected LinearLayout sketchLayout;
    private LinearLayout penFunctionLayout;
    private RelativeLayout flipInclude;
    private RelativeLayout drawFunctionLayout;
    private LinearLayout figureFunctionLayout;
    private LinearLayout bgFunctionLayout;
    private RelativeLayout figureTypeLayout;
    private RelativeLayout notchLayout;
    private LinearLayout titleLayout;

    private LinearLayout textFunctionLayout;

    private EditText nameEdit;

    private RoundView sizeOneView;
    private RoundView sizeTwoView;
    private RoundView sizeFourView;
    private RoundView sizeThreeView;
    private ImageView figureDeleteRelative;
    private EditText inputEdit;
    private TextView inputFinishView;

    /**
     * Palette positions. The pen, figure and background indices point into colorList. The text
     * indices point into textColorList, which is shifted by one because of its leading entry.
     */
    private int penColorIndex = 0;
    private int figureColorIndex = 0;
    private int textColorIndex = 0;
    /**
     * Remembered text-colour position for text colour type 4001; textColorIndex holds the one for
     * type 4000, and the text palette restores whichever matches the type it switches to.
     */
    private int textColorAltIndex = 0;
    private int bgColorIndex = 0;
    /**
     * Position in paintWidths and in the four size dots; it must stay within 0..3. The starting
     * value 1 selects the second width.
     */
    private int paintSizeIndex = 1;
    private int paintWidth;
    private ColorSelectAdapter penColorAdapter;
    private ColorSelectAdapter figureColorAdapter;
    private ColorSelectAdapter textColorAdapter;
    private ColorSelectAdapter bgColorAdapter;
    private String savePath;

    private int defaultPaintSizeIndex = 4;
    /**
     * Overwritten in initLayoutSizes with widths scaled from the screen width, so the literal
     * values are never used for drawing.
     */
    private int[] paintWidths =
            {1, 2, 3, 4};
    private int[] touchLocation = {0, 0};

    protected String roleName;
    protected int screenWidth;
    protected int screenHeight;

    private RelativeLayout bottomLayout;
    /**
     * Set only by setTitleVisible; while true, setBottomVisible fades the bottom bar but leaves
     * the title bar alone.
     */
    private boolean isToolbarHidden;
    private int pendingState;
    /**
     * Created on first use by either the back key or the close button and then reused, so both
     * paths show the same dialog instance.
     */
    private MAlertDialog exitDialog;

    /**
     * The 18-entry palette shared by the pen, figure and background adapters;
     * refreshPaintSelection also uses it to colour the selected size dot.
     */
    private ArrayList<Integer> colorList;
    /**
     * colorList with the value -999 prepended at position 0; the text adapter treats that first
     * cell as the switch between text colour types, not as a colour.
     */
    private ArrayList<Integer> textColorList;
    protected ToastHelper toastHelper;
    /**
     * Filled by saveBitmap just before writeResultFile, which copies its x and y into the
     * ResultInfo.
     */
    private CenterPoint centerPoint;
    /**
     * Name text captured when name editing starts; the layout listener restores it if the user
     * leaves the box empty.
     */
    private String originalName;
    /**
     * Makes the layout listener treat its next pass as "keyboard shown". The first pass after a
     * name-edit tap can arrive before the keyboard appears, and without this flag it would end the
     * edit at once. The flag is consumed by that one pass.
     */
    private boolean skipNextLayout = false;
    /**
     * One-shot guard for the text input watcher: when true, the next text change is not forwarded
     * to the board and the flag is cleared.
     */
    private boolean ignoreTextChange = false;
    private float designWidth = 562;
    private float designHeight = 900;
    /**
     * Active tool, as set in onClick: 0 none, 1 pen, 2 shapes, 3 text, 4 center point, 5 flip, 6
     * background fill, 7 cutout. refreshModeUi only has panel cases for 0, 1, 2, 4, 5 and 6.
     */
    private int paintMode = 0;
    /**
     * Text colour type, switched between 4000 and 4001 by the first cell of the text palette and
     * passed to both the board and the adapter.
     */
    private int textColorType = 4000;
    private float lastCoordinate = -999;
    private boolean isEditingName = false;
    private int textColorSelectedIndex = -999;
    private boolean isSaving = false;
    /**
     * Storage permissions checked before writing the exported image; hasPermissions walks this
     * array in order.
     */
    public String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Bitmap taken from the board in saveBitmap and encoded by writeResultFile, which recycles it
     * after a successful write.
     */
    private Bitmap resultBitmap;
    /**
     * Time of the last EditActivity launch; both the text button and a tap on board text ignore
     * requests made within 1000 ms of it, so a double tap cannot open two editors.
     */
    private long lastEditTime;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    /**
     * Navigation bar height from getVirtualBarHeight. The layout listener only counts covered
     * height above this value as a keyboard, so a bar of 130 px covering 130 px does not read as a
     * keyboard.
     */
    private int virtualBarHeight = 0;
    /**
     * True while the name keyboard is treated as open; a tap on the name box is ignored while it
     * is set, so the edit setup does not run twice.
     */
    private boolean keyboardVisible = false;
    /**
     * Timer behind setInteractionEnabled(true); it is built in initLayoutSizes and must exist
     * before any delayed unlock is requested.
     */
    private DelayedAction delayedAction;


    /**
     * Press feedback for the shape buttons: a press fades the view to 0.4 alpha and a release
     * animates it back to 1 after 120 ms. Returning false leaves the event unconsumed, so the
     * click listener still fires.
     */
    private View.OnTouchListener pressFeedbackListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    ObjectAnimator.ofFloat(v, "alpha", 1f, 0.4f).start();
                    break;
                case MotionEvent.ACTION_UP:
                    v.animate().alpha(1f).setStartDelay(120L);
                    break;
            }
            return false;
        }
    };
    /**
     * Resizes the top compound drawable (index 1) of each toolbar button to a square of
     * screenHeight / 20, for example 96 px on a 1920 px tall screen. setCompoundDrawables draws
     * using the drawable's own bounds, so the bounds are set first. screenHeight must already be
     * known, which is why this runs at the end of initLayoutSizes.
     */
    private void resetIconSizes() {
        Drawable drawable1 = penCheckBox.getCompoundDrawables()[1];
        drawable1.setBounds(0, 0, screenHeight / 20, screenHeight / 20);
        penCheckBox.setCompoundDrawables(null, drawable1, null, null);


        Drawable drawable2 = backPaintCheckBox.getCompoundDrawables()[1];
        drawable2.setBounds(0, 0, screenHeight / 20, screenHeight / 20);
        backPaintCheckBox.setCompoundDrawables(null, drawable2, null, null);


        Drawable drawable3 = cutOutTypeView.getCompoundDrawables()[1];
        drawable3.setBounds(0, 0, screenHeight / 20, screenHeight / 20);
        cutOutTypeView.setCompoundDrawables(null, drawable3, null, null);

        Drawable drawable4 = centerCheckBox.getCompoundDrawables()[1];
        drawable4.setBounds(0, 0, screenHeight / 20, screenHeight / 20);
        centerCheckBox.setCompoundDrawables(null, drawable4, null, null);
        Drawable drawable5 = flipCheckBox.getCompoundDrawables()[1];
        drawable5.setBounds(0, 0, screenHeight / 20, screenHeight / 20);
        flipCheckBox.setCompoundDrawables(null, drawable5, null, null);
        Drawable drawable6 = textTypeView.getCompoundDrawables()[1];
        drawable6.setBounds(0, 0, screenHeight / 20, screenHeight / 20);
        textTypeView.setCompoundDrawables(null, drawable6, null, null);
        Drawable drawable7 = figureTypeView.getCompoundDrawables()[1];
        drawable7.setBounds(0, 0, screenHeight / 20, screenHeight / 20);
        figureTypeView.setCompoundDrawables(null, drawable7, null, null);
    }

    /**
     * Sizes widgets as fractions of screen height and fits the board to a 562:900 aspect. It needs
     * the views from initView and the adapters from initData, and it creates delayedAction, so it
     * must run after both.
     */
    private void initLayoutSizes() {

        //画板的自适应计算(宽高按设计宽高比计算)
        virtualBarHeight = getVirtualBarHeight();
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Swaps the values so that screenWidth is always the shorter side; all sizes then come out
        // the same in landscape and portrait.
        if (screenWidth > screenHeight) {
            int width = screenHeight;
            screenHeight = screenWidth;
            screenWidth = width;
        }

        // Brush widths scaled from a 375-unit design width with integer division. On a 1080 px
        // wide screen they come out as 8, 14, 28 and 46 px (8.64, 14.4, 28.8 and 46.08 truncated).
        paintWidths[0] = screenWidth * 3 / 375;
        paintWidths[1] = screenWidth * 5 / 375;
        paintWidths[2] = screenWidth * 10 / 375;
        paintWidths[3] = screenWidth * 16 / 375;
        // The colour adapters size their cells from screen height, so the adapters from initData
        // must exist before this call.
        penColorAdapter.setScreenSize(screenHeight);
        figureColorAdapter.setScreenSize(screenHeight);
        textColorAdapter.setScreenSize(screenHeight);
        bgColorAdapter.setScreenSize(screenHeight);

        // Bar and button heights as fractions of screen height: on a 1920 px screen, 0.081 gives
        // 155 px for the bottom bar and 0.066 gives 126 px for the square done and close buttons.
        bottomRadioLayout.getLayoutParams().height = (int) (screenHeight * 0.081);
        flipInclude.getLayoutParams().height = (int) (screenHeight * 0.066);

        doneLayout.getLayoutParams().height = (int) (screenHeight * 0.066);
        doneLayout.getLayoutParams().width = (int) (screenHeight * 0.066);
        closeLayout.getLayoutParams().width = (int) (screenHeight * 0.066);
        closeLayout.getLayoutParams().height = (int) (screenHeight * 0.066);
        drawFunctionLayout.setMinimumHeight((int) (screenHeight * 0.081));
        sizeOneView.getLayoutParams().height = (int) (screenHeight * 0.012);
        sizeTwoView.getLayoutParams().height = (int) (screenHeight * 0.018);
        sizeThreeView.getLayoutParams().height = (int) (screenHeight * 0.024);
        sizeFourView.getLayoutParams().height = (int) (screenHeight * 0.030);
        sizeOneView.getLayoutParams().width = (int) (screenHeight * 0.012);
        sizeTwoView.getLayoutParams().width = (int) (screenHeight * 0.018);
        sizeThreeView.getLayoutParams().width = (int) (screenHeight * 0.024);
        sizeFourView.getLayoutParams().width = (int) (screenHeight * 0.030);
        nameEditIcon.getLayoutParams().width = (int) (screenHeight * 0.050);
        nameEditIcon.getLayoutParams().height = (int) (screenHeight * 0.050);
        float figrue;
        float remainderFigrue;
        // Fits the largest 562:900 rectangle inside the screen, using integer math before the
        // float assignment. On 1080x1920, 1080*900/562 = 1729, which is not above 1920, so the
        // board is 1080 x 1729. On 1080x1600, 1729 exceeds 1600, so the height is 1600 and the
        // width is 1600*562/900 = 999.
        if (screenWidth * 900 / 562 > screenHeight) {
            figrue = screenHeight * 562 / 900;
            remainderFigrue = screenHeight;
        } else {
            figrue = screenWidth;
            remainderFigrue = screenWidth * 900 / 562;
        }
        boardView.setBoardSize(figrue, remainderFigrue);
        figureTypeLayout.getLayoutParams().height = (int) (screenHeight * 0.081);
        figureConfirmLayout.getLayoutParams().height = (int) (screenHeight * 0.066);
        figureSaveLayout.getLayoutParams().height = (int) (screenHeight * 0.066);
        figureSaveLayout.getLayoutParams().width = (int) (screenHeight * 0.066);
        figureCloseLayout.getLayoutParams().width = (int) (screenHeight * 0.066);
        figureCloseLayout.getLayoutParams().height = (int) (screenHeight * 0.066);
        // Applies the starting size index 1, which greys the other dots and pushes the matching
        // width to the board; it needs colorList and paintWidths filled first.
        refreshPaintSelection();

        // When the delay ends, the callback re-enables the board and the locked buttons through
        // centerCheckBox.post, which runs the widget changes on the main thread. It then cancels
        // the timer so each start produces a single unlock.
        delayedAction = new DelayedAction(1L, new DelayedAction.Callback() {
            @Override
            public void onTimeUp() {
                centerCheckBox.post(new Runnable() {
                    @Override
                    public void run() {
                        boardView.setCanTouch(true);
                        doneIcon.setAlpha(1.0f);
                        cutOutTypeView.setClickable(true);
                        closeLayout.setClickable(true);
                        doneLayout.setClickable(true);
                        centerCheckBox.setClickable(true);
                    }
                });
                delayedAction.cancel();
            }
        });
        resetIconSizes();
    }

    /**
     * Shows or hides the title bar and records the state in isToolbarHidden, which
     * setBottomVisible checks.
     */
    private void setTitleVisible(boolean visible) {
        if (visible) {
            titleLayout.setVisibility(View.VISIBLE);
            isToolbarHidden = false;
        } else {
            titleLayout.setVisibility(View.GONE);
            isToolbarHidden = true;
        }
    }

    /**
     * Fades the bottom bar and, unless the title was hidden with setTitleVisible, the title bar as
     * well, over 200 ms. The early returns skip the fade when the bar is already in the requested
     * state, so repeated taps or draws do not replay it. One animation object is shared by both
     * bars.
     */
    private void setBottomVisible(boolean visible) {
        if (visible) {
            if (bottomLayout.getVisibility() == View.VISIBLE) return;
            AlphaAnimation anim = new AlphaAnimation(0, 1);
            anim.setDuration(200);
            anim.setInterpolator(new DecelerateInterpolator());
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.startAnimation(anim);
            if (isToolbarHidden) return;
            titleLayout.setVisibility(View.VISIBLE);
            titleLayout.startAnimation(anim);
        } else {
            if (bottomLayout.getVisibility() == View.GONE) return;
            AlphaAnimation anim = new AlphaAnimation(1, 0);
            anim.setDuration(200);
            anim.setInterpolator(new DecelerateInterpolator());
            bottomLayout.setVisibility(View.GONE);
            bottomLayout.startAnimation(anim);
            if (isToolbarHidden) return;
            titleLayout.setVisibility(View.GONE);
            titleLayout.startAnimation(anim);
        }
    }

    // delayed 为 true 时在 1500ms 后恢复交互，否则立即恢复
    private void setInteractionEnabled(final boolean delayed) {
        if (delayed) {
            delayedAction.start(1500L);
        } else {
            boardView.setCanTouch(true);
            doneIcon.setAlpha(1.0f);
            centerCheckBox.setClickable(true);
            closeLayout.setClickable(true);
            cutOutTypeView.setClickable(true);
            doneLayout.setClickable(true);
        }
    }

    /**
     * Encodes resultBitmap to savePath and finishes with RESULT_OK and a ResultInfo. If savePath
     * is empty it only shows a toast, and controls stay locked. Any exception falls to the outer
     * catch, which schedules the delayed unlock and shows the save-failure toast.
     */
    private void writeResultFile() {
        try {
            if (TextUtils.isEmpty(savePath)) {
                toastHelper.show("请传入目标目录");
                return;
            }
            File file = new File(savePath);
            // Only one missing directory level is created, because mkdir is not mkdirs; an
            // existing file at the path is deleted so the new stream starts from an empty file.
            File tempFile = new File(file.getParent());
            if (!tempFile.exists()) {
                tempFile.mkdir();
            }
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fileout = new FileOutputStream(file);
            try {
                // Paths ending in .webp or .png are encoded as WEBP at quality 75, and any other
                // path as JPEG at quality 75; for example "out/a.png" gets WEBP bytes.
                if (savePath.endsWith(".webp") || savePath.endsWith(".png")) {
                    resultBitmap.compress(Bitmap.CompressFormat.WEBP, 75, fileout);
                } else {
                    resultBitmap.compress(Bitmap.CompressFormat.JPEG, 75, fileout);
                }
                fileout.flush();
            } catch (Exception writeError) {
                fileout.close();
                file.delete();
                throw writeError;
            }
            fileout.close();
            Intent i = new Intent();
            ResultInfo result = new ResultInfo();
            result.setResultCode(ResultInfo.RESULT_CODE_SUCCESS);
            result.setFilePath(savePath);

            // A missing or empty role name falls back to a fixed default before it is placed in
            // the result.
            if (TextUtils.isEmpty(roleName)) {
                roleName = "新角色";
            }
            // For types 21 and 25 the edited name box wins when it is non-empty; every other type
            // returns the role name that came in with the intent, or the default.
            if (activityType != 21 && activityType != 25) {
                result.setRoleName(roleName);
            } else {
                result.setRoleName(TextUtils.isEmpty(nameEdit.getText().toString()) ? roleName : nameEdit.getText().toString());
            }

            // Replaces the path set above with the intent's "savePath" extra, which is where
            // initData read savePath from.
            result.setFilePath(getIntent().getStringExtra("savePath"));
            result.setCenterPointX(centerPoint.x);
            result.setCenterPointY(centerPoint.y);
            i.putExtra("resultInfo", result);
            setResult(RESULT_OK, i);
            //使用完毕以后，释放掉 Bitmap 对象
            if (!resultBitmap.isRecycled()) {
                resultBitmap.recycle();
            }
            finish();
        } catch (Exception e) {
            setInteractionEnabled(true);
            toastHelper.show(getResources().getString(R.string.sketch_save_fail));
            e.printStackTrace();
        }
    }

    /**
     * Greys all four size dots, colours the selected one with the current pen colour and sends the
     * matching width to the board. For example, index 2 with penColorIndex 17 colours the third
     * dot with colorList entry 17 and sets paintWidths[2].
     */
    private void refreshPaintSelection() {
        sizeOneView.setBackgroundColor(getResources().getColor(R.color.sketch_pen_size_normal_grey));
        sizeTwoView.setBackgroundColor(getResources().getColor(R.color.sketch_pen_size_normal_grey));
        sizeThreeView.setBackgroundColor(getResources().getColor(R.color.sketch_pen_size_normal_grey));
        sizeFourView.setBackgroundColor(getResources().getColor(R.color.sketch_pen_size_normal_grey));

        switch (paintSizeIndex) {
            case 0:
                sizeOneView.setBackgroundColor(colorList.get(penColorIndex));
                break;
            case 1:
                sizeTwoView.setBackgroundColor(colorList.get(penColorIndex));
                break;
            case 2:
                sizeThreeView.setBackgroundColor(colorList.get(penColorIndex));
                break;
            case 3:
                sizeFourView.setBackgroundColor(colorList.get(penColorIndex));
                break;
            default:
                break;
        }
        paintWidth = paintWidths[paintSizeIndex];
        boardView.setPaintWitdh(paintWidth);
    }

    /**
     * Hands the board's cutout data and the activity type to ICutActivity. Its result returns
     * through onActivityResult under CUT_REQUEST_CODE.
     */
    private void startCutActivity(CutoutBitmapInfo bitmapInfo) {
        Intent intent = new Intent(this, ICutActivity.class);
        intent.putExtra("cut", bitmapInfo);
        intent.putExtra("activity", activityType);
        startActivityForResult(intent, CUT_REQUEST_CODE);
        overridePendingTransition(R.anim.cut_in, R.anim.cut_out);
    }

    /**
     * Locks the board and the done, close, center and cutout controls; setInteractionEnabled
     * reverses exactly this set.
     */
    private void disableInteraction() {
        closeLayout.setClickable(false);
        boardView.setCanTouch(false);
        centerCheckBox.setClickable(false);
        cutOutTypeView.setClickable(false);
        doneLayout.setClickable(false);
    }

    /**
     * Reads the role name, save path and type from the intent and builds the four palette
     * adapters. Defaults: pen selects the last colour (17), figure the first (0), text the last
     * text entry (18) with 16 remembered for the other text type, and background colour 15. The
     * text adapter's list is one longer because of its -999 first entry.
     */
    private void initData() {
        roleName = getIntent().getStringExtra("roleName");
        savePath = getIntent().getStringExtra("savePath");
        activityType = getIntent().getIntExtra("activity", 21);
        colorList = new ArrayList<>();
        colorList.add(0xff884feb);
        colorList.add(0xffd05cff);
        colorList.add(0xffff59a4);
        colorList.add(0xffff2a7f);
        colorList.add(0xffff053c);
        colorList.add(0xfffe653c);
        colorList.add(0xffffd600);
        colorList.add(0xffffff00);
        colorList.add(0xffa8ff00);
        colorList.add(0xff2cd02a);
        colorList.add(0xff4ed8b8);
        colorList.add(0xff85d6ff);
        colorList.add(0xff4eb6ff);
        colorList.add(0xff1884ed);
        colorList.add(0xff3f4cf0);
        colorList.add(0xffffffff);
        colorList.add(0xffbdbdbd);
        colorList.add(0xff000000);
        textColorList = new ArrayList<>();
        textColorList.add(-999);
        textColorList.addAll(colorList);
        penColorAdapter = new ColorSelectAdapter(this, colorList);
        figureColorAdapter = new ColorSelectAdapter(this, colorList);
        textColorAdapter = new ColorSelectAdapter(this, textColorList);
        bgColorAdapter = new ColorSelectAdapter(this, colorList);
        penColorIndex = colorList.size() - 1;
        penColorAdapter.setSelectedPosition(colorList.size() - 1);
        figureColorIndex = 0;
        figureColorAdapter.setSelectedPosition(0);
        textColorIndex = textColorList.size() - 1;
        textColorAltIndex = textColorIndex - 2;
        textColorAdapter.setSelectedPosition(textColorList.size() - 1);
        bgColorIndex = colorList.size() - 3;
        bgColorAdapter.setSelectedPosition(bgColorIndex);
        toastHelper = new ToastHelper(this);
    }

    /**
     * setContentView must run before the findViewById calls. The listeners registered here refer
     * to the adapters, so initData has to run first.
     */
    private void initView() {

        setContentView(R.layout.activity_sketch);
        penCheckBox = (CheckBox) findViewById(R.id.rb_pen);
        centerCheckBox = (CheckBox) findViewById(R.id.rb_center);
        textTypeView = (TextView) findViewById(R.id.rb_text);
        figureTypeView = (TextView) findViewById(R.id.rb_figure);
        flipCheckBox = (CheckBox) findViewById(R.id.rb_flip);
        backPaintCheckBox = (CheckBox) findViewById(R.id.rb_back_paint);
        cutOutTypeView = (TextView) findViewById(R.id.rb_cut_out);
        penLayout = (RelativeLayout) findViewById(R.id.rl_pen);
        centerLayout = (RelativeLayout) findViewById(R.id.rl_center);
        textLayout = (RelativeLayout) findViewById(R.id.rl_text);
        figureLayout = (RelativeLayout) findViewById(R.id.rl_figure);
        flipLayout = (RelativeLayout) findViewById(R.id.rl_flip);
        backPaintLayout = (RelativeLayout) findViewById(R.id.rl_back_paint);
        cutOutLayout = (RelativeLayout) findViewById(R.id.rl_cut_out);
        sketchLayout = (LinearLayout) findViewById(R.id.rl_sketch);
        boardView = (SketchViewV4) findViewById(R.id.boardview);
        bottomRadioLayout = (LinearLayout) findViewById(R.id.bottom_rg);
        nameEdit = (EditText) findViewById(R.id.tv_name);
        nameEditIcon = (ImageView) findViewById(R.id.iv_name_edit);
        doneLayout = (RelativeLayout) findViewById(R.id.rl_done);
        doneIcon = (ImageView) findViewById(R.id.iv_done);
        closeLayout = (RelativeLayout) findViewById(R.id.rl_close);
        titleLayout = (LinearLayout) findViewById(R.id.rl_title);
        lineIcon = (ImageView) findViewById(R.id.iv_line);
        penColorRecycler = (RecyclerView) findViewById(R.id.rv_pen_color_select);
        figureColorRecycler = (RecyclerView) findViewById(R.id.rv_figure_color_select);
        textColorRecycler = (RecyclerView) findViewById(R.id.rv_text_color_select);
        bgColorRecycler = (RecyclerView) findViewById(R.id.rv_bg_color_select);
        penFunctionLayout = (LinearLayout) findViewById(R.id.ll_pen_funcion);
        flipInclude = (RelativeLayout) findViewById(R.id.include_flip);
        drawFunctionLayout = (RelativeLayout) findViewById(R.id.ll_draw_function);
        figureFunctionLayout = (LinearLayout) findViewById(R.id.ll_figure_funcion);
        bgFunctionLayout = (LinearLayout) findViewById(R.id.ll_bg_funcion);
        figureTypeLayout = (RelativeLayout) findViewById(R.id.rl_figure_type_function);
        notchLayout = (RelativeLayout) findViewById(R.id.rl_notch);
        textFunctionLayout = (LinearLayout) findViewById(R.id.ll_text_funcion);

        sizeOneView = (RoundView) findViewById(R.id.tv_size_one);
        sizeTwoView = (RoundView) findViewById(R.id.tv_size_two);
        sizeFourView = (RoundView) findViewById(R.id.tv_size_four);
        inputFinishView = (TextView) findViewById(R.id.tv_input_finish);
        sizeThreeView = (RoundView) findViewById(R.id.tv_size_three);
        figureDeleteRelative = (ImageView) findViewById(R.id.iv_figure_delete);
        sizeOneLayout = (RelativeLayout) findViewById(R.id.rl_size_one);
        sizeTwoLayout = (RelativeLayout) findViewById(R.id.rl_size_two);
        sizeFourLayout = (RelativeLayout) findViewById(R.id.rl_size_four);
        sizeThreeLayout = (RelativeLayout) findViewById(R.id.rl_size_three);
        revokeView = (ImageView) findViewById(R.id.tv_revoke);
        figureConfirmLayout = (RelativeLayout) findViewById(R.id.rl_figure_confirm);
        eraserView = (ImageView) findViewById(R.id.iv_eraser);
        figureCloseLayout = (RelativeLayout) findViewById(R.id.rl_figure_close);
        figureSaveLayout = (RelativeLayout) findViewById(R.id.rl_figure_save);
        rectLayout = (RelativeLayout) findViewById(R.id.rl_rect);
        roundRectLayout = (RelativeLayout) findViewById(R.id.rl_r_rect);
        triangleLayout = (RelativeLayout) findViewById(R.id.rl_traingle);
        lineLayout = (RelativeLayout) findViewById(R.id.rl_line);
        ovalLayout = (RelativeLayout) findViewById(R.id.rl_oval);
        inputEdit = (EditText) findViewById(R.id.et_input);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        inputFinishView.setOnClickListener(this);
        figureSaveLayout.setOnClickListener(this);
        ovalLayout.setOnClickListener(this);
        triangleLayout.setOnClickListener(this);
        rectLayout.setOnClickListener(this);
        roundRectLayout.setOnClickListener(this);
        lineLayout.setOnClickListener(this);
        sizeOneLayout.setOnClickListener(this);
        sizeTwoLayout.setOnClickListener(this);
        sizeThreeLayout.setOnClickListener(this);
        sizeFourLayout.setOnClickListener(this);
        revokeView.setOnClickListener(this);
        eraserView.setOnClickListener(this);
        figureCloseLayout.setOnClickListener(this);
        figureConfirmLayout.setOnClickListener(this);
        nameEditIcon.setOnClickListener(this);
        figureDeleteRelative.setOnClickListener(this);
        nameEdit.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        figureTypeView.setOnClickListener(this);
        cutOutTypeView.setOnClickListener(this);
        penCheckBox.setOnClickListener(this);
        centerCheckBox.setOnClickListener(this);
        textTypeView.setOnClickListener(this);
        doneLayout.setOnClickListener(this);
        flipCheckBox.setOnClickListener(this);
        backPaintCheckBox.setOnClickListener(this);

        rectLayout.setOnTouchListener(pressFeedbackListener);
        triangleLayout.setOnTouchListener(pressFeedbackListener);
        ovalLayout.setOnTouchListener(pressFeedbackListener);
        roundRectLayout.setOnTouchListener(pressFeedbackListener);
        lineLayout.setOnTouchListener(pressFeedbackListener);
        // Shows the spacer layout only on devices that report a display notch.
        if (DeviceUtils2.hasNotch(this)) {
            notchLayout.setVisibility(View.VISIBLE);
        }

        // The Done action hides the keyboard. The handler returns true for every editor action, so
        // the IME's default handling of other actions is consumed as well.
        nameEdit.addTextChangedListener(new NameTextWatcher(nameEdit));
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideSoftInput(nameEdit);
                }
                return true;
            }
        });
        nameEdit.setHorizontallyScrolling(true);

        // Detects the keyboard closing during name editing. The covered height is the root view
        // height minus the bottom of the visible frame; for example 2340 - 1500 = 840, which is
        // above a 130 px bar, so the keyboard counts as open. When the covered height drops to the
        // bar height or less, the name edit ends: an empty name is restored, the text panel is
        // hidden, the listener unregisters itself and controls unlock at once.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取当前窗口可视区域的大小
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取完整可视区域大小
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();
                //被键盘等遮挡的高度
                int coveredHeight = screenHeight - r.bottom;
                if ((coveredHeight > virtualBarHeight && coveredHeight > 0) || skipNextLayout) {
                    keyboardVisible = true;
                    skipNextLayout = false;
                } else {
                    nameEdit.setCursorVisible(false);
                    if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                        nameEdit.setText(originalName);
                    } else {
                        nameEdit.setText(nameEdit.getText().toString());
                    }
                    nameEditIcon.setVisibility(View.VISIBLE);
                    textFunctionLayout.setVisibility(View.GONE);
                    boardView.setTextInputing(false);
                    isEditingName = false;
                    keyboardVisible = false;
                    boardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    setInteractionEnabled(false);
                }
            }
        };
        //键盘弹出监听事件
        boardView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // The adapter stores each cell's position as its view tag. Picking a pen colour also
        // switches the board back to paint type 1001 and resets the eraser icon, so choosing a
        // colour leaves eraser mode.
        penColorAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                penColorIndex = (Integer) v.getTag();
                penColorAdapter.setSelectedPosition(penColorIndex);
                boardView.setPaintColor(colorList.get(penColorIndex));
                boardView.setPaintType(1001);
                eraserView.setImageResource(R.mipmap.icn_eraser_nor);
                refreshPaintSelection();
            }

        });
        figureColorAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                figureColorIndex = (Integer) view.getTag();
                figureColorAdapter.setSelectedPosition(figureColorIndex);
                boardView.setFigureColor(colorList.get(figureColorIndex));
            }

        });
        // Background colour changes go straight to the board; the palette position is kept only
        // for the adapter's selection mark.
        bgColorAdapter.setOnItemClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bgColorIndex = (Integer) v.getTag();
                bgColorAdapter.setSelectedPosition(bgColorIndex);
                boardView.setBacGroundColor(colorList.get(bgColorIndex));
            }

        });

        // Position 0 switches the text colour type between 4000 and 4001 and reselects the
        // position remembered for the new type. Any other position is stored for the current type
        // and sent to the board; for example, tapping 5 under type 4001 sets textColorAltIndex to
        // 5.
        textColorAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = (Integer) v.getTag();
                if (index == 0) {
                    if (textColorType == 4000) {
                        textColorType = 4001;
                        boardView.setTextColorType(textColorType);
                        textColorAdapter.setTextColorType(textColorType);
                        textColorAdapter.setSelectedPosition(textColorAltIndex);
                    } else {
                        textColorType = 4000;
                        boardView.setTextColorType(textColorType);
                        textColorAdapter.setTextColorType(textColorType);
                        textColorAdapter.setSelectedPosition(textColorIndex);
                    }
                } else {
                    if (textColorType == 4000) {
                        textColorIndex = index;
                    } else {
                        textColorAltIndex = index;
                    }
                    textColorAdapter.setSelectedPosition(index);
                    boardView.setTextColor(textColorList.get(index).intValue());
                }
            }

        });

        // Mirrors typed text onto the board's selected text. Empty input shows a fixed sample
        // string on the board and as the hint. ignoreTextChange drops exactly one change.
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!ignoreTextChange) {
                    if (TextUtils.isEmpty(s.toString())) {
                        boardView.setChangeText("示例文字");
                        inputEdit.setHint("示例文字");
                    } else {
                        boardView.setChangeText(s.toString());
                    }
                } else {
                    ignoreTextChange = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Callbacks from the board: a tap on existing text opens EditActivity, and a single tap
        // brings the bars back and rebuilds the mode panels.
        boardView.setOnTouchClickListener(new SketchViewV4.TouchEventListener() {
            @Override
            public void onTextClick(int tagPosition, float coordinate) {
                // Shares the 1000 ms lastEditTime debounce with the text button.
                if (System.currentTimeMillis() - lastEditTime < 1000) return;

                // Copies only the text, colour position and background flag of the selected text
                // into a new TextVO for the editor.
                TextVO start = new TextVO();
                start.setText(boardView.getSelectText().getText());
                start.setColorPosition(boardView.getSelectText().getColorPosition());
                start.setHasBackground(boardView.getSelectText().hasBackground());
                Intent intent = new Intent(SketchActivity.this, EditActivity.class);
                intent.putExtra("text", start);
                startActivityForResult(intent, EDIT_REQUEST_CODE);
                overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
                lastEditTime = System.currentTimeMillis();
            }

            @Override
            public void onSingleTap() {
                if (!boardView.isDrawingLine()) {
                    lineIcon.setImageResource(R.mipmap.icn_shape_line);
                }
                setBottomVisible(true);
                refreshModeUi();
            }

            @Override
            public void onLineFinished() {
                lineIcon.setImageResource(R.mipmap.icn_shape_line);
            }

            // Drawing hides the toolbars; a later single tap on the board shows them again.
            @Override
            public void onDrawingStart() {
                setBottomVisible(false);
            }

            @Override
            public void onTextInputDone(int tagPosition) {
                KeyboardUtils.hideSoftInput(inputEdit);
                textFunctionLayout.setVisibility(View.GONE);
            }
        });
        boardView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Resets every panel and checkbox, then shows only the ones for paintMode. Type 26 hides the
     * bottom bar whatever the mode. Modes 3 and 7 have no case, so they end with just the reset.
     * Mode 2 also hides the bottom bar and title and puts the board into mode 1.
     */
    private void refreshModeUi() {
        bottomRadioLayout.setVisibility(View.VISIBLE);
        figureFunctionLayout.setVisibility(View.GONE);
        penFunctionLayout.setVisibility(View.GONE);
        flipInclude.setVisibility(View.GONE);
        bgFunctionLayout.setVisibility(View.GONE);
        penCheckBox.setChecked(false);
        centerCheckBox.setChecked(false);
        flipCheckBox.setChecked(false);
        backPaintCheckBox.setChecked(false);
        if (activityType == 26) {
            bottomRadioLayout.setVisibility(View.GONE);
        }
        switch (paintMode) {
            case 0:
                figureFunctionLayout.setVisibility(View.GONE);
                penFunctionLayout.setVisibility(View.GONE);
                lineIcon.setImageResource(R.mipmap.icn_shape_line);
                boardView.setIsDrawingLine(false);
                break;
            case 1:
                penCheckBox.setChecked(true);
                penFunctionLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                bottomRadioLayout.setVisibility(View.GONE);
                figureFunctionLayout.setVisibility(View.VISIBLE);
                boardView.setPaintType(1001);
                boardView.setMode(1);
                titleLayout.setVisibility(View.GONE);
                break;
            case 4:
                centerCheckBox.setChecked(true);
                break;
            case 5:
                flipCheckBox.setChecked(true);
                flipInclude.setVisibility(View.VISIBLE);
                break;
            case 6:
                bgFunctionLayout.setVisibility(View.VISIBLE);
                backPaintCheckBox.setChecked(true);
                break;
        }
    }

    /**
     * After the base class permission request succeeds, picks the bitmap to export: type 22 takes
     * a background result with its own center point, type 23 the background drawing, and every
     * other type the sketch. A null bitmap from the last two shows the empty-board tip and
     * schedules an unlock.
     */
    private void saveBitmap() {
        requestPermission(SAVE_REQUEST_CODE, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (activityType == 22) {
                    BackgroundResult result = boardView.getFinalBackGroud();
                    centerPoint = new CenterPoint();
                    centerPoint.x = result.getCenterX();
                    centerPoint.y = result.getCenterY();
                    resultBitmap = result.getBitmap();
                } else {
                    if (activityType == 23) {
                        resultBitmap = boardView.getFinalBackGroundDrawBitmap();
                    } else {
                        resultBitmap = boardView.getFinalSkectchBitmap();
                    }
                    // 画板没有可保存的内容
                    if (resultBitmap == null) {
                        setInteractionEnabled(true);
                        toastHelper.showNoContentTip();
                        return;
                    }
                    centerPoint = boardView.getCenterPoint();
                }
                // Permissions are checked again before writing. If any is missing, the system
                // request is made and the controls are unlocked after the delay without writing a
                // file.
                if (hasPermissions(permissions)) {
                    writeResultFile();
                } else {
                    ActivityCompat.requestPermissions(SketchActivity.this, permissions, 1);
                    setInteractionEnabled(true);
                }
            }

            // A denied permission also goes through the delayed unlock, so the done button becomes
            // usable again after 1500 ms.
            @Override
            public void onDenied() {
                setInteractionEnabled(true);
                toastHelper.showPermissionDeniedTip();
            }
        }, permissions);
    }

    /**
     * Below API 23 this always returns true. Otherwise it stops at the first permission not
     * granted. An empty array returns true, because result stays 0, which equals
     * PERMISSION_GRANTED.
     */
    protected boolean hasPermissions(String[] permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = 0;
            for (int i = 0; i < permissions.length; i++) {
                result = ContextCompat.checkSelfPermission(this, permissions[i]);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    result = 1;
                    break;
                } else {
                    result = 0;
                }
            }
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 获取虚拟按键的高度
     *
     * @return 虚拟按键的高度，获取失败时为 0
     */
    public int getVirtualBarHeight() {
        // Falls back to 0 when the reflective call fails, so the keyboard check then treats any
        // covered height above zero as a keyboard.
        int vh = 0;
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            // The real height minus the app's usable display height is the bar height; for example
            // 2340 - 2210 = 130 px.
            vh = dm.heightPixels - display.getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }

    /**
     * Every returning child activity unlocks the controls immediately and resets paintMode to 0,
     * even when its result is ignored. A cutout result reads the trimmed bitmap from the shared
     * EditorBitmapCache under "TRIMMED_BITMAP". A text result updates or deletes the selected
     * text, or adds a new text, depending on the TextVO.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setInteractionEnabled(false);
        paintMode = 0;
        if (requestCode == CUT_REQUEST_CODE && resultCode == CUT_REQUEST_CODE) {
            Bitmap bitmap = EditorBitmapCache.getInstance().get("TRIMMED_BITMAP");
            boardView.addCutoutBitmap(bitmap);
        }
        if (requestCode == EDIT_REQUEST_CODE && resultCode == EDIT_REQUEST_CODE) {
            TextVO textVO = (TextVO) data.getSerializableExtra("text");
            if (textVO == null) return;
            // For an update, text that is blank after trimming deletes the selected text, and
            // anything else replaces its colour and content. For a new entry, blank text is
            // dropped without adding anything.
            if (textVO.isUpdate()) {
                if (TextUtils.isEmpty(textVO.getText().trim())) {
                    boardView.deleteSelectText();
                } else {
                    boardView.setTextColor(textVO);
                    boardView.setChangeText(textVO.getText());
                }
            } else {
                if (!TextUtils.isEmpty(textVO.getText().trim())) {
                    boardView.addText(textVO.getText());
                    boardView.setTextColor(textVO);
                }
            }
            boardView.setTextInputing(false);
        }
    }

    /**
     * The back key asks for confirmation instead of closing; confirming finishes without setting a
     * result.
     */
    @Override
    public void onBackPressed() {
        if (exitDialog == null) {
            exitDialog = new MAlertDialog(this, new ExitCallback() {
                @Override
                public void onConfirm() {
                    finish();
                }
            });
        }
        exitDialog.showDialog();
    }

    /**
     * Dispatches every toolbar click by view id. Most tool buttons first post an analytics event
     * named by activityType: 21/24, 25/27, 23 and 22 each have their own names, and any other type
     * posts nothing. After that they toggle paintMode and rebuild the panels.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each of the four size buttons selects its index, leaves eraser mode by setting paint
        // type 1001, and refreshes the dots and brush width.
        if (id == R.id.rl_size_one) {
            paintSizeIndex = 0;
            boardView.setPaintType(1001);
            eraserView.setImageResource(R.mipmap.icn_eraser_nor);
            refreshPaintSelection();
        } else if (id == R.id.rl_size_two) {
            paintSizeIndex = 1;
            boardView.setPaintType(1001);
            eraserView.setImageResource(R.mipmap.icn_eraser_nor);
            refreshPaintSelection();
        } else if (id == R.id.rl_size_three) {
            paintSizeIndex = 2;
            boardView.setPaintType(1001);
            eraserView.setImageResource(R.mipmap.icn_eraser_nor);
            refreshPaintSelection();
        } else if (id == R.id.rl_size_four) {
            paintSizeIndex = 3;
            boardView.setPaintType(1001);
            eraserView.setImageResource(R.mipmap.icn_eraser_nor);
            refreshPaintSelection();
        } else if (id == R.id.tv_revoke) {
            boardView.undo();
        } else if (id == R.id.rb_pen) {
            switch (activityType) {
                case 21:
                case 24:
                    EventBus.getDefault()
                            .post(new EventMessage("actor_drawboard_paint"));
                    break;
                case 25:
                case 27:
                    EventBus.getDefault()
                            .post(new EventMessage("actor_upload_paint"));
                    break;
                case 23:
                    EventBus.getDefault()
                            .post(new EventMessage("background_drawboard_paint"));
                    break;
                case 22:
                    EventBus.getDefault()
                            .post(new EventMessage("background_upload_paint"));
                    break;
            }
            // The pen button toggles: a second tap sets board mode -1 and paintMode 0; the first
            // tap sets board mode 0, paint type 1001 and paintMode 1.
            if (paintMode == 1) {
                boardView.setMode(-1);
                paintMode = 0;
            } else {
                boardView.setMode(0);
                boardView.setPaintType(1001);
                paintMode = 1;
                eraserView.setImageResource(R.mipmap.icn_eraser_nor);
            }
            refreshModeUi();
        } else if (id == R.id.rb_text) {
            // Opens EditActivity without a "text" extra, so the editor starts empty, and sets
            // paintMode 3, which refreshModeUi only resets.
            if (System.currentTimeMillis() - lastEditTime < 1000) return;
            switch (activityType) {
                case 21:
                case 24:
                    EventBus.getDefault()
                            .post(new EventMessage("actor_drawboard_text"));
                    break;
                case 25:
                case 27:
                    EventBus.getDefault()
                            .post(new EventMessage("actor_upload_text"));
                    break;
                case 23:
                    EventBus.getDefault()
                            .post(new EventMessage("background_drawboard_text"));
                    break;
                case 22:
                    EventBus.getDefault()
                            .post(new EventMessage("background_upload_text"));
                    break;
            }
            Intent startEditActivity = new Intent(this, EditActivity.class);
            startActivityForResult(startEditActivity, EDIT_REQUEST_CODE);
            overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out);
            lastEditTime = System.currentTimeMillis();
            paintMode = 3;
            refreshModeUi();
            boardView.setMode(-1);
        } else if (id == R.id.iv_eraser) {
            // Toggles by reading the board's current paint type, so the icon stays in step even if
            // another control changed the type.
            if (boardView.getPaintType() == 1001) {
                eraserView.setImageResource(R.mipmap.icn_eraser_act);
                boardView.setPaintType(1002);
            } else {
                eraserView.setImageResource(R.mipmap.icn_eraser_nor);
                boardView.setPaintType(1001);
            }
        } else if (id == R.id.rb_figure) {
            switch (activityType) {
                case 21:
                case 24:
                    EventBus.getDefault()
                            .post(new EventMessage("actor_drawboard_shape"));
                    break;
                case 25:
                case 27:
                    EventBus.getDefault()
                            .post(new EventMessage("actor_upload_shape"));
                    break;
                case 23:
                    EventBus.getDefault()
                            .post(new EventMessage("background_drawboard_shape"));
                    break;
                case 22:
                    EventBus.getDefault()
                            .post(new EventMessage("background_upload_shape"));
                    break;
            }
            // Shape mode puts the board in mode 1, hides the title and refreshes the figure
            // palette so its selection mark is redrawn.
            boardView.setMode(1);
            paintMode = 2;
            refreshModeUi();
            figureColorAdapter.notifyDataSetChanged();
            setTitleVisible(false);
        } else if (id == R.id.rl_rect) {
            // Each shape button adds its figure with a fixed code: 3 for the rectangle button, 1
            // for the rounded one, 4 for the oval and 6 for the triangle.
            boardView.addFigure(3);
        } else if (id == R.id.rl_r_rect) {
            boardView.addFigure(1);
        } else if (id == R.id.rl_line) {
            if (boardView.isDrawingLine()) {
                lineIcon.setImageResource(R.mipmap.icn_shape_line);
                boardView.setIsDrawingLine(false);
            } else {
                lineIcon.setImageResource(R.mipmap.icn_shape_line_act);
                boardView.setIsDrawingLine(true);
            }
        } else if (id == R.id.rl_oval) {
            boardView.addFigure(4);
        } else if (id == R.id.rl_traingle) {
            boardView.addFigure(6);
        } else if (id == R.id.rl_done) {
            // Dims the done icon and locks controls before exporting, so the done button cannot
            // start a second save. An empty board unlocks at once. Type 26 returns only the
            // board's edit center point, with no file. Other types go through saveBitmap, which
            // keeps the lock until the write finishes or fails.
            doneIcon.setAlpha(0.5f);
            disableInteraction();
            if (boardView.isBoardEmpty()) {
                toastHelper.showNoContentTip();
                setInteractionEnabled(false);
            } else if (activityType != 26) {
                saveBitmap();
            } else {
                CenterPoint centerPoint = boardView.getEditCenterPoint();
                Intent i = new Intent();
                ResultInfo result = new ResultInfo();
                result.setResultCode(ResultInfo.RESULT_CODE_SUCCESS);
                result.setCenterPointX(centerPoint.x);
                result.setCenterPointY(centerPoint.y);
                i.putExtra("resultInfo", result);
                setResult(RESULT_OK, i);
                finish();
            }
        } else if (id == R.id.rl_figure_close) {
            // Closing shape mode and saving a figure both return to paintMode 0 and show the title
            // bar again; saving also calls the board's saveFigure.
            boardView.setMode(-1);
            paintMode = 0;
            refreshModeUi();
            setTitleVisible(true);
        } else if (id == R.id.tv_name) {
            // Starts name editing only while keyboardVisible is false, so repeat taps are ignored.
            // It re-registers the layout listener, remembers the current name for restoring, and
            // sets skipNextLayout so the first layout pass does not end the edit.
            if (!keyboardVisible) {
                disableInteraction();
                keyboardVisible = true;
                boardView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                originalName = nameEdit.getText().toString();
                paintMode = 0;
                boardView.setMode(-1);
                refreshModeUi();
                isEditingName = true;
                skipNextLayout = true;
                nameEdit.setCursorVisible(true);
                nameEdit.selectAll();
                nameEditIcon.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.iv_name_edit) {
            // The pencil icon runs the same setup as tapping the name, but it also focuses the box
            // and opens the keyboard itself, and it has no keyboardVisible guard.
            disableInteraction();
            boardView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            nameEdit.requestFocus();
            KeyboardUtils.showSoftInput(nameEdit);
            originalName = nameEdit.getText().toString();
            paintMode = 0;
            boardView.setMode(-1);
            refreshModeUi();
            isEditingName = true;
            skipNextLayout = true;
            nameEdit.selectAll();
            nameEdit.setCursorVisible(true);
            nameEditIcon.setVisibility(View.INVISIBLE);
        } else if (id == R.id.rl_close) {
            if (exitDialog == null) {
                exitDialog = new MAlertDialog(this, new ExitCallback() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                });
            }
            exitDialog.showDialog();
        } else if (id == R.id.rl_figure_save) {
            paintMode = 0;
            refreshModeUi();
            boardView.saveFigure();
            setTitleVisible(true);
        } else if (id == R.id.rb_center) {
            switch (activityType) {
                case 21:
                case 24:
                    EventBus.getDefault()
                            .post(new EventMessage("actor_drawboard_center"));
                    break;
                case 25:
                case 27:
                    EventBus.getDefault()
                            .post(new EventMessage("actor_upload_center"));
                    break;
                case 23:
                    EventBus.getDefault()
                            .post(new EventMessage("background_drawboard_center"));
                    break;
                case 22:
                    EventBus.getDefault()
                            .post(new EventMessage("background_upload_center"));
                    break;
            }
            // Entering center mode needs a non-empty board that the board reports as able to take
            // a center. Every branch then schedules the 1500 ms unlock, including the empty-board
            // branch that already unlocked at once. A second tap only leaves mode 4.
            if (paintMode != 4) {
                disableInteraction();
                if (boardView.isBoardEmpty()) {
                    toastHelper.showNoContentTip();
                    setInteractionEnabled(false);
                } else if (boardView.canSetCenter()) {
                    boardView.setMode(3);
                    paintMode = 4;
                } else {
                    toastHelper.showNoContentTip();
                    paintMode = 0;
                }
                setInteractionEnabled(true);

            } else {
                paintMode = 0;
                boardView.setMode(-1);
            }
            refreshModeUi();
        } else if (id == R.id.iv_figure_delete) {
            boardView.deleteSelectFigure();
        } else if (id == R.id.tv_input_finish) {
            KeyboardUtils.hideSoftInput(inputEdit);
            textFunctionLayout.setVisibility(View.GONE);
        } else if (id == R.id.rb_flip) {
            // Unlike the other tools, the flip button posts the same event name for every activity
            // type. Both branches set board mode -1; only paintMode toggles between 5 and 0.
            EventBus.getDefault().post(new EventMessage("background_upload_flip"));
            if (paintMode == 5) {
                boardView.setMode(-1);
                paintMode = 0;
            } else {
                boardView.setMode(-1);
                paintMode = 5;
            }
            refreshModeUi();
        } else if (id == R.id.rb_back_paint) {
            switch (activityType) {
                case 21:
                case 24:
                    EventBus.getDefault()
                            .post(new EventMessage("actor_drawboard_fill"));
                    break;
                case 25:
                case 27:
                    EventBus.getDefault()
                            .post(new EventMessage("actor_upload_fill"));
                    break;
                case 23:
                    EventBus.getDefault()
                            .post(new EventMessage("background_drawboard_fill"));
                    break;
                case 22:
                    EventBus.getDefault()
                            .post(new EventMessage("background_upload_fill"));
                    break;
            }
            // The background fill toggles paintMode 6. The board mode is set to -1 after the
            // panels are rebuilt in both cases, so filling does not depend on a board mode.
            if (paintMode == 6) {
                boardView.setMode(-1);
                paintMode = 0;
            } else {
                paintMode = 6;
            }
            refreshModeUi();
            boardView.setMode(-1);
        } else if (id == R.id.rb_cut_out) {
            // Locks controls and schedules the delayed unlock before checking for cutout data.
            // Without data it shows the empty tip; with data it sets paintMode 7 and opens the
            // cutter.
            EventBus.getDefault().post(new EventMessage("actor_upload_crop"));
            disableInteraction();
            setInteractionEnabled(true);
            if (boardView.getCutoutBitmapInfo() == null) {
                toastHelper.showNoContentTip();
                paintMode = 0;
            } else {
                paintMode = 7;
                startCutActivity(boardView.getCutoutBitmapInfo());
            }
            boardView.setMode(-1);
            refreshModeUi();
        }
    }

    /**
     * The order matters: initData creates the adapters that initView wires up, and initLayoutSizes
     * needs both the views and the adapters. Each palette is a one-row grid laid out horizontally,
     * so the colours scroll sideways.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
        initLayoutSizes();
        penColorRecycler.setLayoutManager(new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false));
        penColorRecycler.setAdapter(penColorAdapter);
        figureColorRecycler.setLayoutManager(new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false));
        figureColorRecycler.setAdapter(figureColorAdapter);
        textColorRecycler.setLayoutManager(new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false));
        textColorRecycler.setAdapter(textColorAdapter);
        bgColorRecycler.setLayoutManager(new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false));
        bgColorRecycler.setAdapter(bgColorAdapter);
    }

    /**
     * Removes the layout listener and cancels the pending unlock so neither can touch views after
     * destruction, then releases the board.
     */
    @Override
    protected void onDestroy() {
        boardView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        boardView.release();
        delayedAction.cancel();
        super.onDestroy();
    }
}
