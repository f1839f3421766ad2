/*
 * Shows the main layout and wires each button to a listener that starts CategoryActivity with a
 * fixed TOPIC string extra.
 */
package com.android.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.optimized.bits.R;

/**
 * The launcher screen. Its two buttons open CategoryActivity on categories ("TOPIC" "1") or on
 * companies ("TOPIC" "2").
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.categories).setOnClickListener(new TopicClickListener("1"));
		findViewById(R.id.companies).setOnClickListener(new TopicClickListener("2"));
	}

	/**
	 * One listener class serves both buttons and differs only in the topic string it carries, so
	 * adding a button needs only another instance.
	 */
	private class TopicClickListener implements View.OnClickListener {
		private String topic;

		TopicClickListener(String topic) {
			this.topic = topic;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MainActivity.this, CategoryActivity.class);
			intent.putExtra("TOPIC", topic);
			startActivity(intent);
		}
	}
}
