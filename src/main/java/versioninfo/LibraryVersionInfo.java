/*
 * Builds one version string from a set of VersionEntry values, writing each as name/version
 * separated by single spaces. Entries held by VersionStore are added when getVersion is asked. The
 * injected set is joined once in the constructor; the store's entries are read again on every
 * call.
 */
package versioninfo;

import e3.c_2;
import e3.e_2;
import e3.r_2;

import java.util.Iterator;
import java.util.Set;

public class LibraryVersionInfo implements VersionInfo {
    private final String versionString;
    private final VersionStore extraInfo;

    LibraryVersionInfo(Set<VersionEntry> set, VersionStore extraInfo) {
        this.versionString = joinVersions(set);
        this.extraInfo = extraInfo;
    }

    public static c_2<VersionInfo> component() {
        return c_2.e(VersionInfo.class).b(r_2.m(VersionEntry.class)).e(container -> create(container)).c();
    }

    private static VersionInfo create(e_2 container) {
        return new LibraryVersionInfo(container.d(VersionEntry.class), VersionStore.getInstance());
    }

    /**
     * For example, entries a/1 and b/2 give "a/1 b/2". An empty set gives an empty string, and the
     * order follows the set's iterator.
     */
    private static String joinVersions(Set<VersionEntry> set) {
        StringBuilder sb = new StringBuilder();
        Iterator<VersionEntry> iterator = set.iterator();
        while (iterator.hasNext()) {
            VersionEntry entry = iterator.next();
            sb.append(entry.getName());
            sb.append('/');
            sb.append(entry.getVersion());
            if (iterator.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override // VersionInfo
    public String getVersion() {
        // When the store is empty, no trailing space is added.
        if (this.extraInfo.getEntries().isEmpty()) {
            return this.versionString;
        }
        return this.versionString + " " + joinVersions(this.extraInfo.getEntries());
    }
}
