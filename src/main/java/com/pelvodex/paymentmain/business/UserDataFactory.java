/*
 * One shared instance gathers users across the DaoFactory stores. findUserData reads types 0 to 3
 * on a pool thread, applies the login-time filter, swaps in the new allUsers list and calls the
 * listener. getAllAccout searches only that last list. updateUser and deleteUser run synchronously
 * on the stores chosen by the type mask. Each createDataControllerFactory call replaces the static
 * context that all later calls use.
 */
package com.pelvodex.paymentmain.business;

import android.content.Context;

import com.pelvodex.paymentmain.dao.DaoFactory;
import com.pelvodex.paymentmain.dao.UserDao;
import com.pelvodex.paymentmain.util.PaymentConstants;
import com.pelvodex.paymentmain.util.PaymentSharedPerferenceUtil;
import com.pelvodex.paymentmain.util.PaymentThreadPoolManager;
import com.pelvodex.paymentmain.util.PaymentUserInfoUtil;
import com.pelvodex.paymentmain.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * UserDataFactory
 * 用户数据控制：type为DaoFactory类型的位掩码（第n+1位 = 类型n：2 数据库，4 sdcard文件，8 其他应用，16 sdcard XML；
 * 如6 = 数据库 + sdcard文件，即可写的两个存储）。findUserData总是读全部存储
 */
public class UserDataFactory {
	private static final int DAO_TYPE_COUNT = 4;
	private static UserDataFactory instance = null;
	private static Context context = null;
	private List<UserBean> allUsers = new ArrayList<UserBean>();

	private UserDataFactory() {

	}

	public static UserDataFactory createDataControllerFactory(Context ctx) {
		context = ctx;
		if (instance == null) {
			instance = new UserDataFactory();
		}
		return instance;
	}

	/**
	 * 后台查找所有存储中的用户，完成后回调
	 */
	public void findUserData(final FindUserDataListener listener) {
		PaymentThreadPoolManager.getInstance().addTask(new Runnable() {
			@Override
			public void run() {
				List<UserBean> users = new ArrayList<UserBean>();
				for (int type = 0; type < DAO_TYPE_COUNT; type++) {
					List found = DaoFactory.create(type, context).getAllUsers();
					if (found != null) {
						users.addAll(found);
					}
				}
				// The filter runs again here on the list merged from all stores.
				PaymentUserInfoUtil.filterUserLoginTime(users);
				// The new list replaces allUsers in one assignment rather than being filled in
				// place.
				allUsers = users;
				listener.findUserDataComplete();
			}
		});
	}

	/**
	 * 查找到的同名帐号
	 */
	public List<UserBean> getAllAccout(String name) {
		List<UserBean> accounts = new ArrayList<UserBean>();
		for (UserBean user : allUsers) {
			// A null name matches no user.
			if (name != null && name.equals(user.getName())) {
				accounts.add(user);
			}
		}
		return accounts;
	}

	/**
	 * 在所选存储中更新用户，没有则插入
	 */
	public void updateUser(UserBean user, int type) {
		for (int i = 0; i < DAO_TYPE_COUNT; i++) {
			// Store i is selected by bit i+1, so bit 0 is never read. For example, a type of 6
			// (binary 110) selects i=0 and i=1.
			if ((type & (1 << (i + 1))) != 0) {
				UserDao dao = DaoFactory.create(i, context);
				// A false from updateUser is treated as no such user, and the user is then
				// inserted as a one-element list.
				if (!dao.updateUser(user)) {
					List users = new ArrayList();
					users.add(user);
					dao.insertUsers(users);
				}
			}
		}
		// The check is by identity. Only when this object is the current login user object is its
		// user type stored in shared preferences.
		if (user != null && user == PaymentConstants.NOW_LOGIN_USER) {
			PaymentSharedPerferenceUtil.getInstance(context).putString("user_type", user.getUserType());
		}
	}

	/**
	 * 在所选存储中删除用户，user为null时删除全部
	 */
	public void deleteUser(UserBean user, int type) {
		for (int i = 0; i < DAO_TYPE_COUNT; i++) {
			if ((type & (1 << (i + 1))) != 0) {
				UserDao dao = DaoFactory.create(i, context);
				if (user == null) {
					dao.deleteAllUsers();
				} else {
					dao.deleteUser(user);
				}
			}
		}
	}
}
