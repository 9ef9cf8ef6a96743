package com.selridex.objet;

/**
 * Local favourites store (parameter code FAVORIS); the likes themselves are kept by the server.
 */
public class Favoris
{
}
