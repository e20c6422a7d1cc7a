/*
 * Holds the player list and the level location used to set up a game. setPlayers turns a null list
 * into an empty one, so getPlayers never returns null, but the level URL may stay null.
 */
package foc;

import java.net.URL;
import java.util.Vector;

/**
 * Contains necessary data to create FoCGame and proper setup dialogs
 */
public class GameSetup {

	private Vector players;
	private URL level_url;

	public GameSetup() {
		players = new Vector();
		level_url = null;
	}

	public GameSetup(Vector players, URL level_url) {
		setPlayers(players);
		setLevelURL(level_url);
	}

	public Vector getPlayers() {
		return players;
	}

	/**
	 * Strips the directory and a trailing ".map.xml" from the URL's file path, so
	 * ".../maps/island.map.xml" gives "island". It needs a level URL to have been set first.
	 */
	public String getLevelName() {
		String s = level_url.getFile();
		int i = s.lastIndexOf('/');

		if(i >= 0)
			s = s.substring(i + 1);
		i = s.lastIndexOf(".map.xml");
		if(i > 0)
			s = s.substring(0, i);

		return s;
	}

	public URL getLevelURL() {
		return level_url;
	}

	public void setPlayers(Vector players) {
		if(players == null)
			this.players = new Vector();
		else
			this.players = players;
	}

	public void setLevelURL(URL level_url) {
		this.level_url = level_url;
	}

}
