/*
 * Cuts a 24-value window out of the hourly temperature series of each data set named in the node.
 * The start hour is taken from the first entry of the set's second string array. The window starts
 * at position 30 minus that hour in DoubleArrayList and uses element 0 of each array. The set's
 * DoubleArrayList is then replaced by a single array holding the 24 values.
 */
package org.dorlara.web.Common.Data;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dorlara.web.Common.Filter.AbstractDataSetFilter;
import org.dorlara.web.Common.Param.ConcreteCommonParam;

public class TemperatureForecastDataSetFilter extends AbstractDataSetFilter {

	public TemperatureForecastDataSetFilter() {
		this.setDataSetFilterName("TemperatureForecast");
	}

	@Override
	public AbstractDataSetFilter Clone() {

		return new TemperatureForecastDataSetFilter();
	}

	@Override
	public boolean Initialize(Object ParamObj) {
		return false;
	}

	@Override
	public void DoFilter(Element node,
			ConcreteCommonParam ConcreteCommonParamObj) {

		System.out.println("气温预报截取过滤器开始处理！！");

		List<CommonDataSet> newCdsList = new ArrayList<CommonDataSet>();

		List<CommonDataSet> commonDataSetList = ConcreteCommonParamObj
				.GetDataObjListCopy();

		String[] dataSetNameArray = this.getSetNameArray(node);
		String[] outputName = null;

		if (this.getParamString(node, "OutputName") != null) {
			outputName = this.getParamString(node, "OutputName").split(";");
		}

		for (int cdsIndex = 0; cdsIndex < commonDataSetList.size(); cdsIndex++) {

			// 获取commonDataSetObj对应的名称
			String dataSetNameStr = "";
			// 取出描述文件
			try {
				String docStr = commonDataSetList.get(cdsIndex)
						.getDataXmlDescriptorObj().getXmlDescriptString();
				Document doc = DocumentHelper.parseText(docStr);
				dataSetNameStr = doc.getRootElement()
						.element("DescriptionBlock")
						.element("DataSourceName").attributeValue("name");
			} catch (DocumentException e) {
				e.printStackTrace();
			}

			for (int i = 0; i < dataSetNameArray.length; i++) {
				if (dataSetNameArray[i].equals(dataSetNameStr)) {

					// 创建新的CommonDataSet
					CommonDataSet newCds = new CommonDataSet();
					newCds.setDataXmlDescriptorObj(commonDataSetList.get(
							cdsIndex).getDataXmlDescriptorObj());
					newCdsList.add(newCds);

					int sourceCount = 0;

					String[] sourceDateArray = commonDataSetList
							.get(cdsIndex).StringArrayList.get(1);
					List<double[]> sourceTempArrayList = commonDataSetList
							.get(cdsIndex).DoubleArrayList;

					sourceCount = sourceDateArray.length;

					String sourceDateStr = sourceDateArray[0].trim();
					// Only a 19-character date-time whose hour sits at characters 11 and 12 is
					// accepted; any other length skips this set.
					if (sourceDateStr.length() == 19) {
						// 时间描述为2012-06-28 14:00:00格式，长度为19，包含时分秒等
					} else {
						// 报错
						System.out.println("日期格式错误！");
						continue;
					}

					String hourStr = sourceDateStr.substring(11, 13);

					int hour = Integer.parseInt(hourStr);

					// 根据起始小时计算截取的起始下标
					int fieldIndex = 30 - hour;

					// 生成一个新double[]
					double[] temp24Array = new double[24];
					for (int n = 0; n < 24; n++) {
						temp24Array[n] = sourceTempArrayList.get((fieldIndex + n))[0];
					}
					// The old double arrays are dropped and replaced by the 24-value window, so
					// the set then holds only these values.
					commonDataSetList.get(cdsIndex).DoubleArrayList = new ArrayList<double[]>();

					commonDataSetList.get(cdsIndex).DoubleArrayList
							.add(temp24Array);

				}
			}
		}
	}
}
