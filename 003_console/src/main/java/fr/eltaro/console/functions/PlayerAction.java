/*
 * A plain enum of five constants with no fields or methods.
 */
package fr.eltaro.console.functions;

public enum PlayerAction {
	
	NULL,
	RENAMING,
	MAX_PLAYERS,
	WHITELIST,
	OP;

}
