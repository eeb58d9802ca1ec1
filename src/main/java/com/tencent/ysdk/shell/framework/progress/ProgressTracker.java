/*
 * Keeps a named counter that subclasses drive. increment adds one, reset sets it to zero, and
 * syncCount sets it from the subclass's total minus its offset.
 */
package com.tencent.ysdk.shell.framework.progress;

/**
 * 追踪计数单元。
 * 
 */
public abstract class ProgressTracker {
	// 计数。
	private int count = 0;
	// 名称。
	private String name = "";

	/**
	 * 构造函数。
	 * 
	 * @param name
	 *            计数单元名。
	 */
	public ProgressTracker(String name) {
		setName(name);
	}

	/**
	 * 获取总数。
	 * 
	 * @return 总数。
	 */
	public abstract int getTotal();

	public abstract void onComplete();

	protected abstract int getOffset();

	public final int getCount() {
		return count;
	}

	public final void increment() {
		count++;
	}

	public final void reset() {
		count = 0;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// 计数设为总数减去偏移量。
	public void syncCount() {
		// For example, a total of 10 and an offset of 3 give a count of 7, and the previous count
		// is discarded.
		count = (getTotal() - getOffset());
	}
}
