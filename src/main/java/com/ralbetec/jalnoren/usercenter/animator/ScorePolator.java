/*
 * Score motion curve: each step shrinks y by 1.5% toward zero and lowers alpha by alphaoff.
 */
package com.ralbetec.jalnoren.usercenter.animator;

/**
 * 奖券动画
 *
 */
public class ScorePolator extends Calpolator {

	public ScorePolator(int x, int y, int maxFrame) {
		super(x, y, maxFrame);
	}
	public ScorePolator(double x, double y, int maxFrame){
		super(x,y,maxFrame);
	}

	@Override
	public void calY() {
		// y 100 becomes (int)(98.5 + 0.5) = 99.
		y = (int) (y * 0.985 + 0.5);
	}

	@Override
	public void calAlpha() {
		alpha -= alphaoff;
	}

}
