/*
 * Fixed set of four audio formats, each with a display label and a file extension, plus a lookup
 * from MIME type to format. Two MIME types lead to WAVE. AU shares WAVE's wav extension, and AMR
 * and AMR-WB share amr.
 */
package unnamed;

import java.util.Hashtable;

public final class AudioFormat
{
	public static final AudioFormat WAVE = new AudioFormat("WAVE", "wav");
	public static final AudioFormat AMR = new AudioFormat("AMR", "amr");
	public static final AudioFormat AMR_WB = new AudioFormat("AMR-WB", "amr");
	public static final AudioFormat AU = new AudioFormat("AU", "wav");
	
	/**
	 * Filled by the static block below, which runs after the four constants are built, so no
	 * stored value is null.
	 */
	private static final Hashtable formatsByMimeType = new Hashtable();
	
	public String extension;
	private String label;
	
	static
	{
		formatsByMimeType.put("audio/x-wav", WAVE);
		formatsByMimeType.put("audio/wav", WAVE);
		formatsByMimeType.put("audio/amr", AMR);
		formatsByMimeType.put("audio/amr-wb", AMR_WB);
		formatsByMimeType.put("audio/au", AU);
    }
	
	private AudioFormat(String label, String extension)
	{
		this.label = label;
		this.extension = extension;
	}
	
	public final String toString()
	{
		return label;
	}
	
	/**
	 * Returns the AudioFormat object for a given mime-type.  Returns null if no such AudioFormat exists.
	 */
	public static AudioFormat forMimeType(String mimeType)
	{
		// Hashtable rejects a null key, so null is answered here. The lookup is exact and
		// case-sensitive, so audio/WAV finds nothing.
		if (mimeType == null) return null;
		else return (AudioFormat) formatsByMimeType.get(mimeType);
	}
}
