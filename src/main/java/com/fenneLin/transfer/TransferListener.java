/*
 * Callback interface with one method per transfer event, each given the TransferTask concerned.
 */
package com.fenneLin.transfer;

/**
 * Told, on the main thread, how the transfers with the cloud disk go.
 */
public interface TransferListener {
	void onDownloadUpdate(TransferTask info);

	void onUploadUpdate(TransferTask info);

	void onComplete(TransferTask info);

	void onFail(TransferTask info);
}
