/*
 * Wraps ProgramAdapter.submitList as a one-argument Kotlin function: invoke casts its argument to
 * PagedList and calls submitList on the adapter held as the reference's receiver.
 */
package com.zalnodex.obdavex.ui;

import app.client.core.ui.adapter.ProgramAdapter;

import androidx.paging.PagedList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class PagedListSubmitter extends FunctionReference implements Function1 {
    @Override public Object invoke(Object p1) {
        PagedList list = (PagedList) p1;
        ((ProgramAdapter) this.receiver).submitList(list);
        return Unit.INSTANCE;
    }

    PagedListSubmitter(ProgramAdapter adapter) {
        super(1, adapter);
    }

    @Override public final String getName() {
        return "submitList";
    }

    /**
     * Owner, name and signature describe the referenced method for Kotlin reflection; the
     * signature is its JVM descriptor, which takes a PagedList and returns void.
     */
    @Override public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(ProgramAdapter.class);
    }

    @Override public final String getSignature() {
        return "submitList(Landroidx/paging/PagedList;)V";
    }
}
