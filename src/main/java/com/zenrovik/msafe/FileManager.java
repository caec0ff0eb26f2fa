package com.zenrovik.msafe;

class FileManager {

	static final int IMAGE     = 0;
	static final int TEXT      = 1;
	static final int PASSWORD  = 2;

	static final int JPEG = 0, GIF = 1;

	static int ANY_NUM;
	static {
		ANY_NUM = 1657356239;
  }

  /**
   * While false, run shows the trial message at the start of each batch.
   */
  static boolean registered = false;

  /**
   * regValid holds the result of the last check of props/reg.dat; a675 keeps the title free of
   * the evaluation suffix.
   */
  static boolean regValid, a675;

}
