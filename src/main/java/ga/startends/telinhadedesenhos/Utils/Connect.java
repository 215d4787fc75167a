/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package ga.startends.telinhadedesenhos.Utils;

public class Connect {
}
