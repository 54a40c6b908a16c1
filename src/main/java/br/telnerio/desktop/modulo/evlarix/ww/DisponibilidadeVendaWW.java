/*
 * Work-with window for DisponibilidadeVenda records: it binds the rule from
 * DisponibilidadeVendaRN.getInstance(), builds its window, and opens records in
 * DisponibilidadeVendaTransacao windows.
 */
package br.telnerio.desktop.modulo.evlarix.ww;

import br.telnerio.commons.modulo.evlarix.regranegocio.DisponibilidadeVendaRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class DisponibilidadeVendaWW extends JanelaTrabalharCom<DisponibilidadeVendaRN> {

  public DisponibilidadeVendaWW() {
    super(null, XorStringDecoderA.decode(""));
    setRegraNegocio(DisponibilidadeVendaRN.getInstance());
    montaJanela();
    setColunaDescricao("");
  }

  @Override
  protected JanelaTransacao criaTransacaoFilha() {
    // Each call builds a new transaction and passes this window's getId() as the child's window
    // id.
    return new DisponibilidadeVendaTransacao(getId(), XorStringDecoderA.decode(""));
  }

}
