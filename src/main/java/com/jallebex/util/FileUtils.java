/*
 * Static helpers for local files: splitting paths into folder, name and extension with either '/'
 * or '\' separators, zipping a directory or a map of entry names to files, and reading a text file
 * or classpath resource into a string. They also create or delete folders and files. The directory
 * zip walks the tree, builds the entry-name-to-path map and hands it to the map-based zip, which
 * writes the archive.
 */
package com.jallebex.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class FileUtils {
    private static final Logger logger = LoggerFactory.getLogger(FileUtils.class);

    //递归创建父目录
    public static void createParentFolder(Path path) throws IOException {
        // Creates every missing ancestor folder; folders that already exist are not an error.
        Files.createDirectories(path.getParent());
    }

    public static void deleteQuietly(Path path) {
        try {
            // Every failure, such as a missing file or a non-empty directory, is swallowed.
            Files.delete(path);
        } catch (Exception e) {

        }
    }

    public static boolean zip(String directory, String zipPath) {
        // The trailing slash keeps entry names free of a leading separator: directory "/data/out"
        // and file "/data/out/a/b.txt" give the entry "a/b.txt".
        String basePath = directory.endsWith("/") ? directory : directory + "/";
        try (Stream<Path> files = Files.walk(Paths.get(basePath))) {
            // Only regular files become entries, so empty folders are left out of the archive.
            Map<String, String> paths = files.filter(file -> Files.isRegularFile(file))
                    .map(path -> path.toString()).collect(Collectors.toMap((path) -> {
                        return path.replace(basePath, "");
                    }, (path) -> path));
            return zip(paths, zipPath);
        } catch (IOException e) {
            logger.error("error", e);
            return false;
        }
    }

    //依据提供的映射关系，将多个文件压缩
    public static boolean zip(Map<String, String> srcPaths, String zipPath) {
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        ZipOutputStream zos = null;
        try {
            File outFile = new File(zipPath);
            // touch creates the output file if absent and updates its time if present.
            org.apache.commons.io.FileUtils.touch(outFile);

            bos = new BufferedOutputStream(new FileOutputStream(outFile));
            zos = new ZipOutputStream(bos);
            for (String srcName : srcPaths.keySet()) {
                // A source file that fails is logged and skipped, so the method can return true
                // while some entries are missing.
                try {
                    File inFile = new File(srcPaths.get(srcName));
                    bis = new BufferedInputStream(new FileInputStream(inFile));
                    zos.putNextEntry(new ZipEntry(srcName));
                    IOUtils.copy(bis, zos);
                    zos.closeEntry();
                    bis.close();
                } catch (Exception e) {
                    logger.error("error", e);
                    IOUtils.closeQuietly(bis);
                }
            }
            return true;
        } catch (Exception e) {
            logger.error("error", e);
            return false;
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (zos != null) {
                    zos.flush();
                    // finish writes the zip central directory, and the archive cannot be read
                    // without it, so a failure here or on close fails the zip. Streams close from
                    // the outermost inwards.
                    zos.finish();
                    zos.close();
                }
                if (bos != null) {
                    bos.flush();
                    bos.close();
                }
            } catch (Exception e2) {
                logger.error("error", e2);
                return false;
            }
        }
    }

    public static boolean isImage(String originalFileName) {
        String fileExtension = FileUtils.getExtension(originalFileName);
        // Only these four extensions count as images, compared case-insensitively.
        if ("jpg".equalsIgnoreCase(fileExtension) || "gif".equalsIgnoreCase(fileExtension)
                || "jpeg".equalsIgnoreCase(fileExtension) || "png".equalsIgnoreCase(fileExtension)) {
            return true;
        }
        return false;
    }

    /**
     * @return java.lang.String
     * @Description: 根据文件路径获取含后缀的文件名
     */
    public static String getFullName(String fullPath) {
        // '/' is tried first, and '\' only when no '/' exists. Example: C:\img\b.png gives
        // "b.png"; with no separator the index is -1, so substring(0) returns the whole path.
        int index = fullPath.lastIndexOf('/');
        if (index == -1) {
            index = fullPath.lastIndexOf('\\');
        }
        return fullPath.substring(index + 1);
    }

    /**
     * 根据文件路径获取文件格式（后缀）
     */
    public static String getExtension(String fullPath) {
        // With no '.', the index is -1 and the whole string comes back: "README" gives "README",
        // and "a.tar.gz" gives "gz".
        int index = fullPath.lastIndexOf('.');
        return fullPath.substring(index + 1);
    }

    /**
     * @return java.lang.String
     * @Description: 根据文件路径获取目录
     */
    public static String getFolder(String fullPath) {
        int index = fullPath.lastIndexOf('/');
        if (index == -1) {
            index = fullPath.lastIndexOf('\\');
        }
        // A path with no separator has no folder, so the result is empty.
        return index == -1 ? "" : fullPath.substring(0, index);
    }

    /**
     * @return java.lang.String
     * @Description: 根据文件路径获取不含后缀的文件名
     */
    public static String getName(String fullPath) {
        // Unlike the other path helpers, this tries '\' before '/'. Example: "/x/photo.jpg" gives
        // "photo", while "/x/v1.2/file" gives "file".
        int separatorIndex = fullPath.lastIndexOf('\\');
        if (separatorIndex == -1) {
            separatorIndex = fullPath.lastIndexOf('/');
        }
        // A dot before the last separator belongs to a folder, so the name has no extension.
        int dotIndex = fullPath.lastIndexOf('.');
        return dotIndex <= separatorIndex ? fullPath.substring(separatorIndex + 1) : fullPath.substring(separatorIndex + 1, dotIndex);
    }

    public static String readTextFile(String filePath) {
        String result = null;
        File inFile = new File(filePath);
        try (FileReader fr = new FileReader(inFile); BufferedReader br = new BufferedReader(fr)) {
            String line;
            StringBuffer sb = new StringBuffer();
            // Every line, the last included, is followed by the platform separator; any failure
            // returns null.
            String lineSeparator = System.getProperty("line.separator");
            while ((line = br.readLine()) != null) {
                sb.append(line).append(lineSeparator);
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * @return void
     * @Description: 当指定目录不存在的情况下创建目录
     */
    public static void touchDir(File dir) {
        if (!dir.exists()) {
            // mkdirs also creates missing parent folders.
            dir.mkdirs();
        }
    }

    /**
     * @return java.lang.String
     * @Description: 把classpath中的配置文件读出来
     */
    public static String readFromClasspath(String relativePath, String defaultValue) {
        InputStream in = FileUtils.class.getClassLoader().getResourceAsStream(relativePath);
        if (in != null) {
            try {
                // Decoded with the platform default charset; a missing or unreadable resource
                // yields defaultValue.
                return IOUtils.toString(in);
            } catch (IOException e) {
                logger.error("error", e);
            } finally {
                IOUtils.closeQuietly(in);
            }
        }
        return defaultValue;
    }
}
