/*
 * Wraps one shared OSS client, built once from the configured endpoint and credentials, for
 * uploading, copying, listing, deleting and downloading objects in a given bucket. Files of 50 MiB
 * or more go through multipart upload in 20 MiB parts. Smaller ones, and every entry of the
 * map-based upload, go in one put with a content type chosen from the key's extension. Downloads
 * are checked against the object's stored length, retried once on mismatch, and reported by mail
 * either way.
 */
package com.jallebex.util;

import com.aliyun.oss.ClientException;
import com.aliyun.oss.OSSClient;
import com.aliyun.oss.OSSException;
import com.aliyun.oss.common.auth.ServiceSignature;
import com.aliyun.oss.model.CompleteMultipartUploadRequest;
import com.aliyun.oss.model.CompleteMultipartUploadResult;
import com.aliyun.oss.model.GetObjectRequest;
import com.aliyun.oss.model.InitiateMultipartUploadRequest;
import com.aliyun.oss.model.InitiateMultipartUploadResult;
import com.aliyun.oss.model.ObjectListing;
import com.aliyun.oss.model.ObjectMetadata;
import com.aliyun.oss.model.PartETag;
import com.aliyun.oss.model.UploadPartRequest;
import com.aliyun.oss.model.UploadPartResult;
import com.jallebex.bean.common.Constants;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 阿里云Oss实用工具类
 *
 */
public final class OssUtils {
    private static final String ACCESS_ID = SystemConfigure.getValue("aliyun.accessId");
    private static final String ACCESS_KEY = SystemConfigure.getValue("aliyun.accessKey");
    private static final String DOMAIN_NAME = SystemConfigure.getValue("aliyun.oss.domain");

    private static OSSClient client;

    static {
        // One client is shared by all calls and lives for the life of the class.
        client = new OSSClient(DOMAIN_NAME, ACCESS_ID, ACCESS_KEY);
    }

    public static void upload(String bucketName, String absolutePath, String relativePath) throws IOException, OSSException, ClientException {
        File file = new File(absolutePath);
        // 50 * 1024 * 1024 = 52428800 bytes. A file of exactly that size already takes the
        // multipart path, and a missing file, whose length is 0, takes the single put.
        if (file.length() >= 50 * 1024 * 1024) {
            multipartUpload(bucketName, file, relativePath);
        } else {
            upload(bucketName, file, relativePath);
        }
    }

    public static void copy(String bucketName, String srcRelativePath, String destRelativePath) throws OSSException, ClientException {
        client.copyObject(bucketName, srcRelativePath, bucketName, destRelativePath);
    }

    /**
     * Keys are object keys and values are local paths; every entry goes by single put, whatever
     * its size.
     */
    public static void upload(String bucketName, Map<String, String> paths) throws FileNotFoundException, OSSException, ClientException {
        for (Map.Entry<String, String> path : paths.entrySet()) {
            upload(bucketName, new File(path.getValue()), path.getKey());
        }
    }

    public static String sign(String string) {
        // Returns the SDK's signature of the given string, computed with the configured access
        // key.
        return ServiceSignature.create().computeSignature(ACCESS_KEY, string);
    }

    public static ObjectListing list(String bucketName) throws OSSException, ClientException {
        return client.listObjects(bucketName);
    }

    public static void delete(String bucketName, String relativePath) throws OSSException, ClientException {
        client.deleteObject(bucketName, relativePath);
    }

    public static void get(String bucketName, String key, File localFile) throws OSSException, ClientException {
        client.getObject(new GetObjectRequest(bucketName, key), localFile);
        // The downloaded length is compared to the object's metadata. A mismatch triggers one more
        // download and an alert mail listing the host IPs, the local path and both sizes, whether
        // the retry succeeds or not.
        long expectedLength = getMetadata(bucketName, key).getContentLength();
        if (localFile.length() != expectedLength) {
            StringBuilder accum = new StringBuilder();
            accum.append(WebUtils.getLocalIps()).append("<br />");
            accum.append(localFile.getAbsolutePath()).append("<br />");
            accum.append("实际大小:").append(localFile.length()).append(",期望大小:").append(expectedLength).append("<br />");
            client.getObject(new GetObjectRequest(bucketName, key), localFile);
            if (localFile.length() != expectedLength) {
                accum.append("二次获取失败,实际大小:").append(localFile.length());
            } else {
                accum.append("二次获取成功");
            }
            MailUtils.send(new String[]{"alerts@mail.example"}, "OSS图片获取异常", accum.toString());
        }
    }

    public static ObjectMetadata getMetadata(String bucketName, String key) throws OSSException, ClientException {
        return client.getObjectMetadata(bucketName, key);
    }

    private static void upload(String bucketName, File file, String relativePath) throws FileNotFoundException, OSSException, ClientException {
        InputStream content = new FileInputStream(file);
        ObjectMetadata meta = new ObjectMetadata();
        // The extension comes from the object key, not the local file, and is lowercased before
        // lookup; extensions with no mapped type get the type "default".
        String extension = FileUtils.getExtension(relativePath).toLowerCase();
        String contentType = Constants.contentTypes.get(extension);
        if (org.apache.commons.lang3.StringUtils.isNotBlank(contentType)) {
            meta.setContentType(contentType);
        } else {
            meta.setContentType("default");
        }
        meta.setContentLength(file.length());
        client.putObject(bucketName, relativePath, content, meta);
    }

    private static void multipartUpload(String bucketName, File file, String relativePath) throws OSSException, ClientException, IOException {
        InitiateMultipartUploadRequest initiateMultipartUploadRequest = new InitiateMultipartUploadRequest(bucketName, relativePath);
        InitiateMultipartUploadResult initiateMultipartUploadResult = client.initiateMultipartUpload(initiateMultipartUploadRequest);
        // 20971520 = 20 * 1024 * 1024 bytes per part. The part count is the ceiling of length /
        // part size: a 52428800-byte file gives 2 full parts plus a remainder, so 3 parts, the
        // last of 10485760 bytes.
        int partSize = 20971520;
        int partCount = (int) (file.length() / partSize);
        if (file.length() % partSize != 0) {
            partCount++;
        }
        List<PartETag> partETags = new ArrayList<PartETag>();
        for (int i = 0; i < partCount; i++) {
            BufferedInputStream fis = new BufferedInputStream(new FileInputStream(file));
            // Each part reopens the file and skips to offset i * partSize; the long cast keeps the
            // offset from overflowing int past 2 GiB.
            long skipBytes = (long) partSize * i;
            fis.skip(skipBytes);
            //最后一块
            long size = partSize < file.length() - skipBytes ? partSize : file.length() - skipBytes;
            UploadPartRequest uploadPartRequest = new UploadPartRequest();
            uploadPartRequest.setBucketName(bucketName);
            uploadPartRequest.setKey(relativePath);
            uploadPartRequest.setUploadId(initiateMultipartUploadResult.getUploadId());
            uploadPartRequest.setInputStream(fis);
            uploadPartRequest.setPartSize(size);
            // Part numbers start at 1, and the ETags collected in part order are what
            // completeMultipartUpload needs to assemble the object.
            uploadPartRequest.setPartNumber(i + 1);
            UploadPartResult uploadPartResult = client.uploadPart(uploadPartRequest);
            partETags.add(uploadPartResult.getPartETag());
            fis.close();
        }
        CompleteMultipartUploadRequest completeMultipartUploadRequest = new CompleteMultipartUploadRequest(bucketName, relativePath, initiateMultipartUploadResult.getUploadId(), partETags);
        CompleteMultipartUploadResult completeMultipartUploadResult = client.completeMultipartUpload(completeMultipartUploadRequest);
        System.out.println(completeMultipartUploadResult.getETag());
    }
}
