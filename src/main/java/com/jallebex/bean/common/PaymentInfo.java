package com.jallebex.bean.common;

import java.io.Serializable;

public final class PaymentInfo implements Serializable {

	private static final long serialVersionUID = Long.MAX_VALUE;
}
