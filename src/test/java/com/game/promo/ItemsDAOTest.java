/*
 * Robolectric tests of ItemsDAO's quote table and of DBHelper's upgrade, using the shared database
 * from ApplicationSingleton and, for the upgrade, a separate file. item builds a quote whose text
 * fields all carry its id, so reads can be matched to inserts, and ids reduces results to their
 * ids for order checks.
 */
package com.game.promo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.game.application.ApplicationSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ItemsDAOTest {

	private static Item item(String id, long score, long dateCreated, String type) {
		Item item = new Item();
		item.setId(id);
		item.setTitle("title " + id);
		item.setDesc("desc " + id);
		item.setThumb("thumb " + id);
		item.setImage("image " + id);
		item.setSource("src " + id);
		item.setScore(score);
		item.setDateCreated(dateCreated);
		item.setType(type);
		return item;
	}

	private static List<String> ids(List<Item> items) {
		List<String> ids = new ArrayList<String>();
		for (Item item : items) {
			ids.add(item.getId());
		}
		return ids;
	}

	@Test
	public void storesListsPagesAndFavoritesQuotes() {
		ItemsDAO dao = new ItemsDAO(RuntimeEnvironment.getApplication());
		// A fresh test database holds no quote rows.
		assertFalse(dao.isTableDataExists(DBHelper.TABLE_ITEMS));

		// The fourth entry repeats id a with a higher score and a later date, and the expected
		// orders show it was dropped.
		dao.insertQuotes(Arrays.asList(item("a", 5, 100, "love"), item("b", 9, 300, "life"),
				item("c", 1, 200, "love"), item("a", 99, 999, "love")));
		assertTrue(dao.isTableDataExists(DBHelper.TABLE_ITEMS));

		// A second quote with an id already stored is skipped; the list runs by score.
		assertEquals(Arrays.asList("b", "a", "c"), ids(dao.getListQuotes()));
		// Pages of one type run from the newest.
		assertEquals(Arrays.asList("c"), ids(dao.getQuotesByLimit(0, 1, "love")));
		assertEquals(Arrays.asList("a"), ids(dao.getQuotesByLimit(1, 1, "love")));

		assertTrue(dao.updateFavorite("c"));
		// Returns false when no row has the id.
		assertFalse(dao.updateFavorite("missing"));
		List<Item> favorites = dao.getFavQuotes();
		assertEquals(Arrays.asList("c"), ids(favorites));
		assertEquals("thumb c", favorites.get(0).getThumb());
		assertEquals(1, favorites.get(0).getFavorite());

		Item details = dao.getQuoteDetails("b");
		assertEquals("desc b", details.getDesc());
		assertEquals("image b", details.getImage());
		// A missing id gives an Item with no fields set, not null.
		assertNull(dao.getQuoteDetails("missing").getId());
	}

	@Test
	public void deleteAllTablesDropsTheQuotesTable() {
		ItemsDAO dao = new ItemsDAO(RuntimeEnvironment.getApplication());
		// A null table name reports false.
		assertFalse(dao.isTableDataExists(null));

		dao.deleteAllTables();
		// Counting sqlite_master entries shows that the table itself is gone, not just its rows.
		assertEquals(0, DatabaseUtils.longForQuery(ApplicationSingleton.getDB(),
				"SELECT count(*) FROM sqlite_master WHERE name = ?", new String[] { DBHelper.TABLE_ITEMS }));
	}

	@Test
	public void upgradeEmptiesThePromoTable() {
		// Version 1 is created under its own file name, so the shared database is left alone.
		SQLiteDatabase old = new DBHelper(RuntimeEnvironment.getApplication(), "upgrade.db", 1).getWritableDatabase();
		old.execSQL("INSERT INTO " + DBHelper.TABLE_PROMO_ITEMS + "(" + DBHelper.COLUMN_TITLE + ") VALUES (?)",
				new Object[] { "Old" });
		// Closing lets the next helper reopen the file and find version 1 on disk.
		old.close();

		// Reopening at version 2 runs the upgrade, which leaves the promo table with no rows.
		SQLiteDatabase upgraded = new DBHelper(RuntimeEnvironment.getApplication(), "upgrade.db", 2).getWritableDatabase();
		assertEquals(0, DatabaseUtils.queryNumEntries(upgraded, DBHelper.TABLE_PROMO_ITEMS));
		upgraded.close();
	}
}
