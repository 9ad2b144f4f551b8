/*
 * Tests two things: that a random adapter's bounded ints stay in range and reach every value,
 * using a seeded java.util.Random, and that a version probe's name equals KotlinVersion.CURRENT.
 */
package random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import versioninfo.VersionProbe;

// Robolectric's runner keeps these classes in the same sandbox as the app's other tests.
@RunWith(RobolectricTestRunner.class)
public class JavaRandomAdapterTest {

    @Test
    public void aBoundedNextIntCoversItsWholeRange() {
        java.util.Random seeded = new java.util.Random(7);
        // Overriding getDelegate with a seeded Random fixes the sequence, so the range and
        // coverage checks give the same result on every run.
        JavaRandomAdapter random = new JavaRandomAdapter() {
            @Override
            public java.util.Random getDelegate() {
                return seeded;
            }
        };
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 2000; i++) {
            int value = random.nextInt(0, 100);
            assertTrue(value >= 0 && value < 100);
            seen.add(value);
        }
        // With 2000 draws over 100 possible values, seeing all 100 shows that both 0 and 99 are
        // reached, along with every value between them.
        assertEquals(100, seen.size());
    }

    @Test
    public void theVersionProbeNamesTheKotlinVersionOnTheClassPath() {
        assertEquals(kotlin.KotlinVersion.CURRENT.toString(), VersionProbe.getVersionName());
    }
}
