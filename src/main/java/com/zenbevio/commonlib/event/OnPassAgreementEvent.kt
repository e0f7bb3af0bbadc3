package com.zenbevio.commonlib.event

/**
 * 已同意
 */

class OnPassAgreementEvent
