/*
 * Holds a lowercase alphanumeric alphabet, a Random and a fixed-length char buffer for building
 * random strings.
 */
package nx.auth.internal;

import java.util.Random;

public class RandomStringGenerator {
	
    private static final char[] ALPHABET = new char[36];

    static {
        // Indices 0 to 9 hold '0' to '9' and indices 10 to 35 hold 'a' to 'z', giving 36 symbols;
        // index 10 becomes 'a' + 0.
        for (int i=0; i<10; i++) {
            ALPHABET[i] = (char) ('0' + i);
        }
        for (int i=10; i<36; i++) {
            ALPHABET[i] = (char) ('a' + i - 10);
        }
    }

    private final Random random = new Random();
    
    private final char[] buffer;

    public RandomStringGenerator(int length) {
        if (length < 1) {
            throw new IllegalArgumentException("length < 1: " + length);
        }
        buffer = new char[length];
    }

}
