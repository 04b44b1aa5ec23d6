/*
 * Copies the station list file to the absolute path the filter reads. It then tests that rain rows
 * are kept only for listed station ids, with ids trimmed before the lookup.
 */
package org.dorlara.web.Common.Data;

import static org.dorlara.web.Common.Data.FilterTestSupport.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.dorlara.web.Common.Param.ConcreteCommonParam;
import org.junit.BeforeClass;
import org.junit.Test;

public class ValidRainStationFilterTest {

	/**
	 * 过滤器读取 c://ComponentRegistration//Filter//ValidRainStation.xml：Linux 上即
	 * /c:/ComponentRegistration/Filter/ValidRainStation.xml；还没有时复制项目中的文件
	 */
	@BeforeClass
	public static void deployStationList() throws Exception {
		File target = File.separatorChar == '\\' ? new File("C:\\ComponentRegistration\\Filter\\ValidRainStation.xml")
				: new File("/c:/ComponentRegistration/Filter/ValidRainStation.xml");
		// An existing file is never overwritten, so an older copy at the target path is what the
		// test reads.
		if (!target.exists()) {
			target.getParentFile().mkdirs();
			// The source path is relative to the working directory, so the test must run from the
			// project root.
			Files.copy(new File("ComponentRegistration/Filter/ValidRainStation.xml").toPath(), target.toPath());
		}
	}

	@Test
	public void keepsListedStationsIdsTrimmed() throws Exception {
		CommonDataSet rain = dataSet("rain", 3);
		// The test expects 58370 and A5003 to be in the list, and A5003 to match despite its
		// spaces, while 12345 is dropped.
		rain.StringArrayList.add(new String[] { "58370", " A5003 ", "12345" });
		rain.DoubleArrayList.add(new double[] { 1, 2, 3 });
		ConcreteCommonParam param = param(rain);
		new ValidRainStationFilter().DoFilter(node("DataSetName=\"rain\" DataIndexArray=\"0\" OutputName=\"valid\""), param);
		CommonDataSet valid = find(param, "valid");
		assertEquals("2", count(valid));
		// The kept id keeps its surrounding spaces, because trimming is used only for the lookup.
		assertArrayEquals(new String[] { "58370", " A5003 " }, valid.StringArrayList.get(0));
		assertArrayEquals(new double[] { 1, 2 }, valid.DoubleArrayList.get(0), 0);
	}

}
