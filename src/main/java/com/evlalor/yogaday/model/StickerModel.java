package com.evlalor.yogaday.model;

/**
 * Used as a type only: MainActivity declares a list of it and never fills it.
 */
public class StickerModel {
}
