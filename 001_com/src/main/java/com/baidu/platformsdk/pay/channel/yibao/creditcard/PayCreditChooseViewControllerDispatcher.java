/*
 * Hosts the screen for choosing one of the user's bound credit cards. It builds a
 * PayCreditChooseViewController for each orientation and holds the card list, amounts and
 * listeners. A chosen card, or a request for another card, goes to OnCreditChooseListener, and
 * then the screen closes through onBackPressed. It also owns the supported-bank and unbind
 * dialogs, builds each on first use, and re-lays them out on rotation. When the card list is
 * empty, on a plain resume or after an unbind succeeds, OnRemoveBindedAllCardListener is told. A
 * non-empty list instead refreshes the list part through onPartOperation(CODE_CARD_LIST).
 */
package com.baidu.platformsdk.pay.channel.yibao.creditcard;

import android.os.Bundle;

import com.baidu.platformsdk.resource.ResourceHelper;
import com.baidu.platformsdk.controller.OrientationViewController;
import com.baidu.platformsdk.controller.ViewControllerManager;
import com.baidu.platformsdk.pay.channel.yibao.PayBankCardDisBindDialog;
import com.baidu.platformsdk.pay.channel.yibao.PayBankSupportDialog;
import com.baidu.platformsdk.pay.channel.yibao.listener.CardType;
import com.baidu.platformsdk.pay.channel.yibao.listener.OnCreditCardRemoveBindListener;
import com.baidu.platformsdk.pay.channel.yibao.listener.OnCreditChooseListener;
import com.baidu.platformsdk.pay.coder.BankCard;
import com.baidu.platformsdk.pay.controller.PayController;
import com.baidu.platformsdk.pay.model.PayAmountFormatter;
import com.baidu.platformsdk.pay.model.PayTipUtils;

import java.util.List;

public class PayCreditChooseViewControllerDispatcher extends
		PayController {

	private OnCreditChooseListener chooseListener;
	private OnRemoveBindedAllCardListener removeAllListener;
	private OnCreditCardRemoveBindListener removeBindListener;

	private long amount;
	private long amountValue;
	private List<BankCard> cards;

	private PayBankCardDisBindDialog disBindDialog;
	private PayBankSupportDialog supportBankDialog;

	/**
	 * Operation codes for onPartOperation. CODE_CARD_LIST is the one this class sends to refresh
	 * the card list.
	 */
	public static final int CODE_CARD_LIST = 888;
	public static final int CODE_BIND_CARD = 889;
	/**
	 * Defaults to 0. The per-orientation controllers built below get a fixed index instead, 1 in
	 * landscape and 0 in portrait.
	 */
	private int selectedCardIndex = 0;

	public void setSelectedCardIndex(int index) {
		selectedCardIndex = index;
	}

	public int getSelectedCardIndex() {
		return selectedCardIndex;
	}

	/**
	 * Told when no bound card is left: onRemoveAllCard after a successful unbind, and
	 * onResumeNotBindedCard on a plain resume.
	 */
	public interface OnRemoveBindedAllCardListener {
		void onRemoveAllCard();

		void onResumeNotBindedCard();
	}

	public PayCreditChooseViewControllerDispatcher(ViewControllerManager manager) {
		super(manager);
	}

	@Override
	protected OrientationViewController onCreateLandscapeViewController(
			ViewControllerManager manager) {
		PayCreditChooseViewController controller = new PayCreditChooseViewController(
				manager, this);
		controller.setSelectedCardIndex(1);
		controller.setLandscape(true);
		controller.setExtraLayoutRes(ResourceHelper.getLayoutId(context,
					"bdp_paycenter_layout_paymode_credit_land"));

		return controller;
	}

	@Override
	protected OrientationViewController onCreatePortraitViewController(
			ViewControllerManager manager) {
		PayCreditChooseViewController controller = new PayCreditChooseViewController(
				manager, this);
		controller.setSelectedCardIndex(0);
		controller.setLandscape(false);
		controller.setExtraLayoutRes(ResourceHelper.getLayoutId(context,
					"bdp_paycenter_layout_paymode_credit"));
		return controller;
	}

	@Override
	protected void onResume(boolean fromReplaceAll, Bundle extraData) {
		super.onResume(fromReplaceAll, extraData);
		// A replace-all resume reloads everything. Any other resume acts on the current list: if
		// it is null or empty the listener, if set, is told no card is bound; otherwise the list
		// view is refreshed.
		if (fromReplaceAll) {
			reloadContent();
		} else {
			if (cards == null || cards.size() == 0) {
				if (removeAllListener != null)
					removeAllListener.onResumeNotBindedCard();
			} else {
				if (disBindDialog != null) {
					// Only an existing dialog needs the new list. A dialog built later reads the
					// cards when showDisBindDialog creates it.
					disBindDialog.reloadCards(getCards());
				}

				onPartOperation(CODE_CARD_LIST);
			}
		}
	}

	@Override
	protected void reloadContent() {
		loadContent(null);
	}

	public void onRemoveBindFailed() {
		PayTipUtils.showTip(getContext(),"bdp_paycenter_tips_bank_card_removebind_fail");
		if (disBindDialog != null)
			disBindDialog.show();
		else
			showDisBindDialog();
	}

	/**
	 * Checks cards as they are now, so setCards must already hold the list after removal. For
	 * example, removing the only card leaves size 0 and fires onRemoveAllCard. If cards remain,
	 * the cached dialog is dropped so the next showDisBindDialog rebuilds it with the shorter
	 * list.
	 */
	public void onRemoveCardSucceeded() {
		if (cards == null || cards.size() == 0) {
			if (removeAllListener != null)
				removeAllListener.onRemoveAllCard();
		} else {
			disBindDialog = null;
			onPartOperation(CODE_CARD_LIST);
		}
	}

	public void setOnCreditChooseListener(OnCreditChooseListener listen) {
		chooseListener = listen;
	}

	public void setOnCreditCardRemoveBindListener(
			OnCreditCardRemoveBindListener listener) {
		removeBindListener = listener;
	}

	public OnCreditCardRemoveBindListener getRemoveBindListener() {
		return removeBindListener;
	}

	public void setOnRemoveBindedAllCard(OnRemoveBindedAllCardListener listener) {
		removeAllListener = listener;
	}

	public void setCards(List<BankCard> c) {
		cards = c;
	}

	public List<BankCard> getCards() {
		return cards;
	}

	public String getAmountText() {
		return PayAmountFormatter.formatAmount(amount);
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public void setAmountValue(long amountValue) {
		this.amountValue = PayAmountFormatter.parseAmount(amountValue);
	}

	public long getAmountValue() {
		return this.amountValue;
	}

	/**
	 * Both selection methods tell the listener and then go back. With no listener set, they do
	 * nothing at all, not even go back.
	 */
	public void selectCard(BankCard card) {
		if (chooseListener != null) {
			chooseListener.onPay(card);
			onBackPressed();
		}
	}

	public void selectOtherCard() {
		if (chooseListener != null) {
			chooseListener.onSelectOtherCard();
			onBackPressed();
		}
	}

	/**
	 * selectedCardIndex takes effect only on the first call, which builds the dialog. Later calls
	 * show the same dialog.
	 */
	public void showSupportBank(int selectedCardIndex) {
		if (supportBankDialog == null) {
			supportBankDialog = new PayBankSupportDialog(getActivity(),
					CardType.creditCard, selectedCardIndex);
		}
		supportBankDialog.show();
	}

	/**
	 * The card list and remove listener are captured when the dialog is built. reloadCards in
	 * onResume and the reset in onRemoveCardSucceeded keep it up to date afterwards.
	 */
	public void showDisBindDialog() {
		if (disBindDialog == null) {
			disBindDialog = new PayBankCardDisBindDialog(getActivity(),
					CardType.creditCard);
			disBindDialog.setCards(getCards());
			disBindDialog
					.setOnBankCardRemoveBindListener(getRemoveBindListener());
		}
		disBindDialog.show();
	}

	@Override
	protected void onScreenOrientationChanged() {
		super.onScreenOrientationChanged();
		// Only a dialog that exists and is showing is re-laid out for the new orientation.
		if (supportBankDialog != null && supportBankDialog.isShowing()) {
			supportBankDialog.refreshLayout();
		}

		if (disBindDialog != null && disBindDialog.isShowing()) {
			disBindDialog.refreshLayout();
		}
	}
}
