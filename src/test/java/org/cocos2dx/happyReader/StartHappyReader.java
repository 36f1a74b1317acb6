/*
 * A launch harness rather than a check. It routes Robolectric's log output to standard out and
 * brings happyReader up through setup(). It then prints the app name, the root content view and
 * the first action of each registered receiver, and runs pause, stop and destroy. It asserts
 * nothing, so it fails only if something it runs throws.
 */
package org.cocos2dx.happyReader;

import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app as Android does: launches happyReader (create, start, resume), prints what it
 * shows, then destroys it. Run with: mvn test -Dtest=StartHappyReader
 */
@RunWith(RobolectricTestRunner.class)
public class StartHappyReader {
	@Test
	public void start() {
		ShadowLog.stream = System.out;
		ActivityController<happyReader> controller = Robolectric.buildActivity(happyReader.class).setup();
		happyReader activity = controller.get();
		System.out.println("app: " + activity.getString(R.string.app_name));
		// Child 0 of the content frame is the view the activity set with setContentView.
		System.out.println("screen: " + ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			System.out.println("listening: " + receiver.intentFilter.getAction(0));
		controller.pause().stop().destroy();
		System.out.println("destroyed");
	}
}
