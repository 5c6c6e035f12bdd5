/*
 * Models one catalogue product and builds it from a single JSON object. parse reads each field by
 * a key from ApiKeys.ProductList through JsonUtils, with 0 as the default for the two numeric IDs,
 * and returns null for empty input. The class is Serializable, so instances can travel wherever
 * Java serialization is used; its getters and setters are plain field access and toString lists
 * every field.
 */
package com.cyvania.doulb.entity;

import android.text.TextUtils;

import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.JsonUtils;
import com.cyvania.doulb.constant.ApiKeys;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * No field is transient, so every one of them is written when an instance is serialized.
 */
public class ProductInfo implements Serializable {
    private int productID;//商品ID
    private int categoryID;//类别ID
    private String imgSmall;//图片地址（小）
    private String imgMiddle;//图片地址（中）
    private String imgLarge;//图片地址（大）
    private String name;//商品名称
    private String note;//商品描述
    /**
     * Kept as the raw string from the server rather than a number, so any formatting or arithmetic
     * is left to whoever reads it.
     */
    private String price;//商品价格
    private String priceNote;//价格描述
    private String infoUrl;//详情页URL
    /**
     * parse fills this from the key ApiKeys.ProductList.productSaleAmt and stores whatever string
     * that key carries.
     */
    private String hasSale;//是否正在促销
    /**
     * parse fills this from the key ApiKeys.ProductList.productHasSaleNote.
     */
    private String saleNote;//促销描述

    /**
     * Logs and returns null for null or empty input; text that is not a JSON object makes the
     * JSONObject constructor throw JSONException. An absent ID key gives 0, and an absent string
     * key gives whatever JsonUtils.optString yields.
     */
    public static ProductInfo parse(String json) throws JSONException {
        if (!TextUtils.isEmpty(json)) {
            ProductInfo productInfo = new ProductInfo();
            JSONObject jsonObject = new JSONObject(json);

            // Each setter only stores its value, so the order of these calls does not change the
            // result.
            productInfo.setProductID(JsonUtils.optInt(jsonObject, ApiKeys.ProductList.productId, 0));
            productInfo.setCategoryID(JsonUtils.optInt(jsonObject, ApiKeys.ProductList.categoryId, 0));
            productInfo.setImgSmall(JsonUtils.optString(jsonObject, ApiKeys.ProductList.productImgSmall));
            productInfo.setImgMiddle(JsonUtils.optString(jsonObject, ApiKeys.ProductList.productImgMiddle));
            productInfo.setImgLarge(JsonUtils.optString(jsonObject, ApiKeys.ProductList.productImgLarge));
            productInfo.setName(JsonUtils.optString(jsonObject, ApiKeys.ProductList.productName));
            productInfo.setNote(JsonUtils.optString(jsonObject, ApiKeys.ProductList.productNote));
            productInfo.setPrice(JsonUtils.optString(jsonObject, ApiKeys.ProductList.productPrice));
            productInfo.setPriceNote(JsonUtils.optString(jsonObject, ApiKeys.ProductList.productPriceNote));
            productInfo.setInfoUrl(JsonUtils.optString(jsonObject, ApiKeys.ProductList.productInfoUrl));
            productInfo.setHasSale(JsonUtils.optString(jsonObject, ApiKeys.ProductList.productSaleAmt));
            productInfo.setSaleNote(JsonUtils.optString(jsonObject, ApiKeys.ProductList.productHasSaleNote));
            return productInfo;
        } else {
            Logger.logInfo("ProductInfo", "数据体为空");
            return null;
        }
    }

    public int getProductID() {
        return productID;
    }

    public void setProductID(int productID) {
        this.productID = productID;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        this.categoryID = categoryID;
    }

    public String getImgSmall() {
        return imgSmall;
    }

    public void setImgSmall(String imgSmall) {
        this.imgSmall = imgSmall;
    }

    public String getImgMiddle() {
        return imgMiddle;
    }

    public void setImgMiddle(String imgMiddle) {
        this.imgMiddle = imgMiddle;
    }

    public String getImgLarge() {
        return imgLarge;
    }

    public void setImgLarge(String imgLarge) {
        this.imgLarge = imgLarge;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceNote() {
        return priceNote;
    }

    public void setPriceNote(String priceNote) {
        this.priceNote = priceNote;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }

    public String getHasSale() {
        return hasSale;
    }

    public void setHasSale(String hasSale) {
        this.hasSale = hasSale;
    }

    public String getSaleNote() {
        return saleNote;
    }

    public void setSaleNote(String saleNote) {
        this.saleNote = saleNote;
    }

    /**
     * String fields are wrapped in single quotes, so a null one prints as 'null' and cannot be
     * told apart from the text null.
     */
    @Override
    public String toString() {
        return "ProductInfo{" +
                "productID=" + productID +
                ", categoryID=" + categoryID +
                ", imgSmall='" + imgSmall + '\'' +
                ", imgMiddle='" + imgMiddle + '\'' +
                ", imgLarge='" + imgLarge + '\'' +
                ", name='" + name + '\'' +
                ", note='" + note + '\'' +
                ", price='" + price + '\'' +
                ", priceNote='" + priceNote + '\'' +
                ", infoUrl='" + infoUrl + '\'' +
                ", hasSale='" + hasSale + '\'' +
                ", saleNote='" + saleNote + '\'' +
                '}';
    }
}
