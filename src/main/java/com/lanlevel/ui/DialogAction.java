/*
 * Seven fixed constants, BACK through PLAY, naming dialog actions by type.
 */
package com.lanlevel.ui;

public enum DialogAction {
	
	BACK,
	NEXT,
	FINISH,
	OK,
	CANCEL,
	RESET,
	PLAY;
}
