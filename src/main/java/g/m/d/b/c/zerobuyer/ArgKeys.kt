/*
 * Argument key constants, param1 and param2, visible within this module.
 */
package g.m.d.b.c.zerobuyer

internal object ArgKeys {
    const val ARG_PARAM1 = "param1"
    const val ARG_PARAM2 = "param2"
}
