/*
 * Adds a station-name column to each data set whose DataSourceName matches one of the configured
 * set names. For every column the node marks as type "string", DoFilter looks each station code up
 * in stationNameMap and appends the resulting names as a new String[] to the set's
 * StringArrayList. It then records that array in the set's XML descriptor as an extra Column. The
 * map is filled once by the constructor and only read afterwards, and the data sets are changed on
 * the list returned by GetDataObjListCopy.
 */
package org.dorlara.web.Common.Data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dorlara.web.Common.Filter.AbstractDataSetFilter;
import org.dorlara.web.Common.Param.ConcreteCommonParam;

/**
* @explaination 添加上海站名
*/
public class ShanghaiStationNameDataSetFilter extends AbstractDataSetFilter {

	/**
	 * Lookup table from station code to display name; keys are compared exactly, so codes with
	 * extra spaces or a different case find no entry.
	 */
	private Map<String, String> stationNameMap = new HashMap<String, String>();

	private void fillStationNameMap() {
		stationNameMap.put("58370", "浦东");
		stationNameMap.put("58361", "闵行");
		stationNameMap.put("58365", "嘉定");
		stationNameMap.put("58362", "宝山");
		stationNameMap.put("58369", "南汇");
		stationNameMap.put("58463", "奉贤");
		stationNameMap.put("58460", "金山");
		stationNameMap.put("58461", "青浦");
		stationNameMap.put("58462", "松江");
		stationNameMap.put("58367", "市区");
		stationNameMap.put("58366", "崇明");
		stationNameMap.put("A5003", "埔江");
		stationNameMap.put("A5005", "体育公园");
		stationNameMap.put("A5009", "旗忠村网球场");
		stationNameMap.put("A5401", "芦潮港");
		stationNameMap.put("A5201", "安亭");
		stationNameMap.put("A5203", "浏河");
		stationNameMap.put("A5204", "黄渡");
		stationNameMap.put("A5205", "真新");
		stationNameMap.put("A5703", "九亭");
		stationNameMap.put("A5707", "西部渔村");
		stationNameMap.put("A5100", "罗泾");
		stationNameMap.put("A5103", "上大附中");
		stationNameMap.put("A5002", "闵行剑川路交大");
		stationNameMap.put("A5007", "浦江二小");
		stationNameMap.put("A5006", "浦江三小");
		stationNameMap.put("A5406", "雷达站");
		stationNameMap.put("A5706", "农业中心");
		stationNameMap.put("A4908", "防汛办");
		stationNameMap.put("A4909", "南码头");
		stationNameMap.put("A4914", "孙桥");
		stationNameMap.put("A5800", "邬桥"); 
		stationNameMap.put("A4013", "世博局");
		stationNameMap.put("A4001", "中山北路");
		stationNameMap.put("A4002", "重庆北路");
		stationNameMap.put("A4003", "中山南二路");
		stationNameMap.put("A4005", "虹口体育馆");
		stationNameMap.put("A4006", "复兴岛");
		stationNameMap.put("A4901", "川沙站");
		stationNameMap.put("A4902", "金桥");
		stationNameMap.put("A4904", "凌桥");
		stationNameMap.put("A4905", "张江华师大二附中");
		stationNameMap.put("A4906", "防汛前线指挥部");
		stationNameMap.put("A4910", "陆家嘴");
		stationNameMap.put("A4913", "绿川学校");
	}

	/**
	 * The map is filled here, so every instance, including each one made by Clone, builds its own
	 * table.
	 */
	public ShanghaiStationNameDataSetFilter() {
		this.setDataSetFilterName("ShanghaiStationName");
		this.fillStationNameMap();
	}

	@Override
	public AbstractDataSetFilter Clone() {
		return new ShanghaiStationNameDataSetFilter();
	}

	@Override
	public void DoFilter(Element node,
			ConcreteCommonParam ConcreteCommonParamObj) {

		System.out.println("上海站名添加过滤器开始处理！！");

		// Row i of the data-type and index arrays read below belongs to set name i, so those
		// arrays need at least as many rows as there are set names.
		String[] dataSetNameArray = this.getSetNameArray(node);

		List<CommonDataSet> commonDataSetListObj = ConcreteCommonParamObj
				.GetDataObjListCopy();
		for (CommonDataSet commonDataSetObj : commonDataSetListObj) {
			// 获取commonDataSetObj对应的名称
			String dataSetNameStr = "";
			// 取出描述文件
			try {
				String docStr = commonDataSetObj.getDataXmlDescriptorObj()
						.getXmlDescriptString();
				Document doc = DocumentHelper.parseText(docStr);
				dataSetNameStr = doc.getRootElement().element("DescriptionBlock")
						.element("DataSourceName").attributeValue("name");
			} catch (DocumentException e) {
				// If parsing fails, the name stays empty and matching continues with that value.
				e.printStackTrace();
			}
			// 获取dataType的string
			String[][] strDataTypeArray = this.getDataTypeArray(node);
			int[][] indexArray = this.getDataIndexArray(node);
			for (int n = 0; n < strDataTypeArray.length; n++) {
				// Each type row must pair one-to-one with an index row; a mismatch ends the whole
				// call and leaves later data sets unprocessed.
				if (strDataTypeArray[n].length != indexArray[n].length) {
					System.out.println("长度不一致！");
					return;
				}
			}

			for (int i = 0; i < dataSetNameArray.length; i++) {
				if (dataSetNameArray[i].equals(dataSetNameStr)) {
					// 匹配，添加
					for (int x = 0; x < strDataTypeArray[i].length; x++) {
						// Only columns typed "string" get names; the matching index entry says
						// which StringArrayList array holds the codes.
						if (strDataTypeArray[i][x].equalsIgnoreCase("string")) {
							// 取出string值
							String[] Data = commonDataSetObj.StringArrayList
									.get(indexArray[i][x]);
							// 新建一个String[]，用来存储站号对应的站名
							String[] nmArray = new String[Data.length];
							for (int nmNo = 0; nmNo < Data.length; nmNo++) {
								String nmStr = stationNameMap.get(Data[nmNo]);
								// Codes absent from the map get a placeholder name, so the new
								// array always has the same length as the code array.
								if (nmStr == null) {
									nmStr = "未定义站点";
								}
								nmArray[nmNo] = nmStr;
							}
							// 新加一组数，并在描述文档中添加对应的列
							commonDataSetObj.StringArrayList.add(nmArray);

							System.out.println();
							try {
								String docStr = commonDataSetObj
										.getDataXmlDescriptorObj()
										.getXmlDescriptString();
								System.out.println(docStr);

								// The new array was just appended, so its position is size minus
								// one: with two arrays before the add, size is 3 and Index becomes
								// "2".
								String desStr = (commonDataSetObj.StringArrayList
										.size() - 1) + "";

								System.out.println(desStr);

								// The descriptor is reparsed from the stored string each time, so
								// several added columns accumulate instead of overwriting each
								// other.
								Document doc = DocumentHelper.parseText(docStr);
								Element stationNameElement = doc
										.getRootElement()
										.element("DescriptionBlock")
										.element("Columns")
										.addElement("Column");
								stationNameElement.addAttribute("Header", "站名");
								stationNameElement.addAttribute("ColumnIndex", "0");
								stationNameElement.addAttribute("Type", "StringArrayList");
								stationNameElement.addAttribute("Index", desStr);
								System.out.println(doc.asXML());
								commonDataSetObj.getDataXmlDescriptorObj()
										.setXmlDescriptString(doc.asXML());
							} catch (DocumentException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
	}

	@Override
	public boolean Initialize(Object ParamObj) {
		// Returns false without reading its argument; this filter takes its settings from the node
		// in DoFilter.
		return false;
	}

}
