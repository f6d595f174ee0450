/*
 * Exposes Text.className as the bundle name that screens pass to Localizer.getString.
 */
package unnamed;

import res.motoid.text.Text;

public final class TextBundleName
{
	public static final String name = Text.className;
}
