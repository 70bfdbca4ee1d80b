package com.norviro.android.apps.sfe.core;

import com.norviro.android.apps.sfe.annotation.Database;
import com.norviro.android.apps.sfe.model.ActivityType;
import com.norviro.android.apps.sfe.model.Beat;
import com.norviro.android.apps.sfe.model.Brand;
import com.norviro.android.apps.sfe.model.BrandMessage;
import com.norviro.android.apps.sfe.model.BrandSequence;
import com.norviro.android.apps.sfe.model.CacheLog;
import com.norviro.android.apps.sfe.model.Chemist;
import com.norviro.android.apps.sfe.model.ChemistVisit;
import com.norviro.android.apps.sfe.model.ChemistVisitDoctorRx;
import com.norviro.android.apps.sfe.model.ChemistVisitPOB;
import com.norviro.android.apps.sfe.model.Competition1Brand;
import com.norviro.android.apps.sfe.model.Competition2Brand;
import com.norviro.android.apps.sfe.model.Competition3Brand;
import com.norviro.android.apps.sfe.model.Competition4Brand;
import com.norviro.android.apps.sfe.model.DailyActivity;
import com.norviro.android.apps.sfe.model.Doctor;
import com.norviro.android.apps.sfe.model.DoctorVisit;
import com.norviro.android.apps.sfe.model.DoctorVisitBrand;
import com.norviro.android.apps.sfe.model.DoctorVisitPOB;
import com.norviro.android.apps.sfe.model.DoctorVisitUtility;
import com.norviro.android.apps.sfe.model.LevelOfBrandPrescription;
import com.norviro.android.apps.sfe.model.LockProperties;
import com.norviro.android.apps.sfe.model.Manager;
import com.norviro.android.apps.sfe.model.MobileRcpaMessage;
import com.norviro.android.apps.sfe.model.MobileRcpaReport;
import com.norviro.android.apps.sfe.model.NonCallActivity;
import com.norviro.android.apps.sfe.model.NonCallActivityDuration;
import com.norviro.android.apps.sfe.model.NonCallActivityType;
import com.norviro.android.apps.sfe.model.Notification;
import com.norviro.android.apps.sfe.model.Sku;
import com.norviro.android.apps.sfe.model.StockDetail;
import com.norviro.android.apps.sfe.model.Stockist;
import com.norviro.android.apps.sfe.model.StockistVisit;
import com.norviro.android.apps.sfe.model.StockistVisitStockAndSalesStatement;
import com.norviro.android.apps.sfe.model.SyncDetail;
import com.norviro.android.apps.sfe.model.SyncLock;
import com.norviro.android.apps.sfe.model.SyncLog;
import com.norviro.android.apps.sfe.model.SyncRecord;
import com.norviro.android.apps.sfe.model.Territory;
import com.norviro.android.apps.sfe.model.User;
import com.norviro.android.apps.sfe.model.Utility;
import com.norviro.android.apps.sfe.model.UtilityInventory;
import com.norviro.android.apps.sfe.model.ZipBrandEntity;

import custom.dynamic.survey.model.Survey;
import custom.dynamic.survey.model.SurveyAllAnswers;

/**
 * Every model class stored in NorviroDatabase is listed here. ZipFileEntity has no import, so it
 * resolves from this package. Survey and SurveyAllAnswers come from custom.dynamic.survey.model.
 * Keep version an increasing integer when this table list or any table's columns change.
 */
@Database(tables =
		{
	Doctor.class,
	Chemist.class,
	Stockist.class,
	Beat.class,
	
	Brand.class,
	BrandSequence.class,
	BrandMessage.class,
	
	LevelOfBrandPrescription.class,
	DailyActivity.class,
	Notification.class,
	Sku.class,
	Utility.class,
	ActivityType.class,
	
	Competition1Brand.class,
	Competition2Brand.class,
	Competition3Brand.class,
	Competition4Brand.class,
	Territory.class,
	
	DoctorVisit.class,
	DoctorVisitBrand.class,
	DoctorVisitPOB.class,
	DoctorVisitUtility.class,
	ChemistVisit.class,
	ChemistVisitDoctorRx.class,
	ChemistVisitPOB.class,
	StockistVisit.class,
	StockistVisitStockAndSalesStatement.class,
	CacheLog.class,
	SyncLock.class,
	SyncLog.class,
	
	User.class,
	Manager.class,
	
	SyncRecord.class,
	NonCallActivity.class,
	NonCallActivityType.class,
	NonCallActivityDuration.class,
	Survey.class,
	SurveyAllAnswers.class,
	
	StockDetail.class,
	MobileRcpaMessage.class,
	MobileRcpaReport.class,
	
	UtilityInventory.class,
	
	ZipBrandEntity.class,
	ZipFileEntity.class,
	SyncDetail.class,
	LockProperties.class
		}, version = 21, name = "NorviroDatabase")
public class CoreDatabase {

}
