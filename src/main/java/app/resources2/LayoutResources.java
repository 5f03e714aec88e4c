/*
 * Re-exports four layout resource ids from the generated R class as constants, so other code can
 * refer to them through this class.
 */
package app.resources2;

import com.ixtaria.rpf_app.prod.R;

public final class LayoutResources {
	public static final int activity_terms = R.layout.activity_terms;
	
	public static final int activity_webview = R.layout.activity_webview;
	
	public static final int dialog_generic_checkbox_prompt__checkbox_view = R.layout.dialog_generic_checkbox_prompt__checkbox_view;
	
	public static final int dialog_generic_simple_input__addon_views = R.layout.dialog_generic_simple_input__addon_views;
}
