package com.syvivel.bounceball.scene;

/**
 * Marks the activity that owns the scenes; scene changes go through its handler (message 1).
 */
public interface ISceneChanger {
}
