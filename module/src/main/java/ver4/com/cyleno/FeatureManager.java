/*
 * Fixed edition flags: each query returns a constant, so these checks never change at run time.
 */
package ver4.com.cyleno;

public final class FeatureManager {
	private FeatureManager() {
	}
	public static boolean isPublicRelease() {
		return false;
	}
	public static boolean isProEdition() {
		return true;
	}
	public static boolean isHobbyEdition() {
		return true;
	}
}
