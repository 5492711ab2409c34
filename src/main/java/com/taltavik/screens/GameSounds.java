/*
 * Keeps gameplay sound effects in one static map keyed by event objects from DrivingAnimIds. init
 * or loadAll create the map, loadSounds registers each effect into it, and the play, stop and
 * query methods look events up in it. Each of those methods does nothing when the map is null or
 * the event has no entry. disposeAll and unloadAll release every effect, but only disposeAll nulls
 * the map, so later calls do nothing until init or loadAll runs again. Playing and query calls
 * also check Game.sfxEnabled, while stop and stopAll do not.
 */
package com.taltavik.screens;

import com.taltavik.core.KeyValueMap;
import com.taltavik.core.Log2;
import com.taltavik.core.PlatformService;
import com.taltavik.core.SoundEffect;

public class GameSounds {
	
	public static KeyValueMap sounds;


	public static void init(){
		sounds = new KeyValueMap();
	}
		
	public static void loadAll(){
		sounds = new KeyValueMap();
		Log2.logGame("Loading gameplay sounds");
		loadSounds();
	}
	
	/**
	 * Keeps the current map rather than making a new one; because register skips events already
	 * present, only effects missing from the map get added.
	 */
	public static void reload(){
		Log2.logGame("Reloading gameplay sounds");
		loadSounds();
	}
	
	private static void loadSounds(){
		register(DrivingAnimIds.soundStageClear, 100, "/Audio/Gameplay/stage_clear.wav", 1);
		register(DrivingAnimIds.soundLap, 100, "/Audio/Gameplay/lap.wav", 1);
		register(DrivingAnimIds.soundBikeRoll, 100, "/Audio/Gameplay/bike/bike_roll.wav", -1);
		register(DrivingAnimIds.soundCrash, 100, "/Audio/Gameplay/bike/crash.wav", 1);
		register(DrivingAnimIds.soundCrashImpact, 100, "/Audio/Gameplay/bike/crash_impact.wav", 1);
		register(DrivingAnimIds.soundRivalCrashImpact, 100, "/Audio/Gameplay/bike/ai_crash_impact.wav", 1);
		register(DrivingAnimIds.soundWheelHit, 100, "/Audio/Gameplay/bike/wheel_hit.wav", 1);
		register(DrivingAnimIds.soundWheelHit1, 100, "/Audio/Gameplay/bike/wheel_hit1.wav", 1);
		register(DrivingAnimIds.soundWheelie, 100, "/Audio/Gameplay/bike/wheelie.wav", 1);
		register(DrivingAnimIds.soundBikePassed, 100, "/Audio/Gameplay/bike/bikepassed.wav", 1);
		register(DrivingAnimIds.soundEngineCooldown, 100, "/Audio/Gameplay/bike/engine/cooldown.wav", 1);
		register(DrivingAnimIds.soundEngineIdle, 100, "/Audio/Gameplay/bike/engine/idle.wav", -1);
		register(DrivingAnimIds.soundEngineLoop, 100, "/Audio/Gameplay/bike/engine/mid-looped.wav", -1);
		register(DrivingAnimIds.soundEngineStart, 100, "/Audio/Gameplay/bike/engine/start.wav", 1);
		register(DrivingAnimIds.soundEngineStartZero, 100, "/Audio/Gameplay/bike/engine/startzero.wav", 1);
		register(DrivingAnimIds.soundNitroLoop, 100, "/Audio/Gameplay/bike/engine/nitro-loop-low.wav", -1);
		
		// Logs the number of entries in the map. This can be lower than the number of register
		// calls when the feature check or Game.clickSoundLength blocked some of them.
		Log2.logGame("Sounds DictionaryKey.length: "+sounds.keys().length);
		
		
	}
	
	/**
	 * Only creates and registers a SoundEffect. It does nothing if the map is null, the event is
	 * already present, the feature check fails or Game.clickSoundLength is below 1.
	 */
	public static void register(Object event, int priority, String src, int loopCount){
		if(sounds == null) return;
		if (sounds.containsKey(event)) return;
		
		if(!PlatformService.hasFeature() || Game.clickSoundLength < 1) return;
			
		SoundEffect sound = new SoundEffect(priority, src, loopCount);
		sounds.put(event, sound);
	}
	
	/**
	 * Unlike play, this does not call play on an effect that is already playing, so repeated calls
	 * leave a running sound alone.
	 */
	public static void playUnlessMuted(Object event){
		// soundStageClear is handled even while Game2.soundsMuted is set.
		if ((!Game2.soundsMuted || event == DrivingAnimIds.soundStageClear) && Game.sfxEnabled && sounds != null){
			SoundEffect sound = (SoundEffect) sounds.get(event);
			if(sound!=null && !sound.isPlaying())
				sound.play();
		}
	}
	
	public static void play(Object event){
		if(!Game.sfxEnabled || sounds == null) return;
		
		SoundEffect sound = (SoundEffect) sounds.get(event);
		if(sound!=null)
			sound.play();
	}
	
	public static void stop(Object event){
		if(sounds == null) return;
		
		SoundEffect sound = (SoundEffect) sounds.get(event);
		if(sound!=null)
			sound.stop();
	}
	
	public static void stopAll(){
		if(sounds == null) return;
		
		Object [] values = sounds.values();
		int len = values.length;
		for(int i=0;i<len;i++){
			SoundEffect sound = (SoundEffect) values[i];
			if(sound!=null)
				sound.stop();
		}
	}
	
	/**
	 * Leaves sounds null, so register and the other calls do nothing until init or loadAll. unloadAll
	 * keeps an empty map instead. Both skip everything when sfx is disabled.
	 */
	public static void disposeAll(){
		if(!Game.sfxEnabled || sounds == null) return;
		
		Object [] values = sounds.values();
		int len = values.length;
		for(int i=0;i<len;i++){
			SoundEffect sound = (SoundEffect) values[i];
			if(sound!=null)
				sound.unload();
		}
		
		sounds.clear();
		sounds = null;
	}
	
	public static void unloadAll(){
		if(!Game.sfxEnabled || sounds == null) return;
		
		Object [] values = sounds.values();
		int len = values.length;
		for(int i=0;i<len;i++){
			SoundEffect sound = (SoundEffect) values[i];
			if(sound!=null)
				sound.unload();
		}
		
		sounds.clear();
	}
	
	/**
	 * Also true when sfx is disabled, the map is null or the event has no effect, because
	 * isPlaying returns false in each of those cases.
	 */
	public static boolean isStopped(Object event){
		return !isPlaying(event);
	}

	public static boolean isPlaying(Object event){
		if(!Game.sfxEnabled || sounds == null) return false;
		
		SoundEffect sound = (SoundEffect) sounds.get(event);
		if(sound!=null)
			return sound.isPlaying();
		
		return false;
	}

}
