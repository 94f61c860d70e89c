/*
 * Stores the main menu activity passed to its constructor.
 */
package com.prileren.solitaire;

class MainMenuHolder {
    final MainMenuActivity mainMenu;

    MainMenuHolder(MainMenuActivity activity2) {
        mainMenu = activity2;
    }
}
