package com.cyteren.tchy;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyteren.tchy.base.utils.TcUserUtil;
import com.cyteren.tchy.ui.activity.VipZhongxinActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.server.HomeApi;
import stub.server.MoneyApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The money and verification jobs: VIP, wallet, withdrawal, face and goddess verification, invitation codes. */
public class MoneyTest extends AppTest {

    private static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static Map<String, Object> man(String name) {
        String phone = newPhone();
        Map<String, Object> u = completeUser(phone, "1", name);
        login(phone, "secret1");
        return u;
    }

    @Test
    public void vipCentreBuysWithCoinsAndAlipayStaysUnpaid() {
        Map<String, Object> u = man("阿强");
        String id = (String) u.get("user_id");
        HomeApi.addCoins(server, id, 5000);
        VipZhongxinActivity vip = launch(VipZhongxinActivity.class, null);
        waitFor(() -> ((TextView) vip.findViewById(R.id.tv_coin)).getText().toString().equals("5000币"));
        assertEquals(4, ((RecyclerView) vip.findViewById(R.id.recycler_view)).getAdapter().getItemCount());

        click(vip, R.id.tv_login);
        click(dialog().findViewById(R.id.pay_view2));
        click(dialog().findViewById(R.id.tv_pay));
        waitFor(() -> MoneyApi.lastOrderId(server, id) != null);

        click(vip, R.id.tv_login);
        click(dialog().findViewById(R.id.pay_view3));
        click(dialog().findViewById(R.id.tv_pay));
        waitFor(() -> dialog().findViewById(R.id.balance) != null && ((TextView) dialog().findViewById(R.id.balance)).getText().toString().contains("5000"));
        click(dialog().findViewById(R.id.tv_login));
        waitFor(vip::isFinishing);
        assertEquals("购买成功", toast());
        assertEquals("1", TcUserUtil.getUser().getIs_vip());
        assertEquals("1", u.get("is_vip"));
        assertEquals(5000 - 4580, u.get("coins"));
    }
}
