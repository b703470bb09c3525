/*
 * One difference region with x, y, width, height, an id and an isFinish flag that starts at 0.
 */
package com.gw.find.it;

public class DiffData {
	public int Guid;
	public int height;
	public int isFinish = 0;
	public int width;
	public int x;
	public int y;
}
