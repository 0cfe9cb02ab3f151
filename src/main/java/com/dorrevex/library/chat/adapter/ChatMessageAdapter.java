/*
 * Binds chat messages to RecyclerView rows and plays voice messages. Each view type combines the
 * message kind (text, image, voice, location) with whether this client sent it.
 * onCreateDefViewHolder uses that number to pick a layout and mirror the row, and convert fills in
 * the time, avatar and content. Image, voice and location views carry their data in the
 * chat_data_tag tag and share click listeners: voice clicks are handled here, the others by the
 * screen. Only one MediaPlayer is held at a time, along with its URL, and every tap releases it
 * before anything else plays.
 */
package com.dorrevex.library.chat.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cc.solart.turbo.BaseTurboAdapter;
import cc.solart.turbo.BaseViewHolder;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorrevex.library.chat.R;
import com.dorrevex.library.chat.actions.ChatClientHolder;
import com.dorrevex.library.chat.entity.ChatUser;
import com.dorrevex.library.chat.utils.ChatMessageUtils;

import java.io.IOException;
import java.util.List;

/**
 * The messages of a chat room: text (with smileys), image, voice and location messages, each with
 * its time and its sender's avatar; own messages stand on the right, the peer's on the left.
 */
public class ChatMessageAdapter extends BaseTurboAdapter<AVIMMessage, BaseViewHolder> {

    /**
     * Kinds are 1 to 4 and stay below TYPE_OWN. So type % TYPE_OWN gives back the kind, and type
     * >= TYPE_OWN marks an own message; for example, an own image is 2 + 10 = 12.
     */
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_VOICE = 3;
    private static final int TYPE_LOCATION = 4;
    /** added to the type of a message this client sent */
    private static final int TYPE_OWN = 10;

    private View.OnClickListener imageClickListener;
    private View.OnClickListener locationClickListener;
    /**
     * Non-null only while a clip is playing; playingUrl is the file URL of that clip.
     */
    private MediaPlayer mediaPlayer;
    private String playingUrl;

    private final View.OnClickListener voiceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object url = v.getTag(R.id.chat_data_tag);
            // Tapping the playing clip only stops it; tapping another stops the current clip and
            // starts the new one. With playingUrl "a", a tap on "a" gives same true and just
            // stops, while a tap on "b" stops "a" and plays "b".
            boolean same = url != null && url.equals(playingUrl);
            stopVoicePLaying();
            if (url != null && !same) {
                playVoice(url.toString());
            }
        }
    };

    public ChatMessageAdapter(Context context) {
        super(context);
    }

    public void setOnImageClickListener(View.OnClickListener listener) {
        this.imageClickListener = listener;
    }

    public void setLocationClickListener(View.OnClickListener listener) {
        this.locationClickListener = listener;
    }

    /**
     * Adds messages from the server: the first load goes to the end and shows the newest; older
     * history goes before the shown messages, which stay in view.
     */
    public void updateList(RecyclerView recyclerView, List<AVIMMessage> list, boolean isFirstLoad) {
        if (isFirstLoad) {
            getData().addAll(list);
            notifyDataSetChanged();
            recyclerView.scrollToPosition(getItemCount() - 1);
        } else {
            getData().addAll(0, list);
            notifyDataSetChanged();
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // The item that was first before the insert now sits at headerCount + list.size(), and
            // scrolling it to offset 0 keeps that message at the top. With one header and 20 older
            // messages, that is position 21. Other layout managers get no scroll.
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(getHeaderViewCount() + list.size(), 0);
            }
        }
    }

    public void stopVoicePLaying() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playingUrl = null;
    }

    private void playVoice(String url) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When the clip ends, the player is released and the URL cleared, so the next
                    // tap on it plays again.
                    stopVoicePLaying();
                }
            });
            // prepare returns only once the source is ready. The fields are set only after start
            // succeeds, so a failure leaves nothing marked as playing and the catch releases the
            // player.
            player.prepare();
            player.start();
            mediaPlayer = player;
            playingUrl = url;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            player.release();
        }
    }

    /** A message not sent yet has no sender; it is this client's own. */
    private boolean isOwn(AVIMMessage message) {
        AVIMClient client = ChatClientHolder.getAVIMClient();
        // Depends on the opened IM client; with no client, only messages without a sender count as
        // own.
        return message.getFrom() == null || (client != null && message.getFrom().equals(client.getClientId()));
    }

    @Override
    protected int getDefItemViewType(int position) {
        AVIMMessage message = getItem(position);
        int type = TYPE_TEXT;
        if (message instanceof AVIMImageMessage) {
            type = TYPE_IMAGE;
        } else if (message instanceof AVIMAudioMessage) {
            type = TYPE_VOICE;
        } else if (message instanceof AVIMLocationMessage) {
            type = TYPE_LOCATION;
        }
        return isOwn(message) ? type + TYPE_OWN : type;
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        int layout;
        // The modulo drops the own offset, so both sides share one layout per kind; any kind not
        // listed, text included, gets the text layout.
        switch (viewType % TYPE_OWN) {
            case TYPE_IMAGE:
                layout = R.layout.activity_chat_item_image;
                break;
            case TYPE_VOICE:
                layout = R.layout.activity_chat_item_voice;
                break;
            case TYPE_LOCATION:
                layout = R.layout.activity_chat_item_location;
                break;
            default:
                layout = R.layout.activity_chat_item_text;
                break;
        }
        View itemView = inflateItemView(layout, parent);
        LinearLayout row = (LinearLayout) itemView.findViewById(R.id.chat_message_item_row);
        // Child 0 of the row is taken as the avatar and child 1 as the bubble, so every item
        // layout must keep that order; content is read before any reordering.
        View content = row.getChildAt(1);
        if (viewType >= TYPE_OWN) {
            // own messages: bubble first, avatar at the right edge
            View avatar = row.getChildAt(0);
            row.removeView(avatar);
            row.addView(avatar);
            row.setGravity(Gravity.END);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content.getLayoutParams();
            // The bubble's gap moves to its end side, where the avatar now sits, and its start
            // margin becomes 0.
            params.setMarginEnd(params.getMarginStart());
            params.setMarginStart(0);
            content.setBackgroundResource(R.drawable.chat_bubble_own);
        } else {
            content.setBackgroundResource(R.drawable.chat_bubble_peer);
        }
        return new BaseViewHolder(itemView);
    }

    @Override
    protected void convert(BaseViewHolder holder, AVIMMessage message) {
        View itemView = holder.itemView;
        // A timestamp of 0 or less is shown as the current time.
        long time = message.getTimestamp() > 0 ? message.getTimestamp() : System.currentTimeMillis();
        ((TextView) itemView.findViewById(R.id.chat_message_item_timestamp))
                .setText(ChatMessageUtils.parseTimestampToText(mContext, time));

        ImageView avatar = (ImageView) itemView.findViewById(R.id.chat_message_item_avatar);
        String avatarUrl = null;
        if (message instanceof AVIMTypedMessage) {
            // The attribute holds a ChatUser as JSON text; toString hands it to Gson whatever
            // object type the attributes return.
            Object user = ((AVIMTypedMessage) message).getAttrs().get("com.dorrevex.library.chat.key.CHAT_USER");
            if (user != null) {
                // the attribute is written from the sender's side: from* is the sender
                avatarUrl = new Gson().fromJson(user.toString(), ChatUser.class).fromUserAvatar;
            }
        }
        // A null or empty URL shows the default avatar; otherwise Glide loads the URL with that
        // image as placeholder.
        if (TextUtils.isEmpty(avatarUrl)) {
            avatar.setImageResource(R.drawable.chat_default_avatar_large);
        } else {
            Glide.with(mContext).load(avatarUrl).placeholder(R.drawable.chat_default_avatar_large).into(avatar);
        }

        // sending: the message has no id until the server took it
        boolean sending = message.getMessageId() == null;
        if (message instanceof AVIMImageMessage) {
            AVIMImageMessage image = (AVIMImageMessage) message;
            ImageView imageView = (ImageView) itemView.findViewById(R.id.chat_image_item_image);
            Glide.with(mContext).load(image.getFileUrl()).placeholder(R.drawable.message_image_place)
                    .error(R.drawable.message_image_place).into(imageView);
            imageView.setTag(R.id.chat_data_tag, image.getFileUrl());
            imageView.setOnClickListener(imageClickListener);
            // Only image and location rows show a progress view while sending; voice and text rows
            // have none here.
            itemView.findViewById(R.id.chat_image_item_progress).setVisibility(sending ? View.VISIBLE : View.GONE);
        } else if (message instanceof AVIMAudioMessage) {
            AVIMAudioMessage audio = (AVIMAudioMessage) message;
            View bubble = itemView.findViewById(R.id.chat_voice_item_voice_playing);
            ((TextView) itemView.findViewById(R.id.chat_voice_item_length))
                    .setText(mContext.getString(R.string.chat_format_voice_length, Math.round(audio.getDuration())));
            // The voice click listener reads this URL to start or stop playback; the length text
            // shows the duration rounded to a whole number.
            bubble.setTag(R.id.chat_data_tag, audio.getFileUrl());
            bubble.setOnClickListener(voiceClickListener);
        } else if (message instanceof AVIMLocationMessage) {
            AVIMLocationMessage location = (AVIMLocationMessage) message;
            View bubble = itemView.findViewById(R.id.chat_location_item_container);
            // A null address becomes empty, and each + in it is shown as a line break.
            String text = location.getText() == null ? "" : location.getText();
            ((TextView) itemView.findViewById(R.id.chat_location_item_address)).setText(text.replace("+", "\n"));
            // Unlike the other kinds, the tag holds the whole message object for the location
            // listener.
            bubble.setTag(R.id.chat_data_tag, location);
            bubble.setOnClickListener(locationClickListener);
            itemView.findViewById(R.id.chat_location_item_progress).setVisibility(sending ? View.VISIBLE : View.GONE);
        } else if (message instanceof AVIMTextMessage) {
            // The body goes through contentBase64Decode, and a null result becomes empty before
            // parseSmileyContent builds the shown text.
            String text = ChatMessageUtils.contentBase64Decode(((AVIMTextMessage) message).getText());
            ((TextView) itemView.findViewById(R.id.chat_text_item_message))
                    .setText(ChatMessageUtils.parseSmileyContent(mContext, text == null ? "" : text));
        }
    }
}
