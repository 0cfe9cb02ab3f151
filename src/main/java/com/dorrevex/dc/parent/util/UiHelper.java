/*
 * Two kinds of UI help: an instance bound to one Context fades views in and out, and static
 * methods post push-message notifications, run one-time guide overlays and show a one-time alert.
 * The timed show uses the instance's Handler, which later hides the view last passed in, through a
 * shared field and a single Runnable. Guide and alert state is kept as preference flags through
 * AppUtils, keyed by activity class name or "IMPORTANCE", so each keeps appearing until the user
 * dismisses or confirms it. The last guide overlay is held statically so it can be cleaned up
 * later.
 */
package com.dorrevex.dc.parent.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RemoteViews;

import androidx.appcompat.app.AlertDialog;
import android.app.Activity;

import app.ui.resources.ToastHelper;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.actions.DcDoorActivity;
import com.dorrevex.dc.parent.actions.HomeworksShowActivity;
import com.dorrevex.dc.parent.actions.LeaveMessageActivity;
import com.dorrevex.dc.parent.actions.MessageShowActivity;
import com.dorrevex.dc.parent.actions.NoticeShowActivity;
import com.dorrevex.dc.parent.entitys.PushMessage;

import java.text.SimpleDateFormat;
import java.util.Locale;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * 控件功能辅助类
 */
public final class UiHelper {
	/**
	 * Created with no Looper argument, so it posts to the Looper of the thread that builds this
	 * helper, and that thread must have one.
	 */
	private final Handler handler = new Handler();
	
	private final Context context;
	
	/**
	 * Target of the pending timed hide; each setTimeShowAnimView call overwrites it.
	 */
	private View animView;
	
	public UiHelper(Context context) {
		this.context = context;
	}
	
	/**
	 * Acts only on a VISIBLE view. GONE also frees the view's layout space, while INVISIBLE keeps
	 * it.
	 */
	public void hideAnimView(View view, int animId, boolean toInvisible) {
		if (isShown(view)) {
			Animation animation = AnimationUtils.loadAnimation(context, animId);
			view.setAnimation(animation);
			
			view.setVisibility(toInvisible ? View.INVISIBLE : View.GONE);
		}
	}
	
	public void hideAnimView(View view, boolean toInvisible) {
		if (isShown(view)) {
			view.setAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
			
			view.setVisibility(toInvisible ? View.INVISIBLE : View.GONE);
		}
	}
	
	public void hideView(View view, boolean toInvisible) {
		if (isShown(view)) {
			view.setVisibility(toInvisible ? View.INVISIBLE : View.GONE);
		}
	}
	
	public boolean isShown(View view) {
		return view.getVisibility() == View.VISIBLE;
	}
	
	private final Runnable hideAnimRunnable = new Runnable() {
		@Override
		public void run() {
			// Reads animView when it runs, so it hides whichever view the latest timed call set.
			hideAnimView(animView, false);
		}
	};
	
	public void setTimeShowAnimView(View view, long showTimeMillis) {
		animView = view;
		
		// Cancelling the pending hide first restarts the timer: calls at 0 ms and 2000 ms, each
		// with 3000 ms, hide the view at 5000 ms, not at 3000 ms. If the second call passes
		// another view, the timer no longer hides the first one.
		handler.removeCallbacks(hideAnimRunnable);
		
		showAnimView(view);
		
		handler.postDelayed(hideAnimRunnable, showTimeMillis);
	}
	
	public void showAnimView(View view) {
		// Skipped for a view that is already VISIBLE, so the fade-in is not replayed.
		if (!isShown(view)) {
			Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
			view.setAnimation(animation);
			
			view.setVisibility(View.VISIBLE);
		}
	}
	
	public void showAnimView(View view, int animId) {
		if (!isShown(view)) {
			Animation animation = AnimationUtils.loadAnimation(context, animId);
			view.setAnimation(animation);
			
			view.setVisibility(View.VISIBLE);
		}
	}
	
	public void showView(View view) {
		if (!isShown(view)) {
			view.setVisibility(View.VISIBLE);
		}
	}
	
	public static void showNotice(Context context, PushMessage data) {
		if (!(data instanceof PushMessage))
			return;

        showMessageNotification(context, data);
	}

	private static void showMessageNotification(Context context, PushMessage data) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		String title = data.title;
		String content = data.content;
		int type = data.type;
		
		Class<?> action = DcDoorActivity.class;
		// Types 8001, 901, 902 and 903 open their own screens; every other type opens
		// DcDoorActivity.
		switch (type) {
			case 8001:
				action = MessageShowActivity.class;
				break;
			
			case 901:
				action = NoticeShowActivity.class;
				break;
			
			case 902:
				action = HomeworksShowActivity.class;
				break;
			
			case 903:
				action = LeaveMessageActivity.class;
				break;
		}
		
		Intent intent = new Intent(context, action);
		intent.putExtra("com.dc.parent.key.ID", data.messageId);
		intent.putExtra("com.dc.parent.key.TARGET", data.target);
		intent.putExtra("com.dc.parent.key.TITLE", data.title);
		intent.putExtra("com.dc.parent.key.DATAS", data.content);
		intent.putExtra("com.dc.parent.key.NOTICE_CLICK", true);
		
		// Only the leave-message screen gets the two extra keys, filled from the message's
		// parentUrl and url.
		if (action == LeaveMessageActivity.class) {
			intent.putExtra("studentid", data.parentUrl);
			intent.putExtra("studentname", data.url);
		}
		
		// The request code is the message's local id, as the notification id is, so each
		// notification keeps its own message.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// With FLAG_UPDATE_CURRENT, a second message with the same localId replaces the extras of
		// the first one's pending intent.
		PendingIntent pIntent = PendingIntent.getActivity(context, data.localId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.tools_notice_layout);
		remoteViews.setTextViewText(R.id.base_push_notifi_title, title);
		remoteViews.setTextViewText(R.id.base_push_notifi_content, content);
		// The icon is looked up in ToastHelper.messageIcons with the same type that chose the
		// screen.
		remoteViews.setImageViewResource(R.id.base_push_notifi_icon, ToastHelper.messageIcons.get(type));

		// The time shown is when the notification is built, not a time taken from the message.
		String date = new SimpleDateFormat("HH:mm", Locale.getDefault())
				.format(System.currentTimeMillis());
		remoteViews.setTextViewText(R.id.base_push_notifi_time, date);
		
		int iconResId;
		// Below API 21 the launcher icon is used as the small icon; from API 21 on, the action-bar
		// logo is used.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			iconResId = R.mipmap.ic_launcher;
		} else {
			iconResId = R.drawable.actionbar_logo;
		}

		// Light and sound stay on until the user turns them off, since both switches default to
		// true.
		boolean showLight = prefs.getBoolean("com.dc.parent.key.NOTICE_SWITCH_SHOW_NOTICELIGHT", true);
        boolean playSound = prefs.getBoolean("com.dc.parent.key.NOTICE_SWITCH_SOUND", true);

        // 增加自定义View通知
		NotificationHelper notifier = new NotificationHelper(context, data.localId);

		notifier.notify_customview(remoteViews, pIntent, iconResId,
				"您收到一条新消息", playSound, true, showLight);
	}

	private static TourGuide guideView = null;
	
	/**
	 * Does nothing until a guide has been shown. After that, it cleans up the latest guide and
	 * marks the given activity's class name as done, so showGuideView will skip that activity.
	 */
	public static void dismissGuideView(Activity activity) {
		if (null != guideView) {
			guideView.cleanUp();
			
			AppUtils.saveGuideState(activity.getClass().getName(), true);
		}
	}
	
	public static void showGuideView(Activity activity, View anchor, int titleResource, int descriptionResource) {
		// Defaults to a circle overlay with the tool tip below the anchor.
		showGuideView(activity, anchor, Overlay.Style.Circle, Gravity.BOTTOM, titleResource, descriptionResource);
	}
	
	public static void showGuideView(Activity activity, View anchor, CharSequence title, CharSequence description) {
		showGuideView(activity, anchor, Overlay.Style.Circle, Gravity.BOTTOM, title, description);
	}
	
	public static void showGuideView(Activity activity, View anchor, Overlay.Style overlayStyle, int toolTipGravity, int titleResource, int descriptionResource) {
        Resources resources = activity.getResources();
		
		showGuideView(activity, anchor, overlayStyle, toolTipGravity, resources.getString(titleResource), resources.getString(descriptionResource));
	}

	public static void showGuideView(Activity activity, View anchor, Overlay.Style overlayStyle, int toolTipGravity, CharSequence title, CharSequence description) {
        // The key is the activity's full class name, the same one dismissGuideView saves.
        if (AppUtils.getGuideState(activity.getClass().getName())) {// 已经有指导信息，则不需要再提示
            return;
        }
		
		final Pointer pointer = new Pointer()
                .setColor(activity.getResources().getColor(R.color.custom_primary_material_dark));
		
		final Overlay overlay = new Overlay()
				.setEnterAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in))
                .setExitAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out))
                .disableClick(true)
                .setStyle(overlayStyle);
		
		// Kept statically so dismissGuideView can clean up this overlay later; a new guide
		// replaces the reference to the previous one.
		guideView = TourGuide.init(activity).with(TourGuide.Technique.Click)
                .setPointer(pointer).setToolTip(new ToolTip()
                                .setTitle(title.toString())
                                .setDescription(description.toString())
                                .setGravity(toolTipGravity)
                ).setOverlay(overlay)
                .playOn(anchor);
	}
	
	// 用户未确认过时，显示重要提示
	public static void showImportanceAlert(Activity activity) {
		// 添加指引界面
		if (!AppUtils.getGuideState("IMPORTANCE")) {
			// The dialog cannot be closed by back or an outside tap. The negative button only
			// closes it without saving, so it shows again on the next call, while the positive
			// button stores the flag.
			final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			
			builder.setTitle(R.string.importance_title)
			.setMessage(R.string.importance_message)
			.setCancelable(false)
			.setNegativeButton(R.string.importance_cancel, null)
			.setPositiveButton(R.string.importance_affirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					AppUtils.saveGuideState("IMPORTANCE", true);
				}
			})
			.create()
			.show();
		}		
	}	
}
