package com.taltavik.promo;

import com.esotericsoftware.spine.Bone;
import com.taltavik.core.SpineAnimation;

/**
 * Keeps one Spine skeleton on the listener's position and rotation every frame.
 */
public class PromoTrackAnimation extends PromoTrackBase
{
	
	Bone rootBone;
	public PromoTrackAnimation(AnimationEventListener listener,SpineAnimation anim)
	{
		super();
		this.listener = listener;
		animation = anim;
		animation.eventListener  =  listener;
		rootBone = animation.skeleton.getRootBone();
	}
	
	@Override
	public int getPriority()
	{
		return 100;
	}
	
	@Override
	public int getSecondaryPriority()
	{
		return 95;
	}

	@Override
	public void play(int animId,boolean restart,int playCount)
	{
		// A repeat request for the same animation restarts it only when restart is true.
		if((currentAnimation == animId && restart) || currentAnimation != animId)
		{
			// playCount 1 plays once; any other value loops.
			animation.setAnimation(animId, playCount == 1 ? false : true);	// set the current active track
			this.playCount = playCount;
		}
		currentAnimation = animId;
	} 
	
	@Override
	public void update()
	{
		animation.skeleton.setX(listener.position.x);
		animation.skeleton.setY(listener.position.y);
		rootBone.setRotation(-listener.rotation);
		// With playCount below 0, end events are not reported.
		if(animation.update() && playCount > -1)
			listener.onAnimationEvent(currentAnimation);
	}
	
}
