/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package com.mivino.memorymash;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.mivino.memorymash.permission.C2D_MESSAGE";
    }
}
