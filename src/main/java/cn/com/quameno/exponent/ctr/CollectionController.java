/*
 * Keeps a local "collection" table of news items through the DbAdapter given at construction.
 * Adding checks isCollected first, so this class inserts each news id at most once. Removal works
 * on the table's _id, so a caller holding only a news id looks it up with get_idFromDbUseId and
 * passes the result, when it is not -1, to deleteNewsFromCollection.
 */
package cn.com.quameno.exponent.ctr;

import android.database.Cursor;

import cn.com.quameno.exponent.db.DbAdapter;
import cn.com.quameno.exponent.model.NewsDetailEntity;

public class CollectionController {

	private DbAdapter mDbAdapter = null;
	
	public CollectionController(DbAdapter dbAdapter){
		mDbAdapter = dbAdapter;
	}
	
	/**
	 * 加入到收藏夹，如果已经存在了，就不再添加。返回true表示已加入，false表示已经存在
	 * @param newsDetailEntity
	 * @return
	 */
	public boolean addNewsToCollection(NewsDetailEntity newsDetailEntity){
		// The existence check runs before the insert, so adding the same news id twice returns
		// false the second time and leaves one row.
		if(isCollected(newsDetailEntity)){
			return false;
		}else{
			String sql = "insert into collection (id,title) values (?,?);";
			mDbAdapter.execSQL(sql, new Object[]{newsDetailEntity.id, newsDetailEntity.title});
			return true;
		}
	}
	/**
	 * 是否已经保存在数据库中
	 * @param newsDetailEntity
	 * @return
	 */
	public boolean isCollected(NewsDetailEntity newsDetailEntity){
		boolean result = false;
		String sql = "select count(*) from collection where id=?";
		Cursor cur = mDbAdapter.rawQuery(sql, new String[]{String.valueOf(newsDetailEntity.id)});
		// count(*) returns exactly one row even when nothing matches, so reading column 0 here
		// gives 0 rather than failing.
		cur.moveToFirst();
		int count = cur.getInt(0);
		if(count > 0){
			result = true;
		}
		cur.close();
		return result;
	}
	
	/**
     * 根据id，获取其主键，找不到时返回-1
     * @param newsId
     */
    public int get_idFromDbUseId(String newsId){
    	String sql = "select _id from collection where id=?";
    	Cursor cursor = mDbAdapter.rawQuery(sql, new String[]{String.valueOf(newsId)});
    	cursor.moveToFirst();
    	int columnIndex = cursor.getColumnIndex("_id");
    	int id = -1;
    	try { 
    		// With no matching row the cursor has no current row, so this read throws and the
    		// empty catch leaves id at -1.
    		id = cursor.getInt(columnIndex);
    	} catch (Exception e) {} 
    	cursor.close();
    	return id;
    }
    
    /**
     * 从收藏夹中删除
     * @param _id
     */
    public void deleteNewsFromCollection(int _id){ 
    	String sql = "delete from collection where _id=?";
    	mDbAdapter.execSQL(sql, new Object[]{_id}); 
    }
	
}
