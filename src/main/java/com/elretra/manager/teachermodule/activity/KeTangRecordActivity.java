/*
 * Reuses the lesson list of KetangFenxiActivity with its own title. A tapped lesson opens its
 * recorded details here instead of the question statistics.
 */
package com.elretra.manager.teachermodule.activity;

import android.content.Intent;

import com.elretra.manager.teachermodule.response.KeTangListModel;

/** The teacher's recorded lessons (课堂记录); a lesson opens its details. */
public class KeTangRecordActivity extends KetangFenxiActivity {

    @Override
    protected String getTitleText() {
        return "课堂记录";
    }

    @Override
    protected void openLesson(KeTangListModel.ListEntity lesson) {
        // KetangDetailActivity reads "entity" back with getSerializableExtra and puts "title" in
        // its fragment.
        Intent intent = new Intent(this, KetangDetailActivity.class);
        intent.putExtra("entity", lesson);
        intent.putExtra("title", lesson.getTitle());
        startActivity(intent);
    }
}
