/*
 * Home screen that shows the current user's name, account and avatar above a paged grid of modules
 * loaded from the server. onCreate registers ProfileReceiver and creates the helper and service.
 * onActivityCreated fills the header, or broadcasts a relogin when there is no user, and then
 * requests the modules. appsListener passes the result to the HorizontalGridView, which calls
 * onPageSelected for each page; that gives the page an AppGridAdapter with this fragment as click
 * listener. onItemClick maps a module id to an activity and its extras, with DcDoorActivity
 * meaning nothing is opened. The refresh item bumps a stored counter and requests again only once
 * the last request has finished.
 */
package com.dorrevex.dc.parent.actions.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.actions.CardLossActivity;
import com.dorrevex.dc.parent.actions.DcAskleaveActivity;
import com.dorrevex.dc.parent.actions.DcDoorActivity;
import com.dorrevex.dc.parent.actions.HomeworksActivity;
import com.dorrevex.dc.parent.actions.NewShowActivity;
import com.dorrevex.dc.parent.actions.NoticeActivity;
import com.dorrevex.dc.parent.actions.StudentCardInfosActivity;
import com.dorrevex.dc.parent.actions.StudentCardInfosOutInActivity;
import com.dorrevex.dc.parent.actions.StudentChangeWebviewActivity;
import com.dorrevex.dc.parent.adapter.AppGridAdapter;
import com.dorrevex.dc.parent.common.AppUtils;
import com.dorrevex.dc.parent.entitys.ModuleEntity;
import com.dorrevex.dc.parent.entitys.StudentEntity;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.service.DaemonReceiverBase;
import com.dorrevex.dc.parent.service.NetworkRequester;
import com.dorrevex.dc.parent.service.ParentApiService;
import com.dorrevex.dc.parent.util.SpUtils;
import com.dorrevex.dc.parent.util.UiHelper;
import com.dorrevex.library.chat.views.HorizontalGridView;
import com.dorrevex.library.hybrid.common.UserInfoStore;
import com.dorrevex.library.hybrid.actions.HybridNewActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener, HorizontalGridView.GridPageSelectedListener<ModuleEntity>{
    /**
     * Marks module requests so that appsListener and isFinishedRequest only react to this
     * fragment's request.
     */
    private final String tag = "parent.tag.TAG_APPS";
    private HorizontalGridView appGrid;
    private CircleImageView avatar;
    private TextView emptyHint;
    private TextView nameView;
    private TextView summaryView;
    private UiHelper viewHelper;
    private LinearLayout loadingLayout;
    private ParentApiService applicationService;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts for the
     * fragment's whole life.
     */
    private ProfileReceiver profileReceiver;
    @Override
    protected void initViews(View rootView){
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.linearlayout);
        avatar = (CircleImageView)rootView.findViewById(R.id.dc_home_avatar);
        nameView = (TextView)rootView.findViewById(R.id.dc_home_name);
        summaryView = (TextView)rootView.findViewById(R.id.dc_home_summary);
        emptyHint = (TextView) rootView.findViewById(R.id.home_app_nodata_hint);
        appGrid = (HorizontalGridView) rootView.findViewById(R.id.dc_home_appcontainer);
        // The grid calls onPageSelected on this fragment to set up each page.
        appGrid.setOnGridPageSelectedListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        UserEntity user = UserEntity.getCurrentUserResult();
        // With no current user the header stays unfilled and a relogin broadcast is sent, but
        // modules are still requested below.
        if(user == null){
            context.sendBroadcast(new Intent("com.dorrevex.dc.parent.ACTION_RELOGIN"));
        }else{
            nameView.setText(user.xm);
            summaryView.setText(getResources().getString(R.string.home_show_account, user.tel));
            loadAvatar(user.photo);
        }
        // The request goes out before the listener is set on the service, so any response is
        // handled by whatever listener it holds when the reply arrives.
        applicationService.getApplications(tag);
        applicationService.setOnResponseResultListener(appsListener);
    }

    private NetworkRequester.DefaultResponseListener appsListener = new NetworkRequester.DefaultResponseListener() {
        @Override
        public void onResponseError(Object tag, VolleyError error) {
            // On a failure with this tag, the hint turns into a retry button that shows the
            // loading text again and repeats the same tagged request.
            if (tag.equals(HomeFragment.this.tag)) {
                emptyHint.setText("模块加载失败，点击重新加载");
                emptyHint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emptyHint.setText(getString(R.string.loading_module_message));
                        applicationService.getApplications(HomeFragment.this.tag);
                    }
                });
                AppUtils.showToast(context, error.getMessage());
            }
            // This check runs whatever the tag is, so a session timeout on any request routed here
            // triggers a relogin.
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT){
                context.sendBroadcast(new Intent("com.dorrevex.dc.parent.ACTION_RELOGIN"));
            }
        }

        @Override
        public void onResponseResultArray(Object tag, ArrayList resultList) {
            if (tag.equals(HomeFragment.this.tag)) {
                // The loading layout is hidden and the whole list goes to the grid, which splits
                // it into pages.
                viewHelper.hideView(loadingLayout, false);
                appGrid.setAdapterDatas(resultList);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        profileReceiver = new ProfileReceiver();
        this.setHasOptionsMenu(true);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorrevex.dc.parent.ACTION_PROFILE_UPDATE");
        // Registered with the context held by the fragment, and unregistered with the same context
        // in onDestroy.
        context.registerReceiver(profileReceiver, filter);

        viewHelper = new UiHelper(context);
        // Both the first load and later refreshes go through this one service instance.
        applicationService = new ParentApiService(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_layout, container, false);
    }

    private void loadAvatar(String url){
        // The default avatar's intrinsic size is used as the target size, so the loaded bitmap is
        // decoded and center-cropped to match it. The same image is the placeholder and the error
        // image.
        Drawable drawable = getResources().getDrawable(R.drawable.persion_normal);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Glide.with(getContext()).load(url).asBitmap().override(width, height).placeholder(R.drawable.persion_normal).error(R.drawable.persion_normal).centerCrop().into(avatar);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.contacts_actionbar_menus, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionbar_item_refresh:
                // 刷新时递增图片更换标记
                int sign = (int)SpUtils.get(getContext(), "img_change_sign", 0);
                SpUtils.put(getContext(), "img_change_sign", ++sign);
                // A new request is sent only when the previous one with this tag has finished, so
                // repeated taps don't stack requests.
                if(applicationService.isFinishedRequest(tag)){
                    emptyHint.setText(getString(R.string.loading_module_message));
                    viewHelper.showView(loadingLayout);
                    applicationService.getApplications(tag);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pairs with the registration in onCreate.
        context.unregisterReceiver(profileReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id){

        // The item comes from the AppGridAdapter that onPageSelected gave this page.
        ModuleEntity entity = (ModuleEntity) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        Class actionClass = null;
        // Read again on each click; the module cases below check for null before using it.
        UserEntity user = UserEntity.getCurrentUserResult();
        switch (entity.moduleId){
            case 1647: actionClass = CardLossActivity.class; break; // 加急补卡申请
        case 5002: actionClass = HomeworksActivity.class; break; // 作业列表
        case 5003: actionClass = DcAskleaveActivity.class; break; // 请假列表
        case 5001: actionClass = NoticeActivity.class; break; // 通知列表
        // Needs only a signed-in user and passes all student names, but no first-student data.
        case 5004: {
            if(user != null) {
                intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", entity.moduleAddress);
                intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE", entity.moduleName);
                intent.putExtra("com.dc.parent.key.DATAS", UserEntity.getStudentNames());
                actionClass = NewShowActivity.class;
            }else{
                actionClass = DcDoorActivity.class;
            }
            break;
        }
        // Modules 5005, 5006 and 5008 follow the same rule. They need a user with at least one
        // student and pass the first student's xm, STATE true and the module id as TARGET.
        case 5005: {
            if(user != null) {
                if(!user.students.isEmpty()) {
                    StudentEntity entry = user.students.get(0);
                    intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", entity.moduleAddress);
                    intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE", entity.moduleName);
                    intent.putExtra("com.dc.parent.key.DATAS", entry.xm);
                    intent.putExtra("com.dc.parent.key.STATE", true);
                    intent.putExtra("com.dc.parent.key.TARGET", entity.moduleId);
                    actionClass = NewShowActivity.class;
                }else{
                    actionClass = DcDoorActivity.class;
                }
            }else{
                actionClass = DcDoorActivity.class;
            }
            break;
        }
        case 5006: {
            if(user != null) {
                if(!user.students.isEmpty()) {
                    StudentEntity entry = user.students.get(0);
                    intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", entity.moduleAddress);
                    intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE", entity.moduleName);
                    intent.putExtra("com.dc.parent.key.DATAS", entry.xm);
                    intent.putExtra("com.dc.parent.key.STATE", true);
                    intent.putExtra("com.dc.parent.key.TARGET", entity.moduleId);
                    actionClass = NewShowActivity.class;
                }else {
                    actionClass = DcDoorActivity.class;
                }
            }else{
                actionClass = DcDoorActivity.class;
            }
            break;
        }
        case 5007: {        // 考勤查询
            if(user!=null) {
                if(!user.students.isEmpty()) {
                    StudentEntity entry = user.students.get(0);
                    // The suffix is appended with no separator of its own, so the module address
                    // must already end where a query parameter can follow.
                    intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", entity.moduleAddress + "kqType=1&");
                    intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE", entity.moduleName);
                    intent.putExtra("com.dc.parent.key.DATAS", entry.xm);
                    intent.putExtra("com.dc.parent.key.STATE", true);
                    intent.putExtra("com.dc.parent.key.TARGET", entity.moduleId);
                    actionClass = NewShowActivity.class;
                }else{
                    actionClass = DcDoorActivity.class;
                }
            }else{
                actionClass = DcDoorActivity.class;
            }
            break;
        }
        case 5008: {
            if(user!=null) {
                if(!user.students.isEmpty()) {
                    StudentEntity entry = user.students.get(0);
                    intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", entity.moduleAddress);
                    intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE", entity.moduleName);
                    intent.putExtra("com.dc.parent.key.DATAS", entry.xm);
                    intent.putExtra("com.dc.parent.key.STATE", true);
                    intent.putExtra("com.dc.parent.key.TARGET", entity.moduleId);
                    actionClass = NewShowActivity.class;
                }else{
                    actionClass = DcDoorActivity.class;
                }
            }else{
                actionClass = DcDoorActivity.class;
            }
            break;
        }
        case 5010: actionClass = StudentCardInfosActivity.class; break;
        case 5011: actionClass = StudentCardInfosOutInActivity.class; break; // 一卡通进出校记录
        // These ids open StudentChangeWebviewActivity; the stored user info is appended to the
        // address after "&userinfo=".
        case 9905:
        case 9906:
        case 9907:
        case 9908:
        case 9909:
        case 9901:
        case 9902:
        case 9903:
        case 9904:
            if(entity.moduleAddress != null) {
                String userInfo = UserInfoStore.getCurrentUserInfo(context);
                intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE", entity.moduleName);
                intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", entity.moduleAddress.concat("&userinfo=").concat(userInfo));
                actionClass = StudentChangeWebviewActivity.class;
            }else{
                actionClass = DcDoorActivity.class;
            }
            break;
        // Any other id with an address opens the general hybrid page, with the user info appended
        // the same way.
        default:
            if(entity.moduleAddress != null) {
                String userInfo = UserInfoStore.getCurrentUserInfo(context);
                intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE", entity.moduleName);
                intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", entity.moduleAddress.concat("&userinfo=").concat(userInfo));
                actionClass = HybridNewActivity.class;
            }else{
                actionClass = DcDoorActivity.class;
            }
            break;
        }
        // Every branch above assigns actionClass, so it is never null here; DcDoorActivity is a
        // marker meaning no activity is started.
        if(!actionClass.equals(DcDoorActivity.class)) {
            intent.setClass(context, actionClass);
            startActivity(intent);
        }
    }

    @Override
    public void onPageSelected(GridView gridView, List<ModuleEntity> currentPageData, int page){
        // Each page gets its own adapter over only that page's modules, with this fragment
        // handling clicks on every page.
        gridView.setAdapter(new AppGridAdapter(context, currentPageData));
        gridView.setOnItemClickListener(this);
    }

    private class ProfileReceiver extends DaemonReceiverBase{
        @Override
        public void onReceive(Context context, Intent intent){
            // Only profile updates reload the avatar, using the image URL carried in the DATAS
            // extra.
            if(intent.getAction().equals("com.dorrevex.dc.parent.ACTION_PROFILE_UPDATE")){
                String imgUrl = intent.getStringExtra("com.dc.parent.key.DATAS");
                loadAvatar(imgUrl);
            }
        }
    }

}
