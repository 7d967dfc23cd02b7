package shared.base.app.interfaces;

/**
 * Implemented by screens; BaseActivity calls it once its consent/purchase check is done.
 */
public interface ActivityContract {
    void onComplete();
}
