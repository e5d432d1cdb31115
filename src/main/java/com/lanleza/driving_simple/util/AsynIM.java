/*
 * Sends and stores chat messages for the current accident. postMessage builds a JSON body, posts
 * it, and tracks progress by rewriting the state of local Police_IM rows whose uuid matches:
 * sending on start, success only when resultcode is 1, failure otherwise. getMessage saves a
 * pushed message as already successful. Every state change and save posts a MESSAGEEvent so a
 * listening page can reload from the database. postMessage never creates a row itself, so its
 * state updates only reach a row the caller saved with the same uuid.
 */
package com.lanleza.driving_simple.util;

import android.content.Context;
import android.os.Bundle;

import com.lanleza.driving_simple.bean.Police_IM;
import com.lanleza.driving_simple.event.MESSAGEEvent;

import net.tsz.afinal.FinalDb;

import java.io.File;
import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 与交警的聊天消息：发送（文字或语音，提交到 sendmessage）并更新本地记录的状态，接收推送来的
 * 消息并存入本地记录；每次变化都发出 {@link MESSAGEEvent}。
 */
public class AsynIM {

    private final Context context;

    public AsynIM(Context context) {
        this.context = context;
    }

    /**
     * @param content     文字，或语音的 Base64 内容
     * @param name        语音文件名（文字为 ""）
     * @param voicelength 语音秒数（文字为 "0"）
     * @param uuid        本地记录的编号
     * @param msgtype     0 文字，1 语音
     * @param person_to   接收人
     * @param flag        发送方类型，车主为 "0"
     */
    public void postMessage(String content, String name, String voicelength, final String uuid, String msgtype,
            String person_to, String flag, String userid, String sn) {
        StringEntity entity;
        try {
            JSONObject json = new JSONObject();
            // The accident number comes from stored config and falls back to "" when none is set.
            json.put("accidentno", ConfigManager.getString(context, Constants.NOW_ACCIDENTNO, ""));
            json.put("content", content);
            json.put("name", name);
            json.put("voicelength", voicelength);
            json.put("uuid", uuid);
            json.put("msgtype", msgtype);
            json.put("to", person_to);
            json.put("flag", flag);
            json.put("userid", userid);
            json.put("appkey", Constants.appkey);
            json.put("sn", sn);
            // The whole JSON text is URL-encoded and becomes the request body.
            entity = new StringEntity(URLEncoder.encode(json.toString(), "UTF-8"));
        } catch (Exception e) {
            // A build error marks the message failed at once, and no request is sent.
            setState(uuid, Constants.IM_FAIL);
            return;
        }
        new AsyncHttpUtil(context).post_RequestHttp(Constants.URL + "sendmessage", entity,
                new AsyncHttpUtil.AsynyHttpInterface() {
                    @Override
                    public void onStart() {
                        // AsyncHttpUtil fires onStart on the main thread before the request is
                        // built, so the row shows sending first.
                        setState(uuid, Constants.IM_ING);
                    }

                    @Override
                    public void onSuccess(Bundle bundle) {
                        // AsyncHttpUtil reads resultcode as an int that defaults to 0, so any
                        // other value, including a missing field, counts as failure.
                        setState(uuid, bundle.getInt("resultcode") == 1 ? Constants.IM_SUCCESS : Constants.IM_FAIL);
                    }

                    @Override
                    public void onFailure() {
                        setState(uuid, Constants.IM_FAIL);
                    }
                });
    }

    /** 存入推送来的一条消息（accidentno、from、type、content、voicelength、sendtime）。 */
    public void getMessage(JSONObject message) {
        Police_IM im = new Police_IM();
        im.setCaseno(message.optString("accidentno"));
        im.setMsgid(message.optString("msgid"));
        im.setPerson_from(message.optString("from"));
        // Incoming messages are addressed to the logged-in user id, or "" when none is stored.
        im.setPerson_to(ConfigManager.getString(context, Constants.BASE_USERID, ""));
        im.setMsgtype(message.optString("type"));
        im.setContent(message.optString("content"));
        im.setVoicelength(message.optString("voicelength", "0"));
        im.setSendtime(message.optString("sendtime", DateUtil.getDateTime()));
        // Reusing msgid as uuid gives pushed rows a key that setState can find.
        im.setUuid(message.optString("msgid"));
        im.setState(Constants.IM_SUCCESS);
        FinalDb.create(context).save(im);
        EventBus.getDefault().post(new MESSAGEEvent());
    }

    private void setState(String uuid, String state) {
        FinalDb db = FinalDb.create(context);
        // Doubling single quotes keeps the uuid inside the SQL string literal; for example, a'b
        // becomes 'a''b'.
        for (Police_IM im : db.findAllByWhere(Police_IM.class, "uuid='" + uuid.replace("'", "''") + "'")) {
            im.setState(state);
            db.update(im);
        }
        // Posted even when no row matched, so listeners refresh on every state call.
        EventBus.getDefault().post(new MESSAGEEvent());
    }
}
