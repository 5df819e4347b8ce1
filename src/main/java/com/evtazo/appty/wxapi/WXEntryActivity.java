/*
 * An activity whose behaviour all comes from AbsWXCallbackActivity.
 */
package com.evtazo.appty.wxapi;

import io.dcloud.share.mm.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity{

}
