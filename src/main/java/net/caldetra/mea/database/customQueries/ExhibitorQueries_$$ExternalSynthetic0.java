/*
 * Empty public class in this package, with no fields or methods.
 */
package net.caldetra.mea.database.customQueries;

public class ExhibitorQueries_$$ExternalSynthetic0 {
}
