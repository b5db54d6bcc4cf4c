/*
 * Holds the Maps receive permission name as a string constant.
 */
package com.seltetor.csa.seltetor;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.seltetor.csa.seltetor.permission.MAPS_RECEIVE";
    }
}
