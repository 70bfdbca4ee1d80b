package com.norviro.android.apps.sfe;

import com.norviro.android.apps.sfe.model.DailyActivity;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class BootstrapActivityTest extends AppTestCase {

	@Test
	public void loginLoadsDataAndOpensMain() throws Exception {
		login("tm1", "tm1pass");
		assertTrue(new ModelService(app).count(DailyActivity.class, new NorviroCriteria<DailyActivity>(DailyActivity.class)) > 27);
	}
}
