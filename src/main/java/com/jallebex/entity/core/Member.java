/*
 * Marker interface without methods; AbstractMember implements it.
 */
package com.jallebex.entity.core;

public interface Member {

}
