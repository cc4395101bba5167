/*
 * Parses a map of raw result fields into a small result object. The constructor copies three map
 * entries, picked by comparing each key with a StringDecryptor value, into resultStatus, result
 * and memo. It then splits result into pieces and reads authCode, userId and resultCode from
 * pieces that start with known prefixes. Each of those values passes through removePrefix and then
 * unquotation, which trims a leading and a trailing marker only when removeBracket is true.
 * Getters expose only userId and resultStatus, and toString joins userId, resultStatus, memo and
 * result.
 */
package com.calvenia.gifmake.zfbapi;

import android.text.TextUtils;

import app.strings.StringDecryptor;

import java.util.Map;

public class AuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String authCode;

    private String userId;

    private String resultCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBracket)
    {
        // A null map leaves every field null and skips all parsing.
        if (rawResult == null)
        {
            return;
        }

        // A key that matches none of the three comparisons is ignored, and a field whose key is
        // absent stays null.
        for (String key : rawResult.keySet())
        {
            if (TextUtils.equals(key, StringDecryptor.decrypt("","")))
            {
                resultStatus = rawResult.get(key);
            }
            else if (TextUtils.equals(key, StringDecryptor.decrypt("","")))
            {
                result = rawResult.get(key);
            }
            else if (TextUtils.equals(key, StringDecryptor.decrypt("","")))
            {
                memo = rawResult.get(key);
            }
        }

        // Each piece is tested for authCode first, then userId, then resultCode, and continue
        // stops one piece from filling two fields. A later piece with the same prefix overwrites
        // an earlier one, and a piece with no known prefix is skipped.
        String[] resultValue = result.split(StringDecryptor.decrypt("",""));
        for (String value : resultValue)
        {
            if (value.startsWith(StringDecryptor.decrypt("","")))
            {
                authCode = unquotation(removePrefix(StringDecryptor.decrypt("",""), value), removeBracket);
                continue;
            }

            if (value.startsWith(StringDecryptor.decrypt("","")))
            {
                userId = unquotation(removePrefix(StringDecryptor.decrypt("",""), value), removeBracket);
                continue;
            }

            if (value.startsWith(StringDecryptor.decrypt("","")))
            {
              resultCode = unquotation(removePrefix(StringDecryptor.decrypt("",""), value), removeBracket);
              continue;
            }
        }
    }

    /**
     * Cuts off the first prefix.length() characters without checking them. Callers use it only
     * after a startsWith test on the piece.
     */
    private String removePrefix(String prefix, String value)
    {
        return value.substring(prefix.length(), value.length());
    }

    /**
     * Null or empty text, or removeBracket false, returns the text unchanged. Otherwise one
     * leading match is removed, and a trailing match drops exactly one character, whatever the
     * length of the tested suffix.
     */
    private String unquotation(String text, boolean removeBracket)
    {
        if (removeBracket
                && !TextUtils.isEmpty(text))
        {
            if (text.startsWith(StringDecryptor.decrypt("","")))
            {
                text = text.replaceFirst(StringDecryptor.decrypt("",""), "");
            }
            if (text.endsWith(StringDecryptor.decrypt("","")))
            {
                text = text.substring(0, text.length() - 1);
            }

        }

        return text;
    }

    public String getUserId()
    {
        return userId;
    }
    public String getResultStatus()
    {
        return resultStatus;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecryptor.decrypt("","")).append(userId)
                .append(StringDecryptor.decrypt("","")).append(resultStatus)
                .append(StringDecryptor.decrypt("","")).append(memo)
                .append(StringDecryptor.decrypt("","")).append(result)
                .append(StringDecryptor.decrypt("",""));
        return sb.toString();
    }
}
