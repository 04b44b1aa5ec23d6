/*
 * Tests that the date-form filter rewrites all-digit date strings according to their length, and
 * that Clone returns a distinct filter of the same class.
 */
package org.dorlara.web.Common.Data;

import static org.dorlara.web.Common.Data.FilterTestSupport.*;
import static org.junit.Assert.*;

import org.dorlara.web.Common.Filter.AbstractDataSetFilter;
import org.junit.Test;

public class DateFormDataSetFilterTest {

	@Test
	public void rewritesDigitDatesByLength() throws Exception {
		CommonDataSet cds = dataSet("d", 4);
		// The inputs are 6 digits (year and month), 8 digits (adds the day), 10 digits (adds the
		// hour), and one value with a dash, which is expected to stay as it is.
		String[] dates = { "202403", "20240315", "2024031514", "2024-03" };
		cds.StringArrayList.add(dates);
		new DateFormDataSetFilter().DoFilter(node("DataSetName=\"d\" DataTypeArray=\"string\" DataIndexArray=\"0\""), param(cds));
		// The test compares the original array object, so the filter must rewrite the column in
		// place.
		assertArrayEquals(new String[] { "2024年03月", "2024年03月15日", "2024年03月15日14时", "2024-03" }, dates);
	}

	@Test
	public void cloneGivesNewFilter() {
		DateFormDataSetFilter filter = new DateFormDataSetFilter();
		AbstractDataSetFilter clone = filter.Clone();
		assertTrue(clone instanceof DateFormDataSetFilter);
		assertNotSame(filter, clone);
	}

}
