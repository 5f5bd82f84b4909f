/*
 * Animates ripple rings centred in the view: each frame, draw paints every ring in a static list
 * shared by all instances as a filled disc plus an outline, then fades and widens it, appends a
 * ring once the newest drops below alpha 60, and removes the oldest when its alpha reaches exactly
 * 0. Redraws repeat every 10 ms until setWaveStart(false); after that the next draw empties the
 * list and stops.
 */
package com.norrovel.dating.spark.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.norrovel.dating.lib.app.App;
import com.norrovel.dating.lib.utils.ScreenUtils;
import com.norrovel.dating.spark.R;
import com.norrovel.dating.spark.model.RoundBean;

import java.util.ArrayList;
import java.util.List;

public class LetsMeetWavesView extends View {
	public static List<RoundBean> roundOval = new ArrayList<>();

	public boolean isWaveStart() {
		return isWaveStart;
	}

	public void setWaveStart(boolean waveStart) {
		isWaveStart = waveStart;
	}

	private boolean isWaveStart = true;

	public LetsMeetWavesView(Context context) {
		super(context);
		init();
	}

	public LetsMeetWavesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		RoundBean bean = new RoundBean();
		roundOval.add(bean);
	}

	@Override
	public void draw(Canvas canvas) {
		if (isWaveStart()) {
			if (roundOval.isEmpty()) {
				init();
			}
			int w = getWidth();
			int h = getHeight();
			for (int i = 0; i < roundOval.size(); i++) {
				RoundBean roundB = roundOval.get(i);
				canvas.save();
				Paint pain = new Paint();
				pain.setColor(ContextCompat.getColor(getContext(),
						R.color.Letsmeet_wave_color_0));
				pain.setAlpha(roundB.getAlpha());
				pain.setAntiAlias(true);// 抗锯齿
				canvas.drawCircle(w / 2, h / 2, roundB.getRadius(), pain);
				canvas.restore();
				canvas.save();
				Paint paint1 = new Paint();
				paint1.setColor(
						ContextCompat.getColor(getContext(),
								R.color.Letsmeet_wave_color_1));
				paint1.setAlpha(roundB.getAlpha());
				paint1.setStrokeWidth(3 * ScreenUtils.getDensity(getContext()));
				paint1.setStyle(Paint.Style.STROKE);// 设置空心
				paint1.setAntiAlias(true);// 抗锯齿
				canvas.drawCircle(w / 2, h / 2, roundB.getRadius(), paint1);
				canvas.restore();
				// Each frame alpha falls and radius grows by the density truncated to int; at
				// density 2.625 that is 2, so a ring loses 2 alpha and gains 2 px, while the
				// outline drawn above is 7.875 px wide.
				roundB.setAlpha(roundB.getAlpha()
						- (int) ScreenUtils.getDensity(getContext()));
				roundB.setRadius(roundB.getRadius()
						+ (int) ScreenUtils.getDensity(getContext()));
				if (i == roundOval.size() - 1 && roundB.getAlpha() < 60) {
					RoundBean roundBean = new RoundBean();
					roundOval.add(roundBean);
				}
				if (i == roundOval.size() - 1
						&& roundOval.get(0).getAlpha() == 0) {
					roundOval.remove(roundOval.get(0));
				}

			}
			super.draw(canvas);
			// Posting invalidate after 10 ms turns draw into the animation loop; the else branch
			// posts nothing, so the loop ends there.
			App.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					invalidate();
				}
			}, 10);
		} else {
			roundOval.clear();
		}

	}

}
