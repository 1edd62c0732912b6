/*
 * Draws a highlight frame around the focused view on a transparent SurfaceView placed above the
 * window, using a background render loop. FocusListener feeds that loop through shared volatile
 * fields: setTarget marks the new view, setPreviousView records the view that lost focus, and
 * requestRefresh blanks the surface. Each pass draws one of three modes. It draws a shrinking
 * fade-out while fadeOut is set, a five-step glide from the previous rect to the target rect while
 * both are known, or otherwise a pulsing frame around the target. A finished glide posts a
 * FocusPair to HighlightHandler on the thread that built this object. The constructor starts the
 * loop, hide stops it, and startThread starts a fresh one.
 */
package com.dorremex.common.ksactivity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;

import com.dorremex.vodapp4tvlive.R;

import java.util.ArrayList;
import java.util.List;

public final class FocusHighlighter {
	static int MSG_FOCUS_CHANGED = 1;
	static int MSG_IDLE = 2;
	static int MSG_ANIMATE = 3;
	/**
	 * Static, so the flag is shared by every highlighter. It is set once MSG_ANIMATE has started a
	 * scale animation.
	 */
	static boolean animationStarted = false;

	HighlightThread thread = null;
	SurfaceView surfaceView = null;
	Context context;
	//共享 同一个item下的 控件集
	List<View> focusableViews = new ArrayList<View>();
	/**
	 * Created together with this object, so it is bound to the looper of the constructing thread,
	 * and handleMessage runs there.
	 */
	HighlightHandler handler = new HighlightHandler();

	public FocusHighlighter(Context context, SurfaceView surfaceView) {
		super();
		this.context = context;
		this.surfaceView = surfaceView;
		// Putting the surface on top with a translucent format lets cleared pixels show the UI
		// beneath, leaving only the drawn frame visible.
		surfaceView.setZOrderOnTop(true);
		surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		startThread();
	}

	public final void startThread() {
		FocusHighlighter.this.surfaceView.setVisibility(View.VISIBLE);

		// A new thread is made only when there is none or the old one has stopped, so repeated
		// calls while running do not create a second loop.
		if (FocusHighlighter.this.thread == null || this.thread != null && !this.thread.isRunning()) {

			// Carrying the old focusedView over lets the frame reappear on the same view after
			// hide and startThread.
			View currentFocused = FocusHighlighter.this.thread != null ? FocusHighlighter.this.thread.focusedView : null;
			FocusHighlighter.this.thread = new HighlightThread(FocusHighlighter.this.surfaceView.getHolder(), this.context);
			thread.focusedView = currentFocused;
			FocusHighlighter.this.thread.start();
		}
	}

	public final void hide() {
		this.surfaceView.setVisibility(View.INVISIBLE);
		// The loop exits only after its current sleep ends, because it checks running once per
		// pass.
		thread.stopRunning();
	}

	public final void addFocusListener(View item) {
		this.addFocusListener(item, null);
	}

	public final void addFocusListener(View item, final Handler.Callback onFocused) {
		if (item.isFocusable()) {
			// This replaces any OnFocusChangeListener the view already had. Views that are not
			// focusable are left alone.
			item.setOnFocusChangeListener(new FocusListener(this, onFocused));
		}
	}

	/**
	 * Walks the tree depth first and attaches listeners to descendants only. The group passed in
	 * gets none.
	 */
	public final void addFocusListenersRecursively(final ViewGroup item) {
		for (int i = 0; i < item.getChildCount(); ++i) {
			final View child = item.getChildAt(i);
			this.addFocusListener(child, null);
			if (child instanceof ViewGroup) {
				this.addFocusListenersRecursively((ViewGroup)child);
			}
		}
	}

	final class HighlightThread extends Thread {

		Context context = null;

		//边框填充
		public int padding = 16;

		//是否需要淡出效果
		public boolean fadeOut = false;

		//普通情况下流动的边框效果
		NinePatch normalPatch = null;

		//闪烁边框效果
		NinePatch alternatePatch = null;
		NinePatch currentPatch = null;

		//点击效果 最小的图片
		Bitmap clickFireBitmap = null;
		NinePatch clickFirePatch = null;

		//fadeout 步骤
		int fadeStep = 0;

		int spareJ = 0;
		int spareK = 0;
		int spareL = 0;

		//当前行的获取焦点的控件
		public volatile View focusedView = null;
		public volatile View previousView = null;
		volatile boolean hasTarget = false;
		volatile boolean refreshRequested = false;

		private volatile boolean running;
		private SurfaceHolder holder;

		//动画效果速度
		private int speed = 1;
		/**
		 * With speed 1 this gives frameInterval 1000 / 1 / 30 = 33 ms, and an alpha step of 255 /
		 * 15 = 17 per pulse frame.
		 */
		private int frameCount = 30;
		private boolean alphaIncreasing = false;

		int alpha = 255;
		int frameInterval = 60;

		//效果步速
		private int transitionSteps = 5;
		/**
		 * Together with transitionSteps, a glide is 5 frames about 10 ms apart, far quicker than
		 * the 33 ms pulse.
		 */
		private int stepDelay = 10;
		private int transitionStep = 0;

		public boolean moving = false;
		public boolean focusInside = false;
		public boolean unusedFlag = false;

		public HighlightThread(SurfaceHolder holder, Context context){
			super();
			this.context = context;

			final Bitmap normalBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bound2);//开始动态效果
			this.normalPatch = new NinePatch(normalBitmap, normalBitmap.getNinePatchChunk(), null);

			final Bitmap alternateBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bound2);//最后要显示的动态效果图
			this.alternatePatch = new NinePatch(alternateBitmap, alternateBitmap.getNinePatchChunk(), null);

			this.currentPatch = this.normalPatch;

			//消失效果
			this.clickFireBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.clickfire);
			this.clickFirePatch = new NinePatch(this.clickFireBitmap, this.clickFireBitmap.getNinePatchChunk(), null);//最终消失的效果

			this.holder = holder;
			// Set before start(), so isRunning is already true for a thread that has been created
			// but not yet started, and startThread will not replace it.
			this.running = true;
			
			
		}

		public final void requestRefresh() {
			this.refreshRequested = true;
		}

		public final void setTarget(final View target) {
			this.hasTarget = true;
			this.focusedView = target;
		}

		public final void stopRunning() {
			// notify wakes anything waiting on this monitor. The loop itself uses sleep, so it
			// notices the volatile flag on its next pass.
			synchronized (this) {
				this.running = false;
				this.notify();// 通知该对象结束挂起状态
			}
		}

		public final void setPreviousView(final View previousView) {
			this.previousView = previousView;
		}

		public final boolean isRunning() {
			return this.running;
		}

		/**
		 * The view bounds are grown by padding on every side, measured from the centre. A 200x100
		 * view at (100,50) has centre (200,100), haloX 116 and haloY 66, which gives
		 * (84,34)-(316,166). An odd width loses one pixel to integer halving.
		 */
		private Rect computeHighlightRect(final View target) {
			final int[] position = new int[2];
			target.getLocationOnScreen(position);
			final int width = target.getWidth();
			final int height = target.getHeight();
			final int centerX = position[0] + width / 2;
			final int centerY = position[1] + height / 2;
			final int haloX = width / 2 + padding;
			final int haloY = height / 2 + padding;
			final int left = centerX - haloX;
			final int top = centerY - haloY;
			final int right = left + 2 * haloX;
			final int bottom = top + 2 * haloY;
			return new Rect(left, top, right, bottom);
		}

		public final void run() {
			while (this.running) {
				// 当运行参数为false时停止线程
				if (this.refreshRequested) {
					this.focusedView = null;
					this.hasTarget = false;

					this.refreshRequested = false;
					this.alphaIncreasing = false;
					this.currentPatch = this.normalPatch;// 重置当前
					Canvas canvas = null;

					synchronized (this.holder) {
						// lockCanvas returns null while the surface is not available, which is why
						// every draw and unlock checks for null.
						canvas = this.holder.lockCanvas();
						if (canvas != null) {
							canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
						}
					}

					if (canvas != null) {
						this.holder.unlockCanvasAndPost(canvas);
					}
				}
				int sleepInterval = 60;
				// No drawing happens for a missing view, a view with zero size, or one with a
				// negative left or top inside its parent. The loop then sleeps the default 60 ms.
				if (this.focusedView == null || this.focusedView.getWidth() <= 0 || this.focusedView.getHeight() <= 0 ||
						this.focusedView.getLeft() < 0 || this.focusedView.getTop() < 0) {
					// 没有可绘制的控件
						
				} else {

					Canvas canvas = null;//画布
					synchronized (this.holder) {// 锁定holder对象，获取canvas对象
						// 也是为了防止线程的同步
						canvas = this.holder.lockCanvas();

						if (canvas != null) {
							// 这里实际是把底层原来绘制的东西清除了
							canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

							if (this.fadeOut) {
								// The first fade frame cancels any pending glide, so a
								// half-finished move does not resume after the fade.
								if (this.fadeStep == 0) {
									// 准备消失，清理参数
									this.previousView = null;
									this.transitionStep = 0;
									this.hasTarget = false;
								}
								// 最后的消失阶段
								final Paint p = new Paint();
								// Alpha drops by 42 per step, and the rect shrinks from 15 px
								// outside the view by 5 px per step. For example, step 0 gives
								// alpha 255 and 15 px outside minus 30, and step 6 gives alpha 3,
								// the last step drawn before the reset.
								final int alphaStep = 42;
								p.setAlpha(255 - this.fadeStep * alphaStep);
								final int[] position = new int[2];
								final View target = this.focusedView;
								target.getLocationOnScreen(position);
								final int margin = 15;
								final int left = position[0] - margin + (6 - this.fadeStep) * 5;
								final int top = position[1] - margin + (6 - this.fadeStep) * 5;
								final int right = position[0] + target.getWidth() + margin - (6 - this.fadeStep) * 5;
								final int bottom = position[1] + target.getHeight() + margin - (6 - this.fadeStep) * 5;

								final Rect rect = new Rect(left, top, right, bottom);
								this.clickFirePatch.draw(canvas, rect, p);// 渲染图片

								++this.fadeStep;
								// 全部渲染完毕，清零
								if (this.fadeStep > 6) {
									this.fadeOut = false;
									this.fadeStep = 0;
								}

								sleepInterval = 10;

							} else if (this.hasTarget && this.previousView != null) {
								// 正在移动的时候
								if (!this.hasTarget || this.previousView == this.focusedView) {
									// 不需渲染
								} else {
									if (this.previousView != null) {
										if (this.transitionStep == 0) {
											this.moving = true;
										}

										// 矩形数据
										final Rect previousRect = computeHighlightRect(this.previousView);
										final Rect targetRect = computeHighlightRect(this.focusedView);
										// Each edge is interpolated linearly, multiplying before
										// dividing. For a previous left of 84 and a target left of
										// 384 at step 2, this gives 84 + 300 * 2 / 5 = 204. Steps
										// 0 to 4 are drawn, so the last glide frame sits at four
										// fifths of the way.
										final Rect drawRect = new Rect(previousRect.left + (targetRect.left - previousRect.left) * this.transitionStep / this.transitionSteps,
												previousRect.top + (targetRect.top - previousRect.top) * this.transitionStep / this.transitionSteps,
												previousRect.right + (targetRect.right - previousRect.right) * this.transitionStep / this.transitionSteps,
												previousRect.bottom + (targetRect.bottom - previousRect.bottom) * this.transitionStep / this.transitionSteps);

										this.normalPatch.draw(canvas, drawRect);// 渲染图片

										++this.transitionStep;

										// Once the glide ends, the pair is sent to the handler and
										// the glide state is reset. The next pass goes to the
										// pulse branch around the target, starting from
										// normalPatch and fading down.
										if (this.transitionStep >= this.transitionSteps) {
											// 最后一步
											final Message message = new Message();
											final FocusPair pair = FocusHighlighter.this.new FocusPair();
											pair.previousView = this.previousView;
											pair.targetView = this.focusedView;
											message.obj = pair;
											message.what = FocusHighlighter.MSG_FOCUS_CHANGED;
											FocusHighlighter.this.handler.sendMessage(message);//传回

											this.previousView = null;
											this.transitionStep = 0;
											this.hasTarget = false;
											this.alphaIncreasing = false;
											this.currentPatch = this.normalPatch;
										}
									}
									sleepInterval = this.stepDelay;
								}
							} else {
								final Paint p = new Paint();
								this.frameInterval = 1000 / this.speed / this.frameCount;
								if (this.alphaIncreasing) {
									// 边框增
									this.alpha += 255 / (this.frameCount / 2);
									if (this.alpha >= 255) {
										this.alpha = 255;
										this.alphaIncreasing = false;
									}
								} else {
									// 边框减
									this.alpha -= 255 / (this.frameCount / 2);
									if (this.alpha <= 10) {
										this.alpha = 10;
										this.alphaIncreasing = true;
									}
								}

								final int[] position = new int[2];
								final View target = this.focusedView;
								target.getLocationOnScreen(position);//为边框矩形的坐标
								//原始边缘框坐标
								final int originX = position[0];
								final int originY = position[1];
								
								final int left = originX - this.padding;
								final int top = originY - this.padding;
								//边缘框坐标
								final int right = originX + target.getWidth() + this.padding;
								final int bottom = originY + target.getHeight() + this.padding;
								final Rect rect = new Rect(left, top, right, bottom);//能用到的边框数据
								p.setAlpha(this.alpha);

								// Alpha equals 10 only on the clamped frame at the bottom of each
								// pulse, so the patch swaps once per cycle while the frame is
								// dimmest.
								if (this.alpha == 10) {
									// 最暗时切换边框
									if (this.currentPatch == this.normalPatch) {
										this.currentPatch = this.alternatePatch;
									}
									else {
										this.currentPatch = this.normalPatch;
									}
								}
								
								this.currentPatch.draw(canvas, rect, p);
								sleepInterval = this.frameInterval;
							}
						}
					}

					if (canvas != null) {
						this.holder.unlockCanvasAndPost(canvas);//解锁画布，然后渲染
					}
				}

				try {
					// Any exception from sleep is printed and the loop goes on. Only running
					// turning false ends it.
					Thread.sleep(sleepInterval);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	final class HighlightHandler extends Handler {
		@Override
		public final void handleMessage(final Message message) {
			if (message.what == FocusHighlighter.MSG_FOCUS_CHANGED) {
				final FocusPair pair = (FocusPair)message.obj;
				final Context context = FocusHighlighter.this.context;

				Log.d("exe here", pair.previousView.toString());
			}
			
			if (message.what == FocusHighlighter.MSG_IDLE) {
			}
			
			if (message.what == FocusHighlighter.MSG_ANIMATE) {
				final FocusPair pair = (FocusPair)message.obj;
				final ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, .5f, ScaleAnimation.RELATIVE_TO_SELF, .5f);
				animation.setFillAfter(true);
				animation.setDuration(200);
				pair.targetView.startAnimation(animation);//内部item 播放效果
				animationStarted = true;
			}
		}
	}

	/**
	 * Holds the two ends of a move: the view the frame left and the view it reached.
	 */
	final class FocusPair {
		public View previousView = null;
		public View targetView = null;
	}

}
