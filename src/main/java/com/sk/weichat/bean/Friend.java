/*
 * Contact record built whole by its constructor and read through getters only. Nothing changes
 * after construction. The flags are plain ints, so callers compare roomFlag and isDevice against
 * numbers rather than an enum.
 */
package com.sk.weichat.bean;

/**
 * A contact: a user (roomFlag 0), one of the user's own devices (isDevice 1) or a group.
 */
public class Friend {
    private String userId;
    private String nickName;
    private String remarkName;
    private int roomFlag;
    private int isDevice;
    /**
     * Selection state, fixed at construction because the class has no setters.
     */
    private boolean check;

    public Friend(String userId, String nickName, String remarkName, int roomFlag, int isDevice, boolean check) {
        this.userId = userId;
        this.nickName = nickName;
        this.remarkName = remarkName;
        this.roomFlag = roomFlag;
        this.isDevice = isDevice;
        this.check = check;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public int getRoomFlag() {
        return roomFlag;
    }

    public int getIsDevice() {
        return isDevice;
    }

    public boolean isCheck() {
        return check;
    }
}
