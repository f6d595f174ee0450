/*
 * Result callback that exits through Dungeness.exit on any result and ignores its arguments.
 */
package unnamed;

import shazam.Dungeness;

public final class ExitHandler implements ResultCallback
{
	public ExitHandler(Owner owner) {}
	
	public final void onResult(Object obj)
	{
		shazam.Dungeness.exit();
	}
}
