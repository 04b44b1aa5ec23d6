/*
 * Test helpers that build data sets, configuration elements and parameter objects the way a host
 * program does. They read a set's name and row count back by parsing its descriptor text again on
 * every call.
 */
package org.dorlara.web.Common.Data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dorlara.web.Common.Param.ConcreteCommonParam;

/**
 * 测试用：像宿主程序一样构造数据集、配置结点和参数
 */
public class FilterTestSupport {

	/**
	 * Only the descriptor records count. The caller adds the column arrays afterwards and must
	 * give them that many elements.
	 */
	public static CommonDataSet dataSet(String name, int count) {
		CommonDataSet cds = new CommonDataSet();
		DataXmlDescriptor dxd = new DataXmlDescriptor();
		// The name is inserted without escaping, so a name containing a quote or '<' makes the
		// descriptor fail to parse later.
		dxd.setXmlDescriptString("<DataXmlDescriptor><DescriptionBlock><DataSourceName name=\"" + name
				+ "\"/><DataObjCount>" + count + "</DataObjCount><Columns/></DescriptionBlock></DataXmlDescriptor>");
		cds.setDataXmlDescriptorObj(dxd);
		return cds;
	}

	public static Element node(String attributes) throws DocumentException {
		// attributes must be valid XML attribute text. It becomes the attributes of a single
		// Filter element, which is the element returned.
		return DocumentHelper.parseText("<Filter " + attributes + "/>").getRootElement();
	}

	public static ConcreteCommonParam param(CommonDataSet... dataSets) {
		ConcreteCommonParam param = new ConcreteCommonParam();
		for (CommonDataSet cds : dataSets) {
			param.AddDataSet(cds);
		}
		return param;
	}

	public static Element descriptionBlock(CommonDataSet cds) {
		// A new operator is built on each call, so it reflects the descriptor text the filters
		// stored most recently.
		return new DataXmlDescriptorOperator(cds.getDataXmlDescriptorObj()).GetDescriptionBlockElement();
	}

	public static String name(CommonDataSet cds) {
		return descriptionBlock(cds).element("DataSourceName").attributeValue("name");
	}

	public static String count(CommonDataSet cds) {
		return descriptionBlock(cds).elementText("DataObjCount");
	}

	/**
	 * Returns the first set in list order whose name matches, or null if none does.
	 */
	public static CommonDataSet find(ConcreteCommonParam param, String name) {
		for (CommonDataSet cds : param.GetDataObjListCopy()) {
			if (name.equals(name(cds))) {
				return cds;
			}
		}
		return null;
	}

	public static Date time(String text) throws ParseException {
		// Parsed in the JVM's default time zone. Tests compare against values built the same way,
		// so the zone cancels out.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
	}

}
