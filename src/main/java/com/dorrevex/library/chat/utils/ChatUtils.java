/*
 * Builds and wires the chat input bar's helpers on Android: it swaps a function button and a send
 * button as the input text fills or empties, ties a keyboard/panel switch to input focus, and
 * fills two paged grids, one of function items and one of emoticons. Each grid gets a page
 * listener that keeps a single adapter and reuses it for every page it is handed. Emoticon clicks
 * insert a label carrying an image span at the cursor, while the delete item calls
 * simulateDelKeyboard, which removes a whole bracketed label or one character. It also shows the
 * call-phone and photo-source dialogs, reporting picked photo paths through PhotoSelectCallback.
 */
package com.dorrevex.library.chat.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.appcompat.app.AlertDialog;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.SparseIntArray;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.luck.picture.lib.model.PictureConfig;
import com.yalantis.ucrop.entity.LocalMedia;
import app.chat.EmoticonTable;

import com.dorrevex.library.chat.R;
import com.dorrevex.library.chat.adapter.FunctionPageAdapter;
import com.dorrevex.library.chat.adapter.FunctionPageAdapter.FunctionItem;
import com.dorrevex.library.chat.adapter.SmileyPageAdapter;
import com.dorrevex.library.chat.adapter.SmileyPageAdapter.SmileyItem;
import com.dorrevex.library.chat.views.HorizontalGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatUtils {
    /**
     * Maps a function type index (0 to 5) to its icon drawable; setupFunctions reads it by
     * position, so a name at an index with no entry here gets the SparseIntArray default of 0 as
     * its icon id.
     */
    private static SparseIntArray functionIcons;
    private Context context;
    static {
        functionIcons = new SparseIntArray();
        functionIcons.put(0, R.drawable.message_plus_photo_selector);
        functionIcons.put(1, R.drawable.message_plus_video_selector);
        functionIcons.put(2, R.drawable.message_plus_location_selector);
        functionIcons.put(3, R.drawable.message_plus_ecp_call_selector);
        functionIcons.put(4, R.drawable.message_plus_business_card_selector);
        functionIcons.put(5, R.drawable.message_plus_agenda_selector);
    }
    public ChatUtils() {
    }

    public ChatUtils(Context context) {
        this.context = context;
    }

    /**
     * Adds a TextWatcher that swaps the two buttons with slide animations: typed text hides
     * functionButton and shows sendButton, and cleared text does the reverse.
     */
    public static void onSwitchFunctionButton(EditText inputText,
                                              final View functionButton,
                                              final View sendButton) {
        inputText.addTextChangedListener(new TextWatcher() {
            // Per-watcher state that starts true, matching an input that is assumed empty when the
            // watcher is attached.
            private boolean isTextEmpty = true;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    // Animates only on the change from empty to non-empty, so further typing does
                    // not replay the slide each time a character is added.
                    if (isTextEmpty) {
                        functionButton.setAnimation(AnimationUtils.loadAnimation(functionButton.getContext(),
                                R.anim.slide_out_right_to_left));
                        functionButton.setVisibility(View.GONE);

                        sendButton.setAnimation(AnimationUtils.loadAnimation(sendButton.getContext(),
                                R.anim.slide_in_right_to_left));
                        sendButton.setVisibility(View.VISIBLE);
                    }
                    isTextEmpty = false;
                } else {
                    // Unlike the branch above, this one does not check the flag, so it runs on
                    // every change that leaves the text empty.
                    isTextEmpty = true;

                    sendButton.setAnimation(AnimationUtils.loadAnimation(sendButton.getContext(),
                            R.anim.slide_out_left_to_right));
                    sendButton.setVisibility(View.GONE);

                    functionButton.setAnimation(AnimationUtils.loadAnimation(functionButton.getContext(),
                            R.anim.slide_in_left_to_right));
                    functionButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Lets KPSwitchConflictUtil toggle between the soft keyboard and panelLayout when switchButton
     * is clicked, and moves focus so that the input only holds focus while the keyboard side is
     * shown.
     */
    public static void setSwitchClickListener(final KPSwitchPanelLinearLayout panelLayout, View switchButton,
                                              final EditText inputText) {
        KPSwitchConflictUtil.attach(panelLayout, switchButton, inputText, new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View v, boolean switchToPanel) {
                if (switchToPanel) {
                    inputText.clearFocus();
                } else {
                    inputText.requestFocus();
                }
            }
        });
    }


    /**
     * Builds one FunctionItem per entry in the chat_function_names string array, with its array
     * index as both its type and its functionIcons key, then hands the list to the paged grid.
     */
    public static void setupFunctions(Context context, HorizontalGridView gridView) {

        List<FunctionItem> functions = new ArrayList<>();
        String[] functionNames = context.getResources().getStringArray(R.array.chat_function_names);
        for (int i = 0; i < functionNames.length; ++ i) {
            FunctionItem function = new FunctionItem();
            function.type = i;
            function.iconId = functionIcons.get(i);
            function.name = functionNames[i];

            functions.add(function);
        }
        gridView.setOnGridPageSelectedListener(new FunctionPageListener(context, new AdapterView
                .OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof FunctionItem) {
                    FunctionItem function = (FunctionItem) item;
                    // Types 0 and 1 send the same photo broadcast, 2 and 3 send location and
                    // call-phone broadcasts, and any other type, such as 4 or 5, does nothing when
                    // clicked.
                    switch (function.type) {
                        case 0:
                        case 1:
                            context.sendBroadcast(new Intent("com.dorrevex.parent.chat.CHAT_ACTION_PERMISSION_REGISTER_PHOTO"));
                            break;
                        case 2:
                            context.sendBroadcast(new Intent("com.dorrevex.parent.chat.CHAT_ACTION_PERMISSION_REGISTER_LOCATION"));
                            break;
                        case 3:
                            context.sendBroadcast(new Intent("com.dorrevex.parent.chat.CHAT_ACTION_PERMISSION_REGISTER_CALLPHONE"));
                            break;
                        default:
                            break;
                    }
                }
            }
        }));
        gridView.setPageCount(8);
        gridView.setNumColumns(4);
        gridView.setAdapterDatas(functions);
    }

    /**
     * Turns every key of EmoticonTable.labels (a drawable resource id) into a SmileyItem, adds a
     * delete item after each full group, and wires clicks to either insert the emoticon label or
     * delete before the cursor.
     */
    public static void setupSmileys(Context context, HorizontalGridView gridView,
                                    final EditText inputText) {

        List<SmileyItem> smileys = new ArrayList<>();
        // smileys appear in the iteration order of EmoticonTable.labels.
        Iterator<Integer> keyIterator = EmoticonTable.labels.keySet().iterator();
        // The loop runs exactly size times, so the iterator's next call never passes the end of
        // the key set.
        int size = EmoticonTable.labels.keySet().size();
        for (int i = 0; i < size; ++ i) {
            int resId = keyIterator.next();
            SmileyItem smiley = new SmileyItem();
            smiley.resId = resId;

            smileys.add(smiley);

            // a delete key follows every 20 smileys
            if ((i + 1) % (32 - 12) == 0) {
                SmileyItem deleteIcon = new SmileyItem();
                deleteIcon.resId = R.drawable.message_input_delete_btn;
                smileys.add(deleteIcon);
            }
        }
        gridView.setOnGridPageSelectedListener(new SmileyPageListener(context, new AdapterView
                .OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof SmileyItem) {
                    SmileyItem smiley = (SmileyItem) item;
                    int resId = smiley.resId;
                    // The delete item is told apart only by its drawable id, so a label key equal
                    // to message_input_delete_btn would be treated as delete.
                    if (resId == R.drawable.message_input_delete_btn) {
                        simulateDelKeyboard(inputText);
                    } else {

                        // The label text goes into the input, and the ImageSpan set over its whole
                        // length draws the emoticon picture in its place.
                        String faceName = EmoticonTable.labels.get(resId);

                        Drawable drawable = context.getResources().getDrawable(resId);
                        int size = context.getResources().getDimensionPixelSize(R.dimen.chat_emoji_size);
                        if (drawable != null) {
                            // Sizes the drawable to a square of the chat_emoji_size dimension, so
                            // a non-positive dimension becomes a 0 by 0 bounds.
                            drawable.setBounds(0, 0,
                                    size > 0 ? size : 0,
                                    size > 0 ? size : 0);
                        }
                        ImageSpan span = new ImageSpan(drawable);
                        SpannableString string = new SpannableString(faceName);
                        string.setSpan(span, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        Editable editable = inputText.getEditableText();
                        // Inserts at the selection start, which is the cursor position when there
                        // is no range selected.
                        editable.insert(inputText.getSelectionStart(), string);
                    }
                }
            }
        }));
        // 3 * 7 is 21, which equals one group of 20 smileys plus the delete item added after it.
        gridView.setPageCount(3 * 7);
        gridView.setNumColumns(7);
        gridView.setAdapterDatas(smileys);
    }

    /**
     * Page listener for the function grid: on each non-empty page it builds the adapter once,
     * afterwards only resets its data, and re-applies the adapter, a transparent selector and the
     * shared click listener to the grid being shown.
     */
    private static class FunctionPageListener implements HorizontalGridView
            .GridPageSelectedListener<FunctionItem> {
        private FunctionPageAdapter adapter;
        private final Context context;
        private final AdapterView.OnItemClickListener itemClickListener;
        private FunctionPageListener(Context context, AdapterView.OnItemClickListener itemClickListener) {
            this.context = context;
            this.itemClickListener = itemClickListener;
        }
        @Override
        public void onPageSelected(GridView gridView, List<FunctionItem> pageDatas, int currentPage) {
            // An empty page leaves the grid untouched, so it keeps whatever adapter and listener
            // it had before.
            if (! pageDatas.isEmpty()) {
                if (adapter == null) {
                    adapter = new FunctionPageAdapter(context, pageDatas);
                } else {
                    adapter.onResetDatas(pageDatas);
                }
                gridView.setAdapter(adapter);
                gridView.setSelector(R.drawable.transparent);
                gridView.setOnItemClickListener(itemClickListener);
            }
        }
    }

    /**
     * Same page handling as FunctionPageListener, but for SmileyItem pages and with the face
     * background as the item selector.
     */
    private static class SmileyPageListener implements HorizontalGridView
            .GridPageSelectedListener<SmileyItem> {
        private SmileyPageAdapter adapter;
        private final Context context;
        private final AdapterView.OnItemClickListener itemClickListener;
        private SmileyPageListener(Context context, AdapterView.OnItemClickListener itemClickListener) {
            this.context = context;
            this.itemClickListener = itemClickListener;
        }
        @Override
        public void onPageSelected(GridView gridView, List<SmileyItem> pageDatas, int currentPage) {
            if (! pageDatas.isEmpty()) {
                if (adapter == null) {
                    adapter = new SmileyPageAdapter(context, pageDatas);
                } else {
                    adapter.onResetDatas(pageDatas);
                }
                gridView.setAdapter(adapter);
                gridView.setSelector(R.drawable.message_input_face_bg);
                gridView.setOnItemClickListener(itemClickListener);
            }
        }
    }


    /**
     * Shows a confirm dialog whose message is formatted with phoneNumber; the cancel button has no
     * listener and only closes the dialog, while confirm starts an ACTION_CALL intent for "tel:"
     * followed by the number.
     */
    public static void showCallPhoneDialog(Context context, final String phoneNumber) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.chat_dialog_title_call_phone);

        builder.setMessage(context.getResources().getString(R.string.chat_dialog_message_call_phone, phoneNumber));
        builder.setNegativeButton(R.string.chat_dialog_buttext_cancel, null);
        builder.setPositiveButton(R.string.chat_dialog_buttext_call_phone, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:".concat(phoneNumber)));
                context.startActivity(intent);
            }
        });
        builder.create().show();
    }

    /**
     * Shows a list dialog from chat_photo_items, then opens the album or the camera through
     * PictureConfig, and passes the chosen file paths to callback, which may be null.
     */
    public static void showPhotoSelector(final Context context, final PhotoSelectCallback callback) {


        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.chat_dialog_title_selector_photo);

        builder.setItems(R.array.chat_photo_items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only index 1 opens the album; index 0 and any other index start the camera.
                boolean openAlbum = (which == 1);
                PictureConfig.OnSelectResultCallback selectCallback = new PictureConfig.OnSelectResultCallback() {
                    @Override
                    public void onSelectSuccess(List<LocalMedia> selectImages) {
                        int num = selectImages.size();
                        String[] newPaths = new String[num];
                        for (int i = 0; i < num; i++) {
                            LocalMedia media = selectImages.get(i);
                            // Picks the most processed copy of each image: the compressed path
                            // first, then the cropped path, and the original path only if neither
                            // exists.
                            if (media.isCompressed()) {
                                newPaths[i] = media.getCompressPath();
                            } else
                                if (media.isCut()) {
                                    newPaths[i] = media.getCutPath();
                                } else {
                                    newPaths[i] = media.getPath();
                                }
                            if (callback != null) {
                                // Reports each file as soon as its path is chosen, before the
                                // whole list is delivered in one call after the loop.
                                callback.onCompletedCompressPhoto(new File(newPaths[i]));
                            }
                        }
                        if (callback != null) {
                            callback.onSelectedPhotos(newPaths);
                        }
                    }
                };
                if (openAlbum) {
                    PictureConfig.getPictureConfig().openPhoto(context, selectCallback);
                } else {
                    PictureConfig.getPictureConfig().startOpenCamera(context, selectCallback);
                }
            }
        });

        builder.create().show();
    }

    /**
     * Acts like a backspace key at the cursor: it returns without change for a null view, a cursor
     * at 0 or an empty text, and otherwise deletes the character or the emoticon label just before
     * the cursor.
     */
    public static void simulateDelKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        int endIndex = editText.getSelectionStart();
        if (endIndex <= 0) {
            return;
        }
        CharSequence textContent = editText.getText();
        if (TextUtils.isEmpty(textContent)) {
            return;
        }
        // Only the text before the cursor is examined, so text after it is never checked or
        // deleted.
        CharSequence targetContent = textContent.subSequence(0, endIndex);
        int targetLength = targetContent.length();
        if (targetLength > 0) {
            Editable editable = editText.getEditableText();
            char lastChar = targetContent.charAt(targetLength - 1);

            // an emoji is stored as a bracketed name
            // delete a known emoji name as a whole
            if (lastChar == ']') {
                String contentTempString = targetContent.toString();
                // Takes the last '[' before the cursor; for "hi[abc]" with the cursor at 7 that is
                // index 2, giving the candidate "[abc]".
                int leftBracketPos = contentTempString.lastIndexOf("[");
                if (leftBracketPos > -1) {
                    CharSequence emoji = targetContent.subSequence(leftBracketPos, targetLength);
                    if (EmoticonTable.labels.values().contains(emoji.toString().trim())) {
                        // Removes the whole label, here characters 2 to 7, only when the trimmed
                        // candidate equals one of the EmoticonTable.labels values.
                        editable.delete(leftBracketPos, targetLength);
                        return;
                    }
                }
                // not a complete emoji
                editable.delete(targetLength - 1, targetLength);
            } else {
                editable.delete(targetLength - 1, targetLength);
            }
        }

    }

    /**
     * Receives results from showPhotoSelector: one call per chosen file with
     * onCompletedCompressPhoto, then one call with all the paths.
     */
    public interface PhotoSelectCallback {
        void onSelectedPhotos(String... paths);
        void onCompletedCompressPhoto(File file);
        void onCompressFailure(Throwable e);
    }
}
