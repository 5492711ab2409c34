/*
 * Draws a button sprite and two text labels that follow a Spine bone's scale and rotation, and
 * turns touch releases on named hit boxes into a purchase request or a close. Each frame, update()
 * copies the bone's current transform into fields, and render() reads those fields, so the drawing
 * shows the values from the last update. Releasing on "buy" passes the item id and this popup to
 * StoreManager.buyItem. Releasing on "cancel" starts state 2, the exit animation; when it
 * completes, the base class clears the store overlay.
 */
package com.taltavik.store.popup;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.taltavik.promo.AnimationEventListener;
import com.taltavik.promo.Point;
import com.taltavik.promo.ScreenManager;
import com.taltavik.promo.WrappedText;
import com.taltavik.core.Bitmap2;
import com.taltavik.core.Log2;
import com.taltavik.store.StoreManager;

/**
 * Popup with buy and cancel buttons for a store item.
 */
public class StoreBuyPopup extends PopupScreen {


	public static TextureAtlas buyAtlas;
	public static SkeletonData buySkeletonData;

	private Bone bone;
	private Bitmap2 buttonSprite;
	private Point buyButtonPos;
	private Point cancelButtonPos;

	private Point boneScale;
	private Point pricePos;

	private float boneRotation;

	private WrappedText buyLabel;
    private WrappedText cancelLabel;

	// Update called after purchase dialog has closed
	private void checkPendingPurchase()
	{
		if (this.itemId == 201 && StoreManager.getPriceText(this.itemId).equals("-1")) {
		}
	}

	@Override
	public void render(PolygonSpriteBatch spriteBatch)
	{
		// The sprite pivots about its centre (half its width and height), using the rotation and
		// scale last copied from the bone.
		Bitmap2.drawTransformed(spriteBatch, buttonSprite, (int) buyButtonPos.x, (int) buyButtonPos.y,
				buttonSprite.getWidth()/2, buttonSprite.getHeight()/2, boneRotation, boneScale.x, boneScale.y);

		buyLabel.draw(spriteBatch, buyButtonPos.x, buyButtonPos.y);
		cancelLabel.draw(spriteBatch, cancelButtonPos.x, cancelButtonPos.y);
	}

	@Override
	protected void update() {
		boneScale.x = bone.getScaleX();
		boneScale.y = bone.getScaleY();

		boneRotation = bone.getRotation();

		// Both labels zoom by the bone's X scale only, so a different Y scale changes the sprite
		// but not the text.
		buyLabel.zoom = bone.getScaleX();
		cancelLabel.zoom = bone.getScaleX();
	}

	@Override
	protected void onTouchDown(int pointer, int x, int y) {
		// Do nothing

	}

	@Override
	protected void onTouchUp(int pointer, int x, int y) {
		String hitBox = hitTester.getHitBoxName(x, y);
	    Log2.logGame("bounding box " + hitBox);

		if ("buy".equals(hitBox) ) {
			StoreManager.buyItem(this.itemId, this);
		}
		else if ("cancel".equals(hitBox	)) {
			// The popup stays on screen until this one-shot exit animation ends; then the base
			// class removes the overlay.
			this.setState(2);
		}
	}

	@Override
	protected void onTouchDragged(int pointer, int x, int y) {

	}

	@Override
	public void onButtonPress(int buttonId)
	{

	}

	@Override
	public void onEvent(int event, float value, String stringValue) {

	}

	@Override
	public void onDialogResult(int buttonClicked)
	{
		checkPendingPurchase();
	}

	/**
	 * Created with itemId 0 and no owner.
	 */
	protected StoreBuyPopup()
	{
		super(0, null);
	}

	@Override
	public void update(float timeDelta)
	{

	}// End of update method.




	@Override
	public boolean onCollision(AnimationEventListener parent)
	{
		return false;
	}

	/**
	 * Call this to completely remove the popup from the screen.
	 */
	@Override
	public void deactivate()
	{
		ScreenManager.switchScreen(this, null, false);
	}

}
