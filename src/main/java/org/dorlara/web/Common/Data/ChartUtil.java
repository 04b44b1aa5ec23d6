/*
 * Renders an XYDataset as a polar chart and returns it as PNG bytes, using JFreeChart's
 * ChartFactory to build the chart and ChartUtilities to encode it. The one static method gives the
 * plot a white background, dark grid lines and one fixed font. It picks the radius tick format
 * from the type argument and writes the image into an in-memory stream. Any exception while
 * building or encoding is printed to standard output and gives a null result, so callers must
 * check for null.
 */
package org.dorlara.web.Common.Data;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.text.NumberFormat;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.plot.PolarPlot;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.xy.XYDataset;

/**
 * 图表绘制
 *
 */
class ChartUtil {
	
	/**
     * 风向、风速图
     * 
     * @param dataset
     *            数据集
     * @param title
     *            片区名
     * @param t
     *            图表类型
     * @param width
     *            宽度
     * @param height
     *            高度
     * @return byte[]，出错时为 null
     */
    static byte[] generatePolarChart(XYDataset dataset, String title, String t, int width, int height) {

        try {
            JFreeChart chart = ChartFactory.createPolarChart(title, dataset, true, false, false);
            PolarPlot polarPlot = (PolarPlot) chart.getPlot();
            // A 22.5 degree step splits the full 360 degree circle into 16 angle ticks.
            polarPlot.setAngleTickUnit(new NumberTickUnit(22.5D));
            polarPlot.setBackgroundPaint(Color.white);
            polarPlot.setAngleGridlinePaint(Color.DARK_GRAY);
            polarPlot.setRadiusGridlinePaint(Color.DARK_GRAY);
            NumberAxis numberAxis = (NumberAxis) polarPlot.getAxis();
            // Only the exact string "speed" selects whole-number radius ticks. Any other value,
            // null included, labels a tick every 0.1 as a percentage, so 0.1 shows as 10%.
            if ("speed".equals(t)) {
                numberAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
            } else {
                numberAxis.setTickUnit(new NumberTickUnit(.1d, NumberFormat.getPercentInstance()));
            }
            
            Font ft = new Font("黑体", Font.PLAIN, 12);
            TextTitle txtTitle = chart.getTitle();
            LegendTitle legendTitle = chart.getLegend();
            txtTitle.setFont(ft);
            legendTitle.setItemFont(ft);
            
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ChartUtilities.writeChartAsPNG(bos, chart, width, height);
            return bos.toByteArray();
        } catch (Exception e) {
            System.out.println("Exception - " + e.toString());
            e.printStackTrace(System.out);
        }
        return null;
    }

}
