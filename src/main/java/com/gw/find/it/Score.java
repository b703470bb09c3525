package com.gw.find.it;

/**
 * Value holder for GameConfig's ReadGame and SaveGame; userName is never saved.
 */
public class Score {
	public String userName;
	public int finishLevels;// 已经完成的
	public int reminds;// 剩余提示次数
	public int score;// 分数

	// 这里添加要保存的变量
	public int clevelsScore;// 当前获得的关卡分数
	public long clevelsRemain;// 当前剩余时间
	public int clevel;

	public int[] clevelsGuidLis;// 当前关卡剩余的5个图片
}
