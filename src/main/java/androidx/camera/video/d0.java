/*
 * Provides a single shared VideoOutput that declines every surface request through
 * willNotProvideSurface. It passes media spec, stream info and source-state changes, with itself,
 * to static methods of o0.
 */
package androidx.camera.video;

import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.impl.Observable;

public final class d0 implements VideoOutput {
    /**
     * The constructor is private, so this instance is the only one.
     */
    public static final d0 a = new d0();

    private d0() {
    }

    @Override
    public Observable getMediaSpec() {
        return o0.a(this);
    }

    @Override
    public Observable getStreamInfo() {
        return o0.b(this);
    }

    @Override
    public void onSourceStateChanged(SourceState sourceState) {
        o0.c(this, sourceState);
    }

    @Override
    public final void onSurfaceRequested(SurfaceRequest surfaceRequest) {
        surfaceRequest.willNotProvideSurface();
    }
}
