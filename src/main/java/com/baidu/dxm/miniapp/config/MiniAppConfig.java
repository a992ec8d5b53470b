package com.baidu.dxm.miniapp.config;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.baidu.apollon.NoProguard;
import com.baidu.dxm.miniapp.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class MiniAppConfig implements NoProguard {
	public static final String ENVIRONMENT_QA = "QA";
	public static final String ENVIRONMENT_ONLINE = "ONLINE";
	private static MiniAppConfig instance = null;
	private Context context;

	private MiniAppConfig() {
	}

	public static synchronized MiniAppConfig getInstance() {
		if (instance == null) {
			instance = new MiniAppConfig();
		}
		return instance;
	}

	/**
	 * Returns null before changeQA gives a context or when external storage is not mounted.
	 * Otherwise it returns the Properties from the app's own external files folder, empty if the
	 * file is missing or unreadable. The file is re-read on every call.
	 */
	private Properties loadProperties() {
		Properties pro = new Properties();
		FileInputStream fis = null;
		if (context == null || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return null;
		}
		String path = context.getExternalFilesDir(null) + "/mini_app_config.properties";
		try {
			fis = new FileInputStream(new File(path));
			pro.load(fis);
		} catch (Exception exception) {
			// a missing or unreadable config file leaves whatever was loaded
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return pro;
	}

	public static String DEFAULT_ENVIRONMENT = ENVIRONMENT_ONLINE;

	protected static String serverHttps = "https://wallet.example";

	public boolean isOnline() {
		return ENVIRONMENT_ONLINE.equals(getEnvironment());
	}

	public void changeQA(Context context) {
		this.context = context.getApplicationContext();
		DEFAULT_ENVIRONMENT = ENVIRONMENT_QA;
		readConfigHost(true);
	}

	/**
	 * true reads the host and environment from the config file; false resets both to the online
	 * values.
	 */
	public void readConfigHost(boolean isNotOnline) {
		if (isNotOnline) {
			loadHostConfig();
		} else {
			Logger.info("切换为线上环境");
			serverHttps = "https://wallet.example";
			DEFAULT_ENVIRONMENT = ENVIRONMENT_ONLINE;
		}
	}

	/**
	 * A missing or empty key falls back to the online host or ONLINE, so neither field is left
	 * null.
	 */
	private void loadHostConfig() {
		serverHttps = getConfigValue("mini_app_https_host");
		if (TextUtils.isEmpty(serverHttps)) {
			serverHttps = "https://wallet.example";
		}
		DEFAULT_ENVIRONMENT = getConfigValue("environment");
		if (TextUtils.isEmpty(DEFAULT_ENVIRONMENT)) {
			DEFAULT_ENVIRONMENT = ENVIRONMENT_ONLINE;
		}
	}

	/**
	 * Returns null when there is no context yet, storage is unmounted or the key is absent.
	 */
	private String getConfigValue(String name) {
		Properties pro = loadProperties();
		if (pro != null) {
			Logger.debug("name=" + name + "#value=" + pro.getProperty(name));
			return pro.getProperty(name);
		}

		return null;
	}

	public String getEnvironment() {
		return DEFAULT_ENVIRONMENT;
	}

	public String getServerHttps() {
		return serverHttps;
	}
}
