package random;

import kotlin.random.Random;

public abstract class JavaRandomAdapter extends Random {
    public abstract java.util.Random getDelegate();

    @Override
    public int nextBits(int bitCount) {
        // The upper bitCount bits of a random int; 0 bits give 0.
        return bitCount == 0 ? 0 : getDelegate().nextInt() >>> (32 - bitCount);
    }
}
