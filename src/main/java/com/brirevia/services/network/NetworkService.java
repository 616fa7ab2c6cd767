/*
 * Keeps one process-wide instance that starts network request packs and tracks them by key in two
 * maps. addAndStartPack registers every started pack in packsMap; workout sync packs also go into
 * workoutPackMap under "delete_", "upload_" or "download_" plus the workout id.
 * handleWorkoutSynchronization reads pending ids from TrainingDataManager and starts one pack per
 * id not already in flight, with this object as listener, and didReciveData applies each finished
 * pack to local storage and drops its key. stopUploadAndDownload, called when TV2SportyService is
 * destroyed, stops and empties both maps.
 */
package com.brirevia.services.network;

import com.brirevia.app.AppConstants;
import com.brirevia.app.AppFacade;
import com.brirevia.connectionPacks.BaseConnectionPack;
import com.brirevia.connectionPacks.DeleteWorkoutPack;
import com.brirevia.connectionPacks.GetAltitudesPack;
import com.brirevia.connectionPacks.GetSessionPack;
import com.brirevia.connectionPacks.GetStatisticsPack;
import com.brirevia.connectionPacks.GetUserInfoPack;
import com.brirevia.connectionPacks.GetWorkoutDataPack;
import com.brirevia.connectionPacks.GetWorkoutsPack;
import com.brirevia.connectionPacks.RegisterUserInfoPack;
import com.brirevia.connectionPacks.SaveWorkoutPack;
import com.brirevia.dataManagement.dataManagers.TrainingDataManager;
import com.brirevia.domain.TrackLocation;
import com.brirevia.domain.TrainingMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public  class NetworkService implements NetworkServiceListener {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static NetworkService instance = null;
    private boolean isWifiEnabled;
    /**
     * Keyed by pack.getKey(); putting a pack whose key is already present replaces the earlier
     * entry.
     */
    private HashMap<String,Object> packsMap = new HashMap<String,Object>();
    /**
     * A present key means that sync step is still running, which keeps
     * handleWorkoutSynchronization from starting a duplicate pack for the same id and action.
     */
    private HashMap<String,Object> workoutPackMap = new HashMap<String,Object>();
    
    private NetworkService() {
         
        checkOnWifi();
       
    }
    
    public static NetworkService getInstance() {
        if (instance==null) {
            instance = new NetworkService();
        }
        
        return instance;
    }
    
    public void checkOnWifi() {
    }
    
    public void didFildData(Object data) {
    }
    
    /**
     * Reached for packs started with this object as listener; the exact-class checks mean a
     * subclass of these pack types matches no branch.
     */
    public void didReciveData(Object data) {

        BaseConnectionPack pack = (BaseConnectionPack)data;
        if (pack.getClass()==DeleteWorkoutPack.class) {
            
            long id = ((DeleteWorkoutPack)pack).getId();
            // Removes the local record first, then its "delete_" key so a later sync will not skip
            // that id.
            TrainingDataManager.delete(AppConstants.getContext(), id);
            workoutPackMap.remove(String.format("delete_%d", id));
            return;
            
        } else if(pack.getClass()==SaveWorkoutPack.class) {
            
            TrainingMetaData metadata = ((SaveWorkoutPack)pack).getMetadata();
            
            // The local uid is saved before it is replaced because the "upload_" key was built
            // from it; e.g. local uid 7 and pack id 1200 delete row 7, insert the metadata as uid
            // 1200, then remove "upload_7".
            long id = metadata.getUid();
            TrainingDataManager.delete(AppConstants.getContext(), metadata.getUid());
            
            metadata.setUid(((SaveWorkoutPack)pack).getId());
            TrainingDataManager.insert(AppConstants.getContext(), metadata,AppConstants.TrainingDataStatus.eStatusOnServerAndLocalWithData.getValue());
            workoutPackMap.remove(String.format("upload_%d", id));
            
            
        } else if(pack.getClass()==GetWorkoutDataPack.class) {
            
            TrainingMetaData metadata = ((GetWorkoutDataPack)pack).getMetadata();
            // The local record is updated with the downloaded metadata and marked as on server and
            // local with data.
            TrainingDataManager.update(AppConstants.getContext(), metadata,AppConstants.TrainingDataStatus.eStatusOnServerAndLocalWithData.getValue());
            
            long id = ((GetWorkoutDataPack)pack).getId();
            // The pack id becomes the uid used for setStatus; the id is narrowed to int here.
            metadata.setUid((int)id);
            TrainingDataManager.setStatus(AppConstants.getContext(),AppConstants.TrainingDataStatus.eStatusOnServerAndLocalWithData.getValue(), metadata.getUid());
            // The "download_" key uses the pack id, matching the key built in
            // handleWorkoutSynchronization.
            workoutPackMap.remove(String.format("download_%d", id));
        }
    }
    
    public boolean getIsWifiEnabled() {
        return  isWifiEnabled;
    }

    public void addAndStartPack(BaseConnectionPack pack,NetworkServiceListener listener ) {
        
        // The listener is attached and the pack registered before start, so both are in place
        // before the pack begins.
        pack.setNetworkServiceListener(listener);
        packsMap.put(pack.getKey(),pack);
        pack.start();
                
    }
    
    public void removePack(BaseConnectionPack pack) {
        // Only packsMap is touched; a workout pack's entry in workoutPackMap is left in place.
        packsMap.remove(pack.getKey());
    }
    
    public void removeWorkoutPack(String key) {
        workoutPackMap.remove(key);
    }
    public void getSessionKey(String login,String password,NetworkServiceListener listener) {
         GetSessionPack pack = new GetSessionPack();
         pack.setLogin(login);
         pack.setPassword(password);
         addAndStartPack(pack, listener);
    }
    
    public void getUserInfo(String sessionKey,NetworkServiceListener listener) {
        GetUserInfoPack pack = new GetUserInfoPack();
        pack.setSessionKey(sessionKey);
        addAndStartPack(pack, listener);
   }
    
    //Get workouts
    
    public void getWorkout(int year,int month,NetworkServiceListener listener) {
        
        // With no session key this returns without starting a pack or calling the listener;
        // saveWorkoutPack and getStatistics do the same.
        if (AppFacade.getInstance().getUserInfo().getSessionKey()==null) return;
        GetWorkoutsPack pack = new GetWorkoutsPack();
        pack.setYear(year);
        pack.setMonth(month);
        addAndStartPack(pack, listener);
    
    }
    
    public void saveWorkoutPack(TrainingMetaData metadata , NetworkServiceListener listener) {
        
        if (AppFacade.getInstance().getUserInfo().getSessionKey()==null) return;

        SaveWorkoutPack pack = new SaveWorkoutPack();
        pack.setMetadata(metadata);
        addAndStartPack(pack, listener);
        
    }
    
    /**
     * Like getSessionKey and getUserInfo, this starts a pack without checking for a session key.
     */
    public void registerUserWithParams(String params,NetworkServiceListener listener) {
        RegisterUserInfoPack pack = new RegisterUserInfoPack();
        pack.setParams(params);
        addAndStartPack(pack, listener);
   }
    
    public void getStatistics(NetworkServiceListener listener) {
        
        if (AppFacade.getInstance().getUserInfo().getSessionKey()==null) return;

        GetStatisticsPack pack = new GetStatisticsPack();
        addAndStartPack(pack, listener);
    
    }
    
    public void getAltitude(ArrayList<TrackLocation> locations,NetworkServiceListener listener) {
        
        GetAltitudesPack pack = new GetAltitudesPack();
        pack.setLocations(locations);
        addAndStartPack(pack, listener);
    
    }
    
    public void stopUploadAndDownloadWorkout(int uid) {
        
        
       // %d prints an int uid with the same digits as the Long id used when the key was built, so
       // the keys match; delete packs are not stopped here.
       String key = String.format("upload_%d",uid);
        BaseConnectionPack pack = (BaseConnectionPack)workoutPackMap.get(key);
        if (pack!=null) {
            pack.stop();
            workoutPackMap.remove(key);
        }
        
        key = String.format("download_%d",uid);
        pack = (BaseConnectionPack)workoutPackMap.get(key);
        if (pack!=null) {
            pack.stop();
            workoutPackMap.remove(key);
        }
    }
    
    /**
     * Deletes are started first, then uploads, then downloads; e.g. upIds [3, 5] with "upload_3"
     * already present starts only a SaveWorkoutPack for 5, stored as "upload_5".
     */
    public void handleWorkoutSynchronization() {
        
        List<Long> delIds = TrainingDataManager.getDeleteIds(AppConstants.getContext());
        List<Long> upIds = TrainingDataManager.getUploadIds(AppConstants.getContext());
        List<Long> downIds = TrainingDataManager.getDownloadIds(AppConstants.getContext());
        
        BaseConnectionPack pack;
        String key;
        for (Long id: delIds) {
            
            key = String.format("delete_%d",id);
            Object obj = workoutPackMap.get(key);
            if (obj==null) {
                pack = new DeleteWorkoutPack();
                ((DeleteWorkoutPack)pack).setId(id);
                workoutPackMap.put(key, pack);
                addAndStartPack(pack, this);
            }

        }
        
        for (Long id: upIds) {
            
            key = String.format("upload_%d",id);
            Object obj = workoutPackMap.get(key);
            if (obj==null) {
                pack = new SaveWorkoutPack();
                ((SaveWorkoutPack)pack).setMetadata(TrainingDataManager.getMetadata(AppConstants.getContext(), id));
                workoutPackMap.put(key, pack);
                addAndStartPack(pack, this);
                
            }
            
        }
        
        for (Long id: downIds) {
            
            key = String.format("download_%d",id);
           
            Object obj = workoutPackMap.get(key);
            if (obj==null) {
                pack = new GetWorkoutDataPack();
                ((GetWorkoutDataPack)pack).setId(id);
                workoutPackMap.put(key, pack);
                addAndStartPack(pack, this);
            }
        }
        
        
    }
    
    public void stopUploadAndDownload() {
        // Workout packs are stopped first, then the general pack map.
        stopPacks(workoutPackMap);
        stopPacks(packsMap);
    }
    
    private void stopPacks(HashMap<String,Object> map) {
        BaseConnectionPack pack;
        Set<String> keys = map.keySet();
        for (String key: keys) {
            pack = (BaseConnectionPack)map.get(key);
            pack.stop();
        }
        // The map is cleared after the loop rather than removing entries during iteration over its
        // key set.
        map.clear();
    }
    
}
