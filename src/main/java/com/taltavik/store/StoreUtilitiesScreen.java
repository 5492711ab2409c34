/*
 * Shows a store page of eleven product buttons, each placed at the screen position of a named bone
 * in a Spine skeleton. The constructor loads the atlas and skeleton data, creates the icon bitmaps
 * and the animator, and centres the skeleton on screen. Each onShow looks the bones up again and
 * rebuilds the CategoryButton array, which update, render and the touch handlers then walk in
 * array order. Touch input follows one pointer at a time: touchDown captures it, touchDragged
 * passes its moves to handleDrag, and touchUp either ends a drag or hands the tap to the back,
 * star-pack and product buttons. onHide drops only the bones, while dispose clears the assets and
 * products before calling ScreenManager.switchScreen.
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

public class StoreUtilitiesScreen extends GameParent implements TileListener {

	Bitmap2 removeAdsIcon,stuntCrasherIcon,saleIcon,scoreMultiplierIcon,unusedIcon;
	TextureAtlas atlas;
	SkeletonData skeletonData;
	/**
	 * createBones fills each bone by name and onHide sets them all back to null, so they hold
	 * values only between onShow and onHide.
	 */
	Bone timeFreeze3Bone;
	Bone timeFreeze5Bone;
	Bone timeFreeze10Bone;
	Bone fastRecoveryBone;
	Bone worldUnlockBone;
	Bone safeLandingBone;
	Bone doubleMedalsBone;
	Bone removeAdsBone;
	Bone stuntCrasherBone; 
	Bone megaSaleBone;
	Bone scoreMultiplierBone;
	/**
	 * Stays null until the first onShow and becomes null again in dispose.
	 */
	CategoryButton[] products;
	Bitmap2 timeFreeze3Icon,timeFreeze5Icon,timeFreeze10Icon,fastRecoveryIcon,worldUnlockIcon,safeLandingIcon,doubleMedalsIcon;
	/**
	 * Its skeleton position is the origin that every bone offset is added to when the buttons are
	 * placed.
	 */
	SpineAnimation animator;

	public StoreUtilitiesScreen(int instanceId, BaseScreen parentScreen) {
		super(instanceId, parentScreen);
		loadAssets();
		createIcons();
		// SpineAnimation needs the atlas and skeletonData that loadAssets has just set, so this
		// line must come after loadAssets.
		animator =new SpineAnimation(this,atlas, skeletonData);
		// With an 800 by 480 screen the skeleton origin lands at (400, 240), and every button
		// position is measured from there.
		animator.skeleton.setPosition(Screen.screenWidth/2, Screen.screenHeight/2);
	}

	/**
	 * The icons are built here once per instance, and every call creates new Bitmap2 objects from
	 * the fixed paths.
	 */
	private void createIcons() {
		timeFreeze3Icon = new Bitmap2("Images/GUI/products/Utilities/timeFreez3.png");
		timeFreeze5Icon = new Bitmap2("Images/GUI/products/Utilities/timeFreez5.png");
		timeFreeze10Icon = new Bitmap2("Images/GUI/products/Utilities/timeFreez10.png");
		fastRecoveryIcon = new Bitmap2("Images/GUI/products/Utilities/speedyRecovery.png");
		worldUnlockIcon = new Bitmap2("Images/GUI/products/Utilities/worldUnlock.png");
		safeLandingIcon = new Bitmap2("Images/GUI/products/Utilities/safeLanding.png");
		doubleMedalsIcon = new Bitmap2("Images/GUI/products/Utilities/doubleMedal.png");
		removeAdsIcon = new Bitmap2("Images/GUI/products/Utilities/removeAds.png");
		stuntCrasherIcon = new Bitmap2("Images/GUI/products/Utilities/StuntCrasher.png");
		saleIcon = new Bitmap2("Images/GUI/products/Utilities/sale.png");
		scoreMultiplierIcon = new Bitmap2("Images/GUI/products/Utilities/scoreMultiplier.png");
	}

	private void loadAssets() {
		// The atlas and skeleton data load only while atlas is null. dispose clears both fields.
		if(atlas==null){
			atlas = Assets.loadAtlas("Images/GUI/storeScreen/utilities/skeleton" + ".atlas");
			SkeletonJson json = new SkeletonJson(atlas);
			// A scale of 1 keeps the bone coordinates as authored in the JSON, so button offsets
			// are in raw skeleton units.
			json.setScale(1.0f);
			skeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/utilities/skeleton" + ".json"));
		}
	}

	/**
	 * Left empty; the per-frame work for this screen is done in the no-argument update.
	 */
	@Override
	public void update(float dt) {
	}
	

	/**
	 * Always reports no collision.
	 */
	@Override
	public boolean onCollision(AnimationEventListener animationEventListener) {
		return false;
	}


	/**
	 * Animation events are ignored.
	 */
	@Override
	public void onAnimationEvent(int intValue, float floatValue,String stringValue) {
		
	}
	
	/**
	 * create bones
	 */
	private void createBones() {
		// findBone returns null for a name the skeleton lacks, and createProducts would then fail
		// on that bone's getX. Each string must match the skeleton's bone name exactly as written
		// here.
		timeFreeze3Bone = animator.skeleton.findBone("TimeFreezePack3");
		timeFreeze5Bone = animator.skeleton.findBone("TimeFreezePack5");
		timeFreeze10Bone = animator.skeleton.findBone("TimeFreezePack10");
		fastRecoveryBone = animator.skeleton.findBone("FastRecovery");
		worldUnlockBone = animator.skeleton.findBone("WorldUnlock");
		safeLandingBone = animator.skeleton.findBone("SafeLanding");
		doubleMedalsBone = animator.skeleton.findBone("DoubleMedals");
		removeAdsBone = animator.skeleton.findBone("RemoveAds");
		stuntCrasherBone = animator.skeleton.findBone("SuntCrasher");
		megaSaleBone = animator.skeleton.findBone("MegaSale");
		scoreMultiplierBone = animator.skeleton.findBone("ScoreMultiplier");
	}
	/**
	 * create product buttons when entered screen.
	 */
	
	private void createProducts() {
		String[] timeFreeze3desc = new String[]{
				"Gives you 1 additional Life, for next play."
		};
		String[] timeFreeze5desc = new String[]{
				"Gives you 2 additional Lives, for next play."
		};
		String[] timeFreeze10desc = new String[]{
				"Gives you 5 additional Lives, for next play."
		};
		String[] fastRecoverydesc = new String[]{
				"Allows you to place 1 checkpoint wherever needed."
		};
		String[] worldUnlockdesc = new String[]{
				"Allows you to place 2 checkpoint wherever needed."
		};
		String[] safeLandingdesc = new String[]{
				"Allows you to place 5 checkpoint wherever needed."
		};
		String[] doubleMedalsdesc = new String[]{
				"Gives you 10 additional iceballs."
		};
		String[] removeAddesc = new String[]{
				"Gives you 10 additional boomerangs."
		};
		String[] scoreMultiplierdesc = new String[]{
				"Reduces cost of all store products by half."
		};
		String[] megaSaledesc = new String[]{
				"Gives you 50 stars for each trophy collected."
		};
		String[] bossRushdesc = new String[]{
				"Unlock Boss Rush mini game."
		};
		
		// Each button's x is the bone x plus the skeleton x, and its y is the skeleton y minus the
		// bone y, which flips the bone's vertical axis. A bone at (-120, 80) with the skeleton at
		// (400, 240) gives a button at (280, 160).
		CategoryButton timeFreeze3 =CategoryButton.create(17,timeFreeze3Bone.getX()
				+animator.skeleton.getX(), -timeFreeze3Bone.getY()+animator.skeleton.getY(), this,
				timeFreeze3Icon, timeFreeze3desc,"1 Time Freeze");
		
		CategoryButton timeFreeze5 =CategoryButton.create(18,timeFreeze5Bone.getX()
				+animator.skeleton.getX(), -timeFreeze5Bone.getY()+animator.skeleton.getY(), this,
				timeFreeze5Icon, timeFreeze5desc,"2 Time Freeze");
		
		CategoryButton timeFreeze10 =CategoryButton.create(19,timeFreeze10Bone.getX()
				+animator.skeleton.getX(), -timeFreeze10Bone.getY()+animator.skeleton.getY(), this,
				timeFreeze10Icon, timeFreeze10desc,"5 Time Freeze");
		
		CategoryButton fastRecovery =CategoryButton.create(26,fastRecoveryBone.getX()
				+animator.skeleton.getX(), -fastRecoveryBone.getY()+animator.skeleton.getY(), this,
				fastRecoveryIcon, fastRecoverydesc,"Fast Recovery");
		
		// From this button on, the description comes from StoreManager.getItemDescription, using
		// the same id that is passed to CategoryButton.create.
		CategoryButton worldUnlock =CategoryButton.create(213,worldUnlockBone.getX()
				+animator.skeleton.getX(), -worldUnlockBone.getY()+animator.skeleton.getY(), this,
				worldUnlockIcon, new String[]{StoreManager.getItemDescription(213)},"World Unlock");
		
		CategoryButton safeLanding =CategoryButton.create(30,safeLandingBone.getX()
				+animator.skeleton.getX(), -safeLandingBone.getY()+animator.skeleton.getY(), this,
				safeLandingIcon, new String[]{StoreManager.getItemDescription(30)},"SAfe Landing");
		
		CategoryButton doubleMedals =CategoryButton.create(21,doubleMedalsBone.getX()
				+animator.skeleton.getX(), -doubleMedalsBone.getY()+animator.skeleton.getY(), this,
				doubleMedalsIcon, new String[]{StoreManager.getItemDescription(21)},"DoubleStar");
		
		CategoryButton removeAd =CategoryButton.create(201,removeAdsBone.getX()
				+animator.skeleton.getX(), -removeAdsBone.getY()+animator.skeleton.getY(), this,
				removeAdsIcon, new String[]{StoreManager.getItemDescription(201)},"Remove Ad");
		
		CategoryButton megaSale =CategoryButton.create(25,megaSaleBone.getX()
				+animator.skeleton.getX(), -megaSaleBone.getY()+animator.skeleton.getY(), this,
				saleIcon, new String[]{StoreManager.getItemDescription(25)},"Mega Sale");
		
		CategoryButton scoreMultiplier =CategoryButton.create(24,scoreMultiplierBone.getX()
				+animator.skeleton.getX(), -scoreMultiplierBone.getY()+animator.skeleton.getY(), this,
				scoreMultiplierIcon, new String[]{StoreManager.getItemDescription(24)},"Score Multiplier");
		
		CategoryButton stuntCrasher =CategoryButton.create(11,stuntCrasherBone.getX()
				+animator.skeleton.getX(), -stuntCrasherBone.getY()+animator.skeleton.getY(), this,
				stuntCrasherIcon, new String[]{StoreManager.getItemDescription(11)},"Stunt Crasher");
		
		
		// This order sets the update, draw and tap order. products[0] is also the button that
		// onBack checks for state.
		products =new CategoryButton[]{timeFreeze3, timeFreeze5, timeFreeze10, fastRecovery, worldUnlock, safeLanding,
				doubleMedals,stuntCrasher,scoreMultiplier,removeAd,megaSale};
		
		// fastRecovery and stuntCrasher get no itemKey here and keep whatever value
		// CategoryButton.create gave them.
		timeFreeze3.itemKey = "oneUp";
		timeFreeze5.itemKey = "twoUp";
		timeFreeze10.itemKey = "fiveUp";
		worldUnlock.itemKey = "stone";
		safeLanding.itemKey = "iceball";
		doubleMedals.itemKey = "boomrang";
		removeAd.itemKey = "removeAd";
		megaSale.itemKey = "halfcostStoreitem";
		scoreMultiplier.itemKey = "tensecBonusLevel";
		
		// The base class gets the same array that updateButtons and handleDrag are later given.
		addButtons(products);

	}
	
	private void createPage() 
	{
		// The bones must be looked up before createProducts, because every button position is read
		// from a bone.
		createBones();
		createProducts();
		// activePointerId holds the pointer being tracked, and 9999 means none. Setting it here lets
		// the next touchDown capture a pointer and lets update run the button animation.
		activePointerId = 9999;
	}
	@Override	
	protected void update() {
		// Buttons update before updateButtons, so the glide works on the current frame's
		// state.
		for (CategoryButton product : products) product.update();
		// While a pointer is captured the glide is skipped, so during a touch the buttons move
		// only through handleDrag.
		if(activePointerId == 9999)
			updateButtons(products, 0.1f);
	}

	@Override
	public void render(PolygonSpriteBatch spriteBatch) {
		// Buttons draw in array order, so where two overlap, the later entry draws on top.
		for (CategoryButton product : products) {
			product.render(spriteBatch);
		}
		
	}

	/**
	 * Only the bones are dropped here. createPage looks them up again on the next onShow.
	 */
	@Override
	public void onHide() {
		scoreMultiplierBone = null;
		megaSaleBone = null;
		stuntCrasherBone = null;
		removeAdsBone = null;
		doubleMedalsBone = null;
		safeLandingBone = null;
		worldUnlockBone = null;
		fastRecoveryBone = null;
		timeFreeze10Bone  = null;
		timeFreeze5Bone = null;
		timeFreeze3Bone = null;
	}
	@Override
	public void onShow() {
		// Each show builds new CategoryButton objects, so button state from an earlier visit is
		// not kept.
		createPage();		
	}
	
	@Override
	public void touchDown(int pointer, int x, int y) 
	{
		// Only the first pointer is captured. Later pointers are ignored until the captured one is
		// released and activePointerId returns to 9999.
		if(activePointerId == 9999)
		{
			activePointerId = pointer;
			// touchStartX and the zeroed dragDistance give the drag logic its starting point for
			// this gesture.
			touchStartX = x;
			dragDistance = 0;
		}
	}
	@Override
	public void touchUp(int pointer, int x, int y) 
	{
		// Releasing the captured pointer frees the slot. If dragDistance went above 10 since touchDown
		// reset it to 0, the gesture ends here and no taps are delivered.
		if(activePointerId == pointer)
		{
			activePointerId = 9999;
			if(dragDistance > 10)
				return;
		}
		// A release from a pointer that was never captured skips the dragDistance check and goes
		// straight to tap handling.
		if(StoreScreen.mainMenu.contains(x, y))
			onBack();

		// A tap here switches to the star-pack screen, while the product loop below still receives
		// the same tap.
		if(StoreScreen.fruitButton.contains(x, y))
		{
			Game.playClickSound();
			StoreScreen.switchScreen(StoreScreen.starPackScreen);
		}
		
		// Every product receives the tap coordinates and decides for itself whether it was hit.
		for (CategoryButton product : products) {
			product.touch(x, y);
		}
	}
	@Override
	public void touchDragged(int pointer, int x, int y) 
	{
		// Moves from pointers other than the captured one are dropped.
		if(activePointerId == pointer)
			handleDrag(x,y,products);
		
	}
	@Override
	public void onBack() {
		Game.playClickSound();
		// Only products[0] is read, which works because this loop moves every button to state 3
		// together. If that button is already in state 3, the back press just plays the click
		// sound.
		if(products[0].getState() != 3)
		{
			for (CategoryButton c : products) {
				c.setState(3);
			}
		}
		
	}
	@Override
	public void dispose() 	
	{		
		// After this, products is null. update, draw and the touch handlers iterate it without a
		// check, so they must not run until onShow rebuilds it.
		animator = null;
		products = null;
		timeFreeze3Icon = null;
		timeFreeze5Icon = null;
		timeFreeze10Icon = null;
		fastRecoveryIcon = null;
		worldUnlockIcon = null;
		safeLandingIcon = null;
		doubleMedalsIcon = null;
		removeAdsIcon = null;
		stuntCrasherIcon = null;
		saleIcon = null;
		scoreMultiplierIcon = null;
		unusedIcon = null;				
		atlas = null;
		skeletonData = null;
		// Runs last, after every asset and button reference has been cleared.
		ScreenManager.switchScreen(this, null, false);
	}
	@Override
	public boolean isBlockedBy(TouchEvent touchEvent) {
		// Touches are never blocked for this screen.
		return false;
	}
	
	@Override
	public void resetButtons() {
		// products must already be built by onShow, because the loop has no null check.
		for (CategoryButton c : products) {
			c.reset();
		}
	}

	@Override
	public boolean isTouchedBy(TouchEvent touchEvent) {
		// Querying this has a side effect, because it calls StoreScreen.switchScreen with null
		// before reporting no touch.
		StoreScreen.switchScreen(null);
		return false;
	}
}
