/*
 * Shows a store confirmation popup for one item, then grants that item once the store reports the
 * purchase, updating the shop, player preferences and analytics. create() loads the shared atlas
 * and skeleton on first use, centres a new skeleton, starts the entry animation and builds a
 * placeholder prompt; createWithDialogs() then swaps in the caller's text. A touch release on a
 * hit box plays a one-shot press animation. When that animation ends, the base class passes its
 * hash to onButtonPress, which either offers to buy Stars or starts the purchase and exits. Each
 * update() polls the purchase state before stepping the animation, and grantItem() ends by
 * clearing the overlay.
 */
package com.taltavik.store.popup;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.promo.AnimationEventListener;
import com.taltavik.promo.Point;
import com.taltavik.promo.ScreenManager;
import com.taltavik.promo.Screen;
import com.taltavik.promo.HitTester;
import com.taltavik.promo.WrappedText;
import com.taltavik.core.Bitmap2;
import com.taltavik.core.KeyValueMap;
import com.taltavik.core.Log2;
import com.taltavik.core.PlatformService;
import com.taltavik.core.SpineAnimation;
import com.taltavik.core.GamePrefs;
import com.taltavik.store.GameParent;
import com.taltavik.store.StoreManager;
import com.taltavik.store.StoreScreen;
import com.taltavik.screens.Assets;
import com.taltavik.screens.Effects;
import com.taltavik.screens.Game;
import com.taltavik.screens.Game2;
import com.taltavik.ads.AdLauncher;

/**
 * Confirmation popup shown when the player selects a store item to buy or
 * upgrade.
 */
public class StoreItemPopup extends PopupScreen {

	public static TextureAtlas atlas;
	public static SkeletonData skeletonData;
	/**
	 * Built once by initRunnables: the first entry switches the store to the star pack screen and
	 * the second is null.
	 */
	private static Runnable onClickActions[];

	/**
	 * Hashes of Spine animation names. onTouchUp plays them, and because they match none of the
	 * entry, idle or exit ids, their completion reaches onButtonPress through the base
	 * onAnimationEvent.
	 */
	public static final int buyPressId = PlatformService.computeHash("buyPress");
	public static final int cancelPressId = PlatformService.computeHash("cancelPress");


	private WrappedText confirmDialog;  // Text displayed as prompt for buy, upgrade etc.
	private WrappedText priceDialog;	// Text displayed below the prompt (if applicable)

	private Bone bone;
	private Point dialogPosition;
	/**
	 * render() subtracts 16 per call until this goes negative: 100, 84, 68, 52, 36, 20, 4, -12.
	 * The dialog text therefore first appears on the eighth render call.
	 */
	private int introFrames = 100;
	/**
	 * Lets onDialogResult tell the Stars prompt's answer apart from a purchase confirmation, so
	 * answering the prompt grants nothing.
	 */
	private boolean starPromptPending;	// Set while the buy-Stars prompt is awaiting an answer

	protected StoreItemPopup(int itemId, GameParent parent)
	{
		super(itemId, parent);
	}

	public static StoreItemPopup create(int itemId, GameParent parent)
	{
		StoreItemPopup item;
		item = new StoreItemPopup(itemId, parent);

		// Both loaders return early once their statics exist, so every popup after the first
		// shares the same atlas, skeleton data and runnables.
		loadAssets();
		initRunnables();

		// The popup is passed as the animation's listener, so completed one-shot animations call
		// back into onAnimationEvent.
		item.animator = new SpineAnimation(item, atlas, skeletonData);
		item.animator.skeleton.setPosition(Screen.screenWidth / 2, Screen.screenHeight / 2);

		item.hitTester = new HitTester(item.animator.skeleton);

		// Starts the one-shot entry animation; when it finishes, the base class switches to the
		// looping idle animation.
		item.setState(0);

		// Construct placeholder dialog object.
		item.confirmDialog = new WrappedText(StoreScreen.storeFont, 400, 100, "\nAre you sure?", 1.0f);
		item.confirmDialog.setHAlign(1);
		item.confirmDialog.setVAlign(1);

		// render() reads this bone's X scale to zoom the dialog text while the popup is not idle.
		item.bone = item.animator.skeleton.findBone("bone");
		item.dialogPosition = new Point();

		return item;
	}

	public static StoreItemPopup createWithDialogs(int itemId, GameParent parent,
			WrappedText confirmDialog, WrappedText priceDialog)
	{
		StoreItemPopup item = create(itemId, parent);

		// The caller's confirm text object is used as is, so the width, height and alignment set
		// below change that same instance; the price text instead goes through copy() first.
		item.confirmDialog = confirmDialog;
		// Resize the text bounds and re-wrap

		item.confirmDialog.width = 400;
		item.confirmDialog.height = 160;
		// Re-wraps the text to the new bounds of 400 by 160 set just above.
		item.confirmDialog.wrapText();
		item.confirmDialog.setHAlign(1);
		item.confirmDialog.setVAlign(1);

		item.priceDialog = priceDialog.copy();
		item.priceDialog.width = 300;
		item.priceDialog.wrapText();
		item.priceDialog.fontScale = 0.7f;

		return item;
	}

	public static void loadAssets()
	{
		if (atlas == null)
		{
			// Guarded only by the atlas check, so the skeleton data is read once, at 1.2 scale,
			// together with the atlas.
			atlas = Assets.loadAtlas("Images/GUI/storeScreen/popUps/skeleton" + ".atlas");

			SkeletonJson json = new SkeletonJson(atlas);
			json.setScale(1.2f);
			skeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/popUps/skeleton" + ".json"));
		}
	}

	public static void initRunnables()
	{
		if (onClickActions == null)
		{
			onClickActions = new Runnable[]{
					new Runnable()
					{
						@Override
						public void run()
						{
							StoreScreen.switchScreen(StoreScreen.starPackScreen);
						}
					},
					null
			};

		}
	}

	@Override
	public void render(PolygonSpriteBatch spriteBatch)
	{
		// Covers the whole screen with a filled rectangle before the skeleton is drawn on top.
		Bitmap2.drawRect(spriteBatch, 0, 0, Screen.screenWidth, Screen.screenHeight, 0, 0, 0, 150);
		SpineAnimation.draw(spriteBatch, this.animator.skeleton);

		if (introFrames < 0)
		{
			if (confirmDialog != null)
			{
				// Centres the text horizontally. For example, with a screen width of 800 and a
				// text width of 400, x is 800/2 - 400/2 = 200.
				dialogPosition.x = Screen.screenWidth / 2 - confirmDialog.width / 2;
				dialogPosition.y = 100;

				// Follow the bone's scale while not idle
				if (this.animator.animationId != stateAnimIds[1])
				{
					confirmDialog.zoom = bone.getScaleX();
					if(priceDialog!=null) {
						priceDialog.zoom = bone.getScaleX();
					}
				}
				confirmDialog.draw(spriteBatch, dialogPosition.x,
						dialogPosition.y);

				if(priceDialog!=null) {
					// The price text is centred by its own width and placed directly under the
					// prompt, offset by the prompt's height; with the 300 width from
					// createWithDialogs on an 800 screen, x is 250.
					dialogPosition.x = Screen.screenWidth / 2 - priceDialog.width / 2;
					priceDialog.draw(spriteBatch, dialogPosition.x,
							dialogPosition.y + confirmDialog.height);
				}
			}
		}
		else
		{
			introFrames -= 16;
		}
	}

	@Override
	public void update(float timeDelta)
	{

	}// End of update method.

	 /**
	  * Polls for a purchase result before stepping the animation, so a grant and its overlay
	  * removal happen before any animation event in the same frame.
	  */
	 @Override
	protected void update()
	 {
		// Check to see if a purchase has succeeded.
		handlePurchaseResult();
		// If a one-shot animation has completed, dispatch its event.
		if (this.animator.update()) this.onAnimationEvent(this.animator.animationId);
		 hitTester.update();
	 }

	/**
	 * Call this to completely remove the popup from the screen.
	 */
	@Override
	public void deactivate()
	{
		ScreenManager.switchScreen(this, null, false);
	}


	@Override
	public boolean onCollision(AnimationEventListener parent)
	{
		return false;
	}

	/**
	 * Grants the item once its purchase has succeeded, or tells the user when
	 * the item is already owned or fully upgraded.
	 */
	private void handlePurchaseResult()
	{
		// A consumable state of 1 or 2 grants the item as new, then hides the overlay and drops
		// the prompt so render() stops drawing text. Any other value falls through to the
		// purchase-state check below.
		switch(StoreManager.getConsumableState(this.itemId))
		{

		case 1:
		case 2:
			// Upgrade the item level
			grantItem(this.itemId, true);

			StoreScreen.setOverlay(null);
			this.confirmDialog = null;
			break;
		default:
			switch(StoreManager.getPurchaseState(this.itemId))
			{
			// Reached only with a purchase state of 2. The inner switch reads the state again and
			// picks a message from that second reading, then the overlay is hidden and the method
			// returns.
			case 2:
				// Display dialog message.
				switch(StoreManager.getPurchaseState(this.itemId))
				{
				case 0:
				case 1:
					// Tell the user that they already have this item.
					PlatformService.showDialog(1, "Hurray!!!",
							"You have already purchased this item.", new String[] { "OK" });
					break;
				case 2:
					// Tell the user that they have reached the upgrade cap.
					PlatformService.showDialog(1, "Hurray!!!",
							"You have upgraded this item to maximum level.", new String[] { "OK" });
					break;
				}

				// Hide this popup overlay.
				StoreScreen.setOverlay(null);
				this.confirmDialog = null;
				return;
			}
		}

	}

	@Override
	protected void onTouchDown(int pointer, int x, int y) {
		// Do nothing
	}

	@Override
	protected void onTouchUp(int pointer, int x, int y) {

		// Neither hit box acts immediately; each only plays a press animation, and the real action
		// runs in onButtonPress when that animation ends.
		String hitBox = hitTester.getHitBoxName(x, y);
	    Log2.logGame("bounding box " + hitBox);

		if ("buybox".equals(hitBox))
		{
			this.animator.setAnimation(buyPressId, false);
		}
		else if ("cancelbox".equals(hitBox))
		{
			this.animator.setAnimation(cancelPressId, false);

			Game.playClickSound();
		}
	}

	@Override
	protected void onTouchDragged(int pointer, int x, int y) {
		// Do nothing
	}

	@Override
	public void onButtonPress(int buttonId)
	{
		if (buttonId == buyPressId)
		{

			// A purchase state of 1 raises a Yes/No prompt instead of buying, and removes the
			// overlay right away rather than playing the exit animation.
			if (StoreManager.getPurchaseState(this.itemId) == 1)
			{
				Game.emptyHook();

				// Prompt the user about the not-enough-tokens issue.
				starPromptPending = true;
				PlatformService.showDialog(2, "Sorry",
						"You don't have enough Stars to buy this item. Would you like to buy Stars?",
						new String[] { "Yes", "No" });

				StoreScreen.setOverlay(null);
			}
			else
			{
				// Otherwise the purchase is handed to the store along with this popup, and the
				// exit animation starts at once.
				StoreManager.buyItem(this.itemId, this);
				this.setState(2);
			}
		}
		else if (buttonId == cancelPressId)
		{
			this.setState(2);
		}
	}

	/**
	 * Switch on the provided item ID, granting the reward and increasing the item
	 * level as needed, then log the purchase.
	 *
	 * @param itemId	Item ID as defined in StoreManager.
	 * @param isNewItem	For skins: true applies the skin only while the shop
	 * 					is ready, false advances the item level.
	 */
	private void grantItem(int itemId, boolean isNewItem)
	{
		// An id not listed below leaves this empty, yet the sound, analytics event, owner refresh
		// and overlay removal after the switch still run.
		String rewardStr = ""; // To store reward, for the analytics event	

		
		// Levels are read with this.itemId, not the parameter, so callers must pass this.itemId. At level
		// 2 an item advances to 3.
		switch (itemId)
		{
		case 0:
			rewardStr = "SKIN_MAX";
			if (isNewItem)
			{
				// For a skin granted as new, the slide flags and the saved skin are set only while
				// the shop is ready; otherwise nothing is saved and the level does not change.
				// When isNewItem is false, the level advances and the skin is saved either way.
				if (this.owner.storeScreen.shopReady)
				{
					this.owner.storeScreen.slidingSkin0 = true;
					this.owner.storeScreen.isSliding = true;

					// The saved skin value is the item id as text: "0" to "3" here, and "33" or
					// "34" for the later skins.
					GamePrefs.putString("PLAYER_SKIN_STORAGE", "0");
				}
			}
			else
			{
				StoreManager.advanceItemLevel(0, StoreManager.getItemLevel(this.itemId) + 1);

				GamePrefs.putString("PLAYER_SKIN_STORAGE", "0");
			}

			break;
		case 1:
			rewardStr = "SKIN_DAVID";
			if (isNewItem)
			{
				if (this.owner.storeScreen.shopReady)
				{
					this.owner.storeScreen.slidingSkin1 = true;
					this.owner.storeScreen.isSliding = true;
					
					GamePrefs.putString("PLAYER_SKIN_STORAGE", "1");

				}
			}
			else
			{
				StoreManager.advanceItemLevel(1, StoreManager.getItemLevel(this.itemId) + 1);

				GamePrefs.putString("PLAYER_SKIN_STORAGE", "1");
			}
			break;
		case 2:
			rewardStr = "SKIN_SPACEMAN";
			if (isNewItem)
			{
				if (this.owner.storeScreen.shopReady)
				{
					this.owner.storeScreen.slidingSkin2 = true;
					this.owner.storeScreen.isSliding = true;

					GamePrefs.putString("PLAYER_SKIN_STORAGE", "2");
				}
			}
			else
			{
				StoreManager.advanceItemLevel(2, StoreManager.getItemLevel(this.itemId) + 1);

				GamePrefs.putString("PLAYER_SKIN_STORAGE", "2");
			}

			break;
		case 3:
			rewardStr = "SKIN_JEAN";
			if (isNewItem)
			{
				if (this.owner.storeScreen.shopReady)
				{
					this.owner.storeScreen.slidingSkin3 = true;
					this.owner.storeScreen.isSliding = true;

					GamePrefs.putString("PLAYER_SKIN_STORAGE", "3");
				}
			}
			else
			{
				StoreManager.advanceItemLevel(3, StoreManager.getItemLevel(this.itemId) + 1);

				GamePrefs.putString("PLAYER_SKIN_STORAGE", "3");
			}
			break;
		case 4:
			rewardStr = "NITROUS_BUY";
			StoreManager.advanceItemLevel(4, StoreManager.getItemLevel(this.itemId) + 1);
			break;
		case 5:
			rewardStr = "NITROUS_BAR_UPGRADE";
			StoreManager.advanceItemLevel(5, StoreManager.getItemLevel(this.itemId) + 1);
			break;
		case 6:
			rewardStr = "NITROUS_REGIO_UPGRADE";
			StoreManager.advanceItemLevel(6, StoreManager.getItemLevel(this.itemId) + 1);
			break;
		case 7:
			rewardStr = "NITROUS_BOOST_UPGRADE";
			StoreManager.advanceItemLevel(7, StoreManager.getItemLevel(this.itemId) + 1);
			break;
		case 8:
			rewardStr = "TIMEFREEZER_UPGRADE";
			StoreManager.advanceItemLevel(8, StoreManager.getItemLevel(this.itemId) + 1);
			break;
		case 9:
			rewardStr = "STUNT_BALANCE_UPGRADE";
			StoreManager.advanceItemLevel(9, StoreManager.getItemLevel(this.itemId) + 1);
			break;
		case 11:
			rewardStr = "STUNT_CRASHER";
			StoreManager.advanceItemLevel(11, StoreManager.getItemLevel(this.itemId) + 1);

			break;
		case 16:
			rewardStr = "STUNT_REWARD_UPGRADE";
			StoreManager.advanceItemLevel(16, StoreManager.getItemLevel(this.itemId) + 1);
			break;
		case 17:
			rewardStr = "ONE_FREEZE_TIMER";
			StoreManager.advanceItemLevel(17, StoreManager.getItemLevel(this.itemId) + 1);
			break;
		case 18:
			rewardStr = "TWO_FREEZE_TIMERS";
			StoreManager.advanceItemLevel(18, StoreManager.getItemLevel(this.itemId) + 1);
			break;
		case 19:
			rewardStr = "FIVE_FREEZE_TIMERS";
			StoreManager.advanceItemLevel(19, StoreManager.getItemLevel(this.itemId) + 1);
			break;
		case 21:
			rewardStr = "DOUBLE_MEDALS";
			StoreManager.advanceItemLevel(21, StoreManager.getItemLevel(this.itemId) + 1);
			break;
		case 23:
			rewardStr = "BIKE_SPEED_UPGRADE";
			StoreManager.advanceItemLevel(23, StoreManager.getItemLevel(this.itemId) + 1);
			break;
		case 24:
			rewardStr = "SCORE_MULTIPLIER";
			StoreManager.advanceItemLevel(24, StoreManager.getItemLevel(this.itemId) + 1);
			break;
		case 25:
			rewardStr = "HALF_STORE_PRICES";

			// Sets a global price multiplier to half and upgrades item 25 directly, instead of
			// going through advanceItemLevel like the other upgrades.
			StoreManager.StoreItem.priceMultiplier = 0.5f;
			StoreManager.getItem(25).upgrade();
			break;
		case 26:
			rewardStr = "FAST_RECOVERY";
			StoreManager.advanceItemLevel(26, StoreManager.getItemLevel(this.itemId) + 1);
			break;
		case 30:
			rewardStr = "SAFE_LANDING";
			StoreManager.advanceItemLevel(30, StoreManager.getItemLevel(this.itemId) + 1);
			break;

		case 33:
			rewardStr = "SKIN_PUNK";
			if (isNewItem)
			{
				if (this.owner.storeScreen.shopReady)
				{
					this.owner.storeScreen.slidingSkin4 = true;
					this.owner.storeScreen.isSliding = true;

					GamePrefs.putString("PLAYER_SKIN_STORAGE", "33");
				}
			}
			else
			{
				StoreManager.advanceItemLevel(33, StoreManager.getItemLevel(this.itemId) + 1);

				GamePrefs.putString("PLAYER_SKIN_STORAGE", "33");
			}
			break;
		case 34:
			rewardStr = "SKIN_RANGERZ";
			if (isNewItem)
			{
				if (this.owner.storeScreen.shopReady)
				{
					this.owner.storeScreen.slidingSkin5 = true;
					this.owner.storeScreen.isSliding = true;

					GamePrefs.putString("PLAYER_SKIN_STORAGE", "34");
				}
			}
			else
			{
				StoreManager.advanceItemLevel(34, StoreManager.getItemLevel(this.itemId) + 1);

				GamePrefs.putString("PLAYER_SKIN_STORAGE", "34");
			}
			break;
			
		///////////////////////////// CONSUMABLES ///////////////////////////
		case 201:
			rewardStr = "REMOVE_ADS";
			
			removeAds();
			break;
		case 202:     //1000 Stars
			rewardStr = "FRUITPACK_1";
			// Every Stars pack from 202 to 205 and 210 to 212 credits its amount and also calls
			// removeAds().
			StoreManager.creditFruits(1000);
			removeAds();
			break;
			
		case 203:
			rewardStr = "FRUITPACK_2";
			StoreManager.creditFruits(1800);
			removeAds();
			break;
		case 204:
			rewardStr = "FRUITPACK_3";
			StoreManager.creditFruits(3500);
			removeAds();
			break;
		case 205:
			rewardStr = "FRUITPACK_4";
			StoreManager.creditFruits(8000);
			removeAds();
			break;
		case 206:
			rewardStr = "WATCH_AD from Store";

			Log2.logGame("//** showAd fulfill");
			// The analytics call sits in a try block, so a failure only logs an error and the ad
			// is still shown.
			try{

				KeyValueMap customParams = new KeyValueMap();
				customParams.put("Launch Count ", GamePrefs.getStringOr("launchCount", "Unable To read Launch Count"));
				customParams.put("Current Fruits", "" + Effects.getFruitCount());

				AdLauncher.sendEvent("watch Ad store", customParams, false);

			}catch (Exception e){
				Log2.logGame("Error While Creating Analytics watch ad store Event");
			}

			Game.showDefaultAd();
			break;
		case 207:
			Log2.logGame("COMBO pack...");
			// Combo packs take their fruit amount and upgrades from StoreManager.PackLevels, then
			// also remove ads.
			grantComboPack(itemId);
			rewardStr = "COMBO_PACK_1";
			removeAds();
			break;
		case 208:
			Log2.logGame("COMBO pack...");
			grantComboPack(itemId);
			rewardStr = "COMBO_PACK_2";
			removeAds();
			break;
		case 209:
			Log2.logGame("COMBO pack...");
			grantComboPack(itemId);
			rewardStr = "COMBO_PACK_3";
			removeAds();
			break;
		case 210:
			rewardStr = "FRUITPACK_5";
			StoreManager.creditFruits(20000);
			removeAds();
			break;
		case 211:
			rewardStr = "FRUITPACK_6";
			StoreManager.creditFruits(50000);
			removeAds();
			break;
		case 212:
			rewardStr = "FRUITPACK_7";
			StoreManager.creditFruits(100000);
			removeAds();
			break;
		case 213:
			// Used to Indicate the World is Unlocked.
			rewardStr = "WORLD_UNLOCK";
			StoreManager.advanceItemLevel(
					213,
					StoreManager.getItemLevel(this.itemId) + 1);

			break;

		case 215:     //	QUICK_FRUIT_PACK2 Stars
			rewardStr = "QUICK_FRUIT_PACK2";
			// Unlike the other Stars packs, this one credits 1000 without removing ads.
			StoreManager.creditFruits(1000);
			break;
		}

		// Item 206 is the only id that skips the trophy sound.
		if (itemId == 206)
		{
			Log2.logGame("//**  Dont play sound");
		}
		else
		{
			StoreScreen.trophySound.play();
		}
		
		try{
			// No analytics event is sent for SKIN_DAVID (item 1). Because the event is built
			// inside a try block, an analytics failure cannot stop the refresh and overlay removal
			// below.
			if(!rewardStr.equalsIgnoreCase("SKIN_DAVID"))
			{
				KeyValueMap customParams = new KeyValueMap();
				customParams.put("Lives ", "" + Game2.lives);
				customParams.put("Launch Count ", GamePrefs.getStringOr("launchCount", "Unable To read Launch Count"));
				customParams.put("Current Fruits", "" + Effects.getFruitCount());
				customParams.put("Item purchased", "" + rewardStr);

				AdLauncher.sendEvent("store fullFill event", customParams, false);
			}
			}catch (Exception  e){
				Log2.logGame("Error While Creating Analytics store Event");
			}

		// The owner can be null, for example when a popup is built with no parent, so the refresh
		// is skipped in that case.
		if (this.owner != null)
		{
			this.owner.refresh();
		}

		StoreScreen.setOverlay(null);
		// Nulling the prompt stops render() from drawing dialog text while the overlay is being
		// taken down.
		this.confirmDialog = null;
	}

	/**
	 * Marks ads as removed and stores the setting.
	 */
	public static void removeAds()
	{
		// Upgrades item 201, saves "ADS_REMOVED" as "TRUE" in the preferences, and sets
		// Game.disableAds; it is static, so callers outside a popup can use it too.
		StoreManager.getItem(201).upgrade();

		Log2.log("Removing ads...", Log2.INFO);
		GamePrefs.putString("ADS_REMOVED", "TRUE");
		Game.disableAds = true;
		Log2.log("Removing ads..." + Game.disableAds, Log2.INFO);
	}

	private void grantComboPack(int itemId)
	{
		Log2.logGame("ITEM ID:"+String.valueOf(StoreManager.PackLevels.packContents.get(itemId)));
		// Index 0 holds the fruit amount and every later index holds an item id to upgrade once.
		// For example, {500, 4, 5} adds 500 fruits and upgrades items 4 and 5, and a one-entry
		// pack adds fruits only.
		int[] pack=StoreManager.PackLevels.packContents.get(itemId);
		// The first entry is the fruit amount, the rest are item IDs to upgrade.
		Effects.addFruits(pack[0]);
		for(int j=1;j<=pack.length-1;j++){
			StoreManager.getItem(pack[j]).upgrade();
		}
	}

	@Override
	public void onDialogResult(int buttonClicked)
	{
		// An answer to the Stars prompt clears the flag and does nothing else.
		if (starPromptPending)
		{
			// Answer to the buy-Stars prompt; nothing has been purchased.
			starPromptPending = false;
			return;
		}

		switch (buttonClicked)
		{
		// Button 1 grants with isNewItem false, which advances the item level (and saves the skin
		// for skin items); any other button does nothing.
		case 1:
			grantItem(this.itemId, false);
			break;
		}
	}


	@Override
	public void onEvent(int event, float value, String stringValue)
	{
		// Do nothing
	}
}
