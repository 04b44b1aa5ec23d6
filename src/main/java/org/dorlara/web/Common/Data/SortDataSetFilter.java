/*
 * Sorts the rows of one named data set by a key array and appends the reordered copy as a new data
 * set. DoFilter reads the set name, KeyType, KeyIndex, SortOrder and optional OutputName from the
 * node, finds the set by the DataSourceName in its XML descriptor, and wraps each key value in an
 * IndexObject. makeOrderedIndex sorts those wrappers and returns, for each new position, the
 * original row number; DoFilter then applies that permutation to every typed array list. The
 * fields carry state between the two methods: order is read by makeOrderedIndex, and orderedIndex
 * is written there and read back by DoFilter.
 */
package org.dorlara.web.Common.Data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dorlara.web.Common.Filter.AbstractDataSetFilter;
import org.dorlara.web.Common.Param.ConcreteCommonParam;

/**
* @explaination 数据点值排序
*/
public class SortDataSetFilter extends AbstractDataSetFilter {

	/**
	 * Per-call settings copied from the node at the start of DoFilter; order is read later by
	 * makeOrderedIndex.
	 */
	private String keyType;
	private int keyIndex;
	private String order;
	/**
	 * Permutation from new row position to original row position; it lives on the instance, so it
	 * keeps the last sort's result between calls.
	 */
	private Integer[] orderedIndex;

	public SortDataSetFilter() {
		this.setDataSetFilterName("Sort");
	}

	@Override
	public AbstractDataSetFilter Clone() {
		return new SortDataSetFilter();
	}

	@Override
	public boolean Initialize(Object ParamObj) {
		// Returns false without reading its argument; this filter takes its settings from the node
		// in DoFilter.
		return false;
	}

	@Override
	public void DoFilter(Element node, ConcreteCommonParam ConcreteCommonParamObj) {

		System.out.println("数据排序过滤器开始处理！！");

		String[] dataSetNameArray = this.getSetNameArray(node);
		// Only the first configured set name is used; any others are ignored.
		String dataSetName = dataSetNameArray[0];

		keyType = this.getParamString(node, "KeyType");
		// KeyIndex must parse as an integer, otherwise Integer.parseInt throws
		// NumberFormatException before any set is read.
		keyIndex = Integer.parseInt(this.getParamString(node, "KeyIndex"));
		order = this.getParamString(node, "SortOrder");

		Document xmlDoc = null;
		int dataObjCount = 0;
		String outputName = "";

		List<CommonDataSet> commonDataSetListObj = ConcreteCommonParamObj.GetDataObjListCopy();
		// A single output set is created before the loop and filled only when a set name matches.
		CommonDataSet newCds = new CommonDataSet();

		for (CommonDataSet commonDataSetObj : commonDataSetListObj) {

			// 取出描述文件
			try {

				String docStr = commonDataSetObj.getDataXmlDescriptorObj()
						.getXmlDescriptString();
				Document doc = DocumentHelper.parseText(docStr);
				String dataCountStr = doc.getRootElement()
						.element("DescriptionBlock")
						.elementText("DataObjCount");
				// Integer.valueOf throws NumberFormatException if DataObjCount is missing or not a
				// number.
				dataObjCount = Integer.valueOf(dataCountStr);
				// xmlDoc keeps this parse of the current set's descriptor; it is the document
				// rewritten and attached to the output set below.
				xmlDoc = doc;

			} catch (DocumentException e) {
				e.printStackTrace();
			}

			String dataSetNameStr = "";

			// 取出描述文件
			try {

				// A second parse of the same descriptor supplies the set's name; if it fails, the
				// name stays empty.
				String docStr = commonDataSetObj.getDataXmlDescriptorObj()
						.getXmlDescriptString();
				Document doc = DocumentHelper.parseText(docStr);
				dataSetNameStr = doc.getRootElement()
						.element("DescriptionBlock")
						.element("DataSourceName").attributeValue("name");

				// The output set is named after the source set unless the node gives an
				// OutputName.
				outputName = dataSetNameStr;
				if (this.getParamString(node, "OutputName") != null) {
					outputName = this.getParamString(node, "OutputName");
				}

			} catch (DocumentException e) {
				e.printStackTrace();
			}

			if (dataSetName.equals(dataSetNameStr)) {
				// 读取key
				if (keyType.equalsIgnoreCase("string")) {
					String[] sourceArray = commonDataSetObj.StringArrayList
							.get(keyIndex);
					ArrayList<IndexObject> tempList = new ArrayList<IndexObject>();
					int sourceLength = sourceArray.length;
					for (int i = 0; i < sourceLength; i++) {
						tempList.add(new IndexObject(sourceArray[i]));
					}
					orderedIndex = this.makeOrderedIndex(tempList);
				}
				if (keyType.equalsIgnoreCase("double")) {
					// 取出比较数组
					double[] sourceArray = commonDataSetObj.DoubleArrayList
							.get(keyIndex);
					ArrayList<IndexObject> tempList = new ArrayList<IndexObject>();
					int sourceLength = sourceArray.length;
					for (int i = 0; i < sourceLength; i++) {
						tempList.add(new IndexObject(sourceArray[i]));
					}
					orderedIndex = this.makeOrderedIndex(tempList);
				}

				if (keyType.equalsIgnoreCase("int")) {
					// 取出比较数组
					int[] sourceArray = commonDataSetObj.IntArrayList
							.get(keyIndex);
					ArrayList<IndexObject> tempList = new ArrayList<IndexObject>();
					int sourceLength = sourceArray.length;
					for (int i = 0; i < sourceLength; i++) {
						tempList.add(new IndexObject(sourceArray[i]));
					}
					orderedIndex = this.makeOrderedIndex(tempList);
				}
				if (keyType.equalsIgnoreCase("short")) {
					// 取出比较数组
					short[] sourceArray = commonDataSetObj.ShortArrayList
							.get(keyIndex);
					ArrayList<IndexObject> tempList = new ArrayList<IndexObject>();
					int sourceLength = sourceArray.length;
					for (int i = 0; i < sourceLength; i++) {
						tempList.add(new IndexObject(sourceArray[i]));
					}
					orderedIndex = this.makeOrderedIndex(tempList);
				}
				if (keyType.equalsIgnoreCase("float")) {
					// 取出比较数组
					float[] sourceArray = commonDataSetObj.FloatArrayList
							.get(keyIndex);
					ArrayList<IndexObject> tempList = new ArrayList<IndexObject>();
					int sourceLength = sourceArray.length;
					for (int i = 0; i < sourceLength; i++) {
						tempList.add(new IndexObject(sourceArray[i]));
					}
					orderedIndex = this.makeOrderedIndex(tempList);
				}
				// Date
				if (keyType.equalsIgnoreCase("Date")) {
					// 取出比较数组
					Date[] sourceArray = commonDataSetObj.DateArrayList
							.get(keyIndex);
					ArrayList<IndexObject> tempList = new ArrayList<IndexObject>();
					int sourceLength = sourceArray.length;
					for (int i = 0; i < sourceLength; i++) {
						tempList.add(new IndexObject(sourceArray[i]));
					}
					orderedIndex = this.makeOrderedIndex(tempList);
				}
				if (keyType.equalsIgnoreCase("long")) {
					// 取出比较数组
					long[] sourceArray = commonDataSetObj.LongArrayList
							.get(keyIndex);
					ArrayList<IndexObject> tempList = new ArrayList<IndexObject>();
					int sourceLength = sourceArray.length;
					for (int i = 0; i < sourceLength; i++) {
						tempList.add(new IndexObject(sourceArray[i]));
					}
					orderedIndex = this.makeOrderedIndex(tempList);
				}
				// orderedIndex is still null only when no branch matched and no earlier call on
				// this instance set it; in that case nothing is added.
				if (orderedIndex == null) {
					return;
				}
				// 调整String
				List<String[]> strList = commonDataSetObj.StringArrayList;
				List<String[]> orderedStrList = new ArrayList<String[]>();
				int strArrayCount = strList.size();
				for (int i = 0; i < strArrayCount; i++) {
					String[] strArray = strList.get(i);
					int strArraySize = strArray.length;
					String[] newStrArray = new String[strArraySize];
					for (int n = 0; n < strArraySize; n++) {
						newStrArray[n] = strArray[orderedIndex[n]];
					}
					// 添加该组新String
					orderedStrList.add(newStrArray);
				}
				newCds.StringArrayList = orderedStrList;
				// 调整date
				List<Date[]> dateList = commonDataSetObj.DateArrayList;
				List<Date[]> orderedDateList = new ArrayList<Date[]>();
				int dateArrayCount = dateList.size();
				for (int i = 0; i < dateArrayCount; i++) {
					Date[] dateArray = dateList.get(i);
					int dateArraySize = dateArray.length;
					Date[] newDateArray = new Date[dateArraySize];
					for (int n = 0; n < dateArraySize; n++) {
						newDateArray[n] = dateArray[orderedIndex[n]];
					}
					// 添加该组新date
					orderedDateList.add(newDateArray);
				}
				newCds.DateArrayList = orderedDateList;

				// 调整boolean
				List<boolean[]> booleanList = commonDataSetObj.BoolArrayList;
				List<boolean[]> orderedbooleanList = new ArrayList<boolean[]>();
				int booleanArrayCount = booleanList.size();
				for (int i = 0; i < booleanArrayCount; i++) {
					boolean[] booleanArray = booleanList.get(i);
					int booleanArraySize = booleanArray.length;
					boolean[] newbooleanArray = new boolean[booleanArraySize];
					for (int n = 0; n < booleanArraySize; n++) {
						newbooleanArray[n] = booleanArray[orderedIndex[n]];
					}
					// 添加该组新boolean
					orderedbooleanList.add(newbooleanArray);
				}
				newCds.BoolArrayList = orderedbooleanList;

				// 调整char
				List<char[]> charList = commonDataSetObj.CharArrayList;
				List<char[]> orderedcharList = new ArrayList<char[]>();
				int charArrayCount = charList.size();
				for (int i = 0; i < charArrayCount; i++) {
					char[] charArray = charList.get(i);
					int charArraySize = charArray.length;
					char[] newcharArray = new char[charArraySize];
					for (int n = 0; n < charArraySize; n++) {
						newcharArray[n] = charArray[orderedIndex[n]];
					}
					// 添加该组新char
					orderedcharList.add(newcharArray);
				}
				newCds.CharArrayList = orderedcharList;

				// 调整short
				List<short[]> shortList = commonDataSetObj.ShortArrayList;
				List<short[]> orderedshortList = new ArrayList<short[]>();
				int shortArrayCount = shortList.size();
				for (int i = 0; i < shortArrayCount; i++) {
					short[] shortArray = shortList.get(i);
					int shortArraySize = shortArray.length;
					short[] newshortArray = new short[shortArraySize];
					for (int n = 0; n < shortArraySize; n++) {
						newshortArray[n] = shortArray[orderedIndex[n]];
					}
					// 添加该组新shor
					orderedshortList.add(newshortArray);
				}
				newCds.ShortArrayList = orderedshortList;

				// 调整int
				List<int[]> intList = commonDataSetObj.IntArrayList;
				List<int[]> orderedintList = new ArrayList<int[]>();
				int intArrayCount = intList.size();
				for (int i = 0; i < intArrayCount; i++) {
					int[] intArray = intList.get(i);
					int intArraySize = intArray.length;
					int[] newintArray = new int[intArraySize];
					for (int n = 0; n < intArraySize; n++) {
						newintArray[n] = intArray[orderedIndex[n]];
					}
					// 添加该组新int
					orderedintList.add(newintArray);
				}
				newCds.IntArrayList = orderedintList;

				// 调整long
				List<long[]> longList = commonDataSetObj.LongArrayList;
				List<long[]> orderedlongList = new ArrayList<long[]>();
				int longArrayCount = longList.size();
				for (int i = 0; i < longArrayCount; i++) {
					long[] longArray = longList.get(i);
					int longArraySize = longArray.length;
					long[] newlongArray = new long[longArraySize];
					for (int n = 0; n < longArraySize; n++) {
						newlongArray[n] = longArray[orderedIndex[n]];
					}
					// 添加该组新long
					orderedlongList.add(newlongArray);
				}
				newCds.LongArrayList = orderedlongList;

				// 调整float
				List<float[]> floatList = commonDataSetObj.FloatArrayList;
				List<float[]> orderedfloatList = new ArrayList<float[]>();
				int floatArrayCount = floatList.size();
				for (int i = 0; i < floatArrayCount; i++) {
					float[] floatArray = floatList.get(i);
					int floatArraySize = floatArray.length;
					float[] newfloatArray = new float[floatArraySize];
					for (int n = 0; n < floatArraySize; n++) {
						newfloatArray[n] = floatArray[orderedIndex[n]];
					}
					// 添加该组新float
					orderedfloatList.add(newfloatArray);
				}
				newCds.FloatArrayList = orderedfloatList;

				// 调整double
				List<double[]> doubleList = commonDataSetObj.DoubleArrayList;
				List<double[]> ordereddoubleList = new ArrayList<double[]>();
				int doubleArrayCount = doubleList.size();
				for (int i = 0; i < doubleArrayCount; i++) {
					double[] doubleArray = doubleList.get(i);
					int doubleArraySize = doubleArray.length;
					double[] newdoubleArray = new double[doubleArraySize];
					for (int n = 0; n < doubleArraySize; n++) {
						newdoubleArray[n] = doubleArray[orderedIndex[n]];
					}
					// 添加该组新double
					ordereddoubleList.add(newdoubleArray);
				}
				newCds.DoubleArrayList = ordereddoubleList;

				// 修改描述
				xmlDoc.getRootElement()
						.element("DescriptionBlock")
						.element("DataSourceName")
						.attribute("name").setValue(outputName);
				// After the name is set to outputName, DataObjCount is written back with the count
				// read from the source descriptor, so it is unchanged.
				xmlDoc.getRootElement()
						.element("DescriptionBlock")
						.element("DataObjCount")
						.setText(Integer.toString(dataObjCount));
				// The output set gets a fresh DataXmlDescriptor built from the edited XML, and the
				// source set's descriptor string is not touched; AddDataSet then adds the sorted
				// set alongside the source set.
				DataXmlDescriptor dxd = new DataXmlDescriptor();
				dxd.setXmlDescriptString(xmlDoc.asXML());
				newCds.setDataXmlDescriptorObj(dxd);
				// 最后添加新数据组
				ConcreteCommonParamObj.AddDataSet(newCds);
			}
		}
	}

	// 为key制造对应的排序Index
	private Integer[] makeOrderedIndex(ArrayList<IndexObject> tempList) {
		// Collections.sort needs IndexObject to be comparable; it is stable, so rows with equal
		// keys keep their original relative order in both directions.
		int sourceLength = tempList.size();
		orderedIndex = new Integer[sourceLength];
		// Only "asc" gives ascending order; any other SortOrder value sorts descending.
		if (order.equalsIgnoreCase("asc")) {
			Collections.sort(tempList);
		} else {
			Collections.sort(tempList, Collections.reverseOrder());
		}
		// 给出调整后新index
		for (int i = 0; i < sourceLength; i++) {
			// DoFilter uses each wrapper's object id as the original row position, so after
			// sorting, entry i tells which old row moves to position i.
			orderedIndex[i] = tempList.get(i).getObjectId();
		}
		// IndexObject.setZero runs once per sort, after all ids have been read out.
		IndexObject.setZero();
		return orderedIndex;
	}
}
