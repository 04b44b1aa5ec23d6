/*
 * Rewrites compact date strings in selected string columns into a Chinese year/month/day/hour
 * form. DoFilter reads each data set's DataSourceName from its XML descriptor and compares it with
 * the names configured on the node. For every match, each column whose configured type is "string"
 * goes to dateFormProcess, which edits that array in place.
 */
package org.dorlara.web.Common.Data;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dorlara.web.Common.Filter.AbstractDataSetFilter;
import org.dorlara.web.Common.Param.ConcreteCommonParam;

public class DateFormDataSetFilter extends AbstractDataSetFilter{
	
	public DateFormDataSetFilter()
	{
		this.setDataSetFilterName("DateForm");
	}
	
	public AbstractDataSetFilter Clone() {
		return new DateFormDataSetFilter();
	}

	@Override
	public void DoFilter(Element node,ConcreteCommonParam ConcreteCommonParamObj) {
		
		System.out.println("过滤器开始处理！！");
		String[] dataSetNameArray = getSetNameArray(node);
		//注意这里是否传递了引用
		List<CommonDataSet> commonDataSetListObj = ConcreteCommonParamObj.GetDataObjListCopy();
		String[][] strDataTypeArray;
		String dataSetNameStr;
		for (CommonDataSet commonDataSetObj : commonDataSetListObj) {
			dataSetNameStr = "";
			try{
				String docStr=commonDataSetObj.getDataXmlDescriptorObj().getXmlDescriptString();
				Document doc = DocumentHelper.parseText(docStr);
				// If the descriptor does not parse, the stack trace is printed and the loop goes
				// on with an empty name.
				dataSetNameStr = doc.getRootElement().element("DescriptionBlock").element("DataSourceName").attributeValue("name");

				
			}catch(DocumentException e){
				e.printStackTrace();
			}
			strDataTypeArray = getDataTypeArray(node);
			int[][] indexArray = getDataIndexArray(node);
			for(int n=0;n < strDataTypeArray.length;n++){
				// The type table and the index table must have rows of equal length, since x
				// indexes both. The first mismatch ends the whole call, so later data sets are not
				// processed.
				if(!(strDataTypeArray[n].length==indexArray[n].length)){
					System.out.println("长度不一致！");
					return;
				}	
			}
			//遍历标识符Name 
			for(int i=0; i < dataSetNameArray.length; i++){
				//判断dataSetName中是否有dataSetNameStr
				if(dataSetNameArray[i].equals(dataSetNameStr)){
					//遍历数据类型Ti
					for (int x = 0; x < strDataTypeArray[i].length; x++){
						//判断数据类型
						if(strDataTypeArray[i][x].equalsIgnoreCase("string")){
							// indexArray[i][x] chooses which string column to rewrite.
							// dateFormProcess writes into this array itself, so nothing is stored
							// back here.
							String[] Data=commonDataSetObj.StringArrayList.get(indexArray[i][x]);
							//filter specific
							dateFormProcess(Data);
						}
						
					}
				}
			}
		}		
	}

	/**
	 * Picks the format by length alone. Six characters read as YYYYMM become YYYY年MM月, eight
	 * (YYYYMMDD) also get DD日, and ten also get HH时. Any other length is left as it is. The
	 * ten-character test is a separate if, but a converted six- or eight-character value grows to
	 * 8 or 11 characters, so it never matches that test as well.
	 */
	private void dateFormProcess(String[] dataStrArray) {
		int strArrayLength=dataStrArray.length;
		for(int i=0;i< strArrayLength;i++){
			if( dataStrArray[i].length() == 6 ){			
				String yearStr = dataStrArray[i].substring(0, 4);
				String monthStr = dataStrArray[i].substring(4, 6);
				dataStrArray[i] = yearStr+"年"+monthStr+"月";
			}
			else if( dataStrArray[i].length() == 8 ){
				String yearStr = dataStrArray[i].substring(0, 4);
				String monthStr = dataStrArray[i].substring(4, 6);
				String dayStr = dataStrArray[i].substring(6, 8);
				dataStrArray[i] = yearStr+"年"+monthStr+"月"+dayStr+"日";
			}
			if( dataStrArray[i].length() == 10 ){
				String yearStr = dataStrArray[i].substring(0, 4);
				String monthStr = dataStrArray[i].substring(4, 6);
				String dayStr = dataStrArray[i].substring(6, 8);
				String hourStr = dataStrArray[i].substring(8, 10);
				dataStrArray[i] = yearStr+"年"+monthStr+"月"+dayStr+"日"+hourStr+"时";
			}
		}
	}


	@Override
	public boolean Initialize(Object ParamObj) {
		// Does nothing and always reports false.
		return false;
	}

}
