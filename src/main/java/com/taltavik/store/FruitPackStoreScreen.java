/*
 * Store page that shows medal packs and combo packs as eleven buttons placed on the bones of a
 * Spine skeleton. The constructor loads the skeleton and images once and centers the animation;
 * each onShow runs refreshStore, which looks up the bones and rebuilds the buttons from their
 * offsets. Each frame, update advances the skeleton and the buttons, and render draws the skeleton
 * and then the buttons. Touch handling tracks one pointer at a time using the value 9999 as its
 * idle marker. A release after more than 10 units of drag counts as a drag; otherwise the point
 * goes to the main-menu check and to every button.
 */
package com.taltavik.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.core.Bitmap2;
import com.taltavik.core.SpineAnimation;
import com.taltavik.core.TileListener;
import com.taltavik.promo.AnimationEventListener;
import com.taltavik.promo.BaseScreen;
import com.taltavik.promo.Screen;
import com.taltavik.promo.ScreenManager;
import com.taltavik.promo.TouchEvent;
import com.taltavik.screens.Assets;
import com.taltavik.screens.Game;

/**
 * The touch fields activePointerId, touchStartX and dragDistance are not declared here, so they
 * are inherited and shared with the parent's handleDrag and updateButtons.
 */
public class FruitPackStoreScreen extends GameParent implements TileListener
{
	private Bitmap2 fruitPack6Image;
	private Bitmap2 fruitPack7Image;
	private Bitmap2 comboPack1Image;
	private Bitmap2 comboPack2Image;
	private Bitmap2 comboPack3Image;

	/**
	 * Holds the eleven buttons in the order built at the end of createButtons. It stays null until
	 * the first refreshStore and again after dispose, while update, render, touchUp and
	 * resetButtons all iterate it.
	 */
	CategoryButton[] buttons;
	private TextureAtlas atlas;
	private SkeletonData skeletonData;

	/**
	 * Bone offsets are read relative to the skeleton position, so these fields are only valid
	 * between findBones and onHide.
	 */
	private Bone watchAdBone;
	private Bone starPack1Bone;
	private Bone starPack2Bone;
	private Bone starPack3Bone;
	private Bone starPack4Bone;
	private Bone starPack5Bone;
	private Bone starPack6Bone;
	private Bone starPack7Bone;
	private Bone starPack8Bone;
	private Bone comboPack1Bone;
	private Bone comboPack2Bone;
	private Bone comboPack3Bone;
	private Bitmap2 watchAdImage;
	private Bitmap2 fruitPack1Image;
	private Bitmap2 fruitPack2Image;
	private Bitmap2 fruitPack3Image;
	private Bitmap2 fruitPack4Image;
	private Bitmap2 fruitPack5Image;
	/**
	 * Created once, in the constructor, with this screen as its listener.
	 */
	SpineAnimation skeletonActor;

	public FruitPackStoreScreen(int instanceID, BaseScreen baseScreen)
	{
		super(instanceID, baseScreen);
		// loadSkeleton must come first, because the atlas and skeleton data it fills are passed
		// into the SpineAnimation below.
		loadSkeleton();
		loadImages();
		skeletonActor = new SpineAnimation(this, atlas, skeletonData);
		// Centers the skeleton; for example, an 800 by 480 screen puts it at (400, 240), and every
		// button position is built from this point.
		skeletonActor.skeleton.setPosition(Screen.screenWidth / 2, Screen.screenHeight / 2);
	}

	/**
	 * fruitPack6Image holds fruitPack6.png and is used by the crate button. The watch-ad button uses
	 * watchAdImage.
	 */
	private void loadImages()
	{
		watchAdImage = new Bitmap2("Images/GUI/products/fruitPacks/watchAd.png");
		fruitPack1Image = new Bitmap2("Images/GUI/products/fruitPacks/fruitPack1.png");
		fruitPack2Image = new Bitmap2("Images/GUI/products/fruitPacks/fruitPack2.png");
		fruitPack3Image = new Bitmap2("Images/GUI/products/fruitPacks/fruitPack3.png");
		fruitPack4Image = new Bitmap2("Images/GUI/products/fruitPacks/fruitPack4.png");
		fruitPack5Image = new Bitmap2("Images/GUI/products/fruitPacks/fruitPack5.png");
		fruitPack6Image = new Bitmap2("Images/GUI/products/fruitPacks/fruitPack6.png");
		fruitPack7Image = new Bitmap2("Images/GUI/products/fruitPacks/fruitPack7.png");
		comboPack1Image = new Bitmap2("Images/GUI/products/fruitPacks/comboPack1.png");
		comboPack2Image = new Bitmap2("Images/GUI/products/fruitPacks/comboPack2.png");
		comboPack3Image = new Bitmap2("Images/GUI/products/fruitPacks/comboPack3.png");
	}

	/** Loads the animations if they aren't loaded already. */
	private void loadSkeleton()
	{
		if (this.atlas != null)
		{
			return;
		}
		this.atlas = Assets.loadAtlas("Images/GUI/storeScreen/fruitPacks/skeleton" + ".atlas");
		// The same atlas backs the JSON reader so that attachment regions resolve, and scale 1.0
		// keeps bone coordinates as authored, which createButtons uses directly as screen offsets.
		SkeletonJson json = new SkeletonJson(this.atlas);
		json.setScale(1.0f);
		this.skeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/fruitPacks/skeleton" + ".json"));
	}

	@Override
	public boolean isBlockedBy(TouchEvent touchEvent)
	{
		// Always returns false, so no touch event is reported as blocked by this screen.
		return false;
	}

	/**
	 * Spine's findBone returns null for a name that is not in the skeleton, and createButtons
	 * reads every bone except starPack8, so those names must exist in the skeleton JSON exactly as
	 * written.
	 */
	private void findBones()
	{
		this.watchAdBone = this.skeletonActor.skeleton.findBone("watchAdd");
		this.starPack1Bone = this.skeletonActor.skeleton.findBone("starPack1");
		this.starPack2Bone = this.skeletonActor.skeleton.findBone("starPack2");
		this.starPack3Bone = this.skeletonActor.skeleton.findBone("starPack3");
		this.starPack4Bone = this.skeletonActor.skeleton.findBone("starPack4");
		this.starPack5Bone = this.skeletonActor.skeleton.findBone("starPack5");
		this.starPack6Bone = this.skeletonActor.skeleton.findBone("starPack6");
		this.starPack7Bone = this.skeletonActor.skeleton.findBone("starPack7");
		this.starPack8Bone = this.skeletonActor.skeleton.findBone("starPack8");
		this.comboPack1Bone = this.skeletonActor.skeleton.findBone("ComboPack1");
		this.comboPack2Bone = this.skeletonActor.skeleton.findBone("ComboPack2");
		this.comboPack3Bone = this.skeletonActor.skeleton.findBone("ComboPack3");
	}

	/**
	 * findBones has to run before createButtons, which reads the bone positions. The toggle flips
	 * the shared fruit button, and onBack flips it again.
	 */
	public void refreshStore()
	{
		StoreScreen.fruitButton.toggle();
		findBones();
		createButtons();
		// 9999 marks that no pointer is being tracked
		activePointerId = 9999;
	}

	private void createButtons()
	{
		// Each position is the skeleton's getX plus the bone's getX, and the skeleton's getY minus
		// the bone's getY. For example, a skeleton at (400, 240) and a bone at (-120, 50) give
		// (280, 190). The id passed to create is the same one passed to getItemDescription, and
		// the watch-ad button gets a null description.
		CategoryButton watchAdButton, handfulButton, pouchButton, pileButton, heapButton, sackButton, crateButton, stackButton, amateurPackButton, expertPackButton, proPackButton;

		//Watch Ad
		watchAdButton = CategoryButton.create(206, this.skeletonActor.skeleton.getX() + this.watchAdBone.getX(), this.skeletonActor.skeleton.getY() + -this.watchAdBone.getY(), this, this.watchAdImage, null, "Free Medals");

		amateurPackButton = CategoryButton.create(207, this.skeletonActor.skeleton.getX() +
				this.comboPack1Bone.getX(), this.skeletonActor.skeleton.getY() + -this.comboPack1Bone.getY(), this, comboPack1Image, new String[]
		{ StoreManager.getItemDescription(207) }, "Amateur Pack");

		expertPackButton = CategoryButton.create(208, this.skeletonActor.skeleton.getX() + this.comboPack2Bone.getX(), this.skeletonActor.skeleton.getY() + -this.comboPack2Bone.getY(), this, comboPack2Image, new String[]
		{ StoreManager.getItemDescription(208) }, "Expert Pack");
		proPackButton = CategoryButton.create(209, this.skeletonActor.skeleton.getX() + this.comboPack3Bone.getX(), this.skeletonActor.skeleton.getY() + -this.comboPack3Bone.getY(), this, comboPack3Image, new String[]
		{ StoreManager.getItemDescription(209) }, "Pro Pack");

		handfulButton = CategoryButton.create(202, this.skeletonActor.skeleton.getX() + this.starPack1Bone.getX(), this.skeletonActor.skeleton.getY() + -this.starPack1Bone.getY(), this, fruitPack1Image, new String[]
		{ StoreManager.getItemDescription(202) }, "Handful of Medals");

		pouchButton = CategoryButton.create(203, this.skeletonActor.skeleton.getX() + this.starPack2Bone.getX(), this.skeletonActor.skeleton.getY() + -this.starPack2Bone.getY(), this, fruitPack2Image, new String[]
		{ StoreManager.getItemDescription(203) }, "Pouch of Medals");

		pileButton = CategoryButton.create(204, this.skeletonActor.skeleton.getX() + this.starPack3Bone.getX(), this.skeletonActor.skeleton.getY() + -this.starPack3Bone.getY(), this, fruitPack3Image, new String[]
		{ StoreManager.getItemDescription(204) }, "Pile of Medals");

		heapButton = CategoryButton.create(205, this.skeletonActor.skeleton.getX() + this.starPack4Bone.getX(), this.skeletonActor.skeleton.getY() + -this.starPack4Bone.getY(), this, fruitPack4Image, new String[]
		{ StoreManager.getItemDescription(205) }, "Heap of Medals");

		sackButton = CategoryButton.create(210, this.skeletonActor.skeleton.getX() + this.starPack5Bone.getX(), this.skeletonActor.skeleton.getY() + -this.starPack5Bone.getY(), this, fruitPack5Image, new String[]
		{ StoreManager.getItemDescription(210) }, "Sack of Medals");

		crateButton = CategoryButton.create(211, this.skeletonActor.skeleton.getX() + this.starPack6Bone.getX(), this.skeletonActor.skeleton.getY() + -this.starPack6Bone.getY(), this, fruitPack6Image, new String[]
		{ StoreManager.getItemDescription(211) }, " Crate of Medals");

		stackButton = CategoryButton.create(212, this.skeletonActor.skeleton.getX() + this.starPack7Bone.getX(), this.skeletonActor.skeleton.getY() + -this.starPack7Bone.getY(), this, fruitPack7Image, new String[]
		{ StoreManager.getItemDescription(212) }, "Stack of Medals");

		// The array order differs from the creation order, and the badge and label steps below
		// rely on these indexes.
		this.buttons = new CategoryButton[]
		{ watchAdButton, amateurPackButton, expertPackButton, proPackButton, handfulButton, pouchButton, pileButton, heapButton, sackButton, crateButton, stackButton };

		// Badges are toggled on seven buttons, the watch-ad button and the medal packs from
		// handful to crate; stack and the three combo packs are left as created.
		watchAdButton.badge.toggle();
		handfulButton.badge.toggle();
		pouchButton.badge.toggle();
		pileButton.badge.toggle();
		heapButton.badge.toggle();
		sackButton.badge.toggle();
		crateButton.badge.toggle();

		// These are array indexes: 0 is watch ad, and 4 to 7 are handful, pouch, pile and heap.
		buttons[0].label = "watchad";
		buttons[4].label = "fp1";
		buttons[5].label = "fp2";
		buttons[6].label = "fp3";
		buttons[7].label = "fp4";

		this.addButtons(this.buttons);

	}

	@Override
	protected void update()
	{
		// The skeleton advances before the buttons. updateButtons runs only while no pointer is
		// tracked, so it pauses for the length of a touch.
		this.skeletonActor.update();

		for (CategoryButton btn : this.buttons)
		{
			btn.update();
		}
		if (activePointerId == 9999)
		{
			updateButtons(this.buttons, 0.1f);
		}

	}

	@Override
	public void render(PolygonSpriteBatch g)
	{
		// The skeleton is drawn first so that the buttons appear on top of it.
		SpineAnimation.draw(g, this.skeletonActor.skeleton);

		for (CategoryButton btn : this.buttons)
		{
			btn.render(g);
		}
	}

	@Override
	public void onHide()
	{
		// The next onShow reaches findBones through refreshStore and assigns these fields again.
		this.comboPack3Bone = null;
		this.comboPack2Bone = null;
		this.starPack8Bone = null;
		this.starPack7Bone = null;
		this.starPack6Bone = null;
		this.starPack5Bone = null;
		this.starPack4Bone = null;
		this.starPack3Bone = null;
		this.starPack2Bone = null;
		this.starPack1Bone = null;
		this.watchAdBone = null;
	}

	@Override
	public void onShow()
	{
		this.refreshStore();
	}

	@Override
	public void touchDown(int pointer, int x, int y)
	{
		// Only the first pointer down is captured; other pointers are ignored while one is being
		// tracked.
		if (activePointerId == 9999)
		{
			activePointerId = pointer;
			touchStartX = x;
			dragDistance = 0;
		}

		if (activePointerId == 9999)
		{
			activePointerId = pointer;
			touchStartX = x;
			dragDistance = 0;
		}
	}

	@Override
	public void touchUp(int pointer, int x, int y)
	{
		// When the tracked pointer lifts, the marker is reset. A drag of 12 returns here without a
		// tap, while 10 or less falls through. A release by any untracked pointer also falls
		// through to the tap handling.
		if (activePointerId == pointer)
		{
			activePointerId = 9999;
			if (dragDistance > 10)
				return;
		}

		// Even after onBack runs, the same point is still passed to every button below.
		if (StoreScreen.mainMenu.contains(x, y))
		{
			this.onBack();
		}
		// buttons must not be null here; it is null only after dispose.
		for (CategoryButton btn : this.buttons)
		{
			btn.touch(x, y);
		}
	}

	@Override
	public void resetButtons()
	{
		for (CategoryButton btn : this.buttons)
		{
			btn.reset();
		}
	}

	@Override
	public void touchDragged(int pointer, int x, int y)
	{
		// Every drag is forwarded with the button array, whichever pointer moved.
		handleDrag(x, y, buttons);
	}

	@Override
	public void onBack()
	{
		Game.playClickSound();
		StoreScreen.fruitButton.toggle();
		{
			if (this.buttons[0].getState() != 3)
				for (CategoryButton button : this.buttons)
					button.setState(3);
		}
	}

	@Override
	public void dispose()
	{
		// References are dropped first, and then ScreenManager switches away from this screen with
		// a null target.
		skeletonActor = null;

		buttons = null;
		watchAdImage = null;

		fruitPack1Image = null;
		fruitPack2Image = null;
		fruitPack3Image = null;
		fruitPack4Image = null;
		comboPack1Image = null;
		comboPack2Image = null;
		comboPack3Image = null;

		atlas = null;
		skeletonData = null;

		ScreenManager.switchScreen(this, null, false);

	}

	@Override
	public void update(float deltaTime)
	{

	}


	@Override
	public boolean onCollision(AnimationEventListener animationEventListener)
	{
		return false;
	}


	@Override
	public void onAnimationEvent(int intValue, float floatValue, String stringValue)
	{

	}

	@Override
	public boolean isTouchedBy(TouchEvent touchEvent)
	{
		// Calls StoreScreen.switchScreen(null) on every query and still reports the screen as not
		// touched.
		StoreScreen.switchScreen(null);
		return false;
	}
}
