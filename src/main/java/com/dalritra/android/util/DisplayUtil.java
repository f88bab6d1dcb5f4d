package com.dalritra.android.util;

/**
 * 尺寸相关工具
 * 
 */
public class DisplayUtil {
	/**
	 * px实际像素转为dip
	 * 
	 * @param px
	 * @param density
	 * @return
	 */
	public static int px2dip(float px, float density) {
		// 只返回整数（四舍五入）
		final float scale = density;
		// Adding 0.5 before the int cast rounds to nearest for non-negative values. For example,
		// 31 px at density 1.5 is 20.67, which gives 21.
		return (int) (px / scale + 0.5f);
	}

	/**
	 * dip转为px
	 * 
	 * @param dip
	 * @param density
	 * @return
	 */
	public static int dip2px(float dip, float density) {
		final float scale = density;
		// Same rounding: 10 dip at density 1.5 gives 15 px.
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * 把px实际像素转换为sp
	 * 
	 * @param px
	 * @param fontScale
	 *            (DisplayMetrics类中属性scaledDensity)
	 * @return
	 */
	public static int px2sp(float px, float fontScale) {
		return (int) (px / fontScale + 0.5f);
	}

	/**
	 * 把sp转换为px
	 * 
	 * @param sp
	 * @param fontScale
	 *            (DisplayMetrics类中属性scaledDensity)
	 * @return
	 */
	public static int sp2px(float sp, float fontScale) {
		return (int) (sp * fontScale + 0.5f);
	}
}
