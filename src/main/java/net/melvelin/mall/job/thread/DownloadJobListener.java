package net.melvelin.mall.job.thread;

/**
 * Callbacks for a download's saved path, error text and progress value.
 */
public interface DownloadJobListener {
	public void onDone(String filePath);
	public void onError(String message);
	public void onLoading(int percentage);
}
