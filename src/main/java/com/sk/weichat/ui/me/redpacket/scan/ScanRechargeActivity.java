package com.sk.weichat.ui.me.redpacket.scan;

import com.sk.weichat.ui.base.BaseActivity;

/**
 * Only linked to from the wallet: it opens with its title (the manifest's label); its content is
 * outside this program's files.
 */
public class ScanRechargeActivity extends BaseActivity {
}
