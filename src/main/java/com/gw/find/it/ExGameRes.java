/*
 * Adds a per-level Score and an isFinish flag to GameRes.
 */
package com.gw.find.it;

public class ExGameRes extends GameRes {
	public int Score;
	public int isFinish;
}
