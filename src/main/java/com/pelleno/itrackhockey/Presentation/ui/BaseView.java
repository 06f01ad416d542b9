/*
 * Common view contract for showing or hiding progress and showing error messages.
 */
package com.pelleno.itrackhockey.Presentation.ui;

public interface BaseView {

  void showProgress();

  void hideProgress();

  void showError(String message);
}
