/*
 * Launches the app's start screen once and prints which screen it opened.
 */
package com.valbetec;

import org.junit.Test;

/** The README's start command: the launcher under Robolectric, the backend stand-in up. */
public class AppStart extends AppTestBase {
	@Test
	public void run() throws Exception {
		System.out.println("Opened: " + StartTest.launch(context));
	}
}
