/*
 * Tests regridding of a Date column onto an hourly grid from StartDate up to EndDate. A row whose
 * time falls on a slot keeps its value, and an empty slot gets -100000.0. Order 1 reverses the
 * grid, and a missing StartDate leaves the set untouched.
 */
package org.dorlara.web.Common.Data;

import static org.dorlara.web.Common.Data.FilterTestSupport.*;
import static org.junit.Assert.*;

import java.util.Date;

import org.dorlara.web.Common.Param.ConcreteCommonParam;
import org.junit.Test;

public class DateTimeFormatDataSetFilterTest {

	/**
	 * Two rows, at 00:00 and 02:00, with values 1 and 3.
	 */
	private static CommonDataSet obs() throws Exception {
		CommonDataSet obs = dataSet("obs", 2);
		obs.DateArrayList.add(new Date[] { time("2024-03-15 00:00:00"), time("2024-03-15 02:00:00") });
		obs.DoubleArrayList.add(new double[] { 1, 3 });
		return obs;
	}

	@Test
	public void alignsRowsOnHourGrid() throws Exception {
		ConcreteCommonParam param = param(obs());
		// From 20240315 to 20240316 with TimeSpan hour, the grid has 24 slots, 00:00 through
		// 23:00, so the end date itself is not a slot.
		new DateTimeFormatDataSetFilter().DoFilter(node("DataSetName=\"obs\" DataIndexArray=\"0\" TimeSpan=\"hour\" StartDate=\"20240315\" EndDate=\"20240316\" OutputName=\"grid\""), param);
		CommonDataSet grid = find(param, "grid");
		assertEquals("24", count(grid));
		assertEquals(time("2024-03-15 23:00:00"), grid.DateArrayList.get(0)[23]);
		double[] values = grid.DoubleArrayList.get(0);
		assertEquals(24, values.length);
		// Slot 0 (00:00) holds 1. Slot 1 (01:00) has no row and gets -100000.0. Slot 2 (02:00)
		// holds 3.
		assertArrayEquals(new double[] { 1, -100000.0, 3 }, new double[] { values[0], values[1], values[2] }, 0);
	}

	@Test
	public void descendingGridPassesOtherSetsThrough() throws Exception {
		CommonDataSet other = dataSet("other", 0);
		ConcreteCommonParam param = param(obs(), other);
		// With no OutputName, the regridded set keeps the name obs. The unrelated set must remain
		// the same object.
		new DateTimeFormatDataSetFilter().DoFilter(node("DataSetName=\"obs\" DataIndexArray=\"0\" TimeSpan=\"hour\" Order=\"1\" StartDate=\"20240315\" EndDate=\"20240316\""), param);
		assertEquals(2, param.GetDataObjListCopy().size());
		assertSame(other, find(param, "other"));
		CommonDataSet obs = find(param, "obs");
		assertEquals(time("2024-03-15 23:00:00"), obs.DateArrayList.get(0)[0]);
		assertEquals(time("2024-03-15 00:00:00"), obs.DateArrayList.get(0)[23]);
		// In descending order, 00:00 moves to the last slot, 23, so its value 1 is found there.
		assertEquals(1, obs.DoubleArrayList.get(0)[23], 0);
	}

	@Test
	public void noStartDateChangesNothing() throws Exception {
		CommonDataSet obs = obs();
		ConcreteCommonParam param = param(obs);
		new DateTimeFormatDataSetFilter().DoFilter(node("DataSetName=\"obs\" DataIndexArray=\"0\" EndDate=\"20240316\""), param);
		assertSame(obs, param.GetDataObjListCopy().get(0));
		// The data column keeps its original 2 values, so no grid was built.
		assertEquals(2, obs.DoubleArrayList.get(0).length);
	}

}
