/*
 * Each change event selects the next stored combination of one trick type, cycling through the
 * player's options for that type, so only that trick's cards stay selected.
 */
package com.lanlevel.banting.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Array;
import com.lanlevel.banting.gamemodel.Card;
import com.lanlevel.banting.gamemodel.Trick;
import com.lanlevel.banting.gamemodel.TrickType;
import com.lanlevel.banting.model.MyOnlinePlayer;

public class ComboListener extends ChangeListener {
	
	private final MyOnlinePlayer self;
	private final TrickType trickType;
	/**
	 * Starts at -1 so the first change picks index 0.
	 */
	private int index = -1;
	
	public ComboListener(MyOnlinePlayer self, TrickType trickType) {
		this.self = self;
		this.trickType = trickType;
	}
	
	@Override
	public void changed(ChangeEvent event, Actor actor) {
		Array<Trick> combos = self.getComboPossibilities().get(trickType, new Array<>());
		
		int size = combos.size;
		// At least one combination must exist for trickType when this fires, since the index is
		// taken modulo the count. With three combos the index goes 0, 1, 2, 0.
		index = (index + 1)%size;
		Trick trick = combos.get(index);
		
		// Everything is cleared first, so cards from the previous combo do not stay selected.
		self.deselectAll();
		
		for (Card card : trick.getCards()) {
			self.selectCard(card);
		}
	}
}
