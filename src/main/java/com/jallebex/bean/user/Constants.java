/*
 * Holds user enumerations for gender and marriage status, each including UNKNOWN.
 */
package com.jallebex.bean.user;

public final class Constants {
    private Constants() {}

    public enum Gender {
        MALE,FEMALE,UNKNOWN;
    }

    public enum MarriageStatus {
        MARRIED, SINGLE, DIVORCED, UNKNOWN
    }
}
