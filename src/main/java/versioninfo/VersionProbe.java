/*
 * Returns the Kotlin runtime version string, or null when Kotlin classes are missing.
 */
package versioninfo;

public final class VersionProbe {
    public static String getVersionName() {
        try {
            return kotlin.KotlinVersion.CURRENT.toString();
        } catch (NoClassDefFoundError unused) {
            return null;
        }
    }
}
