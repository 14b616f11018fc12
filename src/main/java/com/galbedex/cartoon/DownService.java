package com.galbedex.cartoon;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.galbedex.cartoon.dao.base.DbOpenHelper;
import com.galbedex.cartoon.dao.bean.CartoonDownload;
import com.galbedex.cartoon.dao.bean.HouseCartoon;
import com.galbedex.cartoon.dao.bean.SystemInfo;
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.galbedex.cartoon.json.ToJsonUtil;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.net.util.FileDownloadThread;
import com.galbedex.cartoon.util.HttpUrlKeeper;
import com.galbedex.cartoon.util.SDCardUtil;
import com.galbedex.cartoon.util.TextUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownService extends Service {
	
	private Object[] arr;
	
	private static final String TAG = "DownService";
	/**
	 * The poll thread calls Run() only while this is 0. load() sets it to 1 as it starts a thread,
	 * and Run() starts no other until a stop or the thread's last message sets it back to 0. The
	 * loop ends only when it becomes -1.
	 */
	int mType = 0;//0空闲,1下载中,-1停止轮询
	
	/**
	 * The row being downloaded or just examined. getDownList replaces it on each Run(), and bound
	 * clients read it through getDown, getDownType and getDownColumnTxt.
	 */
	private CartoonDownload mDown = new CartoonDownload();
	
	private Dao<CartoonDownload, Integer> downDao;
	private Dao<SystemInfo, Integer> systemDao;
	private Dao<HouseCartoon, Integer> houseDao;
	private Dao<UserSystem, Integer> userDao;
	/**
	 * Built as a field initializer while the service is constructed, so it is bound to the main
	 * looper; the log writes in setDownLog run there, not on the "UPDATE" thread.
	 */
	private Handler mHandler = new Handler();
	private Md5FileNameGenerator md5;
	private MyBinder myBinder = new MyBinder();
	private SystemInfo mSystem;
	/**
	 * Gives MyHandler its own looper, so the database writes for download messages run off the
	 * main thread. It must be started before its looper is read in onCreate.
	 */
	private HandlerThread mHandlerThread = new HandlerThread("UPDATE");;
	/**
	 * Screen handler set by a bound client. It stays null until setPutHandler is called, and until
	 * then sendMsgUI sends nothing.
	 */
	private Handler putHandler;
	private DbOpenHelper dataHelper = null;
	int UID;
	private UserSystem mUser;
	/**
	 * The download thread started by the latest load(). stopDowning and onDestroy only ask it to
	 * stop, and it may still send messages afterwards.
	 */
	FileDownloadThread fd;
	private HouseCartoon mHouse;
	@Override
	public IBinder onBind(Intent intent) {
		return myBinder;
	}
	private Thread mThread;
	
	@Override
	public void onCreate(){
		System.out.println("服务onCreate");
		 String url = HttpUrlKeeper.readSharedPreferences(getApplicationContext());
		 if (url!=null && url.length()>0 && url.startsWith("http://")) {
			Configuration.PUBLIC_PREFIX = url;
			Configuration.GET_URL_BASC_MEDIA = url;
			Configuration.UPLOAD_URL = Configuration.GET_URL_BASC_MEDIA + "/comic/viewshow.asmx";
			Configuration.SHARE_URL = url;
		 }
		// The order matters: the handler needs the thread's looper, updateAllType needs the DAOs
		// from getDao, and the polling thread starts last, once the DAOs exist.
		mHandlerThread.start();
		handler = new MyHandler(mHandlerThread.getLooper()); 
		getDao();
		getUserSystem();
		// Unfinished rows left at -1 or 0 by an earlier run become paused, so load() rejects them
		// and nothing downloads until a Run* call changes them.
		updateAllType(1);//更新全部下载项状态改为暂停
		mThread = new Thread(runnable);//开启下载轮询线程
		mThread.start();
		
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) { 
		System.out.println("服务onStart");
		getPustInfo(intent);
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy() { 
		System.out.println("服务onDestroy");
		// Setting -1 ends the polling loop, and the interrupt wakes it from its sleep, where the
		// catch returns.
		mType = -1;
		mThread.interrupt();
		if(fd!=null)
			fd.setStop();
		mHandlerThread.quit();
		if(dataHelper!=null){
			OpenHelperManager.releaseHelper();
			dataHelper = null;
		}
		super.onDestroy();
	}

	
	
	/**
	 * The polling loop calls Run() only while mType is 0, then sleeps for 300 ms. It keeps polling
	 * even when the queue has nothing that load() accepts.
	 */
	Runnable runnable = new Runnable() {
		public void run() { 
			while (mType != -1) { 
				switch (mType) {
				case 0:
					Run();
					break;

				default:
					break;
				}
				try { 
						Thread.sleep(300); 
				} catch (InterruptedException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	};
	
	/**
	 * Stops the current thread and turns every row at -1 back into waiting (0), which takes in the
	 * whole column that load() marked. It leaves mType at 0, so the next Run() may start a new
	 * row.
	 */
	private void stopDowning(){
		if(fd!=null)
			fd.setStop();
		mType = 0;
		updateTypeing(0);
	}
	/**
	 * 开始下载
	 * The poll thread, the screens and the download messages call it one at a time; it starts
	 * nothing while a thread downloads.
	 */
	private synchronized void Run(){
		if(mType==1)
			return;
		getDownList();//获取要下载的实体
		load();//下载线程 
	}
	
	/**
	 * Each Run* variant stops the current download, marks the chosen rows waiting (completed rows
	 * keep 16), and calls Run(). Run() then picks by table order, so the row started may not be
	 * the one named.
	 */
	public synchronized void Run(int id){
		stopDowning();
		updateType(id,0);
		Run();
	}
	public synchronized void RunColumnID(int id){
		stopDowning();
		updateColumnType(id,0);
		Run();
	}
	public synchronized void RunPID(int id){
		stopDowning();
		updatePIDType(id,0);
		Run();
	}
	public synchronized void RunAll(){
		stopDowning();
		updateAllType(0);
		Run();
	}
	/**
	 * Each Pause* variant first runs stopDowning, which turns the rest of the current column back
	 * to waiting. It then pauses only the named rows, so the polling thread may start another
	 * waiting row soon after.
	 */
	public synchronized void Pause(int id){
		stopDowning();
		updateType(id,1);
		mDown.setType(1);
		mType = 0;
	}
	public synchronized void PauseColumnID(int id){
		stopDowning();
		updateColumnType(id,1);
		mDown.setType(1);
		mType = 0;
	}
	public synchronized void PausePID(int id){
		stopDowning();
		updatePIDType(id,1);
		mDown.setType(1);
		mType = 0;
	}
	public synchronized void PauseAll(){
		stopDowning();
		updateAllType(1);
		mDown.setType(1);
		mType = 0;
	}
	/**
	 * Removes the files, log entries and table rows for pid after stopping the current download;
	 * the polling thread then picks the next row.
	 */
	public synchronized void DelPID(int id){
		stopDowning();
		delPID(id);
		mType = 0;
	}
	public CartoonDownload getDown(){
		return mDown;
	}
	public String getDownColumnTxt(){
		if(mDown!=null)
			return mDown.getPcText();
		else
			return "";
	}
	/**
	 * Returns 1 (paused) when no row is loaded, meaning mDown has id 0; otherwise it returns the
	 * row's own Type.
	 */
	public int getDownType(){
		if(mDown!=null && mDown.getId()!=0)
			return mDown.getType();
		else
			return 1;
	}
	public void setPutHandler(Handler h){
		putHandler = h;
	}
	private MyHandler handler;
	 
	/**
	 * Starts a download only for a row that has an ImgName and a Type of 0 (waiting) or -1
	 * (downloading). Any other case sets mType back to 0 and returns.
	 */
	private void load(){
		if(mDown==null){
			mType = 0;
			return;
		}else if(mDown.getImgName()==null || mDown.getImgName().length()==0){
			mType = 0;
			return;
		}else if(mDown.getType()!=0 && mDown.getType()!=-1){
			mType = 0;
			return;
		}
		String proImg = null;
		// Quality 1 downloads small_img, and quality 2 downloads ImgName.
		if(mDown.getQuality()==1){
			proImg = mDown.getSmall_img();
		}else if(mDown.getQuality()==2){
			proImg = mDown.getImgName();
		}
		String SDPath = Environment.getExternalStorageDirectory().getPath();
		Log.d(TAG,"测试　SDPath："+SDPath);
		
		getSystenInfo();//获取系统配置信息
		
		
		String SD;
		// The directory is named after proImg's first segment. For proImg "a/b/c.jpg" with no
		// stored path, it is SDPath/cartoon/DownloadCache/a, and the file inside it is named by
		// the MD5 generator from "c.jpg". A stored download path is joined to "a" with no
		// separator added.
		if(mSystem!=null && mSystem.getDownpath()!=null && mSystem.getDownpath().length()>0){
			SD = mSystem.getDownpath() + proImg.substring(0, proImg.indexOf('/'));
		}else{
			SD = SDPath+"/cartoon/DownloadCache/"+proImg.substring(0, proImg.indexOf('/'));
		}
		md5 = new Md5FileNameGenerator();
		String file = SD + '/' + md5.generate(proImg.substring(proImg.lastIndexOf('/')+1));
		String strURL = Configuration.GET_URL_BASC_MEDIA+proImg;//url
		
		File mFile;//创建本次下载的文件
		try{
			File fSD = new File(SD);
			if(!fSD.exists()) 
				fSD.mkdirs();
			mFile = new File(file);
		}catch(Exception e){
			System.out.println("下载文件创建失败");
			return;
		}
		URL url = getURL(strURL);//url
		
		int beginBy = mDown.getBeginBy();//下载起点
		int size = mDown.getSize();//文件大小
		int ID = mDown.getId();//下载对象id
		int columnID = mDown.getColumnId();//专辑ID
		// Marking the whole column -1 makes its other unfinished rows sort ahead of the waiting
		// (0) rows in getDownList. As a result, the rest of that column downloads next, in id
		// order.
		if(mDown.getType()!=-1){//防止重复下载
			mDown.setType(-1);//-1下载中,0等待下载,1暂停,16完成
			updateColumnType(columnID,-1);
			sendMsgUI();//发送消息
		}
		
		mDown.setSaveFile(mFile.getPath());//保存路径
		// This keeps BeginBy in the table and stores the path. Progress messages (4098) write the
		// position reached back.
		updateDownComplete(ID,beginBy,mFile.getPath());
		
		// The thread resumes at BeginBy, and its messages go to handler; mType becomes 1 so that
		// Run() starts nothing else meanwhile.
		fd=new FileDownloadThread(ID,url,mFile,beginBy,size,handler);
		mType = 1;
		fd.start();
	}
	
		private void getDao(){
			try {
				downDao = getHelper().getCartoonDownloadDao();
				systemDao = getHelper().getSystemInfoDao();
				houseDao = getHelper().getHouseCartoon();
				userDao =getHelper().getUserSystemDao();
			} catch (SQLException e) {  
				e.printStackTrace();
			}
		}
		/**
		 * Reloaded on every load(), so a changed download path takes effect from the next file.
		 */
		private void getSystenInfo(){
			try {
				mSystem = FactoryManager.getSystemInfoManager().GetInfo(systemDao);
			} catch (SQLException e) {
				e.printStackTrace(); 
			}
		}
		private HouseCartoon getHouseCartoon(int pid){
			try {
				mHouse = FactoryManager.getHouseCartoonManager().getHouseCartoon(pid,houseDao);
			} catch (SQLException e) {
				e.printStackTrace();
				return null;
			}
			return mHouse;
			
		}
		private void getDownList(){
			try {
				// Ascending Type puts -1 (downloading) first, then 0 (waiting), then 1 (paused),
				// 15 (error) and 16 (complete). Ties go by columnId, then Id. Only the first row
				// is read, and the column order of the query fixes the indices used below.
				GenericRawResults<String[]> rawResults = downDao.queryRaw("select Id, ImgName, saveFile, BeginBy, EndBy, Size, pId, proName, columnId, pcText, Type, proImg,small_img,quality,_zj_type,_bit_size,_small_bit_size from CartoonDownload order by Type, columnId, ID limit 0,1");

				List<String[]> results = rawResults.getResults();
				if(results.size()>0){
					String[] resultArray = results.get(0);
					mDown = new CartoonDownload();
					mDown.setId(Integer.decode(resultArray[0]));
					mDown.setImgName(resultArray[1]);
					mDown.setSaveFile(resultArray[2]);
					mDown.setBeginBy(Integer.decode(resultArray[3]));
					
					mDown.setEndBy(Integer.decode(resultArray[4]));
					mDown.setSize(Integer.decode(resultArray[5]));
					mDown.setpId(Integer.decode(resultArray[6]));
					mDown.setProName(resultArray[7]);
					
					mDown.setColumnId(Integer.decode(resultArray[8]));
					mDown.setPcText(resultArray[9]);
					mDown.setType(Integer.decode(resultArray[10]));
					mDown.setProImg(resultArray[11]);
					mDown.setSmall_img(resultArray[12]);
					// Null values in the later columns get defaults: quality 1, _zj_type "33", and
					// bit sizes of 1.
					if(resultArray[13]!=null )
						mDown.setQuality(Integer.decode(resultArray[13]));
					else
						mDown.setQuality(1);
					if(resultArray[14]!=null ) 
						mDown.set_zj_type(resultArray[14]);
					else
						mDown.set_zj_type("33");
					if(resultArray[15]!=null ) 
						mDown.set_bit_size(Integer.decode(resultArray[15]));
					else
						mDown.set_bit_size(1);
					if(resultArray[16]!=null ) 
						mDown.set_small_bit_size(Integer.decode(resultArray[16]));
					else
						mDown.set_small_bit_size(1);
				}else{
					mDown = new CartoonDownload();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		private void updateSize(int id,int size){
			try {
				downDao.updateRaw("update CartoonDownload set Size="+size+" where id="+id);
			} catch (SQLException e) {
				e.printStackTrace(); 
			} 
		}
		private void updateBeginBy(int id,int size){
			try {
				downDao.updateRaw("update CartoonDownload set BeginBy="+size+" where id="+id);
			} catch (SQLException e) {
				e.printStackTrace(); 
			} 
		}
		private void updateDownComplete(int id,int size,String path){
			try {
				//路径以参数绑定,避免其中的引号破坏语句
				downDao.updateRaw("update CartoonDownload set BeginBy="+size+", saveFile=? where id="+id, String.valueOf(path));
			} catch (SQLException e) {
				e.printStackTrace(); 
			} 
		}
		/**
		 * The "Type<>16" condition keeps completed rows complete. This holds for every bulk type
		 * update below as well.
		 */
		private void updateType(int id,int type){
			try {
				downDao.updateRaw("update CartoonDownload set Type="+type+" where Type<>16 and id="+id);
			} catch (SQLException e) {
				e.printStackTrace(); 
			} 
		}
		/**
		 * Affects only rows marked downloading (-1); stopDowning uses it to turn them back to
		 * waiting.
		 */
		private void updateTypeing(int type){
			try {
				downDao.updateRaw("update CartoonDownload set Type="+type+" where Type=-1 ");
			} catch (SQLException e) {
				e.printStackTrace(); 
			} 
		}
		private void updatePIDType(int _pId,int type){
			try {
				downDao.updateRaw("update CartoonDownload set Type="+type+" where Type<>16 and pId="+_pId);
			} catch (SQLException e) {
				e.printStackTrace(); 
			} 
		}
		private void updateColumnType(int columnID,int type){
			try {
				downDao.updateRaw("update CartoonDownload set Type="+type+" where Type<>16 and columnId="+columnID);
			} catch (SQLException e) {
				e.printStackTrace(); 
			} 
		}
		private void updateAllType(int type){
			try {
				downDao.updateRaw("update CartoonDownload set Type="+type+" where Type<>16");
			} catch (SQLException e) {
				e.printStackTrace(); 
			} 
		}
		/**
		 * Returns true only when the query returns a row. An empty table or a failed query gives
		 * false.
		 */
		private boolean isTable(String eTableName){
			boolean mIs = false;
			try {
				GenericRawResults<String[]> rawResults =
						downDao.queryRaw("SELECT * FROM CartoonDownload limit 0,1;");

					List<String[]> results = rawResults.getResults();
					if(results.size()>0){
						System.out.println("count(*):" + results.size());
						mIs = true;
					}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return mIs;
		}
		/**
		 * Deletes the saved files of the rows that FactoryManager reports as downloaded for pid.
		 * It then rebuilds the shared log and deletes the stored cartoon file and the rows.
		 */
		private void delPID(int pid){
			try {
				List<CartoonDownload> lst = FactoryManager.getCartoonDownloadDao().getDownloaded(downDao, pid);//获取已经下载完的集
				if(lst!=null && lst.size()>0){
					int size = lst.size();
					for(int i = 0;i<size;i++){
						SDCardUtil.getInstance().deleteFile(lst.get(i).getSaveFile());//删除文件
					}
				}
				//清空日志
				String fileName = SDCardUtil.getInstance().getSDCardPath() + "/cartoon/LogCache/DownLog.txt";
				// The log is deleted and written again with the text TextUtil.getOutThisId returns
				// for this pid; if that text is empty, no log file remains.
				String strLog = TextUtil.getOutThisId(fileName, pid);
				SDCardUtil.getInstance().deleteFile(fileName);
				if(strLog!=null && strLog.length()>0)
					saveToSDCard("/cartoon/LogCache/DownLog.txt",strLog,true);
				
			    fileName = SDCardUtil.getInstance().getSDCardPath() + "/cartoon/LogCache/"+"/HouseCartoon/"+pid+".txt";
			    SDCardUtil.getInstance().deleteFile(fileName);
			    
				downDao.updateRaw("delete from CartoonDownload where pId="+pid);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		/**
		 * Opens the ORMLite helper on first use, and onDestroy releases it.
		 */
		public DbOpenHelper getHelper() {
			if (dataHelper == null) {
				dataHelper = OpenHelperManager.getHelper(this, DbOpenHelper.class);
			}
			return dataHelper;
		}
		
		/**
		 * Returns null when the string isn't a valid URL.
		 */
		private URL getURL(String str) {
			URL url = null;
			try {
				url = new URL(str);
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			return url;
		}
		
		/**
		 * Bound clients call getService() to reach this instance and its control methods.
		 */
		public class MyBinder extends Binder {
			public DownService getService() {
				return DownService.this;
		    }
		}
		/**
		 * Handles messages from FileDownloadThread on the "UPDATE" looper. The fields hold only
		 * the values of the message being handled.
		 */
		private class MyHandler extends Handler{
			 int id,fileSize,columnId;
			 String path;
			 boolean columnType = false;
			 CartoonDownload down = new CartoonDownload();
			 public MyHandler(Looper myLooper) {
					super(myLooper);
		     }
		   

		    @Override
		    public void handleMessage(Message msg) {
		    	id = msg.getData().getInt("ID");
		    	// columnId comes from the current mDown, not from the message, so it belongs to
		    	// the row being downloaded when the message is handled; a completion of another
		    	// row takes its own below.
		    	columnId = mDown.getColumnId();
		    	// Message codes: 4097 complete, 4098 progress, 4113 total size, 4128 paused, 4096
		    	// and 4112 error.
		    	switch (msg.what) {
		    	case 4097://下载完成
		    		fileSize = msg.getData().getInt("PutSize");
		    		path = msg.getData().getString("PutPath");
		    		// The serialized copy is taken before Run() below replaces mDown. setDownLog
		    		// posts to another thread and changes the type and sizes on the copy, not on
		    		// the live row. If copying fails, down is null and no log line is written.
		    		// A thread stopped by a pause or restart can still finish after another row
		    		// became current. Its own row is then read back from the table, and the
		    		// current download goes on without a second one being started.
		    		boolean current = id == mDown.getId();
		    		down = current ? (CartoonDownload) getCopyClass(mDown) : getRow(id);
		    		if(!current && down != null)
		    			columnId = down.getColumnId();
		    		// Completion sets Type 16 and BeginBy to the final size, and records the saved
		    		// path. If no row in the column is left with another Type, the column counts
		    		// as finished.
		    		updateType(id,16);//更新信息
		    		updateDownComplete(id,fileSize,path);//更新信息
		    		columnType = getColumnType(16,columnId);
		    		setDownLog(id,fileSize,16,columnType,down);
					if(columnType){
						updateCatalogueDownType(16,columnId);
					}
					System.out.println("下载成功:　ID="+id+"fileSize="+fileSize+"path="+path);
					if(current){
						mType = 0;
						Run();//自动下载下一项
					}
					sendMsgUI();//发送消息
		    		break;
		    	// Saves the position reached, so a later load() resumes from it.
		    	case 4098://下载进度
		    		fileSize = msg.getData().getInt("PutSize");
		    		updateBeginBy(id,fileSize);
		    		break;
		    	case 4113://文件大小
		    		fileSize = msg.getData().getInt("PutSize");
		    		updateSize(id,fileSize);
		    		break;
		    	// Saves the position where the stopped thread ended and tells the screen; the
		    	// row's Type was already set by the Pause call.
		    	case 4128://暂停下载                                                                                
		    		fileSize = msg.getData().getInt("PutSize");
		    		updateBeginBy(id,fileSize);
					sendMsgUI();//发送消息
		    		break;
		    	// Marks the row as error (15), which load() rejects, saves the position, and moves
		    	// on to the next row. 4112 does the same but saves no position.
		    	case 4096://异常
		    		fileSize = msg.getData().getInt("PutSize");
		    		updateType(id,15);//错误
		    		updateBeginBy(id,fileSize);
					mType = 0;
					Run();//自动下载下一项
					sendMsgUI();//发送消息
		    		break;
		    	case 4112://异常
		    		updateType(id,15);//错误
					mType = 0;
					Run();//自动下载下一项
					sendMsgUI();//发送消息
		    		break;
		    	default:
		    		break;
		    	}
		    	super.handleMessage(msg);
		    }
		}
		/**
		 * Every state change sends the same what=4096 to the screen, which must read the details
		 * from the service itself.
		 */
		private void sendMsgUI(){
			if(putHandler!=null){
				Message msg = new Message();
				msg.what = 4096;
				putHandler.sendMessage(msg);
			}
		}
		/**
		 * The path is relative to external storage. For "/cartoon/LogCache/DownLog.txt", the
		 * directory is SDPath/cartoon/LogCache. A true type appends to the file and false
		 * overwrites it; errors are printed and not thrown.
		 */
		private void saveToSDCard(String path,String Str,Boolean type){
				FileOutputStream fos = null;
				  try {
					String SDPath = Environment.getExternalStorageDirectory().getPath();
					File dirFile;
					String dirPath = SDPath+path.substring(0, path.lastIndexOf('/'));
					  try{
						 dirFile = new File(dirPath);
						if(!dirFile.exists()) 
							dirFile.mkdirs();
					  }catch(Exception e){
						  e.printStackTrace();
						  return;
					 }
					  try{
			            File file = new File(SDPath+path);
			            fos = new FileOutputStream(file,type);//true表示追加
			            fos.write(Str.getBytes("UTF-8"));
					  }catch(Exception ee){
			          ee.printStackTrace();
			        } 
		           
		        } catch (Exception e) {
		            e.printStackTrace();
		        } finally {
		            if (fos != null) {
		                try {
		                    fos.close();
		                } catch (IOException e) {
		                    e.printStackTrace();
		                }
		            }
		        }
		  }
		  /**
		   * Runs on the main looper. It sets Type, Size, EndBy and BeginBy to the final values on
		   * the given copy, then appends its JSON as one line to DownLog.txt.
		   */
		  private void setDownLog(final int ID,final int fileSize,final int type,final Boolean columnType,final CartoonDownload down){
				mHandler.post(new Runnable() {
					@Override
					public void run() { 
						HouseCartoon house = new HouseCartoon();
						if(down!=null){
							down.setType(type);//更新信息
							down.setSize(fileSize);//更新信息
							down.setEndBy(fileSize);//更新信息
							down.setBeginBy(fileSize);//更新信息
							
							ToJsonUtil toJson = new ToJsonUtil();
							String jsonStr = toJson.toJson(down);
				            saveToSDCard("/cartoon/LogCache/DownLog.txt",jsonStr+"\r\n",true);
				            // Only when the column is finished is the HouseCartoon for the row's
				            // pId written, replacing HouseCartoon/<pid>.txt.
				            if(columnType){//保存版块数据
				            	house = getHouseCartoon(down.getpId());
				            	if(house!=null){
				            		String jsonHouse = toJson.toJson(house);
				            		saveToSDCard("/cartoon/LogCache/HouseCartoon/"+house.getPid()+".txt",jsonHouse,false);
				            	}
							}
				            System.out.println("jsonStr:"+jsonStr);
						}
			
			       }
		        });
		  }
		  /**
		   * Marks the Catalogue entry whose _pcid equals the column id with the given type; it is
		   * called with 16 when a column finishes.
		   */
		  private void updateCatalogueDownType(int type,int _pcid){//type = 16
			  try {
					downDao.updateRaw("update Catalogue set isDownFinish="+type+" where _pcid="+_pcid);
				} catch (SQLException e) {
					e.printStackTrace(); 
				} 
		  }
		  
		  /**
		   * Counts the column's rows whose Type isn't the given type, and returns true only for a
		   * count of 0. No result row or an SQLException gives false.
		   */
		  private Boolean getColumnType(int type,int columnId){//type = 16
			  int cnt = -1;
			  try {
				  GenericRawResults<String[]> rawResults = downDao.queryRaw("select count(*) from CartoonDownload where Type <>" + type +" and columnId="+columnId);
				  List<String[]> results = rawResults.getResults(); 
				  if(results.size()>0){
					  cnt = Integer.decode(results.get(0)[0]);
				  }
				  if(cnt==0){
					  return true;
				  }
				} catch (SQLException e) {
					e.printStackTrace();
				}
				return false;
		  }
		  /**
		   * Reads one row by id for a completion from a thread that is no longer current; on
		   * SQLException it returns null.
		   */
		  private CartoonDownload getRow(int id){
			  try {
				  return downDao.queryForId(id);
			  } catch (SQLException e) {
				  e.printStackTrace();
				  return null;
			  }
		  }
		  /**
		   * 对象的深度clone
		   * 利用串行化来做深度克隆
		   * @param object
		   * @return
		   */
		  private Object getCopyClass(Object object) {
		    // The object must be Serializable; otherwise writeObject throws an IOException and the
		    // method returns null.
		    Object obj = null;
		    try {
			      // 写入字节流
			      ByteArrayOutputStream byOut = new ByteArrayOutputStream();
			      ObjectOutputStream out = new ObjectOutputStream(byOut);
			      out.writeObject(object);
				  // 读出二进制数组
			      ByteArrayInputStream byteIn = new ByteArrayInputStream(byOut.toByteArray());
			      ObjectInputStream input = new ObjectInputStream(byteIn);
				  // 读出对象
			      obj = input.readObject();
		    } catch (OptionalDataException e) {
			      e.printStackTrace();
		    } catch (ClassNotFoundException e) {
			      e.printStackTrace();
		    } catch (IOException e) {
			      e.printStackTrace();
		    }
	    
		    return obj;
		  }
		    /**
		     * Handles the server reply to editUserInfo. A reply longer than one character is only
		     * logged, and "0" means failure. Any other single character saves mUser locally
		     * through updateUserSystem.
		     */
		    AsyncHttpResponseHandler asyncBaiduPush = new AsyncHttpResponseHandler(){
		    	
		    	
		        @Override
		        public void onSuccess(String response) { 
		            if(response != null && !response.equals("")){   
		            	
		            	if(response.length()>1){
		            		Log.d(TAG, "服务端Json数据返回");
		            	}else{
		            		if(response.equals("0")){
		            			Log.d(TAG, "服务端数据提交失败");
		            		}else{
		            			Log.d(TAG, "服务端数据提交成功－更新本地数据");
		            			updateUserSystem();
		            		}
		            	}
		            } 
		        }
		    };
			/**
			 * Acts only on a "bccsclient.action.RESPONSE" intent with method "method_bind" and
			 * errcode 0 (an absent errcode counts as 0). It reads channel_id and user_id from
			 * response_params, and a JSON error ends it silently.
			 */
			private void getPustInfo(Intent intent){
				if(intent==null)
					return;
				String action = intent.getAction();
				if ("bccsclient.action.RESPONSE".equals(action)) {
					String method = intent.getStringExtra("method");
					if("method_bind".equals(method)){
						int mErrorCode = intent.getIntExtra("errcode", 0);
						
						if(mErrorCode==0){
							String content = intent.getStringExtra("content");
							try {  
								JSONObject json=new JSONObject(content);
								JSONObject response=json.getJSONObject("response_params");
								
								String channelId = response.getString("channel_id");
								String userId = response.getString("user_id");
								Log.d(TAG, "channel_id:" + channelId);
								Log.d(TAG, "user_id:" + userId);
								  
								if(mUser!=null){
									String push_channel_id = "";
									String push_userid = "";
									if(mUser.getPush_channel_id()!=null)
										 push_channel_id = mUser.getPush_channel_id();
									
									if(mUser.getPush_userid()!=null)
										push_userid = mUser.getPush_userid();
									
									// A null stored id compares as "", so a first bind always
									// counts as a change and is sent to the server.
									if(push_channel_id.equals(channelId) && push_userid.equals(userId)){
										
									}else{
										mUser.setPush_channel_id(channelId);
										mUser.setPush_userid(userId);
										editUserInfo();
									}
								}
							}catch (JSONException e) {
							}
						}
					}
				}
			}

				/**
				 * Loaded once in onCreate; if this fails, mUser stays null and getPustInfo updates
				 * nothing.
				 */
				private void getUserSystem(){
					try {
						mUser = FactoryManager.getUserSystemManager().getUser(userDao);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				/**
				 * Sends every profile field with the new push ids; the local row is updated only
				 * after the server replies.
				 */
				private void editUserInfo(){
					FactoryManager.getUserSystemManager().EditUserInfo(
							mUser.getSource(),
							mUser.getSourcekey(),
							mUser.getUserImg(),
							mUser.getUserName(),
							mUser.getSex(),
							mUser.getAddress(),
							mUser.getShengRi(),
							mUser.getQianMing(),
							mUser.getShow_twitter(),
							mUser.getShow_shouchang(),
							mUser.getPush_userid(), 
							mUser.getPush_channel_id(), 
							asyncBaiduPush);
				}
				/**
				 * Writes the in-memory mUser, including the new push ids, to the local table.
				 */
				private void updateUserSystem(){
					try {
							FactoryManager.getUserSystemManager().updateToUser(userDao,mUser);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
}
