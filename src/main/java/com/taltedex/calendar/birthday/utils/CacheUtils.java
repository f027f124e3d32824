/*
 * Reads and writes small text files under a fixed path inside the app's private files directory.
 * Both methods build the path through resolvePath and catch every exception, so a failed read
 * returns whatever text had been gathered (an empty string if the file could not be opened) and a
 * failed write does nothing.
 */
package com.taltedex.calendar.birthday.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class CacheUtils {

    public static String resolvePath(String fileName) {
        return buildFilePath(fileName);
    }

    public static String buildFilePath(String fileName) {
        // The path has no leading slash and names the package directly, so it does not come from
        // Context.getFilesDir().
        return "data/data/" + "com.taltedex.calendar" + "/files/" + fileName;
    }

    public static String readFile(String fileName) {

        String res = "";
        try {
            //得到输入文件流
            File file = new File(resolvePath(fileName));
            FileInputStream fin = new FileInputStream(file);
            try {

            InputStreamReader inputStreamReader = new InputStreamReader(fin);

            BufferedReader reader = new BufferedReader(inputStreamReader);

            //分行读取
            String line = "";
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no separator, so the line breaks in the file are lost.
                res += line;
            }
            reader.close();
            inputStreamReader.close();
            } finally {
                fin.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static void writeFile(String fileName, String content) {

        try {

            //创建文件
            File file = new File(resolvePath(fileName));
            // FileOutputStream without the append flag replaces any existing content of the file.
            // The writer uses the platform default charset.
            FileOutputStream stream = new FileOutputStream(file);
            try {

            OutputStreamWriter writer = new OutputStreamWriter(stream);
            writer.write(content);

            writer.close();
            } finally {
                stream.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
