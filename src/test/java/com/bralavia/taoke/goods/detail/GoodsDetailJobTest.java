package com.bralavia.taoke.goods.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.miretor.stl.util.EncodeUtil;
import com.bralavia.taoke.R;
import com.bralavia.taoke.TaokeTestSupport;
import com.bralavia.taoke.base.OpenTaoBaoUrlActivity;
import com.bralavia.taoke.base.PriceFormatter;
import com.bralavia.taoke.base.login.LoginManager;
import com.bralavia.taoke.goods.detail.item.DetailItem;
import com.bralavia.taoke.goods.detail.item.TitleItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubs.server.StubServer;

/** Goods detail from a goods row's route; share token; buy through Taobao sign-in to the trade page. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailJobTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = TaokeTestSupport.start();
    }

    @After
    public void tearDown() {
        LoginManager.getInstance().logout(null, false);
        AlibcLogin.getInstance().giveAccount(null);
        TaokeTestSupport.stop(server);
    }

    @Test
    public void detailSharesTokenAndBuysAfterTaobaoSignIn() throws InterruptedException {
        // sharing before any detail is loaded gives an empty text share instead of failing
        assertNull(new GoodsDetailViewModel().createShareModel().builder.getText());

        PriceFormatter.openGoodsDetail(1001, EncodeUtil.encode("双肩书包"), "tk1001");
        GoodsDetailActivity detail = TaokeTestSupport.startedActivity(GoodsDetailActivity.class);
        RecyclerView rows = detail.findViewById(R.id.list_detail);
        // banner, goods info, coupon/shop, picture header, two pictures
        TaokeTestSupport.waitFor("detail rows", () -> rows.getAdapter().getItemCount() == 6);
        List<DetailItem> first = detail.getViewModel().getDetailItems().getValue();
        assertEquals(1, ((TitleItem) first.get(0)).getImages().size());

        // a retry after the detail is shown replaces the rows
        detail.getViewModel().loadData();
        TaokeTestSupport.waitFor("second answer", () -> detail.getViewModel().getDetailItems().getValue() != first);
        assertEquals(6, rows.getAdapter().getItemCount());

        String share = detail.getViewModel().createShareModel().builder.getText();
        assertTrue(share, share.contains(detail.getViewModel().getGoodsDetailInfo().taoToken));

        View buy = detail.findViewById(R.id.bottom_buy);
        buy.performClick();
        // not signed in to Taobao: nothing opens
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        Session account = new Session();
        account.nick = "tester";
        account.openId = "open-1";
        AlibcLogin.getInstance().giveAccount(account);
        Thread.sleep(1100); // the buy button ignores a second tap within a second
        buy.performClick();
        OpenTaoBaoUrlActivity trade = TaokeTestSupport.startedActivity(OpenTaoBaoUrlActivity.class);
        WebView web = trade.findViewById(R.id.web_view);
        String opened = shadowOf(web).getLastLoadedUrl();
        assertTrue(opened, opened.endsWith("/h5/shop/coupon/1001"));
    }
}
