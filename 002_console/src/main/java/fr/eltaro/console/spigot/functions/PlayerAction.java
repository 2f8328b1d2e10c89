/*
 * Five states for what a player is currently doing, NULL included.
 */
package fr.eltaro.console.spigot.functions;

public enum PlayerAction {
    NULL,
    RENAMING,
    MAX_PLAYERS,
    WHITELIST,
    OP
}
