/*
 * Holds two float statistics helpers that are visible only inside this package.
 */
package org.dorlara.web.Common.Data;

import java.util.List;

/**
 * 统计计算
 */
class StatUtil {

	/**
	 * 平均值；空列表（该方向无风）为 0
	 */
	static float GetFloatAverageValue(List<Float> values) {
		if (values.isEmpty()) {
			return 0;
		}
		float sum = 0;
		for (Float value : values) {
			sum += value;
		}
		// For [1, 2], the sum is 3 and the result is 3 / 2 = 1.5.
		return sum / values.size();
	}

	/**
	 * counts[index] 占全部计数之和的比例（0 到 1）；总数为 0 时为 0
	 */
	static float GetPercentValue(int[] counts, int index) {
		int sum = 0;
		for (int count : counts) {
			sum += count;
		}
		if (sum == 0) {
			return 0;
		}
		// The cast to float comes before the division so integer division does not truncate the
		// result. For {1, 3} and index 1, the result is 3 / 4 = 0.75.
		return (float) counts[index] / sum;
	}

}
