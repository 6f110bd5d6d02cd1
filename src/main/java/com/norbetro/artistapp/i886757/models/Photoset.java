package com.norbetro.artistapp.i886757.models;

/**
 * The artist's photos; only cached so far.
 */
public class Photoset {
}
