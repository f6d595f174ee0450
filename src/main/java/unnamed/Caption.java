/*
 * Mutable text holder whose string form is its text field, which may be null.
 */
package unnamed;

public final class Caption
{
	public String text;
	
	public final String toString()
	{
		return text;
	}
}
