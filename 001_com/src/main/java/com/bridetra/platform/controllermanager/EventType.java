/*
 * Kinds of UI events: going back one view, and four causes of load failure.
 */
package com.bridetra.platform.controllermanager;

public enum EventType {
	ET_BackToLastView,
	ET_LoadFailedByNetwork,
	ET_LoadFailedByNeedLogin,
	ET_LoadFailedByTimeOut,
	ET_LoadFailedByOther;
}
