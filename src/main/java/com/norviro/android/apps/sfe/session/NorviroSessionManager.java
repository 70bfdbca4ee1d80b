package com.norviro.android.apps.sfe.session;

import android.content.Context;

import com.norviro.android.apps.sfe.model.User;
import com.norviro.android.apps.sfe.service.BaseService;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;

/***
 * Session Manager that manages application lifecycles based on supplied inputs.
 * It gets the context of the application to load user related data only once
 * in the life time of the application.
 *
 */
public class NorviroSessionManager {

	/*
	 * Return the appropriate session depending upon the state of logged in of
	 * the user.
	 */
	public static NorviroSession getNorviroSession(Context context) {

		NorviroSession session = NorviroSession.getInstance();

		// The user is loaded only while none is set, so later calls reuse the cached user.
		if (session.getUser() == null) {

			try {
				/*
                 * Create service layer in such a manner that it is applicable
				 * for single application specific model and have user loaded in
				 * this context
				 */
				BaseService baseService = new ModelService(context);
				// The empty criteria matches every User row, so the first row found becomes the
				// session user.
				User loggedInUser = baseService.findOne(User.class, new NorviroCriteria<User>(User.class));
				session.setUser(loggedInUser);

			} catch (Exception e) {
				// Errors are printed, not thrown. The user stays null, and the next call tries the
				// lookup again.
				e.printStackTrace();
			}
		}

		return session;
	}

}
