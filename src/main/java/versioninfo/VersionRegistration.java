/*
 * Produces VersionEntry registrations, the type LibraryVersionInfo collects as a set. One kind
 * uses a fixed name and version; the other computes its version from a Context through a
 * caller-supplied Extractor.
 */
package versioninfo;

import android.content.Context;

import e3.c_2;
import e3.e_2;
import e3.r_2;

public class VersionRegistration {
    public static c_2<?> ofVersion(String name, String version) {
        return c_2.l(VersionEntry.of(name, version), VersionEntry.class);
    }

    public static c_2<?> ofContextVersion(String name, Extractor<Context> extractor) {
        return c_2.m(VersionEntry.class).b(r_2.j(Context.class)).e(container -> resolve(name, extractor, container)).c();
    }

    /**
     * The version comes from whatever the extractor returns for the resolved Context.
     */
    private static VersionEntry resolve(String name, Extractor extractor, e_2 container) {
        return VersionEntry.of(name, extractor.extract((Context) container.a(Context.class)));
    }

    public interface Extractor<T> {
        String extract(T t);
    }
}
