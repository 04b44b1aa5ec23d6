/*
 * Replaces selected numeric arrays of matching data sets with their complement, Total minus each
 * value, in place. DoFilter walks the parameter's data-set list and reads each set's name from its
 * XML descriptor. For a set whose name exactly equals the i-th configured name, it handles the
 * arrays listed in row i of the type and index tables. The per-type helpers overwrite each element
 * using the total field, which DoFilter sets from the Total parameter before any helper runs.
 */
package org.dorlara.web.Common.Data;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dorlara.web.Common.Filter.AbstractDataSetFilter;
import org.dorlara.web.Common.Param.ConcreteCommonParam;

/**
 * 数据取补过滤器（用 Total 减去原值）
 */
public class ComplementDataSetFilter extends AbstractDataSetFilter {
	/**
	 * Set from the Total parameter on each data-set pass; the helpers read it, so it must be set
	 * before they run.
	 */
	public double total = 0;
	
	public ComplementDataSetFilter() {
		this.setDataSetFilterName("Complement");
	}

	/**
	 * DoFilter 方法体。由派生类实现
	 * 
	 * @param node
	 * @param ConcreteCommonParamObj
	 */
	public void DoFilter(Element node,
			ConcreteCommonParam ConcreteCommonParamObj) {
		// 获得数据集名称
		String[] dataSetNameArray = this.getSetNameArray(node);

		// 遍历所有数据集
		List<CommonDataSet> commonDataSetListObj = ConcreteCommonParamObj
				.GetDataObjListCopy();
		// The arrays fetched below belong to the data set itself, so the helpers change them in
		// place and no new data set is added.
		for (CommonDataSet commonDataSetObj : commonDataSetListObj) {
			// 获得数据名称，以便匹配
			String dataSetNameStr = "";
			try {
				String docStr = commonDataSetObj.getDataXmlDescriptorObj()
						.getXmlDescriptString();
				System.out.println(docStr);
				Document doc = DocumentHelper.parseText(docStr);
				dataSetNameStr = doc.getRootElement()
						.element("DescriptionBlock").element("DataSourceName")
						.attributeValue("name");
			} catch (DocumentException e) {
				e.printStackTrace();
			}
			// 获得参数值
			total = Double.parseDouble(this.getParamString(node, "Total"));
			// 获得类型数组
			String[][] strDataTypeArray = this.getDataTypeArray(node);
			// 获得索引数组
			int[][] indexArray = this.getDataIndexArray(node);

			// Each type row must have as many entries as its index row. On the first mismatch
			// DoFilter returns at once, so later data sets are left as they were while earlier
			// ones stay changed.
			for (int n = 0; n < strDataTypeArray.length; n++) {
				if (strDataTypeArray[n].length != indexArray[n].length) {
					System.out.println("长度不一致！");
					return;
				}
			}

			// 在结点数据中查找是否有匹配项。若有，则进行处理
			for (int i = 0; i < dataSetNameArray.length; i++) {
				// i为需要处理的第i个数据集名称
				if (dataSetNameArray[i].equals(dataSetNameStr)) {
					// 找到匹配项，开始处理，有可能包括多个处理类型
					// 此处若有多个处理类型，则遍历处理
					for (int x = 0; x < strDataTypeArray[i].length; x++) {
						// 数据类型为short类型的处理
						if (strDataTypeArray[i][x].equalsIgnoreCase("short")) {
							// 获得short数据数组
							short[] Data = commonDataSetObj.ShortArrayList
									.get(indexArray[i][x]);
							// 进行方法体处理
							ShortProcess(node, Data);
						}
						//数据类型为int类型的处理
						if (strDataTypeArray[i][x].equalsIgnoreCase("int")) {
							// 获得int数据数组
							int[] Data = commonDataSetObj.IntArrayList
								.get(indexArray[i][x]);
							// 进行方法体处理
							IntProcess(node, Data);
						}
						//数据类型为double类型的处理
						if (strDataTypeArray[i][x].equalsIgnoreCase("double")) {
							// 获得double数据数组
							double[] Data = commonDataSetObj.DoubleArrayList
									.get(indexArray[i][x]);
							// 进行方法体处理
							DoubleProcess(node, Data);
						}
						//数据类型为float类型的处理
						if (strDataTypeArray[i][x].equalsIgnoreCase("float")) {
							// 获得float数据数组
							float[] Data = commonDataSetObj.FloatArrayList.get(indexArray[i][x]);
							// 进行方法体处理
							FloatProcess(node, Data);
						}
					}
				}
			}
		}
	}

	/**
	 * short类型处理
	 * 
	 * @param node
	 * @param Data
	 */
	private void ShortProcess(Element node, short[] Data) {
		// Computed in double, then narrowed: Total 40000 with value 0 gives 40000, which the cast
		// to short wraps to -25536.
		for (int i = 0; i < Data.length; i++) {
			Data[i] = (short) (total - Data[i]);
		}
	}
	
	/**
	 * float类型处理
	 * 
	 * @param node
	 * @param Data
	 */
	private void FloatProcess(Element node, float[] Data) {
		for(int i=0; i<Data.length; i++){
			Data[i] = (float) (total - Data[i]);
		}
	}
	
	/**
	 * double类型处理
	 * 
	 * @param node
	 * @param Data
	 */
	private void DoubleProcess(Element node, double[] Data) {
		for(int i=0; i<Data.length; i++){
			Data[i] = total - Data[i];
		}
	}
	
	/**
	 * int类型处理
	 * 
	 * @param node
	 * @param Data
	 */
	private void IntProcess(Element node, int[] Data) {
		for(int i=0; i<Data.length; i++){
			// The double result is truncated toward zero, e.g. Total 10.5 minus 3 gives 7.5 and
			// stores 7.
			Data[i] = (int) (total - Data[i]);
		}
	}
	
	public AbstractDataSetFilter Clone() {
		return new ComplementDataSetFilter();
	}

	/**
	 * Initialize 方法 由派生类实现
	 * 
	 * @param ParamObj
	 * @return
	 */
	public boolean Initialize(Object ParamObj) {
		return false;
	}

}
