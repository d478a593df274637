/*
 * Callback contract: update receives the Subject whose change is being reported.
 */
package com.lanvevex.commons.observer;

public interface Observer {

	void update(Subject o);
}
