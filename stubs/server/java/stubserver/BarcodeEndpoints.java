package stubserver;

import stubserver.Router.Reply;

/**
 * Barcode metadata (data: barcode_rules): the prefixes, suffixes and tokens cut from a scan, and
 * the barcode formats.
 */
public class BarcodeEndpoints implements Endpoints {
    @Override
    public void register(Router r, Store s) {
        r.get("api/barcode/metadata", req -> Reply.data(s.object("barcode_rules")));
    }
}
