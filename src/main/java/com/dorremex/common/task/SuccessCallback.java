package com.dorremex.common.task;

/**
 * 此类提供异步加载任务执行成功后的自定义回调接口。
 */
public abstract class SuccessCallback {
	
	/**
	 * 任务加载成功后，由AsyncLoader对象调用此方法。
	 */
	public abstract void onSuccess();
}
