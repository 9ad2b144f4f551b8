package billing;

/**
 * Posted by BillingManager whenever it knows more: prices, owned plans or a finished purchase.
 */
public class BillingRefreshEvent {
}
