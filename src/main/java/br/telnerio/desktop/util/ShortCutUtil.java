/*
 * Creates a shell link with JShellLink in a folder picked from a system property. The link points
 * at a file under the application directory.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import javax.swing.JOptionPane;

import net.jimmc.jshortcut.JShellLink;

import unnamed.XorStringDecoderA;

/**
 * Utilitário para criar atalhos.
 */
public class ShortCutUtil {

	/**
	 * Private constructor; the class is only used through its static methods.
	 */
	private ShortCutUtil(){}
	
	
	/**
	 * Each branch asks JShellLink for a named folder and appends a suffix; the branch depends on
	 * whether the property equals one value. A missing property throws instead of returning a
	 * path.
	 */
	public static String getDiretorioInicializar() throws UnicoMensagemUsuarioException {
		
	    String so = System.getProperty(XorStringDecoderA.decode(""));
    	String dirPadrao = "";
	    if (so != null){
		    if (so.equals(XorStringDecoderA.decode(""))){
		    	return JShellLink.getDirectory(XorStringDecoderA.decode("")) + XorStringDecoderA.decode("");	
		    } else {
		    	return JShellLink.getDirectory(XorStringDecoderA.decode("")) + XorStringDecoderA.decode("");	
		    } 
	    } else {
	   		throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
	    }
	}	
	
	
	/**
	 * nomeArquivo is taken as relative and prefixed with the application directory. The folder
	 * lookup can throw before anything is saved.
	 */
	public static void criarAtalho(String nomeAtalho, String nomeArquivo) throws UnicoMensagemUsuarioException  {
		nomeArquivo = Util.getDiretorioAplicacao() + XorStringDecoderA.decode("") + nomeArquivo;
	    JShellLink link = new JShellLink();
	    link.setFolder(getDiretorioInicializar());
	    link.setName(nomeAtalho);
	    link.setPath(nomeArquivo);
	    // Any Throwable from save is shown as a warning dialog and not rethrown, so the method
	    // returns normally even when no link was written.
	    try {
			link.save();
		} catch (Throwable e) {
			JOptionPane.showMessageDialog(null, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), JOptionPane.WARNING_MESSAGE);
		}
	}
}
