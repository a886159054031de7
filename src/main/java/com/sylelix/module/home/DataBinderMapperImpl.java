package com.sylelix.module.home;

/**
 * This module's data-binding mapper: the module has no binding layouts.
 */
public class DataBinderMapperImpl extends androidx.databinding.library.baseAdapters.DataBinderMapperImpl {
}
