/*
 * Tests that the wind-speed filter counts speeds into unit-wide bins from 0 to Maxsp and appends
 * both the counts and their percentages. Negative speeds are left out. The second test checks that
 * each set uses its own row of DataIndexArray.
 */
package org.dorlara.web.Common.Data;

import static org.dorlara.web.Common.Data.FilterTestSupport.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class WindSpeedDistributionDataSetFilterTest {

	@Test
	public void countsSpeedsLeavingNegativesOut() throws Exception {
		CommonDataSet ws = dataSet("ws", 4);
		ws.DoubleArrayList.add(new double[] { 1.2, 2.6, -1, 2.9 });
		new WindSpeedDistributionDataSetFilter().DoFilter(node("DataSetName=\"ws\" DataIndexArray=\"0\" Maxsp=\"3\""), param(ws));
		// Maxsp 3 gives 4 bins. 1.2 goes in bin 1, 2.6 and 2.9 in bin 2, and -1 is ignored, giving
		// [0, 1, 2, 0].
		assertArrayEquals(new int[] { 0, 1, 2, 0 }, ws.IntArrayList.get(0));
		// Percentages are taken over the 3 counted speeds: 1/3 and 2/3 of 100. They are appended
		// as DoubleArrayList 1, after the source column.
		assertArrayEquals(new double[] { 0, 100.0 / 3, 200.0 / 3, 0 }, ws.DoubleArrayList.get(1), 1e-9);
	}

	@Test
	public void eachSetReadsItsOwnIndexRow() throws Exception {
		CommonDataSet ws = dataSet("ws", 1), ws2 = dataSet("ws2", 1);
		ws.DoubleArrayList.add(new double[] { 1 });
		ws2.DoubleArrayList.add(new double[] { 9 });
		ws2.DoubleArrayList.add(new double[] { 2 });
		// ws uses index row 0, so column 0 (value 1) goes in bin 1. ws2 uses row 1, so column 1
		// (value 2) goes in bin 2, and its column 0 (value 9) is not read.
		new WindSpeedDistributionDataSetFilter().DoFilter(node("DataSetName=\"ws;ws2\" DataIndexArray=\"0;1\" Maxsp=\"3\""), param(ws, ws2));
		assertArrayEquals(new int[] { 0, 1, 0, 0 }, ws.IntArrayList.get(0));
		assertArrayEquals(new int[] { 0, 0, 1, 0 }, ws2.IntArrayList.get(0));
	}

}
