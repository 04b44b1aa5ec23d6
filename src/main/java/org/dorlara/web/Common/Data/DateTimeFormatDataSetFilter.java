/*
 * Realigns selected data sets onto a regular time grid from StartDate to EndDate, in steps of half
 * an hour, an hour or a day, ascending or descending. generateDateArray builds the grid. For each
 * grid point, DoFilter then finds the source row whose value in the date column equals that point,
 * and it rebuilds every column of every type so that position n holds that row's value, or a fill
 * value for the type when no row matches. Each realigned set gets a rebuilt descriptor with the
 * output name and the grid length. Sets are removed from the parameter object by name as they are
 * visited, and the output list is added back at the end.
 */
package org.dorlara.web.Common.Data;

import java.text.DateFormat;
import java.text.ParseException;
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

public class DateTimeFormatDataSetFilter extends AbstractDataSetFilter{
	
	public DateTimeFormatDataSetFilter()
	{
		this.setDataSetFilterName("DateTimeFormat");
	}
	
	/**
	 * Steps a fixed number of milliseconds, so a DAY step is always 86,400,000 ms. With order 0
	 * the grid runs from start inclusive to end exclusive. With order 1 it counts back from end,
	 * skips end itself and includes start if it lands on it exactly. For a one-day range at HOUR,
	 * both orders give 24 points. If the range is not a whole number of steps, the two orders give
	 * different points. Any other order, or a start that is not before end, gives an empty array.
	 */
	private Date[] generateDateArray(long startTimeinMs,long endTimeinMs,TimeSpan timeSpan,int order){
		List<Date> dateList=new ArrayList<Date>();
		//****************************************************************//
		//升序order=0
		if(order==0)
		{
			if(timeSpan.equals(TimeSpan.HALFHOUR)){
				//毫秒	
				long length=1800*1000;
				for(long i=startTimeinMs ; i<endTimeinMs; i+=length )
				{	
					dateList.add(new Date(i));				
				}
			}
			if(timeSpan.equals(TimeSpan.HOUR))
			{
				long length=3600*1000;
				for(long i=startTimeinMs ; i<endTimeinMs; i+=length )
				{	
					dateList.add(new Date(i));				
				}	
			}
			if(timeSpan.equals(TimeSpan.DAY))
			{
				long length=86400*1000;
				for(long i=startTimeinMs ; i<endTimeinMs; i+=length )
				{	
					dateList.add(new Date(i));				
				}	
			}
		}
		//****************************************************************//
		//降序 order=1
		if(order==1)
		{
			
			if(timeSpan.equals(TimeSpan.HALFHOUR)){
				//毫秒	
				long length=1800*1000;
				for(long i=endTimeinMs ; i>=startTimeinMs; i-=length )
				{
					if(i!=endTimeinMs)
					{	
						dateList.add(new Date(i));
					}			
				}
			}
			if(timeSpan.equals(TimeSpan.HOUR))
			{
				long length=3600*1000;
				for(long i=endTimeinMs ; i>=startTimeinMs; i-=length )
				{	
					if(i!=endTimeinMs)
					{	
						dateList.add(new Date(i));
					}				
				}	
			}
			if(timeSpan.equals(TimeSpan.DAY))
			{
				long length=86400*1000;
				for(long i=endTimeinMs ; i>=startTimeinMs; i-=length )
				{	
					if(i!=endTimeinMs)
					{	
						dateList.add(new Date(i));
					}				
				}	
			}
		}
		//****************************************************************//
		
		
		//******************************************************************//
		int dateSize=dateList.size();
		System.out.println("该时间段共设置"+dateSize+"个时间点！");
		Date[] dateArray = new Date[dateSize];
		for(int n=0;n<dateSize;n++){
			  dateArray[n]=dateList.get(n) ;
		}
		return dateArray;
	}

	//调用子类的默认构造函数。
	public AbstractDataSetFilter Clone() {
		return new DateTimeFormatDataSetFilter();
	}

	@Override
	public void DoFilter(Element node,ConcreteCommonParam ConcreteCommonParamObj) {
		
		System.out.println("时间点规整过滤器开始处理！！");
		
		// Collects the output in input order: one realigned set for each matched data set,
		// otherwise the untouched original. Its positions line up with commonDataSetList only
		// while each data set adds exactly one entry.
		List<CommonDataSet> newCdsList = new ArrayList<CommonDataSet> ();
		
		List<CommonDataSet> commonDataSetList =	ConcreteCommonParamObj.GetDataObjListCopy();
		
		//传进来的DataSetName
		String[] dataSetNameArray = getSetNameArray(node);
		String outputName = "";
		TimeSpan timeSpan = TimeSpan.HALFHOUR;
		String startDateStr="";
		String endDateStr="";
		int order=0;
		
		
		for(int cdsIndex = 0; cdsIndex < commonDataSetList.size(); cdsIndex++)
		{
			String dataSetNameStr = "";
			try{
				String docStr = commonDataSetList.get(cdsIndex).getDataXmlDescriptorObj().getXmlDescriptString();
				Document doc = DocumentHelper.parseText(docStr);
				dataSetNameStr = doc.getRootElement().element("DescriptionBlock").element("DataSourceName").attributeValue("name");
			}
			catch(DocumentException e){
				e.printStackTrace();
			}
			
			outputName = dataSetNameStr;
			
			if(getParamString(node,"OutputName") !=null)
			{
				outputName = getParamString(node,"OutputName");
			}
			
			if(getParamString(node,"TimeSpan") !=null)
			{
				String timeSpanStr = getParamString(node,"TimeSpan");
				
				// Any other TimeSpan text keeps the current span, which is HALFHOUR unless it was
				// changed.
				if(timeSpanStr.equalsIgnoreCase("hour"))
				{
					timeSpan = TimeSpan.HOUR;
				
				}
				else if(timeSpanStr.equalsIgnoreCase("day"))
				{
					timeSpan = TimeSpan.DAY;
				}
				System.out.println("TimeSpan为"+timeSpan);
			}
			
			if(getParamString(node,"Order") !=null)
			{
				String orderStr=getParamString(node,"Order");
				// A non-numeric Order throws NumberFormatException out of DoFilter. Values other
				// than 0 and 1 give an empty grid.
				order=Integer.parseInt(orderStr);
			}
	
			
	    	if(getParamString(node,"StartDate") !=null)
			{
				startDateStr = getParamString(node,"StartDate");
				System.out.println("StartDate"+startDateStr);
			}
	    	else
	    	{
	    		System.out.println("开始日期为空！");
	    		// Returning here skips the final AddDataSet loop, so nothing collected so far is
	    		// added back.
	    		return;
	    	}
	    	
	    	if(getParamString(node,"EndDate") !=null)
			{
	    		endDateStr = getParamString(node,"EndDate");
	    	
				System.out.println("EndDate为"+endDateStr);
			}
	    	else
	    	{
	    		System.out.println("结束日期为空！");
	    		return;
	    	}
	    	
			int[][] indexArray =getDataIndexArray(node);
			boolean processed = false;
			//遍历标识符Name 
			for(int i=0; i < dataSetNameArray.length; i++)
			{
				//判断dataSetName中是否有dataSetNameStr
				if(dataSetNameArray[i].equals(dataSetNameStr))
				{					
					//写入到最后待输出队列
					CommonDataSet newCds = new CommonDataSet();
					// The new set starts with the source's descriptor object. A rebuilt descriptor
					// replaces it further down.
					newCds.setDataXmlDescriptorObj(commonDataSetList.get(cdsIndex).getDataXmlDescriptorObj());
					newCdsList.add(newCds);
					// Only the first index in this name's row is used; it selects the date column
					// that is compared with the grid.
					int dateIndex =indexArray[i][0];
					int sourceCount = 0;
					int stdObjCount = 0;
					
					Date startDate = null;
					Date endDate = null;
					//格式自己定义
					DateFormat format = new SimpleDateFormat ("yyyyMMdd");
					try{
					// StartDate and EndDate must be yyyyMMdd. If parsing fails the exception is
					// printed and the data set is left unchanged: it is added back below.
					startDate = format.parse(startDateStr);
					endDate = format.parse(endDateStr);
					}catch(ParseException e){
							e.printStackTrace();
							newCdsList.remove(newCds);
							ConcreteCommonParamObj.RemoveDataSetObjByName(dataSetNameStr);
							break;
					}

					Date[]	stdDateArray = generateDateArray(startDate.getTime(),endDate.getTime(),timeSpan,order);
					int stdIndexArray[] = new int[stdDateArray.length];
					Date[] sourceDateArray = commonDataSetList.get(cdsIndex).DateArrayList.get(dateIndex);
					sourceCount = sourceDateArray.length; 
					
					//从0开始比较
					for(int stdDateIndex = 0 ;stdDateIndex < stdDateArray.length ;stdDateIndex ++)
					{
						Date date = stdDateArray[stdDateIndex];
						for (int srcDateIndex = 0 ;srcDateIndex < sourceDateArray.length ;srcDateIndex++)
						{
							if (sourceDateArray [srcDateIndex].equals(date))
							{
								// Stores the source position plus one so that 0 can mean no source
								// date equals this grid point. If several rows share a date, the
								// last one wins. Example: a grid of 00:00, 01:00 and 02:00 against
								// source dates 01:00 and 02:00 gives 0, 1, 2, so each column
								// becomes fill, row 0, row 1.
								stdIndexArray[stdDateIndex] = (srcDateIndex + 1);
							}
						}
					}
					
					// Every rebuilt column has one entry per grid point, so source rows whose
					// dates are not exactly on the grid are dropped.
					stdObjCount = stdDateArray.length;
					
					//字符
					for( String[] stringArray: commonDataSetList.get(cdsIndex).StringArrayList)
					{
						// Unmatched points are filled as follows: empty string, false, MIN_VALUE
						// for each integer type, char 0, Float.MIN_VALUE, and -100000.0 for
						// doubles.
						String[] newArray = new String[stdObjCount];
						for(int n = 0; n < stdObjCount; n++)
						{
							int srcIndex = stdIndexArray[n];
							
							if (srcIndex==0)
							{
								newArray[n] = "";
							}
							else
							{
								newArray[n] = stringArray[stdIndexArray[n]-1];
							}
						}
						//复制结束判断
						newCdsList.get(cdsIndex).StringArrayList.remove(stringArray);
						newCdsList.get(cdsIndex).StringArrayList.add(newArray);
					}
					
					//布尔
					for( boolean[] booleanArray: commonDataSetList.get(cdsIndex).BoolArrayList)
					{
						boolean[] newArray = new boolean[stdObjCount];
						for(int n = 0; n < stdObjCount; n++)
						{
							int srcIndex = stdIndexArray[n];
							
							if (srcIndex==0)
							{
								newArray[n] = false;
							}
							else
							{
								newArray[n] = booleanArray[stdIndexArray[n]-1];
							}
						}
						//复制结束判断
						newCdsList.get(cdsIndex).BoolArrayList.remove(booleanArray);
						newCdsList.get(cdsIndex).BoolArrayList.add(newArray);
					}
					
					//byte
					for( byte[] byteArray: commonDataSetList.get(cdsIndex).ByteArrayList)
					{
						byte[] newArray = new byte[stdObjCount];
						for(int n = 0; n < stdObjCount; n++)
						{
							int srcIndex = stdIndexArray[n];
							
							if (srcIndex==0)
							{
								newArray[n] = Byte.MIN_VALUE;
							}
							else
							{
								newArray[n] = byteArray[stdIndexArray[n]-1];
							}
						}
						//复制结束判断
						newCdsList.get(cdsIndex).ByteArrayList.remove(byteArray);
						newCdsList.get(cdsIndex).ByteArrayList.add(newArray);
					}
					
					//char
					for( char[] charArray: commonDataSetList.get(cdsIndex).CharArrayList)
					{
						char[] newArray = new char[stdObjCount];
						for(int n = 0; n < stdObjCount; n++)
						{
							int srcIndex = stdIndexArray[n];
							
							if (srcIndex==0)
							{
								newArray[n] = (char)0;
							}
							else
							{
								newArray[n] = charArray[stdIndexArray[n]-1];
							}
						}
						//复制结束判断
						newCdsList.get(cdsIndex).CharArrayList.remove(charArray);
						newCdsList.get(cdsIndex).CharArrayList.add(newArray);
					}

					//int2
					for( short[] shortArray: commonDataSetList.get(cdsIndex).ShortArrayList)
					{
						short[] newArray = new short[stdObjCount];
						for(int n = 0; n < stdObjCount; n++)
						{
							int srcIndex = stdIndexArray[n];
							
							if (srcIndex==0)
							{
								newArray[n] = Short.MIN_VALUE;
							}
							else
							{
								newArray[n] = shortArray[stdIndexArray[n]-1];
							}
						}
						//复制结束判断
						newCdsList.get(cdsIndex).ShortArrayList.remove(shortArray);
						newCdsList.get(cdsIndex).ShortArrayList.add(newArray);
					}
					
					//int
					for( int[] intArray: commonDataSetList.get(cdsIndex).IntArrayList)
					{
						int[] newArray = new int[stdObjCount];
						for(int n = 0; n < stdObjCount; n++)
						{
							int srcIndex = stdIndexArray[n];
							
							if (srcIndex==0)
							{
								newArray[n] = Integer.MIN_VALUE;
							}
							else
							{
								newArray[n] = intArray[stdIndexArray[n]-1];
							}
						}
						//复制结束判断
						newCdsList.get(cdsIndex).IntArrayList.remove(intArray);
						newCdsList.get(cdsIndex).IntArrayList.add(newArray);
					}
					
					//long8
					for( long[] longArray: commonDataSetList.get(cdsIndex).LongArrayList)
					{
						long[] newArray = new long[stdObjCount];
						for(int n = 0; n < stdObjCount; n++)
						{
							int srcIndex = stdIndexArray[n];
							
							if (srcIndex==0)
							{
								newArray[n] = Long.MIN_VALUE;
							}
							else
							{
								newArray[n] = longArray[stdIndexArray[n]-1];
							}
						}
						//复制结束判断
						newCdsList.get(cdsIndex).LongArrayList.remove(longArray);
						newCdsList.get(cdsIndex).LongArrayList.add(newArray);
					}
					
					//float4
					for( float[] floatArray: commonDataSetList.get(cdsIndex).FloatArrayList)
					{
						float[] newArray = new float[stdObjCount];
						for(int n = 0; n < stdObjCount; n++)
						{
							int srcIndex = stdIndexArray[n];
							
							if (srcIndex==0)
							{
								// Float.MIN_VALUE is the smallest positive float, so unmatched
								// floats hold a tiny positive value rather than a negative one.
								newArray[n] = Float.MIN_VALUE;
							}
							else
							{
								newArray[n] = floatArray[stdIndexArray[n]-1];
							}
						}
						//复制结束判断
						newCdsList.get(cdsIndex).FloatArrayList.remove(floatArray);
						newCdsList.get(cdsIndex).FloatArrayList.add(newArray);
					}
					
					//double8
					for( double[] doubleArray: commonDataSetList.get(cdsIndex).DoubleArrayList)
					{
						double[] newArray = new double[stdObjCount];
						for(int n = 0; n < stdObjCount; n++)
						{
							int srcIndex = stdIndexArray[n];
							
							if (srcIndex==0)
							{
								newArray[n] = -100000.0;
							}
							else
							{
								newArray[n] = doubleArray[stdIndexArray[n]-1];
							}
						}
						//复制结束判断
						newCdsList.get(cdsIndex).DoubleArrayList.remove(doubleArray);
						newCdsList.get(cdsIndex).DoubleArrayList.add(newArray);
					}

					//date
					for( Date[] dateArray: commonDataSetList.get(cdsIndex).DateArrayList)
					{
						// Every date column is replaced by the same grid array, so they all share
						// one Date[] instance.
						newCdsList.get(cdsIndex).DateArrayList.remove(dateArray);
						newCdsList.get(cdsIndex).DateArrayList.add(stdDateArray);
					}
					
					// sourceCount is the length of the source date column, and stdObjCount is the
					// grid length. The second can exceed the first when points are filled.
					System.out.println("原有记录 "+sourceCount+" 条, 过滤后保留有效记录 "+ stdObjCount+" 条!");
										
					//Xml描述符修改
					//写newCdsList的描述
					DataXmlDescriptorOperator dxdo = new DataXmlDescriptorOperator(newCdsList.get(cdsIndex).getDataXmlDescriptorObj());
					Element desBlockElement = dxdo.GetDescriptionBlockElement();
					
					desBlockElement.element("DataSourceName").attribute("name").setValue(outputName);
					Element objCountElement = desBlockElement.element("DataObjCount");
					objCountElement.setText(String.valueOf(stdObjCount));
					DataXmlDescriptor dxd = new DataXmlDescriptor();
					dxd.setXmlDescriptString(dxdo.DescriptorDocumentSerialize());
					
					newCdsList.get(cdsIndex).setDataXmlDescriptorObj(dxd);
					
					System.out.println(dxd.getXmlDescriptString());
					
					processed = true;
				}
					// This call sits outside the match test, so it runs once for each configured
					// name on every data set, matched or not. Unmatched sets come back through the
					// check below.
					ConcreteCommonParamObj.RemoveDataSetObjByName(dataSetNameStr);			
			}
			
			if(!processed)
			{
				// Unmatched sets, and sets whose dates failed to parse, pass on unchanged as the
				// object from the copied list.
				newCdsList.add(commonDataSetList.get(cdsIndex));
			}
		}
	
		for(CommonDataSet cds : newCdsList)
		{
			// Additions happen only after every data set has been visited and follow input order;
			// the removals happened inside the loop.
			ConcreteCommonParamObj.AddDataSet(cds);
			
		}
	
	}

	@Override
	public boolean Initialize(Object ParamObj) {
		// Does nothing and always reports false.
		return false;
		
	}

}
