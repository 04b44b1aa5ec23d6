/*
 * Tests the valid-time filter. By default it keeps rows whose time falls on the half hour, and
 * with TimeSpan hour it keeps whole hours. It can read a string column, or a Date column when
 * DateType is date. The last test checks that an unknown DateType leaves every set in the list.
 */
package org.dorlara.web.Common.Data;

import static org.dorlara.web.Common.Data.FilterTestSupport.*;
import static org.junit.Assert.*;

import java.util.Date;

import org.dorlara.web.Common.Param.ConcreteCommonParam;
import org.junit.Test;

public class ValidDateTimeFilterTest {

	@Test
	public void keepsHalfHourRows() throws Exception {
		CommonDataSet obs = dataSet("obs", 3);
		obs.StringArrayList.add(new String[] { "2024-03-15 08:00:00", "2024-03-15 08:10:00", "2024-03-15 08:30:00" });
		obs.DoubleArrayList.add(new double[] { 1, 2, 3 });
		ConcreteCommonParam param = param(obs);
		// 08:00 and 08:30 are kept and 08:10 is dropped. The double column follows its rows,
		// giving [1, 3].
		new ValidDateTimeFilter().DoFilter(node("DataSetName=\"obs\" DataIndexArray=\"0\" OutputName=\"half\""), param);
		CommonDataSet half = find(param, "half");
		assertEquals("2", count(half));
		assertArrayEquals(new String[] { "2024-03-15 08:00:00", "2024-03-15 08:30:00" }, half.StringArrayList.get(0));
		assertArrayEquals(new double[] { 1, 3 }, half.DoubleArrayList.get(0), 0);
	}

	@Test
	public void hourOnDateColumn() throws Exception {
		CommonDataSet obs = dataSet("obs", 3);
		obs.DateArrayList.add(new Date[] { time("2024-03-15 08:00:00"), time("2024-03-15 08:30:00"), time("2024-03-15 09:00:00") });
		obs.IntArrayList.add(new int[] { 1, 2, 3 });
		ConcreteCommonParam param = param(obs);
		// With TimeSpan hour, 08:30 is dropped. There is no OutputName, so the result is found
		// under obs.
		new ValidDateTimeFilter().DoFilter(node("DataSetName=\"obs\" DataIndexArray=\"0\" TimeSpan=\"hour\" DateType=\"date\""), param);
		assertArrayEquals(new int[] { 1, 3 }, find(param, "obs").IntArrayList.get(0));
	}

	@Test
	public void unknownDateTypeKeepsEveryDataSet() throws Exception {
		ConcreteCommonParam param = param(dataSet("t", 0), dataSet("obs", 0));
		// DateType long is not recognised. The list must still hold both sets, including the
		// unrelated t.
		new ValidDateTimeFilter().DoFilter(node("DataSetName=\"obs\" DataIndexArray=\"0\" DateType=\"long\""), param);
		assertEquals(2, param.GetDataObjListCopy().size());
		assertNotNull(find(param, "t"));
	}

}
