/*
 * Declares an empty class with no fields or behaviour.
 */
package app.order

class OrderEvent
