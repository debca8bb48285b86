/*
 * Bus event with no fields: its arrival alone signals a finished payment.
 */
package com.sk.weichat.bean.event;

public class EventPaySuccess {
}
