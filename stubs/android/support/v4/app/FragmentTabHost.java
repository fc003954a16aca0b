// Stand-in for the support library's FragmentTabHost, which no registry here serves: a framework
// TabHost whose tabs show fragments in a container, through the framework's FragmentManager.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.HashMap;

public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
	private final HashMap<String, Fragment> fragments = new HashMap<String, Fragment>();
	private final HashMap<String, Class<?>> classes = new HashMap<String, Class<?>>();
	private final HashMap<String, Bundle> arguments = new HashMap<String, Bundle>();
	private Context context;
	private android.app.FragmentManager manager;
	private int containerId;
	private TabHost.OnTabChangeListener listener;
	private Fragment current;

	public FragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setup(Context context, FragmentManager manager, int containerId) {
		setup();
		this.context = context;
		this.manager = manager.getFrameworkManager();
		this.containerId = containerId;
		super.setOnTabChangedListener(this);
	}

	@Override
	public void setOnTabChangedListener(TabHost.OnTabChangeListener listener) {
		this.listener = listener;
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> fragmentClass, Bundle args) {
		tabSpec.setContent(new TabHost.TabContentFactory() {
			@Override
			public View createTabContent(String tag) {
				return new View(context);
			}
		});
		classes.put(tabSpec.getTag(), fragmentClass);
		arguments.put(tabSpec.getTag(), args);
		addTab(tabSpec);
	}

	@Override
	public void onTabChanged(String tabId) {
		android.app.FragmentTransaction transaction = manager.beginTransaction();
		// Unlike the support FragmentTabHost, which skips an unchanged tab, this detaches and
		// reattaches the current fragment.
		if (current != null) {
			transaction.detach(current);
		}
		current = fragments.get(tabId);
		if (current == null) {
			current = (Fragment) android.app.Fragment.instantiate(context,
					classes.get(tabId).getName(), arguments.get(tabId));
			fragments.put(tabId, current);
			transaction.add(containerId, current, tabId);
		} else {
			transaction.attach(current);
		}
		transaction.commit();
		// Before the host is on screen its container can't be found yet: the first tab is shown
		// once the activity's queue runs.
		if (isAttachedToWindow()) {
			manager.executePendingTransactions();
		}
		if (listener != null) {
			listener.onTabChanged(tabId);
		}
	}
}
