/*
 * Shows a web page inside a fragment. The "URL" argument is loaded once the host activity exists,
 * and the activity title is set from "TITULO" on every resume, so both arguments must be in place
 * before the fragment is attached.
 */
package net.calsara.android.comicreleases.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import net.calsara.android.comicreleases.R;

/**
 * Muestra la página web de un cómic. Espera los argumentos "URL" y "TITULO".
 */
public class WebFragment extends Fragment {

	public WebFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_web, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The WebView is found through the activity, not the inflated view, so this relies on the
		// fragment's layout already being in the activity's hierarchy.
		WebView webView = (WebView) getActivity().findViewById(R.id.web_pagina);
		webView.loadUrl(getArguments().getString("URL"));
	}

	@Override
	public void onResume() {
		super.onResume();
		this.getActivity().setTitle(getArguments().getString("TITULO"));
	}
}
