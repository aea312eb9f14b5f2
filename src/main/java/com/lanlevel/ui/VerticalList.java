/*
 * The items array serves both as the list of children and as the source of the ArraySelection, so
 * items should be added or removed only through setItems, clearItems or removeItem to keep the two
 * in step. layout walks the items from the top and hides any the filter rejects. act compares each
 * item's visibility with the filter and asks for a new layout when they differ. The selection's
 * changed hook refreshes the Selectable marks after every change.
 */
package com.lanlevel.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ArraySelection;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Layout;
import com.badlogic.gdx.utils.Array;

/**
 * A list of actors stacked from the top, each at its preferred height and the list's width. A
 * click on an item chooses it in the selection, which fires a ChangeEvent on the list and marks
 * Selectable items. With a filter, only the items it matches are shown; the filter is read again
 * every frame, so it may depend on state outside the list.
 */
public class VerticalList<T extends Actor> extends WidgetGroup {

	/**
	 * An item that shows whether it is selected.
	 */
	public interface Selectable {
		void setSelected(boolean selected);

		boolean isSelected();
	}

	private final Array<T> items = new Array<>();
	private final ArraySelection<T> selection;
	/**
	 * May be null, in which case every item is shown.
	 */
	private final FilterCriteria<T> filter;

	public VerticalList(boolean required, boolean multiple) {
		this(required, multiple, null);
	}

	public VerticalList(boolean required, boolean multiple, FilterCriteria<T> filter) {
		this.filter = filter;
		// Overriding changed keeps the Selectable marks in step with each change the selection
		// reports, whether it came from a click or from code.
		selection = new ArraySelection<T>(items) {
			@Override
			protected void changed() {
				super.changed();
				markSelected();
			}
		};
		// setActor makes the selection fire its ChangeEvent on this list.
		selection.setActor(this);
		selection.setRequired(required);
		selection.setMultiple(multiple);
		setTouchable(Touchable.enabled);
		addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The click point is hit-tested, then the result is walked up to the list's direct
				// child, so a click on a label inside an item chooses the item.
				Actor actor = hit(x, y, true);
				while (actor != null && actor.getParent() != VerticalList.this) {
					actor = actor.getParent();
				}
				// A click on a gap or on the list itself walks up past the list to null, so
				// contains is false and nothing is chosen.
				if (items.contains((T) actor, true)) {
					selection.choose((T) actor);
				}
			}
		});
	}

	private void markSelected() {
		for (T item : items) {
			if (item instanceof Selectable) {
				((Selectable) item).setSelected(selection.contains(item));
			}
		}
	}

	private boolean isShown(T item) {
		return filter == null || filter.match(item);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (filter != null) {
			for (T item : items) {
				// One mismatch is enough: invalidateHierarchy leads to layout, which sets the
				// visibility of every item again.
				if (isShown(item) != item.isVisible()) {
					invalidateHierarchy();
					break;
				}
			}
		}
	}

	@Override
	public void layout() {
		// Starts from the larger of the actual and preferred height, so items stay pinned to the
		// top when the list is taller and run below zero when it is shorter. For example, a list
		// 300 high with items 100 and 50 high places them at y 200 and y 150.
		float y = Math.max(getHeight(), getPrefHeight());
		for (T item : items) {
			boolean shown = isShown(item);
			item.setVisible(shown);
			if (shown) {
				float height = prefHeight(item);
				y -= height;
				item.setBounds(0, y, getWidth(), height);
			}
		}
	}

	@Override
	public float getPrefWidth() {
		float width = 0;
		for (T item : items) {
			// Hidden items count toward the width, unlike the height.
			width = Math.max(width, item instanceof Layout ? ((Layout) item).getPrefWidth() : item.getWidth());
		}
		return width;
	}

	@Override
	public float getPrefHeight() {
		float height = 0;
		for (T item : items) {
			if (isShown(item)) {
				height += prefHeight(item);
			}
		}
		return height;
	}

	private float prefHeight(T item) {
		return item instanceof Layout ? ((Layout) item).getPrefHeight() : item.getHeight();
	}

	public void setItems(Array<? extends T> newItems) {
		// Nothing from the previous array is kept, but the same actors may be passed again.
		clearChildren();
		items.clear();
		items.addAll(newItems);
		for (T item : items) {
			addActor(item);
		}
		// validate drops selected items that are not in the new array and, if a selection is
		// required and none is left, selects the first item.
		selection.validate();
		markSelected();
		invalidateHierarchy();
	}

	public Array<T> getItems() {
		return items;
	}

	public void clearItems() {
		clearChildren();
		items.clear();
		selection.clear();
		invalidateHierarchy();
	}

	public void removeItem(T item) {
		removeActor(item);
		items.removeValue(item, true);
		selection.remove(item);
		invalidateHierarchy();
	}

	public T getSelected() {
		return selection.first();
	}

	public int getSelectedIndex() {
		// Gives -1 when nothing is selected, because first() then returns null.
		return items.indexOf(selection.first(), true);
	}

	public ArraySelection<T> getSelection() {
		return selection;
	}
}
