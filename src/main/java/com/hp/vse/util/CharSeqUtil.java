package com.hp.vse.util;

/**
 * Helpers for character sequences that compare and hash their characters.
 */
public final class CharSeqUtil {
    /**
     * No instances
     */
    private CharSeqUtil() {
    }

    /**
     * @param s a sequence, or null
     * @return the sequence, or the empty string for null
     */
    public static CharSequence nullToEmpty(CharSequence s) {
        return (null == s) ? "" : s;
    }

    /**
     * Folds the characters of a sequence into a hash, as String.hashCode does.
     * 
     * @param s the sequence (not null)
     * @param h the hash so far
     * @return the new hash
     */
    public static int strHash(CharSequence s, int h) {
        int result = h;
        for (int i = 0; i < s.length(); i++) {
            result = 31 * result + s.charAt(i);
        }
        return result;
    }

    /**
     * @param s1 a sequence (not null)
     * @param s2 another sequence (not null)
     * @return true when both have the same characters
     */
    public static boolean strEq(CharSequence s1, CharSequence s2) {
        if (s1.length() != s2.length()) {
            return false;
        }
        for (int i = 0; i < s1.length(); i++) {
            if (s1.charAt(i) != s2.charAt(i)) {
                return false;
            }
        }
        return true;
    }
}
