/*
 * Checks the data sources against the seeded airplane, model, category and schematic rows. It then
 * round-trips damage reports and photos through their tables, and walks a report folder through
 * creation, reuse, renaming and deletion with ReportFileHelper. Each source is opened before use
 * and closed after, using Robolectric's application context.
 */
package com.raldatia.airdrpt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.raldatia.airdrpt.domain.Airplane;
import com.raldatia.airdrpt.domain.DamageReport;
import com.raldatia.airdrpt.domain.Model;
import com.raldatia.airdrpt.domain.Photo;
import com.raldatia.airdrpt.domain.SchematicCategory;
import com.raldatia.airdrpt.helper.ReportFileHelper;
import com.raldatia.airdrpt.persistance.AirplaneDataSource;
import com.raldatia.airdrpt.persistance.DamageReportDataSource;
import com.raldatia.airdrpt.persistance.ModelDataSource;
import com.raldatia.airdrpt.persistance.PhotoDataSource;
import com.raldatia.airdrpt.persistance.SchematicCategoryDataSource;
import com.raldatia.airdrpt.persistance.SchematicDataSource;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The seeded rows and queries the screens read, the saved reports and photos, and the report folders. */
@RunWith(RobolectricTestRunner.class)
public class DataSourceTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void seededAirplanesAndTheirModels() {
		AirplaneDataSource airplanes = new AirplaneDataSource(context);
		airplanes.open();
		List<Airplane> all = airplanes.getAll();
		airplanes.close();
		// Four airplanes are seeded, and the fourth carries the Learjet drawable name.
		assertEquals(4, all.size());
		assertEquals("drawable/learjet", all.get(3).getNameDrawableUri());

		ModelDataSource models = new ModelDataSource(context);
		models.open();
		// Expected model counts for airplane ids 1 to 4, indexed by id - 1; every listed model
		// must also point back to the airplane it was queried by.
		int[] counts = { 4, 1, 4, 14 };
		for (int airplaneId = 1; airplaneId <= 4; airplaneId++) {
			for (Model model : models.getAllByAirplaneId(airplaneId))
				assertEquals(airplaneId, model.getAirplaneId());
			assertEquals(counts[airplaneId - 1], models.getAllByAirplaneId(airplaneId).size());
		}
		// Model 23's code, 75, is also the first part of its schematic path checked below.
		assertEquals("75", models.getById(23).getCode());
		models.close();
	}

	@Test
	public void categoriesAndSchematicsByModel() {
		SchematicCategoryDataSource categories = new SchematicCategoryDataSource(context);
		categories.open();
		// Model 4 has three categories in a fixed order, while model 16 has none.
		List<SchematicCategory> of605 = categories.getAllByModel(4);
		assertEquals(3, of605.size());
		assertEquals("Fuselage & wing", of605.get(0).getCategory());
		assertEquals("Wing flight controls", of605.get(2).getCategory());
		assertEquals(0, categories.getAllByModel(16).size());
		categories.close();

		SchematicDataSource schematics = new SchematicDataSource(context);
		schematics.open();
		assertEquals(12, schematics.getAllByModel(5).size());
		// The two-argument query gives four schematics for (3, 4) but two for (4, 3), so the order
		// of its arguments matters.
		assertEquals(4, schematics.getAllBySchematicCategory(3, 4).size());
		assertEquals(2, schematics.getAllBySchematicCategory(4, 3).size());
		assertEquals("schematics/learjet/75_6_10_00/75_6_10_00_1_6.jpg", schematics.getAllByModel(23).get(5).getFileAssetsPath());
		schematics.close();
	}

	@Test
	public void aReportIsInsertedUpdatedAndReadBackWithItsAirplaneAndModel() {
		DamageReport report = new DamageReport();
		report.setReportName("Bird strike");
		report.setRootLocalPath("/reports/1");
		// The airplane and model are given only by id; the report read back must fill in their
		// names and codes from the seeded rows for airplane 3 and model 9.
		report.setAirplane(new Airplane(3, null, null, null));
		report.setModel(new Model(9, 3, null, null));
		report.setSerial("9430");
		report.setPartName("Radome");
		report.setAssemblyNumber("A");
		report.setPartSerialNumber("P");
		report.setLocation("Nose");
		report.setDamageSize("5 cm");
		report.setFerryRequired(true);
		report.setFlightHours(3);
		// A fixed epoch time lets the date be compared exactly after storage, while send and
		// response dates that were never set must read back as null.
		report.setCreationDate(new Date(1700000000000L));

		DamageReportDataSource reports = new DamageReportDataSource(context);
		reports.open();
		// The set ferry flag and the flight hours come back as written, and the temporary flag
		// that was never set reads false.
		long id = reports.insert(report);
		DamageReport read = reports.getById(id);
		assertEquals("Global Express", read.getAirplane().getName());
		assertEquals("XRS", read.getModel().getCode());
		assertEquals(3, read.getModel().getAirplaneId());
		assertTrue(read.getFerryRequired());
		assertFalse(read.getTempRequired());
		assertEquals(3, read.getFlightHours());
		assertEquals(new Date(1700000000000L), read.getCreationDate());
		assertNull(read.getSendDate());
		assertNull(read.getResponseDate());

		// The same object is marked sent and updated after the insert. getAll().get(0) is this
		// report because it is the only one this test inserts.
		report.setIsSent(true);
		report.setSendDate(new Date(1700000100000L));
		assertTrue(reports.update(report));
		read = reports.getAll().get(0);
		reports.close();
		assertTrue(read.getIsSent());
		assertEquals(new Date(1700000100000L), read.getSendDate());
	}

	@Test
	public void photosAreKeptPerReport() {
		PhotoDataSource photos = new PhotoDataSource(context);
		photos.open();
		// Reports 1, 2 and 1 get one photo each, so report 1 ends up with two.
		for (long reportId : new long[] { 1, 2, 1 }) {
			Photo photo = new Photo();
			photo.setDamageReportId(reportId);
			photo.setUri("/reports/" + reportId + "/p.jpg");
			photos.insert(photo);
		}
		assertEquals(2, photos.getAllByDamageReportId(1).size());
		// Deleting by report id removes only that report's photos; report 2's photo stays, with
		// its path.
		assertTrue(photos.deleteAllByDamageReportId(1));
		assertEquals(0, photos.getAllByDamageReportId(1).size());
		assertEquals("/reports/2/p.jpg", photos.getAllByDamageReportId(2).get(0).getUri());
		photos.close();
	}

	@Test
	public void reportFoldersAreMadeEmptiedMovedAndDeleted() throws Exception {
		// A file is left in the first new root, yet the second createNewRoot call returns a folder
		// with nothing in it.
		String root = ReportFileHelper.createNewRoot(context);
		assertTrue(new File(root, "left.jpg").createNewFile());
		root = ReportFileHelper.createNewRoot(context);
		assertEquals(0, new File(root).list().length);

		assertTrue(new File(root, "photo.jpg").createNewFile());
		String finalRoot = context.getFilesDir() + "/reports/123";
		// Renaming moves the new root with its contents to the given final path and returns that
		// path.
		assertEquals(finalRoot, ReportFileHelper.renameNewToFinalRoot(context, finalRoot));
		assertFalse(new File(root).exists());
		assertTrue(new File(finalRoot, "photo.jpg").exists());
		// With the new root already moved away, a second rename returns null.
		assertNull(ReportFileHelper.renameNewToFinalRoot(context, context.getFilesDir() + "/reports/124"));

		// deleteRoot removes the final folder along with the photo inside it.
		ReportFileHelper.deleteRoot(context, finalRoot);
		assertFalse(new File(finalRoot).exists());
	}
}
