package com.jallebex.bean.merchant;

import java.io.Serializable;

public final class FinanceInfo implements Serializable {

	private static final long serialVersionUID = Long.MAX_VALUE;
}
