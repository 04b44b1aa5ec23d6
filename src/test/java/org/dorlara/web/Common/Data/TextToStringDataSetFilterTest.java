/*
 * Tests that the text filter turns a byte column into a string column holding the text, and
 * records the new column in the descriptor.
 */
package org.dorlara.web.Common.Data;

import static org.dorlara.web.Common.Data.FilterTestSupport.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class TextToStringDataSetFilterTest {

	@Test
	public void readsBytesAsText() throws Exception {
		CommonDataSet cds = dataSet("txt", 1);
		// getBytes uses the platform charset. This ASCII text encodes the same way in any of the
		// usual ones.
		cds.ByteArrayList.add("sunny\r\nrain".getBytes());
		new TextToStringDataSetFilter().DoFilter(node("DataSetName=\"txt\" DataTypeArray=\"byte\" DataIndexArray=\"0\""), param(cds));
		// The CRLF is expected to become a single newline, and a newline is added after the last
		// line.
		assertArrayEquals(new String[] { "sunny\nrain\n" }, cds.StringArrayList.get(0));
		assertEquals("0", descriptionBlock(cds).element("Columns").element("Column").attributeValue("Index"));
	}

}
