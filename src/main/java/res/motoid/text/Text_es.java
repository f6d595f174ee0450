/*
 * Spanish text table in which each row pairs a lookup key with the text shown for it, and the
 * constructor passes the whole array to Localizer. A static block first resolves the class through
 * loadClass, which turns a missing class into NoClassDefFoundError. The keys must match those the
 * screens and the layouts in ScreenLayouts ask for, and the about text appends Dungeness.version.
 */
package res.motoid.text;

import shazam.Dungeness;

import unnamed.Localizer;

public class Text_es extends Localizer
{
	static
	{
		loadClass("res.motoid.text.Text_es").getName();
	}
	
	/**
	 * Accented letters and inverted marks are written as Unicode escapes, and \n breaks long text
	 * into lines. ResultDetailScreen joins TAGGED_ON and AT around the formatted tag time.
	 */
	public static final String[][] strings = new String[][]
	{
		{ "LISTEN", "Escuchar" },
		{ "OPTIONS", "Opciones" },
		{ "NEAR_SPEAKER", "Oprima Escuchar para\nidentificar una canci\u00f3n" },
		{ "BROWSE", "Nav. Canciones" },
		{ "HELP", "Ayuda" },
		{ "EXIT", "Salida" },
		{ "LISTENING", "Escuchando..." },
		{ "CANCEL", "Cancelar" },
		{ "SONG_LIST", "Lista de Canciones" },
		{ "SONG_LABEL", "Canci\u00f3n:" },
		{ "ARTIST_LABEL", "Artista:" },
		{ "NEW", "Nuevo" },
		{ "DELETE", "Borrar" },
		{ "ANALYSING", "\u00a1Analizando!" },
		{ "CONTENT", "\u00a1Contenido disponible!" },
		{ "GET_RINGTONE", "Descargar Tono" },
		{ "GET_WALLPAPER", "Descargar Imagen" },
		{ "NO_MATCH", "Disculpe, no la\nencontramos." },
		{ "NETWORK_ERROR", "Disculpe, error\nde conexi\u00f3n." },
		{ "RECORD_ERROR", "Disculpe, error\nde grabaci\u00f3n." },
		{ "AGAIN", "\u00bfIntentar de nuevo?" },
		{ "CONFIRM_EXIT", "\u00bfEst\u00e1 usted seguro que\ndesea salir de MotoID?" },
		{ "YES", "S\u00ed" },
		{ "NO", "No" },
		{ "ID", "\u00a1Identifique una canci\u00f3n!" },
		{ "ABOUT", "Acerca de" },
		{ "UPGRADE", "Actualizar" },
		{ "BACK", "Atr\u00e1s" },
		{ "TAGGED_ON", "ID el" },
		{ "AT", "a las" },
		
		{ "INIT_ERROR", "No se pudieron\ninicializar los\nrecursos necesarios." },
		{ "HELP_ID", "\u00a1Oprima ESCUCHAR o NUEVO\npara identificar la canci\u00f3n!\nPara mejores resultados,\ncoloque el tel\u00e9fono lo\nm\u00e1s cerca posible del\naltoparlante. \u00a1MotoID\nescuchar\u00e1, analizar\u00e1 y\nmostrar\u00e1 los resultados!" },
		{ "HELP_BROWSE", "La opci\u00f3n de\nNAV. CANCIONES\nle mostrar\u00e1 los nombres\nde las canciones\npreviamente identificadas." },
		{ "HELP_ABOUT", "MotoID Versi\u00f3n " + shazam.Dungeness.version + "\n\nServido por\nExample Audio Company\n\nNuevo para el 2007" },
	};
	
    public Text_es()
	{
		super(strings);
	}
    
    /**
     * Calls Class.forName and rethrows the checked ClassNotFoundException as the unchecked
     * NoClassDefFoundError with the same message, so the static block needs no try.
     */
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
