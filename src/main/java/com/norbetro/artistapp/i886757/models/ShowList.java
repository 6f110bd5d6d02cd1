package com.norbetro.artistapp.i886757.models;

/**
 * A list of the artist's shows; only cached so far.
 */
public class ShowList {
}
