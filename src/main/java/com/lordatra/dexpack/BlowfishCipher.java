package com.lordatra.dexpack;

public final class BlowfishCipher {
	public static void processBlock(int full1, int full0, boolean encrypt,
			int N, int[] P, int[][] S, int[] out) {

		if (!encrypt) {
			reverseArray(P);
		}
		int output0 = full1;
		int output1 = full0;
		for (int i = 0; i < N; i++) {
			int mixed = output0 ^ P[i];
			output0 = output1 ^ (((S[0][mixed >>> 24] + S[1][(mixed >>> 16) & 0xff])
					^ S[2][(mixed >>> 8) & 0xff]) + S[3][mixed & 0xff]);
			output1 = mixed;
		}
		int left = output0 ^ P[P.length - 2];
		int right = output1 ^ P[P.length - 1];

		if (!encrypt) {
			reverseArray(P);
		}
		out[0] = right;
		out[1] = left;
	}

	private static void reverseArray(int[] a) {
		int tmp;
		for (int i = 0; i < (a.length / 2); i++) {
			tmp = a[i];
			a[i] = a[a.length - i - 1];
			a[a.length - i - 1] = tmp;
		}
	}
}
