/*
 * Persists a UserBean as a properties file in which each field is encrypted with StringCipher, and
 * reads it back from that format or from the XML properties format. getInstance creates the single
 * instance on first call and records the latest Context. The constructor fills a static table that
 * saveUser and loadUserFromXml both write into, while loadUser reads into a fresh table of its
 * own. For "auto" users the upass value is stored and read unchanged, and for any other type it
 * goes through the cipher.
 */
package com.pelvodex.paymentmain.dao;

import android.content.Context;

import com.pelvodex.paymentmain.util.PaymentLog;
import com.pelvodex.paymentmain.util.PaymentStringFilter;
import com.pelvodex.paymentmain.util.StringCipher;
import com.pelvodex.paymentmain.vo.UserBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class UserProperties {
	private static UserProperties instance = null;
	/**
	 * Overwritten on every getInstance call, so it holds the Context passed most recently, even
	 * after the instance exists.
	 */
	private static Context appContext = null;
	
	private UserProperties() {
		properties = new DefaultValueProperties(this);
	}
	
	public static UserProperties getInstance(Context context) {
		appContext  = context;
		if(instance == null) {
			instance = new UserProperties();
		}
		return instance;
	}
	
	/**
	 * Static and shared, so keys written by one call stay here until they are overwritten or
	 * cleared.
	 */
	private static Properties properties = null;
		
	/**
	 * Returns null rather than throwing when the file cannot be opened or parsed, and loadUser
	 * treats that null as no saved user.
	 */
	private static Properties loadProperties(String path) {
		Properties properties = null;
		try (FileInputStream in = new FileInputStream(path)) {
			properties = new Properties();
			properties.load(in);
		} catch(Exception ex){
			PaymentLog.getInstance().E("UserProperties", ex);
			properties = null;
		}
		return properties;
	}	
	
	/**
	 * Append is false, so the file is replaced. Returns true only when store completed.
	 */
	private static boolean saveProperties(String path, Properties properties) {
		boolean succeed = false;
		try (FileOutputStream out = new FileOutputStream(path, false)) {
			properties.store(out, "");
			succeed = true;
		} catch(Exception ex) {
			PaymentLog.getInstance().E("UserProperties", ex);
		}
		return succeed;
	}
	
	/**
	 * Missing keys default to "", and decrypt turns "" or text it cannot decrypt into "". A
	 * partial file therefore gives a UserBean with empty fields, and null comes only from an
	 * unreadable file or an exception.
	 */
	public UserBean loadUser(File file) {
		UserBean user = null;
		try{
			Properties properties = loadProperties(file.getAbsolutePath());
			if(properties != null) {
				user = new UserBean();
				String userType = StringCipher.decrypt(properties.getProperty("userType", ""));
				String name = StringCipher.decrypt(properties.getProperty("name", ""));
				// userType is decrypted first because it decides how upass is read, matching the
				// way saveUser writes it.
				if(userType.equals("auto")) {
					user.setPass(properties.getProperty("upass", ""));
				}else {
					user.setPass(StringCipher.decrypt(properties.getProperty("upass", "")));
				}
				user.setName(name);
				user.setUid(StringCipher.decrypt(properties.getProperty("uid", "")));
				user.setLoginTime(StringCipher.decrypt(properties.getProperty("loginTime", "")));
				user.setLoginType(StringCipher.decrypt(properties.getProperty("loginType", "")));
				user.setPhone(StringCipher.decrypt(properties.getProperty("phone", "")));
				user.setSession(StringCipher.decrypt(properties.getProperty("session_id", "")));
				user.setUserType(userType);
				user.setAvator(StringCipher.decrypt(properties.getProperty("logo", "")));
			}
			
		}catch (Exception ex) {
			PaymentLog.getInstance().E("UserProperties", ex);
			user = null;
		}
		return user;
	}
	
	/**
	 * Writes into the shared table, so keys that loadUserFromXml loaded earlier and that are not
	 * set here are saved too. user.getUserType() must be non-null for the equals call below.
	 */
	public void saveUser(String path, UserBean user) {
		properties.put("uid", StringCipher.encrypt(user.getUid()));
		properties.put("name", StringCipher.encrypt(user.getName()));
		properties.put("userType", StringCipher.encrypt(user.getUserType()));
		properties.put("phone", StringCipher.encrypt(user.getPhone()));
		properties.put("loginTime", StringCipher.encrypt(user.getLoginTime()));
		properties.put("loginType", StringCipher.encrypt(user.getLoginType()));
		properties.put("session_id", StringCipher.encrypt(user.getSession()));
		properties.put("logo", StringCipher.encrypt(user.getAvator()));
		properties.put("upass", StringCipher.encrypt(user.getPass()));
		
		// This sets the final upass value: the plain password for type "auto", or the encrypted
		// form for any other type, replacing the value put above.
		String encode = user.getPass();
		if(user.getUserType().equals("auto")) {
			properties.put("upass", encode);
		}else {
			encode = StringCipher.encrypt(encode);
			properties.put("upass", encode);
		}
		
		saveProperties(path, properties);
	}
	/**
	 * Clears the shared table and then loads the XML format into it. The login time becomes the
	 * current time in milliseconds and the login type becomes "loginin", rather than being read
	 * from the file.
	 */
	public UserBean loadUserFromXml(File file) {
		UserBean user = null;
		try (FileInputStream in = new FileInputStream(file)) {
			properties.clear();
			properties.loadFromXML(in);
			if(properties != null) {
				String name = StringCipher.decrypt(properties.getProperty("name", ""));
				user = new UserBean();
				user.setName(name);
				user.setUid(StringCipher.decrypt(properties.getProperty("uid", "")));
				user.setLoginTime(String.valueOf(System.currentTimeMillis()));
				user.setLoginType("loginin");
				user.setPhone(StringCipher.decrypt(properties.getProperty("phone", "")));
				user.setSession(StringCipher.decrypt(properties.getProperty("session_id", "")));
				user.setAvator( StringCipher.decrypt(properties.getProperty("logo", "")));
				String pass = properties.getProperty("upass", "");
				String userType = properties.getProperty("userType");
				if(userType != null) {
					userType = StringCipher.decrypt(userType);
				}
				// The password is decrypted only when the stored type decrypts to "normal". With
				// no userType key the type stays null, and the password is kept as stored.
				if(name != null && userType != null && userType.equals("normal")) {
					user.setPass(StringCipher.decrypt(pass));
				}else {
					user.setPass(pass);
				}
				// The type is re-derived from the name: "e" for a name matching the email pattern,
				// "p" for 11 digits starting with "1" (e.g. "12345678901"), and otherwise "u"
				// (e.g. "abc").
				user.setUserType(PaymentStringFilter.checkEmail(user.getName()) ? "e" : (user.getName().length() == 11 && user.getName().indexOf("1") == 0 && PaymentStringFilter.checkNumber(user.getName()) ? "p" : "u"));
				// An empty or all-whitespace name discards the result, so callers get null, as
				// they do for an unreadable file.
				if(name == null || name.trim().length() <= 0) {
					user = null;
				}
			}
		}catch (Exception ex) {
			PaymentLog.getInstance().E("UserProperties", ex);
			user = null;
		}
		return user;
	}
}
