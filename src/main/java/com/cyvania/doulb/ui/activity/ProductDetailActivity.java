/*
 * Product detail screen that shows the product passed in the intent, asks the server for its H5
 * page address on a pool thread, and draws a QR code from that address. initWidgets needs the
 * product read in initView and the views found in initData, so the base class must call it after
 * both. The worker thread posts one of three message codes to ProductHandler, which on success
 * stores productUrl and sets the QR image. productUrl stays null until that message arrives, and
 * both the share menu and the button that opens ProductDetailH5 pass whatever it holds when they
 * are tapped.
 */
package com.cyvania.doulb.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvania.doulb.R;
import com.cyvania.doulb.base.BaseApplication;
import com.cyvania.doulb.constant.ApiKeys;
import com.cyvania.doulb.constant.DLBShareType;
import com.cyvania.doulb.constant.File;
import com.cyvania.doulb.entity.ProductInfo;
import com.cyvania.doulb.entity.UrlInfo;
import com.cyvania.doulb.net.ReturnValue;
import com.cyvania.doulb.ui.base.BaseActivity;
import com.cyvania.doulb.util.DensityUtil;
import com.cyvania.doulb.util.ErrorHandler;
import com.cyvania.doulb.util.Logger;
import com.cyvania.doulb.util.MessageFactory;
import com.cyvania.doulb.util.NetworkHelper;
import com.cyvania.doulb.util.PreferenceHelper;
import com.cyvania.doulb.util.ShareUtils;
import com.cyvania.doulb.util.ThreadPool;
import com.cyvania.doulb.util.ToastHelper;
import com.cyvania.doulb.widget.HeaderView;
import com.cyvania.doulb.zxing.QrCodeEncoder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivity
		implements View.OnClickListener {

	/**
	 * Read from the intent extra; when it is null initWidgets shows nothing and sends no request.
	 */
	private ProductInfo product;
	private HeaderView headerView;
	private ImageView productImage;
	private TextView productNameView;
	private TextView productPriceView;
	private TextView noticeView;
	private ImageView qrCodeImage;
	private Button shareButton;
	/**
	 * Assigned only by ProductHandler when the success message arrives.
	 */
	private String productUrl;
	/**
	 * QR bitmap width in pixels, 130dp converted by DensityUtil; the height below uses the same
	 * value, so the code is square.
	 */
	private int qrWidth;
	private int qrHeight;
	private Bitmap qrBitmap = null;

    /**
     * Created in initView and used from the pool thread to hand results back to this activity.
     */
    protected ProductHandler messageHandler;
	
	@Override
	protected void initView() {
		super.initView();
		qrWidth = DensityUtil.getInstance().dpToPx(130f);
		qrHeight = DensityUtil.getInstance().dpToPx(130f);
		product = (ProductInfo) this.getIntent().getSerializableExtra(
				ApiKeys.ProductList.productInfo);
        messageHandler = new ProductHandler(this);
	}

	/**
	 * Without a connection it only shows a toast and posts nothing, so productUrl and the QR image
	 * stay unset. With one, the request runs on the pool thread, and error results, successful
	 * results and thrown exceptions each map to their own message code that ProductHandler
	 * switches on.
	 */
	protected void loadProductUrl(final String accountId, final String loginTicket, final String ticketTag,
									  final String type, final String jsonParams) {

		if (NetworkHelper.getInstance().isNetworkConnected()) {
			ThreadPool.execute(new Runnable() {

				@Override
				public void run() {
					try {
						ReturnValue retValue = BaseApplication.getInstance().getDataManager()
								.getH5Url(accountId, loginTicket, ticketTag, type, jsonParams);
						Logger.logTagged("------retValue------>", retValue.toString());
						if (retValue.isHasError()) {
                            messageHandler.sendMessage(MessageFactory.createResponseMessage(
                                    1049090, retValue));
						} else {
                            messageHandler.sendMessage(MessageFactory.createResultMessage(
                                    1049089, retValue));
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception, including one from the data-manager call or from logging
						// the result, becomes the third code with a fixed load-failure text.
						messageHandler.sendMessage(MessageFactory.createErrorMessage(
								1049091, e, "加载数据失败"));
					}
				}
			});
		} else {
			ToastHelper.getInstance().show(BaseApplication.getInstance(), "请检查网络链接是否正常", Toast.LENGTH_SHORT);
		}
	}
	
	@Override
	protected void initData() {
		super.initData();
		setContentView(R.layout.activity_product_detail);
		headerView = (HeaderView) findViewById(R.id.headerView);
		headerView.setOnBtnClickEvent(this);
		productImage = (ImageView) findViewById(R.id.img_product);
		productNameView = (TextView) findViewById(R.id.tx_productName);
		productPriceView = (TextView) findViewById(R.id.tx_productPrice);
		noticeView = (TextView) findViewById(R.id.tx_notice);
		qrCodeImage = (ImageView) findViewById(R.id.img_qrcode);
		shareButton = (Button) findViewById(R.id.btn_shareP);
	}
	
	@Override
	protected void initListener() {
		super.initListener();
		shareButton.setOnClickListener(this);
	}
	
	@Override
	protected void initWidgets() {
		super.initWidgets();
        if (product != null) {
            ImageLoader.getInstance().displayImage(product.getImgLarge(), productImage);
            productNameView.setText(product.getName());
            productPriceView.setText(product.getPriceNote());
            noticeView.setText(product.getNote());
            // The payload carries the product id and its info url as JSON; a JSONException is only
            // printed, and the request still goes out with whatever keys were added.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("product_id", product.getProductID());
                jsonObject.put("product_url", product.getInfoUrl());
            } catch (JSONException e) {
                e.printStackTrace();
            }
			// Account id, login ticket and ticket tag come from the shared preferences file, each
			// null when absent, and are passed on unchanged.
			loadProductUrl(
				PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),
						0, File.ACCOUNT_ID.getContent(), null),
				PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),
						0, File.LOGIN_TICKET.getContent(), null),
				PreferenceHelper.getInstance().getString(File.FILE_NAME.getContent(),
						0, File.TICKET_TAG.getContent(), null),
				ApiKeys.PageConfig.productInfoAlt,
				jsonObject.toString());
        }
	}
	
	@Override
	public void onBackClick() {
		super.onBackClick();
		finish();
	}
	
	@Override
	public void onMenuClick() {
		super.onMenuClick();
		
		// Shares the product name, note and small image with productUrl as the link, null if the
		// address has not arrived yet.
		ShareUtils.showShareDialog(this, product.getName(),
				product.getNote(),
				product.getImgSmall(),
				productUrl, DLBShareType.SHARE_PRODUCT, product.getName());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_shareP:
			Bundle bundle = new Bundle();
			// ProductDetailH5 reads these two extras back in its initView.
			bundle.putSerializable(ApiKeys.ProductList.productInfo, product);
			bundle.putString(ApiKeys.ProductList.productInfoUrl, productUrl);
			openActivityWithBundle(ProductDetailH5.class, bundle);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    /**
     * Static with a weak reference, so a pending message does not keep a finished activity alive;
     * messages that arrive after the activity is collected are dropped.
     */
    protected static class ProductHandler extends Handler {

        private WeakReference<ProductDetailActivity> activityRef;

        public ProductHandler(ProductDetailActivity activity) {
            // The no-argument constructor binds to the looper of the thread that creates the
            // handler, so handleMessage runs there.
            super();
            activityRef = new WeakReference<ProductDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            ProductDetailActivity activity = activityRef.get();
            if (activity != null) {
                switch (message.what) {
                    case 1049089:
                        // The success code expects a UrlInfo in obj. The QR encodes productUrl
                        // with "QR_Code" appended, at qrWidth by qrHeight.
                        activity.productUrl = ((UrlInfo) message.obj).getUrl();
                        activity.qrBitmap = QrCodeEncoder.encode(
                                activity.productUrl + "QR_Code", activity.qrWidth, activity.qrHeight);
                        activity.qrCodeImage.setImageBitmap(activity.qrBitmap);
                        break;
                    case 1049090:
                        // Error responses go to ErrorHandler with the activity as context, while
                        // exceptions below only have their message shown.
                        ErrorHandler.getInstance().handleError(activity, message);
                        break;
                    case 1049091:
                        ErrorHandler.getInstance().showMessage(message);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
