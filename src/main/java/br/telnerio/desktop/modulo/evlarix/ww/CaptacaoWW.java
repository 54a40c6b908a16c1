/*
 * Work-with window for Captacao records: it binds the rule from CaptacaoRN.getInstance(), builds
 * its window, and opens records in CaptacaoTransacao windows tied to its own id.
 */
package br.telnerio.desktop.modulo.evlarix.ww;

import br.telnerio.commons.modulo.evlarix.regranegocio.CaptacaoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class CaptacaoWW extends JanelaTrabalharCom<CaptacaoRN> {

  /**
   * Construtor da classe
   */
  public CaptacaoWW() {
    super(null, XorStringDecoderA.decode(""));
    this.setRegraNegocio(CaptacaoRN.getInstance());
    this.montaJanela();
    this.setColunaDescricao("");
  }

  @Override
  protected JanelaTransacao criaTransacaoFilha() {
    // Each call builds a new CaptacaoTransacao and passes this window's getId() as the child's
    // window id.
    return new CaptacaoTransacao(getId(), XorStringDecoderA.decode(""));
  }
}
