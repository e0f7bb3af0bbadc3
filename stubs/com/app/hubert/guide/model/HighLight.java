// Stand-in for NewbieGuide's HighLight (com.app.hubert, JitPack only): the shape cut out of the dimmed overlay around a view.
package com.app.hubert.guide.model;

public interface HighLight {
    enum Shape {
        CIRCLE
    }
}
