/*
 * Tests that the station-name filter appends a name column for the station-id column, with a
 * placeholder for unknown ids, and records that column in the descriptor.
 */
package org.dorlara.web.Common.Data;

import static org.dorlara.web.Common.Data.FilterTestSupport.*;
import static org.junit.Assert.*;

import org.dom4j.Element;
import org.junit.Test;

public class ShanghaiStationNameDataSetFilterTest {

	@Test
	public void addsStationNameColumn() throws Exception {
		CommonDataSet cds = dataSet("obs", 2);
		cds.StringArrayList.add(new String[] { "58370", "99999" });
		new ShanghaiStationNameDataSetFilter().DoFilter(node("DataSetName=\"obs\" DataTypeArray=\"string\" DataIndexArray=\"0\""), param(cds));
		// The new column is expected at StringArrayList position 1, right after the id column. The
		// id 99999 gets the placeholder.
		assertArrayEquals(new String[] { "浦东", "未定义站点" }, cds.StringArrayList.get(1));
		Element column = descriptionBlock(cds).element("Columns").element("Column");
		assertEquals("站名", column.attributeValue("Header"));
		// The descriptor's first Column element gets Header 站名 and Index 1, which is its position
		// in StringArrayList.
		assertEquals("1", column.attributeValue("Index"));
	}

}
