/*
 * Replaces the stored zip brand mappings with a list of DTOs and removes the files of mappings no
 * longer listed. saveZipFileList keeps the stored reference ids missing from the new list and
 * deletes their ZipFileEntity files and rows. It then clears the mapping table and saves the new
 * entries. For example, stored A, B, C and incoming B, C, D leave A stale, so A's files are
 * deleted and B, C, D are saved.
 */
package com.norviro.android.apps.sfe.core;

import android.content.Context;

import com.norviro.android.apps.sfe.model.ZipBrandDTO;
import com.norviro.android.apps.sfe.model.ZipBrandEntity;
import com.norviro.android.apps.sfe.rest.RestClient;
import com.norviro.android.apps.sfe.service.ModelService;
import com.norviro.android.apps.sfe.service.NorviroCriteria;
import com.norviro.android.apps.sfe.service.NorviroService;

import java.io.File;
import java.util.ArrayList;

public class ZipBrandSync {

	private Context mContext;
	private NorviroService service = null;
	private RestClient restClient = null;
	
	private ArrayList<ZipBrandEntity> fileMappingEntities;
	
	/**
	 * If ModelService cannot be built, the error is printed and service stays null until
	 * saveZipFileList tries to create it again.
	 */
	public ZipBrandSync(Context context) 
	{
		mContext = context;
		if(service == null)
		{
			try {
				service = new ModelService(mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public ZipBrandSync(Context context, NorviroService mService) 
	{
		mContext = context;
		service = mService;
	}
	// rest client
	public RestClient getRestClient() {
		// Returns a new RestClient on each call while the field is unset.
		return null != restClient ? restClient : new RestClient(mContext);
	}

	public void saveZipFileList(ArrayList<ZipBrandDTO> zipBrandDTOS)
	{
		if(zipBrandDTOS != null && zipBrandDTOS.size() > 0)
		{
			try 
			{
				if(restClient == null)
					restClient= getRestClient();
				
				if(service == null)
					service = new ModelService(mContext);
				
				fileMappingEntities = new ArrayList<ZipBrandEntity>();
				
				ArrayList<String> zipIds = new ArrayList<String>();
				
				ArrayList<ZipBrandEntity> dbEntities = (ArrayList<ZipBrandEntity>) service.find(ZipBrandEntity.class, new NorviroCriteria<ZipBrandEntity>(ZipBrandEntity.class));
				
				for(ZipBrandEntity zipBrandEntity : dbEntities)
				{
					zipIds.add(zipBrandEntity.getReferenceId());
				}
				
				for(ZipBrandDTO zipDetail : zipBrandDTOS)
				{
					// Removing each incoming id leaves zipIds holding only the stored ids that the
					// new list no longer contains.
					if(zipIds.contains(zipDetail.getId()))
						zipIds.remove(zipDetail.getId());
					
					ZipBrandEntity mappingEntity = new ZipBrandEntity();
					mappingEntity.setReferenceId(zipDetail.getId());
					mappingEntity.setContent(zipDetail.getContent());
					fileMappingEntities.add(mappingEntity);
				}
				
				try
				{
					for(String zipId : zipIds)
					{
						ArrayList<ZipFileEntity> zipFileEntities = (ArrayList<ZipFileEntity>) service.find(ZipFileEntity.class, new NorviroCriteria<ZipFileEntity>(ZipFileEntity.class).where("refId", zipId));
					
						// Set to false when handling any of this id's files throws, so its mapping
						// rows are not deleted here.
						boolean deleteMain = true;
						for(ZipFileEntity fileEntity : zipFileEntities)
						{
							try 
							{
								File file = new File(fileEntity.getFileLocation() + fileEntity.getFileName());
								// The file is removed from disk right away. The file
								// row is deleted now only if the file exists.
								if(file.exists())
								{
									file.delete();
									
									service.delete(fileEntity);
								}
								
							} catch (Exception e) {
								e.printStackTrace();
								deleteMain = false;
							}
						}
						
						if(deleteMain)
						{
							ArrayList<ZipBrandEntity> zipBrandEntities = (ArrayList<ZipBrandEntity>) service.find(ZipBrandEntity.class, new NorviroCriteria<ZipBrandEntity>(ZipBrandEntity.class).where("referenceId", zipId));
							for(ZipBrandEntity zipBrandEntity : zipBrandEntities)
							{
								try{
									service.delete(zipBrandEntity);
								}catch(Exception e)
								{
									e.printStackTrace();
								}						
							}
						}
					}
					
					// The table is cleared and refilled even for unchanged ids, so the stored rows
					// match the incoming list exactly; an exception earlier in this block skips
					// both steps.
					service.deleteAll(new ZipBrandEntity());
					service.save(fileMappingEntities);
					
				}catch(Exception e){
					e.printStackTrace();
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
		{
			// A null or empty list changes nothing; the failure is only printed.
			try 
			{
				throw new Exception("Couldn't get the Zip Brand Mapping.");
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		
	}
	
}
