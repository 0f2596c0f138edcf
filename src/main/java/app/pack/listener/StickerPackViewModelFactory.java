/*
 * Supplies StickerPackViewModel instances to ViewModelProvider, giving each one a new
 * StickerRepository built from the stored context.
 */
package app.pack.listener;

import android.content.Context;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.pack.repository.StickerRepository;

import kotlin.jvm.internal.Intrinsics;

public final class StickerPackViewModelFactory implements ViewModelProvider.Factory {

    public final Context appContext;

    public StickerPackViewModelFactory(Context application) {
        if (application != null) {
            appContext = application;
        } else {
            Intrinsics.checkNotNullParameter(application, "mApplication");
            throw null;
        }
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass != null) {
            // modelClass is only checked for null: every call returns a new StickerPackViewModel
            // cast to T.
            return (T) new StickerPackViewModel(new StickerRepository(appContext));
        } else {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            throw null;
        }
    }
}
