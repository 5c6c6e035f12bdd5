/*
 * Caches a product row's image, two text views and the layout behind the text, found by ID once at
 * construction. A missing ID leaves its field null, which only fails when the field is used.
 */
package com.cyvania.doulb.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvania.doulb.R;

public class ProductItemHolder extends RecyclerView.ViewHolder {
    public ImageView productImage;
    public TextView productText1;
    public TextView productText2;
    public LinearLayout productBackground;

    public ProductItemHolder(View itemView) {
        super(itemView);
        productImage = (ImageView)itemView.findViewById(R.id.my_product_all_img);
        productText1 = (TextView)itemView.findViewById(R.id.my_product_all_text1);
        productText2 = (TextView)itemView.findViewById(R.id.my_product_all_text2);
        productBackground = (LinearLayout)itemView.findViewById(R.id.product_text_background);
    }
}
