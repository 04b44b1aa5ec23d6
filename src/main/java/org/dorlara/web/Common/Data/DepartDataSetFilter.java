/*
 * Splits one named data set into several new data sets, one for each key value, by matching a key
 * column against a list of key values. DoFilter reads from the XML node the source set name, key
 * column index and type, key values and output names. It finds the source by parsing each set's
 * descriptor for its DataSourceName, then builds each output by copying every column of the rows
 * whose key matches. getKeyColumn picks the key column array by type, and getKeyValueObj turns
 * each key string into a value of that type. When the loop completes, the parameter's data sets
 * are replaced by the new partitions alone, so sets with other names do not survive the filter.
 */
package org.dorlara.web.Common.Data;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dorlara.web.Common.Filter.AbstractDataSetFilter;
import org.dorlara.web.Common.Param.ConcreteCommonParam;

public class DepartDataSetFilter extends AbstractDataSetFilter {

	public DepartDataSetFilter()
	{
		super();
		setDataSetFilterName("DataSetPartition");
	}
	
	@Override
	public void DoFilter(Element node, ConcreteCommonParam ConcreteCommonParamObj) 
	{
		Map<Object, CommonDataSet> dataSetMap = new HashMap<Object, CommonDataSet>();
		// tempDataSetList collects the outputs of all matching source sets in key order and
		// becomes the parameter's whole data set list at the end.
		List<CommonDataSet> tempDataSetList = new ArrayList<CommonDataSet>();
		String[] dataSetNameArray = getSetNameArray(node);
		// Only the first name from the node is used as the source set name; any further names are
		// ignored.
		String dataSetName = dataSetNameArray[0];
		List<CommonDataSet> commonDataSetListObj = ConcreteCommonParamObj.GetDataObjListCopy();
		for(CommonDataSet commonDataSetObj:commonDataSetListObj)
		{
			String dataSetNameStr="";
			// The source set's name is read from DescriptionBlock/DataSourceName/@name of its
			// descriptor XML; on a parse error the stack trace is printed and the set is compared
			// using an empty name.
			try {
				String docStr = commonDataSetObj.getDataXmlDescriptorObj().getXmlDescriptString();
		        Document doc = DocumentHelper.parseText(docStr); 
		        Element rootElement = doc.getRootElement();
		        Element description = rootElement.element("DescriptionBlock");
		        Element dataSourceName = description.element("DataSourceName"); 
		        dataSetNameStr = dataSourceName.attributeValue("name");
			} catch (DocumentException e) {
				e.printStackTrace();
			}
			// Every source set whose name equals that name is split, so two such sets each append
			// their own group of partitions, each group in key order.
			if(dataSetNameStr.equals(dataSetName)){
				int keyIndex = getKeyIndex(node);
				String keyType = getKeyType(node);
				String[] keyValue = getKeyValueArray(node);
				String[] resultDataSetName = getReturnDataSetNameArray(node);
				// Each key value needs exactly one output name; on a mismatch the method returns
				// before the final replacement, so the parameter keeps its data sets unchanged.
				if(keyValue.length != resultDataSetName.length)
				{
					System.out.println("关键字个数与返回数据集数量不相符！！");
					return;
				}
				// The key column is fetched once per source set; for string keys it is a String[]
				// whose length sets how many rows are scanned below.
				Object keyColumn = getKeyColumn(keyType, keyIndex, commonDataSetObj);
				for(int keyCount=0; keyCount<keyValue.length; keyCount++)
				{
					// Example: key column ["A","B","A"], key values ["A","B"] and output names
					// ["X","Y"] give set X with rows 0 and 2 and set Y with row 1, with rows kept
					// in source order.
					Object keyValueObj = getKeyValueObj(keyType, keyValue[keyCount]);
					CommonDataSet cds = new CommonDataSet();
					dataSetMap.put(keyValueObj, cds);
					// Each output gets a fresh descriptor whose DataSourceName is set to its
					// output name; the descriptor is serialized onto the set only after the
					// columns are filled.
					DataXmlDescriptorOperator dxdo = new DataXmlDescriptorOperator();
					dxdo.CreateXmlDescriptor();
			    	Element rootElement = dxdo.GetDescriptionBlockElement();
			    	rootElement.element("DataSourceName").
			    		attribute("name").setText(resultDataSetName[keyCount]);
			    	List<List<Boolean>> tempBooleanList = new ArrayList<List<Boolean>>();
			    	List<List<Byte>> tempByteList = new ArrayList<List<Byte>>();
			    	List<List<Character>> tempCharacterList = new ArrayList<List<Character>>();
			    	List<List<Short>> tempShortList = new ArrayList<List<Short>>();
			    	List<List<Integer>> tempIntegerList = new ArrayList<List<Integer>>();
			    	List<List<Long>> tempLongList = new ArrayList<List<Long>>();
			    	List<List<Float>> tempFloatList = new ArrayList<List<Float>>();
			    	List<List<Double>> tempDoubleList = new ArrayList<List<Double>>();
			    	List<List<String>> tempStringList = new ArrayList<List<String>>();
			    	List<List<Date>> tempDateList = new ArrayList<List<Date>>();
					// The output mirrors the source layout: one temporary list per source column
					// of each type, so column n of a type in the output comes from column n of the
					// same type in the source.
					int booleanCount = commonDataSetObj.BoolArrayList.size();
					int byteCount = commonDataSetObj.ByteArrayList.size();
					int charCount = commonDataSetObj.CharArrayList.size();
					int shortCount = commonDataSetObj.ShortArrayList.size();
					int intCount = commonDataSetObj.IntArrayList.size();
					int longCount = commonDataSetObj.LongArrayList.size();
					int floatCount = commonDataSetObj.FloatArrayList.size();
					int doubleCount = commonDataSetObj.DoubleArrayList.size();
					int stringCount = commonDataSetObj.StringArrayList.size();
					int dateCount = commonDataSetObj.DateArrayList.size();
					for(int i=0; i<booleanCount; i++)tempBooleanList.add(new ArrayList<Boolean>());
					for(int i=0; i<byteCount; i++)tempByteList.add(new ArrayList<Byte>());
					for(int i=0; i<charCount; i++)tempCharacterList.add(new ArrayList<Character>());
					for(int i=0; i<shortCount; i++)tempShortList.add(new ArrayList<Short>());
					for(int i=0; i<intCount; i++)tempIntegerList.add(new ArrayList<Integer>());
					for(int i=0; i<longCount; i++)tempLongList.add(new ArrayList<Long>());
					for(int i=0; i<floatCount; i++)tempFloatList.add(new ArrayList<Float>());
					for(int i=0; i<doubleCount; i++)tempDoubleList.add(new ArrayList<Double>());
					for(int i=0; i<stringCount; i++)tempStringList.add(new ArrayList<String>());
					for(int i=0; i<dateCount; i++)tempDateList.add(new ArrayList<Date>());
					// only string keys select rows; other key types give empty columns
					if(keyType.equalsIgnoreCase("java.lang.string")||keyType.equalsIgnoreCase("string"))
					{
						String[] keyColumnStrArray = (String[])keyColumn;
						int arraySize = keyColumnStrArray.length;
						for(int i=0; i<arraySize; i++)
						{
							// A matching row copies element i of every column of every type, so
							// each source column must hold at least as many rows as the key
							// column.
							if(keyColumnStrArray[i].equals(keyValueObj))//相等
							{
								for(int n=0; n<booleanCount; n++)
									tempBooleanList.get(n).add(commonDataSetObj.BoolArrayList.get(n)[i]);

								for(int n=0; n<byteCount; n++)
									tempByteList.get(n).add(commonDataSetObj.ByteArrayList.get(n)[i]);

								for(int n=0; n<charCount; n++)
									tempCharacterList.get(n).add(commonDataSetObj.CharArrayList.get(n)[i]);

								for(int n=0; n<shortCount; n++) 
									tempShortList.get(n).add(commonDataSetObj.ShortArrayList.get(n)[i]);

								for(int n=0; n<intCount; n++)
									tempIntegerList.get(n).add(commonDataSetObj.IntArrayList.get(n)[i]);

								for(int n=0; n<longCount; n++)
									tempLongList.get(n).add(commonDataSetObj.LongArrayList.get(n)[i]);

								for(int n=0; n<floatCount; n++)
									tempFloatList.get(n).add(commonDataSetObj.FloatArrayList.get(n)[i]);

								for(int n=0; n<doubleCount; n++)
									tempDoubleList.get(n).add(commonDataSetObj.DoubleArrayList.get(n)[i]);

								for(int n=0; n<stringCount; n++)
									tempStringList.get(n).add(commonDataSetObj.StringArrayList.get(n)[i]);

								for(int n=0; n<dateCount; n++)
									tempDateList.get(n).add(commonDataSetObj.DateArrayList.get(n)[i]);
							}
						}
					}
					
					// Boxed row values are unboxed back into primitive arrays of the source's
					// column types.
					for(int n=0; n<booleanCount; n++)
					{
						// A column gets a zero-length array when no row matched the key, so the
						// output still has the same number of columns as the source.
						int boolArraySize = tempBooleanList.get(n).size();
						boolean[] boolArray = new boolean[boolArraySize];
						for(int m=0; m<boolArraySize; m++)
						{
							boolArray[m] = tempBooleanList.get(n).get(m);
						}
						cds.BoolArrayList.add(boolArray);
					}
					
					for(int n=0; n<byteCount; n++)
					{
						int byteArraySize = tempByteList.get(n).size();
						byte[] byteArray = new byte[byteArraySize];
						for(int m=0; m<byteArraySize; m++)
						{
							byteArray[m] = tempByteList.get(n).get(m);
						}
						cds.ByteArrayList.add(byteArray);
					}

					for(int n=0; n<charCount; n++)
					{
						int charArraySize = tempCharacterList.get(n).size();
						char[] charArray = new char[charArraySize];
						for(int m=0; m<charArraySize; m++)
						{
							charArray[m] = tempCharacterList.get(n).get(m);
						}
						cds.CharArrayList.add(charArray);
					}

					for(int n=0; n<shortCount; n++)
					{
						int shortArraySize = tempShortList.get(n).size();
						short[] shortArray = new short[shortArraySize];
						for(int m=0; m<shortArraySize; m++)
						{
							shortArray[m] = tempShortList.get(n).get(m);
						}
						cds.ShortArrayList.add(shortArray);
					}
					
					for(int n=0; n<intCount; n++)
					{
						int intArraySize = tempIntegerList.get(n).size();
						int[] intArray = new int[intArraySize];
						for(int m=0; m<intArraySize; m++)
						{
							intArray[m] = tempIntegerList.get(n).get(m);
						}
						cds.IntArrayList.add(intArray);
					}
					
					for(int n=0; n<longCount; n++)
					{
						int longArraySize = tempLongList.get(n).size();
						long[] longArray = new long[longArraySize];
						for(int m=0; m<longArraySize; m++)
						{
							longArray[m] = tempLongList.get(n).get(m);
						}
						cds.LongArrayList.add(longArray);
					}
					
					for(int n=0; n<floatCount; n++)
					{
						int floatArraySize = tempFloatList.get(n).size();
						float[] floatArray = new float[floatArraySize];
						for(int m=0; m<floatArraySize; m++)
						{
							floatArray[m] = tempFloatList.get(n).get(m);
						}
						cds.FloatArrayList.add(floatArray);
					}
					
					for(int n=0; n<doubleCount; n++)
					{
						int doubleArraySize = tempDoubleList.get(n).size();
						double[] doubleArray = new double[doubleArraySize];
						for(int m=0; m<doubleArraySize; m++)
						{
							doubleArray[m] = tempDoubleList.get(n).get(m);
						}
						cds.DoubleArrayList.add(doubleArray);
					}
					
					// String and Date columns need no unboxing, so toArray fills the pre-sized
					// array directly.
					for(int n=0; n<stringCount; n++)
					{
						int stringArraySize = tempStringList.get(n).size();
						String[] stringArray = new String[stringArraySize];
						tempStringList.get(n).toArray(stringArray);
						cds.StringArrayList.add(stringArray);
					}
					
					for(int n=0; n<dateCount; n++)
					{
						int dateArraySize = tempDateList.get(n).size();
						Date[] dateArray = new Date[dateArraySize];
						tempDateList.get(n).toArray(dateArray);
						cds.DateArrayList.add(dateArray);
					}
					// The output is appended only after its columns and descriptor are set, so
					// outputs follow the order of the key values.
					DataXmlDescriptor dxd = new DataXmlDescriptor();
					dxd.setXmlDescriptString(dxdo.DescriptorDocumentSerialize());
					cds.setDataXmlDescriptorObj(dxd);
					tempDataSetList.add(cds);
				}
			}
		}
		ConcreteCommonParamObj.RemoveAllDataSetObj();
		ConcreteCommonParamObj.AddDataSetList(tempDataSetList);
	}
	
	/**
	 * Matches the key type name case-insensitively against both a Java class name and a short
	 * alias and returns the column at keyIndex from the matching typed list; an unknown type
	 * returns null. Example: "INT" or "java.lang.Integer" selects IntArrayList.get(keyIndex).
	 */
	private Object getKeyColumn(String keyType, int keyIndex, CommonDataSet commonDataSetObj)
	{
		if(keyType.equalsIgnoreCase("java.lang.boolean")||keyType.equalsIgnoreCase("bool"))
			return commonDataSetObj.BoolArrayList.get(keyIndex);
		else if(keyType.equalsIgnoreCase("java.lang.string")||keyType.equalsIgnoreCase("string"))
			return commonDataSetObj.StringArrayList.get(keyIndex);
		else if(keyType.equalsIgnoreCase("java.lang.byte")||keyType.equalsIgnoreCase("byte"))
			return commonDataSetObj.ByteArrayList.get(keyIndex);
		else if(keyType.equalsIgnoreCase("java.lang.character")||keyType.equalsIgnoreCase("char"))
			return commonDataSetObj.CharArrayList.get(keyIndex);
		else if(keyType.equalsIgnoreCase("java.lang.short")||keyType.equalsIgnoreCase("short"))
			return commonDataSetObj.ShortArrayList.get(keyIndex);
		else if(keyType.equalsIgnoreCase("java.lang.integer")||keyType.equalsIgnoreCase("int"))
			return commonDataSetObj.IntArrayList.get(keyIndex);
		else if(keyType.equalsIgnoreCase("java.lang.long")||keyType.equalsIgnoreCase("long"))
			return commonDataSetObj.LongArrayList.get(keyIndex);
		else if(keyType.equalsIgnoreCase("java.lang.double")||keyType.equalsIgnoreCase("double"))
			return commonDataSetObj.DoubleArrayList.get(keyIndex);
		else if(keyType.equalsIgnoreCase("java.lang.float")||keyType.equalsIgnoreCase("float"))
			return commonDataSetObj.FloatArrayList.get(keyIndex);
		else if(keyType.equalsIgnoreCase("java.util.date")||keyType.equalsIgnoreCase("date"))
			return commonDataSetObj.DateArrayList.get(keyIndex);
		else return null;
	}

	/**
	 * Parses a key string into a boxed value of the named type with the wrapper valueOf methods,
	 * which throw NumberFormatException on malformed numbers; an unknown type returns null.
	 */
	private Object getKeyValueObj(String keyType, String keyValueStr)
	{
		if(keyType.equalsIgnoreCase("java.lang.boolean")||keyType.equalsIgnoreCase("bool"))
			return Boolean.valueOf(keyValueStr).booleanValue();
		else if(keyType.equalsIgnoreCase("java.lang.string")||keyType.equalsIgnoreCase("string"))
			return keyValueStr;
		else if(keyType.equalsIgnoreCase("java.lang.byte")||keyType.equalsIgnoreCase("byte"))
			return Byte.valueOf(keyValueStr).byteValue();
		else if(keyType.equalsIgnoreCase("java.lang.short")||keyType.equalsIgnoreCase("short"))
			return Short.valueOf(keyValueStr).shortValue();
		else if(keyType.equalsIgnoreCase("java.lang.integer")||keyType.equalsIgnoreCase("int"))
			return Integer.valueOf(keyValueStr).intValue();
		else if(keyType.equalsIgnoreCase("java.lang.long")||keyType.equalsIgnoreCase("long"))
			return Long.valueOf(keyValueStr).longValue();
		else if(keyType.equalsIgnoreCase("java.lang.double")||keyType.equalsIgnoreCase("double"))
			return Double.valueOf(keyValueStr).doubleValue();
		else if(keyType.equalsIgnoreCase("java.lang.float")||keyType.equalsIgnoreCase("float"))
			return Float.valueOf(keyValueStr).floatValue();
		else if(keyType.equalsIgnoreCase("java.util.date")||keyType.equalsIgnoreCase("date"))
		{
			// accepts yyyyMMdd or yyyyMMddHH
			Date date = null;
			if(keyValueStr.length()==8)
			{
				int year = Integer.parseInt(keyValueStr.substring(0,4));
				int month = Integer.parseInt(keyValueStr.substring(4,6));
				int day = Integer.parseInt(keyValueStr.substring(6,8));
				// The deprecated Date constructor counts years from 1900 and months from zero,
				// hence the offsets.
				date = new Date(year-1900, month-1, day);
			}
			else if(keyValueStr.length()==10)
			{
				int year = Integer.parseInt(keyValueStr.substring(0,4));
				int month = Integer.parseInt(keyValueStr.substring(4,6));
				int day = Integer.parseInt(keyValueStr.substring(6,8));
				int hour = Integer.parseInt(keyValueStr.substring(8,10));
				date = new Date(year-1900, month-1, day, hour, 0, 0);
			}
			// A string whose length is neither 8 nor 10 returns null.
			return date;
		}
		else return null;
	}

	/**
	 * Returns a new filter with its default name rather than a copy of this instance.
	 */
	@Override
	public AbstractDataSetFilter Clone() 
	{
		return new DepartDataSetFilter();
	}

	/**
	 * Ignores its argument and always reports false.
	 */
	@Override
	public boolean Initialize(Object ParamObj) 
	{
		return false;
	}

}
