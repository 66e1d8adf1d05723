/*
 * Runs app screens against a StandInServer started on a free local port over a temporary data
 * folder that holds one article page and one drug line. The app's requests reach it because setup
 * points Java's http.proxyPort at that port, and teardown puts the old value back. The tests
 * follow the article list into an article page, show the no-connection row when nothing listens,
 * look up scanned barcodes and DataMatrix codes on the drug site, open the store page when no
 * scanner is installed, and check that an edited drug's file arrives under uploads/UID.
 */
package com.bradetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import server.StandInServer;

/** The app against the stand-in of the BradeTix server and the drug site: articles, scan, uploads. */
@Config(qualifiers = "fr-rFR")
public class ServerTest extends AppCase {

	/**
	 * Temporary folder the server reads drugs.txt and articles/ from and writes uploads into.
	 */
	private Path data;
	private HttpServer server;
	/**
	 * The http.proxyPort value from before setup, put back by stop() so later tests keep their
	 * proxy.
	 */
	private String proxyPort;

	@Before
	public void server() throws Exception {
		data = Files.createTempDirectory("standin");
		Files.createDirectories(data.resolve("articles"));
		// Its title and theme meta are what the first list row must show, and its file name
		// without .html becomes the art= value of the article link.
		Files.write(data.resolve("articles/conservation.html"), ("<html><head><title>Bien conserver</title>"
				+ "<meta name=\"theme\" content=\"Conseils\"><meta name=\"date\" content=\"01/12/2026\"></head></html>")
				.getBytes(StandardCharsets.UTF_8));
		// A single code;name;description line: scanning this code must fill the name and
		// description, and any other code finds no drug.
		Files.write(data.resolve("drugs.txt"), "3400930000001;DOLIPRANE 500 MG;PARAC\u00c9TAMOL 500 MG\n".getBytes(StandardCharsets.UTF_8));
		server = StandInServer.start(0, data);
		traits();
		boites();
		proxyPort = System.getProperty("http.proxyPort");
		// Set only once the server is up, since port 0 asks for a free port and the real one is
		// known only from its address.
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stop() {
		server.stop(0);
		System.setProperty("http.proxyPort", proxyPort);
	}

	@Test
	public void theArticleListOpensAnArticleOnItsPage() throws Exception {
		MainActivity main = start(MainActivity.class);
		click(main.findViewById(R.id.menuViewButton));
		click(main.findViewById(R.id.ArtIcon));
		final ListView list = (ListView) main.findViewById(R.id.listView1);
		await(() -> list.getAdapter() != null);
		assertTrue(list.getAdapter() instanceof ArticleDisplayAdapter);
		assertEquals("Bien conserver", ((TextView) row(list, 0, R.id.Title)).getText().toString());
		assertEquals("Conseils", ((TextView) row(list, 0, R.id.Theme)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		ArticleView article = next(main, ArticleView.class);
		assertEquals("http://203.0.113.10:8080/BradeTix/GetArticle?art=conservation",
				shadowOf((WebView) article.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void withoutServerTheArticlesShowTheNoConnectionRow() throws Exception {
		// Binding port 0 and closing the socket at once gives a port with no listener, so every
		// request sent through the proxy is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		// Unlike the first test, no menu clicks are made here: with this extra the list is awaited
		// at once.
		MainActivity main = start(MainActivity.class, "Return_from_article_view", "YES");
		final ListView list = (ListView) main.findViewById(R.id.listView1);
		await(() -> list.getAdapter() != null);
		assertTrue(list.getAdapter() instanceof NoConnectionAdapter);
		assertEquals(context.getString(R.string.no_connection), ((TextView) row(list, 0, R.id.Content)).getText().toString());
		list.performItemClick(list.getChildAt(0), 0, 0);
		// The no-connection row leads nowhere, so no activity is started.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	/**
	 * Starts an editable DrugView and presses the given scan action. It checks that the scanner
	 * app is asked, feeds back the format and contents as the scan result, and returns once the
	 * lookup that the result triggers has finished and been shown.
	 */
	private DrugView scan(int button, String format, String contents) throws Exception {
		DrugView view = start(DrugView.class, "Editable", "YES");
		action(view.mActionMode, button);
		Intent scan = shadowOf(view).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		shadowOf(view).receiveResult(scan, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", contents).putExtra("SCAN_RESULT_FORMAT", format));
		// Right after the result the name is still empty, so the lookup runs off the main thread
		// rather than blocking it.
		assertEquals("the lookup doesn't hold the screen", "", text(view, R.id.Medoc_Name));
		// AsyncTask.SERIAL_EXECUTOR runs tasks one at a time in order, so once this empty task is
		// done, the lookup queued before it is done too. idle() then runs that lookup's
		// main-thread completion, which fills the fields.
		FutureTask<Void> lookedUp = new FutureTask<>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(lookedUp);
		lookedUp.get();
		idle();
		return view;
	}

	private static String text(DrugView view, int field) {
		return ((TextView) view.findViewById(field)).getText().toString();
	}

	@Test
	public void scanLooksTheDrugUpOnTheDrugSite() throws Exception {
		// Registering a package under the scanner's name makes the app send the scan intent
		// instead of opening the store page checked in a later test.
		PackageInfo scanner = new PackageInfo();
		scanner.packageName = "com.google.zxing.client.android";
		shadowOf(context.getPackageManager()).installPackage(scanner);

		DrugView view = scan(R.id.CB, "CODE_128", "3400930000001");
		assertEquals("DOLIPRANE 500 MG", text(view, R.id.Medoc_Name));
		assertEquals("PARAC\u00c9TAMOL 500 MG", text(view, R.id.Medoc_Desc));

		// The segment after 17, 270630, is expected back as the date 30/06/2027.
		view = scan(R.id.QC, "DATA_MATRIX", "0103" + "3400930000001" + "17" + "270630");
		assertEquals("DOLIPRANE 500 MG", text(view, R.id.Medoc_Name));
		assertEquals("30/06/2027", text(view, R.id.Medoc_Date));

		// A code absent from drugs.txt gets the site's no-drug page, and the name stays empty.
		view = scan(R.id.CB, "CODE_128", "3400939999999");
		assertEquals("", text(view, R.id.Medoc_Name));
	}

	@Test
	public void withoutTheScannerAppTheStorePageOpens() {
		DrugView view = start(DrugView.class, "Editable", "YES");
		action(view.mActionMode, R.id.QC);
		Intent store = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=com.google.zxing.client.android"), store.getData());
	}

	@Test
	public void anEditIsUploadedToTheServer() throws Exception {
		// One saved drug at position 0, opened read-only and then switched to editing.
		medocs(medoc("1", "Doliprane", "01/06/2030", 2, " ", " "));
		DrugView view = start(DrugView.class, "Editable", "NO", "Medoc_Position_In_List", "0");
		click(view.findViewById(R.id.Edit_Icon));
		((TextView) view.findViewById(R.id.Medoc_Name)).setText("Efferalgan");
		finish(view.mActionMode);
		final Path upload = data.resolve("uploads").resolve(UID).resolve("medoc_file");
		// The upload arrives asynchronously, so the test waits for the file the server writes
		// under uploads/UID before reading it.
		await(() -> Files.exists(upload));
		assertTrue(new String(Files.readAllBytes(upload), StandardCharsets.UTF_8).contains("<Name>Efferalgan</Name>"));
	}
}
