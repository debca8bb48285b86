/*
 * Lists friends, devices and group chats grouped under the first letter of their title, and acts
 * as a SectionIndexer so an index bar can jump to a letter. Each SortItem in sortedFriends
 * supplies a title for grouping and a Friend bean to draw. getView shows the group header only on
 * the first row of each letter, picks an avatar by kind of entry, prefers the remark name over the
 * nickname, and styles a selection checkbox. Tapping the avatar opens user or group details, and
 * tapping the group head view opens group details.
 */
package com.sk.weichat.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.sk.weichat.R;
import com.sk.weichat.bean.Friend;
import com.sk.weichat.helper.AvatarHelper;
import com.sk.weichat.sortlist.SortItem;
import com.sk.weichat.ui.base.LoginSession;
import com.sk.weichat.ui.message.multi.RoomInfoActivity;
import com.sk.weichat.ui.other.BasicInfoActivity;
import com.sk.weichat.util.ClickUtil;
import com.sk.weichat.util.ThemeHelper;
import com.sk.weichat.util.ViewHolderUtil;
import com.sk.weichat.view.HeadView;

import java.util.List;

/**
 * 按首字母分组的好友列表 Adapter
 */
public class FriendSortAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * Every title needs to be non-empty, because the section lookups read its first character.
     */
    private List<SortItem<Friend>> sortedFriends;
    private Context context;
    private boolean showCheckBox;

    public FriendSortAdapter(Context context, List<SortItem<Friend>> sortedList) {
        this.context = context;
        this.sortedFriends = sortedList;
    }

    public void setSortedFriends(List<SortItem<Friend>> sortedFriends) {
        this.sortedFriends = sortedFriends;
        notifyDataSetChanged();
    }

    /**
     * Only sets the flag; rows already on screen pick it up the next time getView runs for them.
     */
    public void enableCheckBox() {
        this.showCheckBox = true;
    }

    @Override
    public int getCount() {
        return this.sortedFriends.size();
    }

    /**
     * Returns the position itself, not the SortItem.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_sort_friend,
                    parent, false);
        }
        TextView tvTitle = ViewHolderUtil.get(convertView, R.id.catagory_title);
        View vFriendBg = ViewHolderUtil.get(convertView, R.id.v_friend_bg);
        ImageView ivDeviceView = ViewHolderUtil.get(convertView, R.id.avatar_img_divices);
        ImageView ivAvatar = ViewHolderUtil.get(convertView, R.id.avatar_img);
        HeadView headView = ViewHolderUtil.get(convertView, R.id.avatar_imgS);
        TextView tvNickName = ViewHolderUtil.get(convertView, R.id.nick_name_tv);
        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);
        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        int firstPosition = getPositionForSection(section);
        // Example: titles A, A, B give sections 65, 65, 66; for position 1,
        // getPositionForSection(65) returns 0, so the header is hidden and the row background is
        // shown instead.
        if (position == firstPosition) {
            tvTitle.setVisibility(View.VISIBLE);
            vFriendBg.setVisibility(View.GONE);
            tvTitle.setText(sortedFriends.get(position).getTitle());
        } else {
            tvTitle.setVisibility(View.GONE);
            vFriendBg.setVisibility(View.VISIBLE);
        }
        Friend friend = sortedFriends.get(position).getBean();
        ivDeviceView.setVisibility(View.GONE);
        // roomFlag 0 marks a single user or device, drawn in the ImageView; any other value is a
        // group, drawn in the HeadView together with the logged-in user's id.
        if (friend.getRoomFlag() == 0) {
            ivAvatar.setVisibility(View.VISIBLE);
            headView.setVisibility(View.GONE);
            // The ids "10000" and "10001" get fixed icons instead of a loaded avatar, and
            // openFriendDetail ignores clicks on them.
            if (friend.getUserId().equals("10000")) {
                ivAvatar.setImageResource(R.drawable.im_notice);
            } else if (friend.getUserId().equals("10001")) {
                ivAvatar.setImageResource(R.drawable.im_new_friends);
            } else {
                // 当为设备图标时
                if (friend.getIsDevice() == 1) {
                    ivAvatar.setVisibility(View.GONE);
                    ivDeviceView.setVisibility(View.VISIBLE);
                    if ("android".equals(friend.getUserId())) {
                        ivDeviceView.setImageResource(R.mipmap.my_android_icon);
                    } else if ("ios".equals(friend.getUserId())) {
                        ivDeviceView.setImageResource(R.mipmap.my_iphone_icon);
                    } else if ("mac".equals(friend.getUserId())) {
                        ivDeviceView.setImageResource(R.mipmap.my_mac_computer_icon);
                    } else if ("web".equals(friend.getUserId())) {
                        ivDeviceView.setImageResource(R.mipmap.my_web_icon);
                    } else if ("pc".equals(friend.getUserId())) {
                        ivDeviceView.setImageResource(R.mipmap.my_windows_icon);
                    }
                } else {
                    ivAvatar.setVisibility(View.VISIBLE);
                    AvatarHelper.getInstance().display(friend.getUserId(), ivAvatar, true);
                }
            }
        } else {
            ivAvatar.setVisibility(View.GONE);
            headView.setVisibility(View.VISIBLE);
            AvatarHelper.getInstance().display(LoginSession.getLoginUser(context).getUserId(), friend, headView);
        }
        if (!TextUtils.isEmpty(friend.getRemarkName())) {
            tvNickName.setText(friend.getRemarkName());
        } else {
            tvNickName.setText(friend.getNickName());
        }
        ivAvatar.setOnClickListener(v -> openFriendDetail(friend, v));
        headView.setOnClickListener(v -> openRoomInfo(friend, v));

        CheckBox checkBox = ViewHolderUtil.get(convertView, R.id.cb_instant);
        checkBox.setVisibility(showCheckBox ? View.VISIBLE : View.GONE);
        // A checked friend gets the selected drawable tinted with the theme's colour list; an
        // unchecked one gets the plain drawable, so the box reflects Friend.isCheck on every bind.
        if (friend.isCheck()) {
            checkBox.setChecked(true);

            Drawable wrappedDrawable = DrawableCompat.wrap(context.getResources().getDrawable(R.drawable.sel_check_wx2));
            DrawableCompat.setTintList(wrappedDrawable, ThemeHelper.getInstance(context).getTintList());
            checkBox.setButtonDrawable(wrappedDrawable);
        } else {
            checkBox.setChecked(false);
            checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.sel_nor_wx2));
        }
        return convertView;
    }

    private void openFriendDetail(Friend friend, View clickView) {
        // ClickUtil decides whether this click counts; rejected clicks are dropped before any of
        // the checks below.
        if (!ClickUtil.isValidClick(clickView)) {
            return;
        }
        if (friend.getRoomFlag() == 0) {
            // 系统消息、新朋友消息不能点击
            boolean systemMessage = friend.getUserId().equals("10000");
            boolean addNewFriend = friend.getUserId().equals("10001");
            // 当为设备图标时，不可点击
            boolean deviceType = (friend.getIsDevice() == 1);
            if (systemMessage || addNewFriend || deviceType) {
                return;
            }
            Intent intent = new Intent(context, BasicInfoActivity.class);
            intent.putExtra("userId", friend.getUserId());
            context.startActivity(intent);
        } else {
            // 群聊
            Intent intent = new Intent(context, RoomInfoActivity.class);
            intent.putExtra("userId", friend.getUserId());
            context.startActivity(intent);
        }
    }

    private void openRoomInfo(Friend friend, View clickView) {
        // Opens group details for any entry, whatever its roomFlag; the HeadView this is attached
        // to is shown only for groups.
        Intent intent = new Intent(context, RoomInfoActivity.class);
        intent.putExtra("userId", friend.getUserId());
        context.startActivity(intent);
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans from the top and returns the first row whose upper-cased title starts with the
        // section character, or -1 if none does; getView calls this once per row, so each call
        // walks the list.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = sortedFriends.get(i).getTitle();
            // 返回ASCII
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // 当输入#时，返回ASCII 35
        return sortedFriends.get(position).getTitle().charAt(0);
    }

    @Override
    public Object[] getSections() {
        // Returns null, so no array of section labels is offered; only the two lookup methods
        // above carry the sectioning.
        return null;
    }
}
