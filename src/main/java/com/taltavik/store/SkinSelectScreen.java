package com.taltavik.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.core.SpineAnimation;
import com.taltavik.core.TileListener;
import com.taltavik.promo.AnimationEventListener;
import com.taltavik.promo.BaseScreen;
import com.taltavik.promo.Point;
import com.taltavik.promo.Screen;
import com.taltavik.promo.ScreenManager;
import com.taltavik.promo.TouchEvent;
import com.taltavik.screens.Assets;
import com.taltavik.screens.BikeConstants;
import com.taltavik.screens.DrivingAnimIds;
import com.taltavik.screens.FrameTimer;
import com.taltavik.screens.Game;
import com.taltavik.store.popup.PopupScreen;

/**
 * Store page that places six skin buttons at the bones "skin1" to "skin6" of its own skeleton. The
 * six skin figures live in static StoreScreen fields. They are created here only when null, and
 * onHide and dispose set them back to null.
 */
public class SkinSelectScreen extends GameParent implements TileListener
{
	public static boolean skinSelected;
	public static Bone rootBoneSkin0, rootBoneSkin1, rootBoneSkin2, rootBoneSkin3, rootBoneSkin4, rootBoneSkin5;
	public static Bone bone8Skin0, bone8Skin1, bone8Skin2, bone8Skin3, bone8Skin4, bone8Skin5;

	private TextureAtlas atlas;
	private SkeletonData skeletonData;

	private Bone skinBone1;
	private Bone skinBone2;
	private Bone skinBone3;
	private Bone skinBone4;
	private Bone skinBone5;
	private Bone skinBone6;

	private PopupScreen selectionHandler;

	Point bone8Skin2Start, bone8Skin3Start, bone8Skin4Start;

	SpineAnimation skeletonRendererP;
	SpineAnimation skeletonRendererQ;
	SpineAnimation skeletonRendererR;
	SpineAnimation skeletonRendererS;
	CategoryButton[] buttons;
	private int skinSelectedSeconds = 100;
	SpineAnimation skeletonActor;
	public FrameTimer skinSelectedTimer;

	/**
	 * loadSkeleton must run before the SpineAnimation is built, because the atlas and skeleton
	 * data are passed to it. createBone8Starts creates the points that findBone8Bones writes
	 * into later, when onShow runs.
	 */
	public SkinSelectScreen(int instanceID, BaseScreen baseScreen)
	{
		super(instanceID, baseScreen);
		loadSkeleton();
		storeScreen = (StoreScreen) baseScreen;
		skeletonActor = new SpineAnimation(null, atlas, skeletonData);
		skeletonActor.skeleton.setPosition(Screen.screenWidth / 2, Screen.screenHeight / 2);
		skinSelectedTimer = new FrameTimer(skinSelectedSeconds);
		createBone8Starts();
	}

	private void findSkinBones()
	{

		this.skinBone1 = this.skeletonActor.skeleton.findBone("skin1");
		this.skinBone2 = this.skeletonActor.skeleton.findBone("skin2");
		this.skinBone3 = this.skeletonActor.skeleton.findBone("skin3");
		this.skinBone4 = this.skeletonActor.skeleton.findBone("skin4");
		this.skinBone5 = this.skeletonActor.skeleton.findBone("skin5");
		this.skinBone6 = this.skeletonActor.skeleton.findBone("skin6");
	}

	/**
	 * The values read here from getWorldX() and getWorldY() are stored once per createButtons. update() passes
	 * these same stored values, plus 30.0, on every frame, so the 30 is never added to its own
	 * earlier result.
	 */
	private void findBone8Bones()
	{

		bone8Skin0 = StoreScreen.skinFigure0.skeleton.findBone("bone8");
		bone8Skin1 = StoreScreen.skinFigure1.skeleton.findBone("bone8");
		bone8Skin2 = StoreScreen.skinFigure2.skeleton.findBone("bone8");
		bone8Skin3 = StoreScreen.skinFigure3.skeleton.findBone("bone8");
		bone8Skin4 = StoreScreen.skinFigure4.skeleton.findBone("bone8");
		bone8Skin5 = StoreScreen.skinFigure5.skeleton.findBone("bone8");

		bone8Skin2Start.x = SkinSelectScreen.bone8Skin2.getWorldX();
		bone8Skin2Start.y = SkinSelectScreen.bone8Skin2.getWorldY();

		bone8Skin3Start.x = SkinSelectScreen.bone8Skin3.getWorldX();
		bone8Skin3Start.y = SkinSelectScreen.bone8Skin3.getWorldY();

		bone8Skin4Start.x = SkinSelectScreen.bone8Skin4.getWorldX();
		bone8Skin4Start.y = SkinSelectScreen.bone8Skin4.getWorldY();
	}

	/**
	 * Returns early once an atlas exists, so repeat calls do not load twice. dispose nulls the
	 * atlas, so a later call loads it again.
	 */
	public void loadSkeleton()
	{
		if (this.atlas != null)
		{
			return;
		}
		this.atlas = Assets.loadAtlas("Images/GUI/storeScreen/characters/skeleton" + ".atlas");
		SkeletonJson json = new SkeletonJson(this.atlas);
		json.setScale(1.0f);
		this.skeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/characters/skeleton" + ".json"));
	}

	/**
	 * Figures kept from an earlier show are reused. This must run before findBone8Bones, which reads
	 * "bone8" from each of these figures.
	 */
	private void loadSkinsAndRoots()
	{

		if (StoreScreen.skinFigure0 == null)
		{
			StoreScreen.skinFigure0 = StoreScreen.createPlayerSprite(BikeConstants.SkinType.SKIN_0);
		}

		if (StoreScreen.skinFigure1 == null)
		{
			StoreScreen.skinFigure1 = StoreScreen.createPlayerSprite(BikeConstants.SkinType.SKIN_1);
		}

		if (StoreScreen.skinFigure2 == null)
		{
			StoreScreen.skinFigure2 = StoreScreen.createPlayerSprite(BikeConstants.SkinType.SKIN_2);
		}

		if (StoreScreen.skinFigure3 == null)
		{
			StoreScreen.skinFigure3 = StoreScreen.createPlayerSprite(BikeConstants.SkinType.SKIN_3);
		}

		if (StoreScreen.skinFigure4 == null)
		{
			StoreScreen.skinFigure4 = StoreScreen.createPlayerSprite(BikeConstants.SkinType.SKIN_4);
		}

		if (StoreScreen.skinFigure5 == null)
		{
			StoreScreen.skinFigure5 = StoreScreen.createPlayerSprite(BikeConstants.SkinType.SKIN_5);
		}

		SkinSelectScreen.rootBoneSkin0 = StoreScreen.skinFigure0.skeleton.findBone("root");
		SkinSelectScreen.rootBoneSkin1 = StoreScreen.skinFigure1.skeleton.findBone("root");
		SkinSelectScreen.rootBoneSkin2 = StoreScreen.skinFigure2.skeleton.findBone("root");
		SkinSelectScreen.rootBoneSkin3 = StoreScreen.skinFigure3.skeleton.findBone("root");
		SkinSelectScreen.rootBoneSkin4 = StoreScreen.skinFigure4.skeleton.findBone("root");
		SkinSelectScreen.rootBoneSkin5 = StoreScreen.skinFigure5.skeleton.findBone("root");

		findBone8Bones();
	}

	/**
	 * Bones and figures must be looked up first, because every button position and figure comes from
	 * them. Array index and item id differ: index 0 to 5 hold ids 0, 3, 33, 34, 1, 2, using skin
	 * figures 0, 3, 4, 5, 1, 2.
	 */
	public void createButtons()
	{
		findSkinBones();
		loadSkinsAndRoots();
		CategoryButton[] b = new CategoryButton[6];

		// Position is the skeleton's getX() plus the bone's getX(), and the skeleton's getY() minus the
		// bone's getY(). The y offset is negated for every button.
		b[0] = CategoryButton.create(0, this.skeletonActor.skeleton.getX() + this.skinBone1.getX(), this.skeletonActor.skeleton.getY() + -this.skinBone1.getY(), this, StoreScreen.skinFigure0, DrivingAnimIds.animDriving, new String[]
		{ "MAX" }, "MAX");

		b[1] = CategoryButton.create(3, this.skeletonActor.skeleton.getX() + this.skinBone2.getX(), this.skeletonActor.skeleton.getY() + -this.skinBone2.getY(), this, StoreScreen.skinFigure3, DrivingAnimIds.animDriving, new String[]
		{ StoreManager.getItemDescription(3) }, "Jean");

		b[2] = CategoryButton.create(33, this.skeletonActor.skeleton.getX() + this.skinBone3.getX(), this.skeletonActor.skeleton.getY() + -this.skinBone3.getY(), this, StoreScreen.skinFigure4, DrivingAnimIds.animDriving, new String[]
		{ StoreManager.getItemDescription(33) }, "Punk");

		b[3] = CategoryButton.create(34, skeletonActor.skeleton.getX() + this.skinBone4.getX(), this.skeletonActor.skeleton.getY() + -this.skinBone4.getY(), this, StoreScreen.skinFigure5, DrivingAnimIds.animDriving, new String[]
		{ StoreManager.getItemDescription(34) }, "Ranger Z");

		b[4] = CategoryButton.create(1, this.skeletonActor.skeleton.getX() + this.skinBone5.getX(), this.skeletonActor.skeleton.getY() + -this.skinBone5.getY(), this, StoreScreen.skinFigure1, DrivingAnimIds.animDriving, new String[]
		{ "Play as David." }, "David");

		b[5] = CategoryButton.create(2, this.skeletonActor.skeleton.getX() + this.skinBone6.getX(), this.skeletonActor.skeleton.getY() + -this.skinBone6.getY(), this, StoreScreen.skinFigure2, DrivingAnimIds.animDriving, new String[]
		{ "Play as SpaceMan." }, "SpaceMan");
		this.buttons = b;

		// Only the first four buttons get a label assigned here.
		buttons[0].label = "ADDU SKIN";
		buttons[1].label = "PADDU SKIN";
		buttons[2].label = "WORRIOR SKIN";
		buttons[3].label = "MUMMY SKIN";

		onButtonsCreated();

		addButtons(buttons);
		// 9999 marks that no pointer is being tracked
		activePointerId = 9999;
	}

	private void onButtonsCreated()
	{
	}

	/**
	 * Needs onShow to have run first, since it uses the bone8 statics and buttons, and buttons is
	 * null after onHide. updateButtons runs only while no pointer is tracked, so it pauses during
	 * a touch or drag.
	 */
	@Override
	protected void update()
	{
		this.skeletonActor.update();

		SkinSelectScreen.bone8Skin0.setScale(1.5f, 1.5f);
		SkinSelectScreen.bone8Skin1.setScale(1.8f, 1.8f);
		SkinSelectScreen.bone8Skin2.setScale(1.5f, 1.5f);
		SkinSelectScreen.bone8Skin3.setScale(1.5f, 1.5f);
		SkinSelectScreen.bone8Skin4.setScale(1.5f, 1.5f);
		SkinSelectScreen.bone8Skin5.setScale(1.5f, 1.5f);
		SkinSelectScreen.bone8Skin2.setPosition(bone8Skin2Start.x + 30.0f, bone8Skin2Start.y);
		SkinSelectScreen.bone8Skin3.setPosition(bone8Skin3Start.x + 30.0f, bone8Skin3Start.y);
		SkinSelectScreen.bone8Skin4.setPosition(bone8Skin4Start.x + 30.0f, bone8Skin4Start.y);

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
		// The static flag stays set until skinSelectedTimer.tick() returns true. The timer is then
		// stopped.
		if (skinSelected && skinSelectedTimer.tick())
		{
			skinSelected = false;
			skinSelectedTimer.stop();
		}
		SpineAnimation.draw(g, this.skeletonActor.skeleton);

		// Centres the title drawn at scale 1.5, with abs keeping the value positive. For a width
		// of 800 and a string width of 200: 1.5*200/2 = 150, 150 - 400 = -250, giving x = 250. For
		// y with a height of 480 and a line height of 20: 10 - 38.4 = -28.4, cast to 28.
		int x = (int) Math.abs(1.5f * StoreScreen.storeFont.getStringWidth("Select Avatar") / 2 - Screen.screenWidth / 2);
		int y = (int) Math.abs(StoreScreen.storeFont.getLineHeight() / 2 - Screen.screenHeight * 0.08f);
		if (StoreScreen.shopReady)
		{
			StoreScreen.storeFont.drawText("Select Avatar", g, x, y, 1.5f, 255, 255, 255, 255);

		}
		for (CategoryButton btn : this.buttons)
			btn.render(g);
	}

	/**
	 * After this, the next onShow rebuilds the figures and buttons from scratch.
	 */
	@Override
	public void onHide()
	{
		StoreScreen.skinFigure5 = null;
		StoreScreen.skinFigure4 = null;
		StoreScreen.skinFigure3 = null;
		StoreScreen.skinFigure2 = null;
		StoreScreen.skinFigure1 = null;
		StoreScreen.skinFigure0 = null;

		buttons = null;
		StoreScreen.shopReady = false;
	}

	@Override
	public void onShow()
	{
		this.createButtons();
	}

	@Override
	public void touchDown(int pointer, int x, int y)
	{
		if (selectionHandler != null)
		{
			selectionHandler.touchDown(pointer, x, y);
		}

		// Only the first pointer is tracked until it is released.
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
		// Releasing the tracked pointer after more than 10 units of drag ends here, so a scroll is
		// not handled as a tap.
		if (activePointerId == pointer)
		{
			activePointerId = 9999;
			if (dragDistance > 10)
				return;
		}

		// These checks are not exclusive: a point inside both areas triggers both actions.
		if (StoreScreen.mainMenu.contains(x, y))
		{
			this.onBack();
		}

		if (StoreScreen.fruitButton.contains(x, y))
		{
			if (!StoreScreen.shopReady)
			{
				Game.playClickSound();
				StoreScreen.switchScreen(StoreScreen.starPackScreen);
			}
		}
		// onBack may have just called onHide, which leaves buttons null.
		if (this.buttons != null)
		{
			for (CategoryButton btn : this.buttons)
			{
				btn.touch(x, y);
			}
		}

	}

	@Override
	public boolean isBlockedBy(TouchEvent touchEvent)
	{
		return false;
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
		if (activePointerId == pointer)
		{
			handleDrag(x, y, buttons);
		}
	}

	/**
	 * With shopReady set, the page is hidden and the view changes to 201. Otherwise every button
	 * is set to state 3, and only the first button's state is checked.
	 */
	@Override
	public void onBack()
	{
		Game.playClickSound();
		if (StoreScreen.shopReady)
		{
			onHide();
			Game.changeView(201);
		}
		else
		{
			if (this.buttons[0].getState() != 3)
				for (CategoryButton button : this.buttons)
					button.setState(3);
		}
	}

	/**
	 * Nulling the atlas lets loadSkeleton load again. The shared skin figures are cleared as well.
	 */
	@Override
	public void dispose()
	{
		if (skeletonRendererP != null)
			skeletonRendererP.dispose();
		skeletonRendererP = null;
		if (skeletonRendererQ != null)
			skeletonRendererQ.dispose();
		skeletonRendererQ = null;
		if (skeletonRendererR != null)
			skeletonRendererR.dispose();
		skeletonRendererR = null;
		if (skeletonRendererS != null)
			skeletonRendererS.dispose();
		skeletonRendererS = null;

		skeletonActor = null;
		atlas = null;
		skeletonData = null;

		buttons = null;
		StoreScreen.skinFigure5 = null;
		StoreScreen.skinFigure4 = null;
		StoreScreen.skinFigure3 = null;
		StoreScreen.skinFigure2 = null;
		StoreScreen.skinFigure1 = null;
		StoreScreen.skinFigure0 = null;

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

	/**
	 * Switches the store screen to null as a side effect, then always returns false.
	 */
	@Override
	public boolean isTouchedBy(TouchEvent touchEvent)
	{
		StoreScreen.switchScreen(null);
		return false;
	}

	public void createBone8Starts()
	{
		bone8Skin2Start = new Point();
		bone8Skin3Start = new Point();
		bone8Skin4Start = new Point();
	}
}
