package au.edu.qualadex.synergy.lib;

/**
 * Unix crypt(3) password hashes, handed on to commons-codec. New hashes are SHA-512 ("$6$"); the
 * older DES hashes still match.
 */
public class UnixCrypt
{
	/**
	 * Hashes the password with a random salt.
	 */
	public static String crypt(String plain)
	{
		return org.apache.commons.codec.digest.Crypt.crypt(plain);
	}

	/**
	 * True if plain hashes to encrypted under the salt that encrypted starts with.
	 */
	public static boolean matches(String encrypted, String plain)
	{
		if (encrypted == null || plain == null || encrypted.length() < 2)
		{
			return false;
		}
		return org.apache.commons.codec.digest.Crypt.crypt(plain, encrypted).equals(encrypted);
	}
}
