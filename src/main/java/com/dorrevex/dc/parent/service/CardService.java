/*
 * Sends card requests for one student and turns each reply into a typed entity. Each public method
 * takes the parameters returned by buildCurrentParams, adds the student ID and any filter or
 * paging values, and posts them to its own endpoint. Three endpoints are under mobile/cardRec and
 * the swipe-detail one is under mobile/card. Each request carries a ResultHandler bound to the
 * caller's requestTag. Its handleResult maps the JSON result to one entity class through
 * ParseText.getInstance and passes it to the listener with the same tag, so a caller running
 * several requests can tell the replies apart.
 */
package com.dorrevex.dc.parent.service;

import android.content.Context;

import com.dorrevex.dc.parent.entitys.InOutSchoolEntity;
import com.dorrevex.dc.parent.entitys.StudentCardInfoEntity;
import com.dorrevex.dc.parent.entitys.StudentCardRecordsEntity;
import com.dorrevex.dc.parent.entitys.StudentStatisticsEntity;
import com.dorrevex.dc.parent.util.ParseText;

import org.json.JSONObject;

public class CardService extends AuthRequestService {

	/**
	 * Passes the context to AuthRequestService; this class adds no fields of its own.
	 */
	public CardService(Context context) {
		super(context);
	}

	/**
	 * 校园一卡通刷卡记录明细
	 * 
	 * @param requestTag 请求标识
	 * @param xsid   学生ID
	 * @param time  查询时间
	 * @param page  分页
	 * @param pagesize  每页显示条数
	 */
	public void getPasRinoutDetail(Object requestTag, String xsid, String time, int page, int pagesize) {

		// Starts from the parameters that buildCurrentParams supplies, then adds the student ID,
		// the query time and the paging values; page and pagesize are sent as ints.
		BaseService.ParamBuilder paramBuilder = buildCurrentParams();
		paramBuilder.addParam("xsid", xsid);
		paramBuilder.addParam("time", time);
		paramBuilder.addParam("page", page);
		paramBuilder.addParam("pagesize", pagesize);

		// The entity class is fixed per endpoint, so changing this path means checking that
		// InOutSchoolEntity still matches the fields in the reply.
		onRequestPost("mobile/card/getPasRinoutDetail.json",
				requestTag, paramBuilder.build(), new ResultHandler(
						requestTag) {

					@Override
					void handleResult(BaseService.ResponseListener listener, Object requestTag,
							JSONObject result, String message) {

						// getInstance returns an object of the class passed to it, built from
						// the whole result.
						InOutSchoolEntity entity = ParseText.getInstance(InOutSchoolEntity.class, result);
						// The message argument is not used; only the parsed entity goes to the
						// listener, under the original request tag.
						listener.onResponseResult(requestTag, entity);
					}
				});
	}
	/**
	 * 获取学生一卡通信息
	 * @param requestTag 请求标识
	 * @param xsid 学生ID
     */
	public void getStudentCardInfo(Object requestTag, String xsid) {

		// Only the student ID is added on top of the current parameters.
		BaseService.ParamBuilder paramBuilder = buildCurrentParams();
		paramBuilder.addParam("xsid", xsid);

		onRequestPost("mobile/cardRec/getCardDetail.json",
				requestTag, paramBuilder.build(), new ResultHandler(
						requestTag) {

					@Override
					void handleResult(BaseService.ResponseListener listener, Object requestTag,
							JSONObject result, String message) {

						// Gson matches JSON keys to the entity's field names, so keys with no
						// matching field are ignored.
						StudentCardInfoEntity entity = ParseText.getInstance(StudentCardInfoEntity.class, result);
						listener.onResponseResult(requestTag, entity);
					}
				});

	}
	/**
	 * 获取校园一卡通账单
	 * @param requestTag 请求标识
	 * @param xsid 学生ID
	 * @param time 刷卡时间
	 * @param type 消费类型
	 * @param page 页码
	 * @param pageSize 每页显示条数
	 */
	public void getStudentCardRecords(Object requestTag, String xsid, String time, int type, int page, int pageSize) {

		BaseService.ParamBuilder paramBuilder = buildCurrentParams();
		// The server key is lowercase pagesize although the Java parameter is pageSize; type is
		// sent as an int.
		paramBuilder.addParam("xsid", xsid);
		paramBuilder.addParam("time", time);
		paramBuilder.addParam("page", page);
		paramBuilder.addParam("pagesize", pageSize);
		paramBuilder.addParam("type", type);

		// Uses the same ResultHandler pattern as the other methods, but returns a
		// StudentCardRecordsEntity.
		onRequestPost("mobile/cardRec/getTradeDetail.json",
				requestTag, paramBuilder.build(), new ResultHandler(
						requestTag) {

					@Override
					void handleResult(BaseService.ResponseListener listener, Object requestTag,
							JSONObject result, String message) {

						StudentCardRecordsEntity entity = ParseText.getInstance(StudentCardRecordsEntity.class, result);
						listener.onResponseResult(requestTag, entity);
					}
				});

	}

	/**
	 * 校园一卡通账单统计
	 * @param requestTag 请求标识
	 * @param xsid 学生ID
	 */
	public void getStudentCardStatistics(Object requestTag, String xsid) {

		BaseService.ParamBuilder paramBuilder = buildCurrentParams();
		// The statistics call takes no time or paging filter, only the student ID.
		paramBuilder.addParam("xsid", xsid);

		onRequestPost("mobile/cardRec/getTradeTj.json",
				requestTag, paramBuilder.build(), new ResultHandler(
						requestTag) {

					@Override
					void handleResult(BaseService.ResponseListener listener, Object requestTag,
							JSONObject result, String message) {

						// The reply is mapped to StudentStatisticsEntity and delivered under the
						// caller's tag.
						StudentStatisticsEntity entity = ParseText.getInstance(StudentStatisticsEntity.class, result);
						listener.onResponseResult(requestTag, entity);
					}
				});

	}
}
