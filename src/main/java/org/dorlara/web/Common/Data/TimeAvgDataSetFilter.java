/*
 * Resamples matching data sets into 10-minute buckets: the first string column holds times as
 * "yyyy-MM-dd HH-mm-ss", every double column is averaged per bucket, and each bucket is labelled
 * by its end time. DoFilter finds sets by descriptor name, lets doTimeAvgCalc rewrite the set in
 * place, then removes the set by name and adds the returned object back. The descriptor's
 * DataObjCount is reset to the new row count, and -99 marks a missing value both on input and in
 * empty buckets.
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

public class TimeAvgDataSetFilter extends AbstractDataSetFilter {

	public TimeAvgDataSetFilter() {
		this.setDataSetFilterName("TimeAvg");
	}
	
	@Override
	public AbstractDataSetFilter Clone() {
		return new TimeAvgDataSetFilter();
	}
	
	/**
	 * 按10分钟时间段取数值平均的过滤器
	 */
	@Override
	public void DoFilter(Element node, ConcreteCommonParam ConcreteCommonParamObj) {
		System.out.println("时间段数值平均过滤器开始处理！！");
		
		//过滤后DataSet
		List<CommonDataSet> newCdsList = new ArrayList<CommonDataSet>();
		
		//过滤前DataSet
		List<CommonDataSet> commonDataSetList = ConcreteCommonParamObj.GetDataObjListCopy();
		
		//Filter结点参数数组数组初始化
		String[] dataSetNameArray = this.getSetNameArray(node);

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
			
			for(int i = 0;i < dataSetNameArray.length;i ++) {
				if(dataSetNameArray[i].equals(dataSetNameStr)) {
					
					// doTimeAvgCalc changes cds itself and returns it, so a name listed twice in
					// the array averages the same set twice.
					CommonDataSet newCds = doTimeAvgCalc(commonDataSetList.get(cdsIndex));
					
		    		//Step4：移除原有DataSet，添加新的DataSet数组
		    		ConcreteCommonParamObj.RemoveDataSetObjByName(dataSetNameStr);
		    		ConcreteCommonParamObj.AddDataSet(newCds);
				}
			}
		}
		
	}

	@Override
	public boolean Initialize(Object ParamObj) {
		return false;
	}
	
	private CommonDataSet doTimeAvgCalc(CommonDataSet cds) {
		//Step1：获取第一个String数组，作为时间列表，若没有结束过滤器运行
		String[] timeStrArray = cds.StringArrayList.get(0);
		if(timeStrArray.length == 0)
			return cds;
		
		//新的时间数组，List格式便于添加
		List<String> newTimeStrList = new ArrayList<String>();
		
		//获取数据数组的列表
		List<double[]> valueArrayList = cds.DoubleArrayList;
		int valueArrayCount = valueArrayList.size();
		
		//临时值数组，方便累加取平均值
		double[] tempDoubleValueArray = new double[valueArrayCount];
			
		//累加值数，保留值的数量，忽略-99
		int[] tempValueCountArray = new int[valueArrayCount];
		
		//新的值数组，List格式便于添加
		List<List<Double>> newValueArrayList = new ArrayList<List<Double>>();
		for(int n = 0;n < valueArrayCount;n++) {
			newValueArrayList.add(new ArrayList<Double>());
		}
		
		//创建规整时间，即结果中的第一个时间
		String sourceDateStr = timeStrArray[0];
		Date tempDate = new Date();
		// A first time not 19 characters long, or not parsed, leaves the data set unchanged.
		if(sourceDateStr.length() != 19) {
			System.out.println("日期格式错误！");
			return cds;
		}else {
			try {
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
				// Takes only the tens digit of the minutes and appends "0", flooring the time to
				// 10 minutes: "08-37-15" gives minute 30, and seconds are set to 0.
				String miStr = sourceDateStr.substring(14, 15);
				String mi10Str = miStr + "0";
				Date date = df.parse(sourceDateStr);
				date.setMinutes(Integer.parseInt(mi10Str));
				date.setSeconds(0);
				tempDate = date;
			} catch (ParseException e) {
				e.printStackTrace();
				return cds;
			}
		}
		
		//临时规整时间，记录下一个整时间点
		tempDate = new Date(tempDate.getTime() + 10 * 60 * 1000);
		
		//遍历时间列表
		for(int i = 0;i < timeStrArray.length;i ++) {
			try {
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
				Date date = df.parse(timeStrArray[i]);
				// A time equal to the bucket end still counts in that bucket (after is strict).
				// Buckets are closed while the row is past their end, so each bucket of a gap
				// gets -99; then the row is added to the bucket it falls in.
				while(date.after(tempDate)) {
					newTimeStrList.add(df.format(tempDate));
					
					//将累加值平均，添加到平均值列表中
					for(int n = 0;n < valueArrayCount;n++) {
						//若累加次数为0，赋值-99.0
						if(tempValueCountArray[n] == 0)
							tempDoubleValueArray[n] = -99.0;
						else
							tempDoubleValueArray[n] = tempDoubleValueArray[n] / tempValueCountArray[n];
						newValueArrayList.get(n).add(tempDoubleValueArray[n]);
						//系数归零
						tempDoubleValueArray[n] = 0.0;
						tempValueCountArray[n] = 0;
					}
					//移动到下一个有效时间点
					tempDate = new Date(tempDate.getTime() + 10 * 60 * 1000);
				}
				//将该有效值累加
				for(int n = 0;n < valueArrayCount;n++) {
					// Values of -99.0 are left out of both the sum and the count, so they do not
					// pull the average down.
					if(valueArrayList.get(n)[i] != -99.0) {
						tempDoubleValueArray[n] += valueArrayList.get(n)[i];
						tempValueCountArray[n]++;
					}
				}
			}catch (ParseException e) {
				// A row with an unparsable time is dropped, and none of its values are added.
				e.printStackTrace();
			}
		}
		
		//直到最后，还有最后一段时间的值，因为没有超过下一个时间段还未添加
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		// The still-open bucket is always emitted, so the result has at least one row even when
		// all times fall in the first bucket.
		newTimeStrList.add(df.format(tempDate));
		
		//将累加值平均，添加到平均值列表中
		for(int n = 0;n < valueArrayCount;n++) {
			//若累加次数为0，赋值-99.0
			if(tempValueCountArray[n] == 0)
				tempDoubleValueArray[n] = -99.0;
			else
				tempDoubleValueArray[n] = tempDoubleValueArray[n] / tempValueCountArray[n];
			newValueArrayList.get(n).add(tempDoubleValueArray[n]);
		}
		
		System.out.println("规整后时间段数量为：" + newTimeStrList.size() + "条");
		//新的时间数组，List格式便于添加
		String[] newTimeStrArray = new String[newTimeStrList.size()];
		
		for(int x = 0;x < newTimeStrList.size();x ++)
			newTimeStrArray[x] = newTimeStrList.get(x);
		
		// Replaces the time column here and, below, each double column by position; the other
		// typed lists keep their original lengths.
		cds.StringArrayList.set(0, newTimeStrArray);
		
		//重新构造dataSet中的DoubleArrayList
		for(int n = 0;n < valueArrayCount;n ++) {
			double[] newValueArray = new double[newTimeStrArray.length];
			for(int i = 0;i < newTimeStrArray.length;i ++) {
				if(newValueArrayList.get(n).get(i) != null) {
					newValueArray[i] = newValueArrayList.get(n).get(i);
				}else {
					newValueArray[i] = -99;
				}				
			}
			cds.DoubleArrayList.set(n,newValueArray);
		}
		
		System.out.println("原有记录 " + timeStrArray.length + " 条, 过滤后保留有效记录 " + newTimeStrArray.length + " 条!");
		
		
		//时间段规整后，时间数量变化，所以细节描述要重新设置
    	DataXmlDescriptorOperator dxdo = new DataXmlDescriptorOperator(cds.getDataXmlDescriptorObj());
    	
		//得到描述块元素，好设置时间数量
		Element desBlockElement = dxdo.GetDescriptionBlockElement();
		
		//设置时间数量
		Element objCountElement = desBlockElement.element("DataObjCount");
		// DataObjCount follows the bucket count so the descriptor matches the resampled rows.
		objCountElement.setText(String.valueOf(newTimeStrArray.length));
		
		//更新DataXmlDescriptorObj
		DataXmlDescriptor dxd = new DataXmlDescriptor();
		dxd.setXmlDescriptString(dxdo.DescriptorDocumentSerialize());
    	cds.setDataXmlDescriptorObj(dxd);
    	System.out.println(dxd.getXmlDescriptString());
		
		return cds;

	}
}
