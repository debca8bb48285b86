/*
 * Runs the saved bank card list BankListActivity against the pay server set up by
 * PayServerTestBase. Cards are added or deleted on the server, the list is refreshed with pull,
 * and the test then checks the rows, the deletion path and the card returned to the caller.
 * rowText and background read one row's views. The last test calls the card-number masking helper
 * of BankCardAdapter directly.
 */
package com.sk.weichat.ui.me.redpacket.minpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sk.weichat.PayServerTestBase;
import com.sk.weichat.R;
import com.sk.weichat.adapter.BankCardAdapter;
import com.sk.weichat.bean.minpay.BankCardInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class BankListActivityTest extends PayServerTestBase {

    private static String rowText(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static int background(RecyclerView list, int row) {
        return shadowOf(list.getChildAt(row).findViewById(R.id.bank_view).getBackground()).getCreatedFromResId();
    }

    /**
     * setRefreshing(true) alone does not call the refresh listener, so the private mListener field
     * is read through reflection and called the way a pull gesture would call it. The wait ends
     * when the activity has switched the spinner off.
     */
    private static void pull(BankListActivity activity) throws InterruptedException {
        SwipeRefreshLayout refresh = activity.findViewById(R.id.bank_refresh);
        refresh.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void listsRefreshesDeletesAndReturnsCards() throws Exception {
        BankListActivity activity = Robolectric.buildActivity(BankListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_banks);
        // The first load shows a loading dialog; when it closes, an empty account shows a single
        // tip row.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && list.getChildCount() == 1);
        assertEquals("还没有保存的银行卡", rowText(list, 0, R.id.tv_tip));

        for (String no : new String[]{"6222020200112233", "6217000011112222", "6228480012345678"}) {
            // The record the server returns is edited in place, so the listing reports the bank
            // code ICBC and the name 工商银行 for every card.
            server.saveCard(no, "张三").fluentPut("bankNo", "ICBC").put("bankName", "工商银行");
        }
        pull(activity);
        waitFor(() -> list.getChildCount() == 3);
        // A 16-digit number keeps its first 3 and last 4 digits, with 9 stars in between.
        assertEquals("622*********2233", rowText(list, 0, R.id.txt_bank_no));
        assertEquals("张三", rowText(list, 0, R.id.txt_owner));
        assertEquals("工商银行", rowText(list, 0, R.id.txt_bank_name));
        // The rows' backgrounds are expected to be bank_item_3, bank_item_1 and bank_item_2, not
        // one shared drawable.
        assertEquals(R.drawable.bank_item_3, background(list, 0));
        assertEquals(R.drawable.bank_item_1, background(list, 1));
        assertEquals(R.drawable.bank_item_2, background(list, 2));

        // Delete asks for confirmation first; only the positive button removes the card, after
        // which the old second card moves up to row 0.
        list.getChildAt(0).findViewById(R.id.img_bank_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("621*********2222", rowText(list, 0, R.id.txt_bank_no));

        // Tapping a row finishes the screen with RESULT_OK and puts the card under EXTRA_DATA.
        // After the deletion, row 1 is the third saved card.
        list.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        BankCardInfo chosen = (BankCardInfo) shadowOf(activity).getResultIntent().getSerializableExtra(BankListActivity.EXTRA_DATA);
        assertEquals("6228480012345678", chosen.getBankCardNo());
    }

    @Test
    public void deleteOfACardGoneFromTheServerKeepsTheRow() throws Exception {
        String id = server.saveCard("6222020200112233", "张三").getString("id");
        BankListActivity activity = Robolectric.buildActivity(BankListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_banks);
        waitFor(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.txt_bank_no) != null);
        // The card is deleted through the server's HTTP endpoint, without the activity knowing, so
        // the in-app delete then targets a card the server no longer has.
        new java.net.URL(session.getConfig().apiUrl + "BankPayController/bankcardinfo/delete?id=" + id
                + "&access_token=" + session.getSelfStatus().accessToken).openStream().close();
        list.getChildAt(0).findViewById(R.id.img_bank_del).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server's 银行卡不存在 reply becomes a toast; the row stays, and the screen does not close.
        waitFor(() -> "银行卡不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("622*********2233", rowText(list, 0, R.id.txt_bank_no));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void masksTheMiddleOfACardNumber() {
        // Each pair is an input and its expected mask; a 6-digit number keeps 2 digits at each
        // end, and the 2-character and empty inputs come back unchanged.
        String[][] cases = {{"6222020200112233", "622*********2233"},
                {"123456", "12**56"}, {"12", "12"}, {"", ""}};
        for (String[] c : cases) {
            assertEquals(c[1], BankCardAdapter.BankCardViewHolder.maskCardNo(c[0]));
        }
    }
}
