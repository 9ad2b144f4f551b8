/*
 * Rolls five dice, then prints one unbounded int, drawing each number through a JavaRandomAdapter
 * whose getDelegate returns a Random seeded with 42.
 */
import random.JavaRandomAdapter;

/**
 * README's example: a java.util.Random handed to Kotlin code as a kotlin.random.Random.
 */
public class RollDice {
    public static void main(String[] args) {
        java.util.Random seeded = new java.util.Random(42);
        kotlin.random.Random random = new JavaRandomAdapter() {
            @Override
            public java.util.Random getDelegate() {
                return seeded;
            }
        };
        for (int i = 0; i < 5; i++) {
            // The upper bound 7 is exclusive, so each roll is 1 to 6.
            System.out.print(random.nextInt(1, 7) + " ");
        }
        System.out.println();
        System.out.println(random.nextInt());
    }
}
