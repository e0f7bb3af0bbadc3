/*
 * Declares an empty class whose instances carry no data or behavior.
 */
package com.zenbevio.commonlib.bean

class ImLoginSuccess
