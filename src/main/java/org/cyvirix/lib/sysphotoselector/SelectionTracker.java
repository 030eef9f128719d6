/*
 * Keeps one process-wide tally of how many times each path has been picked, and caps the sum of
 * all tallies. Callers increment on a pick, decrement on an unpick, and ask canSelectMore before
 * accepting another pick.
 */
package org.cyvirix.lib.sysphotoselector;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

public class SelectionTracker {

	private static SelectionTracker instance;

	/**
	 * Maps a path to a count above zero. decrement deletes an entry when it reaches zero, so
	 * contains is true only for paths still counted.
	 */
	private HashMap<String, Integer> counts = new HashMap<String, Integer>();
	private int maxSelection = 9;

	private SelectionTracker() {
	}

	public synchronized static SelectionTracker getInstance() {
		if (instance == null) {
			instance = new SelectionTracker();
		}
		return instance;
	}

	public void increment(String url) {
		if (counts.containsKey(url)) {
			Integer val = counts.get(url);
			int newVal = val + 1;
			counts.put(url, newVal);
		} else {
			counts.put(url, 1);
		}
	}

	/**
	 * Sums all counts on each call, so picking one path twice uses two slots. For example, {a=2,
	 * b=7} totals 9, which is not below 9, so the result is false.
	 */
	public boolean canSelectMore() {
		int count = 0;
		Iterator<Entry<String, Integer>> it = counts.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, Integer> pairs = it.next();
			count  += pairs.getValue();
		}
		return count < maxSelection;
	}

	public int getCount(String url) {
		if (contains(url)) {
			return counts.get(url);
		} else {
			return 0;
		}
	}

	public void clear() {
		counts.clear();
	}

	public boolean contains(String url) {
		return counts.containsKey(url);
	}

	/**
	 * Unknown paths are ignored, and a count of 1 drops to 0, which removes the entry.
	 */
	public void decrement(String url) {
		if (counts.containsKey(url)) {
			Integer val = counts.get(url);
			int newVal = val -1;

			if (newVal <= 0) {
				counts.remove(url);
			} else {
				counts.put(url, newVal);
			}
		}
	}
}
