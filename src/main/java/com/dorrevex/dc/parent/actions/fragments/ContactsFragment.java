/*
 * Shows the contacts list in a three-column grid filled from the server, with pull-to-refresh.
 * Pull-to-refresh, the refresh menu item and onActivityCreated all run the same refreshListener.
 * It sets a response listener on the ParentApiService created in onCreate and then requests the
 * list under this fragment's tag. A matching response replaces the shared contacts list in place
 * with the first group's members and hands it to the adapter. Item clicks index that same list and
 * open ContactUserShowActivity.
 */
package com.dorrevex.dc.parent.actions.fragments;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.solart.turbo.OnItemClickListener;
import cc.solart.turbo.TurboRecyclerView;

import com.android.volley.VolleyError;
import com.yalantis.phoenix.PullToRefreshView;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.actions.ContactUserShowActivity;
import com.dorrevex.dc.parent.adapter.ContactsAdapter;
import com.dorrevex.dc.parent.common.AppUtils;
import com.dorrevex.dc.parent.entitys.ContactEntity;
import com.dorrevex.dc.parent.entitys.GroupEntity;
import com.dorrevex.dc.parent.service.NetworkRequester;
import com.dorrevex.dc.parent.service.ParentApiService;

import java.util.ArrayList;

public class ContactsFragment extends BaseFragment {
    /**
     * Sent with every request and compared in both callbacks, so a response carrying a different
     * tag leaves this screen unchanged.
     */
    private final String tag = "tag.fragment.network.TAG_LIST_CONTACTS";
    private PullToRefreshView refreshLayout;
    private TurboRecyclerView recyclerView;
    private ContactsAdapter adapter;
    /**
     * The same instance is given to the adapter and read by the click listener, so responses must
     * change it in place rather than replace it.
     */
    private ArrayList<ContactEntity> contacts = new ArrayList<ContactEntity>();
    private ParentApiService service;

    @Override
    protected void initViews(View rootView){
        refreshLayout = (PullToRefreshView) rootView.findViewById(R.id.pull_to_refresh);
        recyclerView = (TurboRecyclerView) rootView.findViewById(R.id.contacts_list);

        // Three columns per row, so for example 7 contacts fill 3 rows (3, 3, 1).
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);

        // The whole list comes back in one response, so there is no further page to load.
        recyclerView.setLoadMoreEnabled(false);
        // Inflated with the recycler's parent for layout parameters but not attached; the adapter
        // shows it when contacts is empty.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.empty_message_layout, (ViewGroup)recyclerView.getParent(),false);
        TextView textView = (TextView)emptyView.findViewById(R.id.textview);
        textView.setText(R.string.contactsList_empty);
        textView.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.empty_friends,0,0);

        adapter = new ContactsAdapter(context, contacts);
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        // Fields with initializers run during construction, so itemClickListener is already set
        // when this method runs.
        adapter.addOnItemClickListener(itemClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts_layout, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.contacts_actionbar_menus, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionbar_item_refresh:
                // Refreshes only when the listener exists and the views have been bound.
                if (refreshListener!=null && recyclerView!=null) {
                    refreshLayout.setRefreshing(true);
                    refreshListener.onRefresh();
                }
                break;
            default:
                break;
        }
        // Returns true for every item, including ids this switch does not handle.
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on initViews having bound refreshLayout; the listener is attached first, then the
        // first load starts with the spinner already showing.
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setRefreshing(true);
        refreshListener.onRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never called and the refresh item does not
        // appear.
        setHasOptionsMenu(true);
        // Must exist before onActivityCreated, because the first refresh calls it.
        service = new ParentApiService(context);
    }

    /**
     * 下拉刷新
     */
    private PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // The response listener is set before the request is sent, so the reply to this
            // request has a listener to reach.
            service.setOnResponseResultListener(new NetworkRequester.DefaultResponseListener<GroupEntity>() {
                @Override
                public void onResponseError(Object tag, VolleyError error) {
                    // Only stops the spinner and shows the error for responses carrying this
                    // fragment's tag.
                    if (tag.equals(ContactsFragment.this.tag)) {
                        refreshLayout.setRefreshing(false);
                        AppUtils.showToast(context, error.getMessage());
                    }
                }

                @Override
                public void onResponseResultArray(Object tag, ArrayList<GroupEntity> resultList) {
                    if (tag.equals(ContactsFragment.this.tag)) {
                        refreshLayout.setRefreshing(false);
                        contacts.clear();
                        // Only the first group's members are shown. For example, groups of 5 and 3
                        // members show 5 contacts, and an empty result leaves the list empty so
                        // the empty view appears.
                        if (resultList.size() > 0) {
                            contacts.addAll(resultList.get(0).members);
                        }
                        adapter.removeData(contacts);
                        adapter.resetData(contacts);
                    }
                }
            });
            // The tag travels with the request and comes back in whichever callback fires.
            service.getContactsList(tag);
        }
    };
    /**
     * 点击事件
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(RecyclerView.ViewHolder holder, int position) {
            // The position maps straight into contacts, which holds the same data the adapter
            // shows.
            ContactEntity contact = contacts.get(position);
            Intent intent = new Intent(context, ContactUserShowActivity.class);
            // The receiving activity gets the contact's id and its isClassTeacher flag under these
            // two keys.
            intent.putExtra("com.dc.parent.key.ID", contact.id);
            intent.putExtra("com.dc.parent.key.TARGET", contact.isClassTeacher);
            startActivity(intent);
        }
    };
}
