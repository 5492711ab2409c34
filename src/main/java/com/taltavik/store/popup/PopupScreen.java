package com.taltavik.store.popup;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.promo.AnimationEventListener;
import com.taltavik.promo.HitTester;
import com.taltavik.core.PlatformService;
import com.taltavik.core.SpineAnimation;
import com.taltavik.store.GameParent;
import com.taltavik.store.StoreScreen;

/**
 * Base for store popups. It drives a Spine skeleton through entry, idle and exit, and turns
 * finished one-shot animations into events.
 */
public abstract class PopupScreen extends AnimationEventListener {

	protected int state;
	protected SpineAnimation animator;	// animator for popup spine animation
	protected HitTester hitTester;		// resolver for touch / press points

	/**
	 * Indexed by the state numbers 0, 1 and 2 that setState accepts.
	 */
	int[] stateAnimIds = new int[] {
			PlatformService.computeHash("entry"),
			PlatformService.computeHash("idle"),					// Spine state IDs for various popup animation stages
			PlatformService.computeHash("exit")
	};

	protected int itemId;			// Store item the popup buys or grants
	protected GameParent owner;		// Store parent the popup appears in.

	protected PopupScreen(int id, GameParent parent)
	{
		this.itemId = id;
		this.owner = parent;
	}

	public void draw(PolygonSpriteBatch spriteBatch)
	{
		SpineAnimation.draw(spriteBatch, this.animator.skeleton);
		render(spriteBatch);
	}

	/**
	 * Finished animations are dispatched before hitTester and the subclass update run for this
	 * frame.
	 */
	public void updateFrame()
	{
		// If a one-shot animation has completed, dispatch its event.
		if (this.animator.update()) {
			this.onAnimationEvent(this.animator.animationId);
		}
		
		hitTester.update();
		update();
	}

	public void touchDown(int pointer, int x, int y)
	{
		onTouchDown(pointer, x, y);
	}

	public void touchUp(int pointer, int x, int y)
	{
		onTouchUp(pointer, x, y);
	}

	public void touchDragged(int pointer, int x, int y)
	{
		onTouchDragged(pointer, x, y);
	}

	/**
	 * Use this method to set the state of the popup to some specific animation state.
	 * @param _state	State ID of the animation that is to be played back.
	 */
	public void setState(int _state)
	{
	    state = _state;

	    // Values other than 0 to 2 are stored in state but start no animation.
	    switch (_state) {

	    case 0:	// Popup in (one-shot)
	    	this.setAnimation(stateAnimIds[_state], false);	    break;

	    case 1: 	// Idle (looping)
	    	this.setAnimation(stateAnimIds[_state], true);	    break;

	    case 2:	// Popup out (one-shot)
	    	this.setAnimation(stateAnimIds[_state], false);	    break;
	    }
	}

	private void setAnimation(int animationId, boolean loop)
	{
		this.animator.setAnimation(animationId, loop);
	}


	/**
	 * Entry leads into a looping idle, and exit removes the overlay. Any other finished track goes
	 * to onButtonPress, which is how press animations act as clicks.
	 */
	@Override
	public void onAnimationEvent(int event) {
		if (event == stateAnimIds[0])
		{
			this.setAnimation(stateAnimIds[1], true);
		}
		else if (event == stateAnimIds[1])
		{
			// Do nothing
		}
		else if (event == stateAnimIds[2])
		{
			// The exit animation has finished, so remove the overlay.
			StoreScreen.setOverlay(null);
		}
		else
		{
			onButtonPress(event);
		}
	}

	@Override
	public void onAnimationEvent(int intValue, float floatValue, String stringValue)
	{
		onEvent(intValue, floatValue, stringValue);
	}

	protected abstract void onTouchDown(int pointer, int x, int y);

	public abstract void render(PolygonSpriteBatch spriteBatch);

	/**
	 * Post-processing method that handles the button presses originating from the
	 * spine skeleton.
	 * @param buttonId	ID of the spine name for the button that was clicked on.
	 */
	public abstract void onButtonPress(int buttonId);

	public abstract void onEvent(int event, float value, String stringValue);

	protected abstract void onTouchUp(int pointer, int x, int y);

	protected abstract void update();

	public abstract void onDialogResult(int buttonClicked);

	protected abstract void onTouchDragged(int pointer, int x, int y);

}
