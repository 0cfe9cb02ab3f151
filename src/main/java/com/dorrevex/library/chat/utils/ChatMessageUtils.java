/*
 * Static helpers for the chat screens: styling text with spans, turning bracketed labels into
 * emoticon images, formatting message times, a prefixed Base64 wrapper for message text, and
 * opening the IM client and finding conversations. The time formatters and the private day helper
 * share one static SimpleDateFormat whose pattern is set before every format call. openChatClient
 * must succeed before queryConversationByMembers, since the latter reads the client that the
 * former's callback stores in ChatClientHolder.
 */
package com.dorrevex.library.chat.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.Base64;

import app.config.DimenRes;
import app.config.StringResources;
import app.chat.EmoticonTable;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.dorrevex.dc.parent.actions.BaseApplication;
import com.dorrevex.library.chat.actions.ChatClientHolder;
import com.dorrevex.library.chat.views.EmoticonSpan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ChatMessageUtils {

  /**
   * Shared by dayOfMonth and parseTimestampToText; each caller applies its own pattern first, so
   * no pattern carries over between calls.
   */
  private static final SimpleDateFormat dateFormat = new SimpleDateFormat();

  /**
   * Day of the month in the device's default time zone, e.g. 7 for the seventh.
   */
  private static int dayOfMonth(long time) {
    dateFormat.applyPattern("d");
    return Integer.parseInt(dateFormat.format(time));
  }

  /**
   * 分析正则
   */
  public static List<GroupItem> analysisTextPattern(Pattern pattern, CharSequence input) {
    // Empty when nothing matches; matches come in input order and never overlap, as Matcher.find
    // resumes after each one.
    List<GroupItem> groupItems = new ArrayList<>();
    Matcher matcher = pattern.matcher(input);
    while (matcher.find()) {
      GroupItem item = new GroupItem();
      item.beginIndex = matcher.start();
      item.endIndex = matcher.end();
      item.value = matcher.group();
      groupItems.add(item);
    }

    return groupItems;
  }

  /**
   * 设置文本样式
   */
  public static SpannableString arrangeContentStyle(String content, int begin, int end, int color, int fontSize, int fontStyle) {
    // Begin and end must lie within content; fontSize is in dip because the size span is created
    // with dip set to true.
    if (content == null) return null;
    final SpannableString ss = SpannableString.valueOf(content);
    ss.setSpan(new AbsoluteSizeSpan(fontSize, true), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    ss.setSpan(new StyleSpan(fontStyle), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    ss.setSpan(new ForegroundColorSpan(color), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    return ss;
  }

  /**
   * 设置文本（数字）样式
   */
  public static SpannableString setDigitalContentStyle(String content, int size) {
    if (content == null) return null;
    final SpannableString ss = SpannableString.valueOf(content);
    // Each run of digits gets its own spans, e.g. "Room 12, bed 3" styles "12" and "3" separately.
    List<GroupItem> groupItems = analysisTextPattern(Pattern.compile("\\d+"), content);
    for (GroupItem item : groupItems) {
      final int beginIndex = item.beginIndex;
      final int endIndex = item.endIndex;
      ss.setSpan(new AbsoluteSizeSpan(size, true), beginIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      ss.setSpan(new StyleSpan(Typeface.BOLD), beginIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      ss.setSpan(new ForegroundColorSpan(Color.RED), beginIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    return ss;
  }

  /**
   * Snaps target up to a size bucket and scales customSize by the same factor, truncating the
   * margin: target 250 and customSize 50 give ratio 0.2, size 300 and margin 60; a target up to
   * 200 gives 200, above 300 gives 400.
   */
  public static int[] resetTargetSize(int target, int customSize) {
    int size = 0;
    final float ratio = (float)customSize / (float)target;
    if (target <= 200) {
      size = 200;
    } else {
      size = target;
    }

    if (target > 200 && target <= 300) {
      size = 300;
    }

    if (target > 300) {
      size = 400;
    }
    int margin = (int)(size * ratio);

    return new int[]{size, margin};
  }

  /**
   * 编码成Base64
   */
  public static String contentBase64Encode(String plaintext) {
    if (plaintext == null) return plaintext;
    // The "estdc" prefix marks text as encoded so contentBase64Decode knows to strip it; with
    // DEFAULT flags "hi" becomes "estdc" plus "aGk=" and a trailing newline.
    String base64 = Base64.encodeToString(plaintext.getBytes(Charset.forName("UTF-8")), Base64.DEFAULT);
    StringBuilder sb = new StringBuilder(base64);
    sb.insert(0, "estdc");
    return sb.toString();
  }

  /**
   * 解码Base64
   */
  public static String contentBase64Decode(String ciphertext) {
    // Text without the prefix, or null, is returned unchanged, so unencoded text passes through.
    if (ciphertext != null && ciphertext.startsWith("estdc")) {
      String base64 = ciphertext.substring("estdc".length());
      byte[] plainbytes = Base64.decode(base64, Base64.DEFAULT);
      return new String(plainbytes, Charset.forName("UTF-8"));
    }
    return ciphertext;
  }

  public static class GroupItem implements Serializable {
    private static final long serialVersionUID = -5447409204214324483L;
    public int beginIndex;
    public int endIndex;
    public String value;
  }

  /**
   * 格式化日期
   */
  public static String parseTimestampToText(Context context, long timestamp) {

    final long nowTime = System.currentTimeMillis();
    final long nowSeconds = nowTime / 1000;
    final long timeSeconds = timestamp / 1000;

    // The cast binds before the division, so this is whole minutes elapsed; a timestamp in the
    // future gives a negative value and falls into the "now" case.
    final int m = (int)(nowSeconds - timeSeconds) / 60;

    // 小于1分钟
    if (m < 1) {
      return context.getResources().getString(StringResources.chat_format_timestamp_now);
    }

    // 等于一分钟
    if (m == 1) {
      return context.getResources().getString(StringResources.chat_format_timestamp_minute_1);
    }

    // 小于1小时
    if (m < 1 * 60) {
      return context.getResources().getString(StringResources.chat_format_timestamp_minute, m);
    }

    // Hours are counted from whole minutes on each side, e.g. 3 h 10 min ago gives 3.
    final int h = (int)((nowSeconds / 60) - (timeSeconds / 60)) / 60;

    final int tDay = dayOfMonth(timestamp);
    final int cDay = dayOfMonth(nowTime);
    // Under seven hours and on the same day of the month shows only the clock time; anything else
    // gets month and day too.
    if (h < 7 && tDay == cDay) {
      dateFormat.applyPattern("HH:mm");
      return dateFormat.format(timestamp);
    }

    dateFormat.applyPattern("MM-dd HH:mm");
    return dateFormat.format(timestamp);
  }

  /**
   * 判断是否需要更新
   */
  public static boolean dateNeedsUpdated(Context context, long timestamp, String currentText) {
    // Compares against freshly formatted text, so a label such as a minute count is refreshed once
    // time moves it into the next bucket.
    if (currentText == null) return true;
    return !currentText.equals(parseTimestampToText(context, timestamp));
  }

  /**
   * 解析表情内容
   */
  public static SpannableStringBuilder parseSmileyContent(Context context, CharSequence cs) {
    SpannableStringBuilder ssb = SpannableStringBuilder.valueOf(cs);

    // Matches a bracketed label made of CJK ideographs, word characters or hyphens, e.g.
    // "[smile]".
    final Pattern pattern = Pattern.compile("\\[[\\u4e00-\\u9fa5\\w\\-]+\\]");
    List<GroupItem> groupItems = analysisTextPattern(pattern, cs);
    for (GroupItem item : groupItems) {
      final String value = item.value;

      // 查找图片ID
      // Scans every table entry per match; a label not in the table stays plain text.
      for (Map.Entry<Integer, String> entry : EmoticonTable.labels.entrySet()) {
        if (entry.getValue().equals(value)) {
          Drawable drawable = context.getResources().getDrawable(entry.getKey());
          int width = context.getResources().getDimensionPixelSize(DimenRes.chat_emoji_size);
          // A non-positive dimension is clamped to zero, which gives the emoticon empty bounds.
          if (width <= 0) width = 0;
          int height = context.getResources().getDimensionPixelSize(DimenRes.chat_emoji_size);
          if (height <= 0) height = 0;
          // Bounds must be set before wrapping in the span, since ImageSpan draws the drawable at
          // its bounds; the span then covers the whole label so the bracketed text is drawn as the
          // image.
          drawable.setBounds(0, 0, width, height);

          // 定义一个ImageSpan，封装一个可绘制的对象，该对象可用于返回到附近的文本Span。
          final EmoticonSpan span = new EmoticonSpan(context, drawable, ImageSpan.ALIGN_BASELINE);

          // 替换文本
          ssb.setSpan(span, item.beginIndex, item.endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
      }
    }

    return ssb;
  }

  /**
   * Finds a conversation of the app's IM client that has all these members, or else creates one;
   * the callback gets it, or the error when the client is not open.
   */
  public static void queryConversationByMembers(final List<String> members, final ConversationQueryCallback callback) {
    final AVIMClient client = ChatClientHolder.getAVIMClient();
    // "m" is the members field of a conversation; whereContainsAll matches conversations that
    // include every given member, possibly alongside others.
    client.getConversationsQuery().whereContainsAll("m", members).findInBackground(new AVIMConversationQueryCallback() {
      @Override
      public void done(List<AVIMConversation> conversations, AVIMException e) {
        // The first match is taken; a failed query or an empty result falls through to creating a
        // new conversation, whose error, if any, goes to the callback.
        if (e == null && !conversations.isEmpty()) {
          callback.done(conversations.get(0), null);
          return;
        }
        client.createConversation(members, null, null, new AVIMConversationCreatedCallback() {
          @Override
          public void done(AVIMConversation created, AVIMException e) {
            callback.done(created, e);
          }
        });
      }
    });
  }

  public interface ConversationQueryCallback {
    void done(AVIMConversation conversation, AVIMException e);
  }

  /**
   * Opens the app's IM client under the given client id and keeps it in ChatClientHolder; the
   * messages it receives are broadcast as CHAT_ACTION_RECEIVER_NEW_MESSAGE (to the chat room and
   * ChatMessageReceiver).
   */
  public static void openChatClient(String clientId) {
    // The handler is registered once per process and kept in a static field, so repeated opens do
    // not add duplicate receivers.
    if (messageHandler == null) {
      messageHandler = new AVIMMessageHandler() {
        @Override
        public void onMessage(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
          // Messages arriving for any client other than the one currently held are dropped.
          if (client != ChatClientHolder.getAVIMClient()) return;
          Context context = BaseApplication.getInstance();
          Intent intent = new Intent("com.dorrevex.parent.chat.CHAT_ACTION_RECEIVER_NEW_MESSAGE");
          // setPackage limits the broadcast to this app's own receivers.
          intent.setPackage(context.getPackageName());
          intent.putExtra("com.dorrevex.parent.library.chat.KEY_EXTRA_DATA", message);
          context.sendBroadcast(intent);
        }
      };
      AVIMMessageManager.registerMessageHandler(AVIMTypedMessage.class, messageHandler);
    }
    AVIMClient.getInstance(clientId).open(new AVIMClientCallback() {
      @Override
      public void done(AVIMClient client, AVIMException e) {
        // The client is stored only when opening succeeds; on failure the holder keeps its
        // previous value.
        if (e == null) ChatClientHolder.setAVIMClient(client);
      }
    });
  }

  private static AVIMMessageHandler messageHandler;

  /**
   * 计算文件MD5
   */
  public static String getMd5ByFile(File file) throws FileNotFoundException {
    String value = null;
    // A missing file throws before the try; any later failure is printed and the result stays
    // null, and the stream is closed in every case. The whole file is memory-mapped and hashed,
    // and the digest is rendered as an unsigned hexadecimal number.
    FileInputStream in = new FileInputStream(file);
    try {
      MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      md5.update(byteBuffer);
      BigInteger bi = new BigInteger(1, md5.digest());
      value = bi.toString(16);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        in.close();
      } catch (IOException e) {
        e.printStackTrace();
      }

    }
    return value;
  }

  /**
   * 像素转换
   */
  public static int dip2px(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before the cast rounds to the nearest pixel, e.g. 3 dp at density 1.5 gives 5.
    return (int)(dpValue * scale + 0.5f);
  }

  /**
   * apply writes asynchronously; getChatRoomIsOpening reads the same file and key and defaults to
   * false.
   */
  public static void setChatRoomIsOpening(Context context, boolean isOpening) {
    SharedPreferences preferences = context.getSharedPreferences("CHAT_CONFIG_PREFERENCE", Context.MODE_PRIVATE);
    preferences.edit().putBoolean("chat.config.isOpening", isOpening).apply();
  }

  public static boolean getChatRoomIsOpening(Context context) {
    SharedPreferences preferences = context.getSharedPreferences("CHAT_CONFIG_PREFERENCE", Context.MODE_PRIVATE);
    return preferences.getBoolean("chat.config.isOpening", false);
  }
}
