package com.ixtenix.delicacy;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtenix.delicacy.activity.MainActivity;

import org.junit.Test;

/**
 * The launch command (see README): starts the replacement servers, runs the launcher activity under
 * Robolectric through the guide to the main screen, and prints what the screen shows. Not one of the tests
 * (its name doesn't end in Test); run with -Dtest=AppLauncher.
 */
public class AppLauncher extends ServerTestBase {

	@Test
	public void launch() {
		MainActivity main = startThroughGuide();
		ListView brands = (ListView) main.findViewById(R.id.lv_recommend);
		waitUntil(() -> brands.getAdapter().getCount() > 0);
		System.out.println("=== " + main.getClass().getSimpleName() + " shows:");
		print(main.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + (view instanceof ListView ? "  - " : ""));
			}
		}
	}
}
