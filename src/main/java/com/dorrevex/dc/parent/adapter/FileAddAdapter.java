/*
 * Lists file paths picked for attachment, showing each file's name and formatted size next to a
 * delete icon. The list passed in is edited in place. Tapping the delete icon removes that path
 * and redraws all rows, so the caller's list reflects deletions.
 */
package com.dorrevex.dc.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.util.ParseText;

import java.io.File;
import java.util.List;

public class FileAddAdapter extends RecyclerView.Adapter<FileAddAdapter.FileViewHolder> {

    private final List<String> files;
    private LayoutInflater inflater;

    public FileAddAdapter(Context context, List<String> filePaths) {
        this.files = filePaths;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.files.size();
    }

    @Override
    public void onBindViewHolder(FileAddAdapter.FileViewHolder fileViewHolder, int position) {
        fileViewHolder.bind(position);
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileViewHolder(inflater.inflate(R.layout.activity_editor_item, parent, false));
    }

    class FileViewHolder extends RecyclerView.ViewHolder {
        private ImageView deleteIcon;
        private TextView nameView;
        private TextView sizeView;
        /**
         * Each holder has one listener. It reads the row position from the icon's tag instead of
         * capturing it, because bind rewrites the tag each time while the listener stays the same.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag(R.id.adapter_item_tag_key);
                files.remove(position);
                // A full refresh rebinds every row, which rewrites the position tag on each
                // remaining icon after the shift; without it, later rows would keep stale indices.
                notifyDataSetChanged();
            }
        };

        public FileViewHolder(View itemView) {
            super(itemView);
            this.deleteIcon = (ImageView) itemView.findViewById(R.id.editor_file_del);
            this.nameView = (TextView) itemView.findViewById(R.id.editor_file_name);
            this.sizeView = (TextView) itemView.findViewById(R.id.editor_file_size);
        }

        private void bind(int position) {
            String filePath = files.get(position);
            File file = new File(filePath);
            // A path with no file behind it gets no tag, listener or texts from this call.
            if (!file.exists())
                return;
            this.deleteIcon.setTag(R.id.adapter_item_tag_key, position);
            this.deleteIcon.setOnClickListener(clickListener);
            this.nameView.setText(file.getName());
            this.sizeView.setText(ParseText.formatCalculateResult(file.length()));
        }
    }
}
