package com.galbedex.cartoon.manager;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.dao.bean.Cartoon;
import com.galbedex.cartoon.dao.bean.Catalogue;
import com.galbedex.cartoon.dao.bean.CatalogueSubitem;
import com.galbedex.cartoon.dao.bean.HouseCartoon;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.util.BearException;

import java.sql.SQLException;
import java.util.List;

/**
 * Comic data contract. Methods that take an AsyncHttpResponseHandler return nothing and deliver
 * the server reply only through that handler. The other methods work on a string or row already in
 * hand, or on the local database. Only getByContent and GetZhangJieContentListByJson declare no
 * SQLException; the latter may throw BearException instead.
 */
public interface CartoonManager {
	/**
	 *根据漫画ID获取漫画信息
	 * @param handler
	 */
	public void GetProductInfoById(int cartoonId ,AsyncHttpResponseHandler handler);
	/**
	 * 获取广告漫画信息
	 * 
	 */
	public void getCartoonAD(AsyncHttpResponseHandler handler);
	/**
	 * 获取漫画根据类型排序信息
	 * 
	 * 
	 */
	public void getCartoonDate(int categoryId, int pageIndex, String font,
			AsyncHttpResponseHandler handler);
	/**
	 * 根据内容搜索漫画
	 * 
	 */
	public void SearchProList(String key, int categoryId, int pageIndex,
			String key_order, AsyncHttpResponseHandler handler);
	/**
	 * 根据json获取信息
	 * @param res
	 * @return
	 * @throws Exception
	 */
	public List<Cartoon> getFormJson(Context context, String res)
			throws Exception;
	/**
	 * 响应返回内容
	 * @param cartoonId
	 * @param pageIndex
	 * @param handler
	 */
	 public void GetZhangJieContentList(int cartoonId, int pageIndex, AsyncHttpResponseHandler handler);
	 /**
	  * 从数据库中查询数据
	  * @param dao
	  * @param cartoonId
	  * @return
	  */
	 public Cartoon getFromHouse(Dao<HouseCartoon, Integer> dao,int cartoonId)throws SQLException;
	 /**
	  * 从books数据表中查询数据
	  * @param cartoon
	  * @return
	  */
	 public Cartoon getByContent(String cartoon);
	 /**
	  * HouseCartoon转成U Cartoon
	  * @param houseCartoon
	  * @param dao
	  * @return
	  * @throws SQLException
	  */
	 public Cartoon getByHouseCartoon(HouseCartoon houseCartoon,Dao<Catalogue, Integer> dao)throws SQLException;
	 
	 /**
	  * 根据json获取信息ContentList
	  * @param res
	  * @return
	  * @throws BearException
	  */
	 public List<CatalogueSubitem> GetZhangJieContentListByJson(String res)
			throws BearException;
	
}
