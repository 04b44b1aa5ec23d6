/*
 * Merges two data sets row by row into one new data set and adds it to the shared parameter
 * object. DoFilter scans the parameter's data-set list, reads each set's name from its XML
 * descriptor, and takes the first two sets whose names start with one of the configured source
 * names. For each typed array list (String, int, boolean, char, byte, Date, long, float, double,
 * short), the arrays at the same index are joined, first set before second. The result's
 * descriptor is a copy of the first set's XML with its name and DataObjCount rewritten. If fewer
 * than two sets match, nothing is added.
 */
package org.dorlara.web.Common.Data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dorlara.web.Common.Filter.AbstractDataSetFilter;
import org.dorlara.web.Common.Param.ConcreteCommonParam;

/**
 * 数据合并，按行合并,合并应该发生在数据集名称相同的情况环境下。否则不予进行合并。
 */
public class CombineDataSetFilter extends AbstractDataSetFilter {

	/**
	 * Registers the filter under the name "Combine". The class declares no fields, so construction
	 * is all the set-up it needs.
	 */
	public CombineDataSetFilter() {
		this.setDataSetFilterName("Combine");
	}

	/**
	 * Returns a fresh instance rather than a copy; with no fields declared here, nothing is lost.
	 */
	public AbstractDataSetFilter Clone() {
		return new CombineDataSetFilter();
	}

	/**
	 * DoFilter 方法体。由派生类实现
	 * 
	 * @param node
	 * @param ConcreteCommonParamObj
	 */
	public void DoFilter(Element node,
			ConcreteCommonParam ConcreteCommonParamObj) {
		System.out.println("合并过滤器开始处理！！");
		// The result data set is only filled and added when two source sets are found; otherwise
		// it is dropped.
		CommonDataSet newCds = new CommonDataSet();
		// These hold the first and second matching data sets in list order; any later matches are
		// ignored.
		CommonDataSet cds1 = null, cds2 = null;
		// 获得源数据集名称数组
		String sourceName[] = this.getSetNameArray(node);
		// Name written into the merged descriptor; see the selection rule inside the loop below.
		String outputName = "";
		// Parsed descriptor of the first source set, reused as the template for the merged
		// descriptor.
		Document xmlDoc = null;
		// Sum of both sources' DataObjCount values, e.g. 3 and 2 give 5.
		int dataObjCount = 0; // 记录数据集有多少个数据数组
		// 获得并赋值输出名称
		List<CommonDataSet> commonDataSetListObj = ConcreteCommonParamObj
				.GetDataObjListCopy();
		// Each pass reads the set's name, refreshes the output name and checks the name against
		// the source prefixes.
		for (CommonDataSet commonDataSetObj : commonDataSetListObj) {
			// Stays empty if the descriptor cannot be parsed, so such a set can only match an
			// empty source name.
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

			// 默认取第一个被合并数据集的名称；若存在有“OutputName”输出名称， 则
			if (cds1 == null)
				outputName = dataSetNameStr;
			// When the OutputName parameter is present, it overrides the default on every pass.
			// Without it, the default keeps the name read on the last pass where cds1 was still
			// null. That is the pass that assigns cds1, so the output takes the first matching
			// set's name.
			if (this.getParamString(node, "OutputName") != null)
				outputName = this.getParamString(node, "OutputName");

			// Matching is by prefix: a source name "wind" matches data sets named "wind" and
			// "wind_2".
			for (String sourceNameStr : sourceName) {
				if (dataSetNameStr.startsWith(sourceNameStr)) {
					// The first match fills cds1 and the second fills cds2. A third or later match
					// passes both checks without effect and is ignored.
					if (cds1 == null) {
						cds1 = commonDataSetObj;
					} else {
						if (cds2 == null) {
							cds2 = commonDataSetObj;
						}
					}
					// A data set is taken once, even when several source names match it.
					break;
				}
			}

		}

		// The merge needs both sources; with zero or one match, the method ends without touching
		// the parameter object.
		if (cds1 != null && cds2 != null) {
			try {
				String docStr1 = cds1.getDataXmlDescriptorObj()
						.getXmlDescriptString();
				Document doc1 = DocumentHelper.parseText(docStr1);
				String dataCountStr1 = doc1.getRootElement()
						.element("DescriptionBlock")
						.elementText("DataObjCount");
				// DataObjCount must be an integer string. A NumberFormatException from
				// Integer.valueOf is not a DocumentException, so it is not caught below and leaves
				// DoFilter.
				int dataCount1 = Integer.valueOf(dataCountStr1);
				String docStr2 = cds2.getDataXmlDescriptorObj()
						.getXmlDescriptString();
				Document doc2 = DocumentHelper.parseText(docStr2);
				String dataCountStr2 = doc2.getRootElement()
						.element("DescriptionBlock")
						.elementText("DataObjCount");
				// The merged count is the plain sum, e.g. 3 and 2 give 5. The first document then
				// becomes the template, so the merged descriptor inherits every other field of the
				// first set.
				int dataCount2 = Integer.valueOf(dataCountStr2);
				// 计算新xml文件结构所记录的数据个数
				dataObjCount = dataCount1 + dataCount2;

				// 提供xml文档的第一个对象
				xmlDoc = doc1;
			} catch (DocumentException e) {
				e.printStackTrace();
			}

			/*
			 * 实现String数组的合并
			 */
			List<String[]> strList1 = cds1.StringArrayList;
			// Each typed block below follows the same pattern: pair arrays by list index, size the
			// output list to the longer list, and join each pair.
			List<String[]> strList2 = cds2.StringArrayList;
			List<String[]> strList = new ArrayList<String[]>();
			int strArrayCount1 = strList1.size();
			int strArrayCount2 = strList2.size();
			// Rows run to the longer list's size so no source row is dropped; e.g. sizes 3 and 1
			// give 3 merged rows.
			int strArrayCount = strArrayCount1 > strArrayCount2 ? strArrayCount1
					: strArrayCount2;
			for (int i = 0; i < strArrayCount; i++) {
				// An index past the end of a list, or a null entry, counts as an empty array, so
				// that row is just the other set's array copied.
				String strArray1[] = i < strArrayCount1 ? strList1.get(i) : null;
				String strArray2[] = i < strArrayCount2 ? strList2.get(i) : null;
				int strArraySize1 = 0;
				if (strArray1 != null)
					strArraySize1 = strArray1.length;
				int strArraySize2 = 0;
				if (strArray2 != null)
					strArraySize2 = strArray2.length;
				// Worked example: row ["a","b"] from the first set and ["x"] from the second give
				// ["a","b","x"], of length 3.
				int strArraySize = strArraySize1 + strArraySize2;
				String strArray[] = new String[strArraySize];
				// 开始赋值
				for (int n = 0; n < strArraySize1; n++) {
					// The first set's values fill positions 0 to strArraySize1-1.
					strArray[n] = strArray1[n];
				}
				// 开始赋值
				for (int n = 0; n < strArraySize2; n++) {
					// The second set's values start right after, at offset strArraySize1.
					strArray[strArraySize1 + n] = strArray2[n];
				}
				// Each row gets a newly allocated array, so the source arrays are not modified
				// here.
				strList.add(strArray);
			}
			// 把新建的数据赋值给新数据集
			newCds.StringArrayList = strList;

			/*
			 * 实现int数组的合并
			 */
			List<int[]> intList1 = cds1.IntArrayList;
			// int rows are joined the same way, e.g. [1,2] and [3] give [1,2,3]. A row present in
			// only one set is copied unchanged.
			List<int[]> intList2 = cds2.IntArrayList;
			List<int[]> intList = new ArrayList<int[]>();
			int intArrayCount1 = intList1.size();
			int intArrayCount2 = intList2.size();
			int intArrayCount = intArrayCount1 > intArrayCount2 ? intArrayCount1
					: intArrayCount2;
			for (int i = 0; i < intArrayCount; i++) {
				int intArray1[] = i < intArrayCount1 ? intList1.get(i) : null;
				int intArray2[] = i < intArrayCount2 ? intList2.get(i) : null;
				int intArraySize1 = 0;
				if (intArray1 != null)
					intArraySize1 = intArray1.length;
				int intArraySize2 = 0;
				if (intArray2 != null)
					intArraySize2 = intArray2.length;
				int intArraySize = intArraySize1 + intArraySize2;
				int intArray[] = new int[intArraySize];
				// 开始赋值
				for (int n = 0; n < intArraySize1; n++) {
					intArray[n] = intArray1[n];
				}
				// 开始赋值
				for (int n = 0; n < intArraySize2; n++) {
					intArray[intArraySize1 + n] = intArray2[n];
				}
				intList.add(intArray);
			}
			// 把新建的数据赋值给新数据集
			newCds.IntArrayList = intList;

			/*
			 * 实现boolean数组的合并
			 */
			List<boolean[]> booleanList1 = cds1.BoolArrayList;
			// boolean rows merge with the same index pairing and first-then-second order.
			List<boolean[]> booleanList2 = cds2.BoolArrayList;
			List<boolean[]> booleanList = new ArrayList<boolean[]>();
			int booleanArrayCount1 = booleanList1.size();
			int booleanArrayCount2 = booleanList2.size();
			int booleanArrayCount = booleanArrayCount1 > booleanArrayCount2 ? booleanArrayCount1
					: booleanArrayCount2;
			for (int i = 0; i < booleanArrayCount; i++) {
				boolean booleanArray1[] = i < booleanArrayCount1 ? booleanList1.get(i) : null;
				boolean booleanArray2[] = i < booleanArrayCount2 ? booleanList2.get(i) : null;
				int booleanArraySize1 = 0;
				if (booleanArray1 != null)
					booleanArraySize1 = booleanArray1.length;
				int booleanArraySize2 = 0;
				if (booleanArray2 != null)
					booleanArraySize2 = booleanArray2.length;
				int booleanArraySize = booleanArraySize1 + booleanArraySize2;
				boolean booleanArray[] = new boolean[booleanArraySize];
				// 开始赋值
				for (int n = 0; n < booleanArraySize1; n++) {
					booleanArray[n] = booleanArray1[n];
				}
				// 开始赋值
				for (int n = 0; n < booleanArraySize2; n++) {
					booleanArray[booleanArraySize1 + n] = booleanArray2[n];
				}
				booleanList.add(booleanArray);
			}
			// 把新建的数据赋值给新数据集
			newCds.BoolArrayList = booleanList;

			/*
			 * 实现char数组的合并
			 */
			List<char[]> charList1 = cds1.CharArrayList;
			// char rows merge with the same index pairing and first-then-second order.
			List<char[]> charList2 = cds2.CharArrayList;
			List<char[]> charList = new ArrayList<char[]>();
			int charArrayCount1 = charList1.size();
			int charArrayCount2 = charList2.size();
			int charArrayCount = charArrayCount1 > charArrayCount2 ? charArrayCount1
					: charArrayCount2;
			for (int i = 0; i < charArrayCount; i++) {
				char charArray1[] = i < charArrayCount1 ? charList1.get(i) : null;
				char charArray2[] = i < charArrayCount2 ? charList2.get(i) : null;
				int charArraySize1 = 0;
				if (charArray1 != null)
					charArraySize1 = charArray1.length;
				int charArraySize2 = 0;
				if (charArray2 != null)
					charArraySize2 = charArray2.length;
				int charArraySize = charArraySize1 + charArraySize2;
				char charArray[] = new char[charArraySize];
				// 开始赋值
				for (int n = 0; n < charArraySize1; n++) {
					charArray[n] = charArray1[n];
				}
				// 开始赋值
				for (int n = 0; n < charArraySize2; n++) {
					charArray[charArraySize1 + n] = charArray2[n];
				}
				charList.add(charArray);
			}
			// 把新建的数据赋值给新数据集
			newCds.CharArrayList = charList;

			/*
			 * 实现byte数组的合并
			 */
			List<byte[]> byteList1 = cds1.ByteArrayList;
			// byte rows merge with the same index pairing and first-then-second order.
			List<byte[]> byteList2 = cds2.ByteArrayList;
			List<byte[]> byteList = new ArrayList<byte[]>();
			int byteArrayCount1 = byteList1.size();
			int byteArrayCount2 = byteList2.size();
			int byteArrayCount = byteArrayCount1 > byteArrayCount2 ? byteArrayCount1
					: byteArrayCount2;
			for (int i = 0; i < byteArrayCount; i++) {
				byte byteArray1[] = i < byteArrayCount1 ? byteList1.get(i) : null;
				byte byteArray2[] = i < byteArrayCount2 ? byteList2.get(i) : null;
				int byteArraySize1 = 0;
				if (byteArray1 != null)
					byteArraySize1 = byteArray1.length;
				int byteArraySize2 = 0;
				if (byteArray2 != null)
					byteArraySize2 = byteArray2.length;
				int byteArraySize = byteArraySize1 + byteArraySize2;
				byte byteArray[] = new byte[byteArraySize];
				// 开始赋值
				for (int n = 0; n < byteArraySize1; n++) {
					byteArray[n] = byteArray1[n];
				}
				// 开始赋值
				for (int n = 0; n < byteArraySize2; n++) {
					byteArray[byteArraySize1 + n] = byteArray2[n];
				}
				byteList.add(byteArray);
			}
			// 把新建的数据赋值给新数据集
			newCds.ByteArrayList = byteList;

			/*
			 * 实现Date数组的合并
			 */
			List<Date[]> DateList1 = cds1.DateArrayList;
			// Date rows merge the same way, but only the references are copied. The merged arrays
			// point at the same Date objects as the sources, so a change to one Date shows in
			// both.
			List<Date[]> DateList2 = cds2.DateArrayList;
			List<Date[]> DateList = new ArrayList<Date[]>();
			int DateArrayCount1 = DateList1.size();
			int DateArrayCount2 = DateList2.size();
			int DateArrayCount = DateArrayCount1 > DateArrayCount2 ? DateArrayCount1
					: DateArrayCount2;
			for (int i = 0; i < DateArrayCount; i++) {
				Date DateArray1[] = i < DateArrayCount1 ? DateList1.get(i) : null;
				Date DateArray2[] = i < DateArrayCount2 ? DateList2.get(i) : null;
				int DateArraySize1 = 0;
				if (DateArray1 != null)
					DateArraySize1 = DateArray1.length;
				int DateArraySize2 = 0;
				if (DateArray2 != null)
					DateArraySize2 = DateArray2.length;
				int DateArraySize = DateArraySize1 + DateArraySize2;
				Date DateArray[] = new Date[DateArraySize];
				// 开始赋值
				for (int n = 0; n < DateArraySize1; n++) {
					DateArray[n] = DateArray1[n];
				}
				// 开始赋值
				for (int n = 0; n < DateArraySize2; n++) {
					DateArray[DateArraySize1 + n] = DateArray2[n];
				}
				DateList.add(DateArray);
			}
			// 把新建的数据赋值给新数据集
			newCds.DateArrayList = DateList;

			/*
			 * 实现long数组的合并
			 */
			List<long[]> longList1 = cds1.LongArrayList;
			// long rows merge with the same index pairing and first-then-second order.
			List<long[]> longList2 = cds2.LongArrayList;
			List<long[]> longList = new ArrayList<long[]>();
			int longArrayCount1 = longList1.size();
			int longArrayCount2 = longList2.size();
			int longArrayCount = longArrayCount1 > longArrayCount2 ? longArrayCount1
					: longArrayCount2;
			for (int i = 0; i < longArrayCount; i++) {
				long longArray1[] = i < longArrayCount1 ? longList1.get(i) : null;
				long longArray2[] = i < longArrayCount2 ? longList2.get(i) : null;
				int longArraySize1 = 0;
				if (longArray1 != null)
					longArraySize1 = longArray1.length;
				int longArraySize2 = 0;
				if (longArray2 != null)
					longArraySize2 = longArray2.length;
				int longArraySize = longArraySize1 + longArraySize2;
				long longArray[] = new long[longArraySize];
				// 开始赋值
				for (int n = 0; n < longArraySize1; n++) {
					longArray[n] = longArray1[n];
				}
				// 开始赋值
				for (int n = 0; n < longArraySize2; n++) {
					longArray[longArraySize1 + n] = longArray2[n];
				}
				longList.add(longArray);
			}
			// 把新建的数据赋值给新数据集
			newCds.LongArrayList = longList;

			/*
			 * 实现float数组的合并
			 */
			List<float[]> floatList1 = cds1.FloatArrayList;
			// float rows merge with the same index pairing and first-then-second order.
			List<float[]> floatList2 = cds2.FloatArrayList;
			List<float[]> floatList = new ArrayList<float[]>();
			int floatArrayCount1 = floatList1.size();
			int floatArrayCount2 = floatList2.size();
			int floatArrayCount = floatArrayCount1 > floatArrayCount2 ? floatArrayCount1
					: floatArrayCount2;
			for (int i = 0; i < floatArrayCount; i++) {
				float floatArray1[] = i < floatArrayCount1 ? floatList1.get(i) : null;
				float floatArray2[] = i < floatArrayCount2 ? floatList2.get(i) : null;
				int floatArraySize1 = 0;
				if (floatArray1 != null)
					floatArraySize1 = floatArray1.length;
				int floatArraySize2 = 0;
				if (floatArray2 != null)
					floatArraySize2 = floatArray2.length;
				int floatArraySize = floatArraySize1 + floatArraySize2;
				float floatArray[] = new float[floatArraySize];
				// 开始赋值
				for (int n = 0; n < floatArraySize1; n++) {
					floatArray[n] = floatArray1[n];
				}
				// 开始赋值
				for (int n = 0; n < floatArraySize2; n++) {
					floatArray[floatArraySize1 + n] = floatArray2[n];
				}
				floatList.add(floatArray);
			}
			// 把新建的数据赋值给新数据集
			newCds.FloatArrayList = floatList;

			/*
			 * 实现double数组的合并
			 */
			List<double[]> doubleList1 = cds1.DoubleArrayList;
			// double rows merge with the same index pairing and first-then-second order.
			List<double[]> doubleList2 = cds2.DoubleArrayList;
			List<double[]> doubleList = new ArrayList<double[]>();
			int doubleArrayCount1 = doubleList1.size();
			int doubleArrayCount2 = doubleList2.size();
			int doubleArrayCount = doubleArrayCount1 > doubleArrayCount2 ? doubleArrayCount1
					: doubleArrayCount2;
			for (int i = 0; i < doubleArrayCount; i++) {
				double doubleArray1[] = i < doubleArrayCount1 ? doubleList1.get(i) : null;
				double doubleArray2[] = i < doubleArrayCount2 ? doubleList2.get(i) : null;
				int doubleArraySize1 = 0;
				if (doubleArray1 != null)
					doubleArraySize1 = doubleArray1.length;
				int doubleArraySize2 = 0;
				if (doubleArray2 != null)
					doubleArraySize2 = doubleArray2.length;
				int doubleArraySize = doubleArraySize1 + doubleArraySize2;
				double doubleArray[] = new double[doubleArraySize];
				// 开始赋值
				for (int n = 0; n < doubleArraySize1; n++) {
					doubleArray[n] = doubleArray1[n];
				}
				// 开始赋值
				for (int n = 0; n < doubleArraySize2; n++) {
					doubleArray[doubleArraySize1 + n] = doubleArray2[n];
				}
				doubleList.add(doubleArray);
			}
			// 把新建的数据赋值给新数据集
			newCds.DoubleArrayList = doubleList;

			/*
			 * 实现short数组的合并
			 */
			List<short[]> shortList1 = cds1.ShortArrayList;
			// short rows merge last; after this block each of the ten lists merged here is set on
			// the new data set.
			List<short[]> shortList2 = cds2.ShortArrayList;
			List<short[]> shortList = new ArrayList<short[]>();
			int shortArrayCount1 = shortList1.size();
			int shortArrayCount2 = shortList2.size();
			int shortArrayCount = shortArrayCount1 > shortArrayCount2 ? shortArrayCount1
					: shortArrayCount2;
			for (int i = 0; i < shortArrayCount; i++) {
				short shortArray1[] = i < shortArrayCount1 ? shortList1.get(i) : null;
				short shortArray2[] = i < shortArrayCount2 ? shortList2.get(i) : null;
				int shortArraySize1 = 0;
				if (shortArray1 != null)
					shortArraySize1 = shortArray1.length;
				int shortArraySize2 = 0;
				if (shortArray2 != null)
					shortArraySize2 = shortArray2.length;
				int shortArraySize = shortArraySize1 + shortArraySize2;
				short shortArray[] = new short[shortArraySize];
				// 开始赋值
				for (int n = 0; n < shortArraySize1; n++) {
					shortArray[n] = shortArray1[n];
				}
				// 开始赋值
				for (int n = 0; n < shortArraySize2; n++) {
					shortArray[shortArraySize1 + n] = shortArray2[n];
				}
				shortList.add(shortArray);
			}
			// 把新建的数据赋值给新数据集
			newCds.ShortArrayList = shortList;
			// 把数据集名称赋值
			// 需要替换 DataSourceName 里面name 的属性
			xmlDoc.getRootElement().element("DescriptionBlock")
					.element("DataSourceName").attribute("name")
					.setValue(outputName);
			// 把xml文档的DataObjCount 值进行重新赋值
			xmlDoc.getRootElement().element("DescriptionBlock")
					.element("DataObjCount").setText(Integer.toString(dataObjCount));
			// 由xml文档对象进行取得字符串表示
			DataXmlDescriptor dxd = new DataXmlDescriptor();
			// doc1 was parsed from cds1's descriptor string, so the name and count edits above
			// leave cds1's own descriptor unchanged. They must come before this serialisation or
			// they would be lost. Only then is the new set added to the parameter object; the two
			// sources are not removed here.
			dxd.setXmlDescriptString(xmlDoc.asXML());
			// 把新xmldescrptor 赋值给新数据集
			newCds.setDataXmlDescriptorObj(dxd);
			// 把新数据集加入到ConcreteCommonParamObj
			ConcreteCommonParamObj.AddDataSet(newCds);
		}

	}

	/** Initialize 方法 由派生类实现
	 * 
	 * @param ParamObj
	 * @return
	 */
	public boolean Initialize(Object ParamObj) {
		// Always reports false; DoFilter reads its settings from the node argument instead.
		return false;
	}

}
