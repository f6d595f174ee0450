/*
 * Portuguese text table of key and text rows that the constructor hands to Localizer. Before the
 * table is built, a static block resolves this class by name through loadClass, which maps
 * ClassNotFoundException to NoClassDefFoundError. Its keys mirror the Spanish table, and the about
 * text includes Dungeness.version.
 */
package res.motoid.text;

import shazam.Dungeness;

import unnamed.Localizer;

public class Text_pt extends Localizer
{
	static
	{
		loadClass("res.motoid.text.Text_pt").getName();
	}
	
	/**
	 * Each row is a key followed by its text. Accented characters are Unicode escapes and \n
	 * starts a new line. ResultDetailScreen reads TAGGED_ON, and it pads AT with spaces to use as
	 * the separator it passes to formatDateTime.
	 */
	public static final String[][] strings = new String[][]
	{
		{ "LISTEN", "Escutar" },
		{ "OPTIONS", "Op\u00e7\u00f5es" },
		{ "NEAR_SPEAKER", "Pressione Escutar para\nidentificar uma m\u00fasica" },
		{ "BROWSE", "Listar M\u00fasicas" },
		{ "HELP", "Ajuda" },
		{ "EXIT", "Sair" },
		{ "LISTENING", "Escutando..." },
		{ "CANCEL", "Cancelar" },
		{ "SONG_LIST", "Lista de M\u00fasicas" },
		{ "SONG_LABEL", "M\u00fasica:" },
		{ "ARTIST_LABEL", "Artista:" },
		{ "NEW", "Novo" },
		{ "DELETE", "Apagar" },
		{ "ANALYSING", "Analisando!" },
		{ "CONTENT", "Conte\u00fado Dispon\u00edvel!" },
		{ "GET_RINGTONE", "Obter Campainha" },
		{ "GET_WALLPAPER", "Obter Papel Parede" },
		{ "NO_MATCH", "Desculpe, n\u00e3o encontrada." },
		{ "NETWORK_ERROR", "Desculpe, erro conectando." },
		{ "RECORD_ERROR", "Desculpe, erro gravando." },
		{ "AGAIN", "Tentar novamente?" },
		{ "CONFIRM_EXIT", "Tem certeza que\ndeseja sair do MotoID?" },
		{ "YES", "Sim" },
		{ "NO", "N\u00e3o" },
		{ "ID", "Identifique uma M\u00fasica!" },
		{ "ABOUT", "Sobre" },
		{ "UPGRADE", "Atualiza\u00e7\u00e3o" },
		{ "BACK", "Voltar" },
		{ "TAGGED_ON", "ID em" },
		{ "AT", "as" },
		
		{ "INIT_ERROR", "N\u00e3o poderia obter\nrecursos requeridos." },
		{ "HELP_ID", "Pressione ESCUTAR ou NOVO\npara identificar uma M\u00fasica!\nPara melhor resultado,\ncoloque o telefone pr\u00f3ximo\nao alto-falante. O MotoID\nir\u00e1 escutar, analisar e\napresentar os resultados!" },
		{ "HELP_BROWSE", "A op\u00e7\u00e3o\nLISTAR M\u00daSICAS\nmostrar\u00e1 a lista de todas\nas M\u00fasicas Identificadas." },
		{ "HELP_ABOUT", "MotoID vers\u00e3o " + shazam.Dungeness.version + "\n\nSuportado por\nExample Audio Company\n\nNovo para 2007" },
	};
	
    public Text_pt()
	{
		super(strings);
	}
    
    /**
     * Looks a class up by name and converts the checked lookup failure into an error that keeps
     * the same message.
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
