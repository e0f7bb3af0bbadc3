/*
 * Declares a class whose constructor takes no arguments and that declares no properties.
 */
package com.zenbevio.travels.bean

class CircuitryItemBean constructor(
)
