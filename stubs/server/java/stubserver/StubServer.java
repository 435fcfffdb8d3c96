package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.util.List;

/**
 * Stand-in for the app's backends: one HTTP server that answers every base URL the app uses
 * (setting server_base_url), doing the work on the data of stubs/server/data.
 * Start: {@code java -cp target/test-classes:<gson jar> stubserver.StubServer [port]} from the
 * project root, or {@code StubServer.start(0)} in a test.
 */
public class StubServer {

    /** Every area of endpoints; a new area is one more line here. */
    static final List<Endpoints> AREAS = List.of(
            new UserInfoEndpoints(),
            new BarcodeEndpoints(),
            new LayoutEndpoints(),
            new BranchEndpoints(),
            new GeocodeEndpoints(),
            new StockEndpoints(),
            new OrdersEndpoints(),
            new GiveawayEndpoints(),
            new PaymentEndpoints(),
            new DalratroEndpoints(),
            new AuthEndpoints(),
            new WarrantyEndpoints(),
            new RaldalixEndpoints(),
            new ProductEndpoints(),
            new PartsEndpoints(),
            new DocumentsEndpoints(),
            new AhriEndpoints(),
            new SalesOrderEndpoints()
    );

    private final HttpServer server;
    public final Store store;

    private StubServer(HttpServer server, Store store) {
        this.server = server;
        this.store = store;
    }

    /** Starts on the port (0 = any free port) with fresh data from stubs/server/data. */
    public static StubServer start(int port) {
        return start(port, Store.DEFAULT_DIR);
    }

    public static StubServer start(int port, Path dataDir) {
        Store store = new Store(dataDir);
        Router router = new Router();
        for (Endpoints area : AREAS) {
            area.register(router, store);
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
            server.createContext("/", router::dispatch);
            server.start();
            return new StubServer(server, store);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.err.println("[stubserver] listening on port " + s.port());
    }
}
