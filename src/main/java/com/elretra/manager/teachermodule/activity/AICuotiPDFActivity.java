package com.elretra.manager.teachermodule.activity;

/** A PDF of the AI wrong-question book (extra url), shown in the teacher web view. */
public class AICuotiPDFActivity extends WebViewActivity {
}
