/*
 * Defines a shared constant for one minute in milliseconds, 60000.
 */
package com.melnotix.justbe;

public class Constants {

    public static final int ONE_MINUTE = (1000 * 60);

}
