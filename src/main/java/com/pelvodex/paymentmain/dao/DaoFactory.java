/*
 * Returns the user data store chosen by a numeric type code. Codes 0 to 3 select the database,
 * sdcard, other-app or sdcard user-data store, and any other code returns null, so callers must
 * check the result.
 */
package com.pelvodex.paymentmain.dao;

import android.content.Context;

/**
 * @ClassName: DaoFactory
 * @Description:用户存取数据工厂
 */

public class DaoFactory {
    /**
     * Only code 0 builds a new store on each call; codes 1 to 3 go through each class's
     * getInstance.
     */
    public static UserDao create(int type,Context context)
    {
        UserDao dao = null;
        switch (type) {
            case 0:
                dao = new DatabaseUserDao(context);
                break;
            case 1:
                dao = SdcardUserDao.getInstance(context);
                break;
            case 2:
                dao = OtherAppUserDao.getInstance(context);
                break;
            case 3:
                dao = SdCardUserDataDao.getInstance(context);
                break;
            default:
                dao=null;

        }
        return dao;
    }

}
