/*
 * Tests that the temperature forecast filter cuts 24 consecutive one-value columns based on the
 * forecast start hour, and leaves the set alone when the time string is not 19 characters long.
 */
package org.dorlara.web.Common.Data;

import static org.dorlara.web.Common.Data.FilterTestSupport.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class TemperatureForecastDataSetFilterTest {

	/**
	 * The set has forty double columns, each holding one value, with values 0 to 39 in order.
	 * String column 1 holds the start time.
	 */
	private static CommonDataSet forecast(String time) {
		CommonDataSet tf = dataSet("tf", 40);
		tf.StringArrayList.add(new String[] { "58367" });
		tf.StringArrayList.add(new String[] { time });
		for (int n = 0; n < 40; n++) {
			tf.DoubleArrayList.add(new double[] { n });
		}
		return tf;
	}

	@Test
	public void cutsTwentyFourValuesFromStartHour() throws Exception {
		CommonDataSet tf = forecast("2012-06-28 14:00:00");
		new TemperatureForecastDataSetFilter().DoFilter(node("DataSetName=\"tf\""), param(tf));
		assertEquals(1, tf.DoubleArrayList.size());
		double[] temp24 = tf.DoubleArrayList.get(0);
		assertEquals(24, temp24.length);
		// For start hour 14, the test expects the kept values to run from 16 to 39, which is 24
		// columns. All other columns are removed.
		assertEquals(16, temp24[0], 0);
		assertEquals(39, temp24[23], 0);
	}

	@Test
	public void timeNotNineteenCharactersChangesNothing() throws Exception {
		// "2012-06-28 14:00" is 16 characters long, so all 40 columns are expected to stay.
		CommonDataSet tf = forecast("2012-06-28 14:00");
		new TemperatureForecastDataSetFilter().DoFilter(node("DataSetName=\"tf\""), param(tf));
		assertEquals(40, tf.DoubleArrayList.size());
	}

}
