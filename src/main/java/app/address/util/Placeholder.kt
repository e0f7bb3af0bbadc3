/*
 * Declares an empty class that has no members and no behavior.
 */
package app.address.util

class Placeholder
