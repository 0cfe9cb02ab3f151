/*
 * Calls the parent-side server endpoints, each as a POST whose body starts with the current user's
 * code, userid, schoolId and clienttype. Each request method adds its own keys, posts a relative
 * path through onRequestPost and supplies a ResultHandler. On code 1 that handler turns the reply
 * into entities with ParseText and hands them to the listener as one result, a list, or a
 * completion message, keyed by the caller's tag. Failures reach the same listener through
 * onResponseError. submitHomeworkFiles instead sends a multipart form through OkHttpUtils and
 * reports only to the Callback it is given.
 */
package com.dorrevex.dc.parent.service;

import android.content.Context;

import com.dorrevex.dc.parent.entitys.LeaveCommitEntity;
import com.dorrevex.dc.parent.entitys.LeaveDetailEntity;
import com.dorrevex.dc.parent.entitys.LeaveListEntity;
import com.dorrevex.dc.parent.entitys.NoticeEntity;
import com.dorrevex.dc.parent.entitys.Notice;
import com.dorrevex.dc.parent.entitys.StudentEntity;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.util.ParseText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentService extends AuthRequestService {

    public ParentService(Context context) {
        super(context);
    }

    /**
     * Each element of the reply's "data" array is parsed as LeaveDetailEntity.NameEntity, and the
     * whole list goes to onResponseResultArray.
     */
    public void getLeaveTypes(final Object requestTag) {
        ParamBuilder builder = buildCurrentParams();
        onRequestPost("mobile/parent/qjlb.json", requestTag, builder.build(), new ResultHandler(requestTag) {
            @Override
            void handleResult(ResponseListener responseListener, Object requestTag, JSONObject object, String message) throws JSONException {
                ArrayList<LeaveDetailEntity.NameEntity> results = new ArrayList<>();
                JSONArray jsonArray = object.getJSONArray("data");
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    LeaveDetailEntity.NameEntity result = ParseText.getInstance(LeaveDetailEntity.NameEntity.class, jsonArray.getJSONObject(i));
                    results.add(result);
                }
                responseListener.onResponseResultArray(requestTag, results);
            }
        });
    }
    
    /**
     * Dereferences user.students, so it needs a current user with a non-null student list. Student
     * ids are joined with commas: students 3, 7 and 9 give "3,7,9", and an empty list gives "".
     * Pages hold 20 items, and index is sent unchanged as "page".
     */
    public void getNoticeList(final Object requestTag, int index) {
        UserEntity user = UserEntity.getCurrentUserResult();
        ParamBuilder builder = buildParams(user);
        StringBuilder studentids = new StringBuilder();
        // An iterator is used instead of a for-each loop so that a comma goes only between ids,
        // never after the last one.
        Iterator<StudentEntity> iterator = user.students.iterator();
        while (iterator.hasNext()) {
            StudentEntity next = iterator.next();
            studentids.append(next.id);
            if (iterator.hasNext()) {
                studentids.append(",");
            }
        }

        // These keys come after the user keys from buildParams and do not overlap them, so
        // ParamBuilder drops none of them.
        builder.addParam("studentids", studentids);
        builder.addParam("page", index);
        builder.addParam("pagesize", 20);
        onRequestPost("mobile/parent/tzggList.json", requestTag, builder.build(), new ResultHandler(requestTag) {
            @Override
            void handleResult(ResponseListener responseListener, Object requestTag, JSONObject object, String message) throws JSONException {
                ArrayList<Notice> results = new ArrayList<>();
                // getJSONArray throws when "data" is missing or is not an array, and ResultHandler
                // reports that as a generic error.
                JSONArray jsonArray = object.getJSONArray("data");
                int length = jsonArray.length();

                for (int i = 0; i < length; i++) {
                	Notice result = ParseText.getInstance(Notice.class, jsonArray.getJSONObject(i));
                    results.add(result);
                }
                responseListener.onResponseResultArray(requestTag, results);
            }
        });
    }

    //详情
    public void getNoticeShow(final Object requestTag, String id) {
        ParamBuilder builder = buildCurrentParams();
        builder.addParam("id", id);
        onRequestPost("mobile/parent/getTzggById.json", requestTag, builder.build(), new ResultHandler(requestTag) {
            @Override
            void handleResult(ResponseListener responseListener, Object requestTag, JSONObject object, String message) throws JSONException {
                JSONObject jsonObject = object.getJSONObject("data");
                // "data" must be an object, and an empty object yields a null result rather than
                // an entity with empty fields.
                Notice result = jsonObject.length() > 0 ? ParseText.getInstance(Notice.class, jsonObject) : null;
                responseListener.onResponseResult(requestTag, result);
            }
        });
    }

    //学生作业
    public void getHomeworkLists(final Object requestTag, int index) {
        // Same request shape as getNoticeList, sent to a different path, with each item parsed as
        // NoticeEntity.
        UserEntity user = UserEntity.getCurrentUserResult();
        ParamBuilder builder = buildParams(user);
        StringBuilder studentids = new StringBuilder();
        Iterator<StudentEntity> iterator = user.students.iterator();
        while (iterator.hasNext()) {
            StudentEntity next = iterator.next();
            studentids.append(next.id);
            if (iterator.hasNext()) {
                studentids.append(",");
            }
        }

        builder.addParam("studentids", studentids);
        builder.addParam("page", index);
        builder.addParam("pagesize", 20);
        onRequestPost("mobile/parent/homeworkList.json", requestTag, builder.build(), new ResultHandler(requestTag) {
            @Override
            void handleResult(ResponseListener responseListener, Object requestTag, JSONObject object, String message) throws JSONException {
                ArrayList<NoticeEntity> results = new ArrayList<>();
                JSONArray jsonArray = object.getJSONArray("data");
                int length = jsonArray.length();

                for (int i = 0; i < length; i++) {
                    NoticeEntity result = ParseText.getInstance(NoticeEntity.class, jsonArray.getJSONObject(i));
                    results.add(result);
                }
                responseListener.onResponseResultArray(requestTag, results);
            }
        });
    }

    /**
     * Unlike getNoticeShow, an empty "data" object is still passed to ParseText rather than turned
     * into null.
     */
    public void getHomeworkShow(final Object requestTag, String homeworkId, String jxhdUserId) {
        ParamBuilder builder = buildCurrentParams();
        builder.addParam("id", homeworkId);
        builder.addParam("jxhdUserId", jxhdUserId);
        onRequestPost("mobile/parent/getHomeworkById.json", requestTag, builder.build(), new ResultHandler(requestTag) {
            @Override
            void handleResult(ResponseListener responseListener, Object requestTag, JSONObject object, String message) throws JSONException {
                JSONObject jsonObject = object.getJSONObject("data");
                NoticeEntity result = ParseText.getInstance(NoticeEntity.class, jsonObject);
                responseListener.onResponseResult(requestTag, result);
            }
        });
    }

    /**
     * Bypasses Volley: it has no tag, no pendingRequests entry and no ResponseListener, so
     * cancelRequest and isFinishedRequest do not see it and results arrive only at callback. It
     * needs a current user.
     */
    public void submitHomeworkFiles(String homeworkId, String stuid, List<String> filePaths, Callback callback) {
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.addParams("id", homeworkId);
        postFormBuilder.addParams("jxhdUserId", stuid);
        postFormBuilder.addParams("clienttype", "3");

        UserEntity user = UserEntity.getCurrentUserResult();
        postFormBuilder.addParams("userid", user.id);
        postFormBuilder.addParams("code", user.validateCode);
        String schoolId = user.schoolId;
        // schoolId is added only when present, which matches the JSON requests, where
        // JSONObject.put leaves a null value out.
        if (schoolId != null) {
            postFormBuilder.addParams("schoolId", schoolId);
        }

        for (String filePath : filePaths) {
            File file = new File(filePath);
            // Every file goes under the same field name "file", one part per path, named after the
            // last segment of its path.
            postFormBuilder.addFile("file", file.getName(), file);
        }
        // Resolved the same way as the Volley requests, so a relative path uses the stored base
        // address.
        postFormBuilder.url(getRequestUrl("mobile/parent/uploadhomework.json"));
        postFormBuilder.build().execute(callback);
    }


    /**
     * On code 1 the body is ignored, and the server's "message" text is passed on with SUCCESSFUL.
     */
    public void submitHomeworkReply(final Object requestTag, String homeworkId, String stuid, String message) {
        ParamBuilder builder = buildCurrentParams();
        builder.addParam("id", homeworkId);
        builder.addParam("jxhdUserId", stuid);
        builder.addParam("content", message);
        onRequestPost("mobile/parent/homeworkreply.json", requestTag, builder.build(), new ResultHandler(requestTag) {
            @Override
            void handleResult(ResponseListener responseListener, Object requestTag, JSONObject object, String message) {
                RequestMessage requestMessage = new RequestMessage(message, RequestMessage.MessageCode.SUCCESSFUL);
                responseListener.onResponseComplete(requestTag, requestMessage);
            }
        });
    }

    /**
     * Same reply handling as submitHomeworkReply, without a student id.
     */
    public void submitNoticeReply(final Object requestTag, String noticeId, String message) {
        ParamBuilder builder = buildCurrentParams();
        builder.addParam("id", noticeId);
        builder.addParam("content", message);
        onRequestPost("mobile/parent/tzggreply.json", requestTag, builder.build(), new ResultHandler(requestTag) {
            @Override
            void handleResult(ResponseListener responseListener, Object requestTag, JSONObject object, String message) {
                RequestMessage requestMessage = new RequestMessage(message, RequestMessage.MessageCode.SUCCESSFUL);
                responseListener.onResponseComplete(requestTag, requestMessage);
            }
        });
    }

    public void getHorizontalResultShow(final Object requestTag, String id) {

    }

    public void getVerticalResultList(final Object requestTag, String id, int page) {

    }

    public void getHorizontalListDatas(final Object requestTag, int index) {

    }


    //请假
    public void submitLeave(final Object requestTag, CharSequence begin_date, CharSequence end_date, CharSequence begin_time,
                            CharSequence end_time, CharSequence content, String studentId, CharSequence typecode, CharSequence typename) {
        // The CharSequence arguments are put into the JSON as given, while "version" and "status"
        // are fixed strings sent with every submission.
        ParamBuilder builder = buildCurrentParams();
        builder.addParam("version", "20191216");
        builder.addParam("starttime", begin_date);
        builder.addParam("endtime", end_date);
        builder.addParam("startsd", begin_time);
        builder.addParam("endsd", end_time);
        builder.addParam("content", content);
        builder.addParam("xsid", studentId);
        builder.addParam("qjlb", typecode);
        builder.addParam("qjjc", typename);
        builder.addParam("status", "0");
        onRequestPost("mobile/parent/addOrUpdateQj.json", requestTag, builder.build(), new ResultHandler(requestTag) {
            @Override
            void handleResult(ResponseListener responseListener, Object requestTag, JSONObject object, String message) {
                // Unlike the reply methods, this does not pass on the server's message text; only
                // the SUCCESSFUL code is reported.
                responseListener.onResponseComplete(requestTag, new RequestMessage(RequestMessage.MessageCode.SUCCESSFUL));
            }
        });
    }

    /**
     * Same request shape as getNoticeList, with 20 items per page; each item is parsed as
     * LeaveDetailEntity.
     */
    public void getAskLeaveDatas(final Object requestTag, int index) {
        UserEntity user = UserEntity.getCurrentUserResult();
        ParamBuilder builder = buildParams(user);
        StringBuilder studentids = new StringBuilder();
        Iterator<StudentEntity> iterator = user.students.iterator();
        while (iterator.hasNext()) {
            StudentEntity next = iterator.next();
            studentids.append(next.id);
            if (iterator.hasNext()) {
                studentids.append(",");
            }
        }

        builder.addParam("studentids", studentids);
        builder.addParam("page", index);
        builder.addParam("pagesize", 20);
        onRequestPost("mobile/parent/kqList.json", requestTag, builder.build(), new ResultHandler(requestTag) {
            @Override
            void handleResult(ResponseListener responseListener, Object requestTag, JSONObject object, String message) throws JSONException {
                ArrayList<LeaveDetailEntity> results = new ArrayList<>();
                JSONArray jsonArray = object.getJSONArray("data");
                int length = jsonArray.length();

                for (int i = 0; i < length; i++) {
                    LeaveDetailEntity result = ParseText.getInstance(LeaveDetailEntity.class, jsonArray.getJSONObject(i));
                    results.add(result);
                }
                responseListener.onResponseResultArray(requestTag, results);
            }
        });
    }

    //对话留言
    public void getLeaveMessageList(final Object requestTag, int index, String studentId) {
        // Also needs a current user. Paging here differs from the other lists: pageIndex and
        // pageSize are sent as strings with 50 items per page, so index 2 goes as "2".
        UserEntity user = UserEntity.getCurrentUserResult();
        ParamBuilder builder = buildCurrentParams();
        builder.addParam("parendId", user.id);
        builder.addParam("studentId", studentId);
        builder.addParam("pageIndex", index + "");
        builder.addParam("pageSize", "50");
        // The path has a different prefix but is still relative, so it is resolved against the
        // same base address.
        onRequestPost("classbrand/mobile/deviceinfo/messageBoard", requestTag, builder.build(), new ResultHandler(requestTag) {
            @Override
            void handleResult(ResponseListener responseListener, Object requestTag, JSONObject object, String message) {
                // The whole reply object, not its "data" field, is parsed into LeaveListEntity.
                LeaveListEntity results = ParseText.getInstance(LeaveListEntity.class, object);
                responseListener.onResponseResult(requestTag, results);
            }
        });
    }

    //提交留言
    public void getCommitLeaveMessage(final Object requestTag, String content, String studentId, String studentName) {
        // Sender fields come from the current user and receiver fields from the arguments, and
        // senderType is the fixed string "1". The whole reply object is parsed into
        // LeaveCommitEntity.
        UserEntity user = UserEntity.getCurrentUserResult();
        ParamBuilder builder = buildCurrentParams();
        builder.addParam("senderId", user.id);
        builder.addParam("senderName", user.xm);
        builder.addParam("receiverId", studentId);
        builder.addParam("receiverName", studentName);
        builder.addParam("senderType", "1");
        builder.addParam("content", content);
        onRequestPost("classbrand/mobile/deviceinfo/leavingMessage", requestTag, builder.build(), new ResultHandler(requestTag) {
            @Override
            void handleResult(ResponseListener responseListener, Object requestTag, JSONObject object, String message) {
                LeaveCommitEntity results = ParseText.getInstance(LeaveCommitEntity.class, object);
                responseListener.onResponseResult(requestTag, results);
            }
        });
    }


}
