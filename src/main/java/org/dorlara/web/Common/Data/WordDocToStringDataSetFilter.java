/*
 * Extracts plain text from Word documents held as raw bytes in the data sets, for the filter named
 * WordDocToString. For each data set, DoFilter reads the data source name from its XML descriptor
 * and matches it against the set names configured in the filter node. For each matching set, every
 * column typed "byte" is read from ByteArrayList, turned into text, and appended to
 * StringArrayList as a one-element array. A new Column element pointing at that entry is then
 * added to the descriptor.
 */
package org.dorlara.web.Common.Data;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import org.apache.poi.hwpf.extractor.WordExtractor;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dorlara.web.Common.Filter.AbstractDataSetFilter;
import org.dorlara.web.Common.Param.ConcreteCommonParam;

public class WordDocToStringDataSetFilter extends AbstractDataSetFilter{

	/**
	 * The class has no fields, so a fresh instance is a full copy.
	 */
	public AbstractDataSetFilter Clone() {
		return new WordDocToStringDataSetFilter();
	}

	public WordDocToStringDataSetFilter() {
		setDataSetFilterName("WordDocToString");
	}

	public void DoFilter(Element node,
			ConcreteCommonParam ConcreteCommonParamObj) {

		System.out.println("WORD文档内容抽取过滤器开始处理！！");
		
		String[] dataSetNameArray = getSetNameArray(node);
	    
		List<CommonDataSet> commonDataSetListObj = ConcreteCommonParamObj.GetDataObjListCopy();
		for (CommonDataSet commonDataSetObj : commonDataSetListObj) {
		  String dataSetNameStr = "";
		  byte[] Data;
		  try {
			 
			 String  docStr = commonDataSetObj.getDataXmlDescriptorObj().getXmlDescriptString();
			 Document doc = DocumentHelper.parseText(docStr);
			 // If parsing fails, dataSetNameStr stays empty, and the data set can then only match
			 // an empty configured name.
			 dataSetNameStr = doc.getRootElement().element("DescriptionBlock").element("DataSourceName").attributeValue("name");
		  } catch (DocumentException e) {
			e.printStackTrace();
		  }
		  
		  String[][] strDataTypeArray = getDataTypeArray(node);
		  int[][] indexArray = getDataIndexArray(node);
		  
		  // A type row and index row of different lengths ends the whole call, so data sets later
		  // in the list are not processed.
		  for (int n = 0; n < strDataTypeArray.length; n++) {
			if (strDataTypeArray[n].length != indexArray[n].length) {
				System.out.println("长度不一致！");
				return;
			}
		  }
		 
		  for (int i = 0; i < dataSetNameArray.length; i++) {
			// Row i of the type and index arrays is taken to belong to the i-th configured set
			// name.
			if (dataSetNameArray[i].equals(dataSetNameStr)) {
				for (int x = 0; x < strDataTypeArray[i].length; x++) {
					
					if (strDataTypeArray[i][x].equalsIgnoreCase("byte")) {
						Data = commonDataSetObj.ByteArrayList.get(indexArray[i][x]);
						String[] docArray = new String[1];
						docArray[0] = byteArrayToString(Data);
						commonDataSetObj.StringArrayList.add(docArray);
						System.out.println();
						try {
							/*动态修改XmlDescriptor*/
							String  docStr = commonDataSetObj.getDataXmlDescriptorObj().getXmlDescriptString();//获取原数据集XML
							System.out.println(docStr);
							// Taken after the add, so it is the new entry's position: with 3
							// entries before, it is "3".
							String desStr = (commonDataSetObj.StringArrayList.size()-1) + "";
							System.out.println(desStr);//获取docArray所在StringArrayList中的位置
							
							Document doc = DocumentHelper.parseText(docStr);//构造XMLDoc
							Element columnElement = doc.getRootElement().element("DescriptionBlock").element("Columns").addElement("Column");//在必须的XML节点中添加Column节点
							columnElement.addAttribute("Header", "文档内容");//装配新的其余所有属性
							columnElement.addAttribute("ColumnIndex", "0");
							columnElement.addAttribute("Type", "StringArrayList");
							columnElement.addAttribute("Index", desStr);//List中的位置
							System.out.println(doc.asXML());//调试语句
							commonDataSetObj.getDataXmlDescriptorObj().setXmlDescriptString(doc.asXML());//重设CoummondataSet对象中的xml头
						} catch (DocumentException e) {
							e.printStackTrace();
						}
						
					}
				}
			}
		 }
		}
	}
	
	/**
	 * Always returns false and ignores its argument.
	 */
	public boolean Initialize(Object ParamObj) {
		return false;
	}

	private String byteArrayToString(byte[] byteArray){
		ByteArrayInputStream baInput = new ByteArrayInputStream(byteArray);
		try {
			WordExtractor we = new WordExtractor(baInput);
			String[] paragraphs = we.getParagraphText();
			StringBuffer sb = new StringBuffer();
			for(String paragraph : paragraphs){
				sb.append(paragraph);
			}
			String text = sb.toString();
			// "\b" here is the backspace character, not a regex word boundary, so this strips
			// backspace characters from the text.
			text = text.replaceAll("\b", "");
			System.out.println(text);
			return text;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after an IOException; the caller stores this fixed message as if it were
		// the document's text.
		return "无文档信息!";
	}
}
