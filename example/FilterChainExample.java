/*
 * Builds a four-row observation data set with station, time and temperature columns, puts it in a
 * parameter object, and runs three filters on it in turn. Each filter reads its settings from the
 * attributes of one configuration element. All the filters share that one parameter object, so
 * each one works on the data sets the earlier filters left in it, including sets they added under
 * an OutputName. At the end it prints the name, the row count and every column of each data set
 * still in the list.
 */
import java.util.Arrays;
import java.util.List;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dorlara.web.Common.Data.CommonDataSet;
import org.dorlara.web.Common.Data.DataXmlDescriptor;
import org.dorlara.web.Common.Data.DataXmlDescriptorOperator;
import org.dorlara.web.Common.Data.ShanghaiStationNameDataSetFilter;
import org.dorlara.web.Common.Data.SortDataSetFilter;
import org.dorlara.web.Common.Data.ValidDateTimeFilter;
import org.dorlara.web.Common.Filter.AbstractDataSetFilter;
import org.dorlara.web.Common.Param.ConcreteCommonParam;

/**
 * 宿主程序的部分：建立数据集 obs，按配置结点依次调用过滤器，打印结果数据集
 */
public class FilterChainExample {

	public static void main(String[] args) throws Exception {
		// obs：站号、时间（StringArrayList 0、1），气温（DoubleArrayList 0）
		CommonDataSet obs = new CommonDataSet();
		// Columns are parallel arrays, and position n in every column is one row. Every array here
		// has length 4, which matches the DataObjCount written into the descriptor below.
		obs.StringArrayList.add(new String[] { "58367", "58370", "58361", "58362" });
		obs.StringArrayList.add(new String[] { "2024-03-15 08:00:00", "2024-03-15 08:10:00", "2024-03-15 08:30:00", "2024-03-15 09:00:00" });
		obs.DoubleArrayList.add(new double[] { 12.5, 11.0, 10.2, 13.1 });
		DataXmlDescriptor dxd = new DataXmlDescriptor();
		// Type names the typed list that holds a column, and Index is its position in that list.
		// For example, 气温 is DoubleArrayList.get(0), while the two string columns are
		// StringArrayList.get(0) and get(1).
		dxd.setXmlDescriptString("<DataXmlDescriptor><DescriptionBlock>"
				+ "<DataSourceName name=\"obs\"/><DataObjCount>4</DataObjCount><Columns>"
				+ "<Column Header=\"站号\" ColumnIndex=\"0\" Type=\"StringArrayList\" Index=\"0\"/>"
				+ "<Column Header=\"时间\" ColumnIndex=\"1\" Type=\"StringArrayList\" Index=\"1\"/>"
				+ "<Column Header=\"气温\" ColumnIndex=\"2\" Type=\"DoubleArrayList\" Index=\"0\"/>"
				+ "</Columns></DescriptionBlock></DataXmlDescriptor>");
		obs.setDataXmlDescriptorObj(dxd);
		ConcreteCommonParam param = new ConcreteCommonParam();
		param.AddDataSet(obs);

		// 过滤器配置：每个结点的属性即该过滤器的参数
		List<Element> nodes = DocumentHelper.parseText("<Filters>"
				+ "<Filter DataSetName=\"obs\" DataIndexArray=\"1\"/>"
				+ "<Filter DataSetName=\"obs\" DataTypeArray=\"string\" DataIndexArray=\"0\"/>"
				+ "<Filter DataSetName=\"obs\" KeyType=\"double\" KeyIndex=\"0\" SortOrder=\"asc\" OutputName=\"obsSorted\"/>"
				+ "</Filters>").getRootElement().elements();
		// filters[i] is paired with nodes.get(i), so the two lists must stay in the same order. If
		// there are fewer nodes than filters, nodes.get throws IndexOutOfBoundsException.
		AbstractDataSetFilter[] filters = { new ValidDateTimeFilter(), new ShanghaiStationNameDataSetFilter(), new SortDataSetFilter() };
		for (int i = 0; i < filters.length; i++) {
			filters[i].DoFilter(nodes.get(i), param);
		}

		System.out.println("==== 结果 ====");
		// The loop walks a copy of the list, so it also shows any sets the filters added. Sets
		// that a filter removed do not appear.
		for (CommonDataSet cds : param.GetDataObjListCopy()) {
			// The descriptor text is parsed again here, so the printed name and count are whatever
			// the filters last stored.
			Element block = new DataXmlDescriptorOperator(cds.getDataXmlDescriptorObj()).GetDescriptionBlockElement();
			System.out.println(block.element("DataSourceName").attributeValue("name") + " (" + block.elementText("DataObjCount") + ")");
			for (String[] column : cds.StringArrayList) {
				System.out.println("  " + Arrays.toString(column));
			}
			for (double[] column : cds.DoubleArrayList) {
				System.out.println("  " + Arrays.toString(column));
			}
		}
	}

}
