/*
 * Messages tab whose system-messages row opens MessageActivity. It also reports page start and end
 * to Baidu Mobile Statistics on resume and pause, so time spent on this tab is measured per visit.
 */
package com.zendatra.v5cg.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobstat.StatService;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.activity.MessageActivity;

/**
 * Messages tab. Its system-messages row opens MessageActivity.
 */
public class MessageFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        view.findViewById(R.id.fragment_message_relative_sys).setOnClickListener(this);
        return view;
    }

    /**
     * Only the system-messages row is registered with this listener, so any click opens
     * MessageActivity without checking which view was hit.
     */
    @Override
    public void onClick(View v) {
        startActivity(new Intent(getActivity(), MessageActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart and onPageEnd use the same page name so the statistics library can pair
        // them; changing one string without the other breaks the pairing.
        StatService.onPageStart(getActivity(), "page-消息");
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "page-消息");
    }
}
