/*
 * Robolectric tests for the readers in Utility. Each test writes a JSON or XML fixture under the
 * app's files/file directory, or a preference, then calls a reader and checks what it built.
 * Fixtures are typed with single quotes, which are turned into double quotes before parsing. The
 * helpers f, tabs and codes flatten parsed objects into joined strings, so one assertEquals checks
 * a whole row and a null field shows as "null". setUp pins the Japanese locale and Tokyo time so
 * formatted dates such as "3/5(火) 14:07" are fixed, and tearDown puts the JVM defaults back.
 */
package com.syvilor.jp.sankei.news_app.utility;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.syvilor.jp.sankei.news_app.data.ContentsData;
import com.syvilor.jp.sankei.news_app.data.FeatureData;
import com.syvilor.jp.sankei.news_app.data.FeatureDetailData;
import com.syvilor.jp.sankei.news_app.data.RankingData;
import com.syvilor.jp.sankei.news_app.data.SpecialData;
import com.syvilor.jp.sankei.news_app.data.TabData;
import com.syvilor.jp.sankei.news_app.data.TabListData;
import com.syvilor.jp.sankei.news_app.enums.LayoutType;
import com.syvilor.jp.sankei.news_app.enums.ShowType;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Utility's readers of the data files under files/file/ (formats: shared notes server-api §5). */
@RunWith(RobolectricTestRunner.class)
public class UtilityReadersTest
{
	/**
	 * Four tabs listed out of order (orders 3, 1, 2, 4) with show types 1, 1, 2 and 0, so one
	 * fixture shows both filtering and sorting. The text must end in "]}", since one test cuts
	 * those two characters off to append a fifth tab.
	 */
	private static final String GENRES = "{'header':{'delivery_date':'2024/03/05 06:00:00'},'tabs':["
			+ "{'code':'b','name':'B','category':5,'show_type':1,'order':3,'genres':["
			+ "{'code':'g1','name':'G1','category':7,'layout':2},{'code':'g2','name':'G2','category':8}]},"
			+ "{'code':'a','name':'A','category':1,'show_type':1,'order':1,'genres':[{'code':'g3','name':'G3','category':1,'layout':1}]},"
			+ "{'code':'h','name':'H','category':3,'show_type':2,'order':2,'genres':[{'code':'g4','name':'G4','category':3,'layout':3}]},"
			+ "{'code':'n','name':'N','category':2,'show_type':0,'order':4,'genres':[]}]}";

	private Context m_Context;
	/**
	 * The defaults as they were before setUp; Locale and TimeZone defaults are JVM-wide, so
	 * leaving Japan and Tokyo set would leak into later tests.
	 */
	private Locale m_Locale;
	private TimeZone m_TimeZone;

	@Before
	public void setUp()
	{
		// Its files directory is where fixtures are written and where the readers look.
		m_Context = RuntimeEnvironment.getApplication();
		m_Locale = Locale.getDefault();
		m_TimeZone = TimeZone.getDefault();
		// The Japanese locale gives weekday names such as 火 in formatted dates, and Tokyo time
		// fixes the GMT-to-local shift that the social ranking test checks.
		Locale.setDefault(Locale.JAPAN);
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
	}

	@After
	public void tearDown()
	{
		Locale.setDefault(m_Locale);
		TimeZone.setDefault(m_TimeZone);
	}

	/**
	 * Creates files/file/ if needed and writes UTF-8 so the Japanese titles survive. Every single
	 * quote becomes a double quote, so a fixture cannot hold a literal apostrophe. Returns the
	 * absolute path for readers that take a path.
	 */
	private String write(String name, String text) throws Exception
	{
		File file = new File(m_Context.getFilesDir(), "file/" + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.replace('\'', '"').getBytes(UTF_8));
		return file.getAbsolutePath();
	}

	private String path(String name)
	{
		// The path write would return, built without creating anything, for reading missing files
		// and for checking whether files still exist.
		return m_Context.getFilesDir().getAbsolutePath() + "/file/" + name;
	}

	private static String f(Object... values)
	{
		List<String> list = new ArrayList<>();
		for (Object v : values)
		{
			// String.valueOf turns null into "null" and a list into "[x, y]", which is why tab
			// rows show their genres as "[g1|G1|..., g2|G2|...]"; for example, f("a", null, 3)
			// gives "a|null|3".
			list.add(String.valueOf(v));
		}
		return String.join("|", list);
	}

	private static String tabs(List<TabData> list)
	{
		// One line per tab, as code|name|tab type|show type|order|[genres], with each genre as
		// code|name|genre type|layout.
		return list.stream().map(t -> f(t.m_strCode, t.m_strName, t.m_TabType, t.m_ShowType, t.m_nOrder,
				t.m_GenreList.stream().map(g -> f(g.m_strCode, g.m_strName, g.m_GenreType, g.m_LayoutType))
						.collect(Collectors.toList()))).collect(Collectors.joining("\n"));
	}

	private static String codes(List<TabData> list)
	{
		// Only the codes, comma-joined, for checks on which tabs come back and in what order.
		return list.stream().map(t -> t.m_strCode).collect(Collectors.joining(","));
	}

	@Test
	public void tabListCheckMergesTheDownloadedTabsAndKeepsEveryShowType() throws Exception
	{
		// The stored list is kept as real JSON, so the quotes are converted here the way write
		// converts them.
		Pref.putString(m_Context, "TAB_LIST", GENRES.replace('\'', '"')).commit();
		// Drops the trailing "]}" of GENRES and appends tab c (show type 1, order 5), then closes
		// the array and the object again.
		write("genre.json", GENRES.substring(0, GENRES.length() - 2) + ",{'code':'c','name':'C','category':1,'show_type':1,'order':5,'genres':[]}]}");
		// The new tab c is expected first, ahead of the stored tabs. With SHOW only the
		// show-type-1 tabs remain; ALL also keeps h and n.
		assertEquals("c,a,b", codes(Utility.getTabListData(m_Context, ShowType.SHOW, true).m_List));
		assertEquals("c,a,h,b,n", codes(Utility.getTabListData(m_Context, ShowType.ALL).m_List));

		// neither a stored list nor a file: no tabs
		Pref.putString(m_Context, "TAB_LIST", null).commit();
		new File(path("genre.json")).delete();
		assertTrue(Utility.getTabList(m_Context, ShowType.SHOW).isEmpty());
	}

	@Test
	public void tabListFiltersByShowTypeSortsByOrderAndOffsetsCategories()
	{
		// The expected rows show how the numbers are read. Tab categories 1, 5, 3 and 2 give
		// NEWS_LIST, RANKING, NEWSPAPER and FEATURE; show_type 1, 2 and 0 give SHOW, HIDE and NON.
		// Layout 2 gives PHOTO, while 1, 3 or a missing layout give TITLE.
		String a = "a|A|NEWS_LIST|SHOW|1|[g3|G3|NEWS_LIST|TITLE]";
		// For genres, category 7 gives SANKEI_WEST_RANKING, and 8 gives NEWS_LIST just as category
		// 1 does for g3.
		String b = "b|B|RANKING|SHOW|3|[g1|G1|SANKEI_WEST_RANKING|PHOTO, g2|G2|NEWS_LIST|TITLE]";
		String h = "h|H|NEWSPAPER|HIDE|2|[g4|G4|NEWSPAPER|TITLE]";
		String n = "n|N|FEATURE|NON|4|[]";
		String json = GENRES.replace('\'', '"');
		TabListData data = Utility.getTabListData(json, ShowType.SHOW);
		assertEquals("2024/03/05 06:00:00", data.m_strDate);
		// SHOW keeps a (order 1) and b (order 3) and sorts them by order, though b comes first in
		// the JSON.
		assertEquals(a + "\n" + b, tabs(data.m_List));
		assertEquals(String.join("\n", a, h, b, n), tabs(Utility.getTabListData(json, ShowType.ALL).m_List));
		assertEquals(h, tabs(Utility.getTabListData(json, ShowType.HIDE).m_List));
		assertEquals(n, tabs(Utility.getTabList(json, ShowType.NON)));

		// Without a header object the expected result is null; malformed JSON also gives null.
		assertNull(Utility.getTabListData(json.replace("\"header\"", "\"x\""), ShowType.ALL));
		assertNull(Utility.getTabList("[", ShowType.ALL));
	}

	@Test
	public void tabListFromFilesIsCachedAndSavedBack() throws Exception
	{
		// With no stored list and no file, getTabListData gives null, where getTabList in the
		// first test gives an empty list.
		assertNull(Utility.getTabListData(m_Context, ShowType.ALL));
		write("genre.json", GENRES);
		TabListData data = Utility.getTabListData(m_Context, ShowType.ALL);
		assertEquals("a,h,b,n", codes(data.m_List));

		// the cached copy wins over a later file
		write("genre.json", GENRES.replace("'B'", "'B2'"));
		assertEquals("a|A,b|B", Utility.getTabList(m_Context, ShowType.SHOW).stream().map(t -> f(t.m_strCode, t.m_strName)).collect(Collectors.joining(",")));
		assertEquals("a,h,b,n", codes(Utility.getTabListData(m_Context, ShowType.ALL, false).m_List));

		// round trip: categories, layouts, show types and orders keep their meaning
		TabData h = data.m_List.get(1);
		h.m_ShowType = ShowType.SHOW;
		h.m_nOrder = 9;
		// b's g1 goes from PHOTO to TITLE and a's g3 from TITLE to PHOTO, so the layout must
		// survive the save in both directions.
		data.m_List.get(2).m_GenreList.get(0).m_LayoutType = LayoutType.TITLE;
		data.m_List.get(0).m_GenreList.get(0).m_LayoutType = LayoutType.PHOTO;
		assertTrue(Utility.saveTabJson(m_Context, data));
		// The list read back is sorted by the new orders (a 1, b 3, n 4, h 9), so h moves last;
		// the delivery date is kept.
		TabListData back = Utility.getTabListData(m_Context, ShowType.ALL);
		assertEquals("2024/03/05 06:00:00", back.m_strDate);
		assertEquals(String.join("\n",
				"a|A|NEWS_LIST|SHOW|1|[g3|G3|NEWS_LIST|PHOTO]",
				"b|B|RANKING|SHOW|3|[g1|G1|SANKEI_WEST_RANKING|TITLE, g2|G2|NEWS_LIST|TITLE]",
				"n|N|FEATURE|NON|4|[]",
				"h|H|NEWSPAPER|SHOW|9|[g4|G4|NEWSPAPER|TITLE]"), tabs(back.m_List));
	}

	@Test
	public void tabUpdateMergesOnlyALaterFile() throws Exception
	{
		// Starting tabs: a is hidden with order 2 and its g1 uses layout 2 (PHOTO); b is shown
		// with order 1.
		write("genre.json", "{'header':{'delivery_date':'2024/03/05 06:00:00'},'tabs':["
				+ "{'code':'a','name':'A','category':1,'show_type':2,'order':2,'genres':[{'code':'g1','name':'G1','category':1,'layout':2}]},"
				+ "{'code':'b','name':'B','category':1,'show_type':1,'order':1,'genres':[]}]}");
		Utility.getTabListData(m_Context, ShowType.ALL);
		// Files for both tabs plus an image folder for b, to see which are removed once b is
		// dropped from the list.
		write("article_b.json", "{}");
		write("article_a.json", "{}");
		File img = new File(m_Context.getFilesDir(), "img/b/x.jpg");
		img.getParentFile().mkdirs();
		img.createNewFile();

		// In the later list, a is renamed A2, shown, has order 7, sets g1 to layout 1 and gains
		// g2; b is gone and z is new.
		String later = "{'header':{'delivery_date':'2024/03/05 06:00:01'},'tabs':["
				+ "{'code':'a','name':'A2','category':1,'show_type':1,'order':7,'genres':["
				+ "{'code':'g1','name':'G1','category':1,'layout':1},{'code':'g2','name':'G2','category':1,'layout':2}]},"
				+ "{'code':'z','name':'Z','category':2,'show_type':0,'order':1,'genres':[]}]}";
		// An equal delivery date is not later, so tabUpdate is expected to return false.
		write("genre.json", later.replace("06:00:01", "06:00:00"));
		assertFalse(Utility.tabUpdate(m_Context));
		write("genre.json", later);
		assertTrue(Utility.tabUpdate(m_Context));

		TabListData data = Utility.getTabListData(m_Context, ShowType.ALL);
		assertEquals("2024/03/05 06:00:01", data.m_strDate);
		// new tabs first, kept tabs keep show type and layouts but take name and genres, orders renumbered
		assertEquals("z|Z|FEATURE|NON|1|[]\na|A2|NEWS_LIST|HIDE|2|[g1|G1|NEWS_LIST|PHOTO, g2|G2|NEWS_LIST|PHOTO]", tabs(data.m_List));
		// Dropping b deletes its article file and its img/b folder, while the article file of the
		// kept tab a stays.
		assertFalse(new File(path("article_b.json")).exists());
		assertFalse(img.getParentFile().exists());
		assertTrue(new File(path("article_a.json")).exists());
	}

	@Test
	public void articlesSplitLabelsReformatDatesAndNameThumbnails() throws Exception
	{
		// A missing file gives an empty list.
		assertTrue(Utility.getContentsDataList(m_Context, path("article_x.json")).isEmpty());
		String file = write("article_x.json", "{'article':["
				+ "{'id':'1','update_date':'u1','date':'2024/03/05 14:07:00','title':'【速報】首相が会見','url':'U1','url_smp':'S1',"
				+ "'photo_large_url':'https://h/p/a/l1.jpg','photo_small_url':'https://h/p/s1.jpg'},"
				+ "{'id':'2','date':'3月5日','title':'前【題】後','url':'U2'},"
				+ "{'id':'3','date':'2024/12/31 09:05:00','title':'末】逆【順','url':'U3','photo_large_url':'','photo_small_url':''},"
				+ "{'id':'4','date':'','title':'【閉じない','url':'U4'},"
				+ "{'id':'5','date':'','title':'ラベルなし','url':'U5'},"
				+ "{'id':'6','title':'日付なし','url':'U6'},"
				+ "{'id':'7','date':'','title':'t','url':'U7'}]}");
		List<ContentsData> list = Utility.getContentsDataList(m_Context, file);
		List<String> rows = new ArrayList<>();
		for (ContentsData c : list)
		{
			rows.add(f(c.m_strId, c.m_strTitle, c.m_strText, c.m_strDate, c.m_strUpdateDate, c.m_strURL, c.m_strSpURL,
					c.m_strThumbnailLarge, c.m_strThumbnailSmall, c.m_strThumbnailLargeURL, c.m_strThumbnailSmallURL));
		}
		// Only five rows: item 6 has no date key, and both it and the later item 7 are missing. A
		// leading 【…】 label becomes the title and the rest becomes the text, and a label in the
		// middle is cut out (前【題】後 gives 題 and 前後). Reversed or unclosed brackets leave the title
		// null and keep the whole text. Full dates become "3/5(火) 14:07" and other date text stays
		// as given. A thumbnail name is the part after the last slash, and is null when the URL is
		// empty or missing; missing strings read as "".
		assertEquals(List.of(
				"1|速報|首相が会見|3/5(火) 14:07|u1|U1|S1|l1.jpg|s1.jpg|https://h/p/a/l1.jpg|https://h/p/s1.jpg",
				"2|題|前後|3月5日||U2||null|null||",
				"3|null|末】逆【順|12/31(火) 09:05||U3||null|null||",
				"4|null|【閉じない|||U4||null|null||",
				"5|null|ラベルなし|||U5||null|null||"), rows);
	}

	@Test
	public void featuresKeepThreeArticlesAndSplitOnlyTheirLabels() throws Exception
	{
		assertTrue(Utility.getFeatureDataList(m_Context, path("feature.json")).isEmpty());
		// Template for the extra articles d3 and d4; %d fills in the id.
		String article = "{'id':'d%d','date':'','update_date':'','title':'t','url':'D'}";
		String file = write("feature.json", "{'feature':["
				+ "{'title':'【特集】能登','url':'F1','url_smp':'FS1','photo_url':'https://h/f/n.jpg','update_date':'fu1','article':["
				+ "{'id':'d1','date':'2024/03/05 11:30:00','update_date':'du1','title':'【被災地】仮設','url':'D1','url_smp':'DS1'},"
				+ "{'id':'d2','date':'bad','update_date':'du2','title':'断水','url':'D2'},"
				+ String.format(article, 3) + "," + String.format(article, 4) + "]},"
				+ "{'title':'春闘','url':'F2','update_date':'fu2','article':[]},"
				+ "{'title':'x','url':'F3','article':[]}]}");
		List<FeatureData> list = Utility.getFeatureDataList(m_Context, file);
		// Only two features: the third, which has no update_date, is missing.
		assertEquals(2, list.size());
		FeatureData first = list.get(0);
		// The feature's own title keeps its label, because only article titles are split. The
		// photo name n.jpg is the part after the last slash, and the four articles are cut to
		// three.
		assertEquals("【特集】能登|F1|FS1|https://h/f/n.jpg|n.jpg|fu1|3", f(first.m_strTitle, first.m_strURL, first.m_strSpURL,
				first.m_strThumbnailURL, first.m_strThumbnail, first.m_strUpdateDate, first.m_List.size()));
		List<String> rows = new ArrayList<>();
		for (FeatureDetailData d : first.m_List)
		{
			rows.add(f(d.m_strId, d.m_strTitle, d.m_strText, d.m_strDate, d.m_strUpdateDate, d.m_strURL, d.m_strSpURL));
		}
		// d2's unparseable date "bad" stays as given, and d4 is past the three that are kept.
		assertEquals(List.of("d1|被災地|仮設|3/5(火) 11:30|du1|D1|DS1", "d2|null|断水|bad|du2|D2|", "d3|null|t|||D|"), rows);
		FeatureData second = list.get(1);
		// Without photo_url the feature's thumbnail URL is null, whereas an article without a
		// photo gets ""; a missing url_smp gives "".
		assertEquals("春闘||null|null|0", f(second.m_strTitle, second.m_strSpURL, second.m_strThumbnailURL, second.m_strThumbnail, second.m_List.size()));
	}

	@Test
	public void accessRankingsReadBothTimestampFormsAndStopAtABrokenItem() throws Exception
	{
		assertTrue(Utility.getSankeiWestAccessRanking(m_Context).isEmpty());
		// Timestamps appear in slash form, as twelve digits, as plain text and empty; the fourth
		// item has a non-numeric rank.
		String file = write("accessranking_flash.json", "{'body':{'ranking':["
				+ "{'rank':1,'title':'【衝撃】事故','url':'R1','timestamp':'2024/03/05 08:12:00','image_path':'https://h/r/r1.jpg'},"
				+ "{'rank':2,'title':'本塁打','url':'R2','timestamp':'202403050730'},"
				+ "{'rank':3,'title':'円','url':'R3','timestamp':'昨日','image_path':''},"
				+ "{'rank':'x','title':'t','url':'R4','timestamp':''},"
				+ "{'rank':5,'title':'t','url':'R5','timestamp':''}]}}");
		List<String> rows = new ArrayList<>();
		for (RankingData r : Utility.getAccessRankingDataList(m_Context, file))
		{
			rows.add(f(r.m_nRank, r.m_strTitle, r.m_strText, r.m_strURL, r.m_strDate, r.m_strThumbnailURL, r.m_strThumbnail));
		}
		// Both timestamp forms become "3/5(火) HH:mm", and 昨日 stays as given. The item with rank
		// "x" and the R5 item after it give no row. An empty or missing image_path gives URL ""
		// and name null.
		assertEquals(List.of("1|衝撃|事故|R1|3/5(火) 08:12|https://h/r/r1.jpg|r1.jpg",
				"2|null|本塁打|R2|3/5(火) 07:30||null", "3|null|円|R3|昨日||null"), rows);

		write("accessranking_west.json", "{'body':{'ranking':[{'rank':1,'title':'【関西】万博','url':'W1','timestamp':''}]}}");
		// This reader takes no path and reads accessranking_west.json; an empty timestamp stays
		// empty.
		RankingData west = Utility.getSankeiWestAccessRanking(m_Context).get(0);
		assertEquals("1|関西|万博|W1|", f(west.m_nRank, west.m_strTitle, west.m_strText, west.m_strURL, west.m_strDate));
	}

	@Test
	public void instantaneousRankingNumbersByPositionAndCompletesPaths() throws Exception
	{
		assertTrue(Utility.getInstantaneusRankingDataList(m_Context).isEmpty());
		write("instantaneous_ranking.json", "{'pages':["
				+ "{'title':'【速報】会見','path':'news.example/a/1/'},"
				+ "{'title':'株','path':'http://www.news.example/a/2/'},"
				+ "{'path':'news.example/a/3/'},{'title':'t','path':'p'}]}");
		List<String> rows = new ArrayList<>();
		for (RankingData r : Utility.getInstantaneusRankingDataList(m_Context))
		{
			rows.add(f(r.m_nRank, r.m_strTitle, r.m_strText, r.m_strURL));
		}
		assertEquals(List.of("1|速報|会見|http://www.news.example/a/1/", "2|null|株|http://www.news.example/a/2/"), rows);
	}

	@Test
	public void socialRankingReadsItemsOfTheXml() throws Exception
	{
		assertTrue(Utility.getSocialRankingDataList(m_Context).isEmpty());
		// The channel's own title and link are outside any item and give no row. Item 2 has its
		// tags in another order, with line breaks; item 3 has a non-numeric rank.
		write("social_ranking.xml", "<?xml version='1.0' encoding='UTF-8'?>\n<rss><channel><title>チャンネル</title><link>http://ch/</link>\n"
				+ "<item><rank>2</rank><title>【話題】駅ピアノ</title><link>http://s/1</link>"
				+ "<pubDate>Mon, 04 Mar 2024 23:15:00 +0000</pubDate><all>15230</all><fb>3210</fb><tw>12020</tw></item>\n"
				+ "<item>\n<title>末】逆【順</title>\n<rank>1</rank>\n<pubDate>昨日</pubDate>\n</item>\n"
				+ "<item><title>【閉じない</title><rank>x</rank></item>\n<item><rank>9</rank></item></channel></rss>");
		List<String> rows = new ArrayList<>();
		for (RankingData r : Utility.getSocialRankingDataList(m_Context))
		{
			rows.add(f(r.m_nRank, r.m_strTitle, r.m_strText, r.m_strURL, r.m_strDate, r.m_nSNS, r.m_nFacebook, r.m_nTwitter));
		}
		// pubDate is GMT: +9 hours gives Japan time
		assertEquals(List.of("2|話題|駅ピアノ|http://s/1|3/5(火) 08:15|15230|3210|12020",
				"1|null|末】逆【順|null|昨日|0|0|0"), rows);
	}

	@Test
	public void specialsOfTheAskedDisplayTypeWithTheirRowTypes() throws Exception
	{
		// Built with path, not write, because the first call has to find no file.
		String file = path("special_t.json");
		assertTrue(Utility.getSpecialDataList(m_Context, file, "s").isEmpty());
		write("special_t.json", "{'display':["
				+ "{'type':'l','special':[{'order':1,'text':'L','link_url':'LU'}]},"
				+ "{'type':'s','special':["
				+ "{'order':2,'photo_url':'https://h/sp/t.jpg','text':'五輪','link_url':'S1'},"
				+ "{'order':1,'photo_url':'https://h/sp/b.png','text':'','link_url':'S2'},"
				+ "{'order':3,'text':'号外','link_url':'S3'},"
				+ "{'order':5,'text':'リンクなし'},{'order':6,'link_url':'S6'}]}]}");
		List<String> rows = new ArrayList<>();
		for (SpecialData s : Utility.getSpecialDataList(m_Context, file, "s"))
		{
			rows.add(f(s.m_SpecialType, s.m_nOrder, s.m_strURL, s.m_strText, s.m_strThumbnailURL, s.m_strThumbnail));
		}
		// Only display 's' is read, and its rows keep file order (2, 1, 3) rather than being
		// sorted. Photo plus text gives THUMBNAIL, a photo with empty text gives BANNER, and no
		// photo gives TEXT with URL "" and name null. The item without link_url and the one after
		// it are missing.
		assertEquals(List.of("THUMBNAIL|2|S1|五輪|https://h/sp/t.jpg|t.jpg", "BANNER|1|S2||https://h/sp/b.png|b.png",
				"TEXT|3|S3|号外||null"), rows);
		SpecialData large = Utility.getSpecialDataList(m_Context, file, "l").get(0);
		assertEquals("TEXT|LU|L", f(large.m_SpecialType, large.m_strURL, large.m_strText));
		// A display type absent from the file gives an empty list.
		assertTrue(Utility.getSpecialDataList(m_Context, file, "m").isEmpty());
	}

	@Test
	public void newspaperUrlIsTheFirstImageAsJpg() throws Exception
	{
		assertNull(Utility.getNewsPaperURL(m_Context));
		write("SdBaitai.json", "{'mdj':[{'med':[{'imu':'http://p/img/1men.png'},{'imu':'http://p/2.png'}]},{'med':[{'imu':'http://p/3.png'}]}]}");
		// Takes the first imu of the first med in the first mdj entry, with .png turned into .jpg;
		// the other images are ignored.
		assertEquals("http://p/img/1men.jpg", Utility.getNewsPaperURL(m_Context));
		write("SdBaitai.json", "{'mdj':[]}");
		assertNull(Utility.getNewsPaperURL(m_Context));
	}
}
