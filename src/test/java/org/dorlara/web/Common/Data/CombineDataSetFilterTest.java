/*
 * Tests the combine filter. DataSetName "rh" selects sets named rh1 and rh2. The tests expect the
 * second set's rows to be appended after the first set's rows, column by column, with the row
 * count updated. They expect a single matching set to add nothing. They also expect that without
 * OutputName the merged set keeps the first source's name and is placed last in the list.
 */
package org.dorlara.web.Common.Data;

import static org.dorlara.web.Common.Data.FilterTestSupport.*;
import static org.junit.Assert.*;

import java.util.List;

import org.dorlara.web.Common.Param.ConcreteCommonParam;
import org.junit.Test;

public class CombineDataSetFilterTest {

	@Test
	public void appendsSecondSetRowsAfterFirst() throws Exception {
		CommonDataSet rh1 = dataSet("rh1", 2), rh2 = dataSet("rh2", 1);
		rh1.StringArrayList.add(new String[] { "a", "b" });
		rh1.IntArrayList.add(new int[] { 1, 2 });
		rh2.StringArrayList.add(new String[] { "c" });
		rh2.IntArrayList.add(new int[] { 3 });
		ConcreteCommonParam param = param(rh1, rh2);
		// rh1 has 2 rows and rh2 has 1, so the merged set named by OutputName should hold 3 rows,
		// in the order a, b, c and 1, 2, 3.
		new CombineDataSetFilter().DoFilter(node("DataSetName=\"rh\" OutputName=\"rh\""), param);
		CommonDataSet rh = find(param, "rh");
		assertEquals("3", count(rh));
		assertArrayEquals(new String[] { "a", "b", "c" }, rh.StringArrayList.get(0));
		assertArrayEquals(new int[] { 1, 2, 3 }, rh.IntArrayList.get(0));
	}

	@Test
	public void oneMatchingSetAddsNothing() throws Exception {
		ConcreteCommonParam param = param(dataSet("rh1", 0), dataSet("t", 0));
		new CombineDataSetFilter().DoFilter(node("DataSetName=\"rh\""), param);
		// Only rh1 matches "rh", so no merged set is added and the list keeps its 2 entries.
		assertEquals(2, param.GetDataObjListCopy().size());
	}

	@Test
	public void mergedSetTakesFirstSourceNameWithoutOutputName() throws Exception {
		ConcreteCommonParam param = param(dataSet("rh1", 0), dataSet("rh2", 0), dataSet("t", 0));
		new CombineDataSetFilter().DoFilter(node("DataSetName=\"rh\""), param);
		List<CommonDataSet> sets = param.GetDataObjListCopy();
		// The merged set is expected to be the last entry and to carry the name rh1.
		assertEquals("rh1", name(sets.get(sets.size() - 1)));
	}

}
