/*
 * Checks the mean and the share helpers, including the case where the input is empty or the counts
 * sum to zero.
 */
package org.dorlara.web.Common.Data;

import static org.dorlara.web.Common.Data.FilterTestSupport.*;
import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class StatUtilTest {

	@Test
	public void meanAndShare() {
		assertEquals(1.5f, StatUtil.GetFloatAverageValue(Arrays.asList(1f, 2f)), 0);
		assertEquals(0f, StatUtil.GetFloatAverageValue(Collections.<Float>emptyList()), 0);
		// 3 / (1 + 3) = 0.75. In the next line, a zero total gives 0 rather than a division by
		// zero.
		assertEquals(0.75f, StatUtil.GetPercentValue(new int[] { 1, 3 }, 1), 0);
		assertEquals(0f, StatUtil.GetPercentValue(new int[] { 0, 0 }, 1), 0);
	}

}
