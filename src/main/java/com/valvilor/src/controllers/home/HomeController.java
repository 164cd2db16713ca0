/*
 * Declares the calls a home screen uses to show and hide its search background.
 */
package com.valvilor.src.controllers.home;

public interface HomeController {

    void showSearchBackground();

    void hideSearchBacground();

}
