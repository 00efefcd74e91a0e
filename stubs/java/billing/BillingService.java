/*
 * Stand-in for the app store's billing service, which is not rebuilt. It answers unpaid; only a
 * test's own call to setPaid changes that.
 */
package billing;

public class BillingService {

	private static boolean paid;

	public static boolean purchase(String sku) {
		return paid;
	}

	public static void setPaid(boolean paid) {
		BillingService.paid = paid;
	}
}
