package com.jallebex.bean.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.AbstractFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * the resident files can be cleaned by this util.
 *
 */
public class FileCleaner {
	private final static Logger logger = LoggerFactory.getLogger(FileCleaner.class);

	private int count;

	public FileCleaner(int count) {
		this.count = count;
	}

	/**
	 * clean the resident files which would be the first count files for the deadline specified.
	 * this operation will delete files at most this.count.
	 * @param path the place where the files resident.
	 * @param deadline the line to find the locating files to be cleaned.
	 */
	public void clean(Path path, long deadline) {
		long startAt = System.currentTimeMillis();
		// TrueFileFilter as the directory filter makes the search descend into every subdirectory.
		// The file filter keeps only files last modified strictly before deadline, in epoch
		// milliseconds. "First count files" means first in the order listFiles returns them, not
		// the oldest.
		List<File> files = (List<File>) FileUtils.listFiles(path.toFile(),
				new AbstractFileFilter() {
					@Override
					public boolean accept(File file) {
						try {
							BasicFileAttributes attr = Files.readAttributes(Paths.get(file.getAbsolutePath()), BasicFileAttributes.class);
							if (attr.lastModifiedTime().toMillis() < deadline)
								return true;
							else
								return false;
						} catch (IOException e) {
							// A file whose attributes cannot be read is logged and kept, so it is
							// never deleted.
							logger.error(new StringBuilder("file is ").append(file.getAbsolutePath()).toString(), e);
							return false;
						}
					}
				}, TrueFileFilter.INSTANCE);

		logger.error(new StringBuilder("totally ").append(System.currentTimeMillis() - startAt).append(" for find files").toString());
		startAt = System.currentTimeMillis();
		int len = files.size();
		// At most count files are touched, and zero or a negative count deletes nothing. Each
		// attempt counts toward the limit whether delete succeeds or not.
		for (int i = 0; i < this.count && i < len; i++) {
			logger.info(new StringBuilder("file removed when clean achievement: ").append(files.get(i).getAbsolutePath()).toString());
			files.get(i).delete();
		}
		logger.error(new StringBuilder("totally ").append(System.currentTimeMillis() - startAt).append(" for clean achievement").toString());
	}
}
