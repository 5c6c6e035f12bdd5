/*
 * Holds one friend relation record as seven raw string fields: nickname, financier status, note,
 * account id, relation type, record id and head image. The static parse method reads them from
 * JSON using the RelationList keys. FriendRelationInfos calls parse once for each element of its
 * relation list. The status and type stay exactly as the strings received, and nothing here maps
 * them to meanings.
 */
package com.cyvania.doulb.entity;

import android.text.TextUtils;

import com.cyvania.doulb.util.JsonUtils;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.constant.ApiKeys;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendRelationInfo {
    private String nkName;
    private String financierStatus;
    private String note;
    private String accID;
    private String relationType;
    private String recordId;
    private String headImg;    //头像

    /**
     * 解析好友关系参数
     *
     * @param jsonObject json字符串
     * @return FriendRelationInfo，字符串为空时返回null
     * @throws JSONException
     */
    public static FriendRelationInfo parse(String jsonObject) throws JSONException {
        // Null is returned for null or empty text, with a warning logged. Non-empty text that is
        // not a JSON object throws JSONException from the constructor.
        FriendRelationInfo p = null;
        if (!TextUtils.isEmpty(jsonObject)) {
            p = new FriendRelationInfo();
            JSONObject json = new JSONObject(jsonObject);

            p.setNkName(JsonUtils.optString(json, ApiKeys.RelationList.nkName));
            p.setFinancierStatus(JsonUtils.optString(json, ApiKeys.RelationList.financierStatus));
            p.setNote(JsonUtils.optString(json, ApiKeys.RelationList.note));
            p.setAccID(JsonUtils.optString(json, ApiKeys.RelationList.accId));
            p.setRelationType(JsonUtils.optString(json, ApiKeys.RelationList.relationType));
            // The record id is read from the recordIdAlt key, not from a key named recordId.
            // Changing this key changes what getRecordId returns for every relation.
            p.setRecordId(JsonUtils.optString(json, ApiKeys.RelationList.recordIdAlt));
            p.setHeadImg(JsonUtils.optString(json, ApiKeys.RelationList.headImg));
        } else {
            Logger.logWarn("FriendRelationInfo", "数据体为空");
        }

        return p;
    }

    public String getAccID() {
        return accID;
    }

    public String getFinancierStatus() {
        return financierStatus;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getNkName() {
        return nkName;
    }

    public String getNote() {
        return note;
    }

    public String getRecordId() {
        return recordId;
    }

    public String getRelationType() {
        return relationType;
    }

    public void setAccID(String accID) {
        this.accID = accID;
    }

    public void setFinancierStatus(String financierStatus) {
        this.financierStatus = financierStatus;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setNkName(String nkName) {
        this.nkName = nkName;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setRelationType(String relationType) {
        this.relationType = relationType;
    }


    @Override
    public String toString() {
        // All seven fields are printed in single quotes, so an unset field shows as 'null'.
        return "FriendRelationInfo{" +
                "nkName='" + nkName + '\'' +
                ", financierStatus='" + financierStatus + '\'' +
                ", note='" + note + '\'' +
                ", accID='" + accID + '\'' +
                ", relationType='" + relationType + '\'' +
                ", recordId='" + recordId + '\'' +
                ", headImg='" + headImg + '\'' +
                '}';
    }
}
