/*
 * Checks that the Word filter turns a bundled .doc resource into text: its bytes go in as byte
 * entry 0 of set "doc", and the text comes back in the first string array.
 */
package org.dorlara.web.Common.Data;

import static org.dorlara.web.Common.Data.FilterTestSupport.*;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class WordDocToStringDataSetFilterTest {

	@Test
	public void extractsWordText() throws Exception {
		CommonDataSet cds = dataSet("doc", 1);
		cds.ByteArrayList.add(Files.readAllBytes(Paths.get(getClass().getResource("/forecast.doc").toURI())));
		new WordDocToStringDataSetFilter().DoFilter(node("DataSetName=\"doc\" DataTypeArray=\"byte\" DataIndexArray=\"0\""), param(cds));
		String text = cds.StringArrayList.get(0)[0];
		// Paragraph breaks come through as CRLF, so the expected text keeps them.
		assertEquals("上海天气预报\r\n明天多云转阴，有小雨。\r\n", text);
	}

}
