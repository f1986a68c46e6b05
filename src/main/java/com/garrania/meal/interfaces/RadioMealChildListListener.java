package com.garrania.meal.interfaces;

/** Told when a choice inside a set meal changes, so the total and the cart button are redone. */
public interface RadioMealChildListListener {
    void changeMoneyAndBg();
}
