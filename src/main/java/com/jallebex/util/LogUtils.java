package com.jallebex.util;

import com.jallebex.exception.AppException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Appender;
import org.apache.log4j.Logger;
import org.apache.log4j.RollingFileAppender;

/**
 * 日志实用工具类
 *
 */
public final class LogUtils {

    protected static Logger logger = Logger.getLogger(LogUtils.class);

    private LogUtils() {
    }

    public enum Type {
        ERROR,
        DEBUG,
        INFO
    }

    private static Appender getFileAppender(Type type) {
        // Appenders are looked up by enum name, so the log4j configuration must name them ERROR,
        // DEBUG and INFO. getPath also requires them to be RollingFileAppender instances.
        return Logger.getRootLogger().getAppender(type.toString());
    }

    public static String getPath(Type type) {
        return ((RollingFileAppender) getFileAppender(type)).getFile();
    }

    /**
     * 读取<code>bytes</code>字节日志信息
     *
     * @param type  日志类型
     * @param bytes 要读取的日志长度
     */
    public static String read(Type type, long bytes) throws AppException {
        RandomAccessFile in = null;
        try {
            in = new RandomAccessFile(getPath(type), "r");
            long len = in.length();
            // This reads the last bytes of the log. For example, with a 10000-byte file and
            // bytes=2000, reading starts at 8000, so the first line can be partial. readLine turns
            // each byte into one char, so each line is decoded back from the UTF-8 bytes log4j writes.
            long start = bytes > len ? 0 : len - bytes;
            in.seek(start);
            String line = null;
            StringBuffer result = new StringBuffer();
            while ((line = in.readLine()) != null) {
                result.append(new String(line.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)).append("\n");
            }
            return result.toString();
        } catch (IOException e) {
            logger.error(e);
            throw new AppException("Cannot read log " + type);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 清空日志
     *
     * @param type 日志类型
     */
    public static void truncate(Type type) throws IOException {
        // Writing an empty string truncates the file in place, so the appender keeps the same
        // path.
        org.apache.commons.io.FileUtils.writeStringToFile(new File(getPath(type)), "", "UTF-8");
    }
}
