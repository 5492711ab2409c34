/*
 * Wraps a libGDX Music loaded from an internal file, with a static count of live instances kept by
 * load and unload. The constructor normalises the path, then loads it; play, stop and isPlaying
 * act on that Music until unload disposes it.
 */
package com.taltavik.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

public class SoundEffect {
	public static int instanceCount = 0;
    Music music;
    boolean started = false;
    int loops;
    int channel;
    public String path;

    public SoundEffect(int channel,String path,int loops){
    	// A leading slash is dropped, and a name ending in neither .wav nor .ogg gets .wav:
    	// "/sfx/hit" becomes "sfx/hit.wav".
    	if (path.startsWith("/")){
    		path = path.substring(1);
		}
    	if (!path.endsWith(".wav") && !path.endsWith(".ogg")){
			path += ".wav";
		}else if (!path.endsWith(".ogg") && !path.endsWith(".wav")){
			path += ".ogg";
		}
		this.channel = channel;
		this.path = path;
		this.loops = loops;
    	load(channel, path, loops);
	}
    public static void resetCount(){
		instanceCount = 0;
	}
    public static int getLength(String path) {
		return 99;
    }
    public boolean load(int channel,String soundName,int loops){
        Log2.log("Loading..."+soundName,Log2.INFO);
		music = Gdx.audio.newMusic(Gdx.files.internal(soundName));
		this.channel = channel;
		instanceCount++;
		// Only -1 turns looping on; other loop counts are not applied to playback here.
		if (loops == -1){
			music.setLooping(true);
		}
		return true;
	}

	/**
	 * Leaves music null, so play, stop and isPlaying need another load first.
	 */
	public boolean unload(){
		music.stop();
		music.dispose();
		music = null;
		instanceCount--;
		return true;
	}

	public void play(){
		started = true;
		music.play();
	}
	public void stop(){
		started = false;
		music.stop();
	}

	public boolean isPlaying(){
		return music.isPlaying();
	}
}
