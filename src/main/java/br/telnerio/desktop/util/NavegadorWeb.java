/*
 * Janela window that, when opened, embeds a web view of a URL in a BorderLayout panel added as its
 * work panel. The URL comes from the constructor or from a subclass overriding getUrl. The offline
 * error text is copied into the view only when navegar runs, so it must be set before the window
 * opens.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.desktop.sistema.Janela;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class NavegadorWeb extends Janela
{

   private String url;

   private String textoErroOffline;

   public NavegadorWeb(String titulo)
   {
      // Without a URL, getUrl returns null unless a subclass overrides it.
      this(titulo, null);
   }

   public NavegadorWeb(String titulo, String url)
   {
      super(null, titulo);

      this.url = url;
   }

   @Override
   protected void eventoAoAbrirJanela() throws UnicoMensagemUsuarioException
   {
      // The base opening logic runs first, then the web panel is added.
      super.eventoAoAbrirJanela();
      navegar();
   }

   private void navegar()
   {
      try
      {
         // A new panel and web view are built on every opening.
         JPanel panel = new JPanel(new BorderLayout());
         UnicoFXPanelWebView webView = new UnicoFXPanelWebView(getUrl());
         webView.setTextoErroOffline(this.textoErroOffline);
         panel.add(webView, XorStringDecoderA.decode("")); //$NON-NLS-1$
         addPainelTrabalho(panel);
      }
      catch (Throwable exceptionIniciaLog) // NOSONAR
      {
         // Any failure, including Errors, is only logged at INFO with its message, and the window
         // stays open without the web panel.
         LogSistema.escreve(Log.INFO, new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(exceptionIniciaLog.getMessage()).toString(), false, true); //$NON-NLS-1$
      }
   }

   /**
    * Protected so subclasses can compute the URL instead of passing it to the constructor.
    */
   protected String getUrl()
   {
      return this.url;
   }

   /**
    * Takes effect only if called before the window opens, since navegar reads it then.
    */
   public void setTextoErroOffline(String textoErroOffline)
   {
      this.textoErroOffline = textoErroOffline;
   }

}
