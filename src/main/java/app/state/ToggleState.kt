/*
 * Holds one read-only flag that cannot change after construction.
 */
package app.state

class ToggleState(val enabled: Boolean)
