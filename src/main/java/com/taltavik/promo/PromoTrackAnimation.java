package com.taltavik.promo;

import com.esotericsoftware.spine.Bone;
import com.taltavik.core.SpineAnimation;

/**
 * Keeps one Spine skeleton on the listener's position and rotation every frame.
 */
public class PromoTrackAnimation extends PromoTrackBase
{
	
	Bone bone;
	public PromoTrackAnimation(AnimationEventListener listener,SpineAnimation anim)
	{
		super();
		this.listener = listener;
		animation = anim;
		animation.eventListener  =  listener;
		bone = animation.skeleton.getRootBone();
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
	public void play(int animId,boolean loop,int headerList)
	{
		// A repeat request for the same animation restarts it only when loop is true.
		if((currentAnimation == animId && loop) || currentAnimation != animId)
		{
			// headerList 1 plays once; any other value loops.
			animation.setAnimation(animId, headerList == 1 ? false : true);	// set the current active track
			this.headerList = headerList;
		}
		currentAnimation = animId;
	} 
	
	@Override
	public void update()
	{
		animation.skeleton.setX(listener.position.x);
		animation.skeleton.setY(listener.position.y);
		bone.setRotation(-listener.rotation);
		// With headerList below 0, end events are not reported.
		if(animation.update() && headerList > -1)
			listener.onAnimationEvent(currentAnimation);
	}
	
}
