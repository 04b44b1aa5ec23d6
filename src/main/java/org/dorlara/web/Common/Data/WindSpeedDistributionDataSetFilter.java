/*
 * Builds a histogram of wind speeds for each dataset named in the node config. Speeds are read
 * from a DoubleArrayList column chosen by the index config and rounded to whole metres per second
 * with myround. They are counted into bins 0 to Maxsp. Per-bin counts and percentages are then
 * appended to the dataset's IntArrayList and DoubleArrayList.
 */
package org.dorlara.web.Common.Data;

import java.math.BigDecimal;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dorlara.web.Common.Filter.AbstractDataSetFilter;
import org.dorlara.web.Common.Param.ConcreteCommonParam;

/**
 * 风速分布统计器，该类用于求解不同风速的风频情况
 */

public class WindSpeedDistributionDataSetFilter extends AbstractDataSetFilter{
	
	public WindSpeedDistributionDataSetFilter(){
		super.setDataSetFilterName("WindSpeedDistribution");
	}
	
    public AbstractDataSetFilter Clone(){
        return new WindSpeedDistributionDataSetFilter();
    }
    
	@Override
	public void DoFilter(Element node, ConcreteCommonParam ConcreteCommonParamObj) {
		System.out.println("风速分布计算处理开始！！");
				
		String dataSetNameArray[]=getSetNameArray(node);//获取该滤波器所操作的数据集名字列表
		
		List<CommonDataSet> commonDataSetListObj=ConcreteCommonParamObj.GetDataObjListCopy();
		
		for(CommonDataSet commonDataSetObj:commonDataSetListObj){//循环对于所有的数据集进行操作
			String dataSetNameStr="";//首先从头文件中获取当前操作的数据集名称
			
			try {
				String docStr=commonDataSetObj.getDataXmlDescriptorObj().getXmlDescriptString();
				
				Document doc= DocumentHelper.parseText(docStr);
				
				Element rootNode=doc.getRootElement();
				
				Element descriptionBlock=rootNode.element("DescriptionBlock");
				
				Element dataSourceName=descriptionBlock.element("DataSourceName");
				
				dataSetNameStr=dataSourceName.attributeValue("name");
			} catch (DocumentException e) {
				e.printStackTrace();
			}
			
			int maxSp=25;//默认设定最大风速为25m/s
			
			// Maxsp sets the top integer bin, so both arrays below have Maxsp+1 bins covering 0
			// through Maxsp.
			if(getParamString(node, "Maxsp")!=null){
				maxSp=Integer.parseInt(getParamString(node, "Maxsp"));
				System.out.println("统计最大风速为 "+maxSp +" m/s");
			}	
			
			int indexArray[][]=getDataIndexArray(node);//获取该滤波器操作的数据的索引信息列表
			
			
			
			
			for(int i=0;i<dataSetNameArray.length;i++){
				if(dataSetNameArray[i].equals(dataSetNameStr)){
					
					// Row i of the index array belongs to the i-th configured name.
					int wspIndex=indexArray[i][0];//风速数据的索引号
					// Speeds come from DoubleArrayList, unlike the rose filter, which reads
					// floats.
					double[] wspValueArray=commonDataSetObj.DoubleArrayList.get(wspIndex);//获取风速数据数组
					
					
					int total=wspValueArray.length;//原始序列的长度，将作为分母，进行频率的统计
					
					System.out.println("处理前的风速数据量为"+total+"条");
					
					double[] freqArray=new double[maxSp+1];//各整数风速区间的风频
					for(double initFreq:freqArray){
						initFreq=0;
					}
					
					int[] countArray=new int[maxSp+1];//各整数风速区间的计数
					for(int initCount:countArray){
						initCount=0;
					}
					
					for(double wspValue:wspValueArray){//遍历风速序列数组
						if(wspValue<0){//如果发现风速值为负数，则将其排除统计之外，因为其不在任何风速区间
							// Only negative values leave the denominator; speeds above maxSp stay
							// in total but land in no bin. Example: maxSp 25 and values {-1, 3.4,
							// 3.6, 30} give total 3, bin 3 count 2, i.e. 66.67%, so the bins sum
							// to less than 100%.
							total--;//总数这里自动减1
							continue;
						}
						
						int roundWsp=myround(wspValue);//对风速取整
						
						if(roundWsp<=maxSp){
							countArray[roundWsp]++;
						}
											
					}
					
					
					//重新计算后的余量，是只在正常风区间的总范围
					
					
					for(int n=0;n<maxSp+1;n++){
						// If every value is negative, total is 0 and each bin becomes 0.0/0, i.e.
						// NaN.
						double percentValue=100.0*countArray[n]/total;
						freqArray[n]=percentValue;						
					}
					
					
					System.out.println("处理后的风速数据量为"+total+"条");
					
					// Percentages and raw counts are appended after the existing arrays, as new
					// trailing entries of DoubleArrayList and IntArrayList.
					commonDataSetObj.DoubleArrayList.add(freqArray);//添加处理之后的数据序列
					commonDataSetObj.IntArrayList.add(countArray);
				}
			System.out.println();
			}
		}
		
		
		
	}

	/**
	 * 取整函数：先四舍五入保留两位小数，再截取整数部分，负数按0处理
	 * @param num 需要进行取整运算的数值
	 */
     public static int myround(double num){
    	 if(num<0){
    		 num=0;
    	 }
         BigDecimal b =new BigDecimal(num);
         // Rounding to two places before the int cast means only values within 0.005 below an
         // integer round up: 3.996 becomes 4.00, giving 4, while 3.994 becomes 3.99, giving 3.
         num = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
         return (int)num;
     }
	@Override
	public boolean Initialize(Object ParamObj) {
		return false;
	}
	
	
}
