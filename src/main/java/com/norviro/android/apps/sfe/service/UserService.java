package com.norviro.android.apps.sfe.service;

import android.content.Context;

import com.norviro.android.apps.sfe.core.CoreDatabase;
import com.norviro.android.apps.sfe.core.MetaDataReader;

/**
 * This is a specialized form of {@link BaseService} which is used to manage models labelled with @Entity.
 * It is built on the meta data of {@link CoreDatabase}.
 */
public class UserService extends BaseService {

	public UserService(Context context) throws Exception {
		super(context, new MetaDataReader().fetchDatabaseMetaData(CoreDatabase.class));
	}
}
