/*
 * US English text table with only the analysing and help-on-ID strings, kept as key and text pairs
 * that the constructor hands to Localizer.
 */
package res.motoid.text;

import unnamed.Localizer;

public class Text_en_US extends Localizer
{
	static
	{
		// Resolves this class by name while its own static initialization is running.
		loadClass("res.motoid.text.Text_en_US").getName();
	}
	
	public static final String[][] strings = new String[][]
	{
		{ "ANALYSING", "Analyzing!" },
		{ "HELP_ID", "Press LISTEN or NEW to ID a\nsong!  For the best results,\nplace the phone as close to\nthe music as possible.\nMotoID will listen,\nanalyze, then display the\nresults!" },
	};
	
    public Text_en_US()
	{
		super(strings);
	}
    
    private static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException exception)
		{
			throw new NoClassDefFoundError(exception.getMessage());
		}
	}
}
