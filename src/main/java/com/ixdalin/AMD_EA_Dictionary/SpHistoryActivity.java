package com.ixdalin.AMD_EA_Dictionary;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

/**
 * The history screen: the words looked up on the search screen, newest first. A tap goes to the
 * word's entry on the dictionary screen; the clear button empties the history.
 */
public final class SpHistoryActivity extends Activity {

	static final int HISTORY_SIZE = 50;
	// Keys of the history stores in DictionaryStore
	static final String keywords = "HistoryKeywords";
	static final String indexesData = "HistoryIndexes";
	static final String indexCounts = "HistoryCount";

	static int selectedIndex;

	Context context;
	int[] indexes;
	private ListView historyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_history);
		context = this;
		historyList = (ListView) findViewById(R.id.history_list);
		historyList.setOnItemClickListener(new HistoryItemClickListener(this));
		Button clearButton = (Button) findViewById(R.id.history_clear);
		clearButton.setOnTouchListener(new ClearHistoryTouchListener(this, clearButton));
		refreshHistory();
	}

	/** Lists the stored words, with the data rows of their entries in indexes. */
	void refreshHistory() {
		String words = DictionaryStore.get(context, keywords);
		String rows = DictionaryStore.get(context, indexesData);
		String[] list = words != null ? words.split(";") : new String[0];
		String[] rowList = rows != null ? rows.split(";") : new String[0];
		indexes = new int[rowList.length];
		for (int i = 0; i < rowList.length; i++)
			indexes[i] = Integer.parseInt(rowList[i]);
		historyList.setAdapter(new ArrayAdapter<String>(this, R.layout.his_item, R.id.his_item_text, list));
	}
}
