/*
 * Tests that the sort filter reorders every column of a set by one double key column, writing the
 * result to a new set.
 */
package org.dorlara.web.Common.Data;

import static org.dorlara.web.Common.Data.FilterTestSupport.*;
import static org.junit.Assert.*;

import org.dorlara.web.Common.Param.ConcreteCommonParam;
import org.junit.Test;

public class SortDataSetFilterTest {

	/**
	 * The key column is [3, 1, 2] and the string column is a, b, c. The result is looked up under
	 * the OutputName "sorted" and must still hold 3 rows.
	 */
	private static CommonDataSet sort(String order) throws Exception {
		CommonDataSet t = dataSet("t", 3);
		t.DoubleArrayList.add(new double[] { 3, 1, 2 });
		t.StringArrayList.add(new String[] { "a", "b", "c" });
		ConcreteCommonParam param = param(t);
		new SortDataSetFilter().DoFilter(node("DataSetName=\"t\" KeyType=\"double\" KeyIndex=\"0\" SortOrder=\"" + order + "\" OutputName=\"sorted\""), param);
		CommonDataSet sorted = find(param, "sorted");
		assertEquals("3", count(sorted));
		return sorted;
	}

	@Test
	public void ascendingCarriesOtherColumns() throws Exception {
		CommonDataSet sorted = sort("asc");
		assertArrayEquals(new double[] { 1, 2, 3 }, sorted.DoubleArrayList.get(0), 0);
		// Key 1 came from row b, key 2 from row c and key 3 from row a, so the strings follow in
		// that order.
		assertArrayEquals(new String[] { "b", "c", "a" }, sorted.StringArrayList.get(0));
	}

	@Test
	public void otherOrderIsDescending() throws Exception {
		CommonDataSet sorted = sort("desc");
		// With SortOrder "desc", the keys run 3, 2, 1 and the strings follow as a, c, b.
		assertArrayEquals(new double[] { 3, 2, 1 }, sorted.DoubleArrayList.get(0), 0);
		assertArrayEquals(new String[] { "a", "c", "b" }, sorted.StringArrayList.get(0));
	}

}
