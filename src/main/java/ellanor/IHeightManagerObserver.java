/*
 * Callback HeightManager invokes after a valid height is saved.
 */
package ellanor;

public interface IHeightManagerObserver {
    void onHeightSaved();
}
