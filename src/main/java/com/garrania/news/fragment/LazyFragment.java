/*
 * Base fragment that turns visibility-hint changes into onVisible and onInvisible callbacks,
 * recording the state in isVisible; becoming visible runs the subclass's lazyLoad by default, and
 * any exception is printed rather than thrown.
 */
package com.garrania.news.fragment;

import com.garrania.base.MyFragment;

public abstract  class LazyFragment extends MyFragment {
	protected boolean isVisible;


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		try {
			super.setUserVisibleHint(isVisibleToUser);
			if(getUserVisibleHint()) {
				isVisible = true;
				onVisible();
			} else {
				isVisible = false;
				onInvisible();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	protected void onVisible(){
		lazyLoad();
	}

	protected abstract void lazyLoad() ;

	protected void onInvisible(){

	}

}
