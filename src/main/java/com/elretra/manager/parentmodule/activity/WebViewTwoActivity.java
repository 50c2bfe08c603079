package com.elretra.manager.parentmodule.activity;

/** The web page of a third party's entry (function 27). */
public class WebViewTwoActivity extends WebViewNormalActivity {
}
