/*
 * Event with no properties, so receivers can match on its type alone.
 */
package app.event

class PlaceholderEvent
