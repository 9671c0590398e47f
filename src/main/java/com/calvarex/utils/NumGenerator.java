/*
 * Picks aCount integers from the inclusive range [min, max] and returns them sorted in ascending
 * order. Shuffler takes a random pick from an active prefix of the array and swaps it to the end
 * of that prefix, which shrinks by one. No value repeats until the whole range has been used. Once
 * it is used up the prefix resets, so an aCount larger than the range size yields repeats.
 */
package com.calvarex.utils;

import java.util.Arrays;
import java.util.Random;

public class NumGenerator {

	int min;
	int max;

	public NumGenerator(int aMin, int aMax) {

		max = aMax;
		min = aMin;
	}

	public int[] shufle(int aCount) {

		int[] tmp = new int[max - min + 1];

		for (int i = 0; i < tmp.length; i++) {
			tmp[i] = min + i;
		}

		Shuffler shuff = new Shuffler(tmp);

		int[] res = new int[aCount];

		for (int i = 0; i < res.length; i++)
			res[i] = shuff.next();

		Arrays.sort(res);
		return res;
	}

	private static void swap(int[] data, int i, int j) {
		int tmp = data[i];
		data[i] = data[j];
		data[j] = tmp;
	}

	private class Shuffler {

		private int[] data;
		private int curr;
		private Random r = new Random();

		public Shuffler(int[] data) {
			this.data = data;
			curr = data.length;
		}

		private int next() {

			// For the range 1..5 with curr=5, ind=2 picks 3 and swaps it to index 4, leaving
			// curr=4 so that 3 can't be drawn again.
			int ind = r.nextInt(curr);
			int res = data[ind];
			swap(data, ind, curr - 1);
			curr--;
			if (curr == 0)
				curr = data.length;
			return res;

		}
	}
}
