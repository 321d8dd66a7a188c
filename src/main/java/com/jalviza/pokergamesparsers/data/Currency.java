/*
 * A plain enum; Jackson reads and writes it by constant name, e.g. "EUR".
 */
package com.jalviza.pokergamesparsers.data;

/**
 * Currency of a tournament's buy-in. CHIPS marks play-money games and NONE an unknown currency;
 * neither is sent to the backend.
 */
public enum Currency {
    USD,
    EUR,
    GBP,
    CAD,
    CNY,
    CHIPS,
    NONE
}
