package androidx.camera.video;

import androidx.camera.core.impl.Observable;

/**
 * Bridges to VideoOutput's default methods for outputs that override them only to forward here.
 */
final class o0 {
    /** An output that overrides none of the default methods. */
    private static final VideoOutput DEFAULTS = surfaceRequest -> surfaceRequest.willNotProvideSurface();

    private o0() {
    }

    static Observable a(VideoOutput output) {
        return DEFAULTS.getMediaSpec();
    }

    static Observable b(VideoOutput output) {
        return DEFAULTS.getStreamInfo();
    }

    static void c(VideoOutput output, VideoOutput.SourceState sourceState) {
        DEFAULTS.onSourceStateChanged(sourceState);
    }
}
