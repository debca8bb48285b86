package com.sk.weichat.sortlist;

/**
 * A bean with the title it is sorted and grouped by.
 */
public class SortItem<T> {
    private String title;
    private T bean;

    public SortItem(String title, T bean) {
        this.title = title;
        this.bean = bean;
    }

    public String getTitle() {
        return title;
    }

    public T getBean() {
        return bean;
    }
}
