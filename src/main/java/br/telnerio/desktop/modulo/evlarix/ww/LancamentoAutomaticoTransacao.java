/*
 * Transaction window for LancamentoAutomatico that attaches a new LancamentoAutomaticoView as its
 * form panel and the rule from LancamentoAutomaticoRN.getInstance(), leaving the rest to
 * JanelaTransacao.
 */
package br.telnerio.desktop.modulo.evlarix.ww;

import br.telnerio.commons.modulo.evlarix.regranegocio.LancamentoAutomaticoRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

public class LancamentoAutomaticoTransacao extends JanelaTransacao {

  /**
   * Construtor padrão
   * 
   * @param idJanela idJanela
   * @param titulo nome Janela
   */
  public LancamentoAutomaticoTransacao(String idJanela, String titulo) {
    super(idJanela, titulo);
    this.setFormPanel(new LancamentoAutomaticoView());
    this.setRegraNegocio(LancamentoAutomaticoRN.getInstance());
  }
}
