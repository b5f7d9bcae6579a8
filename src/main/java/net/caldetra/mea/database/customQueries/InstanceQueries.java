/*
 * Manages Instances rows in the separate market database: searching and listing them, stamping
 * last access, and importing them from parsed models or from JSON. A non-null LastAccess marks an
 * instance the user has opened; such rows form the private lists, while public lists only show
 * public instances never opened. An import either writes one entity or syncs a whole list,
 * deleting the ids Utils.getDifferencesListLong derives from the new and stored id lists before
 * insert-or-replace. modifyInstance and parseJsonInstance apply the same merge rules to the two
 * input formats, carrying over the stored LastAccess and, in some cases, the stored public flag or
 * URL.
 */
package net.caldetra.mea.database.customQueries;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.marketDao.DaoSession;
import net.caldetra.mea.model.marketDao.Instances;
import net.caldetra.mea.model.marketDao.InstancesDao;
import net.caldetra.mea.model.refac.market.Instance;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstanceQueries extends BaseQueries {
    private static final String TAG = InstanceQueries.class.getSimpleName();

    private static volatile InstanceQueries instance;
    /**
     * Both fields are filled when the singleton is built, so the market session must already be
     * available when get() is first called.
     */
    private DaoSession marketSession = DatabaseController.getMarketDbSession();
    private InstancesDao instancesDao = marketSession.getInstancesDao();


    /**
     * Double-checked lazy creation; the field is volatile, so other threads see a fully built
     * instance.
     */
    public static synchronized InstanceQueries get() {
        if (instance == null) {
            synchronized (Controller.class) {
                if (instance == null) {
                    instance = new InstanceQueries();
                }
            }
        }
        return instance;
    }

    private InstanceQueries(){

    }

    /**
     * Writes the current time in milliseconds as LastAccess, which moves the instance into the
     * private lists and out of the public ones on the next query.
     */
    public void setLastAccess(long id){
        Long lastAccess = System.currentTimeMillis();
        String query = "";
        query += "UPDATE ";
        query += "INSTANCES SET ";
        query += InstancesDao.Properties.LastAccess.columnName;
        query += "=? WHERE ";
        query += InstancesDao.Properties.Id.columnName;
        query += " =?";

        Cursor cursor = marketSession.getDatabase().rawQuery(query, new String[]{ String.valueOf(lastAccess), String.valueOf(id)});

        // As with the other raw UPDATE statements in these classes, the empty loop only steps the
        // cursor so the statement gets carried out.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                //dummy
            } while (cursor.moveToNext());
        }
        if (cursor != null && !cursor.isClosed()){
            cursor.close();
        }
    }

    /**
     * Builds a mixed list for display: a localized header string followed by its matches, private
     * matches first (most recently opened first), then public ones by name. A section with no
     * matches gets no header, so two private hits and no public hits give [my-events header, a,
     * b]. An empty search gives the pattern "%%", which matches every non-null name or
     * description. The headers are read from the current activity's resources, so one must be set.
     */
    public List<Object> searchInstance(String search){
        List<Instances> privateInstances = searchPrivate(search);
        List<Instances> publicInstances = searchPublic(search);

        List<Object> resultList = new ArrayList<>();
        if (privateInstances.size() > 0) {
            resultList.add(Controller.getInstance().getCurrentActivity().getResources().getString(R.string.my_events));
            resultList.addAll(privateInstances);
        }

        if (publicInstances.size() > 0) {
            resultList.add(Controller.getInstance().getCurrentActivity().getResources().getString(R.string.public_events));
            resultList.addAll(publicInstances);
        }

        return resultList;
    }

    private List<Instances> searchPublic(String search){
        QueryBuilder<Instances> qb = instancesDao.queryBuilder();
        // A public instance that has been opened has a LastAccess and so shows only in the private
        // section, never in both.
        qb = qb.where(
                qb.or(InstancesDao.Properties.Name.like("%"+search+"%"), InstancesDao.Properties.Desc.like("%"+search+"%")),
                InstancesDao.Properties.PublicAccess.eq(true),
                InstancesDao.Properties.LastAccess.isNull());
        qb = qb.orderAsc(InstancesDao.Properties.Name);
        List<Instances> result  = qb.list();
        return result;
    }

    private List<Instances> searchPrivate(String search){
        QueryBuilder<Instances> qb = instancesDao.queryBuilder();
        // Private means opened at least once, whatever the public flag says.
        qb = qb.where(
                qb.or(InstancesDao.Properties.Name.like("%"+search+"%"), InstancesDao.Properties.Desc.like("%"+search+"%")),
                InstancesDao.Properties.LastAccess.isNotNull());
        qb = qb.orderDesc(InstancesDao.Properties.LastAccess);
        List<Instances> result  = qb.list();
        return result;
    }

    public Instances getInstanceByCode(String code){
        // greenDAO's unique() returns null when no row matches and throws when more than one does.
        return instancesDao.queryBuilder().where(InstancesDao.Properties.Code.eq(code)).unique();
    }

    public List<Instances> getPublicInstance(){
        QueryBuilder<Instances> queryBuilder = instancesDao.queryBuilder();
        queryBuilder = queryBuilder.where(InstancesDao.Properties.PublicAccess.eq(true), InstancesDao.Properties.LastAccess.isNull());
        List<Instances> result =  queryBuilder.orderAsc(InstancesDao.Properties.Name).list();
        return result;
    }

    public List<Instances> getPrivateInstances(){
        QueryBuilder<Instances> queryBuilder = instancesDao.queryBuilder();
        queryBuilder = queryBuilder.where(InstancesDao.Properties.LastAccess.isNotNull());
        List<Instances> result =  queryBuilder.orderDesc(InstancesDao.Properties.LastAccess).list();
        return result;
    }

    public List<Instances> getInstances(){
        QueryBuilder<Instances> queryBuilder = instancesDao.queryBuilder();
        // Unlike getPrivateInstances, public instances are left out here even if opened; rows with
        // the same LastAccess are then sorted by name.
        queryBuilder = queryBuilder.where(InstancesDao.Properties.PublicAccess.eq(false),InstancesDao.Properties.LastAccess.isNotNull());

        return queryBuilder.orderDesc(InstancesDao.Properties.LastAccess).orderAsc(InstancesDao.Properties.Name).list();
    }

    /**
     * Returns null when no row has this id.
     */
    public Instances getInstant(long conId) {
       return instancesDao.queryBuilder().where(InstancesDao.Properties.Id.eq(conId)).unique();
    }

    public boolean hasPublicAccess(long id) {
        Instances instance = getInstant(id);
        // A null PublicAccess counts as not public.
        return instance != null && instance.getPublicAccess() != null && instance.getPublicAccess();
    }

    public boolean isRedeemed(long id) {
        Instances inst = getInstant(id);
        // An instance counts as redeemed once it holds a URL.
        return inst != null && Utils.hasContent(inst.getUrl());
    }

    /**
     * With singleEntity only the first element is used and nothing is deleted, so the list must
     * hold at least one element. Otherwise the stored ids are read before anything is written, so
     * the id comparison reflects the database state from before this import.
     */
    public void importInstances(ArrayList<Instance> jsonContent, boolean singleEntity){
        List<Instances> instances = new ArrayList<>();
        InstancesDao instancesDao = DatabaseController.marketDbSession.getInstancesDao();

        if (singleEntity) {
            Instances instance = modifyInstance(jsonContent.get(0), singleEntity);
            instances.add(instance);
        } else {
            List<Long> existingInstances = new ArrayList<>();
            List<Instances> allEntries = instancesDao.loadAll();
            for (Instances i : allEntries) {
                existingInstances.add(i.getId());
            }
            List<Long> newInstances = new ArrayList<>();

            for (Instance jsonObject : jsonContent) {
                Instances instance = modifyInstance(jsonObject, singleEntity);
                newInstances.add(instance.getId());
                instances.add(instance);
            }

            List<Long> deleteIds = new ArrayList<>();
            deleteIds.addAll(Utils.getDifferencesListLong(newInstances, existingInstances, "Instances"));

            // Entities the session has already cached stay attached after this bulk delete.
            instancesDao.queryBuilder().where(InstancesDao.Properties.Id.in(deleteIds)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
        // One transaction writes all entries; rows with an existing id are overwritten.
        instancesDao.insertOrReplaceInTx(instances);

    }

    /**
     * Merges an incoming entity with the stored row of the same id. Example: stored URL "x" and
     * LastAccess 1000, incoming URL empty in a full-list import gives URL "x" and LastAccess 1000.
     * In a single-entity import the stored public flag wins, but the incoming URL is taken even
     * when it is empty.
     */
    private Instances modifyInstance(Instance jsonObject, boolean singleEntity) {
        Instances result = jsonObject.createDbEntity();
        Instances old = getInstant(result.getId());
        if (old != null) {
            result.setLastAccess(old.getLastAccess());
            if (singleEntity) {
                result.setPublicAccess(old.getPublicAccess());
            }
            if (!singleEntity && !Utils.hasContent(result.getUrl()) && Utils.hasContent(old.getUrl())) {
                result.setUrl(old.getUrl());
            }
        }
        return result;
    }

    /**
     * Expects a JSON object when singleEntity is true and a JSON array otherwise. A parse failure
     * in the array or in one of its elements happens before any delete or insert, so the exception
     * is only logged and nothing is written.
     */
    public void importInstances(String jsonContent, boolean singleEntity){

        try {
            List<Instances> instances = new ArrayList<>();
            JSONArray jsonArray;
            JSONObject jsonObject;
            InstancesDao instancesDao = DatabaseController.marketDbSession.getInstancesDao();
            if (singleEntity) {
                jsonObject = new JSONObject(jsonContent);
                Instances ins = parseJsonInstance(jsonObject, singleEntity);
                instances.add(ins);
            } else {
                List<Long> existingInstances = new ArrayList<>();
                List<Instances> allEntries = instancesDao.loadAll();
                for (Instances i : allEntries) {
                    existingInstances.add(i.getId());
                }


                jsonArray = new JSONArray(jsonContent);
                List<Long> newInstances = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    Instances ins = parseJsonInstance(jsonObject, singleEntity);
                    newInstances.add(ins.getId());
                    instances.add(ins);

                }
                List<Long> deleteIds = new ArrayList<>();
                deleteIds.addAll(Utils.getDifferencesListLong(newInstances, existingInstances, "Instances"));

                instancesDao.queryBuilder().where(InstancesDao.Properties.Id.in(deleteIds)).buildDelete().executeDeleteWithoutDetachingEntities();

            }
            instancesDao.insertOrReplaceInTx(instances);
        } catch (JSONException e) {
            Log.ex(e);
        }

    }

    /**
     * Only "id" is required; if it is missing or not a number, the exception is logged and the
     * entity comes back with no fields set.
     */
    private Instances parseJsonInstance(JSONObject jsonObject, boolean singleEntity) {
        Instances inst = new Instances();
        try {
            inst.setId(jsonObject.getLong("id"));
            Instances old = getInstant(inst.getId());
            // optString gives an empty string for absent keys, so missing fields are stored as
            // empty text rather than null.
            inst.setIcon(jsonObject.optString("icon"));
            inst.setCode(jsonObject.optString("code"));
            // Only the exact text "yes" marks an instance public; an absent key defaults to "no".
            String pubblicAccess = jsonObject.optString("public","no");
            boolean isPublic = pubblicAccess.equals("yes");
            inst.setPublicAccess(isPublic);
            inst.setDesc(jsonObject.optString("description"));
            inst.setName(jsonObject.optString("name"));
            inst.setUrl(jsonObject.optString("url"));
            if (old != null) {
                inst.setLastAccess(old.getLastAccess());
                if (singleEntity) {
                    inst.setPublicAccess(old.getPublicAccess());
                }
                if (!singleEntity && !Utils.hasContent(inst.getUrl()) && Utils.hasContent(old.getUrl())) {
                    inst.setUrl(old.getUrl());
                }
            }

        } catch (JSONException e) {
            Log.ex(e);
        }
        return inst;
    }
}
