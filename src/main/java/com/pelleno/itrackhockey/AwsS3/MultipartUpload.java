/*
 * Uploads a local file to an S3 bucket under a fixed key as a multipart upload. uploadFile starts
 * the upload, sends the file in consecutive parts, collects each part's ETag and completes the
 * upload with that list. Each part gets a progress callback that adds to a running byte count,
 * reports it to the optional UploadProgressListener, and can abort the whole upload when abort()
 * has been called. The abort and interrupt flags and the byte counter are instance state, so one
 * instance is meant to run one upload at a time.
 */
package com.pelleno.itrackhockey.AwsS3;

import android.util.Log;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.model.AbortMultipartUploadRequest;
import com.amazonaws.services.s3.model.CompleteMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadRequest;
import com.amazonaws.services.s3.model.InitiateMultipartUploadResult;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PartETag;
import com.amazonaws.services.s3.model.ProgressEvent;
import com.amazonaws.services.s3.model.ProgressListener;
import com.amazonaws.services.s3.model.UploadPartRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultipartUpload {

    private final AmazonS3 s3Client;
    private UploadProgressListener progressListener;
    /**
     * Holds one ETag per uploaded part, in part-number order, for the completion request; it is
     * cleared at the start of each upload.
     */
    private final List<PartETag> partETags = new ArrayList<>();
    private long partSize = 10 * 1024 * 1024; // Set part size to 10 MB.
    private final String bucketName;
    /**
     * Counts bytes across all parts of the current upload, not per part, so the reported
     * percentage covers the whole file.
     */
    private long bytesUploaded = 0; // Bytes uploaded.
    private final String fileName;
    private boolean userInterrupted = false;
    private boolean userAborted = false;
    private InitiateMultipartUploadResult initResponse;

    public MultipartUpload(AmazonS3 s3Client, String bucketName, String fileName) {
        this.s3Client = s3Client;
        this.bucketName = bucketName;
        this.fileName = fileName;
    }

    /**
     * Returns false if starting the upload fails or a part fails with an AmazonClientException;
     * other exceptions during the part loop propagate to the caller.
     */
    public boolean uploadFile(File file) {
        long contentLength = file.length();

        ObjectMetadata objectMetadata = new ObjectMetadata();
        objectMetadata.setContentLength(contentLength);

        final InitiateMultipartUploadRequest initRequest = new InitiateMultipartUploadRequest(bucketName, fileName);
        initRequest.setObjectMetadata(objectMetadata);
        try {
            initResponse = s3Client.initiateMultipartUpload(initRequest);
            // A null response gives no upload ID, so the method stops before sending any part.
            if (initResponse == null) {
                return false;
            }
        } catch (AmazonClientException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            return false;
        }

        final String uploadId = initResponse.getUploadId();
        try {
            // Create a final instance of the AbortMultipartUploadRequest
            final AbortMultipartUploadRequest abortRequest = new AbortMultipartUploadRequest(bucketName, fileName, uploadId);

            long filePosition = 0;
            // Part numbers start at 1 and offsets advance by the previous part size, so a 25 MB
            // file goes as 10 MB at offset 0, 10 MB at 10 MB, and 5 MB at 20 MB.
            partETags.clear();
            for (int i = 1; filePosition < contentLength; i++) {
                // Last part may be smaller. Adjust part size.
                long currentPartSize = Math.min(partSize, (contentLength - filePosition));

                // Create request to upload a part.
                UploadPartRequest uploadRequest = new UploadPartRequest()
                        .withBucketName(bucketName).withKey(fileName)
                        .withUploadId(uploadId).withPartNumber(i)
                        .withFileOffset(filePosition)
                        .withFile(file)
                        .withPartSize(currentPartSize);

                // Add a progress listener
                uploadRequest.setProgressListener(new ProgressListener() {
                    @Override
                    public void progressChanged(ProgressEvent progressEvent) {

                        // A call to abort() takes effect on the next progress event, unless
                        // interrupt() has also been called, which suppresses the abort request.
                        if (!userInterrupted && userAborted) {
                            s3Client.abortMultipartUpload(abortRequest);
                        }
                        bytesUploaded += progressEvent.getBytesTransfered();
                        // The long division truncates before rounding, so 7 MB of 25 MB reports
                        // 28.
                        int percentUploaded = Math.round((bytesUploaded * 100) / contentLength);
                        if (progressListener != null) {
                            progressListener.progressChanged(progressEvent, bytesUploaded, percentUploaded);
                        }
                    }
                });

                // Upload part and add response to our list.
                partETags.add(s3Client.uploadPart(uploadRequest).getPartETag());

                filePosition += currentPartSize;
            }

            // Create request to complete multi-part upload.
            CompleteMultipartUploadRequest compRequest = new
                    CompleteMultipartUploadRequest(bucketName, fileName,
                    initResponse.getUploadId(), partETags);

            // Complete multi-part upload.
            s3Client.completeMultipartUpload(compRequest);

            // Resets the counter only after success, so the next upload starts from zero.
            bytesUploaded = 0; // Reset.
            Log.e("UPLOAD COMPLETE", "Upload complete.");
            if (progressListener != null) {
                progressListener.completeUpload();
            }
        } catch (
                AmazonClientException e) {
            // If any part fails, abort the entire upload.
            s3Client.abortMultipartUpload(new
                    AbortMultipartUploadRequest(bucketName, fileName,
                    initResponse.getUploadId()));
            e.printStackTrace();
            return false;
        }
        return true;
    }


    public void abort() {
        userAborted = true;
    }

    public void interrupt() {
        userInterrupted = true;
    }

    public void setProgressListener(UploadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Implementations receive each progress event with the running byte total and percentage, then
     * one call when the upload completes.
     */
    public interface UploadProgressListener {
        void progressChanged(ProgressEvent progressEvent, long bytesWritten, int uploadProgress);

        void completeUpload();
    }

}
