/*
 * Tests ten-minute averaging of a string time column in the yyyy-MM-dd HH-mm-ss form, with dashes
 * in the time part. Each bucket is labelled by its end time. Missing buckets get -99, and -99
 * inputs are skipped when averaging.
 */
package org.dorlara.web.Common.Data;

import static org.dorlara.web.Common.Data.FilterTestSupport.*;
import static org.junit.Assert.*;

import org.dorlara.web.Common.Param.ConcreteCommonParam;
import org.junit.Test;

public class TimeAvgDataSetFilterTest {

	/**
	 * There is no OutputName, so the result is read back under the source name ws.
	 */
	private static CommonDataSet average(String[] times, double[] values) throws Exception {
		CommonDataSet ws = dataSet("ws", times.length);
		ws.StringArrayList.add(times);
		ws.DoubleArrayList.add(values);
		ConcreteCommonParam param = param(ws);
		new TimeAvgDataSetFilter().DoFilter(node("DataSetName=\"ws\""), param);
		return find(param, "ws");
	}

	@Test
	public void rowPastBucketEndCountsInNextBucket() throws Exception {
		CommonDataSet ws = average(new String[] { "2024-03-15 08-31-00", "2024-03-15 08-41-00", "2024-03-15 08-51-00" }, new double[] { 1, 2, 3 });
		// 08-31 falls in the bucket ending 08-40, 08-41 in the one ending 08-50, and 08-51 in the
		// one ending 09-00. Each bucket holds one value.
		assertArrayEquals(new String[] { "2024-03-15 08-40-00", "2024-03-15 08-50-00", "2024-03-15 09-00-00" }, ws.StringArrayList.get(0));
		assertArrayEquals(new double[] { 1, 2, 3 }, ws.DoubleArrayList.get(0), 0);
		assertEquals("3", count(ws));
	}

	@Test
	public void gapGivesMinus99AndMinus99IsSkipped() throws Exception {
		CommonDataSet ws = average(new String[] { "2024-03-15 08-31-00", "2024-03-15 08-35-00", "2024-03-15 09-05-00" }, new double[] { 1, -99, 5 });
		assertArrayEquals(new String[] { "2024-03-15 08-40-00", "2024-03-15 08-50-00", "2024-03-15 09-00-00", "2024-03-15 09-10-00" }, ws.StringArrayList.get(0));
		// The 08-40 bucket averages only 1, because -99 is skipped. The buckets ending 08-50 and
		// 09-00 have no rows and get -99. 09-05 goes to 09-10 with value 5.
		assertArrayEquals(new double[] { 1, -99, -99, 5 }, ws.DoubleArrayList.get(0), 0);
	}

	@Test
	public void unparsableFirstTimeLeavesSetUnchanged() throws Exception {
		// Colons do not match the expected dash format, so the set is expected back unchanged.
		String[] times = { "2024-03-15 08:31:00" };
		assertArrayEquals(times, average(times, new double[] { 1 }).StringArrayList.get(0));
	}

}
