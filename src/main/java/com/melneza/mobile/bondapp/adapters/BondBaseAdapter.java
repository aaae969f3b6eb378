/*
 * Keeps a typed row list for list-view adapters and leaves only the building of row views to
 * subclasses. Every mutator changes mItemList and then calls notifyDataSetChanged, so attached
 * views redraw after each change. getCount, getItem and isEmpty all read that same list, and
 * subclasses read it directly too.
 */
package com.melneza.mobile.bondapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BondBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;

    /**
     * Starts empty with the one-argument constructor. setItems and the two-argument constructor
     * replace it with the caller's own list object, so later changes by either side show up in
     * both.
     */
    protected List<T> mItemList = new ArrayList<T>();

    public BondBaseAdapter(Context context) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public BondBaseAdapter(Context context, List<T> itemList) {
        super();
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItemList = itemList;
    }

    @Override
    public boolean isEmpty() {
        return mItemList.isEmpty();
    }

    public void addItemsFront(List<T> itemList) {
        // Inserts the batch at index 0 and keeps its order: [c] plus [a, b] becomes [a, b, c].
        mItemList.addAll(0, itemList);
        notifyDataSetChanged();
    }

    public void addItems(List<T> itemList) {
        mItemList.addAll(itemList);
        notifyDataSetChanged();
    }

    public void setItems(List<T> itemList) {
        mItemList = itemList;
        notifyDataSetChanged();
    }

    public void clearItems() {
        mItemList.clear();
        notifyDataSetChanged();
    }

    public void deleteItem(int index) {
        // An index outside 0 to size-1 throws IndexOutOfBoundsException before any notify happens.
        mItemList.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItemList.size();
    }

    @Override
    public Object getItem(int postion) {
        return mItemList.get(postion);
    }

    @Override
    public long getItemId(int postion) {
        // The id is the position itself, so ids shift when rows are inserted or removed.
        return postion;
    }

    public List<T> getmItemList() {
        return mItemList;
    }

    @Override
    abstract public View getView(final int position, View convertView, final ViewGroup parent);

}
