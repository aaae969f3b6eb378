/*
 * Caches news lists, channel lists, a ranking summary, article details and discovery data in a
 * local SQLite database through ORMLite, and reads them back as the app's model objects. Each
 * database method gets the shared DataBaseHelper from OpenHelperManager, works through one or more
 * DAOs, and releases the helper in finally, so acquire and release stay paired per call. Failures
 * are caught and printed, and the caller sees false, null or an empty list instead of an
 * exception. Writers flatten nested lists into JSON text with JsonUtils, and readers parse that
 * text back using TypeToken types. Channel "0" is served from the recommend table and other
 * channels from tb_information, and several writers trim their table to the newest rows by
 * addtime.
 */
package com.melneza.mobile.core.utils.db;

import android.content.Context;

import com.melneza.mobile.common.utils.LogUtil;
import com.melneza.mobile.core.utils.JsonUtils;
import com.melneza.mobile.model.DissertationModle;
import com.melneza.mobile.model.FindModel;
import com.melneza.mobile.model.HeatListModle;
import com.melneza.mobile.model.InfoChannel;
import com.melneza.mobile.model.Information;
import com.melneza.mobile.model.InformationTop;
import com.melneza.mobile.model.InformationTopItem;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Stateless collection of static helpers with no fields, so all shared state lives in the database
 * and in the reference-counted helper behind OpenHelperManager.
 */
public class DBUtil {
    /**
     * Upserts a batch of channel news rows, then trims that channel to its 100 newest rows by
     * addtime. Only the channel of the first element is trimmed, so a list mixing channels leaves
     * the other channels untrimmed. A null list throws inside the try and yields false.
     */
    public static boolean addInformations(final Context mContext,
            final List<DBInformation> Informations) {
        boolean result = false;
        DataBaseHelper databaseHelper = null;
        try {
            // Each getHelper must be matched by one releaseHelper; the null guard in finally skips
            // the release when getHelper itself threw.
            databaseHelper = OpenHelperManager.getHelper(mContext,
                    DataBaseHelper.class);
            final  Dao<DBInformation, String> DBInformationDao = databaseHelper
                    .getDBInformationDao();
            // Read before the batch runs; it stays null for an empty list, and in that case the
            // trim below is skipped.
            final String trimChannelId = Informations.isEmpty() ? null : Informations.get(0).channelId;
            // callBatchTasks runs all the upserts as one ORMLite batch instead of one round trip
            // per row.
            DBInformationDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    Dao<DBInformation, String> mDBInformationDao = DBInformationDao;
                    for (DBInformation information : Informations) {
                        // The uid joins channel and news id, e.g. channelId "3" and newsId "987"
                        // give "3_987", so the same news stored under two channels produces two
                        // distinct uid values rather than one shared row.
                        information.uid = information.channelId+"_"+information.newsId;
                        mDBInformationDao
                                .createOrUpdate(information);
                    }

                    return null;
                }
            });
            
            LogUtil.getLogger().w("删除多出的缓存数据-其他频道的数据最多缓存100条");
            
            if (!Informations.isEmpty()) {
                // The subquery picks the 100 uids with the highest addtime in this channel, and
                // every other row of the channel is deleted; e.g. 130 cached rows lose their 30
                // oldest. The channel id is bound twice, once for each placeholder.
                DBInformationDao.executeRaw("delete from tb_information where channelId=? and uid not in (select uid from tb_information where channelId = ? order by addtime desc limit 100)",
                        trimChannelId, trimChannelId);
            }
            
            // Reached only when both the upsert and the trim succeeded; if the trim throws, the
            // upserts already written stay in the table but false is returned.
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
        return result;
    }
    
    /**
     * Stores the ranking summary as a single row with the fixed id "1", so each call overwrites
     * the previous one; getInformationTop must be called with "1" to read it back.
     */
    public static boolean addInformationTop(Context mContext,final InformationTop informationTop) {
        boolean result = false;
        DataBaseHelper databaseHelper = null;
        try {
            databaseHelper = OpenHelperManager.getHelper(mContext,DataBaseHelper.class);
            final Dao<DBInformationTop, String> DBInformationTopDao = databaseHelper.getDBInformationTopDao();
            final DBInformationTop dBInformationTop = new DBInformationTop();
            dBInformationTop.id = "1";
            dBInformationTop.startDate = informationTop.startDate;
            dBInformationTop.endDate = informationTop.endDate;
            dBInformationTop.allTotal = informationTop.allTotal;
            // The item list is kept as one JSON text column and parsed again in getInformationTop.
            dBInformationTop.InformationTopItemList = JsonUtils.getJsonStr(informationTop.list);
            DBInformationTopDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    DBInformationTopDao.createOrUpdate(dBInformationTop);
                    return null;
                }
            });
            
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
        return result;
    }
    
    /**
     * Rebuilds an InformationTop from the row with the given id. It returns null both when no row
     * exists and when any step throws.
     */
    public static InformationTop getInformationTop(Context mContext,String id) {
        DataBaseHelper databaseHelper = null;
        InformationTop mInformationTop = null;
        try {
            databaseHelper = OpenHelperManager.getHelper(mContext,DataBaseHelper.class);
            final Dao<DBInformationTop, String> informationTopDao = databaseHelper.getDBInformationTopDao();
            DBInformationTop mDBInformationTop = informationTopDao.queryForId(id);
            if(mDBInformationTop != null){
                mInformationTop = new InformationTop();
                mInformationTop.startDate = mDBInformationTop.startDate;
                mInformationTop.endDate = mDBInformationTop.endDate;
                mInformationTop.allTotal = mDBInformationTop.allTotal;
                // The anonymous TypeToken subclass keeps the generic type
                // List<InformationTopItem>, which erasure would otherwise lose, so the JSON parser
                // builds items of the right class.
                java.lang.reflect.Type type = new TypeToken<List<InformationTopItem>>(){}.getType();
                mInformationTop.list =  JsonUtils.getListFromJson(mDBInformationTop.InformationTopItemList, type);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
        return mInformationTop;
    }
    

    /**
     * Upserts one channel row directly, without a batch; the row's id decides whether it is
     * inserted or replaced.
     */
    public static boolean addInfoChannels(Context mContext,
            final  DBInfoChannel dbInfoChannel) {
        boolean result = false;
        DataBaseHelper databaseHelper = null;
        try {
            databaseHelper = OpenHelperManager.getHelper(mContext,
                    DataBaseHelper.class);
            Dao<DBInfoChannel, String> dBInfoChannelDao = databaseHelper
                    .getDBInfoChannelDao();
            dBInfoChannelDao
                    .createOrUpdate(dbInfoChannel);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
        return result;
    }

    /**
     * Looks up the channel row by grade and parses its JSON channel list. When no row exists,
     * queryForId gives null, the field access throws and is caught, and the empty list created
     * below is returned.
     */
    public static List<InfoChannel> getInfoChannelsByGrade(Context mContext,
            String grade) {
        DataBaseHelper databaseHelper = null;
        List<InfoChannel> mInfoChannels = new ArrayList<InfoChannel>();
        try {
            databaseHelper = OpenHelperManager.getHelper(mContext,
                    DataBaseHelper.class);
            Dao<DBInfoChannel, String> infoChannelDao = databaseHelper
                    .getDBInfoChannelDao();
            DBInfoChannel mDBInfoChannel = infoChannelDao.queryForId(grade);
            java.lang.reflect.Type type = new TypeToken<List<InfoChannel>>(){}.getType();
            mInfoChannels =  JsonUtils.getListFromJson(mDBInfoChannel.dbInfoChannels,type);
           
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
        return mInfoChannels;
    }

    /**
     * Entry point for cached news pages: channel "0" goes to the recommend table and every other
     * id goes to the per-channel table. A time of 0 asks for the newest page, and any other value
     * asks for rows older than it.
     */
    public static List<Information> getInformations(Context mContext,
            String channelId,int curPage,Long time
)
       {
       List<Information> result = null;
       LogUtil.getLogger().w("getInformations  传进来的时间 == " + time);
       // channel "0" is the recommend channel, cached in its own table
       if("0".equals(channelId)){
           result = DBUtil.getRecommendInformations(mContext, channelId, curPage,time);
       }else{
           result = DBUtil.getOtherInformations(mContext, channelId, curPage,time);
       }
       
       return result;
   
    }
    
    /**
     * Returns one page of up to 20 rows for a channel, newest first by addtime, converted to
     * Information objects. It returns null, never an empty list, when nothing matches or an error
     * occurs.
     */
    public static List<Information> getOtherInformations(Context mContext,
            String channelId,int curPage,Long time
   )
      {
       LogUtil.getLogger().w("getOtherInformations  传进来的时间 == " + time);
       List<Information> result = null;
       DataBaseHelper databaseHelper = null;
       try {
           databaseHelper = OpenHelperManager.getHelper(mContext,
                   DataBaseHelper.class);
           Dao<DBInformation, String> DBInformationDao = databaseHelper
                   .getDBInformationDao();
           QueryBuilder<DBInformation, String> builder = DBInformationDao.queryBuilder();
           // With time 0 only the channel filter applies; otherwise only rows strictly older than
           // time are taken, so time works as a cursor.
           if(time == 0){
               builder.orderBy("addtime", false)
                                 .where().eq("channelId",channelId);
           }else{
               builder.orderBy("addtime", false)
                               .where().eq("channelId",channelId)
                                   .and().lt("addtime", time);
           }
           
           // The offset is counted after the filters; e.g. curPage 2 skips 40 matching rows and
           // returns rows 41 to 60.
           builder.offset(curPage * 20);
           builder.limit(20);
           
           List<DBInformation> list = builder.query();
           if (list != null && list.size() > 0) {
                // Re-sorts the fetched page with DBInformation's own ordering, which may differ
                // from the addtime order used by the query.
                Collections.sort(list);
                result = new ArrayList<Information>();
               for (DBInformation dbInfo : list) {
                   Information info = new Information();
                   info.author = dbInfo.author;
                   info.channelId = dbInfo.channelId;
                   info.guestId = dbInfo.guestId;
                   info.hasRead = dbInfo.hasRead;
                   info.newsId = dbInfo.newsId;
                   info.newsType = dbInfo.newsType;
                   info.releaseDate = dbInfo.releaseDate;
                   info.replyCount = dbInfo.replyCount;
                   info.showType = dbInfo.showType;
                   info.title = dbInfo.title;
                   info.forumIsbest = dbInfo.forumIsbest;
                   info.forumPraise = dbInfo.forumPraise;
                   info.newsSourceType = dbInfo.newsSourceType;
                   info.newsTagContent = dbInfo.newsTagContent;
                   
                   // Images are stored as JSON text and parsed back into a NewsImg list for each
                   // row.
                   java.lang.reflect.Type type = new TypeToken<List<Information.NewsImg>>(){}.getType();
                   info.imageList = JsonUtils.getListFromJson(dbInfo.imageList,type);
                   result.add(info);
               }
           }
       } catch (Exception e) {
           e.printStackTrace();
       } finally {
           if (databaseHelper != null) {
               OpenHelperManager.releaseHelper();
           }
       }
       LogUtil.getLogger().w("缓存中获取到的资讯 == " + result);
       return result;
   
    }
    
    /**
     * Upserts rows into the recommend table, then trims the whole table to its 200 newest rows by
     * addtime. Unlike addInformations, no uid is derived and the trim runs even for an empty list.
     * A null list throws inside the batch and yields false.
     */
    public static boolean addRecommendInformations(Context mContext,
            final  List<DBInformationRecommend> Informations) {
        boolean result = false;
        DataBaseHelper databaseHelper = null;
        try {
            databaseHelper = OpenHelperManager.getHelper(mContext,
                    DataBaseHelper.class);
            final  Dao<DBInformationRecommend, String> mDBInformationRecommendDao = databaseHelper
                    .getDBInformationRecommendDao();
            mDBInformationRecommendDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (DBInformationRecommend information : Informations) {
                        mDBInformationRecommendDao.createOrUpdate(information);
                    }
                    return null;
                }
            });
            
            LogUtil.getLogger().w("删除多出的缓存数据-推荐的数据最多缓存200条");
            
            // Keeps the 200 newsIds with the highest addtime across the whole table; e.g. 230 rows
            // lose their 30 oldest.
            mDBInformationRecommendDao.executeRaw("delete from tb_information_recommend where newsId not in (select newsId from tb_information_recommend order by addtime desc limit 200)"
                    );
            
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
        return result;
    }
    
    /**
     * Returns one page of up to 20 recommend rows, newest first, converted to Information objects,
     * with the same time cursor and offset rules as getOtherInformations. channelId is only passed
     * through and does not filter the query. It returns null when nothing matches or on error.
     */
    public static List<Information> getRecommendInformations(Context mContext,
            String channelId,int curPage,Long time
)
       {
       List<Information> result = null;
       DataBaseHelper databaseHelper = null;
       LogUtil.getLogger().w("传进来的时间 == " + time);
       try {
           databaseHelper = OpenHelperManager.getHelper(mContext,
                   DataBaseHelper.class);
           Dao<DBInformationRecommend, String> DBInformationDao = databaseHelper
                   .getDBInformationRecommendDao();
           QueryBuilder<DBInformationRecommend, String> builder = DBInformationDao.queryBuilder();
           if(time == 0){
               // With time 0 there is no where clause, so the page comes from the whole table.
               builder.orderBy("addtime", false);
           }else{
               builder.orderBy("addtime", false)
                                 .where().lt("addtime", time);
           }
           
           builder.offset(curPage * 20);
           builder.limit(20);
           List<DBInformationRecommend> list = builder.query();
           if (list != null && list.size() > 0) {
               // As in the per-channel reader, the page is re-sorted by the row class's natural
               // ordering after the query.
               Collections.sort(list);
               result = new ArrayList<Information>();
               for (DBInformationRecommend dbInfo : list) {
                   Information info = new Information();
                   info.author = dbInfo.author;
                   info.channelId = dbInfo.channelId;
                   info.guestId = dbInfo.guestId;
                   info.hasRead = dbInfo.hasRead;
                   info.newsId = dbInfo.newsId;
                   info.newsType = dbInfo.newsType;
                   info.releaseDate = dbInfo.releaseDate;
                   info.replyCount = dbInfo.replyCount;
                   info.showType = dbInfo.showType;
                   info.title = dbInfo.title;
                   info.forumIsbest = dbInfo.forumIsbest;
                   info.forumPraise = dbInfo.forumPraise;
                   info.newsSourceType = dbInfo.newsSourceType;
                   info.newsTagContent = dbInfo.newsTagContent;
                   java.lang.reflect.Type type = new TypeToken<List<Information.NewsImg>>(){}.getType();
                   info.imageList = JsonUtils.getListFromJson(dbInfo.imageList,type);
                   
                   result.add(info);
               }
           }
       } catch (Exception e) {
           e.printStackTrace();
       } finally {
           if (databaseHelper != null) {
               OpenHelperManager.releaseHelper();
           }
       }
       return result;
   
   }
    
    /**
     * Empties tb_information for all channels; the recommend and detail tables are untouched.
     */
    public static void delAllInformations(Context mContext) {
        DataBaseHelper databaseHelper = null;
        try {
            databaseHelper = OpenHelperManager.getHelper(mContext,
                    DataBaseHelper.class);
            Dao<DBInformation, String> infoChannelDao = databaseHelper
                    .getDBInformationDao();
            infoChannelDao.executeRaw("delete from tb_information");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
    }
    /**
     * Deletes per-channel rows whose newsId appears in a comma-separated id string, across all
     * channels because it matches newsId rather than uid. A null string throws and is only
     * printed.
     */
    public static void delAllInformationsByIds(Context mContext,String ids) {
        DataBaseHelper databaseHelper = null;
        try {
            databaseHelper = OpenHelperManager.getHelper(mContext,
                    DataBaseHelper.class);
            Dao<DBInformation, String> infoChannelDao = databaseHelper
                    .getDBInformationDao();
            String[] args = splitIds(ids);
            // One placeholder is built per parsed id so the ids are bound as arguments instead of
            // being pasted into the SQL; e.g. three ids give "?,?,?".
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    placeholders.append(',');
                }
                placeholders.append('?');
            }
            infoChannelDao.executeRaw("delete from tb_information where newsId in ("+placeholders+")", args);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
    }

    /**
     * Splits a comma-separated id string into bind values: each part is trimmed, one pair of
     * matching single or double quotes is removed, and empty parts are dropped. For example " '7'
     * ,\"8\",, 9" becomes ["7", "8", "9"].
     */
    private static String[] splitIds(String ids) {
        List<String> values = new ArrayList<String>();
        for (String part : ids.split(",")) {
            String value = part.trim();
            // The length check keeps a lone quote such as "'" from being cut, since it both starts
            // and ends with the quote and substring(1, 0) would throw.
            if (value.length() > 1
                    && ((value.startsWith("'") && value.endsWith("'"))
                    || (value.startsWith("\"") && value.endsWith("\"")))) {
                value = value.substring(1, value.length() - 1);
            }
            if (value.length() > 0) {
                values.add(value);
            }
        }
        return values.toArray(new String[values.size()]);
    }

    /**
     * Inserts one row with create, so a row whose id already exists makes the insert fail and
     * false is returned. Unlike addInformations, uid is not derived here, so whatever the caller
     * set is stored.
     */
    public static boolean addDBInformation(Context mContext,DBInformation information) {
        boolean result = false;
        DataBaseHelper databaseHelper = null;
        try {
            databaseHelper = OpenHelperManager.getHelper(mContext,
                    DataBaseHelper.class);
            Dao<DBInformation, String> infoChannelDao = databaseHelper
                    .getDBInformationDao();
            infoChannelDao.create(information);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
        return result;
    }
    
    /**
     * Updates the row matching the object's id in tb_information only; the id must already be set
     * on the object.
     */
    public static boolean updateDBInformation(Context mContext,DBInformation information) {
        boolean result = false;
        DataBaseHelper databaseHelper = null;
        try {
            databaseHelper = OpenHelperManager.getHelper(mContext,
                    DataBaseHelper.class);
            Dao<DBInformation, String> infoChannelDao = databaseHelper
                    .getDBInformationDao();
            infoChannelDao.update(information);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
        return result;
    }
    
    /**
     * Marks a news item as read in both the per-channel and recommend tables, matching every copy
     * by newsId. The two updates are separate statements, so if the second one fails the first
     * stays applied while false is returned.
     */
    public static boolean updateDBInformationStat(Context mContext,String newsId) {
        boolean result = false;
        DataBaseHelper databaseHelper = null;
        try {
            databaseHelper = OpenHelperManager.getHelper(mContext,
                    DataBaseHelper.class);
            Dao<DBInformation, String> infoChannelDao = databaseHelper
                    .getDBInformationDao();
            infoChannelDao.executeRaw("update tb_information set hasRead=1 where newsId = ?", newsId);
            infoChannelDao.executeRaw("update tb_information_recommend set hasRead=1 where newsId = ?", newsId);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
        return result;
    }
    
    /**
     * Writes the praise count, as the given string, into both tables for every row with this
     * newsId. It has the same two-statement behaviour as the read flag: a failure after the first
     * update leaves it applied.
     */
    public static boolean updateDBInformationPraiseTotal(Context mContext,String newsId,String praiseTotal) {
        boolean result = false;
        DataBaseHelper databaseHelper = null;
        try {
            databaseHelper = OpenHelperManager.getHelper(mContext,
                    DataBaseHelper.class);
            Dao<DBInformation, String> infoChannelDao = databaseHelper
                    .getDBInformationDao();
            infoChannelDao.executeRaw("update tb_information set forumPraise=? where newsId = ?", praiseTotal, newsId);
            infoChannelDao.executeRaw("update tb_information_recommend set forumPraise=? where newsId = ?", praiseTotal, newsId);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
        return result;
    }
    
    /**
     * Removes every per-channel row with this newsId, in any channel; errors are only printed.
     */
    public static void delDBInformationById(Context mContext,String newsId) {
        DataBaseHelper databaseHelper = null;
        try {
            databaseHelper = OpenHelperManager.getHelper(mContext,
                    DataBaseHelper.class);
            Dao<DBInformation, String> infoChannelDao = databaseHelper
                    .getDBInformationDao();
            infoChannelDao.executeRaw("delete from tb_information where newsId=?", newsId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
    }
    /**
     * Removes the recommend row with this newsId; the per-channel and detail tables are untouched.
     */
    public static void delDBInformationRecommendById(Context mContext,String newsId) {
        DataBaseHelper databaseHelper = null;
        try {
            databaseHelper = OpenHelperManager.getHelper(mContext,
                    DataBaseHelper.class);
            Dao<DBInformationRecommend, String> infoChannelDao = databaseHelper
                    .getDBInformationRecommendDao();
            infoChannelDao.executeRaw("delete from tb_information_recommend where newsId=?", newsId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
    }
    
    /**
     * Removes the cached detail row for this newsId.
     */
    public static void delDBInformationDetailById(Context mContext,String newsId) {
        DataBaseHelper databaseHelper = null;
        try {
            databaseHelper = OpenHelperManager.getHelper(mContext,
                    DataBaseHelper.class);
            Dao<DBInformationDetail, String> infoChannelDao = databaseHelper
                    .getDBInformationDetailDao();
            infoChannelDao.executeRaw("delete from tb_information_detail where newsId=?", newsId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
    }
    
    
    /**
     * Upserts an article detail, then trims the detail table to its 200 newest rows by addtime.
     */
    public static boolean addDBInformationDetail(Context mContext,DBInformationDetail information) {
        boolean result = false;
        DataBaseHelper databaseHelper = null;
        try {
            databaseHelper = OpenHelperManager.getHelper(mContext,
                    DataBaseHelper.class);
            Dao<DBInformationDetail, String> infoChannelDao = databaseHelper
                    .getDBInformationDetailDao();
            // Stamping the current time on the caller's object makes the saved row rank newest, so
            // the trim that follows never removes it.
            information.addtime = System.currentTimeMillis();
            infoChannelDao.createOrUpdate(information);
            
          //只存200条
            LogUtil.getLogger().w("删除多出的缓存数据-底层页的数据最多缓存200条");
            
            // Keeps the 200 newsIds with the highest addtime; e.g. a 201st save drops the single
            // oldest detail.
            infoChannelDao.executeRaw("delete from tb_information_detail where newsId not in (select newsId from tb_information_detail order by addtime desc limit 200)"
                    );
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
        return result;
    }
    
    /**
     * Returns the detail row by newsId as stored, without conversion, or null when absent or on
     * error.
     */
    public static DBInformationDetail getInformationDetail(Context mContext,String newsId) {
        DataBaseHelper databaseHelper = null;
        DBInformationDetail mDBInformationDetail = null;
        try {
            databaseHelper = OpenHelperManager.getHelper(mContext,
                    DataBaseHelper.class);
            Dao<DBInformationDetail, String> infoChannelDao = databaseHelper
                    .getDBInformationDetailDao();
            mDBInformationDetail = infoChannelDao.queryForId(newsId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
        return mDBInformationDetail;
    }
    
    /**
     * Rebuilds a FindModel from the row keyed by grade, parsing its three JSON columns each with
     * its own element type. It returns null when no row exists or on error.
     */
    public static FindModel getFindInf(Context mContext,String grade) {
        DataBaseHelper databaseHelper = null;
        FindModel mFindModel = null;
        try {
            databaseHelper = OpenHelperManager.getHelper(mContext,
                    DataBaseHelper.class);
            Dao<DBFind, String> findDao = databaseHelper
                    .getDBFindDao();
            DBFind mDBFind = findDao.queryForId(grade);
            if(mDBFind!= null){
                mFindModel = new FindModel();
                mFindModel.totalNum = mDBFind.totalNum;
                mFindModel.page = mDBFind.page;
                mFindModel.tagId = mDBFind.tagId;
                
                java.lang.reflect.Type type = new TypeToken<List<DissertationModle>>(){}.getType();
                mFindModel.specialList = JsonUtils.getListFromJson(mDBFind.specialList, type);
                
                type = new TypeToken<List<HeatListModle>>(){}.getType();
                mFindModel.heatList = JsonUtils.getListFromJson(mDBFind.heatList, type);
                
                type = new TypeToken<List<Information>>(){}.getType();
                mFindModel.newsList =  JsonUtils.getListFromJson(mDBFind.newsList, type);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
        return mFindModel;
    }

    /**
     * Stores the discovery data as one row per grade, so a later call with the same grade replaces
     * it; the three lists are flattened to JSON text first.
     */
    public static boolean addFindInf(Context mContext,final FindModel findModel,final String grade) {
        boolean result = false;
        DataBaseHelper databaseHelper = null;
        try {
            databaseHelper = OpenHelperManager.getHelper(mContext,
                    DataBaseHelper.class);
            final  Dao<DBFind, String> DBFindDao = databaseHelper
                    .getDBFindDao();
            final DBFind dBFind = new DBFind();
            dBFind.grade = grade;
            dBFind.totalNum = findModel.totalNum;
            dBFind.page = findModel.page;
            dBFind.tagId = findModel.tagId;
            dBFind.specialList = JsonUtils.getJsonStr(findModel.specialList);
            dBFind.heatList = JsonUtils.getJsonStr(findModel.heatList);
            dBFind.newsList = JsonUtils.getJsonStr(findModel.newsList);
            DBFindDao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                        DBFindDao.createOrUpdate(dBFind);
                    return null;
                }
            });
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
        return result;
    }

    
    
    
    /**
     * Updates the detail row by its id without touching addtime, so its place in the 200-row trim
     * order stays the same; unlike the add method, no trim runs here.
     */
    public static boolean updateDBInformationDetail(Context mContext,DBInformationDetail dBInformationDetail) {
        boolean result = false;
        DataBaseHelper databaseHelper = null;
        try {
            databaseHelper = OpenHelperManager.getHelper(mContext,DataBaseHelper.class);
            Dao<DBInformationDetail, String> informationDetailDao = databaseHelper.getDBInformationDetailDao();
            informationDetailDao.update(dBInformationDetail);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (databaseHelper != null) {
                OpenHelperManager.releaseHelper();
            }
        }
        return result;
    }

}
