/*
 * Holds one data set as typed lists of column arrays, together with the descriptor that names the
 * set, gives its row count and locates each column. All the lists are public and mutable, so
 * filters change a data set in place or build a new one.
 */
package org.dorlara.web.Common.Data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 通用数据集：按类型分组的列（每列一个数组），以及描述数据集的 XML 描述符
 */
public class CommonDataSet {

	/**
	 * Each list holds the columns of one element type. A column is found by the descriptor's Type
	 * attribute, which names the list, and its Index attribute, which gives the position in that
	 * list.
	 */
	public List<boolean[]> BoolArrayList = new ArrayList<boolean[]>();
	public List<byte[]> ByteArrayList = new ArrayList<byte[]>();
	public List<char[]> CharArrayList = new ArrayList<char[]>();
	public List<short[]> ShortArrayList = new ArrayList<short[]>();
	public List<int[]> IntArrayList = new ArrayList<int[]>();
	public List<long[]> LongArrayList = new ArrayList<long[]>();
	public List<float[]> FloatArrayList = new ArrayList<float[]>();
	public List<double[]> DoubleArrayList = new ArrayList<double[]>();
	public List<String[]> StringArrayList = new ArrayList<String[]>();
	public List<Date[]> DateArrayList = new ArrayList<Date[]>();

	/**
	 * The setter keeps the reference it is given, so two data sets can end up sharing one
	 * descriptor object.
	 */
	private DataXmlDescriptor dataXmlDescriptorObj;

	public DataXmlDescriptor getDataXmlDescriptorObj() {
		return dataXmlDescriptorObj;
	}

	public void setDataXmlDescriptorObj(DataXmlDescriptor dataXmlDescriptorObj) {
		this.dataXmlDescriptorObj = dataXmlDescriptorObj;
	}

}
