/*
 * Builds mail-address suggestions for an AutoCompleteTextView. attachAutoComplete adds a text
 * watcher that, after every edit, runs getSuggestions on the whole text and installs a fresh
 * adapter with the result.
 */
package com.baidu.platformsdk.utils;

import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * Completes mail addresses in account fields: once the user types "@", the common mail domains
 * that match what follows it are offered.
 */
public class AutoCompleteUtils {

    private static final String[] MAIL_DOMAINS = {
            "qq.com", "163.com", "126.com", "sina.com", "sohu.com", "139.com", "yeah.net", "gmail.com",
            "hotmail.com", "outlook.com"
    };

    protected AutoCompleteUtils() {
    }

    /**
     * @return the addresses offered for the typed text, empty while it has no "@"
     */
    private static List<String> getSuggestions(String typed) {
        List<String> result = new ArrayList<String>();
        // at is -1 when there is no "@" and 0 when "@" is the first character; both leave the list
        // empty, since there is no name to complete.
        int at = typed == null ? -1 : typed.indexOf('@');
        if (at <= 0) {
            return result;
        }
        String name = typed.substring(0, at);
        String domainPart = typed.substring(at + 1).toLowerCase();
        for (String domain : MAIL_DOMAINS) {
            // A prefix test on the lowercased text after "@": "abc@" gives an empty domain part,
            // which every domain starts with, so all ten are offered. A domain typed out in full
            // is left out, because it is already complete.
            if (domain.startsWith(domainPart) && !domain.equals(domainPart)) {
                result.add(name + "@" + domain);
            }
        }
        return result;
    }

    public static void attachAutoComplete(final AutoCompleteTextView view) {
        // A threshold of 1 lets the dropdown open as soon as one character is typed.
        view.setThreshold(1);
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                List<String> items = getSuggestions(s.toString());
                view.setAdapter(new ArrayAdapter<String>(view.getContext(),
                        android.R.layout.simple_dropdown_item_1line, items));
            }
        });
    }
}
