package com.zendatra.v5cg.utils;

import java.util.ArrayList;

public class UnClearList<E> extends ArrayList<E> {
    private int size;

    @Override
    public boolean add(E object) {
        boolean b=true;
        // Appends only while backing size is at most the logical size; otherwise returns true
        // without storing, e.g. after clear().
        if (super.size()<=size) {
            size++;
           b=super.add(object);
        }
        return b;
    }

    @Override
    public void clear() {
        size=0;
    }

    @Override
    public int size() {
        return size;
    }
    public int superSize(){
        return super.size();
    }

    public void realClear(){
       super.clear();
    }

    @Override
    public E remove(int index) {
        size--;
        return super.remove(index);
    }
}
