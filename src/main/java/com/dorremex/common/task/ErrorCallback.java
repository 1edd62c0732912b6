package com.dorremex.common.task;

/**
 * 此类提供异步加载任务执行失败后的自定义回调接口。
 */
public abstract class ErrorCallback {
	
	/**
	 * 任务加载失败后，由AsyncLoader对象调用此方法。
	 */
	public abstract void onError();
}
