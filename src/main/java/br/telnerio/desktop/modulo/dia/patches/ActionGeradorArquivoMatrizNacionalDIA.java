/*
 * Opens the national matrix file generator as a document in the main frame when its action fires.
 * Any user-facing exception raised while building or adding that document is passed to the shared
 * error handler instead of reaching the event thread.
 */
package br.telnerio.desktop.modulo.dia.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Abre o gerador do arquivo para DIA
 */

public class ActionGeradorArquivoMatrizNacionalDIA implements ActionListener
{
     @Override
     public void actionPerformed(ActionEvent event)
     {
          try
          {
               // Both building the generator and adding it are inside the try block, so a user
               // message from either one ends up in the handler.
               TrabalharComFrame.addDocument(new GeradorArquivoMatrizNacionalDIA());
          }
          catch (UnicoMensagemUsuarioException e)
          {
               UnicoTratamentoExcecao.tratarErro(e);
          }
     }
}
