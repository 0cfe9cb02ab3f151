package com.dorrevex.dc.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.common.AppUtils;
import com.dorrevex.dc.parent.entitys.AttachmentEntity;
import com.dorrevex.dc.parent.util.ParseText;

import java.util.List;

public class AttachmentAdapter extends BaseListAdapter<AttachmentEntity> {

    public AttachmentAdapter(Context context, List<AttachmentEntity> data) {
        super(context, data);
    }

    @Override
    public View getView(Context context, View convertView, int position, List<AttachmentEntity> data) {
        AttachmentViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new AttachmentViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.attachs_list_item_layout, null);

            viewHolder.typeIcon = (ImageView) convertView.findViewById(R.id.common_attach_item_type);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.common_attach_item_name);
            viewHolder.sizeView = (TextView) convertView.findViewById(R.id.common_attach_item_size);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AttachmentViewHolder) convertView.getTag();
        }

        AttachmentEntity attachment = data.get(position);
        String fileName = attachment.name;
        // The suffix keeps its dot: "report.PDF" gives ".PDF", and a name without a dot gives "",
        // which falls back to the unknown icon. name must not be null here.
        int dotIndex = fileName.lastIndexOf(".");
        String suffix = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
        int icon = R.drawable.office_file_unknow;
        // The lookup is exact and case-sensitive, so ".pdf" and ".PDF" are different keys.
        if (AppUtils.FILE_TYPE_ICONS.containsKey(suffix)) {
            icon = AppUtils.FILE_TYPE_ICONS.get(suffix);
        }

		// Image suffixes show a thumbnail from path instead of the type icon. The regex is
		// case-sensitive, so ".JPG" takes the icon-map path.
		if (suffix.matches("\\.(jpg|gif|bmp|jpeg|png)")) {
            Glide.with(context).load(attachment.path)
                    .placeholder(R.drawable.office_file_jpg)
                    .error(R.drawable.office_file_jpg)
                    .crossFade()
                    .centerCrop()
                    .into(viewHolder.typeIcon);
		}else {
            viewHolder.typeIcon.setImageResource(icon);
		}

		viewHolder.nameView.setText(fileName);
        // size is turned into readable size text by ParseText.
        viewHolder.sizeView.setText(ParseText.formatCalculateResult(attachment.size));

        return convertView;
    }

    //hold view optimization
    private final class AttachmentViewHolder {
        private ImageView typeIcon;
        private TextView nameView;
        private TextView sizeView;
    }
}
