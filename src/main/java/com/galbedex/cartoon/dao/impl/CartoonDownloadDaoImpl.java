/*
 * Persists CartoonDownload rows through an ORMLite Dao handed in by the caller, so the class holds
 * no connection and its only state is the sql count string. Inserts go through getCartoonDownload,
 * which builds a fresh bean for each create call, while update and delete pass the caller's bean
 * straight through. Reads either use ORMLite field-value queries or raw SQL. Raw rows are turned
 * back into beans by GetFromArray, which depends on the select list order shared by
 * getCartoonDownload(Dao, int, int) and getDownloaded. The count helpers read the first cell of
 * the first raw result row.
 */
package com.galbedex.cartoon.dao.impl;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.galbedex.cartoon.dao.CartoonDownloadDao;
import com.galbedex.cartoon.dao.bean.CartoonDownload;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CartoonDownloadDaoImpl implements CartoonDownloadDao {
	/**
	 * 查询 Type 为 -1 或 0 的记录数量
	 */
	private String sql = "select count(*) from CartoonDownload where Type=-1 or Type=0";
	@Override
	public void insertObject(Dao dao,List list) throws SQLException {
		Dao<CartoonDownload,Integer> loadDao = (Dao<CartoonDownload, Integer>) dao;
		if(list!=null&&list.size()>0){
			int count = list.size();
			for(int i=0;i<count;i++){
				this.insertInto(loadDao, list.get(i));
			}
		}
	}

	@Override
	public void insertInto(Dao dao, Object insertBean) throws SQLException {
		Dao<CartoonDownload, Integer> loadDao = (Dao<CartoonDownload, Integer>) dao;
		CartoonDownload down = (CartoonDownload) insertBean;
		// create receives the copy, not the caller's bean, so anything create writes back onto the
		// object lands on the copy.
		loadDao.create(getCartoonDownload(down));
	}
    /**
     * 得到要插入到数据库的对象
     */
	public CartoonDownload getCartoonDownload(CartoonDownload down){
		CartoonDownload download = new CartoonDownload();
		download.setUID(down.getUID());
    	download.setThreadsID(down.getThreadsID());
    	download.setBeginBy(down.getBeginBy());
    	download.setEndBy(down.getEndBy());
    	download.setSize(down.getSize());
    	download.setType(down.getType());
    	download.setSaveFile(down.getSaveFile());
    	download.setId(down.getId());
    	download.setColumnId(down.getColumnId());
    	download.setpId(down.getpId());
	 	download.setImgName(down.getImgName());
	 	download.setSmall_img(down.getSmall_img());
	 	download.setProName(down.getProName());
	 	download.setPcText(down.getPcText());
	 	download.setProImg(down.getProImg());
	 	download.setQuality(down.getQuality());
	 	download.set_zj_type(down.get_zj_type());
	 	download.set_bit_size(down.get_bit_size());
	 	download.set_small_bit_size(down.get_small_bit_size());
	 	return download;
	}
	@Override
	public List queryAll(Dao dao) throws SQLException {
		Dao<CartoonDownload, Integer> loadDao = (Dao<CartoonDownload, Integer>) dao;
		List<CartoonDownload> loadList = loadDao.queryForAll();
		if(loadList==null){
			loadList = null;
		}
		return loadList;
	}
	@Override
	public void updateObject(Dao dao, Object updateBean) throws SQLException {
		Dao<CartoonDownload,Integer> loadDao = (Dao<CartoonDownload, Integer>) dao;
		CartoonDownload down = (CartoonDownload) updateBean;
		// update and delete use the caller's bean as given, and ORMLite matches them by the id
		// field, so that id must already be set, as it is on beans loaded by queryAll or
		// GetFromArray.
		loadDao.update(down);
	}
	@Override
	public void deleteObject(Dao dao, Object deleteBean) throws SQLException {
		Dao<CartoonDownload,Integer> loadDao = (Dao<CartoonDownload, Integer>) dao;
		CartoonDownload down = (CartoonDownload) deleteBean;
		loadDao.delete(down);
	}
	@Override
	public boolean JudgeIsExit(Dao<CartoonDownload, Integer> loadDao,
			CartoonDownload download) throws SQLException {
		boolean bln = false;
		HashMap<String,Object> map = new HashMap<String, Object>();
		// The key is the ORMLite column name; any row whose saveFile equals this bean's value,
		// whatever its other fields hold, makes the method return true.
		map.put("saveFile", download.getSaveFile());
		List<CartoonDownload> loadList = loadDao.queryForFieldValues(map);
		if(loadList!=null&&loadList.size()>0){
			bln = true;
		}
		return bln;
	}
	@Override
	public int getZJSize(Dao<CartoonDownload, Integer> loadDao)
			throws SQLException {
		int i = 0;
		// Counts distinct columnId values over the whole table; for rows with columnId 3, 3 and 5
		// the single result cell is "2" and the method returns 2, while no result row leaves 0.
		GenericRawResults<String[]> rawResults = loadDao.queryRaw("select count(distinct columnId) as columnCount from CartoonDownload");
    	List<String[]> results = rawResults.getResults();
    	if(results!=null&&results.size()>0){
            String[] resultArray = results.get(0);
            String count = resultArray[0];
            i = Integer.decode(count);
    	}
		return i;
	}
	@Override
	public boolean JudgeIsSM(Dao<CartoonDownload, Integer> loadDao)
			throws SQLException {
		boolean bln = false;
		// Runs the sql field's count; a count of 1 or more returns true, and a count of 0 or a
		// missing result row returns false.
		GenericRawResults<String[]> rawResults = loadDao.queryRaw(sql);
    	List<String[]> results = rawResults.getResults();
    	if(results!=null&&results.size()>0){
            String[] resultArray = results.get(0);
            String s_c = resultArray[0];
            int s_i = Integer.decode(s_c);
            if(s_i>0){
                bln = true;
            }
    	}
		return bln;
	}

	@Override
	public List<Integer> getDownZJ(Dao<CartoonDownload, Integer> loadDao,
			int pid) throws SQLException {
		List<Integer> list = new ArrayList<Integer>();
		// Only rows with Type 16 for the given pId count; for pId 7 with columnId values 4, 4 and
		// 9 the list becomes 4 and 9, in whatever order the database returns them since the query
		// has no ORDER BY. An empty result gives an empty list, never null.
		GenericRawResults<String[]> rawResults = loadDao.queryRaw("select distinct columnId from CartoonDownload where Type=16 and pId="+pid);
    	List<String[]> results = rawResults.getResults();
    	if(results!=null&&results.size()>0){
    		int count = results.size();
    		for(int i=0;i<count;i++){
    			String[] resultArray = results.get(i);
                String zj = resultArray[0];
                int zjId = Integer.parseInt(zj);
                list.add(zjId);
    		}
    	}else{
    		return list;
    	}
		return list;
	}
	@Override
	public List<CartoonDownload> getCartoonDownload(
			Dao<CartoonDownload, Integer> loadDao, int pid, int zjid)
			throws SQLException {
		// The select list order must match the indexes GetFromArray reads, 0 for _id through 19
		// for _small_bit_size; rows are sorted by Id ascending, and an empty result gives an empty
		// list.
		GenericRawResults<String[]> rawResults = loadDao.queryRaw("select _id,UID,ThreadsID,BeginBy,EndBy,Size,Type,saveFile,Id,columnId,pId,ImgName,proName,pcText,proImg,small_img,quality,_zj_type,_bit_size,_small_bit_size from CartoonDownload where pId="+pid+" and columnId="+zjid+" order by Id asc");
    	List<String[]> results = rawResults.getResults();
    	List<CartoonDownload> list = new ArrayList<CartoonDownload>();
    	if(results!=null&&results.size()>0){
    		int count = results.size();
    		for(int i=0;i<count;i++){
    			String[] resultArray = results.get(i);
    			CartoonDownload load = GetFromArray(resultArray);
    			list.add(load);
    		}
    	}else{
    		return list;
    	}
		return list;
	}
	/**
	 * Indexes 0 to 15 are decoded or copied without a default, so a null in any numeric column
	 * there makes Integer.decode throw; only the last four columns fall back when null.
	 */
	private CartoonDownload GetFromArray(String[] resultArray){
		CartoonDownload download = new CartoonDownload();
		download.set_id(Integer.decode(resultArray[0]));
    	download.setUID(Integer.decode(resultArray[1]));
    	download.setThreadsID(Integer.decode(resultArray[2]));
    	download.setBeginBy(Integer.decode(resultArray[3]));
    	download.setEndBy(Integer.decode(resultArray[4]));
    	download.setSize(Integer.decode(resultArray[5]));
    	download.setType(Integer.decode(resultArray[6]));
    	download.setSaveFile(resultArray[7]);
    	download.setId(Integer.decode(resultArray[8]));
    	download.setColumnId(Integer.decode(resultArray[9]));
    	download.setpId(Integer.decode(resultArray[10]));
	 	download.setImgName(resultArray[11]);
	 	download.setProName(resultArray[12]);
	 	download.setPcText(resultArray[13]);
	 	download.setProImg(resultArray[14]);
	 	download.setSmall_img(resultArray[15]);
	 	// A null quality, _bit_size or _small_bit_size becomes 1 and a null _zj_type becomes the
	 	// string "33", so rows with these columns unset still load.
	 	String quality = resultArray[16]!=null?resultArray[16]:"1";
	 	download.setQuality(Integer.decode(quality));
	 	String zjType = resultArray[17]!=null?resultArray[17]:"33";
	 	download.set_zj_type(zjType);
	 	String bitSize = resultArray[18]!=null?resultArray[18]:"1";
	 	download.set_bit_size(Integer.decode(bitSize));
	 	String smBitSize = resultArray[19]!=null?resultArray[19]:"1";
	 	download.set_small_bit_size(Integer.decode(smBitSize));
	 	return download;
	}

	@Override
	public List<CartoonDownload> getDownloaded(
			Dao<CartoonDownload, Integer> loadDao, int pid) throws SQLException {
		// Uses the same column list as the pId-and-columnId query so GetFromArray can read it, but
		// filters on pId alone and does not sort, so row order is whatever the database returns.
		GenericRawResults<String[]> rawResults = loadDao.queryRaw("select _id,UID,ThreadsID,BeginBy,EndBy,Size,Type,saveFile,Id,columnId,pId,ImgName,proName,pcText,proImg,small_img,quality,_zj_type,_bit_size,_small_bit_size from CartoonDownload where pId="+pid);
    	List<String[]> results = rawResults.getResults();
    	List<CartoonDownload> list = new ArrayList<CartoonDownload>();
    	if(results!=null&&results.size()>0){
    		int count = results.size();
    		for(int i=0;i<count;i++){
    			String[] resultArray = results.get(i);
    			CartoonDownload load = GetFromArray(resultArray);
    			list.add(load);
    		}
    	}else{
    		return list;
    	}
		return list;
	}
	
}
