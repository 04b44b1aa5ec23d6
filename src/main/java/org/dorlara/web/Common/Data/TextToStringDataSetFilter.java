/*
 * Turns raw bytes of configured data sets into text. For each data set whose descriptor name is in
 * the node's name list, every position typed "byte" in the node's type array has its byte array
 * read by readToBuffer into one string. That string is appended to StringArrayList as a
 * one-element array, and the XML descriptor gains a Column whose Index is that array's position.
 * Row i of the type and index arrays belongs to name i.
 */
package org.dorlara.web.Common.Data;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dorlara.web.Common.Filter.AbstractDataSetFilter;
import org.dorlara.web.Common.Param.ConcreteCommonParam;

public class TextToStringDataSetFilter extends AbstractDataSetFilter {

	@Override
	public AbstractDataSetFilter Clone() {
		return new TextToStringDataSetFilter();
	}

	public TextToStringDataSetFilter () {
		this.setDataSetFilterName("TextToString");
	}
	
	@Override
	public void DoFilter(Element node, ConcreteCommonParam ConcreteCommonParamObj) {
		System.out.println("TEXT文档内容抽取过滤器开始处理！！");
		//Filter结点参数数组初始化
		String[] dataSetNameArray = this.getSetNameArray(node);
		List<CommonDataSet> commonDataSetListObj = ConcreteCommonParamObj.GetDataObjListCopy();
    	//遍历数据集
    	for(CommonDataSet commonDataSetObj : commonDataSetListObj) 
    	{
    		//Step1 : 获得当前数据集的名称dataSetNameStr
    		String dataSetNameStr = "";
        	try {
				String docStr = commonDataSetObj.getDataXmlDescriptorObj().getXmlDescriptString();
				Document doc = DocumentHelper.parseText(docStr); 	
				dataSetNameStr = doc.getRootElement().element("DescriptionBlock").element("DataSourceName").attributeValue("name");
			} catch (DocumentException e) {
				e.printStackTrace();
			}
        	//Step2 : 解析DataTypeArray和DataIndexArray成二维数组
        	String[][] strDataTypeArray = this.getDataTypeArray(node);
        	int[][] indexArray = this.getDataIndexArray(node);
        	for(int n = 0;n < strDataTypeArray.length;n++) {
        		// A row whose type and index counts differ stops the whole filter, not just this
        		// data set, and this check repeats for each data set.
        		if(strDataTypeArray[n].length != indexArray[n].length) {
        			System.out.println("长度不一致！");
        			return;
        		}
        	}
        	//Step3: 开始处理
        	for(int i = 0; i < dataSetNameArray.length;i++) {
        		if(dataSetNameArray[i].equals(dataSetNameStr)) {
        			for(int x = 0;x < strDataTypeArray[i].length; x++) {
        				if(strDataTypeArray[i][x].equalsIgnoreCase("byte")) {
        					try {
        						// The index at the same [i][x] position as a "byte" type selects
        						// which byte array of ByteArrayList is read.
        						byte[] Data = commonDataSetObj.ByteArrayList.get(indexArray[i][x]);
        						String[] docArray = new String[1];
        						docArray[0] = this.readToBuffer(Data);
        						commonDataSetObj.StringArrayList.add(docArray);
        						System.out.println();
            					String docStr = commonDataSetObj.getDataXmlDescriptorObj().getXmlDescriptString();
        						System.out.println(docStr);
        						// The new array's position is the list size minus one, taken after
        						// the add; for example, two existing arrays give Index "2".
        						String desStr = commonDataSetObj.StringArrayList.size() - 1 + "";
        						System.out.println(desStr);
        						Document doc = DocumentHelper.parseText(docStr);
        						Element columnElement =  doc.getRootElement().element("DescriptionBlock")
        							.element("Columns").addElement("Column");
        						columnElement.addAttribute("Header", "文档内容");
        						columnElement.addAttribute("ColumnIndex", "0");
        						columnElement.addAttribute("Type", "StringArrayList");
        						columnElement.addAttribute("Index", desStr);
        						System.out.println(doc.asXML());
        						commonDataSetObj.getDataXmlDescriptorObj().setXmlDescriptString(doc.asXML());
        					}catch (Exception e) {
								e.printStackTrace();
							}
        				}
        			}
        		}
        	}
    	}
	}
	
	/**
	 * Reads the bytes with the platform default charset and ends every line with "\n", the last
	 * one included, so CRLF input comes back with LF only and an empty array gives an empty
	 * string.
	 */
	public String readToBuffer(byte[] byteArray) throws IOException {
		InputStream is = new ByteArrayInputStream(byteArray);
        StringBuffer buffer = new StringBuffer();
        String line = ""; 
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            line = reader.readLine();
            while (line != null) {
                buffer.append(line); 
                buffer.append("\n"); 
                line = reader.readLine(); 
            }
        return buffer.toString();
    }

	@Override
	public boolean Initialize(Object ParamObj) {
		// Always reports false; DoFilter reads its parameters from the node it is given.
		return false;
	}

}
