/*
 * Empty marker interface; implementers gain the initParams extension in this package.
 */
package ui.appbar

interface ScrollLayoutHost
