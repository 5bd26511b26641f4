package com.fennotro.settings;

import com.fennotro.R;
import app.adapter.EarningAdapter;
import app.adapter.HelpItem;

import android.os.Bundle;
import android.widget.ListView;

import base.ActivityBase;

import java.util.ArrayList;

/**
 * Static FAQ list built from string resources; each entry pairs one question with its answers.
 */
public class FAQ extends ActivityBase {

    @Override
    public final boolean onSupportNavigateUp() {
        // Handles toolbar up navigation the same way as the system back button.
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

        // The first question has three answers; each of the others has one.
        ArrayList<String> l1 = new ArrayList<>();
        l1.add(getResources().getString(R.string.faq_answer_1));
        l1.add(getResources().getString(R.string.faq_answer_2));
        l1.add(getResources().getString(R.string.faq_answer_3));
        ListData.add(new HelpItem(getResources().getString(R.string.faq_question_1), l1));

        ArrayList<String> l2 = new ArrayList<>();
        l2.add(getResources().getString(R.string.faq_answer_4));
        ListData.add(new HelpItem(getResources().getString(R.string.faq_question_2), l2));

        ArrayList<String> l3 = new ArrayList<>();
        l3.add(getResources().getString(R.string.faq_answer_5));
        ListData.add(new HelpItem(getResources().getString(R.string.faq_question_3), l3));

        ArrayList<String> l4 = new ArrayList<>();
        l4.add(getResources().getString(R.string.faq_answer_6));
        ListData.add(new HelpItem(getResources().getString(R.string.faq_question_4), l4));

        ArrayList<String> l5 = new ArrayList<>();
        // The seventh answer is a format string that takes the app name as its argument.
        l5.add(getResources().getString(R.string.faq_answer_7, getResources().getString(R.string.app_name)));
        ListData.add(new HelpItem(getResources().getString(R.string.faq_question_5), l5));

        ArrayList<String> l6 = new ArrayList<>();
        l6.add(getResources().getString(R.string.faq_answer_8));
        ListData.add(new HelpItem(getResources().getString(R.string.faq_question_6), l6));

        // The adapter fields are set again after construction with the same list and layout used
        // in the constructor.
        EarningAdapter lvAdapter = new EarningAdapter(FAQ.this, R.layout.earning_commission_list, ListData, 1);
        lvAdapter.activity = this;
        lvAdapter.items = ListData;
        lvAdapter.layoutId = R.layout.earning_commission_list;
        lvHelpList.setAdapter(lvAdapter);
    }
}
