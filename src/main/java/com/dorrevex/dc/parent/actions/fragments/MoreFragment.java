/*
 * Runs the More screen: personal info, version check, cache clearing, feedback, password change
 * and exit. initViews routes taps on every direct child of the item layout to onClick, shows the
 * version name and shows the cache folder's size. onClick dispatches on the view id. The exit
 * entry asks for confirmation and then sends the finish-app broadcast. checkUpdate sets a response
 * listener on the ParentApiService built in onCreate, then sends checkVersion with the current
 * version code; callbacks act only on responses carrying checkUpdateTag.
 */
package com.dorrevex.dc.parent.actions.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.actions.FeedbackActivity;
import com.dorrevex.dc.parent.actions.ModifyPasswordActivity;
import com.dorrevex.dc.parent.actions.PersonalShowActivity;
import com.dorrevex.dc.parent.entitys.AttachmentEntity;
import com.dorrevex.dc.parent.entitys.TextTriple;
import com.dorrevex.dc.parent.service.NetworkRequester;
import com.dorrevex.dc.parent.service.ParentApiService;
import com.dorrevex.dc.parent.util.ParseText;
import com.dorrevex.dc.parent.util.AppUtils;
import app.ui.resources.ToastHelper;

public class MoreFragment extends BaseFragment implements View.OnClickListener{
    private ParentApiService updateService;
    /**
     * Passed with the version request and compared in both callbacks, so responses to other
     * requests on the same service are ignored.
     */
    private final String checkUpdateTag = "tag.fragment.network.TAG_CHECK_UPDATE";
    private TextView cacheSizeView;

    @Override
    protected void initViews(View rootView) {
        LinearLayout items = (LinearLayout) rootView.findViewById(R.id.linearlayout);
        int count = items.getChildCount();
        // Every direct child gets this listener. Children whose ids onClick does not list do
        // nothing when tapped.
        for(int index=0; index < count; index++){
            items.getChildAt(index).setOnClickListener(this);
        }
        TextView versionView = (TextView) rootView.findViewById(R.id.more_version_name);
        // If the package lookup fails, the version label keeps its layout text.
        try {
            versionView.setText(AppUtils.getCurrentVersionName(context));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        cacheSizeView = (TextView) rootView.findViewById(R.id.more_cache_size);
        // Measures the app cache folder and formats the byte count for display. onClick repeats
        // this after clearing.
        long size = new AppUtils().getFolderSize(context.getCacheDir());
        cacheSizeView.setText(ParseText.formatCalculateResult(size));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.more_personal_info:
                startActivity(new Intent(context, PersonalShowActivity.class));
                break;
            case R.id.more_check_version:
                checkUpdate();
                break;
            case R.id.more_clear_caches:
                // The size is measured again right after deleting, so the label shows what is
                // actually left rather than assuming zero.
                AppUtils.deleteFolder(context.getCacheDir(), false);
                long size = new AppUtils().getFolderSize(context.getCacheDir());
                cacheSizeView.setText(ParseText.formatCalculateResult(size));
                break;
            case R.id.more_feedback: // Feedback
                startActivity(new Intent(context, FeedbackActivity.class));
                break;
            case R.id.more_modify_pwd:
                startActivity(new Intent(context, ModifyPasswordActivity.class));
                break;
            case R.id.settings_exit:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.alert_exit_title);
                builder.setMessage(R.string.alert_exit_message);
                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming only sends the finish-app broadcast. The receivers of that
                        // action do the closing.
                        context.sendBroadcast(new Intent("com.dorrevex.dc.parent.ACTION_FINISHAPP"));
                    }
                });
                builder.create().show();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists, so checkUpdate always finds the service ready when a tap
        // arrives.
        updateService = new ParentApiService(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more_layout, container, false);
    }

    /**
     * 版本更新检查
     */
    private void checkUpdate(){
        try {
            // The listener is set before checkVersion is sent, so the response has a handler when
            // it arrives.
            updateService.setOnResponseResultListener(new NetworkRequester.DefaultResponseListener<TextTriple>() {
                @Override
                public void onResponseError(Object tag, VolleyError error) {
                    // Any network error for this request is shown as "no new version" rather than
                    // as a failure.
                    if(tag.equals(checkUpdateTag)) ToastHelper.showToast(context, R.string.checkver_notfind_newversion);
                }

                @Override
                public void onResponseResult(Object tag, final TextTriple triple) {
                    if(tag.equals(checkUpdateTag)){
                        // A null triple means no newer version. Otherwise first is the version
                        // name, used in the title and the file name; second is the dialog message;
                        // third is the download path.
                        if(triple != null){
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle(getResources().getString(R.string.checkver_find_newversion, triple.first));
                            builder.setMessage(triple.second);
                            builder.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AttachmentEntity attachment = new AttachmentEntity();
                                    // The current time in milliseconds gives each download
                                    // attachment its own id.
                                    attachment.id = String.valueOf(System.currentTimeMillis());
                                    attachment.name = triple.first.concat(".apk");
                                    attachment.path = triple.third;

                                    Intent downloadIntent = new Intent();
                                    // The download is handed off by broadcast with the attachment
                                    // and the state "NEWVERSION", and this fragment does not wait
                                    // for it.
                                    downloadIntent.setAction("com.dorrevex.dc.parent.ACTION_DOWNLOAD_FILE");
                                    downloadIntent.putExtra("com.dc.parent.key.DATAS", attachment);
                                    downloadIntent.putExtra("com.dc.parent.key.STATE", "NEWVERSION");
                                    context.sendBroadcast(downloadIntent);
                                }
                            });
                            builder.setNegativeButton(R.string.cancel, null);
                            builder.create().show();
                        }else{
                            ToastHelper.showToast(context, R.string.checkver_notfind_newversion);
                        }
                    }
                }
            });
            // If the version code lookup fails, no request is sent, so no callback fires and no
            // toast or dialog appears.
            int currentVerCode = AppUtils.getCurrentVersionCode(context);
            updateService.checkVersion(checkUpdateTag, currentVerCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
