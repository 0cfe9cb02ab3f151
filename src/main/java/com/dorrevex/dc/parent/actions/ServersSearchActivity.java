/*
 * Lets the user search the unit servers cached by ParentApiService, filtered by a chosen city
 * region when the app runs under the default package name, and pick one as the app's server.
 * onStart fetches the server configuration through requestService, and the refresh menu item
 * repeats that fetch with forceRefresh set. Every request uses requestTag, so responseListener and
 * onDialogCancel act only on this screen's requests. Search results go into the shared servers
 * list that the adapter wraps. Tapping a result saves its normalised URL and returns the
 * ServerInfo with result code 15.
 */
package com.dorrevex.dc.parent.actions;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.config.AppConfig;
import com.dorrevex.library.hybrid.app.ActivityStack;
import app.ui.resources.ToastHelper;

import com.android.volley.VolleyError;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.adapter.ServerSearchAdapter;
import com.dorrevex.dc.parent.entitys.ServerInfo;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.ParentApiService;
import com.dorrevex.dc.parent.util.BootPageUtils;
import com.dorrevex.dc.parent.util.SpUtils;
import com.dorrevex.dc.parent.views.RegionPickerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索并选择单位服务器页面
 */
public class ServersSearchActivity extends BaseAppCompatActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener
{
    private EditText searchInput;
    private TextView regionView;
    /** 请求服务器的数据类 */
    private ParentApiService requestService;
    private ServerSearchAdapter adapter;
    /**
     * The adapter built in setupViews wraps this same list, so the code changes it in place with
     * clear/addAll and then calls notifyDataSetChanged instead of replacing it.
     */
    private ArrayList<ServerInfo> servers = new ArrayList<ServerInfo>();
    /**
     * Set only by the refresh menu item; loadServers reads it to force a full reload.
     */
    private boolean forceRefresh = false;
    private final String requestTag = ServersSearchActivity.class.getName();
    /** 全局配置的存储和读取类 */
    private SharedPreferences preferences;

    /**
     * Only callbacks whose tag equals requestTag are handled. Others are ignored.
     */
    private BaseService.SimpleResponseListener responseListener = new BaseService.SimpleResponseListener() {
        @Override
        public void onResponseError(Object tag, VolleyError error)
        {
            if (tag.equals(requestTag))
            {
                ToastHelper.showToast(ServersSearchActivity.this, error.getMessage());
                dismissProgressDialog();
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onResponseResultArray(Object tag, ArrayList result)
        {
            if (tag.equals(requestTag))
            {
                // Empties the shown results after the fetch; the list is refilled only by a later
                // search in onClick.
                dismissProgressDialog();
                servers.clear();
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 加载列表
     */
    private void loadServers()
    {
        setProgressMessage(getResources().getString(R.string.search_servers_progress_message));
        showProgressDialog();
        // The stored session code is sent as the version to compare; "0" is used when nothing has
        // been stored yet.
        String oldCode = preferences.getString("com.common.library.config.session.code", "0");
        // A forced refresh swaps in a fixed timestamp string in place of the stored code.
        if (forceRefresh) oldCode = "1970-01-01 12:00:00";
        requestService.getServerConfigUrls(requestTag, forceRefresh, oldCode);
    }

    /**
     * @return 按所属城市去重后的服务器列表
     */
    public List<ServerInfo> getCityServers() {
        // Keeps the first server seen for each ownCity, in list order.
        ArrayList<ServerInfo> mlist = requestService.searchServerPathsAll();
        if (mlist == null || mlist.size()<1){
            // Toasts and returns an empty list when nothing is cached, so callers never see null.
            ToastHelper.showToast(this,"请点右上角刷新服务器列表");
            return new ArrayList<>();
        }
        List<ServerInfo> cityServers = new ArrayList<>();
        cityServers.add(mlist.get(0));
        // Example: cities [A, A, B, A, C] give [A, B, C]. Each A matches index 0 and breaks, B
        // reaches the last index unmatched and is appended, and C is appended after B. A server
        // with a null ownCity breaks out of the loop and is never added. If the first entry's
        // ownCity is null, the result stays at that one entry.
        for (ServerInfo serverInfo : mlist) {
            for (int i = 0; i < cityServers.size(); i++) {
                if (serverInfo.ownCity == null || cityServers.get(i).ownCity == null) break;
                if (serverInfo.ownCity.equals(cityServers.get(i).ownCity))break;
                if (i == cityServers.size() - 1)cityServers.add(serverInfo);
            }
        }
        return cityServers;
    }

    /**
     * @return 所选地区内匹配的服务器列表
     */
    public List<ServerInfo> getRegionServers(String name) {
        // Runs the text search first and then keeps only servers whose ownCity equals the saved
        // "region" value.
        ArrayList<ServerInfo> mlist = requestService.searchServerPaths(name.trim());
        String region = (String) SpUtils.get(this,"region","郑州");
        List<ServerInfo> regionServers = new ArrayList<>();
        for (ServerInfo serverInfo : mlist) {
            if (serverInfo.ownCity != null && serverInfo.ownCity.equals(region)){
                regionServers.add(serverInfo);
            }
        }
        // With no match it toasts and returns a new empty list, so the caller's addAll adds
        // nothing.
        if (regionServers.size()<1){
            ToastHelper.showToast(this,"请点右上角刷新服务器列表");
            return new ArrayList<>();
        }
        return regionServers;
    }


    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.region:{
                // Checks the full list before getCityServers. With nothing cached, the picker is not
                // opened.
                ArrayList<ServerInfo> mlist = requestService.searchServerPathsAll();
                if (mlist == null || mlist.size()<1){
                    ToastHelper.showToast(this,"请点右上角刷新服务器列表");
                    return;
                }
                List<ServerInfo> cityServers = getCityServers();
                if (cityServers==null||cityServers.size()<1)return;
                RegionPickerDialog pickerDialog = new RegionPickerDialog(this,
                        cityServers, new RegionPickerDialog.OnRegionSelectedListener() {
                    @Override
                    public void result(String region) {
                        // Clears the results from the previous region and saves the choice under
                        // "region", which getRegionServers and setupViews read.
                        servers.clear();
                        adapter.notifyDataSetChanged();
                        SpUtils.put(ServersSearchActivity.this,"region",region);
                        regionView.setText(region);
                    }
                });
                pickerDialog.show();
                break;
            }
            case R.id.search_servers_submit:
            {
                Editable input = searchInput.getText();
                if (TextUtils.isEmpty(input))
                {
                    ToastHelper.showToast(ServersSearchActivity.this, "请输入要搜索的单位名称");
                    break;
                }

                // Each search replaces the earlier results and does not add to them.
                if (!servers.isEmpty()) servers.clear();
                // Under the default package name the search needs a saved region and is limited to
                // that city. Any other package searches all servers.
                if (AppConfig.getAppPackageName().equals(AppConfig.defaultPackageName)){
                    if (!SpUtils.contains(this,"region")){
                        ToastHelper.showToast(this,"请先选择地区");
                        break;
                    }
                    servers.addAll(getRegionServers(input.toString().trim()));
                    adapter.notifyDataSetChanged();
                }else{
                    servers.addAll(requestService.searchServerPaths(input.toString().trim()));
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState)
    {
        // The base onCreate takes the layout id. The listener is attached here, which by the
        // Activity lifecycle comes before onStart's first loadServers.
        super.onCreate(savedInstanceState, R.layout.servers_search_layout);
        ActivityStack.addActivity(this);
        requestService = new ParentApiService(this);
        requestService.setOnResponseResultListener(responseListener);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.servers_actionbar_menus, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ActivityStack.removeActivity(this);
    }

    @Override
    public void onDialogCancel(DialogInterface dialog)
    {
        // Cancels the request in progress when the user dismisses the progress dialog.
        requestService.cancelRequest(requestTag);
    }

    /**
     * 保存选中服务器地址并返回结果
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Object object = parent.getItemAtPosition(position);
        if (object instanceof ServerInfo)
        {
            ServerInfo info = (ServerInfo) object;
            StringBuilder sb = new StringBuilder(info.serverAddress);
            // 拼接URL请求路径
            if (!sb.toString().startsWith("http://") && !sb.toString().startsWith("https://"))
            {
                sb.insert(0, "http://").append("/");
            }
            else
            {
                sb.append("/");
            }

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            // The address is saved with apply(), which writes it to disk asynchronously, before
            // the boot page download starts.
            editor.putString("com.common.library.config.ipaddress", sb.toString());
            editor.apply();


            // 下载启动页
            BootPageUtils.downLoadBootPage(this);

            Intent intent = new Intent();
            intent.putExtra("com.dc.parent.key.DATAS", info);
            // The caller gets result code 15 with the chosen ServerInfo under
            // "com.dc.parent.key.DATAS".
            setResult(15, intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                finish();
                break;
            }
            case R.id.actionbar_item_refresh:
            {
                // Repeated taps do not start a second fetch while one with requestTag is still
                // running.
                if (requestService.isFinishedRequest(requestTag))
                {
                    forceRefresh = true;
                    loadServers();
                }
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        loadServers();
    }

    @Override
    public void setupViews()
    {
        searchInput = (EditText) findViewById(R.id.search_servers_input);
        regionView = (TextView) findViewById(R.id.region);

        // The region picker is hidden for packages other than the default one, which matches the
        // branch in onClick.
        if (!AppConfig.getAppPackageName().equals(AppConfig.defaultPackageName)){
            regionView.setVisibility(View.GONE);
        }
        // Shows the saved region, or the placeholder text "地区" if none has been chosen.
        regionView.setText((String) SpUtils.get(this,"region","地区"));
        ListView listView = (ListView) findViewById(R.id.search_servers_results);
        listView.setOnItemClickListener(this);
        adapter = new ServerSearchAdapter(this, servers);
        listView.setAdapter(adapter);
    }
}
