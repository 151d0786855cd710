/*
 * Inflates dialog_login without a parent and keeps its root, app bar, toolbar and container as
 * final fields, each looked up once under that root. The constructor is private, so inflate is the
 * only way to build one.
 */
package net.wellavik.launcher.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import ar.com.casamientos.launcher.R;

/**
 * Binding for the web login dialog: the app bar with its toolbar, and the container the login web
 * view is added to.
 */
public final class DialogLoginBinding {

	@NonNull private final LinearLayout rootView;
	@NonNull public final AppBarLayout appBarLayout;
	@NonNull public final MaterialToolbar toolbar;
	@NonNull public final RelativeLayout container;

	private DialogLoginBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBarLayout,
			@NonNull MaterialToolbar toolbar, @NonNull RelativeLayout container) {
		this.rootView = rootView;
		this.appBarLayout = appBarLayout;
		this.toolbar = toolbar;
		this.container = container;
	}

	@NonNull public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater) {
		// With a null parent and attachToRoot false, the layout's own root view comes back
		// unattached, and the constructor call below needs it to be a LinearLayout.
		View root = inflater.inflate(R.layout.dialog_login, null, false);
		return new DialogLoginBinding((LinearLayout) root, root.findViewById(R.id.appBarLayout),
				root.findViewById(R.id.toolbar), root.findViewById(R.id.container));
	}
}
