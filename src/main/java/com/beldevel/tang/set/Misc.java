/*
 * Encrypts a password with DES in ECB mode under a fixed key and returns it as unwrapped Base64;
 * Reg, UserConfig and ChargeFragment send that form as the password.
 */
package com.beldevel.tang.set;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class Misc {
	private static final String KEY = "YOUR_DES_KEY";

	/** 密码加密后再上传服务器（DES，相同密码得到相同密文） */
	public static String cryptDataByPwd(String pwd) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(KEY.getBytes(StandardCharsets.UTF_8))));
			return Base64.encodeToString(cipher.doFinal(pwd.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}
}
