/*
 * Tests that the complement filter replaces each selected value with Total minus the value, for
 * both double and int columns. It also tests that a mismatched configuration leaves the data as it
 * was.
 */
package org.dorlara.web.Common.Data;

import static org.dorlara.web.Common.Data.FilterTestSupport.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ComplementDataSetFilterTest {

	@Test
	public void subtractsFromTotal() throws Exception {
		CommonDataSet rh = dataSet("rh", 2);
		rh.DoubleArrayList.add(new double[] { 30, 0.25 });
		rh.IntArrayList.add(new int[] { 3, 40 });
		// With Total 100, the double column [30, 0.25] becomes [70, 99.75] and the int column [3,
		// 40] becomes [97, 60].
		new ComplementDataSetFilter().DoFilter(node("DataSetName=\"rh\" DataTypeArray=\"double,int\" DataIndexArray=\"0,0\" Total=\"100\""), param(rh));
		assertArrayEquals(new double[] { 70, 99.75 }, rh.DoubleArrayList.get(0), 0);
		assertArrayEquals(new int[] { 97, 60 }, rh.IntArrayList.get(0));
	}

	@Test
	public void rowsOfDifferentLengthsChangeNothing() throws Exception {
		CommonDataSet rh = dataSet("rh", 1);
		rh.DoubleArrayList.add(new double[] { 30 });
		// DataTypeArray has two items but DataIndexArray has only one, so the filter is expected
		// to change nothing.
		new ComplementDataSetFilter().DoFilter(node("DataSetName=\"rh\" DataTypeArray=\"double,int\" DataIndexArray=\"0\" Total=\"100\""), param(rh));
		assertArrayEquals(new double[] { 30 }, rh.DoubleArrayList.get(0), 0);
	}

}
