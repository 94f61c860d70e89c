/*
 * Turns increases in a count into whole units of a fixed size, remembering how much of the count
 * it has already paid out.
 */
package com.prileren.solitaire.scoring;

import java.io.Serializable;

/**
 * 单位计数器
 * 按固定单位统计计数值的增量
 */
public class RecycleCounter implements Serializable {
    protected int unit;
    protected int lastCount;

    /**
     * 创建新的计数器
     * @param unitSize 单位大小（必须大于0）
     * @throws IllegalArgumentException 如果unitSize <= 0
     */
    public RecycleCounter(int unitSize) {
        if (unitSize <= 0) {
            throw new IllegalArgumentException("Unit <= 0: " + unitSize);
        } else {
            this.unit = unitSize;
        }
    }

    /**
     * 从指定数量中提取单位数量
     * @param count 要处理的总数量
     * @return 提取的单位数量
     */
    public int takeUnits(int count) {
        int diff = count - this.lastCount;
        int units;
        if (diff >= this.unit) {
            units = diff / this.unit;
            // Keeps the remainder for later: with unit 10, lastCount 0 and count 25, it returns 2
            // and leaves lastCount 20, so count 30 then returns 1.
            this.lastCount = count - diff % this.unit;
        } else {
            units = 0;
        }

        return units;
    }

    /**
     * 重置计数器
     */
    public void reset() {
        this.lastCount = 0;
    }
}
