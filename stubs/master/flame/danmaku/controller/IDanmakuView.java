// Stand-in for DanmakuFlameMaster's view interface (not on Maven Central): the members the live screen calls.
package master.flame.danmaku.controller;

public interface IDanmakuView {
    void setVisibility(int visibility);

    boolean isShown();
}
