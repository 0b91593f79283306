/*
 * Builds the HTML for an embedded video player. readAsset loads a template from the app's assets,
 * and buildHtml fills its client id and video id placeholders with escaped values. extractVideoId
 * pulls the id out of a page URL, and read failures are swallowed, so callers get whatever text
 * was read.
 */
package com.mz.platform.widget.video;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class VideoHtmlUtil {
    /**
     * 方法描述：获取assets文件内容
     */
    public static String readAsset(Context ctx, String fileName) {
        String content = "";
        InputStream is;
        try {
            is = ctx.getAssets().open(fileName);
            content = readStream(is); // 调用readStream()方法
            is.close();// 读取完毕，记得关闭输入流
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    public static String buildHtml(Context ctx, String client_id, String vid) {
        String content = readAsset(ctx, "youku_video.html");
        // The template must contain the exact text client_id:'client_id' and vid:'vid'; if either
        // is missing, replace leaves the page unchanged.
        content = content.replace("client_id:'client_id'", "client_id:'" + escapeJsString(client_id) + "'");
        content = content.replace("vid:'vid'", "vid:'" + escapeJsString(vid) + "'");
        return content;
    }

    /**
     * 转义为JavaScript字符串字面量内容
     */
    private static String escapeJsString(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
                    || c == '&' || c == '/' || c == '\u2028' || c == '\u2029') {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 将输入流转为String类型
     */
    private static String readStream(InputStream is) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int i;
        try {
            while ((i = is.read()) != -1) {
                bo.write(i);
            }
            bo.close();
            is.close();
        } catch (IOException e) {
        }
        return bo.toString();
    }
    
    /**
     * Takes the text after the first /id_ up to the next dot, so .../id_ABC123.html gives ABC123.
     * An empty URL, or one without /id_, gives the literal error.
     */
    public static String extractVideoId(String url) {
        String videoId = "error";
        if (!TextUtils.isEmpty(url)) {
            int index = url.indexOf("/id_");
            if (index > -1) {
                videoId = url.substring(index + "/id_".length());
                int end = videoId.indexOf(".");
                if (end > -1) {
                    videoId = videoId.substring(0, end);
                }
            }
        }
        return videoId;
    }
}
