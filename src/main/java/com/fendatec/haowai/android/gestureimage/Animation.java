package com.fendatec.haowai.android.gestureimage;

/**
 * 表示绘制一帧时所执行的动画
 */
public interface Animation {
    /**
     * @param timeElapsed	从上一帧到当前帧所经过的毫秒数
     * @return	该动画是否继续运行
     */
    boolean update(GestureImageview view, long timeElapsed);
}
