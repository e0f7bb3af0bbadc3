package routing

/**
 * Travel modes of a route.
 */
enum class TravelMode(val mode: String) {
    DRIVE("drive"),
    PEDESTRIAN("pedestrian"),
    BICYCLE("bicycle"),
    TRANSIT("transit");

    /**
     * The lowercase mode text, e.g. "drive", stands in for the constant name.
     */
    override fun toString(): String {
        return mode
    }
}
