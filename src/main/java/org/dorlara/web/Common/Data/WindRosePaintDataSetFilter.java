/*
 * Draws a wind rose chart for each dataset named in the node config and appends the image bytes to
 * that dataset's ByteArrayList. Image size, chart type and the layers to plot come from node
 * parameters. Each layer becomes one polar series. For each layer, directions are binned into 16
 * sectors of 22.5 degrees, and the chart plots either the average speed per sector or the share of
 * observations per sector.
 */
package org.dorlara.web.Common.Data;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.dorlara.web.Common.Filter.AbstractDataSetFilter;
import org.dorlara.web.Common.Param.ConcreteCommonParam;

/**
 * 风向风速玫瑰图生成器
 */
public class WindRosePaintDataSetFilter extends AbstractDataSetFilter{
	
    public AbstractDataSetFilter Clone(){
        return new WindRosePaintDataSetFilter();
    }
    
	public WindRosePaintDataSetFilter(){
		super.setDataSetFilterName("WindRosePaint");
	}
	
	@Override
	public void DoFilter(Element node, ConcreteCommonParam ConcreteCommonParamObj) {
		
		System.out.println("风玫瑰图作图过滤处理开始！！");
		
		String dataSetNameArray[]=getSetNameArray(node);//获取该过滤器所操作的数据集名称
		List<CommonDataSet> commonDataSetListObj=ConcreteCommonParamObj.GetDataObjListCopy();//获取所有的数据集
		
		for(CommonDataSet commonDataSetObj:commonDataSetListObj){
			String dataSetNameStr="";
			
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
			
			
			
			// Height and Length override the 650 by 900 default; a non-numeric value makes
			// Integer.parseInt throw NumberFormatException and stops the filter.
			int height=650;//默认高度650
			int length=900;//默认宽度900
			if(getParamString(node, "Height")!=null){
				height=Integer.parseInt(getParamString(node, "Height"));
				System.out.println("图片高度为"+height);
			}
			
			if(getParamString(node, "Length")!=null){
				length=Integer.parseInt(getParamString(node, "Length"));
				System.out.println("图片宽度为"+length);
			}
			
			int type=0;//风向风速（风速）玫瑰图，默认为0，即是风速玫瑰图
			// Type 1 selects the frequency rose; any other configured number is forced back to 0,
			// the speed rose.
			if(getParamString(node, "Type")!=null){
				type=Integer.parseInt(getParamString(node, "Type"));
				if(type==1){
					System.out.println("图片类型为风向玫瑰图");
				}else{
					System.out.println("图片类型为风速玫瑰图");
					type=0;
				}
			}
			
			String layer="0";//默认第0层
			
			if(getParamString(node, "Layer")!=null){
				layer=getParamString(node, "Layer");
				System.out.println("统计层为 "+layer);
			}
			
			// Layer is a comma-separated list, and layer k reads speeds from FloatArrayList entry
			// 2k and directions from entry 2k+1; for example "0,2" uses entries 0/1 and 4/5, each
			// as its own series in one chart.
			String layerArray[]=layer.split(",");
			
			getDataIndexArray(node);//获取数据序列索引
			
			
			
			
			
			
			for(int i=0;i<dataSetNameArray.length;i++){
				if(dataSetNameArray[i].equals(dataSetNameStr)){//当数据集命名字符串匹配上的时候，才对该数据集进行操作
					
					XYSeriesCollection seriesCollection = new XYSeriesCollection();
					
					if(type==0){//如果是风速玫瑰图
						for(String layerStr:layerArray){//循环对各层进行统计，每一层的各个方向风速进行平均统计处理
							
							int layerIndex=Integer.valueOf(layerStr);//获取将要统计的层号位置
							
							/*********以下从数据集中读取风速风向数据*************/
							float[] wspData=commonDataSetObj.FloatArrayList.get(2*layerIndex);//风速数据序列
							float[] wdirData=commonDataSetObj.FloatArrayList.get(2*layerIndex+1);//风向数据序列
														
							XYSeries series=new XYSeries("图例：\n半径:24小时平均风速（米/秒）\n角度:风向(0，22.5，...，337.5°)");
							
							ArrayList<ArrayList<Float>> avgsps= new ArrayList<ArrayList<Float>>();//各方向风速列表
							for(int dirSlot=0;dirSlot<16;dirSlot++){
								ArrayList<Float> avgsp=new ArrayList<Float>();
								avgsps.add(avgsp);
							}
							for(int n=0;n<wspData.length;n++){//循环将所有的风速数据依据风向填入列表					
								// Sector = direction / 22.5 truncated toward zero: 350 gives
								// 15.55, so 15; 360 gives 16, clamped to 15; -10 gives 0, so only
								// directions at or below -22.5 reach the negative branch. Negative
								// speeds enter the average as 0.
								int dir=(int)(wdirData[n]/22.5);
								if(dir<0){//当风向为负数时
									dir=0;
								}
								dir=dir<16?dir:15;//风向区间0--15							
								float speed= wspData[n]<0?0:wspData[n];								
								avgsps.get(dir).add(speed);//二维列表的风速，依据风向的不同，填入不同的列表中
							}
							
							for(int dirIdx=0;dirIdx< avgsps.size();dirIdx++){//对于风速平均值的计算							
								float avgf=StatUtil.GetFloatAverageValue(avgsps.get(dirIdx));
								// Each of the 16 sector averages is plotted at angle dirIdx*22.5,
								// so the series always has points at 0 through 337.5 degrees.
								series.add(dirIdx*22.5,avgf);
							}
							seriesCollection.addSeries(series);							
							
						}
						
						byte[] wspChartByteArray=ChartUtil.generatePolarChart(seriesCollection, "风速玫瑰图", "speed",length,height);
						// Each run appends one more image after any arrays already in
						// ByteArrayList.
						commonDataSetObj.ByteArrayList.add(wspChartByteArray);
						
					}else{//绘制风向（风频）玫瑰图
						for(String layerStr:layerArray){//循环对各层进行风频统计
							int layerIndex=Integer.valueOf(layerStr);
						
							float[] wspData=commonDataSetObj.FloatArrayList.get(2*layerIndex);//风速数据序列
							float[] wdirData=commonDataSetObj.FloatArrayList.get(2*layerIndex+1);//风向数据序列
							
							
							XYSeries series=new XYSeries("图例：\n半径:风频（0%~100%）\n角度:风向(0，22.5，...，337.5°)");
							
							//计数列表
							int[] avgCount=new int[16];
							
							for(int n=0;n<wspData.length;n++){//循环将所有的风速数据依据风向填入计数列表					
								// Same binning as the speed rose, except that a direction whose
								// sector truncates below zero is skipped instead of set to 0; so
								// -10 still counts in sector 0 while -30 is dropped. Speeds only
								// set the loop length here.
								int dir=(int)(wdirData[n]/22.5);
								
								if(dir<0){//当风向为负数时不计数
								}else{
									
									dir=dir<16?dir:15;//风向区间0--15	
									avgCount[dir]++;
								}												
		
							}
							
							for(int bin=0;bin< avgCount.length;bin++){//对于风频数据的计算							
								float freqPer=StatUtil.GetPercentValue(avgCount, bin);
								// Percent per sector from StatUtil.GetPercentValue, plotted at
								// bin*22.5 degrees.
								series.add(bin*22.5,freqPer);
							}
							seriesCollection.addSeries(series);							
						}
						
						byte[] wdirChartByteArray=ChartUtil.generatePolarChart(seriesCollection, "风向（风频）玫瑰图", "frequency",length,height);
						commonDataSetObj.ByteArrayList.add(wdirChartByteArray);
					}
					
				}
				System.out.println();
			}
		}
		
		
	}

	@Override
	public boolean Initialize(Object ParamObj) {
		return false;
	}
	
}
