/*
 * Holder for one task's fields as strings, filled once by the constructor and read through
 * getters.
 */
package com.fenrotix.shuliaonet;

/** 一个任务：编号、名称、图片、说明、奖励、状态和完成时间。 */
public class TaskModel {

	private String id;
	private String name;
	private String image;
	private String explain;
	private String rewards;
	private String state;
	private String finishTime;

	/**
	 * Takes seven strings in declaration order and stores them unchanged, nulls included.
	 */
	public TaskModel(String id, String name, String image, String explain, String rewards, String state, String finishTime) {
		this.id = id;
		this.name = name;
		this.image = image;
		this.explain = explain;
		this.rewards = rewards;
		this.state = state;
		this.finishTime = finishTime;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getExplain() {
		return explain;
	}

	public String getRewards() {
		return rewards;
	}
}
