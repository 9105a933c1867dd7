/*
 * Shows each saved command's name in a list row. setCmds replaces the backing list and tells the
 * view to redraw.
 */
package com.example.tcpdemo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.tcpdemo.CommandInfoCache;
import com.example.udp_tcp_demo.R;

import java.util.ArrayList;

/**
 * 指令列表，每行显示指令名称
 */
public class CmdListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference and must not be null, because getCount calls size() on it. Outside changes
     * to this list only appear after notifyDataSetChanged.
     */
    private ArrayList<CommandInfoCache> cmds;

    public CmdListAdapter(Context context, ArrayList<CommandInfoCache> cmds) {
        this.context = context;
        this.cmds = cmds;
    }

    public void setCmds(ArrayList<CommandInfoCache> cmds) {
        this.cmds = cmds;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cmds.size();
    }

    @Override
    public Object getItem(int position) {
        return cmds.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position, not the command's database id; for the row, use the id of
        // getItem(position).
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row view when one is passed in and inflates only when none is
        // available.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_text, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvItem)).setText(cmds.get(position).getName());
        return convertView;
    }
}
