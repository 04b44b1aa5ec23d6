/*
 * Gives dom4j access to a descriptor, either parsed from existing text or built as a blank one.
 * Changes made through the returned elements stay in this operator's document. They reach a data
 * set only when DescriptorDocumentSerialize output is stored back with setXmlDescriptString.
 */
package org.dorlara.web.Common.Data;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 以 dom4j 文档操作描述符：根元素下的 DescriptionBlock 含 DataSourceName（name 属性）、
 * DataObjCount（行数）和 Columns（Column 元素）
 */
public class DataXmlDescriptorOperator {

	private Document document;

	public DataXmlDescriptorOperator() {
	}

	/**
	 * 解析已有描述符的文本；解析失败时打印异常，文档为空
	 */
	public DataXmlDescriptorOperator(DataXmlDescriptor dataXmlDescriptorObj) {
		try {
			// If parsing fails, document stays null. Any later call to GetDescriptionBlockElement
			// or DescriptorDocumentSerialize then throws NullPointerException.
			document = DocumentHelper.parseText(dataXmlDescriptorObj.getXmlDescriptString());
		} catch (DocumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 新建空白描述符：名称为空，数据个数为 0，没有列
	 */
	public void CreateXmlDescriptor() {
		// Replaces any document this operator already held.
		document = DocumentHelper.createDocument();
		Element desBlockElement = document.addElement("DataXmlDescriptor").addElement("DescriptionBlock");
		desBlockElement.addElement("DataSourceName").addAttribute("name", "");
		desBlockElement.addElement("DataObjCount").setText("0");
		desBlockElement.addElement("Columns");
	}

	public Element GetDescriptionBlockElement() {
		// Returns null when the root element has no DescriptionBlock child.
		return document.getRootElement().element("DescriptionBlock");
	}

	public String DescriptorDocumentSerialize() {
		return document.asXML();
	}

}
