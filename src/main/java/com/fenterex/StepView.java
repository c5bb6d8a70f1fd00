/*
 * Draws a step indicator: a row of dots joined by bars, with a row of labels beneath. The rows are
 * built only once, after the first global layout, and each Step in entries holds one dot, its
 * label and the bar that follows it. currentStep must be set before that build, and next and
 * previous need the build to be done. The animating flag makes each of next and previous ignore
 * calls while a transition is running.
 */
package com.fenterex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.decoder.StringDecoder;

import java.util.ArrayList;
import java.util.List;

/***
 * 步骤控件。布局完成后才会构建各个步骤条目
 */
public class StepView extends LinearLayout {
	private final String[] labels;
	private final @ColorInt
	int inactiveColor;
	final @ColorInt
	int activeColor;
	private LinearLayout dotRow;
	private LinearLayout labelRow;
	List<Step> entries;
	int dotRadiusDp = 3;
	int lineWidthDp = 1;
	int currentStep = 0;
	int stepCount;
	boolean animating;
	
	/**
	 * 根据参数权重构建每个要显示的步骤条目
	 *
	 * @param stepView 父控件
	 */
	static void buildSteps(StepView stepView) {
		//1. 构建基本框架
		stepView.setOrientation(VERTICAL);
		stepView.dotRow = new LinearLayout(stepView.getContext());
		stepView.dotRow.setOrientation(HORIZONTAL);
		stepView.dotRow.setGravity(Gravity.CENTER_VERTICAL);
		stepView.addView(stepView.dotRow);
		stepView.labelRow = new LinearLayout(stepView.getContext());
		stepView.labelRow.setOrientation(HORIZONTAL);
		stepView.labelRow.setPadding(0, stepView.dpToPx(stepView.getContext(), 4), 0, 0);
		stepView.addView(stepView.labelRow);
		//2. 如果步骤数量低于2个，报错——两步时才有一段间隔条
		if (stepView.stepCount < 2) {
			throw new IllegalArgumentException(
					StringDecoder.decode(new byte[]{}, new byte[]{}));
		}
		//3. 构建所有对象
		stepView.entries = new ArrayList<>(stepView.stepCount - 1);
		for (int i = 0; i < stepView.stepCount; i++) {
			boolean active = (i <= stepView.currentStep);
			TextView label = new TextView(stepView.getContext());
			label.setTextSize(10);
			label.setText(stepView.labels[i]);
			label.setTextColor(active ? stepView.activeColor : stepView.inactiveColor);
			stepView.labelRow.addView(label);
			if (i != stepView.labels.length - 1) {
				//非最末尾的加个伪组件平均间距
				View fakeSpace = new View(stepView.getContext());
				// A zero-size view with weight 1 sits between every pair of labels, so the labels
				// are pushed to both edges with equal gaps.
				LayoutParams params = new LayoutParams(0, 0, 1f);
				stepView.labelRow.addView(fakeSpace, params);
			}
			BadgeLayout dot = new BadgeLayout(stepView.getContext(), active, stepView.activeColor, stepView.inactiveColor,
					stepView.dpToPx(stepView.getContext(), stepView.dotRadiusDp));
			stepView.dotRow.addView(dot);
			if (i == 0) {
				// An UNSPECIFIED measure gives the label's natural width. The offset moves the
				// first dot so that a dot 2×radius wide is centred under its label. For example, a
				// 40 px label and a 6 px radius give a 14 px margin, which puts the dot's centre
				// at 20 px.
				int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				label.measure(spec, spec);
				int offset = label.getMeasuredWidth() / 2 - stepView.dpToPx(stepView.getContext(), stepView.dotRadiusDp);
				// These are the params the row created in addView. Changing them is enough because
				// the row has not yet been laid out with its new children.
				LayoutParams params = (LayoutParams) dot.getLayoutParams();
				params.leftMargin = offset;
			} else if (i == stepView.stepCount - 1) {
				int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				label.measure(spec, spec);
				int offset = label.getMeasuredWidth() / 2 - stepView.dpToPx(stepView.getContext(), stepView.dotRadiusDp);
				LayoutParams params = (LayoutParams) dot.getLayoutParams();
				params.rightMargin = offset;
			}
			if (i == stepView.stepCount - 1) {
				//最后没有线段间隔
				Step step = new Step(null, dot, label);
				stepView.entries.add(step);
			} else {
				boolean expand = (i < stepView.currentStep);
				ScaleBarLayout line = new ScaleBarLayout(stepView.getContext(), expand, stepView.activeColor, stepView.inactiveColor,
						stepView.dpToPx(stepView.getContext(), stepView.lineWidthDp), stepView.dpToPx(stepView.getContext(), 2));
				stepView.dotRow.addView(line);
				Step step = new Step(line, dot, label);
				stepView.entries.add(step);
			}
			
		}
	}
	
	public StepView(Context context, String... labels) {
		super(context);
		this.stepCount = labels.length;
		this.labels = labels;
		inactiveColor = ResourceHelper.getColor(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
		activeColor = ResourceHelper.getColor(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
		// The listener removes itself before building, so buildSteps runs only once even though
		// adding the rows causes another layout pass.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				getViewTreeObserver().removeOnGlobalLayoutListener(this);
				buildSteps(StepView.this);
			}
		});
	}
	
	private static class Step {
		private final ScaleBarLayout line;
		private final BadgeLayout dot;
		private final TextView label;
		
		public Step(ScaleBarLayout line, BadgeLayout dot, TextView label) {
			this.line = line;
			this.dot = dot;
			this.label = label;
		}
	}
	
	private int dpToPx(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 2.75 is 8.25,
		// which becomes 8.
		return (int) (dp * density + 0.5f);
	}
	
	/**
	 * 获取当前步骤的从0开始的索引
	 *
	 * @return 若果步骤共有5个，那可能的索引是0、1、2、3、4
	 */
	public int getCurrentStep() {
		return currentStep;
	}
	
	/**
	 * 设置当前步骤的步骤索引
	 * 只能在步骤条目构建之前调用，否则会抛出异常
	 * ——判断的办法是：是否entries == null了
	 *
	 * @param currentStep 要设置的步骤，从0开始，即索引
	 */
	public void setCurrentStep(int currentStep) {
		//1. 判断当前步骤
		if (entries != null) {
			throw new IllegalStateException(
					StringDecoder.decode(new byte[]{}, new byte[]{}));
		}
		// The value is stored without a range check. buildSteps compares it with each index to
		// choose active colours and expanded bars.
		this.currentStep = currentStep;
		
	}
	
	/**
	 * 开始下一步
	 * 注意：能调用此方法的前提是步骤条目已经构建完成
	 */
	public void next() {
		//0. 如果处于动画过程中，忽略此步骤
		if (animating) return;
		animating = true;
		//1. 判断当前步骤
		if (currentStep == stepCount - 1) {
			animating = false;
			throw new IndexOutOfBoundsException(
					StringDecoder.decode(new byte[]{}, new byte[]{}));
		}
		ScaleBarLayout scaleBarLayout = entries.get(currentStep).line;
		BadgeLayout dot = entries.get(currentStep + 1).dot;
		TextView label = entries.get(currentStep + 1).label;
		// The bar leaving the current step expands first. The next dot, label and this view go to
		// a NextRunnable that runs when the bar finishes.
		scaleBarLayout.expand(new NextRunnable(this, dot, label));
		
	}
	
	public boolean isAnimating() {
		return animating;
	}
	
	/**
	 * 开始前一步
	 * 注意：能调用此方法的前提是步骤条目已经构建完成
	 */
	public void previous() {
		if (animating) return;//动画中不允许操作
		animating = true;
		//1. 判断当前步骤
		if (currentStep == 0) {
			animating = false;
			throw new IndexOutOfBoundsException(
					StringDecoder.decode(new byte[]{}, new byte[]{}));
		}
		BadgeLayout dot = entries.get(currentStep).dot;
		ScaleBarLayout bar = entries.get(currentStep - 1).line;
		TextView label = entries.get(currentStep).label;
		dot.scaleOut(new Runnable() {
			@Override
			public void run() {
				label.setTextColor(inactiveColor);
				bar.collapse(new Runnable() {
					@Override
					public void run() {
						currentStep--;
						animating = false;
					}
				});
			}
		});
	}
}
