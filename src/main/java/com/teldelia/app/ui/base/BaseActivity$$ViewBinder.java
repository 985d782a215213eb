/*
 * Empty ButterKnife binder for BaseActivity; the generic bound lets one class serve every subclass
 * target, and bind and unbind touch no field.
 */
package com.teldelia.app.ui.base;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

/**
 * The base activity binds no views; subclass binders call these first.
 */
public class BaseActivity$$ViewBinder<T extends BaseActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
  }

  @Override public void unbind(T target) {
  }
}
