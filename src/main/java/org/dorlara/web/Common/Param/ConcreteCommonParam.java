/*
 * Holds the ordered list of data sets that a chain of filters reads and replaces. Sets are kept in
 * the order they were added.
 */
package org.dorlara.web.Common.Param;

import java.util.ArrayList;
import java.util.List;

import org.dorlara.web.Common.Data.CommonDataSet;
import org.dorlara.web.Common.Data.DataXmlDescriptorOperator;

/**
 * 过滤器链处理的数据集列表，按加入顺序保存
 */
public class ConcreteCommonParam {

	private List<CommonDataSet> dataSetList = new ArrayList<CommonDataSet>();

	/**
	 * 返回新列表，其中是同一批数据集对象：过滤器可通过它修改数据集，并在遍历时增删参数中的数据集
	 */
	public List<CommonDataSet> GetDataObjListCopy() {
		// This is a shallow copy. Adding or removing entries in the result does not touch the
		// stored list, but the data set objects themselves are shared.
		return new ArrayList<CommonDataSet>(dataSetList);
	}

	public void AddDataSet(CommonDataSet commonDataSetObj) {
		dataSetList.add(commonDataSetObj);
	}

	public void AddDataSetList(List<CommonDataSet> commonDataSetList) {
		dataSetList.addAll(commonDataSetList);
	}

	/**
	 * 删除第一个 DataSourceName 为该名称的数据集
	 */
	public void RemoveDataSetObjByName(String dataSetName) {
		for (int i = 0; i < dataSetList.size(); i++) {
			// Each step parses the set's descriptor text again just to read its name.
			DataXmlDescriptorOperator dxdo = new DataXmlDescriptorOperator(dataSetList.get(i).getDataXmlDescriptorObj());
			String name = dxdo.GetDescriptionBlockElement().element("DataSourceName").attributeValue("name");
			// Calling equals on the argument means a null dataSetName throws NullPointerException.
			// A set whose DataSourceName has no name attribute never matches.
			if (dataSetName.equals(name)) {
				// Only the first match is removed, because the method returns right after. Any
				// later sets with the same name stay in the list.
				dataSetList.remove(i);
				return;
			}
		}
	}

	public void RemoveAllDataSetObj() {
		dataSetList.clear();
	}

}
