/*
 * Keeps only rows whose time falls on the hour or on the half hour, as the node's TimeSpan chooses
 * (default "halfhour"). For each matching data set, the time column named by DataIndexArray is
 * read as strings or as Date values per DateType, and the indices of kept rows are collected.
 * Every typed column list is then copied at those indices into a new CommonDataSet, whose
 * descriptor gets the new row count and optionally a new name from OutputName. Originals are
 * removed by name as the loop runs, and all results, plus unprocessed sets unchanged, are added
 * back at the end.
 */
package org.dorlara.web.Common.Data;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dorlara.web.Common.Filter.AbstractDataSetFilter;
import org.dorlara.web.Common.Param.ConcreteCommonParam;

public class ValidDateTimeFilter extends AbstractDataSetFilter {

	public ValidDateTimeFilter() {
		this.setDataSetFilterName("TimeFilter");
	}
	
	@Override
	public AbstractDataSetFilter Clone() {
		// Returns a fresh instance; settings are read from the node on each DoFilter call, so
		// nothing needs copying.
		return new ValidDateTimeFilter();
	}
	
	@Override
	public void DoFilter(Element node, ConcreteCommonParam ConcreteCommonParamObj) {
		System.out.println("半点时间过滤器开始处理！！");
		
		//过滤后DataSet
		List<CommonDataSet> newCdsList = new ArrayList<CommonDataSet>();
		
		//过滤前DataSet
		List<CommonDataSet> commonDataSetList = ConcreteCommonParamObj.GetDataObjListCopy();
		
		//Filter结点参数数组数组初始化
		String[] dataSetNameArray = this.getSetNameArray(node);
		
		//过滤后新DataSet名称初始化
		String[] outputName = null;
		if(this.getParamString(node, "OutputName") != null) {
			// OutputName is split on ";" and matched by position to the name array, so the i-th
			// output name renames the data set matched by the i-th name.
			outputName = this.getParamString(node, "OutputName").split(";");
		}
		
		//时段参数设置
		String timeSpan = "halfhour";
		
		//日期数据类型初始化
		String dateType = "string";
		
		//遍历DataSet，查看是否有参数中需要处理的DataSet
		for(int cdsIndex = 0;cdsIndex < commonDataSetList.size(); cdsIndex++) {
			
			//Step1 : 获得当前数据集的名称dataSetNameStr和dataSetName数组进行比较，看
			//是否有需要处理的数据集
	    	String dataSetNameStr = "";
	    	try {
				String docStr = commonDataSetList.get(cdsIndex).getDataXmlDescriptorObj().getXmlDescriptString();
				Document doc = DocumentHelper.parseText(docStr); 	
				dataSetNameStr = doc.getRootElement().element("DescriptionBlock").element("DataSourceName").attributeValue("name");
			} catch (DocumentException e) {
				e.printStackTrace();
			}
			
			//若Filter参数中设置有时段，则不使用默认的半点时间
			if(this.getParamString(node, "TimeSpan") != null) {
				// TimeSpan and DateType come from the same node on every pass, so reading them
				// inside the loop gives the same values each time.
				timeSpan = this.getParamString(node, "TimeSpan");
				System.out.println("TimeSpan为" + timeSpan);
			}
				
			//若Filter参数中设置有日期数据类型，则以此为准
			if(this.getParamString(node, "DateType") != null) {
				dateType = this.getParamString(node, "DateType");
				System.out.println("日期数据类型为" + dateType);
			}
			
			//参数中DataIndexArray给出日期数组在DateArrayList或StringArrayList中的位置
	    	int[][] indexArray = this.getDataIndexArray(node);
	    	
			//若匹配到当前dataSet，判断当前dataSet中要处理数据的类型，并从DataSet中取
	    	//出
	    	boolean processed = false;
			for(int i = 0;i < dataSetNameArray.length;i ++) {
				
				if(dataSetNameArray[i].equals(dataSetNameStr)) {
					
					//新的数据集
					CommonDataSet newCds = new CommonDataSet();
				    //设置描述
					newCds.setDataXmlDescriptorObj(commonDataSetList.get(cdsIndex).getDataXmlDescriptorObj());
					// newCds is added before it is filled, so newCdsList.get(cdsIndex) below
					// reaches it only while every earlier data set left exactly one entry in
					// newCdsList.
					newCdsList.add(newCds);
					
					//当前数据数组在集合中的位置
					int dateIndex = indexArray[i][0];
					
					List<Integer> validIndexList = new ArrayList<Integer>();
					
					//日期数组长度，过滤数据记录前的长度
					int sourceCount = 0;
					
					// DateType is compared without case, so "String" and "string" both read the
					// string column, and "date" reads DateArrayList.
					if(dateType.equalsIgnoreCase("String")) {
						String[] sourceDateArray = commonDataSetList.get(cdsIndex).StringArrayList.get(dateIndex);
						sourceCount = sourceDateArray.length;
						
						for(int sourceDateIndex = 0;sourceDateIndex < sourceDateArray.length;
								sourceDateIndex++) {
							String sourceDateStr = sourceDateArray[sourceDateIndex].trim();
							// Entries that are not 19 characters long after trimming are reported
							// and dropped from every column.
							if(sourceDateStr.length() != 19) {
								System.out.println("日期格式错误！");
							}else {
								// Positions 14-15 hold the minutes whatever the separators are,
								// and seconds are not checked, so "08:30:45" is kept under
								// halfhour.
								String minuteStr = sourceDateStr.substring(14, 16);
								// A TimeSpan other than hour or halfhour, such as "day", keeps no
								// row, so every copied column ends up empty.
								if(timeSpan.equalsIgnoreCase("hour")) {
									if(minuteStr.equals("00"))
										validIndexList.add(sourceDateIndex);
								}else if(timeSpan.equalsIgnoreCase("halfhour")) {
									if(minuteStr.equals("30") || minuteStr.equals("00"))
										validIndexList.add(sourceDateIndex);
								}
							}
						}
					}else if(dateType.equalsIgnoreCase("date")) {
						Date[] sourceDateArray = commonDataSetList.get(cdsIndex).DateArrayList.get(dateIndex);
						// Date values are formatted with colons first so that the same minute test
						// applies to both types.
						DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						sourceCount = sourceDateArray.length;
						
						for(int sourceDateIndex = 0;sourceDateIndex < sourceDateArray.length;
								sourceDateIndex++) {
							String sourceDateStr = format.format(sourceDateArray[sourceDateIndex]);
							if(sourceDateStr.length() != 19) {
								System.out.println("日期格式错误！");
							}else {
								String minuteStr = sourceDateStr.substring(14, 16);
								
								if(timeSpan.equalsIgnoreCase("hour")) {
									if(minuteStr.equals("00"))
										validIndexList.add(sourceDateIndex);
								}else if(timeSpan.equalsIgnoreCase("halfhour")) {
									if(minuteStr.equals("30") || minuteStr.equals("00"))
										validIndexList.add(sourceDateIndex);
								}
							}
						}
					}else {
						// An unknown DateType leaves the data set unchanged: it is added back below.
						newCdsList.remove(newCds);
						ConcreteCommonParamObj.RemoveDataSetObjByName(dataSetNameStr);
						break;
					}
			
					//过滤后数据数组长度
					int validDateCount = validIndexList.size();
				
					/**
					 * 过滤数据，从集合中取出数据，List<StringArray>，对每个数据种类的数组过滤
					 */
					for(String[] stringArray: commonDataSetList.get(cdsIndex).StringArrayList) {
						// Each copy loop reads the kept indices from a source column, so every
						// column must be at least as long as the time column.
						String[] newArray = new String[validDateCount];
						for(int n = 0;n < validDateCount;n ++) {
							newArray[n] = stringArray[validIndexList.get(n)];
						}
						newCdsList.get(cdsIndex).StringArrayList.add(newArray);
					}
				
					for(Date[] dateArray: commonDataSetList.get(cdsIndex).DateArrayList) {
						Date[] newArray = new Date[validDateCount];
						for(int n = 0;n < validDateCount;n ++) {
							newArray[n] = dateArray[validIndexList.get(n)];
						}
						newCdsList.get(cdsIndex).DateArrayList.add(newArray);
					}
					
					for(boolean[] booleanArray: commonDataSetList.get(cdsIndex).BoolArrayList) {
						boolean[] newArray = new boolean[validDateCount];
						for(int n = 0;n < validDateCount;n ++) {
							newArray[n] = booleanArray[validIndexList.get(n)];
						}
						newCdsList.get(cdsIndex).BoolArrayList.add(newArray);
					}
					
					for(byte[] byteArray: commonDataSetList.get(cdsIndex).ByteArrayList) {
						byte[] newArray = new byte[validDateCount];
						for(int n = 0;n < validDateCount;n ++) {
							newArray[n] = byteArray[validIndexList.get(n)];
						}
						newCdsList.get(cdsIndex).ByteArrayList.add(newArray);
					}
					
					for(char[] charArray: commonDataSetList.get(cdsIndex).CharArrayList) {
						char[] newArray = new char[validDateCount];
						for(int n = 0;n < validDateCount;n ++) {
							newArray[n] = charArray[validIndexList.get(n)];
						}
						newCdsList.get(cdsIndex).CharArrayList.add(newArray);
					}
					
					for(short[] shortArray: commonDataSetList.get(cdsIndex).ShortArrayList) {
						short[] newArray = new short[validDateCount];
						for(int n = 0;n < validDateCount;n ++) {
							newArray[n] = shortArray[validIndexList.get(n)];
						}
						newCdsList.get(cdsIndex).ShortArrayList.add(newArray);
					}
					
					for(int[] intArray: commonDataSetList.get(cdsIndex).IntArrayList) {
						int[] newArray = new int[validDateCount];
						for(int n = 0;n < validDateCount;n ++) {
							newArray[n] = intArray[validIndexList.get(n)];
						}
						newCdsList.get(cdsIndex).IntArrayList.add(newArray);
					}
					
					for(long[] longArray: commonDataSetList.get(cdsIndex).LongArrayList) {
						long[] newArray = new long[validDateCount];
						for(int n = 0;n < validDateCount;n ++) {
							newArray[n] = longArray[validIndexList.get(n)];
						}
						newCdsList.get(cdsIndex).LongArrayList.add(newArray);
					}
					
					for(float[] floatArray: commonDataSetList.get(cdsIndex).FloatArrayList) {
						float[] newArray = new float[validDateCount];
						for(int n = 0;n < validDateCount;n ++) {
							newArray[n] = floatArray[validIndexList.get(n)];
						}
						newCdsList.get(cdsIndex).FloatArrayList.add(newArray);
					}
					
					for(double[] doubleArray: commonDataSetList.get(cdsIndex).DoubleArrayList) {
						double[] newArray = new double[validDateCount];
						for(int n = 0;n < validDateCount;n ++) {
							newArray[n] = doubleArray[validIndexList.get(n)];
						}
						newCdsList.get(cdsIndex).DoubleArrayList.add(newArray);
					}
    		
					System.out.println("原有记录 " + sourceCount + " 条, 过滤后保留有效记录 " + validDateCount + " 条!");
    		
					//减去不符合时段的值后，时间数量变化，所以细节描述要重新设置
    		
					//将描述字符串解析至DescriptionOperator
					DataXmlDescriptorOperator dxdo = new DataXmlDescriptorOperator(newCdsList.get(cdsIndex).getDataXmlDescriptorObj());
					
					//得到描述块元素，好设置时间数量
					Element desBlockElement = dxdo.GetDescriptionBlockElement();
					
					//修改过滤后DataSetName，未设置OutputName时保留原名
					if(outputName != null && i < outputName.length)
						desBlockElement.element("DataSourceName").attribute("name").setValue(outputName[i]);
					
					//设置时间数量
					Element objCountElement = desBlockElement.element("DataObjCount");
					// DataObjCount is set to the kept row count; for example, 288 five-minute rows
					// over a day keep 48 under halfhour.
					objCountElement.setText(String.valueOf(validDateCount));
					
					//更新DataXmlDescriptorObj
					DataXmlDescriptor dxd = new DataXmlDescriptor();
					dxd.setXmlDescriptString(dxdo.DescriptorDocumentSerialize());
    				newCdsList.get(cdsIndex).setDataXmlDescriptorObj(dxd);
    				System.out.println(dxd.getXmlDescriptString());
    				
    				processed = true;
				}
		    		//Step4：移除原有DataSet
		    		ConcreteCommonParamObj.RemoveDataSetObjByName(dataSetNameStr);
				
			}
			// A set matched by no name is still carried into newCdsList, which also keeps the
			// one-entry-per-set order that get(cdsIndex) relies on.
			if(!processed) 
				newCdsList.add(commonDataSetList.get(cdsIndex));
		}
		
		//新数据集添加到原有DataSet数组中
		for(CommonDataSet cds: newCdsList) {
			// All sets are added only after the loop, so the removals above cannot drop a result
			// added in this call.
			ConcreteCommonParamObj.AddDataSet(cds);
		}
		
	}

	@Override
	public boolean Initialize(Object ParamObj) {
		// Always reports false; DoFilter reads its parameters from the node it is given.
		return false;
	}
}
