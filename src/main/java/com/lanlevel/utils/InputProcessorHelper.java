/*
 * Adds and removes libGDX input processors so several can receive events together, merging the
 * current processor into an InputMultiplexer once a second one is added.
 */
package com.lanlevel.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;

public final class InputProcessorHelper {
	public static void addInputProcessor (InputProcessor processor) {
		if (processor == null) {
			throw new IllegalArgumentException("processor cannot be null");
		}
		InputProcessor inputProcessor = Gdx.input.getInputProcessor();
		if (inputProcessor == null) {
			Gdx.input.setInputProcessor(processor);
		} else if (inputProcessor instanceof InputMultiplexer) {
			((InputMultiplexer)inputProcessor).addProcessor(processor);
		} else {
			// A lone processor is wrapped together with the new one, and it is added first, so it
			// still sees events before the new one.
			InputMultiplexer inputMultiplexer = new InputMultiplexer();
			inputMultiplexer.addProcessor(inputProcessor);
			inputMultiplexer.addProcessor(processor);
			Gdx.input.setInputProcessor(inputMultiplexer);
		}
	}

	public static void removeInputProcessor (InputProcessor processor) {
		if (processor == null) {
			throw new IllegalArgumentException("processor cannot be null");
		}
		InputProcessor inputProcessor = Gdx.input.getInputProcessor();
		if (inputProcessor != null) {
			if (inputProcessor instanceof InputMultiplexer) {
				((InputMultiplexer)inputProcessor).removeProcessor(processor);
			} else if (inputProcessor == processor) {
				// A plain processor is cleared only when it is the one being removed; any other
				// processor stays in place.
				Gdx.input.setInputProcessor(null);
			}
		}
	}
}
