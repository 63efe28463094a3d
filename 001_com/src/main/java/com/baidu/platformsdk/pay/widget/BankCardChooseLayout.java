/*
 * Vertical list of RadioButton rows built from bank card items. cards and rows are parallel lists
 * sharing each index, and selectedIndex points into both or is -1. setData rebuilds everything and
 * reselects, each row click goes through setSelectItem, and the getters read the card at
 * selectedIndex.
 */
package com.baidu.platformsdk.pay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.baidu.platformsdk.pay.coder.BankCardInfo;
import com.baidu.platformsdk.pay.coder.BankCardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 已绑定银行卡的单选列表：每张卡一行（银行名和卡号），默认选中第一张。
 * 储蓄卡页放 BankCardInfo，信用卡页放 BankCard。
 */
public class BankCardChooseLayout extends LinearLayout {

    private final List<BankCardItem> cards = new ArrayList<BankCardItem>();
    private final List<RadioButton> rows = new ArrayList<RadioButton>();
    private int selectedIndex = -1;

    public BankCardChooseLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public BankCardChooseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(List<? extends BankCardItem> data) {
        removeAllViews();
        cards.clear();
        rows.clear();
        if (data != null) {
            cards.addAll(data);
        }
        for (int i = 0; i < cards.size(); i++) {
            BankCardItem card = cards.get(i);
            RadioButton row = new RadioButton(getContext());
            row.setText(card.getBankName() + " " + card.getCardNo());
            final int index = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectItem(index);
                }
            });
            rows.add(row);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Keeps the previous selection if it is still in range and otherwise falls back to the
        // first card. With an empty list, setSelectItem(0) stores -1.
        setSelectItem(selectedIndex >= 0 && selectedIndex < cards.size() ? selectedIndex : 0);
    }

    public void setSelectItem(int index) {
        // The rows sit directly in this LinearLayout rather than in a RadioGroup, so this loop is
        // what unchecks the other rows.
        selectedIndex = index >= 0 && index < cards.size() ? index : -1;
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).setChecked(i == selectedIndex);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 选中的卡，没有卡时为 null
     */
    public BankCardItem getSelectedCard() {
        return selectedIndex < 0 ? null : cards.get(selectedIndex);
    }

    /**
     * 储蓄卡列表里选中的卡
     */
    public BankCardInfo getSelected() {
        // Call this only when the data holds BankCardInfo items; a null selection passes through
        // the cast as null.
        return (BankCardInfo) getSelectedCard();
    }
}
