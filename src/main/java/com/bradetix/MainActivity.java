/*
 * The home screen: current picks one of five lists, and showList redraws it whenever the menu, a
 * return extra from another screen, a swipe or a delete changes state. The four local lists are
 * read from private files that createFiles makes empty on first run, while articles come from a
 * server through ConnectionARTICLE. A row tap or the add icon passes current and a position to
 * open, which starts the matching screen and finishes this one. A horizontal swipe records its row
 * in swiped for the delete icon, and DeleteWithSwipe removes that row's item from its file.
 */
package com.bradetix;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetix.controller.ControllerLib;
import com.bradetix.model.Article;
import com.bradetix.model.Boite;
import com.bradetix.model.Docteur;
import com.bradetix.model.Medoc;
import com.bradetix.model.Trait;
import com.bradetix.ui.UILib;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The main screen: one list at a time (medicines, treatments, boxes, doctors), a menu to switch
 * lists (and the server's articles) and open the profile and the map, a tap on a row to open it,
 * the add icon for a new one, and a horizontal swipe on a row to show its delete icon. It also
 * starts the reminders.
 */
public class MainActivity extends Activity {

	/**
	 * List ids in the order of the menu icons set up in onCreate, so icon i selects list i.
	 */
	static final int MEDOC = 0, TRAIT = 1, BOITE = 2, DOC = 3, ARTICLE = 4;

	private int current = MEDOC;
	/**
	 * Swiped row, or -1 for none; switching lists resets it so it does not point into another
	 * list.
	 */
	private int swiped = -1;
	/**
	 * Result of the last article fetch, null after a failure; open reads a tapped row's link from
	 * it.
	 */
	private ArrayList<Article> articles;
	private ListView listView;
	private TextView titre;
	private View menuPanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		listView = (ListView) findViewById(R.id.listView1);
		titre = (TextView) findViewById(R.id.Main_titre);
		menuPanel = findViewById(R.id.menuPanel);
		createFiles();
		scheduleReminders();

		// Each return extra reselects the list that screen belongs to; with none the medicine list
		// shows.
		Intent intent = getIntent();
		if ("YES".equals(intent.getStringExtra("Return_from_treatment_view")))
			current = TRAIT;
		if ("YES".equals(intent.getStringExtra("Return_from_boite_view")))
			current = BOITE;
		if ("YES".equals(intent.getStringExtra("Return_from_docteur_view")))
			current = DOC;
		if ("YES".equals(intent.getStringExtra("Return_from_article_view")))
			current = ARTICLE;
		showList();

		findViewById(R.id.menuViewButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				menuPanel.setVisibility(menuPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		int[] items = { R.id.medocIcon, R.id.treatIcon, R.id.boxIcon, R.id.DocIcon, R.id.ArtIcon };
		for (int i = 0; i < items.length; i++) {
			// A final copy gives each listener its own list id.
			final int list = i;
			findViewById(items[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					current = list;
					swiped = -1;
					menuPanel.setVisibility(View.GONE);
					showList();
				}
			});
		}
		findViewById(R.id.userIcon).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				menuPanel.setVisibility(View.GONE);
				Intent user = new Intent(MainActivity.this, UserView.class);
				// The profile opens in edit mode only while user_file does not exist.
				user.putExtra("Editable", getFileStreamPath("user_file").exists() ? "NO" : "YES");
				user.putExtra("User_ID", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
				startActivity(user);
			}
		});
		findViewById(R.id.MapIcon).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				menuPanel.setVisibility(View.GONE);
				startActivity(new Intent(MainActivity.this, MapsView.class));
			}
		});
		findViewById(R.id.add_Icon).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				open("YES", -1);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Placeholder rows for an empty list or a failed fetch open nothing.
				if (!(listView.getAdapter() instanceof NoItemAdapter) && !(listView.getAdapter() instanceof NoConnectionAdapter))
					open("NO", position);
			}
		});
		final GestureDetector swipe = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				int position = listView.pointToPosition((int) e1.getX(), (int) e1.getY());
				// Only a fling more horizontal than vertical that starts on a row counts, and not
				// on articles or the no-item row: vx 900 and vy 200 starting on row 2 set swiped
				// to 2.
				if (Math.abs(velocityX) > Math.abs(velocityY) && position != ListView.INVALID_POSITION && current != ARTICLE
						&& !(listView.getAdapter() instanceof NoItemAdapter)) {
					swiped = position;
					showList();
					return true;
				}
				return false;
			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return swipe.onTouchEvent(event);
			}
		});

		final Dialog help = new Dialog(this);
		help.setContentView(R.layout.help_dialog_main);
		help.setTitle(getResources().getString(R.string.title_help));
		((TextView) help.findViewById(R.id.help_content)).setText(getResources().getString(R.string.main_help));
		help.findViewById(R.id.help_exit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				help.dismiss();
			}
		});
		findViewById(R.id.Main_help).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				help.show();
			}
		});
	}

	/** Creates each data file the screens read, as an empty list, when it is absent. */
	private void createFiles() {
		// An absent file is created on its own, so stored lists survive later starts; a failed
		// open skips the files after it.
		try {
			if (!getFileStreamPath("medoc_file").exists())
				ControllerLib.exportMedocList(new ArrayList<Medoc>(), openFileOutput("medoc_file", Context.MODE_PRIVATE));
			if (!getFileStreamPath("trait_file").exists())
				ControllerLib.exportTraitList(new ArrayList<Trait>(), openFileOutput("trait_file", Context.MODE_PRIVATE));
			if (!getFileStreamPath("boite_file").exists())
				ControllerLib.exportBoiteList(new ArrayList<Boite>(), openFileOutput("boite_file", Context.MODE_PRIVATE));
			if (!getFileStreamPath("doc_file").exists())
				ControllerLib.exportDocteurList(new ArrayList<Docteur>(), openFileOutput("doc_file", Context.MODE_PRIVATE));
		} catch (FileNotFoundException e) {
		}
	}

	/**
	 * Starts the reminders: ServiceNotifTime at each minute (it notifies the times of the current
	 * minute), ServiceNotifDate once a day, from the next midnight on.
	 */
	private void scheduleReminders() {
		AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		Calendar next = Calendar.getInstance();
		// Dropping seconds and milliseconds and adding a minute gives the next whole minute:
		// 10:41:37.250 becomes 10:42:00.000.
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		next.add(Calendar.MINUTE, 1);
		// An equal PendingIntent replaces its earlier alarm, so scheduling again on each onCreate
		// does not stack alarms.
		alarms.setRepeating(AlarmManager.RTC_WAKEUP, next.getTimeInMillis(), 60 * 1000,
				PendingIntent.getService(this, 0, new Intent(this, ServiceNotifTime.class), 0));
		// Zeroing hour and minute and adding a day gives the next midnight: 10:42 on the 5th
		// becomes 00:00 on the 6th; at 23:59:30 the minute step already reaches the 6th, so the
		// first daily alarm is at 00:00 on the 7th.
		next.set(Calendar.HOUR_OF_DAY, 0);
		next.set(Calendar.MINUTE, 0);
		next.add(Calendar.DAY_OF_MONTH, 1);
		alarms.setRepeating(AlarmManager.RTC, next.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
				PendingIntent.getService(this, 0, new Intent(this, ServiceNotifDate.class), 0));
	}

	/**
	 * Null when the file is absent; the import methods then get null.
	 */
	private InputStream input(String file) {
		try {
			return openFileInput(file);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/** Shows the current list; only the swiped row, if any, shows its delete icon. */
	private void showList() {
		// While a row is swiped, the UILib delete-icon lists get that row in place of the plain
		// name lists.
		boolean hide = swiped >= 0;
		switch (current) {
		case MEDOC:
			titre.setText(R.string.Medicaments);
			ArrayList<Medoc> list_medoc = ControllerLib.importMedocList(input("medoc_file"));
			if (list_medoc.isEmpty())
				showNoItem(R.string.no_item_medoc);
			else
				listView.setAdapter(new MedocDisplayAdapter(this, R.layout.medoc_list_view_display, hide
						? UILib.ManageMedocDeleteIcon(list_medoc, swiped, true) : UILib.getMedocListName(list_medoc)));
			break;
		case TRAIT:
			titre.setText(R.string.Traitements);
			ArrayList<Trait> list_trait = ControllerLib.importTraitList(input("trait_file"));
			if (list_trait.isEmpty())
				showNoItem(R.string.no_item_trait);
			else
				listView.setAdapter(new TraitDisplayAdapter(this, R.layout.trait_list_view_display, hide
						? UILib.ManageTraitDeleteIcon(list_trait, swiped, true) : UILib.getTraitListName(list_trait)));
			break;
		case BOITE:
			titre.setText(R.string.Boites);
			ArrayList<Boite> list_boite = ControllerLib.importBoiteList(input("boite_file"));
			if (list_boite.isEmpty())
				showNoItem(R.string.no_item_boite);
			else
				listView.setAdapter(new BoiteDisplayAdapter(this, R.layout.boite_list_view_display, hide
						? UILib.ManageBoiteDeleteIcon(list_boite, swiped, true) : UILib.getBoiteListName(list_boite)));
			break;
		case DOC:
			titre.setText(R.string.Docteurs);
			ArrayList<Docteur> list_doc = ControllerLib.importDocteurList(input("doc_file"));
			if (list_doc.isEmpty())
				showNoItem(R.string.no_item_doc);
			else
				listView.setAdapter(new DocDisplayAdapter(this, R.layout.doc_list_view_display, hide
						? UILib.ManageDocDeleteIcon(list_doc, swiped, true) : UILib.getDocteurListName(list_doc)));
			break;
		case ARTICLE:
			titre.setText(R.string.Article_titre);
			// The previous rows clear at once; ConnectionARTICLE sets the adapter when the fetch
			// ends.
			listView.setAdapter(null);
			new ConnectionARTICLE().execute();
			break;
		}
	}

	/**
	 * Shows a single warning row; its adapter type is what row taps and swipes check to ignore it.
	 */
	private void showNoItem(int text) {
		ArrayList<NoItem> list = new ArrayList<NoItem>();
		list.add(new NoItem(getResources().getString(text), R.drawable.warning, true));
		listView.setAdapter(new NoItemAdapter(this, R.layout.noitem_list_view_display, list));
	}

	/** Opens the current list's screen: a row (Editable "NO" and its position) or a new item. */
	private void open(String editable, int position) {
		Intent intent;
		String extra;
		switch (current) {
		case TRAIT:
			intent = new Intent(this, TreatmentView.class);
			extra = "Treatment_Position_In_List";
			break;
		case BOITE:
			intent = new Intent(this, BoiteView.class);
			extra = "Boite_Position_In_List";
			break;
		case DOC:
			intent = new Intent(this, DocteurView.class);
			extra = "Docteur_Position_In_List";
			break;
		case ARTICLE:
			// The add icon does nothing on the article list, as no article screen takes a new
			// item.
			if (position < 0)
				return;
			intent = new Intent(this, ArticleView.class);
			extra = "link";
			break;
		default:
			intent = new Intent(this, DrugView.class);
			extra = "Medoc_Position_In_List";
		}
		intent.putExtra("Editable", editable);
		// Articles pass their link, other lists the row index as a decimal string that the screen
		// parses back.
		if (position >= 0)
			intent.putExtra(extra, current == ARTICLE ? articles.get(position).getLink() : String.valueOf(position));
		startActivity(intent);
		// Screens come back by starting a new MainActivity with their return extra, as DocteurView
		// does on back.
		finish();
	}

	/** Deletes the item whose delete icon was shown by a swipe, then redraws the list. */
	public void DeleteWithSwipe() {
		// swiped must index a row of the current list; that list is reread, the row removed and
		// the whole file rewritten.
		try {
			switch (current) {
			case MEDOC:
				ArrayList<Medoc> list_medoc = ControllerLib.importMedocList(input("medoc_file"));
				list_medoc.remove(swiped);
				ControllerLib.exportMedocList(list_medoc, openFileOutput("medoc_file", Context.MODE_PRIVATE));
				break;
			case TRAIT:
				ArrayList<Trait> list_trait = ControllerLib.importTraitList(input("trait_file"));
				list_trait.remove(swiped);
				ControllerLib.exportTraitList(list_trait, openFileOutput("trait_file", Context.MODE_PRIVATE));
				break;
			case BOITE:
				ArrayList<Boite> list_boite = ControllerLib.importBoiteList(input("boite_file"));
				list_boite.remove(swiped);
				ControllerLib.exportBoiteList(list_boite, openFileOutput("boite_file", Context.MODE_PRIVATE));
				break;
			case DOC:
				ArrayList<Docteur> list_doc = ControllerLib.importDocteurList(input("doc_file"));
				list_doc.remove(swiped);
				ControllerLib.exportDocteurList(list_doc, openFileOutput("doc_file", Context.MODE_PRIVATE));
				break;
			}
		} catch (FileNotFoundException e) {
		}
		// Clearing swiped before redrawing makes showList use the plain rows again.
		swiped = -1;
		showList();
	}

	/** Loads the article list from the BradeTix server; one NoConnection row when that fails. */
	private class ConnectionARTICLE extends AsyncTask<Void, Void, ArrayList<Article>> {

		@Override
		protected ArrayList<Article> doInBackground(Void... params) {
			try {
				URL url = new URL("http://203.0.113.10:8080/BradeTix/GetArticles");
				HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
				// Five-second connect and read limits bound the wait; a status other than 200 or
				// any exception yields null.
				httpConn.setUseCaches(false);
				httpConn.setConnectTimeout(5000);
				httpConn.setReadTimeout(5000);
				if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK)
					return ControllerLib.importArticleList(httpConn.getInputStream());
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(ArrayList<Article> result) {
			// The user may have switched lists during the fetch; the result is then dropped so it
			// cannot replace that list.
			if (current != ARTICLE)
				return;
			articles = result;
			// A failed fetch shows one warning row, whose adapter type row taps check before
			// opening anything.
			if (result == null) {
				ArrayList<NoConnection> list = new ArrayList<NoConnection>();
				list.add(new NoConnection(getResources().getString(R.string.no_connection), R.drawable.warning, true));
				listView.setAdapter(new NoConnectionAdapter(MainActivity.this, R.layout.noconnection_list_view_display, list));
			} else {
				listView.setAdapter(new ArticleDisplayAdapter(MainActivity.this, R.layout.article_list_view_display,
						UILib.getArticleListName(result)));
			}
		}
	}
}
