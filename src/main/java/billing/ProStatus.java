package billing;

/**
 * Pro only while the billing service has reported an owned plan; BillingManager alone sets it.
 */
public final class ProStatus {
    private static boolean pro;

    public static boolean isPro() {
        return pro;
    }

    static void setPro(boolean owned) {
        pro = owned;
    }
}
