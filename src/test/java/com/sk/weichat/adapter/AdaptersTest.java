/*
 * Checks several list and pager adapters inside a bare Robolectric activity, using fixed data.
 * Each test builds an adapter and attaches it to a ListView, RecyclerView or ViewPager through
 * show or recycler, so that rows are really laid out. It then checks the row views, what clicks
 * start or report, and the adapter's own queries. openScreen builds a new activity before every
 * test, so intents started in one test are never seen by the next.
 */
package com.sk.weichat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sk.weichat.PayServerTestBase;
import com.sk.weichat.R;
import com.sk.weichat.adapter.holder.ItemViewHolder;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.map.MapHelper;
import com.sk.weichat.sortlist.SortItem;
import com.sk.weichat.ui.message.multi.RoomInfoActivity;
import com.sk.weichat.ui.other.BasicInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdaptersTest extends PayServerTestBase {
    private Activity activity;

    @Before
    public void openScreen() {
        // setup() moves the activity through create, start and resume, so views later given to
        // setContentView are attached and can be measured.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Makes the view the whole content of the activity and waits once, so rows exist before the
     * caller reads them. It returns the same view with its own type, so callers can write show(new
     * ListView(activity)) and keep the ListView.
     */
    private <T extends View> T show(T view) throws InterruptedException {
        activity.setContentView(view);
        waitFor(() -> true);
        return view;
    }

    /**
     * Reads which resource the ImageView's drawable was built from, through its Robolectric
     * shadow. The id must name an ImageView, because the cast would fail on any other view.
     */
    private static int drawableOf(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * A RecyclerView lays out no children until it has a layout manager, so one is set before the
     * adapter.
     */
    private RecyclerView recycler(RecyclerView.Adapter<?> adapter) throws InterruptedException {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        return show(list);
    }

    @Test
    public void friendSortAdapter() throws Exception {
        // The four rows are chosen to reach each avatar branch. Row 0 expects the notice drawable,
        // row 2 the device icon, and row 3 the avatar_imgS view. Only row 1's Friend passes true
        // as its last argument, which matches the single checked box expected below.
        List<SortItem<Friend>> friends = Arrays.asList(
                new SortItem<>("A", new Friend("10000", "系统消息", null, 0, 0, false)),
                new SortItem<>("A", new Friend("100300", "Alice", "小A", 0, 0, true)),
                new SortItem<>("B", new Friend("android", "我的安卓", "", 0, 1, false)),
                new SortItem<>("B", new Friend("500", "同学群", "", 1, 0, false)));
        FriendSortAdapter adapter = new FriendSortAdapter(activity, friends);
        adapter.enableCheckBox();
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        show(list);

        // A category title shows only on the first row of each letter: A starts at row 0 and B at
        // row 2.
        boolean[] headers = {true, false, true, false};
        for (int i = 0; i < headers.length; i++) {
            assertEquals(headers[i], list.getChildAt(i).findViewById(R.id.catagory_title).getVisibility() == View.VISIBLE);
            assertEquals(i == 1, ((CheckBox) list.getChildAt(i).findViewById(R.id.cb_instant)).isChecked());
        }
        // Row 1's friend has the name Alice and the remark 小A, and the remark is what gets shown.
        assertEquals("小A", ((TextView) list.getChildAt(1).findViewById(R.id.nick_name_tv)).getText().toString());
        assertEquals(R.drawable.im_notice, drawableOf(list.getChildAt(0), R.id.avatar_img));
        assertEquals(R.mipmap.my_android_icon, drawableOf(list.getChildAt(2), R.id.avatar_img_divices));
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.avatar_imgS).getVisibility());
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.avatar_img).getVisibility());
        // Row 1's avatar is loaded later, so the test waits until the row no longer shows the
        // default avatar_normal drawable.
        waitFor(() -> drawableOf(list.getChildAt(1), R.id.avatar_img) != R.drawable.avatar_normal);

        // Tapping the system-message avatar must start no screen.
        list.getChildAt(0).findViewById(R.id.avatar_img).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        View avatar = list.getChildAt(1).findViewById(R.id.avatar_img);
        // Two taps in quick succession start only one BasicInfoActivity, so the second poll for a
        // started activity finds nothing.
        avatar.performClick();
        avatar.performClick();
        assertEquals(BasicInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        list.getChildAt(3).findViewById(R.id.avatar_imgS).performClick();
        // The group row's avatar passes the group's id, 500, under the userId extra.
        assertEquals("500", shadowOf(activity).getNextStartedActivity().getStringExtra("userId"));

        // getPositionForSection gives the first row with that letter (B starts at row 2), and -1
        // for a letter no row has.
        assertEquals(2, adapter.getPositionForSection('B'));
        assertEquals('A', adapter.getSectionForPosition(1));
        assertEquals(-1, adapter.getPositionForSection('Z'));
        // the device row, recycled for a friend, hides its device icon
        View recycled = adapter.getView(1, list.getChildAt(2), list);
        assertEquals(View.GONE, recycled.findViewById(R.id.avatar_img_divices).getVisibility());
    }

    @Test
    public void nearPositionAdapter() throws Exception {
        NearPositionAdapter adapter = new NearPositionAdapter(activity);
        List<MapHelper.MapPoi> places = new ArrayList<>(Arrays.asList(new MapHelper.MapPoi("天安门", "东长安街"),
                new MapHelper.MapPoi("故宫", "景山前街"), new MapHelper.MapPoi("景山公园", "景山西街")));
        adapter.setPositions(places);
        List<String> picked = new ArrayList<>();
        // The listener gets the position and the place, so a click on the third row records
        // "2景山公园".
        adapter.setItemClickListener((pos, poi) -> picked.add(pos + poi.getName()));
        RecyclerView list = recycler(adapter);
        // The detail text view shows the address (东长安街), not the place name.
        assertEquals("东长安街", ((TextView) list.getChildAt(0).findViewById(R.id.map_dateils_tv)).getText().toString());
        // Clicking row 2 must leave only its own check box checked. The wait lets the rows be
        // bound again before they are read.
        list.getChildAt(2).performClick();
        waitFor(() -> true);
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 2, ((CheckBox) list.getChildAt(i).findViewById(R.id.cb_position)).isChecked());
        }
        assertEquals(Arrays.asList("2景山公园"), picked);
        // the same list handed in again is shown, not emptied
        adapter.setPositions(places);
        assertEquals(3, adapter.getItemCount());
    }

    /**
     * A minimal subclass whose row is a LinearLayout holding one CheckBox with the id cb_select,
     * which is the id the selection-mode check looks for. bindItem does nothing because the test
     * only looks at the row structure, footers and clicks.
     */
    private static class TextAdapter extends PagedRecyclerAdapter<String, ItemViewHolder<String>> {
        TextAdapter(Activity activity, List<String> data) {
            super(activity, data);
        }

        @Override
        public View createItemView(LayoutInflater inflater, ViewGroup root, int viewType) {
            LinearLayout row = new LinearLayout(root.getContext());
            CheckBox checkBox = new CheckBox(root.getContext());
            checkBox.setId(R.id.cb_select);
            row.addView(checkBox);
            return row;
        }

        @Override
        public ItemViewHolder<String> newViewHolder(View v, int viewType) {
            return new ItemViewHolder<>(v);
        }

        @Override
        public void bindItem(ItemViewHolder<String> holder, String data) {
        }
    }

    @Test
    public void pagedRecyclerAdapter() throws Exception {
        // The adapter is given this list itself: later calls to data.addAll and data.add show up
        // as rows after notifyDataSetChanged.
        List<String> data = new ArrayList<>();
        TextAdapter adapter = new TextAdapter(activity, data);
        List<Integer> clicked = new ArrayList<>();
        adapter.setItemClickListener(holder -> clicked.add(holder.getLayoutPosition()));
        RecyclerView list = recycler(adapter);
        // With no items and no empty view set, the adapter shows one TextView row that reads 暂无数据.
        assertEquals("暂无数据", ((TextView) list.getChildAt(0)).getText().toString());

        View empty = new View(activity);
        // Once an empty view is set, an empty list lays out no rows, and that view is made visible
        // instead.
        adapter.setEmptyView(empty);
        adapter.notifyDataSetChanged();
        waitFor(() -> list.getChildCount() == 0);
        assertEquals(View.VISIBLE, empty.getVisibility());

        data.addAll(Arrays.asList("a", "b"));
        // With two items and setPagination(2, 3), the list shows both items plus a footer reading
        // 加载中…. After a third item is added, the footer at row 3 reads 已经到底了.
        adapter.setPagination(2, 3);
        adapter.notifyDataSetChanged();
        waitFor(() -> list.getChildCount() == 3);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("加载中…", ((TextView) list.getChildAt(2)).getText().toString());
        data.add("c");
        adapter.notifyDataSetChanged();
        waitFor(() -> "已经到底了".equals(((TextView) list.getChildAt(3)).getText().toString()));

        // Check boxes stay hidden until selection mode is switched on.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.cb_select).getVisibility());
        adapter.setSelectionMode(PagedRecyclerAdapter.STATE_ENABLED);
        waitFor(() -> list.getChildAt(0).findViewById(R.id.cb_select).getVisibility() == View.VISIBLE);
        list.getChildAt(1).performClick();
        // The click listener receives the holder, and its layout position for the second row is 1.
        assertEquals(Arrays.asList(1), clicked);
    }

    @Test
    public void baseListAdapterChangesTheCallersList() throws Exception {
        List<String> items = new ArrayList<>(Arrays.asList("a", "b"));
        BaseListAdapter<String> adapter = new BaseListAdapter<String>(activity, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = new TextView(parent.getContext());
                view.setText(getItem(position).toString());
                return view;
            }
        };
        ListView list = show(new ListView(activity));
        list.setAdapter(adapter);
        // The list goes from [a, b] to [a, b, c], and removing index 0 leaves [b, c]; the caller's
        // list must show the same result.
        adapter.addItem("c");
        adapter.removeItem(0);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("b", "c"), items);
        assertEquals("c", ((TextView) list.getChildAt(1)).getText().toString());
        adapter.clear();
        // clear() also empties the list the caller passed in.
        assertTrue(items.isEmpty());
    }

    @Test
    public void lazyPagerAdapterReusesPagesHandedBack() throws Exception {
        List<View> created = new ArrayList<>();
        // createPage records a page only when no convertPage is handed in, so created counts the
        // pages actually built.
        LazyPagerAdapter adapter = new LazyPagerAdapter() {
            @Override
            public int getPageCount() {
                return 6;
            }

            @Override
            public View createPage(View convertPage, int position) {
                View page = convertPage != null ? convertPage : new TextView(activity);
                if (convertPage == null) {
                    created.add(page);
                }
                return page;
            }
        };
        ViewPager pager = show(new ViewPager(activity));
        pager.setAdapter(adapter);
        // ViewPager keeps one page on each side of the current page by default. Paging through six
        // pages while building only three therefore means pages that scrolled away were passed
        // back as convertPage.
        for (int i = 0; i < 6; i++) {
            pager.setCurrentItem(i, false);
            waitFor(() -> true);
        }
        assertEquals(3, created.size());
        assertNotEquals(0, pager.getChildCount());
    }
}
