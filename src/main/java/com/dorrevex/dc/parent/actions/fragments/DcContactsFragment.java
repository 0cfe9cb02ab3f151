/*
 * Shows the members of the first contact group in a three-column grid that refreshes on pull or
 * from the menu. The contacts list is shared by the adapter, the click listener and the refresh
 * callback. A refresh fetches the groups under one tag, replaces the list contents in place and
 * resets the adapter. Tapping a contact opens ContactUserShowActivity with the contact's id and
 * class-teacher flag. onCreate builds the service, initViews wires the grid, and onActivityCreated
 * starts the first load.
 */
package com.dorrevex.dc.parent.actions.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.resources.ToastHelper;

import cc.solart.turbo.OnItemClickListener;
import cc.solart.turbo.TurboRecyclerView;

import com.android.volley.VolleyError;
import com.yalantis.phoenix.PullToRefreshView;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.actions.ContactUserShowActivity;
import com.dorrevex.dc.parent.adapter.ContactsAdapter;
import com.dorrevex.dc.parent.entitys.ContactEntity;
import com.dorrevex.dc.parent.entitys.GroupEntity;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.ParentApiService;

import java.util.ArrayList;

public class DcContactsFragment extends BaseFragment{
    private PullToRefreshView refreshLayout;
    private TurboRecyclerView contactsList;
    private ParentApiService contactsService;
    private ContactsAdapter adapter;
    /**
     * This instance is given to the adapter and indexed by the click listener, so it is cleared
     * and refilled, never reassigned.
     */
    private ArrayList<ContactEntity> contacts = new ArrayList<>();

    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder, int position) {
            // The tap position indexes contacts directly, so the adapter's order must match this
            // list.
            ContactEntity entity = contacts.get(position);
            Intent intent = new Intent(context, ContactUserShowActivity.class);
            intent.putExtra("com.dc.parent.key.ID", entity.id);
            intent.putExtra("com.dc.parent.key.TARGET", entity.isClassTeacher);
            startActivity(intent);
        }
    };

    private PullToRefreshView.OnRefreshListener refreshListener = new PullToRefreshView.OnRefreshListener() {

        @Override
        public void onRefresh() {
            // A new listener is set on every refresh; the tag checks below skip callbacks that
            // belong to other requests on this service.
            contactsService.setOnResponseResultListener(new BaseService.SimpleResponseListener<GroupEntity>() {

                @Override
                public void onResponseError(Object tag, VolleyError error) {
                    if(tag.equals("tag.fragment.network.TAG_LIST_CONTACTS")) {
                        refreshLayout.setRefreshing(false);
                        ToastHelper.showToast(context, error.getMessage());
                    }
                }

                @Override
                public void onResponseResultArray(Object tag, ArrayList<GroupEntity> groups) {
                    if(tag.equals("tag.fragment.network.TAG_LIST_CONTACTS")) {
                        refreshLayout.setRefreshing(false);
                        contacts.clear();
                        // Only the first group's members are used. An empty group array leaves the
                        // list empty, and the adapter then shows the empty view.
                        if (groups.size() > 0) {
                            contacts.addAll(groups.get(0).members);
                        }
                        adapter.removeData(contacts);
                        adapter.resetData(contacts);
                    }
                }
            });
            contactsService.getContactsList("tag.fragment.network.TAG_LIST_CONTACTS");
        }
    };

    @Override
    protected void initViews(View fragmentView) {
        refreshLayout = fragmentView.findViewById(R.id.pull_to_refresh);
        contactsList = fragmentView.findViewById(R.id.contacts_list);
        // Three columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(context,3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        contactsList.setLayoutManager(layoutManager);
        // The whole list comes in one request, so paging is switched off.
        contactsList.setLoadMoreEnabled(false);
        // The list's parent is used only for layout params; the view stays unattached until the
        // adapter shows it as the empty view.
        View message = LayoutInflater.from(context).inflate(R.layout.empty_message_layout, (ViewGroup)contactsList.getParent(), false);
        TextView hint = message.findViewById(R.id.textview);
        hint.setText(R.string.contactsList_empty);
        hint.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_friends, 0, 0);
        adapter = new ContactsAdapter(context, contacts);
        adapter.setEmptyView(message);

        contactsList.setAdapter(adapter);
        adapter.addOnItemClickListener(itemClickListener);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is set before the first load so later pulls reach it. onRefresh is called
        // directly so the first fetch runs with the spinner already showing.
        refreshLayout.setOnRefreshListener(refreshListener);
        refreshLayout.setRefreshing(true);
        refreshListener.onRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // This must follow super.onCreate, which sets the context the service is built with.
        contactsService = new ParentApiService(context);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.contacts_actionbar_menus, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts_layout, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_item_refresh){
            // refreshLayout and contactsList are both set in initViews, so checking contactsList
            // confirms that the views exist before the spinner is shown.
            if(refreshListener != null && contactsList != null) {
                refreshLayout.setRefreshing(true);
                refreshListener.onRefresh();
            }
        }
        // Every item is reported as handled, including ones other than refresh.
        return true;
    }
}
