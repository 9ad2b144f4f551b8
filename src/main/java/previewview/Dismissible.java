/*
 * Lets MorePresenter close its dialog without knowing the dialog type.
 */
package previewview;

public interface Dismissible {
    void dismissDialog();
}
