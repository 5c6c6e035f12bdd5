/*
 * Shows insurance products in a two-column grid. initView creates an empty list, and initData sets
 * the layout and gives that same list reference to the adapter, which fills each cell with name,
 * price and sold count.
 */
package com.cyvania.doulb.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.entity.Insurance;
import com.cyvania.doulb.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class InsuranceActivity extends BaseActivity {

    private RecyclerView insuranceList;
    private List<Insurance> insurances;


    @Override
    protected void initView() {
        super.initView();

        // Must exist before initData, because the adapter keeps this very list; later changes to
        // it show only after the adapter is notified.
        this.insurances = new ArrayList<Insurance>();

    }

    @Override
    protected void initData() {
        super.initData();
        setContentView(R.layout.activity_insurance);
        this.insuranceList = (RecyclerView) findViewById(R.id.list_insurances);
        // Two cells per row.
        this.insuranceList.setLayoutManager(new GridLayoutManager(this, 2));
        this.insuranceList.setAdapter(new InsuranceAdapter(this.insurances));
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initWidgets() {
        super.initWidgets();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private class InsuranceViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;
        public TextView price;
        public TextView soldCount;

        public InsuranceViewHolder(View itemView) {
            super(itemView);

            this.image = (ImageView) itemView.findViewById(R.id.img_insurance);
            this.name = (TextView) itemView.findViewById(R.id.tx_insurance_name);
            this.price = (TextView) itemView.findViewById(R.id.tx_insurance_price);
            this.soldCount = (TextView) itemView.findViewById(R.id.tx_insurance_soldCout);
        }

    }

    /**
     * Raw adapter type: the base callbacks take the general ViewHolder and forward to typed
     * helpers with a cast.
     */
    private class InsuranceAdapter extends RecyclerView.Adapter {
        private List<Insurance> insurances;

        public InsuranceAdapter(List<Insurance> insurances) {
            this.insurances = insurances;
        }

        public InsuranceViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so layout parameters declared on the item's root view are
            // not applied.
            View view = LayoutInflater.from(InsuranceActivity.this).inflate(R.layout.item_insurancelist, null);
            return new InsuranceViewHolder(view);
        }

        public void bindHolder(InsuranceViewHolder holder, int position) {
            // With an empty list or a null item, nothing is bound, so a reused holder keeps
            // whatever it showed before.
            if (this.insurances != null && this.insurances.size() > 0) {
                Insurance insurance = this.insurances.get(position);
                if (insurance != null) {
                    holder.name.setText(insurance.getName());
                    // The price is prefixed with "￥", and the sold count is wrapped as "已售" +
                    // count + "份".
                    holder.price.setText("￥" + insurance.getPrice());
                    holder.soldCount.setText("已售" + insurance.getSoldCout() + "份");
                }
            }
        }

        @Override
        public int getItemCount() {
            // Reads the size directly from the shared list, so the grid follows whatever that list
            // holds when the RecyclerView asks.
            return this.insurances.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only creates InsuranceViewHolder
            // instances.
            this.bindHolder((InsuranceViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createHolder(parent, viewType);
        }

    }
}
