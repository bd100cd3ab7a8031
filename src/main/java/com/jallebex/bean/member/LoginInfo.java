package com.jallebex.bean.member;

import java.io.Serializable;

public final class LoginInfo implements Serializable {

	private static final long serialVersionUID = Long.MAX_VALUE;
}
