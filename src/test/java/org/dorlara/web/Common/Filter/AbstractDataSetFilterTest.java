/*
 * Checks how the shared filter base reads a node's attributes, using a numerical filter as the
 * concrete instance: semicolons separate data sets and commas separate entries within one set.
 */
package org.dorlara.web.Common.Filter;

import static org.dorlara.web.Common.Data.FilterTestSupport.*;
import static org.junit.Assert.*;

import org.dom4j.Element;
import org.dorlara.web.Common.Data.NumericalDataSetFilter;
import org.junit.Test;

public class AbstractDataSetFilterTest {

	@Test
	public void readsRowsPerDataSetAndNullForMissing() throws Exception {
		AbstractDataSetFilter filter = new NumericalDataSetFilter();
		Element node = node("DataSetName=\"a;b\" DataTypeArray=\"double,int;string,date\" DataIndexArray=\"0,1;2,3\"");
		assertArrayEquals(new String[] { "a", "b" }, filter.getSetNameArray(node));
		assertArrayEquals(new String[][] { { "double", "int" }, { "string", "date" } }, filter.getDataTypeArray(node));
		// Indexes become ints in the same one-row-per-set layout as the types.
		assertArrayEquals(new int[][] { { 0, 1 }, { 2, 3 } }, filter.getDataIndexArray(node));
		// An attribute the node lacks yields null.
		assertNull(filter.getParamString(node, "Scale"));
	}

}
