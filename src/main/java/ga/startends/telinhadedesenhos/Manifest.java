/*
 * Holds the permission name as a string constant, prefixed with the app's package name.
 */
package ga.startends.telinhadedesenhos;

public final class Manifest {
    public static final class permission {
        /**
         * Permissão de push notification
         */
        public static final String C2D_MESSAGE = "ga.startends.telinhadedesenhos.permission.C2D_MESSAGE";
    }
}
