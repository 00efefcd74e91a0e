/*
 * Stand-in for the Adad ad service, which is not rebuilt: it keeps the disabled flag and shows
 * no ads.
 */
package ir.adad;

public class Adad {

	private static boolean disabled;

	public static void setDisabled(boolean disabled) {
		Adad.disabled = disabled;
	}

	public static boolean isDisabled() {
		return disabled;
	}
}
