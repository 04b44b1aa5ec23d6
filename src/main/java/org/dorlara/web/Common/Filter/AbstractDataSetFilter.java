/*
 * Base class for data-set filters. Each subclass implements DoFilter, Clone and Initialize. The
 * shared getters read settings from the configuration element's attributes: getParamArray splits
 * an attribute on ';' into one row per data set, and the typed getters split each row on ','. A
 * missing list attribute gives zero rows. A missing KeyIndex makes getKeyIndex throw.
 */
package org.dorlara.web.Common.Filter;

import org.dom4j.Element;
import org.dorlara.web.Common.Param.ConcreteCommonParam;

/**
 * 数据集过滤器基类。过滤器的参数是配置结点的属性，例如
 * <Filter DataSetName="rh" DataTypeArray="double,int" DataIndexArray="0,0" Total="100"/>；
 * 多个数据集以 ';' 分隔，同一数据集的多项以 ',' 分隔，第 i 行对应 DataSetName 的第 i 个名称
 */
public abstract class AbstractDataSetFilter {

	private String dataSetFilterName;

	public void setDataSetFilterName(String dataSetFilterName) {
		this.dataSetFilterName = dataSetFilterName;
	}

	/**
	 * DoFilter 方法体。由派生类实现
	 */
	public abstract void DoFilter(Element node, ConcreteCommonParam ConcreteCommonParamObj);

	public abstract AbstractDataSetFilter Clone();

	public abstract boolean Initialize(Object ParamObj);

	/**
	 * 参数值；结点没有该参数时为 null
	 */
	public String getParamString(Element node, String paramName) {
		return node.attributeValue(paramName);
	}

	public String[] getSetNameArray(Element node) {
		return getParamArray(node, "DataSetName");
	}

	public String[][] getDataTypeArray(Element node) {
		// When DataTypeArray is absent, rows is empty and the result has zero rows.
		String[] rows = getParamArray(node, "DataTypeArray");
		String[][] dataTypeArray = new String[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			// The items are not trimmed, so "double, int" gives " int" with a leading space. For
			// example, "double,int" gives {"double", "int"}.
			dataTypeArray[i] = rows[i].split(",");
		}
		return dataTypeArray;
	}

	public int[][] getDataIndexArray(Element node) {
		String[] rows = getParamArray(node, "DataIndexArray");
		int[][] dataIndexArray = new int[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			String[] items = rows[i].split(",");
			dataIndexArray[i] = new int[items.length];
			for (int n = 0; n < items.length; n++) {
				// Unlike type names, index items are trimmed. "0,0;1" gives {{0, 0}, {1}}. A
				// non-numeric item throws NumberFormatException.
				dataIndexArray[i][n] = Integer.parseInt(items[n].trim());
			}
		}
		return dataIndexArray;
	}

	public String getKeyType(Element node) {
		return getParamString(node, "KeyType");
	}

	public int getKeyIndex(Element node) {
		// A missing KeyIndex attribute passes null to parseInt, which throws
		// NumberFormatException.
		return Integer.parseInt(getParamString(node, "KeyIndex"));
	}

	public String[] getKeyValueArray(Element node) {
		return getParamArray(node, "KeyValue");
	}

	public String[] getReturnDataSetNameArray(Element node) {
		return getParamArray(node, "ReturnDataSetName");
	}

	/**
	 * 以 ';' 分隔的参数；结点没有该参数时为空数组
	 */
	private String[] getParamArray(Element node, String paramName) {
		String paramStr = getParamString(node, paramName);
		// String.split drops trailing empty strings, so "a;b;;" gives {"a", "b"}.
		return paramStr == null ? new String[0] : paramStr.split(";");
	}

}
