/*
 * Sends the current user's card-record queries for one student and hands each parsed reply back to
 * the caller. Each of the four request methods starts from the current-user parameters, adds the
 * student id under "xsid" plus any time and paging filters, and posts to its own endpoint. Each
 * success handler turns the whole response object into a single entity with ParseText and passes
 * it to the listener with the caller's tag, so callers tell replies apart by that tag.
 */
package com.dorrevex.dc.parent.service;

import android.content.Context;

import com.dorrevex.dc.parent.entitys.InOutSchoolEntity;
import com.dorrevex.dc.parent.entitys.StudentCardInfoEntity;
import com.dorrevex.dc.parent.entitys.StudentCardRecordsEntity;
import com.dorrevex.dc.parent.entitys.StudentStatisticsEntity;
import com.dorrevex.dc.parent.util.ParseText;

import org.json.JSONObject;

public class CardRecordService extends UserNetworkRequester {

    /**
     * The context goes straight to UserNetworkRequester, which does the actual posting for every
     * method below.
     */
    public CardRecordService(Context context) {
        super(context);
    }

    /**
     * 获取学生的卡详情
     * @param tag     返回标识
     * @param xsid    学生id
     */
    public void getStudentCardInfo(Object tag, String xsid) {
        // The current user's parameters come first, and the student id is added on top, so the
        // server sees both who asks and about whom.
        NetworkRequester.ParamsBuilder params = buildCurrentUserParams();
        params.addParam("xsid", xsid);
        onRequestPost("mobile/cardRec/getCardDetail.json", tag, params.build(), new ResponseHandler(tag) {
            @Override
            void handleSuccess(NetworkRequester.ResponseListener listener, Object tag, JSONObject jsonObject, String status) {
                // The whole response object is parsed here, not a nested field, so the entity has
                // to map the top-level keys.
                StudentCardInfoEntity result = ParseText.getInstance(StudentCardInfoEntity.class, jsonObject);
                listener.onResponseResult(tag, result);
            }
        });
    }

    /**
     * 获取学生刷卡详情
     * @param tag     返回标识
     * @param xsid    学生id
     * @param time    查询时间
     * @param tradeType 类型
     * @param page    页码
     * @param pageSize 每页条数
     */
    public void getStudentCardRecords(Object tag, String xsid, String time, int tradeType, int page, int pageSize) {
        NetworkRequester.ParamsBuilder params = buildCurrentUserParams();
        params.addParam("xsid", xsid);
        params.addParam("time", time);
        // The keys are lowercase "pagesize" and "type", not the argument names, and page and size
        // are sent as ints.
        params.addParam("page", page);
        params.addParam("pagesize", pageSize);
        params.addParam("type", tradeType);
        // The trade type lets one endpoint serve several kinds of card record, filtered by time
        // and page.
        onRequestPost("mobile/cardRec/getTradeDetail.json", tag, params.build(), new ResponseHandler(tag) {
            @Override
            void handleSuccess(NetworkRequester.ResponseListener listener, Object tag, JSONObject jsonObject, String status) {
                // One entity is produced per page, so any list of records has to live inside
                // StudentCardRecordsEntity.
                StudentCardRecordsEntity result = ParseText.getInstance(StudentCardRecordsEntity.class, jsonObject);
                listener.onResponseResult(tag, result);
            }
        });
    }

    /**
     * 学生刷卡统计
     * @param tag    返回标识
     * @param xsid   学生id
     */
    public void getStudentCardStatistics(Object tag, String xsid) {
        NetworkRequester.ParamsBuilder params = buildCurrentUserParams();
        params.addParam("xsid", xsid);
        onRequestPost("mobile/cardRec/getTradeTj.json", tag, params.build(), new ResponseHandler(tag) {
            @Override
            void handleSuccess(NetworkRequester.ResponseListener listener, Object tag, JSONObject jsonObject, String status) {
                StudentStatisticsEntity result = ParseText.getInstance(StudentStatisticsEntity.class, jsonObject);
                listener.onResponseResult(tag, result);
            }
        });
    }

    /**
     * 刷卡记录
     * @param tag  返回标识
     * @param xsid 学生id
     * @param time 刷卡时间
     * @param page 页码
     * @param pageSize 每页条数
     */
    public void getPasRinoutDetail(Object tag, String xsid, String time, int page, int pageSize) {
        NetworkRequester.ParamsBuilder params = buildCurrentUserParams();
        params.addParam("xsid", xsid);
        params.addParam("time", time);
        params.addParam("page", page);
        params.addParam("pagesize", pageSize);
        // This endpoint sits under "mobile/card/", not "mobile/cardRec/" like the other three, and
        // takes no trade type.
        onRequestPost("mobile/card/getPasRinoutDetail.json", tag, params.build(), new ResponseHandler(tag) {
            @Override
            void handleSuccess(NetworkRequester.ResponseListener listener, Object tag, JSONObject jsonObject, String status) {
                InOutSchoolEntity result = ParseText.getInstance(InOutSchoolEntity.class, jsonObject);
                listener.onResponseResult(tag, result);
            }
        });
    }

}
