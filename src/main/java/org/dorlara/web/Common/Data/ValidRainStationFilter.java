/*
 * Keeps only the rain-station rows whose station id appears in a comma-separated list read from an
 * XML file when the filter is built. DoFilter reads each dataset's name from its XML header. For
 * datasets named in the node config, it finds the kept row positions from the id column. It then
 * cuts every typed array of that dataset to those positions and rewrites the header's name and
 * object count. Datasets are removed from ConcreteCommonParamObj during the loop, and the filtered
 * or untouched ones are added back together at the end.
 */
package org.dorlara.web.Common.Data;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dorlara.web.Common.Filter.AbstractDataSetFilter;
import org.dorlara.web.Common.Param.ConcreteCommonParam;

/**
 * 用于对雨量站点已经实测全国站点数据进行预先过滤的滤波器
 * 将只留下符合条件的站点的数据
 */
public class ValidRainStationFilter extends AbstractDataSetFilter{
	
	
    /**
     * Returns a fresh instance whose constructor reads the station file again, instead of sharing
     * this instance's idSet.
     */
    public AbstractDataSetFilter Clone(){
        return new ValidRainStationFilter();
    }
	
	/**
	 * Accepted station ids, each trimmed on load; filled once by readValidRainStationId and only
	 * read by DoFilter afterwards.
	 */
	private Set<String> idSet=new HashSet<String>();

	public ValidRainStationFilter(){
		super.setDataSetFilterName("RainStation");
		
		// Loading here means every DoFilter call on one instance sees the same id set; picking up
		// a changed file needs a new instance, for example through Clone.
		this.readValidRainStationId();
	}
	
	@Override
	public void DoFilter(Element node, ConcreteCommonParam ConcreteCommonParamObj) {
		System.out.println("雨量站点过滤器开始处理！！");
		// 有效站点未能加载时报错，而不是删掉所有站点
		if(idSet.isEmpty())
			throw new IllegalStateException("有效雨量站点未加载！");
		
		List<CommonDataSet> newCdsList=new ArrayList<CommonDataSet>();
		// The loop walks this list while removing from and adding to ConcreteCommonParamObj;
		// results collect in newCdsList and go back into the parameter object only after the loop.
		List<CommonDataSet> commonDataSetList=ConcreteCommonParamObj.GetDataObjListCopy();
		
		String dataSetNameArray[]=getSetNameArray(node);
		
		String outputName="";//输出数据集名称
		
		for(int cdsIndex=0;cdsIndex<commonDataSetList.size();){//因为要操作公共数据集链表对象，所以这里不采用自动增加计数器
			String dataSetNameStr="";
			
			try {
				// The name is taken from DescriptionBlock/DataSourceName@name in the XML header;
				// if parsing fails it stays empty and is then matched against the configured names
				// as an empty string.
				String docStr=commonDataSetList.get(cdsIndex).getDataXmlDescriptorObj().getXmlDescriptString();
				
				Document doc= DocumentHelper.parseText(docStr);
				
				Element rootNode=doc.getRootElement();
				
				Element descriptionBlock=rootNode.element("DescriptionBlock");
				
				Element dataSourceName=descriptionBlock.element("DataSourceName");
				
				dataSetNameStr=dataSourceName.attributeValue("name");
			} catch (DocumentException e) {
				e.printStackTrace();
			}
			
			outputName=dataSetNameStr;
			// When configured, OutputName renames every matched dataset; without it the filtered
			// dataset keeps its source name.
			if(getParamString(node, "OutputName")!=null){
				outputName=getParamString(node, "OutputName");
			}
			
			
			int indexArray[][]=getDataIndexArray(node);
			
			boolean processed=false;
			
			for(int i=0;i<dataSetNameArray.length;i++){
				if(dataSetNameArray[i].equals(dataSetNameStr)){
					
					CommonDataSet newCds=new CommonDataSet();
					
					
					// The new dataset first holds the source descriptor object; at the end of this
					// block it gets a freshly serialized descriptor carrying the new name and
					// count.
					newCds.setDataXmlDescriptorObj(commonDataSetList.get(cdsIndex).getDataXmlDescriptorObj());
					
					
					
					
					newCdsList.add(newCds);
					
					// Column 0 of the index row for configured name i selects the StringArrayList
					// entry that holds the station ids.
					int idIndex=indexArray[i][0];
					
					
					List<Integer> validIndexList=new ArrayList<Integer>();
					
					String[] sourceIdArray=commonDataSetList.get(cdsIndex).StringArrayList.get(idIndex);//获取到原始站点id序列（未经过过滤的）
					
					for(int sourceIdIndex=0;sourceIdIndex<sourceIdArray.length;sourceIdIndex++){
						// Both sides are trimmed, so padding in the source id values does not
						// affect matching.
						if(idSet.contains(sourceIdArray[sourceIdIndex].trim())){//如果在有效序列里有，则记录该点在原序列中的位置
							validIndexList.add(sourceIdIndex);//把该点的数据保留下来
						}
					}
					
					// Example: ids {" 101","102","103"} with idSet {"101","103"} give
					// validIndexList [0,2] and validIdCount 2, so every typed array below is cut
					// to its elements 0 and 2 and rows stay aligned across columns.
					int validIdCount=validIndexList.size();
					
					
					
					/*********************以下开始处理StringArrayList**********************/
					for(String[] stringArray:commonDataSetList.get(cdsIndex).StringArrayList){
						String[] newArray=new String[validIdCount];
						for(int n=0;n<validIdCount;n++){
							newArray[n]=stringArray[validIndexList.get(n)];
						}
						// newCdsList gains exactly one entry per dataset already visited, so index
						// cdsIndex is the newCds added above; every array of the dataset must be
						// at least as long as the highest kept id position.
						newCdsList.get(cdsIndex).StringArrayList.add(newArray);
					}
					
					
					
					
					/*********************以下开始处理DateArrayList**********************/
					for(Date[] dateArray:commonDataSetList.get(cdsIndex).DateArrayList){
						Date[] newArray=new Date[validIdCount];
						for(int n=0;n<validIdCount;n++){
							newArray[n]=dateArray[validIndexList.get(n)];
						}
						newCdsList.get(cdsIndex).DateArrayList.add(newArray);
					}
					
					
					/*********************以下开始处理BoolArrayList**********************/
					for(boolean[] boolArray:commonDataSetList.get(cdsIndex).BoolArrayList){
						boolean[] newArray=new boolean[validIdCount];
						for(int n=0;n<validIdCount;n++){
							newArray[n]=boolArray[validIndexList.get(n)];
						}
						newCdsList.get(cdsIndex).BoolArrayList.add(newArray);
					}
					
					/*********************以下开始处理ByteArrayList**********************/	
					for(byte[] byteArray:commonDataSetList.get(cdsIndex).ByteArrayList){
						byte[] newArray=new byte[validIdCount];
						for(int n=0;n<validIdCount;n++){
							newArray[n]=byteArray[validIndexList.get(n)];
						}
						newCdsList.get(cdsIndex).ByteArrayList.add(newArray);
					}
					
					/*********************以下开始处理CharArrayList**********************/	
					for(char[] charArray:commonDataSetList.get(cdsIndex).CharArrayList){
						char[] newArray=new char[validIdCount];
						for(int n=0;n<validIdCount;n++){
							newArray[n]=charArray[validIndexList.get(n)];
						}
						newCdsList.get(cdsIndex).CharArrayList.add(newArray);
					}
					
					
					/*********************以下开始处理ShortArrayList**********************/
					for(short[] shortArray:commonDataSetList.get(cdsIndex).ShortArrayList){
						short[] newArray=new short[validIdCount];
						for(int n=0;n<validIdCount;n++){
							newArray[n]=shortArray[validIndexList.get(n)];
						}
						newCdsList.get(cdsIndex).ShortArrayList.add(newArray);
					}
					
					
					/*********************以下开始处理IntArrayList**********************/
					for(int[] intArray:commonDataSetList.get(cdsIndex).IntArrayList){
						int[] newArray=new int[validIdCount];
						for(int n=0;n<validIdCount;n++){
							newArray[n]=intArray[validIndexList.get(n)];
						}
						newCdsList.get(cdsIndex).IntArrayList.add(newArray);
					}
					
					
					/*********************以下开始处理LongArrayList**********************/
					for(long[] longArray:commonDataSetList.get(cdsIndex).LongArrayList){
						long[] newArray=new long[validIdCount];
						for(int n=0;n<validIdCount;n++){
							newArray[n]=longArray[validIndexList.get(n)];
						}
						newCdsList.get(cdsIndex).LongArrayList.add(newArray);
					}
					
					
					/*********************以下开始处理FloatArrayList**********************/
					for(float[] floatArray:commonDataSetList.get(cdsIndex).FloatArrayList){
						float[] newArray=new float[validIdCount];
						for(int n=0;n<validIdCount;n++){
							newArray[n]=floatArray[validIndexList.get(n)];
						}
						newCdsList.get(cdsIndex).FloatArrayList.add(newArray);
					}
					
					
					/*********************以下开始处理DoubleArrayList**********************/
					for(double[] doubleArray:commonDataSetList.get(cdsIndex).DoubleArrayList){
						double[] newArray=new double[validIdCount];
						for(int n=0;n<validIdCount;n++){
							newArray[n]=doubleArray[validIndexList.get(n)];
						}
						newCdsList.get(cdsIndex).DoubleArrayList.add(newArray);
					}

					System.out.println("原有记录 "+sourceIdArray.length+" 条, 过滤后保留有效记录 "+validIdCount+" 条!");

					/*****************************************************以下处理头文件内容***********************************************************/
					DataXmlDescriptorOperator dxdo=new DataXmlDescriptorOperator(newCdsList.get(cdsIndex).getDataXmlDescriptorObj());
					
					Element desBlockElement=dxdo.GetDescriptionBlockElement();
					
					Element DataSourceNameElement=desBlockElement.element("DataSourceName");//修改数据集名称
					DataSourceNameElement.attribute("name").setValue(outputName);
					
					Element objCountElement=desBlockElement.element("DataObjCount");
					objCountElement.setText(String.valueOf(validIdCount));//把数据量改为过滤后的数量
					
					DataXmlDescriptor dxd=new DataXmlDescriptor();
					dxd.setXmlDescriptString(dxdo.DescriptorDocumentSerialize());
					
					newCdsList.get(cdsIndex).setDataXmlDescriptorObj(dxd);
					
					
					System.out.println(dxd.getXmlDescriptString());
					
					
					processed=true;//标记为已经处理过
				}
				
				//不论是否处理过，都要从原参数数组中删除原数据集对象（也就是删除一组旧值，添加一组新值）
				ConcreteCommonParamObj.RemoveDataSetObjByName(dataSetNameStr);
			}
			
			if(!processed){//如果没有被处理过，那就与原值相同
				newCdsList.add(commonDataSetList.get(cdsIndex));
			}
			
			cdsIndex++;//表明该index位置上的数据集已经被处理完毕，这里自增
		}
		
		
		
		//在解析完毕之后，就要用经过过滤处理之后的值重新替换掉原值！
		for(CommonDataSet cds:newCdsList){
			// Restores all datasets in their original order: filtered ones under outputName and
			// unmatched ones unchanged, replacing those removed by name inside the loop.
			ConcreteCommonParamObj.AddDataSet(cds);
		}
		
		
		
	}

	@Override
	public boolean Initialize(Object ParamObj) {
		// No setup happens here and the result is always false; the id list is loaded by the
		// constructor instead.
		return false;
	}
	
	/**
	 * 读取有效站点配置信息
	 */
	private void readValidRainStationId(){		
		// The file is read from a fixed absolute path. A DocumentException is printed and leaves
		// idSet empty, so DoFilter throws.
		SAXReader reader=new SAXReader();
		Document doc=null;
		try {
			// The file needs an ID element holding a comma-separated list, e.g. "101, 102,103"
			// gives {"101","102","103"}; duplicates collapse in the set, and an empty ID text
			// still adds one empty id, so idSet is then not empty.
			doc=reader.read("c://ComponentRegistration//Filter//ValidRainStation.xml");
			
			Element DocRootNode=doc.getRootElement();
			
			Element idElement=DocRootNode.element("ID");
			
			String idStr=idElement.getTextTrim();
			
			String[] idArray=idStr.split(",");
			for(String id:idArray){
				this.idSet.add(id.trim());
			}
			
			System.out.println("有效雨量点号加载成功!"+"共 "+idSet.size()+" 个有效站点!");
		} catch (DocumentException e) {
			e.printStackTrace();
		}	
	}
	
}
