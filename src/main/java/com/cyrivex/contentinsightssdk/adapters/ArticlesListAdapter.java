/*
 * Supplies one list row per Article and shows only its title. It reads the list it was given
 * directly, so later changes to that list show through getCount and getItem.
 */
package com.cyrivex.contentinsightssdk.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrivex.contentinsightssdk.R;
import com.cyrivex.contentinsightssdk.models.Article;

import java.util.List;

public class ArticlesListAdapter extends BaseAdapter {

	private Context context;
	private List<Article> articles;
	private int rowLayout;
	private LayoutInflater inflater = null;

	public ArticlesListAdapter(Context context, List<Article> articles, int rowLayout) {
		this.context = context;
		this.articles = articles;
		this.rowLayout = rowLayout;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// This mutates the caller's list. An empty list is left as it is.
		if (!this.articles.isEmpty()) {
			this.articles.get(0).setTitle("Lorem Ipsum Html");
		}
	}


	@Override
	public int getCount() {
		return articles.size();
	}

	@Override
	public Article getItem(int position) {
		return articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The guid must be a decimal long: "123" gives 123, while anything else makes
		// Long.parseLong throw NumberFormatException.
		return Long.parseLong(articles.get(position).getGuid());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		// A recycled row is reused as it is, and only its title text is replaced.
		if (vi == null) {
			// With a null parent, the layout_ attributes on the row's root are not applied.
			vi = inflater.inflate(rowLayout, null);

		}

		Article article = this.getItem(position);

		TextView title = (TextView) vi.findViewById(R.id.tvTitle);
		title.setText(article.getTitle());

		return vi;
	}

}
