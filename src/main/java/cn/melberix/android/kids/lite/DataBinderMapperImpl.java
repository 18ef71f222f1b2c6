/*
 * Routes data-binding requests for this module's layouts to the generated binding class that fits
 * each inflated view. A static table turns an Android layout resource id into an internal number
 * from 1 to 65. getDataBinder switches on that number, then on the view's string tag, which names
 * the resource-folder variant, to pick one binding class and construct it. getLayoutId runs the
 * reverse path from a tag back to a resource id, and convertBrIdToString turns a bindable-property
 * id into its name through a second table. All tables are filled during class initialization and
 * only read afterwards; collectDependencies returns two further mappers.
 */
package cn.melberix.android.kids.lite;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.databinding.ActivityAboutBindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivityAccountMgrBindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivityBabyDetailBindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivityBaseBindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivityBindPhoneBindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivityBindWeChatBindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivityBindWeChatByCodeBindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivityCaptchaBindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivityCommonWebBindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivityCourseBindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivityCoursePathBindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivityCoursePreviewBindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivityGuideVideoBindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivityInteractiveBindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivityInteractiveBindingSw533dpImpl;
import cn.melberix.android.kids.lite.databinding.ActivityInteractiveBindingSw600dpImpl;
import cn.melberix.android.kids.lite.databinding.ActivityLoginAccountBindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivityLoginMainBindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivityLoginMainBindingSw600dpImpl;
import cn.melberix.android.kids.lite.databinding.ActivityLoginMainRectBindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivityLogoutV2BindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivityMainBindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivityMainBindingSw533dpImpl;
import cn.melberix.android.kids.lite.databinding.ActivityMainBindingSw600dpImpl;
import cn.melberix.android.kids.lite.databinding.ActivityMathCourseLinkBindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivityMathPreviewBindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivityMathStepsBindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivityMineOrderBindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivityOrderDetailBindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivityPhotopickerBindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivityResetBindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivitySettingBindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivityWorkDecorateBindingImpl;
import cn.melberix.android.kids.lite.databinding.ActivityWorkDecorateBindingSw600dpImpl;
import cn.melberix.android.kids.lite.databinding.CommonFragmentBindingImpl;
import cn.melberix.android.kids.lite.databinding.DiscoveryFragmentBindingImpl;
import cn.melberix.android.kids.lite.databinding.FragmentAccountMgrBindingImpl;
import cn.melberix.android.kids.lite.databinding.FragmentArtifactBindingImpl;
import cn.melberix.android.kids.lite.databinding.FragmentBaseBindingImpl;
import cn.melberix.android.kids.lite.databinding.FragmentBindNewPhoneBindingImpl;
import cn.melberix.android.kids.lite.databinding.FragmentBindPhoneNumBindingImpl;
import cn.melberix.android.kids.lite.databinding.FragmentCourseBindingImpl;
import cn.melberix.android.kids.lite.databinding.FragmentDeliveryAddressBindingImpl;
import cn.melberix.android.kids.lite.databinding.FragmentIdeLocalBindingImpl;
import cn.melberix.android.kids.lite.databinding.FragmentInteractVideoStepBindingImpl;
import cn.melberix.android.kids.lite.databinding.FragmentInteractVideoStepBindingSw600dpImpl;
import cn.melberix.android.kids.lite.databinding.FragmentInteractiveKidsBindingImpl;
import cn.melberix.android.kids.lite.databinding.FragmentInteractiveOrimagiBindingImpl;
import cn.melberix.android.kids.lite.databinding.FragmentInteractiveVideoBindingImpl;
import cn.melberix.android.kids.lite.databinding.FragmentInteractiveVideoBindingSw533dpImpl;
import cn.melberix.android.kids.lite.databinding.FragmentInteractiveVideoBindingSw600dpImpl;
import cn.melberix.android.kids.lite.databinding.FragmentMengxinWebBindingImpl;
import cn.melberix.android.kids.lite.databinding.FragmentModifyPwdBindingImpl;
import cn.melberix.android.kids.lite.databinding.FragmentNoOrderBindingImpl;
import cn.melberix.android.kids.lite.databinding.FragmentNotSupportTypeBindingImpl;
import cn.melberix.android.kids.lite.databinding.FragmentParentBindingImpl;
import cn.melberix.android.kids.lite.databinding.FragmentResetPwdBindingImpl;
import cn.melberix.android.kids.lite.databinding.FragmentSettingAccountBindingImpl;
import cn.melberix.android.kids.lite.databinding.FragmentSettingPwdBindingImpl;
import cn.melberix.android.kids.lite.databinding.FragmentStepCtrlVideoBindingImpl;
import cn.melberix.android.kids.lite.databinding.FragmentStepCtrlVideoBindingSw533dpImpl;
import cn.melberix.android.kids.lite.databinding.FragmentStepCtrlVideoBindingSw600dpImpl;
import cn.melberix.android.kids.lite.databinding.FragmentStepVideoTechBindingImpl;
import cn.melberix.android.kids.lite.databinding.GameToolFragmentBindingImpl;
import cn.melberix.android.kids.lite.databinding.ItemClassPackageBindingImpl;
import cn.melberix.android.kids.lite.databinding.ItemCourseProsBindingImpl;
import cn.melberix.android.kids.lite.databinding.ItemDeliveryInfoBindingImpl;
import cn.melberix.android.kids.lite.databinding.MineOrderItemBindingImpl;
import cn.melberix.android.kids.lite.databinding.PicPreviewBindingImpl;
import cn.melberix.android.kids.lite.databinding.PicPreviewBindingSw600dpImpl;
import cn.melberix.android.kids.lite.databinding.QRBindingImpl;
import cn.melberix.android.kids.lite.databinding.RecordQABindingImpl;
import cn.melberix.android.kids.lite.databinding.RecyclerEmptyItemArtifactBindingImpl;
import cn.melberix.android.kids.lite.databinding.RecyclerItemArtifactBindingImpl;
import cn.melberix.android.kids.lite.databinding.RunningCheckBindingImpl;
import cn.melberix.android.kids.lite.databinding.ViewArchievementBindingImpl;
import cn.melberix.android.kids.lite.databinding.ViewArchievementEmptyBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Layout ids missing from the tables make both getDataBinder overloads return null and getLayoutId
 * return 0. Under the DataBinderMapper contract, these values mean this mapper does not handle the
 * layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Internal layout numbers start at 1, not 0, because SparseIntArray.get returns 0 for a missing
   * key. getDataBinder treats any value above 0 as a layout that belongs here, so a constant of 0
   * could not be told apart from an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYABOUT = 1;

  private static final int LAYOUT_ACTIVITYACCOUNTMGR = 2;

  private static final int LAYOUT_ACTIVITYBABYDETAIL = 3;

  /**
   * Number 4 is for activity_base only; fragment_base is a separate layout with its own number,
   * 34, and its own tag, so the two are never interchangeable.
   */
  private static final int LAYOUT_ACTIVITYBASE = 4;

  private static final int LAYOUT_ACTIVITYBINDPHONE = 5;

  private static final int LAYOUT_ACTIVITYBINDWECHAT = 6;

  private static final int LAYOUT_ACTIVITYBINDWECHATBYCODE = 7;

  private static final int LAYOUT_ACTIVITYCAPTCHA = 8;

  private static final int LAYOUT_ACTIVITYCOMMONWEB = 9;

  private static final int LAYOUT_ACTIVITYCOURSE = 10;

  private static final int LAYOUT_ACTIVITYCOURSEPATH = 11;

  private static final int LAYOUT_ACTIVITYCOURSEPREVIEW = 12;

  private static final int LAYOUT_ACTIVITYGUIDEVIDEO = 13;

  private static final int LAYOUT_ACTIVITYINTERACTIVE = 14;

  private static final int LAYOUT_ACTIVITYLOGINACCOUNT = 15;

  /**
   * activity_login_main and activity_login_main_rect get separate numbers (16 and 17) because they
   * are separate layout files. The rect one is not a folder variant of the first.
   */
  private static final int LAYOUT_ACTIVITYLOGINMAIN = 16;

  private static final int LAYOUT_ACTIVITYLOGINMAINRECT = 17;

  private static final int LAYOUT_ACTIVITYLOGOUTV2 = 18;

  private static final int LAYOUT_ACTIVITYMAIN = 19;

  private static final int LAYOUT_ACTIVITYMATHCOURSELINK = 20;

  private static final int LAYOUT_ACTIVITYMATHPREVIEW = 21;

  private static final int LAYOUT_ACTIVITYMATHSTEPS = 22;

  private static final int LAYOUT_ACTIVITYMINEORDER = 23;

  private static final int LAYOUT_ACTIVITYORDERDETAIL = 24;

  private static final int LAYOUT_ACTIVITYPHOTOPICKER = 25;

  /**
   * The constant follows the layout file name activity_pic_preview_layout. The classes built for
   * number 26 are named PicPreviewBinding..., so searching by class name will not find this
   * constant.
   */
  private static final int LAYOUT_ACTIVITYPICPREVIEWLAYOUT = 26;

  private static final int LAYOUT_ACTIVITYQRLAYOUT = 27;

  private static final int LAYOUT_ACTIVITYRESET = 28;

  /**
   * The triple "n" matches the resource name activity_runnning_check. The tag literal in
   * getDataBinder and the key in InnerLayoutIdLookup use the same spelling, and all three must
   * stay identical for the lookups to agree.
   */
  private static final int LAYOUT_ACTIVITYRUNNNINGCHECK = 29;

  private static final int LAYOUT_ACTIVITYSETTING = 30;

  private static final int LAYOUT_ACTIVITYWORKDECORATE = 31;

  private static final int LAYOUT_FRAGMENTACCOUNTMGR = 32;

  private static final int LAYOUT_FRAGMENTARTIFACT = 33;

  private static final int LAYOUT_FRAGMENTBASE = 34;

  private static final int LAYOUT_FRAGMENTBINDNEWPHONE = 35;

  private static final int LAYOUT_FRAGMENTBINDPHONENUM = 36;

  private static final int LAYOUT_FRAGMENTCOMMONWEB = 37;

  private static final int LAYOUT_FRAGMENTCOURSE = 38;

  private static final int LAYOUT_FRAGMENTDELIVERYADDRESS = 39;

  private static final int LAYOUT_FRAGMENTDISCOVERYSTEPLAYOUT = 40;

  private static final int LAYOUT_FRAGMENTGAMETOOLLAYOUT = 41;

  private static final int LAYOUT_FRAGMENTIDELOCAL = 42;

  private static final int LAYOUT_FRAGMENTINTERACTVIDEOSTEP = 43;

  private static final int LAYOUT_FRAGMENTINTERACTIVEKIDS = 44;

  private static final int LAYOUT_FRAGMENTINTERACTIVEORIMAGI = 45;

  private static final int LAYOUT_FRAGMENTINTERACTIVEVIDEO = 46;

  private static final int LAYOUT_FRAGMENTMENGXINWEB = 47;

  private static final int LAYOUT_FRAGMENTMODIFYPWD = 48;

  private static final int LAYOUT_FRAGMENTNOORDER = 49;

  private static final int LAYOUT_FRAGMENTNOTSUPPORTTYPE = 50;

  private static final int LAYOUT_FRAGMENTPARENT = 51;

  private static final int LAYOUT_FRAGMENTRECORDQALAYOUT = 52;

  private static final int LAYOUT_FRAGMENTRESETPWD = 53;

  private static final int LAYOUT_FRAGMENTSETTINGACCOUNT = 54;

  private static final int LAYOUT_FRAGMENTSETTINGPWD = 55;

  private static final int LAYOUT_FRAGMENTSTEPCTRLVIDEO = 56;

  private static final int LAYOUT_FRAGMENTSTEPVIDEOTECH = 57;

  private static final int LAYOUT_ITEMCLASSPACKAGE = 58;

  private static final int LAYOUT_ITEMCOURSEPROS = 59;

  private static final int LAYOUT_ITEMDELIVERYINFO = 60;

  private static final int LAYOUT_MINEORDERITEM = 61;

  private static final int LAYOUT_RECYCLEREMPTYITEMARTIFACT = 62;

  private static final int LAYOUT_RECYCLERITEMARTIFACT = 63;

  private static final int LAYOUT_VIEWARCHIEVEMENT = 64;

  /**
   * 65 is the highest number and equals the count of distinct layouts, which matches the capacity
   * of INTERNAL_LAYOUT_ID_LOOKUP. A new layout would take 66 and would need a put in the static
   * block, a case in getDataBinder and its tag keys in InnerLayoutIdLookup.
   */
  private static final int LAYOUT_VIEWARCHIEVEMENTEMPTY = 65;

  /**
   * Keys are R.layout resource ids and values are the internal numbers above. Capacity 65 equals
   * the number of puts below, so the backing arrays need no growth. The array is written only in
   * the static initializer, which the JVM completes before any thread can call a method of this
   * class; afterwards it is only read.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(65);

  static {
    // Each resource id appears once. Folder variants such as layout-sw600dp share one R.layout id,
    // so a single entry covers every variant and the view's tag chooses among them later. A second
    // put with the same resource id would silently overwrite the first value.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_about, LAYOUT_ACTIVITYABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_account_mgr, LAYOUT_ACTIVITYACCOUNTMGR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_baby_detail, LAYOUT_ACTIVITYBABYDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_base, LAYOUT_ACTIVITYBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_bind_phone, LAYOUT_ACTIVITYBINDPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_bind_we_chat, LAYOUT_ACTIVITYBINDWECHAT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_bind_we_chat_by_code, LAYOUT_ACTIVITYBINDWECHATBYCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_captcha, LAYOUT_ACTIVITYCAPTCHA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_common_web, LAYOUT_ACTIVITYCOMMONWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_course, LAYOUT_ACTIVITYCOURSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_course_path, LAYOUT_ACTIVITYCOURSEPATH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_course_preview, LAYOUT_ACTIVITYCOURSEPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_guide_video, LAYOUT_ACTIVITYGUIDEVIDEO);
    // activity_interactive has three folder variants (default, sw533dp, sw600dp), and all of them
    // reach getDataBinder through this one entry with number 14.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_interactive, LAYOUT_ACTIVITYINTERACTIVE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_account, LAYOUT_ACTIVITYLOGINACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_main, LAYOUT_ACTIVITYLOGINMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_login_main_rect, LAYOUT_ACTIVITYLOGINMAINRECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_logout_v2, LAYOUT_ACTIVITYLOGOUTV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_math_course_link, LAYOUT_ACTIVITYMATHCOURSELINK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_math_preview, LAYOUT_ACTIVITYMATHPREVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_math_steps, LAYOUT_ACTIVITYMATHSTEPS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mine_order, LAYOUT_ACTIVITYMINEORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_order_detail, LAYOUT_ACTIVITYORDERDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_photopicker, LAYOUT_ACTIVITYPHOTOPICKER);
    // This entry leads to binding classes whose names do not follow the layout file name. The same
    // holds for activity_qr_layout and activity_runnning_check below; only the case for each
    // number in getDataBinder ties the layout to its class.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_pic_preview_layout, LAYOUT_ACTIVITYPICPREVIEWLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_qr_layout, LAYOUT_ACTIVITYQRLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_reset, LAYOUT_ACTIVITYRESET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_runnning_check, LAYOUT_ACTIVITYRUNNNINGCHECK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_work_decorate, LAYOUT_ACTIVITYWORKDECORATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_account_mgr, LAYOUT_FRAGMENTACCOUNTMGR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_artifact, LAYOUT_FRAGMENTARTIFACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_base, LAYOUT_FRAGMENTBASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bind_new_phone, LAYOUT_FRAGMENTBINDNEWPHONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_bind_phone_num, LAYOUT_FRAGMENTBINDPHONENUM);
    // fragment_common_web resolves to CommonFragmentBindingImpl, a class name unrelated to the
    // layout name. activity_common_web, with number 9, is a different layout with its own binding.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_common_web, LAYOUT_FRAGMENTCOMMONWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_course, LAYOUT_FRAGMENTCOURSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_delivery_address, LAYOUT_FRAGMENTDELIVERYADDRESS);
    // fragment_discovery_step_layout and fragment_game_tool_layout below also resolve to classes
    // named differently from their layouts: DiscoveryFragmentBindingImpl and
    // GameToolFragmentBindingImpl.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_discovery_step_layout, LAYOUT_FRAGMENTDISCOVERYSTEPLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_game_tool_layout, LAYOUT_FRAGMENTGAMETOOLLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_ide_local, LAYOUT_FRAGMENTIDELOCAL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_interact_video_step, LAYOUT_FRAGMENTINTERACTVIDEOSTEP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_interactive_kids, LAYOUT_FRAGMENTINTERACTIVEKIDS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_interactive_orimagi, LAYOUT_FRAGMENTINTERACTIVEORIMAGI);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_interactive_video, LAYOUT_FRAGMENTINTERACTIVEVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_mengxin_web, LAYOUT_FRAGMENTMENGXINWEB);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_modify_pwd, LAYOUT_FRAGMENTMODIFYPWD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_no_order, LAYOUT_FRAGMENTNOORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_not_support_type, LAYOUT_FRAGMENTNOTSUPPORTTYPE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_parent, LAYOUT_FRAGMENTPARENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_record_qa_layout, LAYOUT_FRAGMENTRECORDQALAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_reset_pwd, LAYOUT_FRAGMENTRESETPWD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_setting_account, LAYOUT_FRAGMENTSETTINGACCOUNT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_setting_pwd, LAYOUT_FRAGMENTSETTINGPWD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_step_ctrl_video, LAYOUT_FRAGMENTSTEPCTRLVIDEO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_step_video_tech, LAYOUT_FRAGMENTSTEPVIDEOTECH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_class_package, LAYOUT_ITEMCLASSPACKAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_course_pros, LAYOUT_ITEMCOURSEPROS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_delivery_info, LAYOUT_ITEMDELIVERYINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.mine_order_item, LAYOUT_MINEORDERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_empty_item_artifact, LAYOUT_RECYCLEREMPTYITEMARTIFACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.recycler_item_artifact, LAYOUT_RECYCLERITEMARTIFACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_archievement, LAYOUT_VIEWARCHIEVEMENT);
    // This is the last of the 65 puts; each internal number from 1 to 65 is used exactly once as a
    // value.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_archievement_empty, LAYOUT_VIEWARCHIEVEMENTEMPTY);
  }

  /**
   * Builds the binding for a single-root view in two steps: resource id to internal number, then
   * the view's tag to one concrete class. For example, with R.layout.activity_main and a view
   * tagged "layout-sw600dp/activity_main_0", the lookup gives 19, and case 19 matches the third
   * literal and constructs ActivityMainBindingSw600dpImpl. Unknown resource ids return null. A
   * known id with no tag throws RuntimeException, and a tag matching no variant of that layout
   * throws IllegalArgumentException.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Returns 0 when layoutId is not a key, as for any layout not listed in the static block.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // The tag is read only after this check, so a view for a layout outside this table is never
    // inspected and cannot trigger either exception here.
    if(localizedLayoutId > 0) {
      // The tag is kept as an Object, and each comparison calls equals on the String literal. A
      // non-String tag therefore fails every comparison and ends in its case's
      // IllegalArgumentException, not a ClassCastException.
      final Object tag = view.getTag();
      // A missing tag gets its own error, separate from a wrong tag. Every case needs the tag to
      // choose a class, and none falls back to the default-folder variant when the tag is absent.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every number from 1 to 65 has a case below, and each case either returns or throws. So no
      // case falls through into the next, and a known layout never reaches the final return null.
      switch(localizedLayoutId) {
        // Single-variant layouts accept only the tag "layout/<name>_0". A tag from a qualified
        // folder, such as "layout-sw600dp/activity_about_0", is rejected here even though the
        // layout name matches.
        case  LAYOUT_ACTIVITYABOUT: {
          if ("layout/activity_about_0".equals(tag)) {
            return new ActivityAboutBindingImpl(component, view);
          }
          // The message carries the received tag, which shows whether the view came from a
          // different layout or from a different folder of the same one.
          throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYACCOUNTMGR: {
          if ("layout/activity_account_mgr_0".equals(tag)) {
            return new ActivityAccountMgrBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_account_mgr is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBABYDETAIL: {
          if ("layout/activity_baby_detail_0".equals(tag)) {
            return new ActivityBabyDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_baby_detail is invalid. Received: " + tag);
        }
        // Passing R.layout.activity_base with a view tagged "layout/fragment_base_0" lands in this
        // case and throws. The resource id picks the case, and the tag must then agree with it
        // exactly.
        case  LAYOUT_ACTIVITYBASE: {
          if ("layout/activity_base_0".equals(tag)) {
            return new ActivityBaseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_base is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBINDPHONE: {
          if ("layout/activity_bind_phone_0".equals(tag)) {
            return new ActivityBindPhoneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_bind_phone is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBINDWECHAT: {
          if ("layout/activity_bind_we_chat_0".equals(tag)) {
            return new ActivityBindWeChatBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_bind_we_chat is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYBINDWECHATBYCODE: {
          if ("layout/activity_bind_we_chat_by_code_0".equals(tag)) {
            return new ActivityBindWeChatByCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_bind_we_chat_by_code is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCAPTCHA: {
          if ("layout/activity_captcha_0".equals(tag)) {
            return new ActivityCaptchaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_captcha is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOMMONWEB: {
          if ("layout/activity_common_web_0".equals(tag)) {
            return new ActivityCommonWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_common_web is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOURSE: {
          if ("layout/activity_course_0".equals(tag)) {
            return new ActivityCourseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_course is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOURSEPATH: {
          if ("layout/activity_course_path_0".equals(tag)) {
            return new ActivityCoursePathBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_course_path is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCOURSEPREVIEW: {
          if ("layout/activity_course_preview_0".equals(tag)) {
            return new ActivityCoursePreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_course_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYGUIDEVIDEO: {
          if ("layout/activity_guide_video_0".equals(tag)) {
            return new ActivityGuideVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_guide_video is invalid. Received: " + tag);
        }
        // activity_interactive accepts three tags, one per resource folder. Each test is an exact
        // string match, so the order of the checks does not change the chosen class. The concrete
        // class returned depends on the tag, so callers should not assume it is
        // ActivityInteractiveBindingImpl.
        case  LAYOUT_ACTIVITYINTERACTIVE: {
          // The tag "layout-sw533dp/activity_interactive_0" returns
          // ActivityInteractiveBindingSw533dpImpl at once, and the two later checks are never
          // evaluated.
          if ("layout-sw533dp/activity_interactive_0".equals(tag)) {
            return new ActivityInteractiveBindingSw533dpImpl(component, view);
          }
          if ("layout-sw600dp/activity_interactive_0".equals(tag)) {
            return new ActivityInteractiveBindingSw600dpImpl(component, view);
          }
          if ("layout/activity_interactive_0".equals(tag)) {
            return new ActivityInteractiveBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_interactive is invalid. Received: " + tag);
        }
        // activity_login_account is a separate layout from both activity_login_main cases below;
        // it has one accepted tag and its own class.
        case  LAYOUT_ACTIVITYLOGINACCOUNT: {
          if ("layout/activity_login_account_0".equals(tag)) {
            return new ActivityLoginAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_account is invalid. Received: " + tag);
        }
        // activity_login_main accepts only the default and sw600dp folders. A tag such as
        // "layout-sw533dp/activity_login_main_0" matches neither and throws, whereas activity_main
        // handles sw533dp.
        case  LAYOUT_ACTIVITYLOGINMAIN: {
          if ("layout/activity_login_main_0".equals(tag)) {
            return new ActivityLoginMainBindingImpl(component, view);
          }
          if ("layout-sw600dp/activity_login_main_0".equals(tag)) {
            return new ActivityLoginMainBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLOGINMAINRECT: {
          if ("layout/activity_login_main_rect_0".equals(tag)) {
            return new ActivityLoginMainRectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_login_main_rect is invalid. Received: " + tag);
        }
        // The "_v2" belongs to the layout name, not to a folder qualifier. Only the part of the
        // tag before the slash distinguishes variants.
        case  LAYOUT_ACTIVITYLOGOUTV2: {
          if ("layout/activity_logout_v2_0".equals(tag)) {
            return new ActivityLogoutV2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_logout_v2 is invalid. Received: " + tag);
        }
        // Three variants, checked in the order sw533dp, default, sw600dp. Because the matches are
        // exact, reordering these checks would not change any result.
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout-sw533dp/activity_main_0".equals(tag)) {
            return new ActivityMainBindingSw533dpImpl(component, view);
          }
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          if ("layout-sw600dp/activity_main_0".equals(tag)) {
            return new ActivityMainBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMATHCOURSELINK: {
          if ("layout/activity_math_course_link_0".equals(tag)) {
            return new ActivityMathCourseLinkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_math_course_link is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMATHPREVIEW: {
          if ("layout/activity_math_preview_0".equals(tag)) {
            return new ActivityMathPreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_math_preview is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMATHSTEPS: {
          if ("layout/activity_math_steps_0".equals(tag)) {
            return new ActivityMathStepsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_math_steps is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMINEORDER: {
          if ("layout/activity_mine_order_0".equals(tag)) {
            return new ActivityMineOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mine_order is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYORDERDETAIL: {
          if ("layout/activity_order_detail_0".equals(tag)) {
            return new ActivityOrderDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_order_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPHOTOPICKER: {
          if ("layout/activity_photopicker_0".equals(tag)) {
            return new ActivityPhotopickerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_photopicker is invalid. Received: " + tag);
        }
        // Both variants build classes named PicPreviewBinding..., not
        // ActivityPicPreviewLayoutBinding.... The sw600dp tag yields PicPreviewBindingSw600dpImpl
        // and the default tag yields PicPreviewBindingImpl.
        case  LAYOUT_ACTIVITYPICPREVIEWLAYOUT: {
          if ("layout-sw600dp/activity_pic_preview_layout_0".equals(tag)) {
            return new PicPreviewBindingSw600dpImpl(component, view);
          }
          if ("layout/activity_pic_preview_layout_0".equals(tag)) {
            return new PicPreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_pic_preview_layout is invalid. Received: " + tag);
        }
        // activity_qr_layout has one variant, built as QRBindingImpl.
        case  LAYOUT_ACTIVITYQRLAYOUT: {
          if ("layout/activity_qr_layout_0".equals(tag)) {
            return new QRBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_qr_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRESET: {
          if ("layout/activity_reset_0".equals(tag)) {
            return new ActivityResetBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_reset is invalid. Received: " + tag);
        }
        // The accepted tag keeps the triple-n spelling of the layout name, and the class built is
        // RunningCheckBindingImpl.
        case  LAYOUT_ACTIVITYRUNNNINGCHECK: {
          if ("layout/activity_runnning_check_0".equals(tag)) {
            return new RunningCheckBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_runnning_check is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new ActivitySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        // Two variants: sw600dp and default. Any other folder prefix for activity_work_decorate
        // throws.
        case  LAYOUT_ACTIVITYWORKDECORATE: {
          if ("layout-sw600dp/activity_work_decorate_0".equals(tag)) {
            return new ActivityWorkDecorateBindingSw600dpImpl(component, view);
          }
          if ("layout/activity_work_decorate_0".equals(tag)) {
            return new ActivityWorkDecorateBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_work_decorate is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTACCOUNTMGR: {
          if ("layout/fragment_account_mgr_0".equals(tag)) {
            return new FragmentAccountMgrBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_account_mgr is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTARTIFACT: {
          if ("layout/fragment_artifact_0".equals(tag)) {
            return new FragmentArtifactBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_artifact is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBASE: {
          if ("layout/fragment_base_0".equals(tag)) {
            return new FragmentBaseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_base is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBINDNEWPHONE: {
          if ("layout/fragment_bind_new_phone_0".equals(tag)) {
            return new FragmentBindNewPhoneBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bind_new_phone is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTBINDPHONENUM: {
          if ("layout/fragment_bind_phone_num_0".equals(tag)) {
            return new FragmentBindPhoneNumBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_bind_phone_num is invalid. Received: " + tag);
        }
        // Only the fragment_common_web tag is accepted here; a view tagged for activity_common_web
        // would fail this comparison and throw.
        case  LAYOUT_FRAGMENTCOMMONWEB: {
          if ("layout/fragment_common_web_0".equals(tag)) {
            return new CommonFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_common_web is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOURSE: {
          if ("layout/fragment_course_0".equals(tag)) {
            return new FragmentCourseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_course is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTDELIVERYADDRESS: {
          if ("layout/fragment_delivery_address_0".equals(tag)) {
            return new FragmentDeliveryAddressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_delivery_address is invalid. Received: " + tag);
        }
        // The class built, DiscoveryFragmentBindingImpl, is named differently from
        // fragment_discovery_step_layout; the tag still uses the layout name.
        case  LAYOUT_FRAGMENTDISCOVERYSTEPLAYOUT: {
          if ("layout/fragment_discovery_step_layout_0".equals(tag)) {
            return new DiscoveryFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_discovery_step_layout is invalid. Received: " + tag);
        }
        // The accepted tag uses the layout name fragment_game_tool_layout, while the class built
        // is GameToolFragmentBindingImpl.
        case  LAYOUT_FRAGMENTGAMETOOLLAYOUT: {
          if ("layout/fragment_game_tool_layout_0".equals(tag)) {
            return new GameToolFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_game_tool_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTIDELOCAL: {
          if ("layout/fragment_ide_local_0".equals(tag)) {
            return new FragmentIdeLocalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_ide_local is invalid. Received: " + tag);
        }
        // fragment_interact_video_step accepts sw600dp and default tags.
        // fragment_interactive_video, at number 46, is a different layout with three variants.
        case  LAYOUT_FRAGMENTINTERACTVIDEOSTEP: {
          if ("layout-sw600dp/fragment_interact_video_step_0".equals(tag)) {
            return new FragmentInteractVideoStepBindingSw600dpImpl(component, view);
          }
          if ("layout/fragment_interact_video_step_0".equals(tag)) {
            return new FragmentInteractVideoStepBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_interact_video_step is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINTERACTIVEKIDS: {
          if ("layout/fragment_interactive_kids_0".equals(tag)) {
            return new FragmentInteractiveKidsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_interactive_kids is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINTERACTIVEORIMAGI: {
          if ("layout/fragment_interactive_orimagi_0".equals(tag)) {
            return new FragmentInteractiveOrimagiBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_interactive_orimagi is invalid. Received: " + tag);
        }
        // Three variants, as with activity_main. For example,
        // "layout/fragment_interactive_video_0" skips the sw533dp literal and returns
        // FragmentInteractiveVideoBindingImpl.
        case  LAYOUT_FRAGMENTINTERACTIVEVIDEO: {
          if ("layout-sw533dp/fragment_interactive_video_0".equals(tag)) {
            return new FragmentInteractiveVideoBindingSw533dpImpl(component, view);
          }
          if ("layout/fragment_interactive_video_0".equals(tag)) {
            return new FragmentInteractiveVideoBindingImpl(component, view);
          }
          if ("layout-sw600dp/fragment_interactive_video_0".equals(tag)) {
            return new FragmentInteractiveVideoBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_interactive_video is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMENGXINWEB: {
          if ("layout/fragment_mengxin_web_0".equals(tag)) {
            return new FragmentMengxinWebBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_mengxin_web is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTMODIFYPWD: {
          if ("layout/fragment_modify_pwd_0".equals(tag)) {
            return new FragmentModifyPwdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_modify_pwd is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOORDER: {
          if ("layout/fragment_no_order_0".equals(tag)) {
            return new FragmentNoOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_no_order is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTNOTSUPPORTTYPE: {
          if ("layout/fragment_not_support_type_0".equals(tag)) {
            return new FragmentNotSupportTypeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_not_support_type is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPARENT: {
          if ("layout/fragment_parent_0".equals(tag)) {
            return new FragmentParentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_parent is invalid. Received: " + tag);
        }
        // fragment_record_qa_layout is built as RecordQABindingImpl, one more class named
        // differently from its layout.
        case  LAYOUT_FRAGMENTRECORDQALAYOUT: {
          if ("layout/fragment_record_qa_layout_0".equals(tag)) {
            return new RecordQABindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_record_qa_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTRESETPWD: {
          if ("layout/fragment_reset_pwd_0".equals(tag)) {
            return new FragmentResetPwdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_reset_pwd is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGACCOUNT: {
          if ("layout/fragment_setting_account_0".equals(tag)) {
            return new FragmentSettingAccountBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setting_account is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGPWD: {
          if ("layout/fragment_setting_pwd_0".equals(tag)) {
            return new FragmentSettingPwdBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setting_pwd is invalid. Received: " + tag);
        }
        // Three variants, checked in the order sw600dp, sw533dp, default.
        // "layout-sw533dp/fragment_step_ctrl_video_0" returns
        // FragmentStepCtrlVideoBindingSw533dpImpl on the second check.
        case  LAYOUT_FRAGMENTSTEPCTRLVIDEO: {
          if ("layout-sw600dp/fragment_step_ctrl_video_0".equals(tag)) {
            return new FragmentStepCtrlVideoBindingSw600dpImpl(component, view);
          }
          if ("layout-sw533dp/fragment_step_ctrl_video_0".equals(tag)) {
            return new FragmentStepCtrlVideoBindingSw533dpImpl(component, view);
          }
          if ("layout/fragment_step_ctrl_video_0".equals(tag)) {
            return new FragmentStepCtrlVideoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_step_ctrl_video is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSTEPVIDEOTECH: {
          if ("layout/fragment_step_video_tech_0".equals(tag)) {
            return new FragmentStepVideoTechBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_step_video_tech is invalid. Received: " + tag);
        }
        // The item_ layouts each have a single default-folder variant and follow the same
        // accept-or-throw pattern as the activity cases.
        case  LAYOUT_ITEMCLASSPACKAGE: {
          if ("layout/item_class_package_0".equals(tag)) {
            return new ItemClassPackageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_class_package is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMCOURSEPROS: {
          if ("layout/item_course_pros_0".equals(tag)) {
            return new ItemCourseProsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_course_pros is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMDELIVERYINFO: {
          if ("layout/item_delivery_info_0".equals(tag)) {
            return new ItemDeliveryInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_delivery_info is invalid. Received: " + tag);
        }
        // mine_order_item, at number 61, is a layout of its own, separate from activity_mine_order
        // at number 23; its tag has no activity_ or fragment_ prefix.
        case  LAYOUT_MINEORDERITEM: {
          if ("layout/mine_order_item_0".equals(tag)) {
            return new MineOrderItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for mine_order_item is invalid. Received: " + tag);
        }
        // recycler_empty_item_artifact and recycler_item_artifact are separate layouts, numbers 62
        // and 63, each with its own tag and class.
        case  LAYOUT_RECYCLEREMPTYITEMARTIFACT: {
          if ("layout/recycler_empty_item_artifact_0".equals(tag)) {
            return new RecyclerEmptyItemArtifactBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_empty_item_artifact is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERITEMARTIFACT: {
          if ("layout/recycler_item_artifact_0".equals(tag)) {
            return new RecyclerItemArtifactBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_artifact is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWARCHIEVEMENT: {
          if ("layout/view_archievement_0".equals(tag)) {
            return new ViewArchievementBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_archievement is invalid. Received: " + tag);
        }
        // This is the last case, matching the highest internal number, 65.
        case  LAYOUT_VIEWARCHIEVEMENTEMPTY: {
          if ("layout/view_archievement_empty_0".equals(tag)) {
            return new ViewArchievementEmptyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_archievement_empty is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId is not in INTERNAL_LAYOUT_ID_LOOKUP.
    return null;
  }

  /**
   * Multi-root overload. It returns null for a null or empty array. For a layout in the table, it
   * still requires a tag on the first view and throws RuntimeException when that tag is missing.
   * No switch follows that check, so every non-throwing path returns null, and no layout here gets
   * a binding through this overload.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This test runs before views[0] is read, so an empty array returns null instead of raising
    // ArrayIndexOutOfBoundsException.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; later entries in the array are not read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Every path that does not throw ends here.
    return null;
  }

  /**
   * Reverse of the first lookup: it maps a tag back to an R.layout id. "layout/activity_main_0",
   * "layout-sw533dp/activity_main_0" and "layout-sw600dp/activity_main_0" all return
   * R.layout.activity_main, so the folder qualifier is lost in this direction. A null or unknown
   * tag returns 0.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returning before the map is read means a null tag never triggers the static initializer of
    // InnerLayoutIdLookup; the result would still be 0 after a miss.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup.sKeys runs that class's static block. The 77-entry
    // map is therefore built only when a tag lookup is first needed.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The Integer is unboxed only when present; unboxing a missing value would throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps a bindable-property id to its name. Ids 0 to 12 are present; any other id returns null,
   * because SparseArray.get returns null for a missing key. For example, 11 gives "viewModel", 12
   * gives "vm" and 0 gives "_all".
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Every call returns a new list holding new mapper instances, always in the same order: the base
   * adapters mapper from androidx.databinding.library.baseAdapters first, then the mapper under
   * com.chad.library. The capacity of 2 matches the two adds.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.chad.library.DataBinderMapperImpl());
    return result;
  }

  /**
   * This nested holder delays building the property-name table until convertBrIdToString first
   * reads sKeys, following Java's class-initialization rules. The capacity of 13 matches the 13
   * puts for ids 0 to 12.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(13);

    static {
      // Ids are not put in key order; 0 is the fourth put. SparseArray keeps its keys sorted
      // internally, so lookups do not depend on the insertion order.
      sKeys.put(1, "MathStepsViewModel");
      sKeys.put(2, "PicPreviewVM");
      sKeys.put(3, "QRVM");
      // Id 0 is registered as "_all", so convertBrIdToString(0) returns a name rather than null.
      sKeys.put(0, "_all");
      sKeys.put(4, "baseModel");
      sKeys.put(5, "hasMore");
      sKeys.put(6, "info");
      sKeys.put(7, "order");
      sKeys.put(8, "pros");
      sKeys.put(9, "refreshState");
      sKeys.put(10, "userInfoBean");
      // "viewModel" (11), "vm" (12) and "MathStepsViewModel" (1) are distinct ids; each name
      // resolves only from its own number.
      sKeys.put(11, "viewModel");
      sKeys.put(12, "vm");
    }
  }

  /**
   * Tag-to-resource-id table used by getLayoutId. It holds 77 keys: one per layout for all 65,
   * plus 12 extra folder variants. activity_interactive, activity_main, fragment_interactive_video
   * and fragment_step_ctrl_video add two each. activity_login_main, activity_pic_preview_layout,
   * activity_work_decorate and fragment_interact_video_step add one each.
   */
  private static class InnerLayoutIdLookup {
    /**
     * HashMap rounds the capacity of 77 up to a table of 128 with a resize threshold of 96 at the
     * default 0.75 load factor. The 77 puts therefore never trigger a rehash.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(77);

    static {
      // Every key here must equal the literal compared in getDataBinder for the same layout.
      // Otherwise getLayoutId could resolve a tag that getDataBinder then rejects with
      // IllegalArgumentException.
      sKeys.put("layout/activity_about_0", R.layout.activity_about);
      sKeys.put("layout/activity_account_mgr_0", R.layout.activity_account_mgr);
      sKeys.put("layout/activity_baby_detail_0", R.layout.activity_baby_detail);
      sKeys.put("layout/activity_base_0", R.layout.activity_base);
      sKeys.put("layout/activity_bind_phone_0", R.layout.activity_bind_phone);
      sKeys.put("layout/activity_bind_we_chat_0", R.layout.activity_bind_we_chat);
      sKeys.put("layout/activity_bind_we_chat_by_code_0", R.layout.activity_bind_we_chat_by_code);
      sKeys.put("layout/activity_captcha_0", R.layout.activity_captcha);
      sKeys.put("layout/activity_common_web_0", R.layout.activity_common_web);
      sKeys.put("layout/activity_course_0", R.layout.activity_course);
      sKeys.put("layout/activity_course_path_0", R.layout.activity_course_path);
      sKeys.put("layout/activity_course_preview_0", R.layout.activity_course_preview);
      sKeys.put("layout/activity_guide_video_0", R.layout.activity_guide_video);
      // These three keys share one value, which HashMap allows. Keys must stay unique, because a
      // repeated key would replace the earlier entry's value.
      sKeys.put("layout-sw533dp/activity_interactive_0", R.layout.activity_interactive);
      sKeys.put("layout-sw600dp/activity_interactive_0", R.layout.activity_interactive);
      sKeys.put("layout/activity_interactive_0", R.layout.activity_interactive);
      sKeys.put("layout/activity_login_account_0", R.layout.activity_login_account);
      sKeys.put("layout/activity_login_main_0", R.layout.activity_login_main);
      sKeys.put("layout-sw600dp/activity_login_main_0", R.layout.activity_login_main);
      sKeys.put("layout/activity_login_main_rect_0", R.layout.activity_login_main_rect);
      sKeys.put("layout/activity_logout_v2_0", R.layout.activity_logout_v2);
      sKeys.put("layout-sw533dp/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_main_0", R.layout.activity_main);
      sKeys.put("layout-sw600dp/activity_main_0", R.layout.activity_main);
      sKeys.put("layout/activity_math_course_link_0", R.layout.activity_math_course_link);
      sKeys.put("layout/activity_math_preview_0", R.layout.activity_math_preview);
      sKeys.put("layout/activity_math_steps_0", R.layout.activity_math_steps);
      sKeys.put("layout/activity_mine_order_0", R.layout.activity_mine_order);
      sKeys.put("layout/activity_order_detail_0", R.layout.activity_order_detail);
      sKeys.put("layout/activity_photopicker_0", R.layout.activity_photopicker);
      sKeys.put("layout-sw600dp/activity_pic_preview_layout_0", R.layout.activity_pic_preview_layout);
      sKeys.put("layout/activity_pic_preview_layout_0", R.layout.activity_pic_preview_layout);
      sKeys.put("layout/activity_qr_layout_0", R.layout.activity_qr_layout);
      sKeys.put("layout/activity_reset_0", R.layout.activity_reset);
      // Same triple-n spelling as the resource name and the getDataBinder literal; a corrected
      // spelling in only one place would break the round trip.
      sKeys.put("layout/activity_runnning_check_0", R.layout.activity_runnning_check);
      sKeys.put("layout/activity_setting_0", R.layout.activity_setting);
      sKeys.put("layout-sw600dp/activity_work_decorate_0", R.layout.activity_work_decorate);
      sKeys.put("layout/activity_work_decorate_0", R.layout.activity_work_decorate);
      sKeys.put("layout/fragment_account_mgr_0", R.layout.fragment_account_mgr);
      sKeys.put("layout/fragment_artifact_0", R.layout.fragment_artifact);
      sKeys.put("layout/fragment_base_0", R.layout.fragment_base);
      sKeys.put("layout/fragment_bind_new_phone_0", R.layout.fragment_bind_new_phone);
      sKeys.put("layout/fragment_bind_phone_num_0", R.layout.fragment_bind_phone_num);
      sKeys.put("layout/fragment_common_web_0", R.layout.fragment_common_web);
      sKeys.put("layout/fragment_course_0", R.layout.fragment_course);
      sKeys.put("layout/fragment_delivery_address_0", R.layout.fragment_delivery_address);
      sKeys.put("layout/fragment_discovery_step_layout_0", R.layout.fragment_discovery_step_layout);
      sKeys.put("layout/fragment_game_tool_layout_0", R.layout.fragment_game_tool_layout);
      sKeys.put("layout/fragment_ide_local_0", R.layout.fragment_ide_local);
      sKeys.put("layout-sw600dp/fragment_interact_video_step_0", R.layout.fragment_interact_video_step);
      sKeys.put("layout/fragment_interact_video_step_0", R.layout.fragment_interact_video_step);
      sKeys.put("layout/fragment_interactive_kids_0", R.layout.fragment_interactive_kids);
      sKeys.put("layout/fragment_interactive_orimagi_0", R.layout.fragment_interactive_orimagi);
      sKeys.put("layout-sw533dp/fragment_interactive_video_0", R.layout.fragment_interactive_video);
      sKeys.put("layout/fragment_interactive_video_0", R.layout.fragment_interactive_video);
      sKeys.put("layout-sw600dp/fragment_interactive_video_0", R.layout.fragment_interactive_video);
      sKeys.put("layout/fragment_mengxin_web_0", R.layout.fragment_mengxin_web);
      sKeys.put("layout/fragment_modify_pwd_0", R.layout.fragment_modify_pwd);
      sKeys.put("layout/fragment_no_order_0", R.layout.fragment_no_order);
      sKeys.put("layout/fragment_not_support_type_0", R.layout.fragment_not_support_type);
      sKeys.put("layout/fragment_parent_0", R.layout.fragment_parent);
      sKeys.put("layout/fragment_record_qa_layout_0", R.layout.fragment_record_qa_layout);
      sKeys.put("layout/fragment_reset_pwd_0", R.layout.fragment_reset_pwd);
      sKeys.put("layout/fragment_setting_account_0", R.layout.fragment_setting_account);
      sKeys.put("layout/fragment_setting_pwd_0", R.layout.fragment_setting_pwd);
      // fragment_step_ctrl_video's three keys are put in the same order as getDataBinder checks
      // them, though order has no effect in a HashMap.
      sKeys.put("layout-sw600dp/fragment_step_ctrl_video_0", R.layout.fragment_step_ctrl_video);
      sKeys.put("layout-sw533dp/fragment_step_ctrl_video_0", R.layout.fragment_step_ctrl_video);
      sKeys.put("layout/fragment_step_ctrl_video_0", R.layout.fragment_step_ctrl_video);
      sKeys.put("layout/fragment_step_video_tech_0", R.layout.fragment_step_video_tech);
      sKeys.put("layout/item_class_package_0", R.layout.item_class_package);
      sKeys.put("layout/item_course_pros_0", R.layout.item_course_pros);
      sKeys.put("layout/item_delivery_info_0", R.layout.item_delivery_info);
      sKeys.put("layout/mine_order_item_0", R.layout.mine_order_item);
      sKeys.put("layout/recycler_empty_item_artifact_0", R.layout.recycler_empty_item_artifact);
      sKeys.put("layout/recycler_item_artifact_0", R.layout.recycler_item_artifact);
      sKeys.put("layout/view_archievement_0", R.layout.view_archievement);
      // This is the 77th and last key; it maps to the resource id whose internal number is 65.
      sKeys.put("layout/view_archievement_empty_0", R.layout.view_archievement_empty);
    }
  }
}
