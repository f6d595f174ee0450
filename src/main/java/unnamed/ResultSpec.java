/*
 * Names a screen and holds its button array, with a mutable position that starts at zero.
 */
package unnamed;

public final class ResultSpec
{
	public final Button[] steps;
	public int position = 0;
	public final String screenName;
	
	public ResultSpec(String screenName, Button[] components)
	{
		this.screenName = screenName;
		
		this.steps = components;
	}
}
