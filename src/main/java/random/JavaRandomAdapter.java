package random;

import kotlin.random.Random;

public abstract class JavaRandomAdapter extends Random {
    public abstract java.util.Random getDelegate();

    @Override
    public int b(int bitCount) {
        return getDelegate().nextInt(bitCount);
    }
}
