/*
 * A test subclass of VsAdVseApiImpl. Its constructor hands a MockAdVseApi to the superclass and
 * marks the service as up. A static flag, on by default, decides whether each construction makes a
 * new MockAdVseApi or reuses the static one. getCurrentMockAdVseApi exposes that shared instance
 * to tests.
 */
package com.hp.vse.datamgr.containermgr;

import com.hp.amgr.core.api.AdVseApi;
import com.hp.vse.util.log.VsLog;

public class MockVsAdVseApiImpl extends VsAdVseApiImpl {

	/** The logger for this class. */
	private static final VsLog LOG =
		VsLog.getDebugInstance(MockVsAdVseApiImpl.class);
	
    private static MockAdVseApi myMockAdVseApi;
    private static volatile boolean myCreateNewMockAdVseApi = true;
	
    public static void clearMockAdVseApi() {
    	myMockAdVseApi = null;
    }
    
    public static MockAdVseApi getCurrentMockAdVseApi() {
		return myMockAdVseApi;
    }
    
    public static void setCreateNewMockAdVseApi() {
        myCreateNewMockAdVseApi = true;
    }

    public static void clearCreateNewMockAdVseApi() {
        myCreateNewMockAdVseApi = false;
    }
	
	public MockVsAdVseApiImpl() {
		// A static helper is used because the argument must be ready before super runs.
		super(MockVsAdVseApiImpl.getMockAdVseApi());
		this.serviceUp = true;
		
        LOG.visit();
	}
	
    public void setUpFlag(boolean flag) {
		this.serviceUp = flag;
	}
	
    private static MockAdVseApi getMockAdVseApi(){
        // When the flag is cleared, the previous instance is reused. After clearMockAdVseApi, that
        // instance is null.
        if (MockVsAdVseApiImpl.myCreateNewMockAdVseApi) {
        	MockVsAdVseApiImpl.myMockAdVseApi = new MockAdVseApi();
        }
        
        return MockVsAdVseApiImpl.myMockAdVseApi;
    }
	
	@Override
	public AdVseApi getAdService() {
		return this.realAdService;
	}
	
}
