/*
 * Wraps the parent app's server endpoints as asynchronous calls. Most public methods build form
 * parameters, usually starting from the inherited buildCurrentParams, and post them to a relative
 * path with onRequestPost. An anonymous ResultHandler then parses the reply with Gson or
 * ParseText.getInstance and passes the result, tagged with the caller's tag, to the
 * ResponseListener through onResponseResult, onResponseResultArray or onResponseComplete. Login
 * and account-setup replies are also stored with UserEntity.onSaveObject. Version checks and
 * server-list lookups use full AppConfig URLs with onRequestGet and read retcode themselves, and
 * the server list is cached in SQLite through ServerConfigDao.
 */
package com.dorrevex.dc.parent.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.preference.PreferenceManager;

import app.config.AppConfig;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.dorrevex.dc.parent.entitys.AgainSetPwdEntity;
import com.dorrevex.dc.parent.entitys.AttachmentEntity;
import com.dorrevex.dc.parent.entitys.AuthCode;
import com.dorrevex.dc.parent.entitys.CardCommitEntity;
import com.dorrevex.dc.parent.entitys.CardStateEntity;
import com.dorrevex.dc.parent.entitys.GroupEntity;
import com.dorrevex.dc.parent.entitys.ModuleEntity;
import com.dorrevex.dc.parent.entitys.SendAuthEntity;
import com.dorrevex.dc.parent.entitys.ServerInfo;
import com.dorrevex.dc.parent.entitys.StudentEntity;
import com.dorrevex.dc.parent.entitys.TextTriple;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.entitys.UserInfo;
import com.dorrevex.dc.parent.util.ParseText;

import app.db.dao.ServerConfigDao;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from what AuthRequestService holds, so one instance can issue many requests;
 * each result is routed back only by the tag passed in, so callers should use a distinct tag per
 * request they need to tell apart.
 */
public class ParentApiService extends AuthRequestService {

	public ParentApiService(Context base) {
		super(base);
	}

	/**
	 * Looks up the parent account bound to a student; the reply's data object is mapped field by
	 * field into a single StudentEntity.
	 */
	public void getBindingRelations(Object tag, String studentNumber) {
		ParamBuilder paramBuilder = buildCurrentParams();
		paramBuilder.addParam("studentid", studentNumber);

		this.onRequestPost("mobile/parent/queryParentAccount.json", tag, paramBuilder.build(),
			new ResultHandler(tag) {
				@Override
				void handleResult(ResponseListener responseListener, Object tag, JSONObject response, String message)
						throws JSONException {
					StudentEntity entity = ParseText.getInstance(StudentEntity.class,
						response.getJSONObject("data"));
					responseListener.onResponseResult(tag, entity);
				}
			});
	}

	/**
	 * Checks a phone number with the server and delivers the tel string echoed back under data,
	 * not a boolean.
	 */
	public void onValidateTel(Object tag, String tel) {
		ParamBuilder paramBuilder = buildCurrentParams();
		paramBuilder.addParam("tel", tel);
		
		this.onRequestPost("mobile/parent/validatorMobile.json", tag, paramBuilder.build(), 
			new ResultHandler(tag) {
			@Override
			void handleResult(ResponseListener responseListener, Object tag, JSONObject response, String message)
					throws JSONException {
				responseListener.onResponseResult(tag, response.getJSONObject("data").getString("tel"));
			}
		});
	}

	/**
	 * Creates the parent account; the password is sent only as the lowercased encodeByMD5 digest,
	 * never in plain text.
	 */
	public void setParentAccount(Object tag, String tel, String userName, String email, int guardianType, String userPwd) {
		ParamBuilder paramBuilder = buildCurrentParams();
		paramBuilder.addParam("xm", userName);
		paramBuilder.addParam("email", email);
		paramBuilder.addParam("tel", tel);
		paramBuilder.addParam("jhrType", guardianType);
		paramBuilder.addParam("password", ParseText.encodeByMD5(userPwd).toLowerCase());
		
		this.onRequestPost("mobile/parent/setAccount.json", tag, paramBuilder.build(), 
			new ResultHandler(tag) {
				@Override
				void handleResult(ResponseListener responseListener, Object tag, JSONObject response, String message)
						throws JSONException {
					JSONObject uEntityResponse = response.getJSONObject("data");
					UserEntity uEntity = new Gson().fromJson(uEntityResponse.toString(), UserEntity.class);
					// Besides returning the parsed UserEntity, the raw data node is persisted so
					// the new account becomes the stored current user.
					UserEntity.onSaveObject(uEntityResponse);
					responseListener.onResponseResult(tag, uEntity);
				}
			});
	}

	/**
	 * Same as setParentAccount but also sends studentid and posts to the by-student endpoint, so
	 * the guardian is created already linked to that student.
	 */
	public void setGuardian(Object tag, String studentNumber, 
			String tel, String userName, String email, int guardianType, String userPwd) {
		ParamBuilder paramBuilder = buildCurrentParams();
		paramBuilder.addParam("studentid", studentNumber);
		paramBuilder.addParam("xm", userName);
		paramBuilder.addParam("email", email);
		paramBuilder.addParam("tel", tel);
		paramBuilder.addParam("jhrType", guardianType);
		paramBuilder.addParam("password", ParseText.encodeByMD5(userPwd).toLowerCase());
		
		this.onRequestPost("mobile/parent/setAccountByStudent.json", tag, paramBuilder.build(),
			new ResultHandler(tag) {
				@Override
				void handleResult(ResponseListener responseListener, Object tag, JSONObject response, String message)
						throws JSONException {
					JSONObject jsonObject = response.getJSONObject("data");
					UserEntity uEntity = new Gson().fromJson(jsonObject.toString(), UserEntity.class);
					// Parsing happens before saving, so a Gson failure on the node leaves the
					// previously stored user untouched.
					UserEntity.onSaveObject(jsonObject);
					responseListener.onResponseResult(tag, uEntity);
				}
		});
	}

	/**
	 * Searches students by name (xm) and delivers them as a list; an empty data array yields an
	 * empty list rather than an error.
	 */
	public void queryStudent(Object tag, String studentNameStr) {
		ParamBuilder paramBuilder = buildCurrentParams();
		paramBuilder.addParam("xm", studentNameStr);
		this.onRequestPost("mobile/parent/queryStudent.json", tag, paramBuilder.build(),
			new ResultHandler(tag) {
				@Override
				void handleResult(ResponseListener responseListener, Object tag, JSONObject response, String message) 
						throws JSONException {
					ArrayList<StudentEntity> students = new ArrayList<StudentEntity>();
					JSONArray arr = response.getJSONArray("data");
					int count = arr.length();
					for(int i = 0; i < count; i++) {
						StudentEntity s = ParseText.getInstance(
						    StudentEntity.class, arr.getJSONObject(i));
						// Every returned student has zt forced to "0", overriding whatever state
						// the server sent.
						s.zt = "0";
						students.add(s);
					}
					responseListener.onResponseResultArray(tag, students);
				}
		});
	}

	/**
	 * Fetches the user's activation data as a UserEntity; unlike saveActivate, the reply is not
	 * persisted.
	 */
	public void getStudents(Object tag) {
		ParamBuilder paramBuilder = buildCurrentParams();
		this.onRequestPost("mobile/parent/activation.json", tag, paramBuilder.build(),
			new ResultHandler(tag) {
				@Override
				void handleResult(ResponseListener responseListener, Object tag, JSONObject response, String message)
						throws JSONException {
					JSONObject resp = response.getJSONObject("data");
					UserEntity uEntity = new Gson().fromJson(resp.toString(), UserEntity.class);
					responseListener.onResponseResult(tag, uEntity);
				}
			});
	}

	public void saveActivate(Object tag, String studentNumberStr) {
		ParamBuilder paramBuilder = buildCurrentParams();
		// The key is plural, so studentNumberStr may carry several ids in one string in whatever
		// separator the server expects.
		paramBuilder.addParam("studentids", studentNumberStr);
		this.onRequestPost("mobile/parent/saveActivation.json", tag, paramBuilder.build(),
			new ResultHandler(tag) {
				@Override
				void handleResult(ResponseListener responseListener, Object tag, JSONObject response, String message)
					throws JSONException {
					JSONObject resp = response.getJSONObject("data");
					UserEntity uEntity = new Gson().fromJson(resp.toString(), UserEntity.class);
					// Persisting the reply replaces the stored user with the updated activation
					// state before the listener sees it.
					UserEntity.onSaveObject(resp);
					responseListener.onResponseResult(tag, uEntity);
				}
			});
	}

	/**
	 * The user object here sits under the top-level member key, not data as in most other calls.
	 */
	public void getUserDetail(Object tag, String userId) {
		ParamBuilder param = buildCurrentParams();
		param.addParam("userid", userId);
		this.onRequestPost("mobile/user/getuserinfo.json", tag, param.build(),
			new ResultHandler(tag) {
				@Override
				void handleResult(ResponseListener responseListener, Object tag, JSONObject response, String message)
					throws JSONException {
					JSONObject userNode = response.getJSONObject("member");
					UserInfo user = 
					    new Gson().fromJson(userNode.toString(), UserInfo.class);
					responseListener.onResponseResult(tag, user);
				}
			});
	}

	/**
	 * Both old and new passwords are digested and lowercased the same way as at login, so the
	 * server can compare the old one against the stored digest.
	 */
	public void modifyPassword(Object tag, String oldPwd, String newPwd) {
		ParamBuilder paramBuilder = buildCurrentParams();
		paramBuilder.addParam("oldpassword", ParseText.encodeByMD5(oldPwd).toLowerCase()); 
		paramBuilder.addParam("newpassword", ParseText.encodeByMD5(newPwd).toLowerCase());

		this.onRequestPost("mobile/parent/updatepassword.json", tag, paramBuilder.build(),
			new ResultHandler(tag) {
				@Override
				void handleResult(ResponseListener responseListener, Object tag, JSONObject response, String message) {
					// Only the server's message text is passed on with a SUCCESSFUL code; the
					// response body itself is ignored.
					responseListener.onResponseComplete(tag, new RequestMessage(message, RequestMessage.MessageCode.SUCCESSFUL));
				}
			});
	}
	
	/**
	 * Updates name, phone and email; the stored UserEntity is not refreshed here, so callers must
	 * reload it if they display these fields.
	 */
	public void onModifyUser(Object tag, String xm, String tel, String email) {
		ParamBuilder paramBuilder = buildCurrentParams();
		paramBuilder.addParam("xm", xm);
		paramBuilder.addParam("tel", tel);
		paramBuilder.addParam("email", email);

		this.onRequestPost("mobile/parent/updateParent.json", tag, paramBuilder.build(), 
			new ResultHandler(tag) {
				@Override
				void handleResult(ResponseListener responseListener, Object tag, JSONObject response, String message) {
					responseListener.onResponseComplete(tag, new RequestMessage(RequestMessage.MessageCode.SUCCESSFUL));
				}
			});
	}

	/**
	 * Reads the contact groups from the books array of the reply.
	 */
	public void getContactsList(Object tag) {
		ParamBuilder param = buildCurrentParams();
		
		this.onRequestPost("mobile/parent/linkmanlist.json", tag, param.build(), 
			new ResultHandler(tag) {
				@Override
				void handleResult(ResponseListener responseListener, Object tag, JSONObject response, String message)
					throws JSONException {
					ArrayList<GroupEntity> groups = new ArrayList<GroupEntity>();
					JSONArray array = response.getJSONArray("books");
					for(int i = 0, count = array.length(); i < count; i++) {
						GroupEntity group = ParseText.getInstance(
						    GroupEntity.class, array.getJSONObject(i));
						// Entries that ParseText.getInstance cannot build into a GroupEntity are
						// dropped, so the list can be shorter than the array.
						if(group != null) {
							groups.add(group);
						}
					}
					responseListener.onResponseResultArray(tag, groups);
				}
			});
	}

	/**
	 * Builds its params by hand rather than with buildCurrentParams, taking the code from the
	 * stored current user; that user must exist or this method fails before any request is sent.
	 */
	public void getTeacherDetail(Object tag, String teacherId, String role) {
		ParamBuilder paramBuilder = new ParamBuilder();
		UserEntity entity = UserEntity.getCurrentUserResult();
		paramBuilder.addParam("code", entity.validateCode);// 验证码
		paramBuilder.addParam("userid", teacherId);
		paramBuilder.addParam("isbzr", role);
		// clienttype 3 is the same value sent on login and the other hand-built requests in this
		// class.
		paramBuilder.addParam("clienttype", 3);

		this.onRequestPost("mobile/parent/getuserinfo.json", tag, paramBuilder.build(), 
			new ResultHandler(tag) {
				@Override
				void handleResult(ResponseListener responseListener, Object tag, JSONObject response, String message)
					throws JSONException {
					JSONObject resp = response.getJSONObject("member");
					UserInfo userInfo = new Gson().fromJson(resp.toString(), UserInfo.class);
					responseListener.onResponseResult(tag, userInfo);
				}
			});
	}

	/**
	 * The listener receives the server's own message string under a SUCCESSFUL code.
	 */
	public void sendFeedback(Object tag, String feedbackContent) {
		ParamBuilder paramBuilder = buildCurrentParams();
		paramBuilder.addParam("content", feedbackContent);
		
		this.onRequestPost("mobile/suggestion/feedback.json", tag, paramBuilder.build(), 
		    new ResultHandler(tag) {
				@Override
				void handleResult(ResponseListener responseListener, Object tag, JSONObject response, String message)
					throws JSONException {
					responseListener.onResponseComplete(tag, 
					    new RequestMessage(response.getString("message"), RequestMessage.MessageCode.SUCCESSFUL));
				}
			});
	}

	/**
	 * Uses a fresh ParamBuilder because no user session exists yet; the reply's data node becomes
	 * the stored current user.
	 */
	public void execLogin(Object tag, String cellPhoneNo, String userPwd) {		
		ParamBuilder params = new ParamBuilder();
		params.addParam("username", cellPhoneNo);
		// a 32-character password is taken as already MD5-encoded
		params.addParam("password", userPwd.length() == 32 ? userPwd 
			: ParseText.encodeByMD5(userPwd).toLowerCase());
		params.addParam("clienttype", 3);

		this.onRequestPost("mobile/parent/login.json", tag, params.build(),
			new ResultHandler(tag) {
				@Override
				void handleResult(ResponseListener responseListener, Object tag, JSONObject response, String message)
						throws JSONException {
					JSONObject dataNode = response.getJSONObject("data");
					UserEntity uEntity = new Gson().fromJson(dataNode.toString(), UserEntity.class);
					// Saving here is what later calls such as getTeacherDetail and uploadPortrait
					// rely on through UserEntity.getCurrentUserResult.
					UserEntity.onSaveObject(dataNode);
					responseListener.onResponseResult(tag, uEntity);
				}
			});
	}

	/**
	 * Delivers the parentEvaluationType value from the reply's top level as a plain int.
	 */
	public void getActivateType(Object tag) {
		ParamBuilder paramBuilder = buildCurrentParams();

		this.onRequestPost("mobile/parent/parentEvaluationType.json", tag, paramBuilder.build(),
			new ResultHandler(tag) {
				@Override
				void handleResult(ResponseListener responseListener, Object tag, JSONObject response, String message)
						throws JSONException {
					int type = response.getInt("parentEvaluationType");
					responseListener.onResponseResult(tag, type);
				}
			});
	}

	/**
	 * Despite the endpoint name, the data node is parsed as a whole UserEntity, and it is not
	 * persisted.
	 */
	public void getCurrentUserDetail(Object tag) {
		ParamBuilder paramBuilder = buildCurrentParams();
		this.onRequestPost("mobile/parent/getStudents.json", tag, paramBuilder.build(),
			new ResultHandler(tag) {
				@Override
				void handleResult(ResponseListener responseListener, Object tag, JSONObject response, String message)
						throws JSONException {
					JSONObject resp = response.getJSONObject("data");
					UserEntity uEntity = new Gson().fromJson(resp.toString(), UserEntity.class);
					responseListener.onResponseResult(tag, uEntity);
				}
			});
	}

	/** 重置密码 */
	public void resetPassword(Object tag, String userAccount, String userPwd) {
		// Sent without session params, for a user identified only by account; the new password is
		// digested like every other password here.
		ParamBuilder paramBuilder = new ParamBuilder();
		paramBuilder.addParam("userAccount", userAccount);
		paramBuilder.addParam("userPassWord", ParseText.encodeByMD5(userPwd).toLowerCase());
		
		this.onRequestPost("mobile/parent/setpassword.json", tag, paramBuilder.build(),
			new ResultHandler(tag) {
				@Override
				void handleResult(ResponseListener responseListener, Object tag, JSONObject response, String message) {
			    	responseListener.onResponseComplete(tag, new RequestMessage(message, RequestMessage.MessageCode.SUCCESSFUL));
				}				
			});
	}
	
	/** 检测版本更新 */
	public void checkVersion(Object tag, int currentVersion) {
		// Builds a full GET URL from AppConfig plus appversion, apptype and a fixed imec value,
		// and does not use the relative-path POST route the other calls take.
		StringBuffer checkUrlBuilder = new StringBuffer();
		checkUrlBuilder.append(AppConfig.getCheckVersionUrl());
		checkUrlBuilder.append(AppConfig.getCheckVersionParam());
		checkUrlBuilder.append("&appversion=").append(currentVersion);
		checkUrlBuilder.append("&apptype=android").append("&imec=").append("000000000000000");
		
		this.onRequestGet(checkUrlBuilder.toString(), tag, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					ResponseListener responseListener = getResponseListener();
					// Only retcode 100 with canupdate 1 produces a result; any other combination
					// delivers null, so a null result means no update is offered, e.g. retcode 100
					// with canupdate 0.
					if(response.getInt("retcode") == 100) {
						if(response.getInt("canupdate") == 1) {
							JSONArray filesResp = response.getJSONArray("files");
							JSONObject copyright = response.getJSONObject("copyrightinfo");
							TextTriple tTriple = new TextTriple();
							tTriple.third = filesResp.getString(0);
							tTriple.second = copyright.getString("sjms");
							tTriple.first = copyright.getString("bbmc");
							responseListener.onResponseResult(tag, tTriple);
						} else {
							responseListener.onResponseResult(tag, null);
						}
					} else {
						responseListener.onResponseResult(tag, null);
					}
				} catch (JSONException jsEx) {
					jsEx.fillInStackTrace();
				}
			}
		});
	}
	
	/** 搜索匹配服务器 */
	public ArrayList<ServerInfo> searchServerPaths(String keyword) {
		// Synchronous local lookup, with no network involved, returning whatever the cached server
		// table holds that matches keyword.
		ServerConfigDao configDao = new ServerConfigDao(getRequestContext());
		return configDao.queryByKeyword(keyword);
	}
	
	/** 获取所有服务器列表 */
	public ArrayList<ServerInfo> searchServerPathsAll() {
		// Returns the whole cached server table, empty if getServerConfigUrls has never stored
		// anything.
		ServerConfigDao configDao = new ServerConfigDao(getRequestContext());
		return configDao.queryByAll();
	}
	
	/** 获取服务器列表 */
	public void getServerConfigUrls(Object tag, final boolean isTesting, String filterUrl) {
		// infos is final because it is filled both before the request, from the cache, and inside
		// the listener.
		final ArrayList<ServerInfo> infos = new ArrayList<ServerInfo>();
		final ServerConfigDao configDao= new ServerConfigDao(getRequestContext());
		
		ResponseListener responseListener = getResponseListener();
		// Outside testing, a non-empty cache answers at once and no request is made; in testing
		// mode the cache is always bypassed.
		if(!isTesting) {
			infos.addAll(configDao.queryByAll());
			if(!infos.isEmpty()) {//曾经请求过
				responseListener.onResponseResultArray(tag, infos);
				return;
			}
		}
		
		StringBuffer configUrlBuilder = new StringBuffer();
		// Only spaces in filterUrl are escaped, to %20; other characters are appended as given.
		configUrlBuilder.append(AppConfig.getServerConfigUrls()).append(filterUrl.replace(" ", "%20"));
		
		this.onRequestGet(configUrlBuilder.toString(), tag, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if(response.getInt("retcode") == 100) {
						JSONArray infoArray = response.getJSONArray("servers");
						int count = infoArray.length();
						ServerInfo info;
						SQLiteDatabase db = configDao.getWritableDatabase();
						
						// The old rows are deleted only when the server returns at least one
						// entry, so an empty list keeps the previous cache, e.g. 0 servers leaves
						// the table as it was.
						if(count > 0) {// 刷新重新保存机构---有可能无数据
							configDao.deleteServerConfigs(db);// 删除所有
						}
						
						for(int i = 0; i < count; i++) {
							info = ParseText.getInstance(ServerInfo.class, infoArray.getJSONObject(i));
							infos.add(info);						
							configDao.insertServerConfig(db, info);
						}
						// The database is closed after all inserts so the same handle serves the
						// delete and every insert.
						db.close();
						responseListener.onResponseResultArray(tag, infos);
					} else {
						responseListener.onResponseError(tag, new VolleyError("数据发生异常，请重试", VolleyError.ErrorCode.OTHER_ERROR));
					}
				} catch (JSONException e) {
					e.fillInStackTrace();
					responseListener.onResponseError(tag, new VolleyError("数据发生异常，请重试", VolleyError.ErrorCode.OTHER_ERROR));
				}
			}
		});
	}

	/** 检索验证 */
	public void retrievePassword(Object tag, String cellPhoneNo) {
		// Sends a JSON body instead of form params; the reply's message string is itself parsed as
		// JSON to build the AuthCode.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("mobile", cellPhoneNo);
			jsonObject.put("applyname", "zzedu.mobile.school");
			
			this.onRequestPost("mobile/parent/findpassword.json", tag, jsonObject, 
				new ResultHandler(tag) {
					@Override
					void handleResult(ResponseListener responseListener, Object tag, JSONObject response, String message)
							throws JSONException {
						// A message that is not valid JSON throws JSONException here, which the
						// ResultHandler path receives rather than the outer catch.
						JSONObject smsCode = new JSONObject(message);
						AuthCode code = ParseText.getInstance(AuthCode.class, smsCode);
						responseListener.onResponseResult(tag, code);
					}
				});			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/** 头像上传 */
	public void uploadPortrait(File file, Callback callback) {
		// Requires a stored current user, since its id and validateCode are read without a null
		// check.
		UserEntity current = UserEntity.getCurrentUserResult();
		
		PostFormBuilder post = OkHttpUtils.post();
		Map<String, String> headers = new HashMap<String, String>();
		// The Connection: close header asks the server to end the connection after this upload
		// instead of keeping it alive.
		headers.put("Connection", "close");
		post.headers(headers);
		post.addFile("file", file.getName(), file);
		post.addParams("userid", current.id);
		post.addParams("code", current.validateCode);
		post.addParams("clienttype", "3");
		String schoolId = current.schoolId;
		// schoolId is optional and sent only when the stored user has one.
		if(schoolId != null) {
			post.addParams("schoolId", schoolId);
		}
		post.url(this.getRequestUrl("mobile/parent/uploadPhoto.json"));
		// The result goes to the given OkHttp Callback, not to the ResponseListener used elsewhere
		// in this class.
		post.build().execute(callback);
	}
	
	/* 发送手机验证码 */
	public void sendAuthCode(Object tag, String mobileNo) {
		// Requests an SMS code for the parent app; the whole top-level reply, not a data node, is
		// mapped into SendAuthEntity.
		try {
			JSONObject requestJson = new JSONObject();
			requestJson.put("mobile", mobileNo);
			requestJson.put("appType", "parent");

			this.onRequestPost("mobile/user/sendMobileAuthCode.json", tag, requestJson,
				new ResultHandler(tag) {
					@Override
					void handleResult(ResponseListener responseListener, Object tag, JSONObject response, String message) {
						SendAuthEntity authEntity = ParseText.getInstance(SendAuthEntity.class, response);
						responseListener.onResponseResult(tag, authEntity);
					}
				});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/* 重设密码 */
	public void againSetPwd(Object tag, String mobileNum, String password) {
		// Unlike the other password calls, the password is put into the JSON body exactly as
		// passed, with no digest applied here.
		try {
			JSONObject object = new JSONObject();
			object.put("mobile", mobileNum);
			object.put("appType", "parent");
			object.put("password", password);

			this.onRequestPost("mobile/user/updatePassword.json", tag, object,
					new ResultHandler(tag) {
						@Override
						void handleResult(ResponseListener responseListener, Object tag, JSONObject response, String message) {
							AgainSetPwdEntity authEntity = ParseText.getInstance(AgainSetPwdEntity.class, response);
							responseListener.onResponseResult(tag, authEntity);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 卡挂失检测 */
	public void getCardState(Object tag) {
		// Takes the whole reply, not a nested node, as the card state.
		ParamBuilder paramBuilder = buildCurrentParams();

		this.onRequestPost("mobile/cardLoss/JzCheck.json", tag,
				paramBuilder.build(), new ResultHandler(tag) {

					// 返回数据的解析
					@Override
					void handleResult(ResponseListener responseListener, Object tag, JSONObject response, String message) {
						CardStateEntity cardStateEntity = ParseText.getInstance(
								CardStateEntity.class, response);
						responseListener.onResponseResult(tag, cardStateEntity);
					}

				});
	}

	/** 卡指令上传 */
	public void getCardCommit(Object tag, String xsid, String cardId,String cardNumber,
			String reason, String outid) {

		// usertype is always "1" for these reports, and the remaining fields pass through
		// unchanged.
		ParamBuilder paramBuilder = buildCurrentParams();
		paramBuilder.addParam("xsid", xsid);
		paramBuilder.addParam("cardid", cardId);
		paramBuilder.addParam("scardsnr", cardNumber);
		paramBuilder.addParam("content", reason);
		paramBuilder.addParam("outid", outid);
		paramBuilder.addParam("usertype", "1");
		this.onRequestPost("mobile/cardLoss/save.json", tag, paramBuilder.build(), new ResultHandler(tag) {

			// 返回数据的解析
			@Override
			void handleResult(ResponseListener responseListener, Object tag, JSONObject response, String message) {

				CardCommitEntity commitEntity = ParseText.getInstance(CardCommitEntity.class,
						response);
				responseListener.onResponseResult(tag, commitEntity);
			}
		});

	}

	/** 公司名称 */
	public void getCompanyName(Object tag) {
		// Delivers the appcopyright string as the result.
		ParamBuilder param = buildCurrentParams();
		param.addParam("flag", "parent");

		this.onRequestPost("mobile/login/configAppcopyright.json", tag,
				param.build(), new ResultHandler(tag) {
					@Override
					void handleResult(ResponseListener responseListener, Object tag, JSONObject response, String message) throws JSONException {
						responseListener.onResponseResult(tag, response.getString("appcopyright"));
					}
				});
	}

	/** 搜索应用模块 */
	public void getApplications(Object tag) {
		// Requests the parent home-screen module list and keeps every parsed entry, null or not,
		// in array order.
		ParamBuilder parameter = buildCurrentParams();
		parameter.addParam("moduleAppType", "parent");
		parameter.addParam("moduleType", "home");

		this.onRequestPost("mobile/mobileBusiness/list.json", tag, parameter.build(), 
			new ResultHandler(tag) {
				@Override
				void handleResult(ResponseListener responseListener, Object tag, JSONObject response, String message)
					throws JSONException {
					ArrayList<ModuleEntity> modules = new ArrayList<ModuleEntity>();
					JSONArray array = response.getJSONArray("mbList");
					for(int i = 0, count = array.length(); i < count; i++) {
						ModuleEntity module = 
						    ParseText.getInstance(ModuleEntity.class, array.getJSONObject(i));
						modules.add(module);
					}
					responseListener.onResponseResultArray(tag, modules);
				}
			});
	}

	/** 获取文件链接 */
	public void getDownloadFileUrl(Object tag, String idStr) {
		// The attachment is read from the reply's data node into an AttachmentEntity.
		ParamBuilder paramBuilder = buildCurrentParams();
		paramBuilder.addParam("id", idStr);

		this.onRequestPost("mobile/parent/getFilePath.json", tag, paramBuilder.build(), 
			new ResultHandler(tag) {
				@Override
				void handleResult(ResponseListener responseListener, Object tag, JSONObject response, String message)
						throws JSONException {
					JSONObject node = response.getJSONObject("data");
					AttachmentEntity entity = ParseText.getInstance(AttachmentEntity.class, node);
					responseListener.onResponseResult(tag, entity);
				}
			});
	}

	/** 绑定消息推送 */
	public void bindingMessagePush(Object tag, SharedPreferences preference, String account) {
		// Nothing is sent unless a push client id was stored earlier; with none, the listener is
		// never called.
		String clientId = preference.getString(AppPushGeTuiIntentService.PushKeys.clientId, null);

		if(clientId != null) {
			ParamBuilder paramBuilder = new ParamBuilder();
			paramBuilder.addParam("appAccount", account);// login name 
			paramBuilder.addParam("userId", clientId);// clientId
			paramBuilder.addParam("devicetype", 3);
			paramBuilder.addParam("appkey", AppPushGeTuiIntentService.PushKeys.appKey);

			try {
				// If the package lookup fails, the three metadata fields are simply omitted and
				// the binding request is still sent.
				Context context = this.getRequestContext();
				ApplicationInfo info = context.getPackageManager()
			        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				Bundle data = info.metaData;
				paramBuilder.addParam("channelId", data.getString("PUSH_APPID"));// channelId 
				paramBuilder.addParam("apikey", data.getString("PUSH_APPKEY"));//apikey
				paramBuilder.addParam("secretkey", data.getString("PUSH_MASTERSECRET"));//secretkey
			} catch (PackageManager.NameNotFoundException notFoundEx) {
			}

			this.onRequestPost("common/baidu/binding.json", tag, paramBuilder.build(), 
				new ResultHandler(tag) {
					@Override
					void handleResult(ResponseListener responseListener, Object tag, JSONObject response, String message)
						throws JSONException {
						responseListener.onResponseComplete(tag, new RequestMessage(response.getString("message"),
				        		RequestMessage.MessageCode.SUCCESSFUL));
					}
				});
		}
	}
	
	/** 删除推送绑定 */
	public void delPushBinding(Object tag, String baseUrl, String account) {
		// Reads the client id from the default shared preferences, not a caller-supplied one, and
		// sends an empty string when none is stored.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getRequestContext());
		
		ParamBuilder params = new ParamBuilder();
		params.addParam("appAccount", account);// login name
		params.addParam("userId", preferences.getString(AppPushGeTuiIntentService.PushKeys.clientId, ""));// clientId
		params.addParam("devicetype", 3);
		params.addParam("appkey", AppPushGeTuiIntentService.PushKeys.appKey);

		try {
			Context context = this.getRequestContext();
			ApplicationInfo info = context.getPackageManager()
		        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle data = info.metaData;
			params.addParam("channelId", data.getString("PUSH_APPID"));// channelId 
			params.addParam("apikey", data.getString("PUSH_APPKEY"));//apikey
			params.addParam("secretkey", data.getString("PUSH_MASTERSECRET"));//secretkey
		} catch (PackageManager.NameNotFoundException notFoundEx) {
		}

		// A null baseUrl keeps the relative path; otherwise baseUrl is prefixed by plain
		// concatenation, so it must end with a separator.
		this.onRequestPost(baseUrl == null ? "common/baidu/deletebinding.json" 
			: baseUrl.concat("common/baidu/deletebinding.json"), tag, params.build(), 
			new ResultHandler(tag) {
				@Override
				void handleResult(ResponseListener responseListener, Object tag, JSONObject response, String message)
					throws JSONException {
					responseListener.onResponseComplete(tag, new RequestMessage(response.getString("message"),
			        		RequestMessage.MessageCode.SUCCESSFUL));
				}
			});
	}
}
