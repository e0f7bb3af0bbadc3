/*
 * Has no properties, so every instance is interchangeable except by reference.
 */
package com.zenbevio.commonlib.event

class RefreshGreenCoinEvent
