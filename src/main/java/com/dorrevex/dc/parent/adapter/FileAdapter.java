/*
 * RecyclerView adapter over a list of file paths, each row showing the file's name, its size as
 * formatted by ParseText and a delete button. The list passed in is kept by reference, so a delete
 * removes the path from the caller's list too. Each bind stores the row's position as a tag on the
 * delete button. The holder's single listener reads that tag back, removes the entry and refreshes
 * all rows.
 */
package com.dorrevex.dc.parent.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.util.ParseText;

import java.io.File;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileViewHolder> {
    private LayoutInflater inflater;
    private final List<String> files;

    public FileAdapter(Context context, List<String> files) {
        this.files = files;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        holder.bindFile(position);
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false so the layout params suit the
        // RecyclerView, which attaches the view itself.
        return new FileViewHolder(inflater.inflate(R.layout.activity_editor_item, parent, false));
    }

    class FileViewHolder extends RecyclerView.ViewHolder {
        private ImageView deleteView ;
        private TextView nameView;
        private TextView sizeView;

        private View.OnClickListener deleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // notifyDataSetChanged rebinds every row, so the tags stay current: removing index
                // 1 of three paths makes the old index 2 rebind with tag 1.
                int position = (Integer) v.getTag(R.id.adapter_item_tag_key);
                files.remove(position);
                FileAdapter.this.notifyDataSetChanged();
            }
        };

        public FileViewHolder(View itemView) {
            super(itemView);
            deleteView = (ImageView) itemView.findViewById(R.id.editor_file_del);
            nameView = (TextView) itemView.findViewById(R.id.editor_file_name);
            sizeView = (TextView) itemView.findViewById(R.id.editor_file_size);
        }

        private void bindFile(int position){
            String path = files.get(position);
            File file = new File(path);
            // A path with no file behind it sets nothing, so the views, tag and listener keep
            // whatever this holder last showed.
            if (file.exists()) {
                deleteView.setTag(R.id.adapter_item_tag_key,position);
                deleteView.setOnClickListener(deleteClickListener);
                nameView.setText(file.getName());
                sizeView.setText(ParseText.formatCalculateResult(file.length()));
            }
        }
    }
}
