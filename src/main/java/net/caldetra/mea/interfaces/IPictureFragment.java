package net.caldetra.mea.interfaces;

/**
 * What the image pager reports to, and asks of, the picture fragment.
 */
public interface IPictureFragment {

    void setPos(int pos);

    void setImgTitle(String title);

    void setImgCounter(String counter);

    void showHideDetailView();

    void showSpinner();

    void hideSpinner();

    void resetTimerDetailView();

    String getPictureLabel();

    String getPictureURL();
}
