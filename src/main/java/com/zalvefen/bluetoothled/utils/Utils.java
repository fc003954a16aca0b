/*
 * Static helpers used across the app. They check runtime permissions and read and write text files
 * in the app's private files directory. They also download a lyric file over HTTP into a string
 * and strip unwanted characters from names. The file helpers report failure as null or false
 * instead of throwing. The download helper lets its exceptions reach the caller.
 */
package com.zalvefen.bluetoothled.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public class Utils {
    public static boolean hasCameraPermission(Context mContext) {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true only when the permission is already granted. It does not request it.
     */
    public static boolean hasPermission(Context mContext, final String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断文件是否存在
     */
    public static boolean checkFileExist(Context context, String fileName) {
        File filesDir = context.getFilesDir();
        File file = new File(filesDir, fileName);
        return file.exists();
    }

    /**
     * 从files目录下获取文件内容
     */
    public static String getFileContentFromFilesDir(Context context, String fileName) {
        try {
            File filesDir = context.getFilesDir();
            File file = new File(filesDir, fileName);
            if (file.exists()) {
                BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                StringBuffer sb = new StringBuffer();
                String contentString = null;
                // readLine drops line terminators, so a "\n" is appended after every line, the
                // last one included. A one-line file "abc" comes back as "abc\n".
                while ((contentString = br.readLine()) != null) {
                    sb.append(contentString);
                    sb.append("\n");
                }
                br.close();
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when the file is missing or reading fails. Callers get null in both cases.
        return null;
    }

    /**
     * 保存内容到files目录下
     */
    public static boolean saveFileToFilesDir(Context context, String fileName, String content) {
        boolean result = false;
        // Any null argument skips the write, and false is returned.
        if (context != null && fileName != null && content != null) {
            try {
                File filesDir = context.getFilesDir();
                File file = new File(filesDir, fileName);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // Opening without append mode truncates the file, so existing content is fully
                // replaced. getBytes uses the platform default charset.
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    fileOutputStream.write(content.getBytes());
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 获取歌词内容
     */
    public static String getLrcContent(String loadUrl, String charsetName) throws Exception {
        if (loadUrl == null || loadUrl.equals("")) {
            return null;
        }
        URL url =  new URL(loadUrl);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.connect();
        InputStream inputStream = connection.getInputStream();
        //使用输入流来获取服务器响应的数据
        int length = -1;
        byte[] buf = new byte[1024];
        byte[] readArray = null;
        try {
            while ((length = inputStream.read(buf)) != -1) {
                // Each chunk makes a new array of the combined length. For example, reads of 1024
                // and then 500 bytes give 1024 bytes and then 1524.
                if (readArray == null) {
                    readArray = new byte[length];
                    System.arraycopy(buf, 0, readArray, 0, length);
                    continue;
                }
                byte[] readArray2 = new byte[length + readArray.length];
                System.arraycopy(readArray, 0, readArray2, 0, readArray.length);
                System.arraycopy(buf, 0, readArray2, readArray.length, length);
                readArray = readArray2;
            }
        } finally {
            // The stream is closed and the connection dropped even when a read throws.
            inputStream.close();
            //关闭输入流
            connection.disconnect();
            //断开http连接
        }
        // An empty body reads as empty content.
        return readArray == null ? "" : new String(readArray, charsetName);
    }

    public static class MusicInfo {
        public String musicType;
        public String musicUrl;
        public String lrcUrl;
    }

    /**
     * Callback pair for delivering lyric text or the exception from fetching it.
     */
    public interface OnGetLrcListener {
        void onGetLrcContent(String lrcContent);
        void onGetLrcError(Exception error);
    }

    private static HashMap<String,Runnable> taskMap=new HashMap<>();
    private static ExecutorService service;

    /**
     * 删除非法字符
     */
    public static String deleteIlleagalString(String nameString) {
        // Keeps ASCII letters and digits, underscore, space, hyphen, ASCII and full-width
        // parentheses, and CJK ideographs from U+4E00 to U+9FA5. Everything else is removed. A
        // null argument throws NullPointerException.
        return nameString.replaceAll("[^a-zA-Z_ 0-9\\-\\()\\（）\u4e00-\u9fa5]", "");
    }

}
