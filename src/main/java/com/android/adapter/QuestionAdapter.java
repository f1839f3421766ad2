/*
 * Binds a list of QuestionItem objects to rows of question_list_item. Each row gets nine views:
 * eight text fields copied from the item, plus an image chosen from the item's difficulty text.
 * The list is held by reference, so getCount and getView read whatever it contains at the time
 * they are called.
 */
package com.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.content.CommonData;
import com.android.content.QuestionItem;
import com.optimized.bits.R;

import java.util.ArrayList;

public class QuestionAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<QuestionItem> questionItems;

	public QuestionAdapter(Context context, ArrayList<QuestionItem> listItems) {
		this.context = context;
		this.questionItems = listItems;
	}

	@Override
	public int getCount() {
		// The list must be non-null; an empty list gives zero rows.
		return questionItems.size();
	}

	@Override
	public Object getItem(int position) {
		return questionItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids do not follow an item if the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled row already holds the inflated layout, so only a null convertView costs an
		// inflate; every view is still refilled below.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.question_list_item, null);
		}

		TextView tvid = (TextView) convertView.findViewById(R.id.qid);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
		TextView tvDesc = (TextView) convertView.findViewById(R.id.desription);
		TextView tvHint = (TextView) convertView.findViewById(R.id.resohints);
		TextView tvExpl = (TextView) convertView
				.findViewById(R.id.explanation);
		TextView tvCodeSolution = (TextView) convertView
				.findViewById(R.id.code);
		TextView tvDifficulty = (TextView) convertView
				.findViewById(R.id.difficulty);
		ImageView ivQuestionImage = (ImageView) convertView
				.findViewById(R.id.questionImage);
		TextView tvFullDesc = (TextView) convertView
				.findViewById(R.id.fulldescription);

		tvid.setText(questionItems.get(position).getQid());
		tvTitle.setText(questionItems.get(position).getTitle());
		tvDesc.setText(questionItems.get(position).getDescription());
		tvHint.setText(questionItems.get(position).getHints());
		tvExpl.setText(questionItems.get(position).getExplanation());
		tvCodeSolution.setText(questionItems.get(position).getCode());
		tvDifficulty.setText(questionItems.get(position).getDifficulty());
		tvFullDesc.setText(questionItems.get(position).getFullDescription());

		// Concatenating with an empty string turns the CharSequence into a String, and the match
		// ignores case, so difficulty text "be" selects the beginner drawable just as "BE" does.
		if (("" + tvDifficulty.getText()).equalsIgnoreCase(CommonData.Beginner)) {
			ivQuestionImage.setImageResource(R.drawable.beginner);
		} else if (("" + tvDifficulty.getText()).equalsIgnoreCase(CommonData.Medium)) {
			ivQuestionImage.setImageResource(R.drawable.medium);
		} else if (("" + tvDifficulty.getText()).equalsIgnoreCase(CommonData.Advanced)) {
			ivQuestionImage.setImageResource(R.drawable.advanced);
		}

		return convertView;
	}
}
