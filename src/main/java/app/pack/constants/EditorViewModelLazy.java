/*
 * Lazily builds the StickerPackViewModel for a StickerPackDetailFragment when invoked as a
 * no-argument function. It hands the fragment's application context to StickerPackViewModelFactory
 * and scopes the result to the fragment, so repeated calls on the same fragment return the same
 * instance.
 */
package app.pack.constants;

import android.content.Context;

import androidx.lifecycle.ViewModelProviders;

import app.pack.listener.StickerPackViewModel;
import app.pack.listener.StickerPackViewModelFactory;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class EditorViewModelLazy extends Lambda<StickerPackViewModel> implements Function0<StickerPackViewModel> {
    public final StickerPackDetailFragment fragment;

    public EditorViewModelLazy(StickerPackDetailFragment fragment) {
        // The zero passed to Lambda is the arity, matching Function0.
        super(0);
        this.fragment = fragment;
    }

    @Override
    public StickerPackViewModel invoke() {
        Context context = this.fragment.getContext();
        if (context != null) {
            Intrinsics.checkNotNullExpressionValue(context, "context!!");
            Context applicationContext = context.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "context!!.applicationContext");
            // View model scoped to the fragment, built with the application context
            return ViewModelProviders.of(this.fragment, new StickerPackViewModelFactory(applicationContext))
                    .get(StickerPackViewModel.class);
        }
        // Reached when getContext() returns null, as for a fragment not attached to a host;
        // throwNpe raises the NullPointerException, so the throw after it is never reached.
        Intrinsics.throwNpe();
        throw null;
    }
}
