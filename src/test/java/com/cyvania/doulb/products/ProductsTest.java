/*
 * Drives the products tab and the product detail screens. @Before signs in and opens the main
 * activity on the products tab. Tests reach a tab's list through list, which hands Stand.until a
 * search of the fragment manager for an instance with a created view. Expected rows come straight
 * from stubs/soapstub/data.json through products and are compared, in order, with the sale notes
 * rows binds off-screen. detail opens the first product of the tab behind tv_subTitle2 and waits
 * for its QR image, which qrText decodes with ZXing. pageUrl strips the trailing QR_Code to give
 * the page URL that the page button and share records are checked against.
 */
package com.cyvania.doulb.products;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvania.doulb.R;
import com.cyvania.doulb.Stand;
import com.cyvania.doulb.constant.DLBShareType;
import com.cyvania.doulb.ui.activity.FragmentMainActivity;
import com.cyvania.doulb.ui.activity.ProductDetailActivity;
import com.cyvania.doulb.ui.activity.ProductDetailH5;
import com.cyvania.doulb.ui.adapter.ProductAdapter;
import com.cyvania.doulb.ui.adapter.holder.ProductItemHolder;
import com.cyvania.doulb.ui.fragment.myproduct.ProductAllFragment;
import com.cyvania.doulb.ui.fragment.myproduct.ProductLCFragment;
import com.cyvania.doulb.ui.fragment.myproduct.ProductZJFragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProductsTest {
    /**
     * Rebuilt for every test by productsTab.
     */
    private FragmentMainActivity main;

    @Before
    public void productsTab() throws Exception {
        Stand.signedIn();
        main = Robolectric.buildActivity(FragmentMainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab_bottom_product).performClick();
    }

    @Test
    public void eachTabListsTheProductsOfItsTypeAndPagesOnAtTheEnd() throws Exception {
        // Null means every product, whatever its type. The other two calls filter by the
        // product_type strings given.
        pages(ProductAllFragment.class, null);
        pages(ProductLCFragment.class, "9");
        pages(ProductZJFragment.class, "12");
    }

    @Test
    public void aTapOpensTheDetailWithThePageUrlAsQrCode() throws Exception {
        ProductDetailActivity detail = detail();
        String qr = qrText(detail);
        // The decoded text is the product page URL with QR_Code appended.
        assertTrue(qr, qr.startsWith(Stand.stub.base() + "/h5/product_info?") && qr.endsWith("QR_Code"));
        // Once decoded, the query contains the JSON fragment with product_id 1, so the parameters
        // are URL-encoded JSON.
        assertTrue(qr, URLDecoder.decode(qr, "UTF-8").contains("\"product_id\":1,"));
        assertEquals(products("9").get(0).getString("product_name"), ((TextView) detail.findViewById(R.id.tx_productName)).getText());
        assertEquals("1000元起投", ((TextView) detail.findViewById(R.id.tx_productPrice)).getText().toString());
    }

    @Test
    public void thePageButtonLoadsTheProductPage() throws Exception {
        ProductDetailActivity detail = detail();
        String url = pageUrl(detail);
        detail.findViewById(R.id.btn_shareP).performClick();
        ProductDetailH5 page = Stand.next(detail, ProductDetailH5.class);
        // The web view must load the page URL with "Info" appended. If the QR text is
        // "…?xQR_Code", pageUrl gives "…?x" and the page loads "…?xInfo".
        assertEquals(url + "Info", shadowOf((WebView) page.findViewById(R.id.webview_productDetail)).getLastLoadedUrl());
    }

    @Test
    public void aShareFromTheDetailOrThePageIsRecorded() throws Exception {
        ProductDetailActivity detail = detail();
        String url = pageUrl(detail);
        share(detail, url);
        detail.findViewById(R.id.btn_shareP).performClick();
        // The same record is expected from the page screen reached by the page button.
        share(Stand.next(detail, ProductDetailH5.class), url);
    }

    @Test
    public void aProductWithoutPageShowsComingSoon() throws Exception {
        main.findViewById(R.id.tv_subTitle3).performClick();
        RecyclerView list = list(ProductZJFragment.class);
        // The second product of this type has an empty page URL; the test confirms this in the
        // data first.
        assertEquals("", products("12").get(1).getString("product_info_url"));
        // Scrolling makes the list create a holder for position 1, which the wait then finds.
        list.scrollToPosition(1);
        Stand.until(() -> list.findViewHolderForAdapterPosition(1) != null);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("即将开放，敬请期待", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Tapping such a product shows only the dialog and starts no activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private void pages(Class<? extends Fragment> tab, String type) throws Exception {
        RecyclerView list = list(tab);
        List<String> want = new ArrayList<>();
        for (JSONObject p : products(type)) want.add(p.getString("product_has_sale_note"));
        // More than 10 products are needed, so the end-of-list load really happens.
        assertTrue(want.size() > 10);
        Stand.until(() -> list.getAdapter() != null);
        assertEquals(want.subList(0, 10), rows(list));
        // Each check scrolls to the current last row, so every pass can trigger one more load,
        // until the count equals the full list. With 23 products, for example, the count can go
        // from 10 to 20 to 23.
        Stand.until(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == want.size();
        });
        assertEquals(want, rows(list));
    }

    private RecyclerView list(Class<? extends Fragment> tab) throws Exception {
        // A one-element array lets the lambda pass its result out, since the lambda may only
        // capture effectively final locals. isInstance also matches subclasses, and the last
        // matching fragment with a view wins.
        Fragment[] page = new Fragment[1];
        Stand.until(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (tab.isInstance(f) && f.getView() != null) page[0] = f;
            return page[0] != null;
        });
        return (RecyclerView) page[0].getView().findViewById(R.id.rvBasicList);
    }

    /** The sale notes of the rows as the list's adapter binds them. */
    private static List<String> rows(RecyclerView list) {
        // The cast requires a ProductAdapter. Its own holder methods are used, and productText2
        // holds the sale note.
        ProductAdapter adapter = (ProductAdapter) list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ProductItemHolder row = adapter.createProductViewHolder(list, 0);
            adapter.bindProductViewHolder(row, i);
            out.add(row.productText2.getText().toString());
        }
        return out;
    }

    /** The stand-in's products of that type (all for null), in its order. */
    private static List<JSONObject> products(String type) throws Exception {
        // The path is relative to the working directory, so the tests must run from the directory
        // that contains stubs/soapstub.
        JSONArray all = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/soapstub/data.json")), StandardCharsets.UTF_8))
                .getJSONArray("products");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++)
            if (type == null || type.equals(all.getJSONObject(i).getString("product_type"))) out.add(all.getJSONObject(i));
        return out;
    }

    /** The first 理财 product tapped, and its detail once the QR code is shown. */
    private ProductDetailActivity detail() throws Exception {
        // Tapping this subtitle shows the tab whose fragment is ProductLCFragment.
        main.findViewById(R.id.tv_subTitle2).performClick();
        RecyclerView list = list(ProductLCFragment.class);
        Stand.until(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ProductDetailActivity detail = Stand.next(main, ProductDetailActivity.class);
        // The detail is returned only once img_qrcode has a drawable, so qrText can read it.
        Stand.until(() -> ((ImageView) detail.findViewById(R.id.img_qrcode)).getDrawable() != null);
        return detail;
    }

    private static String qrText(ProductDetailActivity detail) throws Exception {
        // The drawable must be a BitmapDrawable, or the cast throws.
        Bitmap b = ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();
        // Reads width × height ARGB pixels row by row, with a stride of one bitmap width, into the
        // layout RGBLuminanceSource expects.
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // QRCodeReader throws if no code can be found in the image.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
    }

    private static String pageUrl(ProductDetailActivity detail) throws Exception {
        String qr = qrText(detail);
        // Cuts the QR_Code suffix off the end: "…?xQR_Code" becomes "…?x".
        // aTapOpensTheDetailWithThePageUrlAsQrCode checks that the suffix is there.
        return qr.substring(0, qr.length() - "QR_Code".length());
    }

    /** The header menu, the first platform of the share sheet, and the record the stand-in keeps. */
    private static void share(Activity from, String url) throws Exception {
        // The list size before the tap, so the record at this index is the first one the share
        // adds.
        int kept = Stand.stub.kept.size();
        from.findViewById(R.id.layout_menu).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ArrayList<View> platforms = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the string. If the sheet has no
        // such view, get(0) throws.
        sheet.getWindow().getDecorView().findViewsWithText(platforms, "新浪微博", View.FIND_VIEWS_WITH_TEXT);
        platforms.get(0).performClick();
        Stand.until(() -> Stand.stub.kept.size() > kept);
        JSONObject record = Stand.stub.kept.get(kept);
        assertEquals("Common.ShareRecord", record.getString("service"));
        assertEquals(url, record.getJSONObject("request").getString("share_url"));
        // share_type is sent as the decimal string of SHARE_PRODUCT's enum code.
        assertEquals(String.valueOf(DLBShareType.SHARE_PRODUCT.getEnumCode()), record.getJSONObject("request").getString("share_type"));
    }
}
