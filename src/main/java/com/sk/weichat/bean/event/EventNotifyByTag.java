/*
 * Bus event whose string tag says which update happened, such as a finished withdrawal.
 */
package com.sk.weichat.bean.event;

public class EventNotifyByTag {
    public String tag;

    public EventNotifyByTag(String tag) {
        this.tag = tag;
    }
}
