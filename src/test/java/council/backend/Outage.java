package council.backend;

/**
 * While open, one area of the stub backend (user, rates, boutique, ...) answers every request with
 * HTTP 500, as a failing server does; closing it restores the area.
 */
public final class Outage implements AutoCloseable {
    private final CouncilBackend backend;
    private final String area;
    private final CouncilBackend.Area working;

    public Outage(CouncilBackend backend, String area) {
        this.backend = backend;
        this.area = area;
        working = backend.areas.put(area, r -> {
            throw new IllegalStateException("outage of " + area);
        });
    }

    @Override
    public void close() {
        backend.areas.put(area, working);
    }
}
