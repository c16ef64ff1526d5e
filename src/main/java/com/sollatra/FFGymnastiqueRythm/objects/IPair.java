/*
 * Holds two untyped values set through the constructor or the setters, so callers must cast what
 * they read back. The no-argument constructor leaves both values null.
 */
package com.sollatra.FFGymnastiqueRythm.objects;

public class IPair {
    private Object firstItem;
    private Object secondItem;

    public IPair(Object firstItem, Object secondItem) {
        this.firstItem = firstItem;
        this.secondItem = secondItem;
    }

    public IPair() {
    }

    public Object getFirstItem() {
        return firstItem;
    }

    public void setFirstItem(Object firstItem) {
        this.firstItem = firstItem;
    }

    public Object getSecondItem() {
        return secondItem;
    }

    public void setSecondItem(Object secondItem) {
        this.secondItem = secondItem;
    }
}
