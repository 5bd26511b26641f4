/*
 * Shows a fixed list of six FAQ entries built from string resources in a list view. Each entry is
 * a HelpItem pairing a question with its answer strings; the first carries three answers and the
 * rest one each. The fifth answer is formatted with the app name. The list is handed to
 * EarningAdapter in mode 1, and the up arrow behaves as back.
 */
package com.fennotro.settings;

import com.fennotro.R;
import app.adapter.EarningAdapter;
import app.adapter.HelpItem;

import android.os.Bundle;
import android.widget.ListView;

import base.ActivityBase;

import java.util.ArrayList;

public class FAQ extends ActivityBase {

    @Override
    public final boolean onSupportNavigateUp() {
        // onBackPressed runs first, then the superclass result is returned as the handled flag.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState2) {
        super.onCreate(savedInstanceState2);
        setContentView(R.layout.activity_faq);
        getSupportActionBar().setTitle((int) R.string.faq);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ListView lvHelpList = (ListView)findViewById(R.id.lvFAQList);

        ArrayList<HelpItem> ListData = new ArrayList<>();

        ArrayList<String> answers1 = new ArrayList<>();
        answers1.add(getResources().getString(R.string.faq_answer_1));
        answers1.add(getResources().getString(R.string.faq_answer_2));
        answers1.add(getResources().getString(R.string.faq_answer_3));
        ListData.add(new HelpItem(getResources().getString(R.string.faq_question_1), answers1));

        ArrayList<String> answers2 = new ArrayList<>();
        answers2.add(getResources().getString(R.string.faq_answer_4));
        ListData.add(new HelpItem(getResources().getString(R.string.faq_question_2), answers2));

        ArrayList<String> answers3 = new ArrayList<>();
        answers3.add(getResources().getString(R.string.faq_answer_5));
        ListData.add(new HelpItem(getResources().getString(R.string.faq_question_3), answers3));

        ArrayList<String> answers4 = new ArrayList<>();
        answers4.add(getResources().getString(R.string.faq_answer_6));
        ListData.add(new HelpItem(getResources().getString(R.string.faq_question_4), answers4));

        ArrayList<String> answers5 = new ArrayList<>();
        // faq_answer_7 is a format string, and the app name fills its placeholder.
        answers5.add(getResources().getString(R.string.faq_answer_7, getResources().getString(R.string.app_name)));
        ListData.add(new HelpItem(getResources().getString(R.string.faq_question_5), answers5));

        ArrayList<String> answers6 = new ArrayList<>();
        answers6.add(getResources().getString(R.string.faq_answer_8));
        ListData.add(new HelpItem(getResources().getString(R.string.faq_question_6), answers6));

        // The adapter receives the same list, layout and activity both through its constructor and
        // through its public fields, so its items field ends up pointing at ListData either way.
        EarningAdapter lvAdapter = new EarningAdapter(FAQ.this, R.layout.earning_commission_list, ListData, 1);
        lvAdapter.activity = this;
        lvAdapter.items = ListData;
        lvAdapter.layoutId = R.layout.earning_commission_list;
        lvHelpList.setAdapter(lvAdapter);
    }
}
