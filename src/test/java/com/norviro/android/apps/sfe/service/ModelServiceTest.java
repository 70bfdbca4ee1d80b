/*
 * Runs the ORM against the real app database under Robolectric, with a fresh ModelService built in
 * setUp for each test. It checks three things: that the database has every table declared on
 * CoreDatabase, that a row makes the full round trip through save, criteria lookups, ordering,
 * update, soft delete and hard delete, and that string, double and long column values come back
 * unchanged.
 */
package com.norviro.android.apps.sfe.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norviro.android.apps.sfe.annotation.Database;
import com.norviro.android.apps.sfe.annotation.Table;
import com.norviro.android.apps.sfe.core.CoreDatabase;
import com.norviro.android.apps.sfe.core.OrderBy;
import com.norviro.android.apps.sfe.model.Doctor;
import com.norviro.android.apps.sfe.model.MobileRcpaReport;
import com.norviro.android.apps.sfe.model.StockistVisit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Drives the annotation ORM the way the screens do: through ModelService and NorviroCriteria on
 * the app's NorviroDatabase.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelServiceTest {

	private ModelService service;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own service on the Robolectric application, so rows saved in one test
		// are not assumed in another.
		service = new ModelService(RuntimeEnvironment.getApplication());
	}

	@Test
	public void opensNorviroDatabaseWithEveryTableOfCoreDatabase() {
		SQLiteDatabase db = service.getReadableDatabase();
		// The file name and schema version are pinned here, so a change to either in
		// NorviroDatabase must be matched in this test.
		assertTrue(db.getPath().endsWith("NorviroDatabase"));
		assertEquals(21, db.getVersion());
		Set<String> tables = new HashSet<String>();
		// sqlite_master lists every table SQLite holds; the names are gathered once so each
		// declared table can be looked up in the set.
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
		while (cursor.moveToNext()) {
			tables.add(cursor.getString(0));
		}
		cursor.close();
		// The expected names come from the Table annotation of each class in CoreDatabase's
		// Database annotation, so a table added there is checked without editing this test.
		for (Class<?> table : CoreDatabase.class.getAnnotation(Database.class).tables()) {
			String name = table.getAnnotation(Table.class).name();
			assertTrue("missing table " + name, tables.contains(name));
		}
	}

	@Test
	public void savedModelIsFoundByCriteriaUpdatedSoftDeletedAndDeleted() throws Exception {
		Doctor ann = doctor("Ann", "Cardiology");
		Doctor bob = doctor("Bob", "Dermatology");
		service.save(ann);
		service.save(bob);
		// Saving fills in the id, and ids grow in save order: Bob, saved second, has the larger
		// id.
		assertTrue(ann.getId() > 0 && bob.getId() > ann.getId());

		NorviroCriteria<Doctor> byName = new NorviroCriteria<Doctor>(Doctor.class).where("name", "Ann").where("deleted", "0");
		assertEquals(ann.getId(), service.findOne(Doctor.class, byName).getId());
		// whereNot excludes Ann, which leaves only Bob of the two doctors saved.
		assertEquals("Bob", service.findOne(Doctor.class, new NorviroCriteria<Doctor>(Doctor.class).whereNot("name", "Ann")).getName());
		NorviroCriteria<Doctor> byNameDesc = new NorviroCriteria<Doctor>(Doctor.class);
		byNameDesc.order("name", OrderBy.DESC);
		// With DESC on name, "Bob" sorts before "Ann", so Bob is at index 0.
		List<Doctor> ordered = service.find(Doctor.class, byNameDesc);
		assertEquals("Bob", ordered.get(0).getName());
		assertEquals("Ann", ordered.get(1).getName());
		// whereLike binds its pattern, so "%derma%" must reach SQLite without quotes.
		assertEquals("Bob", service.findOne(Doctor.class, new NorviroCriteria<Doctor>(Doctor.class).whereLike("speciality", "DERMA")).getName());

		ann.setCity("Pune");
		// update returns the number of rows it changed, which is 1 for a single doctor matched by
		// id.
		assertEquals(1, service.update(ann));
		assertEquals("Pune", service.findById(Doctor.class, ann.getId()).getCity());

		ann.setDeleted(1);
		ann.setSynced(0);
		// After the soft delete, a query filtered on deleted = 0 no longer finds Ann, but findById
		// still loads the row with deleted set to 1.
		service.delete(ann, true);
		assertNull(service.findOne(Doctor.class, new NorviroCriteria<Doctor>(Doctor.class).where("name", "Ann").where("deleted", "0")));
		assertEquals(1, service.findById(Doctor.class, ann.getId()).getDeleted());

		// The hard delete removes the row: findById then gives null and only Bob remains in the
		// count.
		assertEquals(1, service.delete(ann));
		assertNull(service.findById(Doctor.class, ann.getId()));
		assertEquals(1, service.count(Doctor.class, new NorviroCriteria<Doctor>(Doctor.class)));
	}

	@Test
	public void valuesKeepTheirTypeThroughTheDatabase() throws Exception {
		Doctor doctor = doctor("Cy", "ENT");
		doctor.setCode("0987");
		service.save(doctor);
		// The leading zero of "0987" survives the round trip, so the value is kept as text and not
		// as a number.
		assertEquals("0987", service.findById(Doctor.class, doctor.getId()).getCode());
		assertNotNull(service.findOne(Doctor.class, new NorviroCriteria<Doctor>(Doctor.class).where("code", "0987")));

		MobileRcpaReport report = new MobileRcpaReport();
		report.setM1OwnRx(12.5d);
		service.save(report);
		// A fractional double (12.5) and a long beyond int range (1700000000123) must both read
		// back unchanged through their boxed getters.
		assertEquals(Double.valueOf(12.5d), service.findById(MobileRcpaReport.class, report.getId()).getM1OwnRx());

		StockistVisit visit = new StockistVisit();
		visit.setOpeningDateLong(1700000000123L);
		service.save(visit);
		assertEquals(Long.valueOf(1700000000123L), service.findById(StockistVisit.class, visit.getId()).getOpeningDateLong());
	}

	private static Doctor doctor(String name, String speciality) {
		Doctor doctor = new Doctor();
		doctor.setName(name);
		doctor.setSpeciality(speciality);
		return doctor;
	}
}
