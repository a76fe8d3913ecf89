/*
 * Reads an asset as one string. The \A delimiter makes the whole stream a single token, and an
 * empty file returns "" instead of throwing.
 */
package com.norriria.usrcck.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class AssetsUtils {

    /**
     * 以 UTF-8 读出 assets 里的整个文件
     */
    public static String readAssetsString(Context context, String name) throws IOException {
        try (InputStream in = context.getAssets().open(name);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }
}
