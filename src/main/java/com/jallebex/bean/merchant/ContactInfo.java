package com.jallebex.bean.merchant;

import java.io.Serializable;

public final class ContactInfo implements Serializable {

	private static final long serialVersionUID = Long.MAX_VALUE;
}
