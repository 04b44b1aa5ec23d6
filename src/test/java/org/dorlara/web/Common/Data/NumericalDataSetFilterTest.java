/*
 * Tests that the numerical filter multiplies the selected double and short columns by Scale.
 */
package org.dorlara.web.Common.Data;

import static org.dorlara.web.Common.Data.FilterTestSupport.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class NumericalDataSetFilterTest {

	@Test
	public void multipliesByScale() throws Exception {
		CommonDataSet cds = dataSet("p", 2);
		cds.DoubleArrayList.add(new double[] { 3, 10 });
		cds.ShortArrayList.add(new short[] { 3, -3 });
		new NumericalDataSetFilter().DoFilter(node("DataSetName=\"p\" DataTypeArray=\"double,short\" DataIndexArray=\"0,0\" Scale=\"0.5\""), param(cds));
		assertArrayEquals(new double[] { 1.5, 5 }, cds.DoubleArrayList.get(0), 0);
		// 3 × 0.5 = 1.5 and -3 × 0.5 = -1.5 are expected to become 1 and -1 in the short column,
		// so the fraction is dropped toward zero. The double column keeps 1.5 and 5.
		assertArrayEquals(new short[] { 1, -1 }, cds.ShortArrayList.get(0));
	}

}
