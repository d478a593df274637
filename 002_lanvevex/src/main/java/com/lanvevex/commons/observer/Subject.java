/*
 * Registration contract for attaching Observer instances to a source and detaching them.
 */
package com.lanvevex.commons.observer;

public interface Subject {

	void addObserver(Observer observer);

	void removeObserver(Observer observer);
}
