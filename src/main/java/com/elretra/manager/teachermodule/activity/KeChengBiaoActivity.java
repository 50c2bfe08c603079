package com.elretra.manager.teachermodule.activity;

/** The timetable (extra url, the timetable page), shown in the teacher web view. */
public class KeChengBiaoActivity extends WebViewActivity {
}
