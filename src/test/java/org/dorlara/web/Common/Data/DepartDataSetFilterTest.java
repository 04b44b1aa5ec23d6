/*
 * Tests that the depart filter splits one set into several by key value, carrying every column
 * type along with its row. It also tests that a configuration with more keys than output names
 * changes nothing.
 */
package org.dorlara.web.Common.Data;

import static org.dorlara.web.Common.Data.FilterTestSupport.*;
import static org.junit.Assert.*;

import org.dorlara.web.Common.Param.ConcreteCommonParam;
import org.junit.Test;

public class DepartDataSetFilterTest {

	/**
	 * Three rows keyed SH, BJ and SH, with string, double and long columns.
	 */
	private static CommonDataSet all() {
		CommonDataSet all = dataSet("all", 3);
		all.StringArrayList.add(new String[] { "SH", "BJ", "SH" });
		all.DoubleArrayList.add(new double[] { 1, 2, 3 });
		all.LongArrayList.add(new long[] { 10, 20, 30 });
		return all;
	}

	@Test
	public void splitsByKeyKeepingEveryColumnType() throws Exception {
		ConcreteCommonParam param = param(all(), dataSet("other", 0));
		// Key value i goes to the set named by ReturnDataSetName i. The test expects the list
		// afterwards to hold only sh and bj: the source set and the unrelated set are both gone.
		new DepartDataSetFilter().DoFilter(node("DataSetName=\"all\" KeyType=\"string\" KeyIndex=\"0\" KeyValue=\"SH;BJ\" ReturnDataSetName=\"sh;bj\""), param);
		assertEquals(2, param.GetDataObjListCopy().size());
		CommonDataSet sh = find(param, "sh"), bj = find(param, "bj");
		// Rows 0 and 2 have key SH, so sh gets doubles [1, 3] and longs [10, 30].
		assertArrayEquals(new double[] { 1, 3 }, sh.DoubleArrayList.get(0), 0);
		assertArrayEquals(new long[] { 10, 30 }, sh.LongArrayList.get(0));
		assertArrayEquals(new String[] { "BJ" }, bj.StringArrayList.get(0));
		assertArrayEquals(new long[] { 20 }, bj.LongArrayList.get(0));
	}

	@Test
	public void moreKeysThanNamesChangesNothing() throws Exception {
		CommonDataSet all = all();
		ConcreteCommonParam param = param(all);
		new DepartDataSetFilter().DoFilter(node("DataSetName=\"all\" KeyType=\"string\" KeyIndex=\"0\" KeyValue=\"SH;BJ\" ReturnDataSetName=\"sh\""), param);
		assertEquals(1, param.GetDataObjListCopy().size());
		// There are two key values but only one return name. The list is expected to still hold
		// the original object and nothing else.
		assertSame(all, param.GetDataObjListCopy().get(0));
	}

}
