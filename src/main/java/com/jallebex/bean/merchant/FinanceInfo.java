/*
 * Empty serializable class; its fixed serialVersionUID keeps earlier serialized forms readable
 * after changes.
 */
package com.jallebex.bean.merchant;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

// No members; the annotation lets Jackson write it as {}.
@JsonSerialize
public final class FinanceInfo implements Serializable {

	private static final long serialVersionUID = Long.MAX_VALUE;
}
