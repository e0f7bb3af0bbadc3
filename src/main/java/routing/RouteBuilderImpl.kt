package routing

import java.net.MalformedURLException
import java.util.Locale
import q.d
import q.f_2
import q.t_2

/**
 * Implementation class for the RouteBuilder
 */
class RouteBuilderImpl : RouteBuilder {

    /**
     * Insertion order is kept; build() copies the waypoints in this order.
     */
    private val waypoints: MutableList<RouteRequest.Waypoint> = ArrayList()

    private var alternatives: Int = 1

    private var unit: RouteBuilder.DistanceUnit =
        RouteBuilder.DistanceUnit.KILOMETERS

    private var language: String? = null

    private var profile: RouteBuilder.Profile =
        RouteBuilder.Profile.DRIVING

    private var client: RouteClient? = null

    private var callback: RouteCallback? = null


    /**
     * This method sets the definition of the routing engine.
     *
     * @param client - The definition of the routing engine.
     */
    override fun setClient(client: RouteClient): RouteBuilder {
        this.client = client
        return this
    }

    /**
     * This method sets the [DistanceUnit]
     * for the routing request.
     */
    override fun setUnit(unit: RouteBuilder.DistanceUnit): RouteBuilder {
        this.unit = unit
        return this
    }

    /**
     * This method sets the language for the routing response.
     *
     * @see Language
     */
    override fun setLanguage(language: RouteBuilder.Language): RouteBuilder {
        this.language = language.toString()
        return this
    }

    /**
     * This method sets the [Profile] to biking for the route request.
     */
    override fun biking(): RouteBuilder {
        this.profile = RouteBuilder.Profile.BIKING
        return this
    }

    /**
     * This method adds a simple waypoint to the routing request.
     *
     * @param coordinates - The two coordinates of the waypoint
     */
    override fun addWaypoint(coordinates: DoubleArray): RouteBuilder {
        // Only the first two elements are read; a shorter array throws
        // ArrayIndexOutOfBoundsException.
        this.waypoints.add(RouteRequest.Waypoint(coordinates[0], coordinates[1]))
        return this
    }

    /**
     * This method sets the [Profile] to walking for the route request.
     */
    override fun walking(): RouteBuilder {
        this.profile = RouteBuilder.Profile.WALKING
        return this
    }

    /**
     * This method sets the [Profile] to multimodal for the route request.
     */
    override fun multimodal(): RouteBuilder {
        this.profile = RouteBuilder.Profile.MULTIMODAL
        return this
    }

    /**
     * This method sets the callback listener
     * of the routing request.
     *
     * @param callback - The callback listener to be triggered upon request completion
     */
    override fun setCallback(callback: RouteCallback): RouteBuilder {
        this.callback = callback
        return this
    }

    /**
     * This method builds the routing request object.
     *
     * @return A finalized routing request object.
     */
    @Throws(MalformedURLException::class)
    override fun build(): RouteRequest {
        // A request needs at least a start and an end, so fewer than two waypoints fails before
        // anything is built.
        if (waypoints.size < 2)
            throw MalformedURLException()

        val request = RouteRequest()

        for (i in waypoints.indices)
            request.waypoints.add(waypoints[i])

        // The default is written back to the field, so later builds reuse it even if the default
        // locale changes.
        if (language == null)
            language = defaultLanguage()

        request.profile = profile.toString()
        request.params.language = language
        request.params.unit = unit.toString()
        // The count is sent as its decimal text, e.g. 3 becomes "3".
        request.alternatives.value = alternatives.toString()

        return request
    }

    /**
     * This method clears the waypoints.
     */
    override fun clearWaypoints(): RouteBuilder {
        this.waypoints.clear()
        return this
    }

    /**
     * This method sets the alternative routes in the response.
     *
     * @param alternatives - Number of routes
     */
    override fun setAlternatives(alternatives: Int): RouteBuilder {
        this.alternatives = alternatives
        return this
    }

    /**
     * This method adds a simple waypoint + radius to the routing request.
     *
     * @param coordinates - The two coordinates of the waypoint
     * @param radius - Radius of the waypoint
     */
    override fun addWaypointWithRadius(coordinates: DoubleArray, radius: Int): RouteBuilder {
        this.waypoints.add(RouteRequest.Waypoint(coordinates[0], coordinates[1], radius))
        return this
    }

    /**
     * This method adds a simple waypoint + options to the routing request.
     *
     * @param coordinates - The two coordinates of the waypoint
     * @param type - Way type option of the waypoint
     * @param pref - Preference option of the waypoint
     * @param arr - Arrow restriction option of the waypoint
     * @param mode - Mode option of the waypoint
     */
    override fun addWaypointWithOptions(
        coordinates: DoubleArray,
        type: String?,
        pref: String?,
        arr: String?,
        mode: String?
    ): RouteBuilder {
        this.waypoints.add(
            RouteRequest.Waypoint(
                coordinates[0], coordinates[1],
                type = type, pref = pref, arr = arr, mode = mode)
        )
        return this
    }


    /**
     * This method sets the [Profile] to driving for the route request.
     */
    override fun driving(): RouteBuilder {
        this.profile = RouteBuilder.Profile.DRIVING
        return this
    }

    /**
     * This method enqueues the routing request.
     */
    @Throws(MalformedURLException::class)
    override fun enqueue() = client?.execute(build(), object : f_2<String> {
        override fun a(call: d<String>?, t: Throwable?) {
            // Transport failures have no HTTP code, so onError receives -1.
            t?.printStackTrace()
            callback?.onError(-1)
        }

        override fun b(call: d<String>?, response: t_2<String>?) {
            // A null response calls no callback at all.
            response?.let {
                // Success needs both it.g() and a non-null it.a(); otherwise onError receives the
                // code from it.i().
                if (it.g() && it.a() != null)
                    it.a()?.let { r ->
                        callback?.onSuccess(RouteResult(r))
                    }
                else
                    callback?.onError(response.i().code())
            }
        }
    })

    /**
     * Returns "language-country" of the default locale if it is a supported
     * language, otherwise only the language of the default locale.
     */
    fun defaultLanguage(): String? {
        // E.g. "en" and "US" give "en-US"; an empty country gives "en-", which matches no
        // supported language.
        val lang: String = Locale.getDefault().language + "-" + Locale.getDefault().country

        val values = RouteBuilder.Language.values()
        var support = false
        for (value in values) {
            if (value.toString() == lang)
                support = true
        }

        // Unsupported pairs fall back to the bare language code, e.g. "en".
        if (!support)
            return Locale.getDefault().language

        return lang
    }
}
