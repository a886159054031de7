/*
 * Builds one HTML string from the sections of HelperDataUtil and shows it in a single TextView
 * through Html.fromHtml. Each section becomes a level-four heading followed by its questions in
 * bold with their answers. The toolbar's back arrow finishes the screen.
 */
package com.sylelix.module.account.ui;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.sylelix.account.export.HelperDataUtil;
import com.sylelix.account.export.bean.HelperData;
import com.sylelix.lib.base.BaseActivity;
import com.sylelix.lib.widget.ToolbarWidget;
import com.sylelix.module.account.R;

/**
 * 帮助与反馈: the FAQ of HelperDataUtil, section by section.
 */
public class HelperFeedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper_feed);
        ToolbarWidget toolBar = findViewById(R.id.tool_bar);
        toolBar.setTitle("帮助与反馈");
        toolBar.setNavigationListener(v -> finish());
        StringBuilder html = new StringBuilder();
        for (HelperData section : HelperDataUtil.getHelperData()) {
            html.append("<h4>").append(section.title).append("</h4>");
            for (HelperData.Question question : section.questions) {
                // Two line breaks after each answer space it from the next question; a section
                // with no questions yields only its heading.
                html.append("<b>").append(question.question).append("</b><br>").append(question.answer).append("<br><br>");
            }
        }
        TextView content = findViewById(R.id.helper_content);
        // Html.fromHtml is what turns the h4, b and br tags into styled text; setting the raw
        // string would show the tags as text.
        content.setText(Html.fromHtml(html.toString()));
    }
}
