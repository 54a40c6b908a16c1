/*
 * Sets up a JanelaTrabalharCom window over ExcecaoProcessamentoRetornoRN, passing null and a title
 * text to the superclass, and supplies ExcecaoProcessamentoRetornoTransacao as the child
 * transaction it opens.
 */
package br.telnerio.desktop.modulo.cobrancaescritural.ww;

import br.telnerio.commons.modulo.cobrancaescritural.regranegocio.ExcecaoProcessamentoRetornoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ExcecaoProcessamentoRetornoWW extends JanelaTrabalharCom<ExcecaoProcessamentoRetornoRN> {

  public static final long serialVersionUID = 1L;

  public ExcecaoProcessamentoRetornoWW(){
    super(null, XorStringDecoderA.decode(""));
    // The rule singleton is set before montaJanela, so the window is assembled only after it holds
    // its rule.
    setRegraNegocio(ExcecaoProcessamentoRetornoRN.getInstance());
    montaJanela();
  }

  @Override
  protected JanelaTransacao criaTransacaoFilha() {
    return new ExcecaoProcessamentoRetornoTransacao(getId(), XorStringDecoderA.decode(""));
  }

}
