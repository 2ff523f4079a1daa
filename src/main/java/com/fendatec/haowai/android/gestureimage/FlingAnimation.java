/*
 * Moves a view with decaying velocity: each frame, update turns the current velocities into an
 * offset for the listener, scales both velocities by the factor, and stops once either one drops
 * to the threshold.
 */
package com.fendatec.haowai.android.gestureimage;

/**
 * 惯性动画
 */
public class FlingAnimation implements Animation
{
    private FlingAnimationListener listener;

    private float factor = 0.95f; // 每次乘以的因数
	private float threshold = 10f; // 低于此值将不算运动
	private float vX; // x方向的速度
	private float vY; // y方向的速度

	/**
	 * 每绘制一帧时调用：计算移动的位移并衰减速度
	 */
	@Override
	public boolean update(GestureImageview view, long timeElapsed)
	{
		// Velocity is per second, so at vX 1000 and 16 ms the frame's dx is 16.
		float dx = vX * (timeElapsed / 1000f);
		float dy = vY * (timeElapsed / 1000f);

		// 惯性效果应该随着时间减小
		vX *= factor;
		vY *= factor;

		boolean end = (Math.abs(vX) <= threshold) || (Math.abs(vY) <= threshold);
		if (listener != null)
		{
			listener.onMove(dx, dy);
			if (end)
			{
				listener.onComplete();
			}
		}
		return !end;
	}

	public void setVelocityX(float vX)
	{
		this.vX = vX;
	}

	public void setVelocityY(float vY)
	{
		this.vY = vY;
	}

	public void setFactor(float factor)
	{
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener)
	{
		this.listener = listener;
	}
}
