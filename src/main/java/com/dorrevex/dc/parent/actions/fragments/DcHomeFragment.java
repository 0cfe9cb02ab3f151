/*
 * Home screen showing the signed-in user's name, phone and avatar above a paged grid of modules
 * loaded from the server. onCreate registers a receiver for profile updates and builds the
 * service, and initViews finds the views. onActivityCreated then fills the header, or broadcasts a
 * relogin when there is no user, and requests the modules under one tag. The response listener
 * fills the grid, whose onPageSelected gives each page an adapter and sends taps to onItemClick.
 * onItemClick maps a module id to an activity and its extras, using DcDoorActivity as the value
 * meaning "start nothing". The receiver is unregistered in onDestroy.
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

import androidx.annotation.Nullable;

import com.dorrevex.library.hybrid.common.UserInfoStore;
import app.ui.resources.ToastHelper;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.actions.CardLossActivity;
import com.dorrevex.dc.parent.actions.DcAskleaveActivity;
import com.dorrevex.dc.parent.actions.DcDoorActivity;
import com.dorrevex.dc.parent.actions.HomeworksActivity;
import com.dorrevex.dc.parent.actions.LeaveMessageActivity;
import com.dorrevex.dc.parent.actions.NewShowActivity;
import com.dorrevex.dc.parent.actions.NoticeActivity;
import com.dorrevex.dc.parent.actions.StudentCardInfosActivity;
import com.dorrevex.dc.parent.actions.StudentCardInfosOutInActivity;
import com.dorrevex.dc.parent.actions.StudentChangeWebviewActivity;
import com.dorrevex.dc.parent.adapter.ScreenAppAdapter;
import com.dorrevex.dc.parent.entitys.ModuleEntity;
import com.dorrevex.dc.parent.entitys.StudentEntity;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.service.AppBroadcastReceiver;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.ParentApiService;
import com.dorrevex.dc.parent.util.SpUtils;
import com.dorrevex.dc.parent.util.UiHelper;
import com.dorrevex.dc.parent.util.UiUtils;
import com.dorrevex.library.chat.views.HorizontalGridView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Module home main fragment.
 */
public class DcHomeFragment extends BaseFragment implements HorizontalGridView.GridPageSelectedListener<ModuleEntity>, AdapterView.OnItemClickListener {
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives as long as the fragment,
     * not as long as its view.
     */
    private AvatarReceiver avatarReceiver;
    private LinearLayout appsContainer;
    private TextView nameView, summaryView;
    private TextView emptyHintView;
    private CircleImageView avatarView;
    private HorizontalGridView appGrid;
    private ParentApiService appService;
    /**
     * Hides appsContainer once modules arrive and shows it again when a manual refresh starts.
     */
    private UiHelper viewToggler;
    /**
     * Raw listener for all requests on appService. Each callback checks the tag before touching
     * the module views.
     */
    private BaseService.SimpleResponseListener appsListener = new BaseService.SimpleResponseListener(){

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            if(tag.equals("parent.tag.TAG_APPS")){
                // On failure the hint becomes a retry control: tapping it shows the loading text
                // and requests the modules again under the same tag.
                emptyHintView.setText("模块加载失败，点击重新加载");
                emptyHintView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emptyHintView.setText(getString(R.string.loading_module_message));
                        appService.getApplications("parent.tag.TAG_APPS");
                    }
                });
                ToastHelper.showToast(context, error.getMessage());
            }
            // This check is outside the tag test, so a session timeout on any request from this
            // service broadcasts a relogin.
            if(error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT){
                context.sendBroadcast(new Intent(AppBroadcastReceiver.Actions.RELOGIN_ACTION));
            }
        }

        @Override
        public void onResponseResultArray(Object tag, ArrayList datas) {
            if(tag.equals("parent.tag.TAG_APPS")){
                // The grid receives the whole module list and reports each page through
                // onPageSelected.
                viewToggler.hideView(appsContainer, false);
                appGrid.setAdapterDatas(datas);
            }
        }
    };

    @Override
    protected void initViews(View fragmentView) {
        appsContainer = (LinearLayout)fragmentView.findViewById(R.id.linearlayout);
        avatarView = (CircleImageView)fragmentView.findViewById(R.id.dc_home_avatar);
        nameView = (TextView)fragmentView.findViewById(R.id.dc_home_name);
        summaryView = (TextView)fragmentView.findViewById(R.id.dc_home_summary);
        emptyHintView = (TextView)fragmentView.findViewById(R.id.home_app_nodata_hint);

        appGrid = (HorizontalGridView)fragmentView.findViewById(R.id.dc_home_appcontainer);
        // Each grid page is passed to onPageSelected, which sets its adapter and click handling.
        appGrid.setOnGridPageSelectedListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final UserEntity user = UserEntity.getCurrentUserResult();
        // With no current user the header stays unfilled and a relogin is broadcast, but the
        // modules are still requested below.
        if(user == null){
            context.sendBroadcast(new Intent(AppBroadcastReceiver.Actions.RELOGIN_ACTION));
        } else {
            nameView.setText(user.xm);
            summaryView.setText(getResources().getString(R.string.home_show_account, user.tel));
            loadAvatar(user.photo);
        }
        appService.getApplications("parent.tag.TAG_APPS");
        // The listener is attached right after the request. It receives responses by tag, so it
        // only acts on this request's tag.
        appService.setOnResponseResultListener(appsListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        avatarReceiver = new AvatarReceiver();
        setHasOptionsMenu(true);
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppBroadcastReceiver.Actions.PROFILE_UPDATE_ACTION);
        // context is the host activity from BaseFragment.onCreate, so the receiver is registered
        // on the activity and must be removed in onDestroy.
        context.registerReceiver(avatarReceiver, filter);

        this.viewToggler = new UiHelper(context);
        this.appService = new ParentApiService(context);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.contacts_actionbar_menus, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same context the receiver was registered on in onCreate.
        context.unregisterReceiver(avatarReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ModuleEntity module = (ModuleEntity) parent.getItemAtPosition(position);
        // DcDoorActivity marks that no activity is started below
        Class<?> cls = DcDoorActivity.class;
        // May be null. Cases that need a user or a first student then leave cls unchanged, so
        // nothing starts.
        final UserEntity user = UserEntity.getCurrentUserResult();
        Intent moduleIntent = new Intent();
        // Example: id 5002 sets HomeworksActivity with no extras. Id 5005, for a user with
        // students, passes the address, the title, the first student's name, STATE true and TARGET
        // 5005 to NewShowActivity.
        switch (module.moduleId) {
            case 5001:
                cls = NoticeActivity.class;
                break;
            case 5002:
                cls = HomeworksActivity.class;
                break;
            case 5003:
                cls = DcAskleaveActivity.class;
                break;
            case 5004:
                // Needs only a user and passes all student names, not just the first one.
                if (user != null) {
                    moduleIntent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", module.moduleAddress);
                    moduleIntent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE", module.moduleName);
                    moduleIntent.putExtra("com.dc.parent.key.DATAS", UserEntity.getStudentNames());
                    cls = NewShowActivity.class;
                }
                break;
            case 5005:
                // Cases 5005 to 5008 differ only in TARGET and in 5007's address suffix; each uses
                // only the first student.
                if (user != null && !(user.students.isEmpty())) {
                    final StudentEntity student = user.students.get(0);
                    moduleIntent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", module.moduleAddress);
                    moduleIntent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE",module.moduleName);
                    moduleIntent.putExtra("com.dc.parent.key.DATAS", student.xm);
                    moduleIntent.putExtra("com.dc.parent.key.STATE", true);
                    moduleIntent.putExtra("com.dc.parent.key.TARGET", 5005);
                    cls = NewShowActivity.class;
                }
                break;
            case 5006:
                if (user != null && !(user.students.isEmpty())) {
                    final StudentEntity student = user.students.get(0);
                    moduleIntent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", module.moduleAddress);
                    moduleIntent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE",module.moduleName);
                    moduleIntent.putExtra("com.dc.parent.key.DATAS", student.xm);
                    moduleIntent.putExtra("com.dc.parent.key.STATE", true);
                    moduleIntent.putExtra("com.dc.parent.key.TARGET", 5006);
                    cls = NewShowActivity.class;
                }
                break;
            case 5007:
                if (user != null && !(user.students.isEmpty())) {
                    final StudentEntity student = user.students.get(0);
                    // The suffix is joined with no separator, so the stored address must already
                    // end with any '?' or '&' it needs.
                    moduleIntent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", module.moduleAddress + "kqType=1&");
                    moduleIntent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE",module.moduleName);
                    moduleIntent.putExtra("com.dc.parent.key.DATAS", student.xm);
                    moduleIntent.putExtra("com.dc.parent.key.STATE", true);
                    moduleIntent.putExtra("com.dc.parent.key.TARGET", 5007);
                    cls = NewShowActivity.class;
                }
                break;
            case 5008:
                if (user != null && !(user.students.isEmpty())) {
                    final StudentEntity student = user.students.get(0);
                    moduleIntent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", module.moduleAddress);
                    moduleIntent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE",module.moduleName);
                    moduleIntent.putExtra("com.dc.parent.key.DATAS", student.xm);
                    moduleIntent.putExtra("com.dc.parent.key.STATE", true);
                    moduleIntent.putExtra("com.dc.parent.key.TARGET", 5008);
                    cls = NewShowActivity.class;
                }
                break;
            case 1647:
                cls = CardLossActivity.class;
                break;
            case 5010:
                cls = StudentCardInfosActivity.class;
                break;
            case 5011:
                cls = StudentCardInfosOutInActivity.class;
                break;
            case 5015:
                if (user != null && !(user.students.isEmpty())) {
                    cls = LeaveMessageActivity.class;
                    // Passes the first student's id and name under plain keys rather than the
                    // prefixed keys used above.
                    moduleIntent.putExtra("studentid",user.students.get(0).id);
                    moduleIntent.putExtra("studentname",user.students.get(0).xm);
                }
                break;
            case 5016:
            case 5017:
                // these modules open nothing
                break;
            // Any other id opens something only when it has an address. Ids 9901 to 9909 open
            // StudentChangeWebviewActivity with user info in the URL. Other ids go to
            // UiUtils.startHybridNewActivityUserinfo and leave cls unchanged, so no second
            // activity starts below.
            default:
                String url = module.moduleAddress;
                if (url != null) {
                    switch (module.moduleId) {
                        case 9901:
                        case 9902:
                        case 9903:
                        case 9904:
                        case 9905:
                        case 9906:
                        case 9907:
                        case 9908:
                        case 9909:
                            String userinfo = UserInfoStore.getConciseCurrentUserInfo(context);
                            moduleIntent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE",module.moduleName);
                            // Example: an address ending "?a=1" becomes "?a=1&userinfo=" followed
                            // by the string returned by UserInfoStore, appended as is.
                            moduleIntent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", module.moduleAddress.concat("&userinfo=").concat(userinfo));
                            cls = StudentChangeWebviewActivity.class;
                            break;
                        default:
                            UiUtils.startHybridNewActivityUserinfo(getContext(),module.moduleName,module.moduleAddress);
                            break;
                    }
                }
                break;
        }
        // An activity starts only if some case changed cls, and it carries the extras gathered
        // above.
        if (!cls.equals(DcDoorActivity.class)) {
            moduleIntent.setClass(context, cls);
            startActivity(moduleIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_item_refresh){
            // A persisted counter, read with default 0, is raised by one on each refresh tap; the
            // first tap stores 1.
            int sign = (Integer) SpUtils.get(getContext(),"img_change_sign",0);
            sign++;
            SpUtils.put(getContext(),"img_change_sign",sign);
            // A new request is sent only when isFinishedRequest reports the tag's request done;
            // otherwise the tap only raises the counter.
            if(appService.isFinishedRequest("parent.tag.TAG_APPS")) {
                emptyHintView.setText(getString(R.string.loading_module_message));
                viewToggler.showView(appsContainer);
                appService.getApplications("parent.tag.TAG_APPS");
            }
        }
        // Every item is reported as handled, including ones other than refresh.
        return true;
    }

    @Override
    public void onPageSelected(GridView grid, List<ModuleEntity> data, int page) {
        // Each page gets a new adapter over its own slice of modules, and its taps are routed to
        // onItemClick.
        grid.setAdapter(new ScreenAppAdapter(context, data));
        grid.setOnItemClickListener(this);
    }

    private void loadAvatar(String photoUrl) {
        // The default drawable's intrinsic size is used to size the loaded photo, so the photo
        // matches the placeholder and error images, center-cropped.
        Drawable d = getResources().getDrawable(R.drawable.persion_normal);
        int width = d.getIntrinsicWidth();
        int height = d.getIntrinsicHeight();
        Glide.with(getContext()).load(photoUrl).asBitmap().override(width,height)
                .placeholder(R.drawable.persion_normal).error(R.drawable.persion_normal)
                .centerCrop().into(avatarView);
    }

    /**
     * Reloads the avatar when a profile-update broadcast arrives carrying the new photo URL in the
     * DATAS extra.
     */
    private class AvatarReceiver extends AppBroadcastReceiver{

        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            // The filter registers only this action, and the check keeps other actions from
            // reloading the avatar.
            if(action.equals(AppBroadcastReceiver.Actions.PROFILE_UPDATE_ACTION)){
                String photo = intent.getStringExtra("com.dc.parent.key.DATAS");
                loadAvatar(photo);
            }
        }
    }
}
