package com.cyvania.doulb.ui.fragment.logic;

import com.cyvania.doulb.ui.base.BaseFragment;

/**
 * @ClassName: LogicProductFragment
 * @Description: 产品页
 */
public abstract class LogicProductFragment extends BaseFragment {
}
