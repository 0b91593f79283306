/*
 * Describes one module of an advert template (its type, height, sort order, caption and pictures)
 * and gives deep copies through clone. The three-argument constructor sets only type, sort order
 * and IsMust, and leaves the other fields at their defaults.
 */
package com.mm.advert.watch.adverttemplate;

import com.mz.platform.base.BaseBean;

import java.util.ArrayList;

public class AdvertModuleBean extends BaseBean {
	private static final long serialVersionUID = 7501985976033779870L;
	public int ModuleType ;//	模块类型
	public int Height ;//	Int	模块高度
	public int SortNo ;//	Int	排序
	public boolean ContentFlag ;//	标题是否显示
	public String Content ;//	String	模块描述文字
	public ArrayList<ModulePicture> PictureList ; //Array	图片内容
	public boolean IsMust;
	
	public AdvertModuleBean(){
	}
	public AdvertModuleBean(int moduleType,int sortNo, boolean isMust){
		ModuleType = moduleType;
		SortNo = sortNo;
		IsMust =isMust;
	}
	
	public class ModulePicture extends BaseBean{
		private static final long serialVersionUID = 5258241067918261202L;
		public String PictureId;//	String	图片编号
		public String PictureUrl;//	String	图片路径
		
		@Override
		public ModulePicture clone() {  
	         ModulePicture obj = new ModulePicture();
	         obj.PictureId = PictureId ;
	         obj.PictureUrl = PictureUrl ;
	         return obj;  
	     } 
		
	}
	
	/**
	 * Copies the scalar fields and the Content reference, then rebuilds the picture list by
	 * cloning each ModulePicture, so editing a copy's pictures leaves the source's pictures
	 * intact. A null or empty source list is not copied: the clone's PictureList stays null.
	 */
	@Override
	public AdvertModuleBean clone() {  
		AdvertModuleBean obj = new AdvertModuleBean();
         
         obj.ModuleType = ModuleType ;
         obj.Height = Height ;
         obj.SortNo = SortNo ;
         obj.ContentFlag = ContentFlag ;
         obj.Content = Content ;
         
         if (PictureList != null && !PictureList.isEmpty()) {  
        	 obj.PictureList = new ArrayList<ModulePicture>();  
             for (int i = 0; i < PictureList.size(); i++) {  
            	 obj.PictureList.add(PictureList.get(i).clone());  
             }
         }
         
         obj.IsMust = IsMust ;
         return obj;  
     } 

}
