/*
 * Hashes text with MD5 and returns hexadecimal, turning both checked exceptions into unchecked
 * ones.
 */
package com.evriza.capptain.android.service;

import com.evriza.capptain.XmlUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Digester
{
	/** MD5 of the UTF-8 bytes of the text, in lower-case hexadecimal. */
	public static String md5Hex(final String text)
	{
		try
		{
			return XmlUtils.toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		}
		catch (final NoSuchAlgorithmException e)
		{
			// Every Java platform must support MD5 and UTF-8, so neither catch is expected to run.
			throw new RuntimeException(e);
		}
		catch (final UnsupportedEncodingException e)
		{
			throw new RuntimeException(e);
		}
	}
}
