/*
 * Wraps a single nullable text value, so readers must handle null.
 */
package app.order

class OrderNote(val text: String?)
