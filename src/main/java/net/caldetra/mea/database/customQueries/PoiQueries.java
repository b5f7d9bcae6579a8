/*
 * Reads POI layers and POIs from the greenDAO database through a lazily created singleton. Every
 * query is limited to the convention id currently held by GlobalPreferences. Each method fetches
 * the DaoSession from DatabaseController on every call rather than caching it. The layer lookups
 * return ordered lists, and the POI lookups answer existence, layer or room-to-POI questions.
 */
package net.caldetra.mea.database.customQueries;

import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.model.greenDao.Poi;
import net.caldetra.mea.model.greenDao.PoiDao;
import net.caldetra.mea.model.greenDao.PoiLayer;
import net.caldetra.mea.model.greenDao.PoiLayerDao;
import net.caldetra.mea.settings.GlobalPreferences;

import org.greenrobot.greendao.query.QueryBuilder;

public class PoiQueries  extends BaseQueries{

    private static PoiQueries sIntance;

    /**
     * The instance is created on the first call and reused afterwards; it holds no per-instance
     * state.
     */
    public static PoiQueries getInstance(){
        if (sIntance == null){
            sIntance = new PoiQueries();
        }
        return sIntance;
    }

    public List<PoiLayer> getPoiLayerList(List<Long> layerIds){
        DaoSession daoSession = DatabaseController.getDaoSession();
        QueryBuilder<PoiLayer> qb = daoSession.getPoiLayerDao().queryBuilder();
        qb.where(PoiLayerDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()));

        // A null or empty list means no id filter, so all layers of the convention come back.
        // Successive where() calls on a greenDAO QueryBuilder are ANDed, so a non-empty list
        // narrows the convention's layers to those ids.
        if(layerIds != null && layerIds.size() > 0){
            qb.where(PoiLayerDao.Properties.Id.in(layerIds));
        }

        // Layers are returned in ascending Position order, for example positions 3, 1, 2 come back
        // as 1, 2, 3.
        qb.orderAsc(PoiLayerDao.Properties.Position);
        return qb.list();
    }

    public List<Poi> getPoiForLayer(long layerId){
        DaoSession daoSession = DatabaseController.getDaoSession();
        QueryBuilder<Poi> qb = daoSession.getPoiDao().queryBuilder();
        qb.where(PoiDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()),
                PoiDao.Properties.PoiLayer_id.eq(layerId))
                .orderAsc(PoiDao.Properties.Position);
        return qb.list();

    }

    public boolean doesPoiExist(long layerId, long poiId){
        DaoSession daoSession = DatabaseController.getDaoSession();
        QueryBuilder<Poi> qb = daoSession.getPoiDao().queryBuilder();
        qb.where(PoiDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()),
                PoiDao.Properties.PoiLayer_id.eq(layerId), PoiDao.Properties.Id.eq(poiId));

        // Only the count is read, so the result is true for one match or several.
        return qb.count() > 0;
    }

    /**
     * This should just be called if the POI is active in menu --> Should be checked before
     * calling this method
     */
    public long getLayerIdForPoi(long poiId){
        DaoSession daoSession = DatabaseController.getDaoSession();
        QueryBuilder<Poi> qb = daoSession.getPoiDao().queryBuilder();
        qb.where(PoiDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()),
                PoiDao.Properties.Id.eq(poiId));
        // unique() yields null when no POI matches, which would make the next line fail, hence the
        // precondition in the method comment that the POI must be known to exist.
        Poi poi = qb.unique();
        return poi.getPoiLayer_id();

    }

    public Long getPoiIdForRoom(long locationId){
        DaoSession daoSession = DatabaseController.getDaoSession();
        QueryBuilder<Poi> qb = daoSession.getPoiDao().queryBuilder();
        qb.where(PoiDao.Properties.LocationId.eq(locationId),
                PoiDao.Properties.Convention_id.eq(GlobalPreferences.getInstance().getCurrentConventionString()));
        List<Poi> poiList = qb.list();
        // Exactly one match returns its id; zero or several matches both give null, so a room tied
        // to two POIs maps to none.
        if(poiList.size() == 1){
            return poiList.get(0).getId();
        } else {
            return null;
        }
    }
}
