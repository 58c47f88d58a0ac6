/*
 * Returns pseudo-random ints over the full int range, negatives included, from one shared Random.
 */
package com.norroza.android.sdk.advertising.util;

import java.util.Random;

public class RandomUtil {
    private static Random random = new Random();

    public static int nextRandomInt() {
        return random.nextInt();
    }
}
