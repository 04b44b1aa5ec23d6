/*
 * Tests that the wind-rose filter adds exactly one byte column holding a PNG image, for Type 0 and
 * Type 1, with two layers.
 */
package org.dorlara.web.Common.Data;

import static org.dorlara.web.Common.Data.FilterTestSupport.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class WindRosePaintDataSetFilterTest {

	private static void paint(String type) throws Exception {
		CommonDataSet wind = dataSet("wind", 3);
		// Four float columns at positions 0 to 3. DataIndexArray starts at 0 and Layer "0,1" asks
		// for two layers.
		wind.FloatArrayList.add(new float[] { 2, 4, -1 });
		wind.FloatArrayList.add(new float[] { 10, 100, 350 });
		wind.FloatArrayList.add(new float[] { 5, 6, 7 });
		wind.FloatArrayList.add(new float[] { 200, 210, 45 });
		new WindRosePaintDataSetFilter().DoFilter(node("DataSetName=\"wind\" DataIndexArray=\"0\" Layer=\"0,1\" Height=\"200\" Length=\"300\" Type=\"" + type + "\""), param(wind));
		assertEquals(1, wind.ByteArrayList.size());
		byte[] png = wind.ByteArrayList.get(0);
		// These are the first eight bytes of the standard PNG file signature.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, Arrays.copyOf(png, 8));
	}

	@Test
	public void speedRoseForTwoLayers() throws Exception {
		paint("0");
	}

	@Test
	public void frequencyRoseForTwoLayers() throws Exception {
		paint("1");
	}

}
