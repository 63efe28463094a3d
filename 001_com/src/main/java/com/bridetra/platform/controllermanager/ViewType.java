/*
 * View identifiers, each with a fixed int. ControllerManager routes them by band: 101–121 fall
 * within 100–200, and VT_FloatView's 308 falls within 300–400.
 */
package com.bridetra.platform.controllermanager;

public enum ViewType {
	VT_FloatView(308),
	VT_FloatReservedView(121),
	VT_BDUserLoginView(101),
	VT_BDUserRegisterView(111),
	VT_BDForgetPswView(112),
	VT_BDFixPswView(113),//修改密码
	VT_BDBindPhoneView(114),
	VT_BDUpgradeView(118),
	VT_BDBindLoginView(119),
	VT_BD91ForgetPsw(115),//91
	VT_BDTYEPLAYERVIEW(116),
	VT_BD91FIXPSW(117),//91
	VT_BDExtendView(120);

	private final int value;
	ViewType(int data) {
        this.value = data;
    }

    public int getValue() {
        return value;
    }
}
