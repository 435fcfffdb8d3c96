package stubserver;

/**
 * One area of the stand-in server: registers its routes, working on the data in the store.
 * Each area is listed once in {@link StubServer#AREAS}.
 */
public interface Endpoints {
    void register(Router r, Store s);
}
