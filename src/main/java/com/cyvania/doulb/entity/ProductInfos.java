/*
 * Holds one page of products plus the total page count and parses both from a JSON object whose
 * product list key is an array of product objects. Each array element is turned back into text and
 * handed to ProductInfo.parse.
 */
package com.cyvania.doulb.entity;

import android.text.TextUtils;

import com.cyvania.doulb.util.JsonUtils;
import com.cyvania.doulb.constant.ApiKeys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfos {
    private int totalPage;
    private List<ProductInfo> mProductList;

    public List<ProductInfo> getProductList() {
        return mProductList;
    }

    public void setProductList(List<ProductInfo> mProductList) {
        this.mProductList = mProductList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Returns a new object, or null for empty input. The list is built in this instance's own
     * mProductList and then passed by reference to the returned object; without the list key,
     * whatever this instance held before is passed on.
     */
    public ProductInfos parse(String data) throws JSONException {
        ProductInfos productInfos = new ProductInfos();
        if (!TextUtils.isEmpty(data) ) {

            JSONObject jsonObject = new JSONObject(data);

            if(jsonObject.has(ApiKeys.ProductList.productList)) {
                JSONArray jsonArrays = jsonObject.getJSONArray(ApiKeys.ProductList.productList);
                mProductList = new ArrayList<ProductInfo>();
                for (int i = 0; i < jsonArrays.length(); i++) {
                    // parse is static, so the new ProductInfo serves only as the call target; an
                    // element that is not an object makes getJSONObject throw JSONException.
                    mProductList.add(new ProductInfo().parse(jsonArrays.getJSONObject(i).toString()));
                }
            }

            productInfos.setProductList(mProductList);
            // A missing total page count gives 0.
            productInfos.setTotalPage(JsonUtils.optInt(jsonObject,ApiKeys.ProductList.totalPage,0));
            return productInfos;

        } else {
            productInfos = null;
        }

        return productInfos;

    }

    @Override
    public String toString() {
        return "ProductInfos{" +
                "mProductList=" + mProductList +
                '}';
    }
}
