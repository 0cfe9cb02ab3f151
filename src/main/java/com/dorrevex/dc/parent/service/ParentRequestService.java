/*
 * Sends the parent-side requests for notices, homework and leave, each built from the current
 * user's parameters and posted through onRequestPost. The list methods join the ids of all the
 * current user's students into one comma-separated "studentids" value and ask for pages of 20.
 * They parse every element of the reply's "data" array into an entity and deliver the list through
 * onResponseResultArray. Detail methods parse the "data" object, and submissions report completion
 * with a SUCCESSFUL RequestMessage. The homework file upload does not use the listener at all: it
 * builds an OkHttpUtils multipart form itself and reports to the caller's Callback.
 */
package com.dorrevex.dc.parent.service;

import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.dorrevex.dc.parent.entitys.Feedback;
import com.dorrevex.dc.parent.entitys.LeaveEntity;
import com.dorrevex.dc.parent.entitys.Notice;
import com.dorrevex.dc.parent.entitys.StudentEntity;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.util.ParseText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentRequestService extends UserNetworkRequester {

	public ParentRequestService(Context context) {
		super(context);
	}

	/**
	 * 公告列表
	 */
	public void getNoticeList(Object tag, int page) {
		// One user object supplies both the base parameters and the student list, so both always
		// describe the same account.
		UserEntity user = UserEntity.getCurrentUserResult();
		NetworkRequester.ParamsBuilder params = buildParams(user);
		StringBuilder sb = new StringBuilder();
		List<StudentEntity> students = user.students;
		// The count adds a comma only before the last id, so ids 11, 12, 13 give "11,12,13" with
		// no trailing comma, and an empty student list gives an empty string.
		int count = 0;
		for (StudentEntity s : students) {
			sb.append(s.id);
			if (++count < students.size()) {
				sb.append(",");
			}
		}
		params.addParam("studentids", sb);
		params.addParam("page", page);
		// The page size is fixed at 20, so callers move forward by raising page.
		params.addParam("pagesize", 20);
		onRequestPost("mobile/parent/tzggList.json", tag, params.build(), new ResponseHandler(tag) {
			@Override
			void handleSuccess(NetworkRequester.ResponseListener listener, Object tag, JSONObject jsonObject, String status) throws JSONException {
				ArrayList<Feedback> resultArray = new ArrayList<Feedback>();
				// If "data" is missing or is not an array, getJSONArray throws JSONException out
				// of handleSuccess and no list is delivered.
				JSONArray dataArray = jsonObject.getJSONArray("data");
				int len = dataArray.length();
				// Each element is parsed on its own, and an empty array still delivers an empty
				// list, not null.
				for (int i = 0; i < len; i++) {
					JSONObject _data = dataArray.getJSONObject(i);
					Feedback entity = ParseText.getInstance(Feedback.class, _data);
					resultArray.add(entity);
				}
				listener.onResponseResultArray(tag, resultArray);
			}
		});
	}

	/**
	 * 公告详情
	 */
	public void getNoticeShow(Object tag, String id) {
		NetworkRequester.ParamsBuilder params = buildCurrentUserParams();
		params.addParam("id", id);
		onRequestPost("mobile/parent/getTzggById.json", tag, params.build(), new ResponseHandler(tag) {
			@Override
			void handleSuccess(NetworkRequester.ResponseListener listener, Object tag, JSONObject jsonObject, String status) throws JSONException {
				JSONObject _data = jsonObject.getJSONObject("data");
				// An empty "data" object gives a null result, so the listener can tell a missing
				// notice from a parsed one.
				if (_data.length() > 0) {
					Feedback result = ParseText.getInstance(Feedback.class, _data);
					listener.onResponseResult(tag, result);
				} else {
					listener.onResponseResult(tag, null);
				}
			}
		});
	}

	/**
	 * 公告回复
	 */
	public void submitNoticeReply(Object tag, String id, String content) {
		NetworkRequester.ParamsBuilder params = buildCurrentUserParams();
		params.addParam("id", id);
		params.addParam("content", content);
		onRequestPost("mobile/parent/tzggreply.json", tag, params.build(), new ResponseHandler(tag) {
			@Override
			void handleSuccess(NetworkRequester.ResponseListener listener, Object tag, JSONObject jsonObject, String status) {
				// The server's status text becomes the message text, so the caller can show what
				// the server said.
				listener.onResponseComplete(tag, new RequestMessage(status, RequestMessage.MessageCode.SUCCESSFUL));
			}
		});
	}

	/**
	 * 作业列表
	 */
	public void getHomeworkLists(Object tag, int page) {
		UserEntity user = UserEntity.getCurrentUserResult();
		NetworkRequester.ParamsBuilder params = buildParams(user);
		StringBuilder sb = new StringBuilder();
		List<StudentEntity> students = user.students;
		int count = 0;
		// The same comma join as the notice list: one id gives "11", and three ids give
		// "11,12,13".
		for (StudentEntity s : students) {
			sb.append(s.id);
			if (++count < students.size()) {
				sb.append(",");
			}
		}
		params.addParam("studentids", sb);
		params.addParam("page", page);
		params.addParam("pagesize", 20);
		onRequestPost("mobile/parent/homeworkList.json", tag, params.build(), new ResponseHandler(tag) {
			@Override
			void handleSuccess(NetworkRequester.ResponseListener listener, Object tag, JSONObject jsonObject, String status) throws JSONException {
				// Homework entries are parsed into Notice objects, while notices above are parsed
				// into Feedback.
				ArrayList<Notice> resultArray = new ArrayList<Notice>();
				JSONArray dataArray = jsonObject.getJSONArray("data");
				int len = dataArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject _data = dataArray.getJSONObject(i);
					Notice entity = ParseText.getInstance(Notice.class, _data);
					resultArray.add(entity);
				}
				listener.onResponseResultArray(tag, resultArray);
			}
		});
	}

	/**
	 * 作业详情
	 * @param homeworkId 作业id
	 * @param jxhdUserId 接收人id
	 */
	public void getHomeworkShow(Object tag, String homeworkId, String jxhdUserId) {
		NetworkRequester.ParamsBuilder params = buildCurrentUserParams();
		params.addParam("id", homeworkId);
		params.addParam("jxhdUserId", jxhdUserId);
		onRequestPost("mobile/parent/getHomeworkById.json", tag, params.build(), new ResponseHandler(tag) {
			@Override
			void handleSuccess(NetworkRequester.ResponseListener listener, Object tag, JSONObject jsonObject, String status) throws JSONException {
				JSONObject _data = jsonObject.getJSONObject("data");
				// Unlike getNoticeShow, there is no empty-object check here, so an empty "data"
				// still goes through ParseText and is delivered.
				Notice result = ParseText.getInstance(Notice.class, _data);
				listener.onResponseResult(tag, result);
			}
		});
	}

	/**
	 * 作业回复（只能发送文字）
	 * @param homeworkId 作业id
	 * @param jxhdUserId 接收人id
	 * @param msg 内容
	 */
	public void submitHomeworkReply(Object tag, String homeworkId, String jxhdUserId, String msg) {
		NetworkRequester.ParamsBuilder params = buildCurrentUserParams();
		params.addParam("id", homeworkId);
		params.addParam("jxhdUserId", jxhdUserId);
		params.addParam("content", msg);
		onRequestPost("mobile/parent/homeworkreply.json", tag, params.build(), new ResponseHandler(tag) {
			@Override
			void handleSuccess(NetworkRequester.ResponseListener listener, Object tag, JSONObject jsonObject, String status) {
				// Only text travels on this path, and files go through submitHomeworkFiles.
				listener.onResponseComplete(tag, new RequestMessage(status, RequestMessage.MessageCode.SUCCESSFUL));
			}
		});
	}

	/**
	 * 作业提交（上传文件）
	 * @param homeworkId 作业id
	 * @param jxhdUserId 接收人id
	 */
	public void submitHomeworkFiles(String homeworkId, String jxhdUserId, List<String> files, Callback<String> callback) {
		// The form is built directly, so the result reaches the Callback argument and no tag or
		// listener is involved.
		PostFormBuilder builder = OkHttpUtils.post();
		builder.addParams("id", homeworkId);
		builder.addParams("jxhdUserId", jxhdUserId);
		// The client type is sent as the literal "3".
		builder.addParams("clienttype", "3");
		UserEntity info = UserEntity.getCurrentUserResult();
		// The user id and the validateCode are read from the current user and sent as "userid" and
		// "code".
		builder.addParams("userid", info.id);
		builder.addParams("code", info.validateCode);
		// Every path is added under the same field name "file", with the last part of the path as
		// the upload name. An empty list sends the form with no file parts.
		for (String path : files) {
			File file = new File(path);
			builder.addFile("file", file.getName(), file);
		}
		// getRequestUrl turns the relative endpoint into the full request URL.
		builder.url(getRequestUrl("mobile/parent/uploadhomework.json"));
		builder.build().execute(callback);
	}


	/**
	 * 请假列表
	 */
	public void getAskLeaveDatas(Object tag, int page) {
		UserEntity user = UserEntity.getCurrentUserResult();
		NetworkRequester.ParamsBuilder params = buildParams(user);
		StringBuilder sb = new StringBuilder();
		List<StudentEntity> students = user.students;
		int count = 0;
		// The same join again, so the leave list covers all of the user's students at once.
		for (StudentEntity s : students) {
			sb.append(s.id);
			if (++count < students.size()) {
				sb.append(",");
			}
		}
		params.addParam("studentids", sb);
		params.addParam("page", page);
		params.addParam("pagesize", 20);
		onRequestPost("mobile/parent/kqList.json", tag, params.build(), new ResponseHandler(tag) {
			@Override
			void handleSuccess(NetworkRequester.ResponseListener listener, Object tag, JSONObject jsonObject, String status) throws JSONException {
				ArrayList<LeaveEntity> resultArray = new ArrayList<LeaveEntity>();
				// Each element becomes a LeaveEntity. A missing "data" array throws JSONException
				// here, just as in the other lists.
				JSONArray dataArray = jsonObject.getJSONArray("data");
				int len = dataArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject _data = dataArray.getJSONObject(i);
					LeaveEntity entity = ParseText.getInstance(LeaveEntity.class, _data);
					resultArray.add(entity);
				}
				listener.onResponseResultArray(tag, resultArray);
			}
		});
	}

	/**
	 * 请假类型
	 */
	public void getLeaveTypes(Object tag) {
		NetworkRequester.ParamsBuilder params = buildCurrentUserParams();
		onRequestPost("mobile/parent/qjlb.json", tag, params.build(), new ResponseHandler(tag) {
			@Override
			void handleSuccess(NetworkRequester.ResponseListener listener, Object tag, JSONObject jsonObject, String status) throws JSONException {
				// Leave types are parsed into the nested LeaveName type, with no paging parameters
				// sent.
				ArrayList<LeaveEntity.LeaveName> resultArray = new ArrayList<LeaveEntity.LeaveName>();
				JSONArray dataArray = jsonObject.getJSONArray("data");
				int len = dataArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject _data = dataArray.getJSONObject(i);
					LeaveEntity.LeaveName entity = ParseText.getInstance(LeaveEntity.LeaveName.class, _data);
					resultArray.add(entity);
				}
				listener.onResponseResultArray(tag, resultArray);
			}
		});
	}

	/**
	 * 请假提交
	 */
	public void submitLeave(Object tag, CharSequence beginDate, CharSequence endDate, CharSequence startPeriod, CharSequence endPeriod,
							CharSequence reason, String studentId, CharSequence type, CharSequence leaveShortName) {
		NetworkRequester.ParamsBuilder params = buildCurrentUserParams();
		// The CharSequence values go to the builder as they are, without calling toString.
		params.addParam("starttime", beginDate);
		params.addParam("endtime", endDate);
		params.addParam("startsd", startPeriod);
		params.addParam("endsd", endPeriod);
		params.addParam("content", reason);
		params.addParam("xsid", studentId);
		params.addParam("qjlb", type);
		params.addParam("qjjc", leaveShortName);
		// The status is always sent as 0 from this method.
		params.addParam("status", 0);
		onRequestPost("mobile/parent/addOrUpdateQj.json", tag, params.build(), new ResponseHandler(tag) {
			@Override
			void handleSuccess(NetworkRequester.ResponseListener listener, Object tag, JSONObject jsonObject, String status) {
				// Unlike the reply methods, the completion message carries no server status text,
				// only the SUCCESSFUL code.
				listener.onResponseComplete(tag, new RequestMessage(RequestMessage.MessageCode.SUCCESSFUL));
			}
		});
	}


	/**
	 * 获取横版投票或选举列表
	 *
	 * @param tag  还回标识
	 * @param page 页码
	 */
	public void getHorizontalListDatas(Object tag, int page) {
	}

	/**
	 * 横版投票或选举详情
	 * @param id id
	 */
	public void getHorizontalResultShow(Object tag, String id) {
	}

	/**
	 * 获取竖版投票或选举结果列表
	 *
	 * @param tag  还回标识
	 * @param id   id
	 * @param page 页码
	 */
	public void getVerticalResultList(Object tag, String id, int page) {
	}

}
