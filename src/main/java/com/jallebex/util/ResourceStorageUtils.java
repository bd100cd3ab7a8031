/*
 * Keeps resource files for named resource types under one or more storage policies, local disk or
 * an OSS bucket, as listed in configuration. The static block reads the list of types once and
 * fills four maps keyed by type: the ordered policy list, the bucket name, a base URL per policy,
 * and the local base directory. The order of policies decides behaviour. retrieveIfNecessary and
 * exists consult policies in that order. url prefers a local copy that exists. store uploads only
 * to the first non-local policy. copy and delete apply to every policy. Local paths and URLs are
 * built by joining a base with "/" and the relative path.
 */
package com.jallebex.util;

import com.aliyun.oss.ClientException;
import com.aliyun.oss.OSSException;
import com.jallebex.bean.common.ResourceStorage.Policy;
import com.jallebex.exception.AppException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ResourceStorageUtils {

	
	
	private static final Logger logger = LoggerFactory.getLogger(ResourceStorageUtils.class);
	
    /**
     * These maps stay empty when resourceStorage.types is blank, so every lookup by type then
     * returns null.
     */
    private static Map<String, List<Policy>> policies = Collections.emptyMap();
    private static Map<String, String> baseDirectories = Collections.emptyMap();
    private static Map<String, Map<Policy, String>> baseUrls = Collections.emptyMap();
    private static Map<String, String> ossBucketNames = Collections.emptyMap();
    
    static {
        String rawResourceTypes = SystemConfigure.getValue("resourceStorage.types");
        if (org.apache.commons.lang3.StringUtils.isNotBlank(rawResourceTypes)) {
            // Types and each type's policies are semicolon-separated lists. The policy list keeps
            // its configured order, and the other methods rely on that order.
            String[] resourceTypes = rawResourceTypes.split(";");
            int len = resourceTypes.length;
            policies = new HashMap<>(len);
            ossBucketNames = new HashMap<>(len);
            baseUrls = new HashMap<>(len);
            baseDirectories = new HashMap<>(len);
            for (String type : resourceTypes) {
                List<String> currentRawPolicies = Arrays.asList(
                        SystemConfigure.getValue("resourceStorage."+type+".policies").split(";"));
                List<Policy> currentPolicies = 
                        new ArrayList<>(currentRawPolicies.size());
                for (String rawPolicy : currentRawPolicies) {
                    currentPolicies.add(Policy.getInstance(rawPolicy));
                }

                policies.put(type, currentPolicies);
                ossBucketNames.put(type, SystemConfigure.getValue(
                		"resourceStorage."+type+".oss.bucketName"));
                Map<Policy, String> currentBaseUrls = new HashMap<>(policies.size());
                for (Policy policy : currentPolicies) {
                    currentBaseUrls.put(policy, SystemConfigure.getValue(
                        "resourceStorage."+type+"."+policy.value()+".baseUrl"));
                }
                baseUrls.put(type, currentBaseUrls);
                // The base directory always comes from the key for Policy.LOCAL, even for types
                // whose policies do not include LOCAL.
                baseDirectories.put(type, SystemConfigure.getValue(
                    "resourceStorage."+type+"."+Policy.LOCAL.value()+".baseDir"));
            }
        }
    }

    /**
     * Returns a local absolute path for the resource and downloads it from OSS when needed. Take
     * policies [OSS, LOCAL]. If the local file is missing, or the OSS object's last-modified
     * millis are later than the file's, the object is downloaded over it. If OSS fails, the error
     * is logged and LOCAL is tried next, which succeeds only when the file was already present. If
     * no policy succeeds, an AppException is thrown.
     */
    public static String retrieveIfNecessary(String type, String relativePath) throws AppException {
    	String absolutePath = baseDirectories.get(type) + "/" + relativePath;
    	File file = new File(absolutePath);
    	boolean localFound = file.exists();
    	// Creates the parent directories before any download, so OssUtils.get has a directory to
    	// write the file into.
    	file.getParentFile().mkdirs();
    	
    	for (Policy policy : policies.get(type)) {
    		if (Policy.OSS == policy) {
    			try {
    				String bucketName = ossBucketNames.get(type);
					if (!localFound || 
							OssUtils.getMetadata(bucketName, relativePath).getLastModified().getTime() > file.lastModified()) {
						OssUtils.get(bucketName, relativePath, file);
					}
					return absolutePath;
				} catch (OSSException e) {
					 // ignored
					logger.error("type is " + type + ", relativePath is " + relativePath, e);
				} catch (ClientException e) {
					logger.error("type is " + type + ", relativePath is " + relativePath, e);
					// ignored
				}
    		}  else if (Policy.LOCAL == policy && localFound) {
    			try {
					// Sets the local file's modification time to now; a failure here is logged and
					// the path is still returned.
					org.apache.commons.io.FileUtils.touch(file);
				} catch (IOException e) {
					logger.error("ignored ", e);
				}
    			return absolutePath;
    		}
    	}
    	throw new AppException("Cannot retrieve, type is " + type + ", relativePath is " + relativePath);
    }
    
    /**
     * The loop returns on its first pass, so this gives the base URL of the first configured
     * policy. It returns null only when the type has no policies.
     */
    public static String baseUrl(String type) {
        for (Policy policy : policies.getOrDefault(type, Collections.emptyList())) {
            return baseUrls.get(type).get(policy);
        }
        return null;
    }
    
    /**
     * For policies [LOCAL, OSS], returns the local URL if the file exists under the base directory
     * and the OSS URL otherwise. When LOCAL is the only policy, the loop finds nothing and the
     * last line returns the local URL even though the file is missing.
     */
    public static String url(String type, String relativePath) {
        List<Policy> currentPolicies = policies.get(type);
        if (currentPolicies.contains(Policy.LOCAL)) {
            String url = url(type, Policy.LOCAL, relativePath);
            if (Files.exists(Paths.get(baseDirectories.get(type) + "/" + relativePath))) {
                return url;
            }
        }
        for (Policy policy : currentPolicies) {
            if (Policy.LOCAL == policy) {
                continue;
            }
            return url(type, policy, relativePath);
        }
        return url(type, currentPolicies.get(0), relativePath);
    }
    
    /**
     * Joins the base URL with a slash, so a base of "img" and the path "a/b.png" give
     * "img/a/b.png".
     */
    public static String url(String type, Policy policy, String relativePath) {
        return baseUrls.get(type).get(policy) + "/" + relativePath;
    }
    
    /**
     * Returns on the first pass, so only the first configured policy's URL is checked.
     */
    public static boolean exists(String type, String relativePath) {
    	List<Policy> currentPolicies = policies.get(type);
    	
    	for (Policy policy : currentPolicies) {
    		return exists(type, policy, relativePath);
    	}
    	return false;
    }
    
    /**
     * Requests the URL's metadata over HTTP; any status other than 200 OK, redirects included,
     * counts as absent.
     */
    public static boolean exists(String type, Policy policy, String relativePath) {
    	String url = url(type, policy, relativePath);
		if (Response.Status.OK == WebUtils.getUrlMeta(url).getStatus()) {
    		return true;
    	}
		return false;
    }
    
    /**
     * Uploads the local file to the first non-local policy only, and break stops after that one.
     * The private overload acts only for OSS, so any other policy there does nothing.
     */
    public static void store(String type, String relativePath) throws AppException {
        for (Policy policy : policies.get(type)) {
            if (Policy.LOCAL == policy) {
                continue;
            }
            store(type, policy, relativePath);
            break;
        }
    }
    
    /**
     * Same selection as the single-path store; the paths are handed over as one batch.
     */
    public static void store(String type, List<String> relativePaths) throws AppException {
        for (Policy policy : policies.get(type)) {
            if (Policy.LOCAL == policy) {
                continue;
            }
            store(type, policy, relativePaths);
            break;
        }
    }
    
    /**
     * Copies under every configured policy in order. The first failure throws, and later policies
     * are skipped even though earlier ones have already copied.
     */
    public static void copy(String type, String srcRelativePath, String destRelativePath) throws AppException{
    	for (Policy policy : policies.get(type)) {
            String baseDirectory = baseDirectories.get(type);
            try {
            	if (Policy.OSS == policy) {
		            OssUtils.copy(ossBucketNames.get(type), srcRelativePath, destRelativePath);
		        } else if (Policy.LOCAL == policy) {
		        	org.apache.commons.io.FileUtils.copyFile(new File(baseDirectory + "/" + srcRelativePath),
		        			new File(baseDirectory + "/" + destRelativePath));
		        }
            } catch (OSSException | ClientException | IOException e) {
            	logger.error("type is " + type + ", policy is " + policy + ", srcRelativePath is " + srcRelativePath + ", destRelativePath is " + destRelativePath);
            	throw new AppException("Cannot store, type is " + type + ", policy is " + policy);
            }
        }
    }
    
    /**
     * Deletes under every policy. deleteQuietly does not throw for a missing local file, but an
     * OSS failure throws and stops any policies that follow.
     */
    public static void delete(String type, String relativePath) throws AppException {
    	for (Policy policy : policies.get(type)) {
    		if (Policy.LOCAL == policy) {
    			org.apache.commons.io.FileUtils.deleteQuietly(new File(baseDirectories.get(type) + "/" + relativePath));
    		} else if (Policy.OSS == policy) {
    			try {
					OssUtils.delete(ossBucketNames.get(type), relativePath);
				} catch (OSSException e) {
					logger.error("error", e);
					throw new AppException("无法删除文件 " + relativePath, "UNKONOW_EXCEPTION");
				} catch (ClientException e) {
					logger.error("error", e);
					throw new AppException("无法删除文件 " + relativePath, "UNKONOW_EXCEPTION");
				}
    		}
    	}
    }
    
    /**
     * Only LOCAL yields a File, and it is built without checking that it exists; any other policy
     * throws.
     */
    public static File get(String type, Policy policy, String relativePath) throws AppException {
    	if(Policy.LOCAL == policy) {
    		return new File(baseDirectories.get(type) + "/" + relativePath);
    	}
    	throw new AppException("Cannot get file, type is " + type + ", policy is " + policy + ", relativePath is " + relativePath);
    }
    
    public static List<Policy> policies(String type) {
        return policies.get(type);
    }
    
    private static void store(String type, Policy policy, String relativePath) throws AppException {
        if (Policy.OSS == policy) {
            try {
				// Reads the file from the type's local base directory and uploads it under the
				// same relative path as the object key.
				OssUtils.upload(ossBucketNames.get(type), 
				        baseDirectories.get(type) + "/" + relativePath, relativePath);
			} catch (OSSException e) {
				logger.error("type is " + type + ", policy is " + policy + ", relativePath is " + relativePath, e);
				throw new AppException("Cannot store, type is " + type + ", policy is " + policy + ", relativePath is " + relativePath);
			} catch (ClientException e) {
				logger.error("type is " + type + ", policy is " + policy + ", relativePath is " + relativePath, e);
				throw new AppException("Cannot store, type is " + type + ", policy is " + policy + ", relativePath is " + relativePath);
			} catch (IOException e) {
				logger.error("type is " + type + ", policy is " + policy + ", relativePath is " + relativePath, e);
				throw new AppException("Cannot store, type is " + type + ", policy is " + policy + ", relativePath is " + relativePath);
			}
        }
    }
    
    private static void store(String type, Policy policy, List<String> relativePaths) throws AppException {
        if (Policy.OSS == policy) {
            try {
                String baseDirectory = baseDirectories.get(type);
                // Maps each relative path, used as the object key, to its local absolute path, so
                // one upload call covers the whole list. Duplicate paths collapse to a single
                // entry.
                Map<String, String> paths = new HashMap<>();
                for (String relativePath : relativePaths) {
                    paths.put(relativePath, baseDirectory + "/" + relativePath);
                }
				OssUtils.upload(ossBucketNames.get(type), paths);
			} catch (OSSException e) {
				// The whole batch shares one exception, so it is logged once for each path before
				// being rethrown as a single AppException.
				for(String relativePath : relativePaths) {
					logger.error("type is " + type + ", policy is " + policy + ", relativePath is " + relativePath, e);
				}
				throw new AppException("Cannot store, type is " + type + ", policy is " + policy);
			} catch (ClientException e) {
				for(String relativePath : relativePaths) {
					logger.error("type is " + type + ", policy is " + policy + ", relativePath is " + relativePath, e);
				}
				throw new AppException("Cannot store, type is " + type + ", policy is " + policy);
			} catch (FileNotFoundException e) {
				for(String relativePath : relativePaths) {
					logger.error("type is " + type + ", policy is " + policy + ", relativePath is " + relativePath, e);
				}
				throw new AppException("Cannot store, type is " + type + ", policy is " + policy);
			}
        }
    }
    
    private ResourceStorageUtils() {}
}
