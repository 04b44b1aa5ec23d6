/*
 * Multiplies selected numeric columns of named data sets in place by a Scale factor read from the
 * filter's XML node. For each data set, DoFilter reads the set's name from its descriptor. Then,
 * for each configured name equal to it, it scales the columns listed in the matching group of
 * types and indices. The public scale field is the shared state and is overwritten from the node
 * for each data set before that set's columns are processed.
 */
package org.dorlara.web.Common.Data;

import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dorlara.web.Common.Filter.AbstractDataSetFilter;
import org.dorlara.web.Common.Param.ConcreteCommonParam;

public class NumericalDataSetFilter extends AbstractDataSetFilter{

	public NumericalDataSetFilter() {
		super();
		setDataSetFilterName("Numerical");
	}
	
	public double scale = 1 ;

	@Override
	public void DoFilter(Element node, ConcreteCommonParam ConcreteCommonParamObj) {
        System.out.println("数值比例过滤器开始处理！！");
        String[] dataSetNameArray = getSetNameArray(node);
		List<CommonDataSet> commonDataSetListObj = ConcreteCommonParamObj.GetDataObjListCopy();
		for(CommonDataSet commonDataSetObj : commonDataSetListObj){
			String dataSetNameStr="";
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
			scale = Double.parseDouble(getParamString(node,"Scale"));
			String[][] strDataTypeArray = getDataTypeArray(node);
			int[][] indexArray = this.getDataIndexArray(node);
			// Type group n and index group n must have equal lengths; a single mismatch stops the
			// whole method, and sets that were already scaled stay scaled.
			for(int n=0;n<strDataTypeArray.length;n++)
			{
				if(strDataTypeArray[n].length != indexArray[n].length)
				{
					System.out.println("长度不一致！");
					return;
				}
			}
			// Group i of types and indices belongs to the i-th configured data set name, so the
			// node must list the groups in the same order as the names.
			for(int i=0; i<dataSetNameArray.length; i++)
			{
				if(dataSetNameArray[i].equals(dataSetNameStr)){
					System.out.println("Scale = " + this.scale);
					// Type names other than short, int, double and float are skipped, and a column
					// listed twice is scaled twice.
					for(int x = 0; x < strDataTypeArray[i].length;x++)
					{
						if(strDataTypeArray[i][x].equalsIgnoreCase("short"))
						{
							short[] Data = commonDataSetObj.ShortArrayList.get(indexArray[i][x]);
							ShortProcess(node,Data);

						}
				
						if(strDataTypeArray[i][x].equalsIgnoreCase("int"))
						{
							int[] Data = commonDataSetObj.IntArrayList.get(indexArray[i][x]);
							IntProcess(node,Data);
						}
			
						if(strDataTypeArray[i][x].equalsIgnoreCase("double"))
						{
							double[] Data = commonDataSetObj.DoubleArrayList.get(indexArray[i][x]);
							DoubleProcess(node,Data);
						}
					
						if(strDataTypeArray[i][x].equalsIgnoreCase("float"))
						{
							float[] Data = commonDataSetObj.FloatArrayList.get(indexArray[i][x]);
							FloatProcess(node,Data);
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * The narrowing cast truncates toward zero, so with scale 0.5 a short or int value of 7
	 * becomes 3.
	 */
	private void ShortProcess(Element node,short[] Data){
		for(int i=0;i<Data.length;i++)
		{
			Data[i] = (short) (Data[i] * this.scale);
		}
	}
	
	private void FloatProcess(Element node,float[] Data){
		for(int i=0;i<Data.length;i++)
		{
			Data[i] = (float) (Data[i] * this.scale);
		}
	}

	/**
	 * Doubles keep the full product; floats are multiplied as doubles and then rounded back to
	 * float.
	 */
	private void DoubleProcess(Element node,double[] Data){
		for(int i=0;i<Data.length;i++)
		{
			Data[i] = Data[i] * this.scale;
		}
	}
	
	private void IntProcess(Element node,int[] Data){
		for(int i=0;i<Data.length;i++)
		{
			Data[i] = (int) (Data[i] * this.scale);
		}
	}

	/**
	 * Returns a fresh filter whose scale starts at 1 instead of copying this instance's scale.
	 */
	@Override
	public AbstractDataSetFilter Clone() {
		
		return new NumericalDataSetFilter();
	}

	@Override
	public boolean Initialize(Object ParamObj) {
		return false;
	}

}
