/*
 * Stores each entry as a text file whose path is baseDir followed by the key, taking last-modified
 * times from the file system.
 */
package com.jallebex.bean.cache;

import com.jallebex.exception.AppException;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FileCache implements Cache {

    private static final Logger logger = LoggerFactory.getLogger(FileCache.class);

    private String baseDir;

    public FileCache(String baseDir) {
        // Keys are appended with no separator: baseDir "/tmp/c/" and key "a" give "/tmp/c/a", but
        // "/tmp/c" would give "/tmp/ca".
        this.baseDir = baseDir;
    }

    @Override
    public CacheData read(String key) {
        try {
            File file = new File(baseDir + key);
            // A missing file yields null, while a read error below yields an entry with a null
            // value and time 0.
            if (!file.exists()) {
                return null;
            }
            String value = FileUtils.readFileToString(new File(baseDir + key));
            return new CacheData(value, file.lastModified());
        } catch (IOException e) {
            logger.error("error", e);
            return new CacheData(null, 0);
        }
    }

    @Override
    public void write(String key, Object value) throws AppException {
        try {
            // Only value.toString() is stored, so a later read returns a String, not the original
            // object; a null value throws NullPointerException, which the catch does not handle.
            FileUtils.writeStringToFile(new File(baseDir + key), value.toString());
        } catch (IOException e) {
            logger.error("Cannot write cache, key is " + key + ", value is " + value);
            logger.error("error", e);
            throw new AppException("CACHE_UNWRITEABLE");
        }
    }

    @Override
    public void remove(String key) {
        // Deletes quietly, so a missing file raises nothing.
        FileUtils.deleteQuietly(new File(baseDir + key));
    }
}
