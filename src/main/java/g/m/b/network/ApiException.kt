package g.m.b.network

/**
 * A failed request, with the message shown to the user.
 */
class ApiException(val errorMsg: String) : RuntimeException(errorMsg)
