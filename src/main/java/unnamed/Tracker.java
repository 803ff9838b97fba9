package unnamed;

/**
 * The analytics account that page views are counted under.
 */
public final class Tracker {

    /**
     * Set once and passed through as given, null included.
     */
    private final String id;

    Tracker(String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }
}
