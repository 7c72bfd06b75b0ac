/*
 * Builds one image-and-caption view for a news detail entity: each getView call inflates a fresh
 * layout, finds its children through ViewCache and asks AsyncImageLoader for the entity's image. A
 * drawable handed back at once is shown immediately; otherwise the callback shows it once it is
 * loaded.
 */
package cn.com.quameno.exponent.ui.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.quameno.exponent.R;
import cn.com.quameno.exponent.model.NewsDetailImageEntity;
import cn.com.quameno.exponent.util.AsyncImageLoader;

public class NewsDetailImageView {
	private Activity mActivity;
	private NewsDetailImageEntity mEntity;
	public NewsDetailImageView(Activity activity,NewsDetailImageEntity newsDetailImageEntity) {
		mActivity=activity;
		mEntity=newsDetailImageEntity;
	}
	public View getView(){
		View convertView = View.inflate(mActivity, R.layout.item_news_detail_image_lyt, null);
		ViewCache viewCache = new ViewCache(convertView);
        final ImageView iv_image = viewCache.getUrl();
        
        AsyncImageLoader imageLoader = new AsyncImageLoader();
        //在这之前，可以先显示 缓存的图片、占位图等。
        Drawable cacheDrawable = imageLoader.loadDrawable(mEntity.url,mActivity,true,new AsyncImageLoader.ImageCallback() {
            @Override
            public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                // A null drawable leaves the image view as inflated.
                if(imageDrawable != null){
                	iv_image.setImageDrawable(imageDrawable);
                }
            }
        });
        //　如图片已经被缓存过了。
        if(cacheDrawable != null){
        	iv_image.setImageDrawable(cacheDrawable);
        }
        
        final TextView tv_title = viewCache.getTitle();
        // An empty title removes the caption with GONE, so it takes no layout space.
        if(!mEntity.title.equals("")){
        	tv_title.setText(mEntity.title);
        }else{
        	tv_title.setVisibility(View.GONE);
        }
		return convertView;
	}	
	
	/**
	 * Looks up each child view on its first request and keeps it, so repeated getter calls skip
	 * findViewById.
	 */
	class ViewCache {
		private View baseView;
		private ImageView url;
		private TextView title;

		public ViewCache(View view) {
			baseView = view;
		}


		public ImageView getUrl() {
			if (url == null) {
				url = (ImageView) baseView.findViewById(R.id.iv_image_url);
			}
			return url;
		}

		public TextView getTitle() {
			if (title == null) {
				title = (TextView) baseView.findViewById(R.id.tv_image_title);
			}
			return title;
		}
	}
}
