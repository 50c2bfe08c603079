package com.elretra.manager.teachermodule.activity;

/** A quiz page (extra URL), shown in the teacher web view. */
public class CeYanActivity extends WebViewActivity {

    @Override
    protected void afterExtras() {
        // Copies the extra URL into the key url. When URL is missing, url holds null.
        getIntent().putExtra("url", getIntent().getStringExtra("URL"));
    }
}
