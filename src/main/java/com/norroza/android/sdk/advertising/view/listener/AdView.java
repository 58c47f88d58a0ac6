package com.norroza.android.sdk.advertising.view.listener;

import android.view.ViewGroup;

public interface AdView {

    /**
     * Method to change view into view container.
     * @param viewContainer
     */
     void attach(ViewGroup viewContainer);

    void pause();

    void resume();

    /**
     * 광고 View를 해제 하고 싶으면 이렇게 호출 해라잉 *^^*
     */
    void destroy();
}
