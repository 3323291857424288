/*
 * Fills one page of the emoticon grid: each cell shows a bitmap looked up by name in the given map
 * and, when tapped, hands that name to the KeyClickListener. The page adapter creates one instance
 * per page, passing the cell count, the page size and the page index. Cell names come from
 * Main.expressionString, offset by the page's starting index.
 */
package com.ralbetec.jalnoren.usercenter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralbetec.jalnoren.usercenter.Main;
import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.base.KeyClickListener;

import java.util.Map;

/**
 * 表情适配器
 * 
 * 
 */
public class MyExpressionAdapter extends BaseAdapter {

		/**
		 * Number of cells on this page, which can be smaller than pageCount on the last page.
		 */
		private int count;// item显示的条数
		private int pageCount;// 每页数量
		private int nowPage;// 当前页数
		private LayoutInflater layoutInflater;
		private Map<String, Bitmap> map;// 表情集合
		private KeyClickListener keyClickListener;

		/**
		 * 表情gridview适配器
		 * @param context 上下文
		 * @param count item显示的数量
		 * @param pageCount 指定每页数量
		 * @param nowPage 当前页数
		 * @param keyClickListener 键盘监听
		 * @param map 表情集合
		 */
		public MyExpressionAdapter(Context context, int count, int pageCount,
				int nowPage, KeyClickListener keyClickListener,
				Map<String, Bitmap> map) {
			this.layoutInflater = LayoutInflater.from(context);
			this.count = count;
			this.pageCount = pageCount;
			this.nowPage = nowPage;
			this.keyClickListener = keyClickListener;
			this.map = map;
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, since no item object is kept per cell.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = layoutInflater.inflate(
						R.layout.posting_emoticons_imageview, null);
				viewHolder.expressionImageView = convertView
						.findViewById(R.id.expression_imageView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The name's index is the page start plus the cell position. With 21 per page, cell 3
			// of page 2 reads entry 2 * 21 + 3 = 45. The array must therefore hold at least
			// nowPage * pageCount + count entries.
			String string = Main.expressionString[nowPage * pageCount
					+ position];
			viewHolder.expressionImageView.setImageBitmap(map.get(string));
			onClickListener(string, viewHolder);// 给表情添加监听事件
			return convertView;
		}

		/**
		 * Installs a new listener on every bind, so a recycled cell inserts the emoticon it now
		 * shows rather than the previous one.
		 */
		private void onClickListener(final String string, ViewHolder viewHolder) {
			viewHolder.expressionImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					keyClickListener.keyClickedIndex(string);// 回调插入表情
				}
			});
		}

		class ViewHolder {
			ImageView expressionImageView;
		}
	}
