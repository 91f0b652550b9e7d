package stubserver;

/** Test code only: the running stand-in server's store record of paid purchases, which nothing outside the tests fills. */
public final class StoreRecord {

    private StoreRecord() {
    }

    /** The store holds the purchase (its JSON, under its token) as paid. */
    public static void addPaidPurchase(String token, String purchase) {
        StubServer.instance.storePurchases.put(token, purchase);
    }
}
