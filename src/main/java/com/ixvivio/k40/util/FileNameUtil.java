/*
 * Appends the fixed ".jpg" suffix to a base name; a null base yields "null.jpg".
 */
package com.ixvivio.k40.util;

public final class FileNameUtil
{
    public static String appendJpgExtension(String fileNameBase)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(fileNameBase).append(".jpg");
        return sb.toString();
    }
}
