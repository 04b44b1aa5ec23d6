/*
 * Holds the descriptor only as XML text, which is parsed again each time an operator is built from
 * it.
 */
package org.dorlara.web.Common.Data;

/**
 * 数据集的 XML 描述符文本
 */
public class DataXmlDescriptor {

	private String xmlDescriptString;

	public String getXmlDescriptString() {
		return xmlDescriptString;
	}

	public void setXmlDescriptString(String xmlDescriptString) {
		this.xmlDescriptString = xmlDescriptString;
	}

}
