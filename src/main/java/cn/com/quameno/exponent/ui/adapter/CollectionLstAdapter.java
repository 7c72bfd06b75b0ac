/*
 * Lists saved news items that are read once from a database Cursor into an in-memory list, showing
 * each title with an optional delete button. The constructor copies the cursor rows and registers
 * the adapter for item clicks. Tapping a row opens NewsDetailActivity with that item's string id
 * under "newsId". Deleting asks for confirmation first, then removes the item through
 * CollectionController and from the list, and shows the activity's empty-state layout once nothing
 * is left.
 */
package cn.com.quameno.exponent.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.ctr.CollectionController;
import cn.com.quameno.exponent.model.NewsDetailEntity;
import cn.com.quameno.exponent.ui.NewsDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class CollectionLstAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener {

	private Activity mActivity;
	private ListView mListView;
	private List<NewsDetailEntity> mEntities;
	private CollectionController mCollectionController;
	/**
	 * getView reads this flag on every bind, so a change made through setShowDeleteBtn reaches a
	 * row only when that row is bound again, for instance after notifyDataSetChanged.
	 */
	private boolean mIsShowDeleteBtn;

	public CollectionLstAdapter(ListView listView, Activity activity,
			Cursor cursor, CollectionController collectionController,
			boolean isShowDeleteBtn) {

		this.mListView = listView;
		this.mActivity = activity;
		// The rows are copied here, so later changes to the cursor's table do not show; the list
		// only shrinks through deleteCollection.
		this.mEntities = getBookEntityLst(cursor);
		this.mCollectionController = collectionController;
		this.mIsShowDeleteBtn = isShowDeleteBtn;

		this.mListView.setOnItemClickListener(this);
		this.mListView.setDivider(mActivity.getResources().getDrawable(
				R.drawable.ic_driver));
	}

	public void setShowDeleteBtn(boolean isShowDeleteBtn) {
		this.mIsShowDeleteBtn = isShowDeleteBtn;
	}

	/**
	 * Walks the cursor from its first row to past its last and builds one entity per row from the
	 * integer "_id" column and the string "id" and "title" columns. An empty cursor yields an
	 * empty list, and the cursor is left after its last row.
	 */
	private List<NewsDetailEntity> getBookEntityLst(Cursor cursor) {
		List<NewsDetailEntity> entities = new ArrayList<NewsDetailEntity>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {

			NewsDetailEntity newsDetailEntity = new NewsDetailEntity();

			int _idIndex = cursor.getColumnIndex("_id");
			int idIndex = cursor.getColumnIndex("id");
			int titleIndex = cursor.getColumnIndex("title");

			newsDetailEntity._id = cursor.getInt(_idIndex);
			newsDetailEntity.id = cursor.getString(idIndex);
			newsDetailEntity.title = cursor.getString(titleIndex);

			entities.add(newsDetailEntity);

			cursor.moveToNext();
		}
		return entities;
	}

	@Override
	public int getCount() {
		return mEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return mEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewCache viewCache;
		if (convertView == null) {
			convertView = View.inflate(mActivity, R.layout.item_collection_lst,
					null);
			viewCache = new ViewCache(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}

		final NewsDetailEntity entity = (NewsDetailEntity) this.getItem(position);

		// The listener is replaced on every bind because a recycled row view would otherwise still
		// delete the entity it showed before.
		Button deleteBtn = viewCache.getDeleteBtn();
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteCollection(entity);
			}
		});

		if (mIsShowDeleteBtn) {
			deleteBtn.setVisibility(View.VISIBLE);
		} else {
			deleteBtn.setVisibility(View.GONE);
		}

		TextView titleTv = viewCache.getTitle();
		titleTv.setText(entity.title);

		return convertView;
	}

	/**
	 * Nothing is deleted until the positive button is pressed; cancelling only closes the dialog.
	 */
	private void deleteCollection(final NewsDetailEntity entity) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity);
		dialogBuilder
				.setMessage(R.string.collection_dialog_content)
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})

				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// The database row is removed by its integer _id, then the same
								// object is dropped from the in-memory list and the adapter is
								// refreshed, so the row disappears.
								mCollectionController
										.deleteNewsFromCollection(entity._id);
								mEntities.remove(entity);
								CollectionLstAdapter.this
										.notifyDataSetChanged();

								// This layout must exist in the activity's views.
								if (mEntities.size() == 0) {
									mActivity
											.findViewById(
													R.id.lyt_collection_list_empty)
											.setVisibility(View.VISIBLE);
									mListView.setVisibility(View.GONE);
								}

								dialog.dismiss();
							}
						});
		dialogBuilder.create().show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// This list has no header row, so the click position indexes the list directly.
		NewsDetailEntity entity = (NewsDetailEntity) this.getItem(position);

		Intent intent = new Intent();
		intent.setClass(mActivity, NewsDetailActivity.class);
		intent.putExtra("newsId", entity.id);
		mActivity.startActivity(intent);
	}

	/**
	 * Kept in the row view's tag; each child view is found on its first use and then reused
	 * whenever the row is recycled.
	 */
	class ViewCache {

		private View baseView;
		private TextView title;
		private Button deleteBtn;

		public ViewCache(View mBaseView) {
			this.baseView = mBaseView;
		}

		public Button getDeleteBtn() {
			if (deleteBtn == null) {
				deleteBtn = (Button) baseView.findViewById(R.id.btn_delete);
			}

			return deleteBtn;
		}

		public TextView getTitle() {
			if (this.title == null) {
				this.title = (TextView) baseView.findViewById(R.id.tv_title);
			}

			return this.title;
		}
	}
}
