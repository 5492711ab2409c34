package com.taltavik.riextensions.pushmessage;

/**
 * hears a notification's REWARD action; the argument is the action's "url" value
 */
public interface RewardListener {
    void onReward(String reward);
}
