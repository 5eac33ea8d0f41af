/*
 * Hands out the ints 0 to size-1 in random order with no repeats, removing each one from a list
 * once it has been drawn.
 */
package com.brasavo.soccerquiz.utils;

import java.util.LinkedList;
import java.util.List;

public class Mix {
	
	private int mSize;
	private List<Integer> mNumbers;
	
	public void init() {
		mNumbers = new LinkedList<Integer>();
		
		for (int i = 0; i <= mSize; i++) {
			mNumbers.add(new Integer(i));
		}
	}
	
	public Integer get() {
		// On an empty list the index becomes 0 and get throws, so the caller must stop once all
		// numbers are used.
		int index = (int)(Math.random() * mNumbers.size());
		Integer value = mNumbers.get(index);
		mNumbers.remove(index);
		mSize = mNumbers.size();
		return value;
	}
	public void remove(int value){
		// Integer.valueOf makes this a removal by value, not by index.
		mNumbers.remove(Integer.valueOf(value));
		mSize = mNumbers.size();
	}
	
	public Mix(int size) {
		mSize = size - 1;
		init();
	}
}
