/*
 * Static helpers that store, delete, update and query MomentsStatusBean rows through one shared
 * greenDAO DAO. getDao() creates that DAO lazily on first use, and every other method goes through
 * it. The save, delete and query calls catch and print any exception, so callers never see a
 * failure. Queries return only rows for the currently signed-in user.
 */
package com.norrovel.dating.moments.service;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.moments.greendao.DBHelper;
import com.norrovel.dating.moments.greendao.DaoMaster;
import com.norrovel.dating.moments.greendao.DaoSession;
import com.norrovel.dating.moments.greendao.MomentsStatusBeanDao;
import com.norrovel.dating.moments.model.MomentsStatusBean;

import java.util.List;

public class MomentsService {
    private static volatile MomentsStatusBeanDao momentsStatusBeanDao;
    /**
     * Double-checked locking. The volatile field plus the second null check inside the lock mean
     * only one DaoMaster and session are ever built, even when the first calls race on several
     * threads.
     */
    public static MomentsStatusBeanDao getDao(){
        if (momentsStatusBeanDao == null) {
            synchronized (MomentsService.class) {
                if (momentsStatusBeanDao == null) {
                    DaoMaster daoMaster = new DaoMaster(DBHelper.getInstance().getWritableDatabase());
                    DaoSession daoSession = daoMaster.newSession();
                    momentsStatusBeanDao = daoSession.getMomentsStatusBeanDao();
                }
            }
        }
        return momentsStatusBeanDao;
    }

    public static void saveMomentsStatus(MomentsStatusBean momentsStatusBean){
        try {
            getDao().insert(momentsStatusBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteMomentsStatus(MomentsStatusBean momentsStatusBean){
        try {
            getDao().delete(momentsStatusBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updateMomentsStatus(String id, int status){
        MomentsStatusBeanDao dao = getDao();
        // unique() yields null when no row has this id, and the check below turns that into a
        // silent no-op.
        MomentsStatusBean mMomentsStatusBean = dao.queryBuilder().where(MomentsStatusBeanDao.Properties.Id.eq(id)).build().unique();
        if (mMomentsStatusBean != null) {
            mMomentsStatusBean.setStatus(status);
            try {
                // The field is already set here, because getDao() on the first line of this method
                // assigned it.
                momentsStatusBeanDao.update(mMomentsStatusBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static List<MomentsStatusBean> getMomentsStatus(int status,boolean isLuxury){
        List<MomentsStatusBean> list = null;
        // The isLuxury flag only picks which stored photo type value to match: 9 when true, 25
        // when false.
        int photoType = isLuxury? 9 : 25;
        try {
            list = getDao().queryBuilder().
					where(MomentsStatusBeanDao.Properties.Status.eq(status),
							MomentsStatusBeanDao.Properties.PhotoType.eq(photoType),
							MomentsStatusBeanDao.Properties.UserId.eq(App.getUser_2().getUsr_id())).build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the query threw. Otherwise a possibly empty list of rows matching the status,
        // the photo type and the current user's id.
        return list;
    }
}
