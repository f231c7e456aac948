/*
 * Shows the HTML passed in the "detail" argument inside a WebView. onCreateView calls initView
 * before initData, even though initView is declared below it, because initData loads into mWeb.
 */
package com.example.goldenshield.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.example.goldenshield.R;
import com.example.goldenshield.utils.WebViewUtils;

public class AppointDetailFragment extends Fragment {
    private View view;
    private WebView mWeb;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_appoint_detail, container, false);
        initView();
        initData();
        return view;
    }
    private void initData(){
        // The creator must supply an arguments Bundle holding "detail". The text passes through
        // WebViewUtils.setWebView and is loaded as UTF-8 HTML.
        String detail = getArguments().getString("detail");
        mWeb.loadData(WebViewUtils.setWebView(detail),"text/html; charset=UTF-8",null);
    }

    private void initView() {
        mWeb = (WebView) view.findViewById(R.id.wv_appoint_detail);
    }
}
