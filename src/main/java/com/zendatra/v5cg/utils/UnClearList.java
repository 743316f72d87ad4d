package com.zendatra.v5cg.utils;

import java.util.ArrayList;

public class UnClearList<E> extends ArrayList<E> {
    private int size;

    @Override
    public boolean add(E object) {
        boolean b=true;
        // Appends while backing size is at most the logical size; otherwise, e.g. after clear(),
        // the element takes the slot at the logical size.
        if (super.size()<=size) {
            size++;
           b=super.add(object);
        } else {
            super.set(size++, object);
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
