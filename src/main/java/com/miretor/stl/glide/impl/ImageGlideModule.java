package com.miretor.stl.glide.impl;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor generates GlideApp / GlideRequest beside it
 * (a build step before the Kotlin compile, see pom.xml).
 */
@GlideModule
public final class ImageGlideModule extends AppGlideModule {
}
