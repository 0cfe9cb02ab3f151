/*
 * Binds contact entities into a Turbo recycler list, each row showing a round portrait loaded with
 * Glide and the contact's name. The constructor reads the icon size and name colour once. convert
 * hands each entity to its holder, whose bind loads the image and lays out the name.
 */
package com.dorrevex.dc.parent.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.solart.turbo.BaseTurboAdapter;
import cc.solart.turbo.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.ContactEntity;
import com.dorrevex.dc.parent.util.ParseText;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ContactsAdapter extends BaseTurboAdapter<ContactEntity, ContactsAdapter.ContactViewHolder> {

    private int nameColor;
    private int iconWidth;
    private int iconHeight;

    public ContactsAdapter(Context context, List<ContactEntity> contactEntityList) {
        super(context, contactEntityList);
        Resources resources = mContext.getResources();
        // The default icon's intrinsic size becomes the target size for every loaded portrait, so
        // downloaded images are scaled to match the placeholder.
        Drawable defaultIcon = resources.getDrawable(R.drawable.ic_content_teacher_man);
        this.iconWidth = defaultIcon.getIntrinsicWidth();
        this.iconHeight = defaultIcon.getIntrinsicHeight();
        this.nameColor = resources.getColor(R.color.grey31);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup viewGroup, int viewType) {
        return new ContactViewHolder(inflateItemView(R.layout.fragment_contacts_item, viewGroup));
    }

    @Override
    protected void convert(ContactViewHolder contactViewHolder, ContactEntity contactEntity) {
        contactViewHolder.bind(contactEntity);
    }

    /**
     * An inner (non-static) class, so bind can read the adapter's context, colour and icon size.
     */
    class ContactViewHolder extends BaseViewHolder {
        private CircleImageView portrait;
        private TextView nameView;

        ContactViewHolder(View itemView) {
            super(itemView);
            this.portrait = (CircleImageView) findViewById(R.id.contacts_item_portrait);
            this.nameView = (TextView) findViewById(R.id.contacts_item_name);
        }

        private void bind(ContactEntity contactEntity) {
            String imagePath = contactEntity.headImage;
            // A null head image path is swapped for an empty string before loading; the default
            // icon serves both while loading and on failure.
            Glide.with(ContactsAdapter.this.mContext)
                    .load(imagePath == null ? "" : imagePath)
                    .asBitmap()
                    .placeholder(R.drawable.ic_content_teacher_man)
                    .error(R.drawable.ic_content_teacher_man)
                    .centerCrop()
                    .fitCenter()
                    .override(iconWidth, iconHeight)
                    .into(this.portrait);
            String name = contactEntity.name;
            // name must not be null here. For a name like "Ann（Grade 3）" the bracket index is 3, a
            // newline is inserted there, and the range 0 to 3 is passed with the grey colour and
            // the other style arguments.
            if (name.contains("（")) {
                // Break the line before the full-width bracket and style the part before it
                StringBuilder builder = new StringBuilder(name);
                int splitIndex = name.indexOf("（");
                builder.insert(splitIndex, '\n');
                this.nameView.setText(ParseText.arrangeContentStyle(
                        builder.toString(), 0, splitIndex, ContactsAdapter.this.nameColor, 15, 1));
            } else
                this.nameView.setText(contactEntity.name);
        }
    }
}
