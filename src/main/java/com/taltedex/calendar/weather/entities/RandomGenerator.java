/*
 * Supplies random values: floats scaled to a limit or lying between two bounds, ints below a limit
 * or between two bounds, and a four-slot int array built from one random index and two scaled
 * values.
 */
package com.taltedex.calendar.weather.entities;

import java.util.Random;

public class RandomGenerator {

	public RandomGenerator() {
	}

	private final Random rng = new Random();

	/**
	 * Slots 0 and 2 both hold index c in [0, b); for a=100, slot 1 is in 0..24 and slot 3 is in
	 * 0..49.
	 */
	public int[] generateRandomArray(int a, int b) {

		int[] res = {0, 0, 0, 0};

		int c = randomIndex(b);

		// runs once: fills one group of four values
		for (int i = 0; i < 4; i += 4) {

			res[i] = c;

			res[i + 1] = (int) (Math.random() * a / 4);

			res[i + 2] = c;

			res[i + 3] = (int) (Math.random() * a / 2);

		}

		return res;

	}

	public float scaledFloat(final float upperLimit) {
		return upperLimit * rng.nextFloat();
	}

	public float nextFloatInRange(final float lower, final float upper) {
		// Sorting the bounds lets callers pass them in either order; for example, (5, 2) yields a
		// value in [2, 5) because nextFloat is below 1.
		final float a = Math.min(lower, upper);
		final float b = Math.max(lower, upper);
		return a + scaledFloat(b - a);
	}

	public int nextInt(final int upperLimit) {
		return rng.nextInt(upperLimit);
	}

	public int nextIntInRange(final int lower, final int upper) {
		Random rand = new Random();
		return Math.abs(rand.nextInt()) % (upper - lower + 1) + lower;
	}

	public int randomIndex(int upperLimit) {

		return (int) (Math.random() * upperLimit);

	}

}
