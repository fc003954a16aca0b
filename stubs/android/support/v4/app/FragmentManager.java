// Stand-in for the support library's FragmentManager, which no registry here serves: it wraps the
// framework's android.app.FragmentManager.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
	private final android.app.FragmentManager manager;

	FragmentManager(android.app.FragmentManager manager) {
		this.manager = manager;
	}

	android.app.FragmentManager getFrameworkManager() {
		return manager;
	}

	/** The support fragments that are added to the activity now. */
	public List<Fragment> getFragments() {
		List<Fragment> list = new ArrayList<Fragment>();
		for (android.app.Fragment fragment : manager.getFragments()) {
			if (fragment instanceof Fragment) {
				list.add((Fragment) fragment);
			}
		}
		return list;
	}
}
