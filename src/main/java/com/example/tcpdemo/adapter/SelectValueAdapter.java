/*
 * Lists strings with the same row layout as CmdListAdapter. ArrayAdapter places each value's
 * toString() in tvItem.
 */
package com.example.tcpdemo.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.example.udp_tcp_demo.R;

import java.util.List;

/**
 * 参数值选择弹窗的列表
 */
public class SelectValueAdapter extends ArrayAdapter<String> {

    public SelectValueAdapter(Context context, List<String> values) {
        super(context, R.layout.item_list_text, R.id.tvItem, values);
    }
}
