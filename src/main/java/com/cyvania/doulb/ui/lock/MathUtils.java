/*
 * Computes a greatest common divisor by Euclid's remainder loop, smaller argument first.
 */
package com.cyvania.doulb.ui.lock;

public class MathUtils {
	public static int gcd(int m, int n) {
		int dummy;
		if (m > n) {
			dummy = m;
			m = n;
			n = dummy;
		}
		while (m != 0) {
			dummy = n % m;
			n = m;
			m = dummy;
		}
		return n;
	}
}
