/*
 * Tracks, in static state shared by the whole application, the wiki article for the program last
 * checked and whether the toolbar help button is enabled. verificaArtigo looks the article up by
 * program id and enables or disables the button to match. abrirAjuda later opens the stored link
 * and records the visit, so it acts on whatever the last successful check stored.
 */
package br.telnerio.desktop.util.wiki;

import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ArtigoWiki;
import br.telnerio.commons.domain.pojo.enuns.TipoConsultaArtigoWiki;
import br.telnerio.commons.modulo.ferramentas.regranegocio.ArtigoWikiRN;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.action.CommandBar;
import com.jidesoft.swing.JideButton;

import java.awt.Component;

import unnamed.XorStringDecoderA;

/**
 * Classe utilitária para gerenciar toolbar de acesso ao artigo Wiki.
 */
public class ProgramaArtigoWiki {
	/**
	 * Holds an article only when it has a link; it is cleared when a lookup finds none.
	 */
	private static ArtigoWiki artigoWiki = null;
	/**
	 * Mirrors the button state last applied, so repeated calls with the same value skip the
	 * toolbar search.
	 */
	private static boolean botaoHabilitado = false;
	
	/**
	 * With the wiki feature off nothing changes, so the previous article and button state remain.
	 */
	public static void verificaArtigo(final int idPrograma, final String titulo) {
		if(ArtigoWikiRN.getInstance().isHabilitado()) {
			try {
				artigoWiki = ArtigoWikiRN.getInstance().getArtigo(TipoConsultaArtigoWiki.PROGRAMA, String.valueOf(idPrograma));
				if(artigoWiki != null && artigoWiki.getLink() != null) {
					artigoWiki.setDescricao(titulo);
					habilitaDesabilitaBotaoAjuda(true);
				}else {
					artigoWiki = null;
					habilitaDesabilitaBotaoAjuda(false);
				}			
			}catch (Throwable e) {
				// Any failure is only logged to the database; if the lookup itself throws, the
				// article from the previous check is kept.
				LogSistema.gravarLogNoBanco(System.currentTimeMillis(), Log.WIKI, XorStringDecoderA.decode("") + titulo + XorStringDecoderA.decode("") + e.getMessage() + XorStringDecoderA.decode("") + Util.array2String(e.getStackTrace(),XorStringDecoderA.decode("")));
			}			
		}
	}
	
	public static void abrirAjuda() {
		if(artigoWiki != null && artigoWiki.getLink() != null) {
			UtilDesktop.abrirUrlBrowserPadrao(artigoWiki.getLink());
			ArtigoWikiRN.getInstance().gravarHistoricoArtigoWiki(artigoWiki);
		}
	}
	
	public static void habilitaDesabilitaBotaoAjuda(boolean habilita) {
		if(botaoHabilitado != habilita) {
			botaoHabilitado = habilita;
			CommandBar toolBar = (CommandBar) Launcher.getLauncher().getJanelaPrincipal().getDockableBarManager().getDockableBar(XorStringDecoderA.decode(""));
			Component[] todosComponentes = toolBar.getComponents();			
			// Searches the toolbar's direct children for a component whose name matches
			// case-insensitively; only JideButton matches are changed.
			for (int i = 0, componentesLength = todosComponentes.length; i < componentesLength; i++) {
				Component comp = todosComponentes[i];				
				if (comp != null) {					
					if (XorStringDecoderA.decode("").equalsIgnoreCase(comp.getName())) {						
						if (comp instanceof JideButton) {
							JideButton btn = (JideButton) comp;
							btn.setEnabled(habilita);
							btn.repaint();							
						}						
					}					
				}								
			}		
		}
	}
	
	public static boolean isBotaoHabilitado() {
		return botaoHabilitado;
	}
}
