/*
 * A read-only list window for the products of one fiscal alert: the grid comes from
 * ProdutoAlertaFiscalRN for the current session and the given alert id, and the include, delete,
 * alter and audit buttons are hidden before montaJanela() runs. Opening a row builds a
 * ProdutoAlertaFiscalTransacao for the current id.
 */
package br.telnerio.desktop.modulo.integracao.integracaoalertafiscal.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.modulo.integracao.integracaoalertafiscal.regranegocio.ProdutoAlertaFiscalRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ProdutoAlertaFiscalWW extends JanelaTrabalharCom<ProdutoAlertaFiscalRN> {
  public ProdutoAlertaFiscalWW(String titulo, Long idAlerta) {
    super(titulo, XorStringDecoderA.decryptWithFixedKey(""));
    getTablePanel().setGridControler(ProdutoAlertaFiscalRN.getInstance().getGridAlertaFiscal(Contexto.getInstance().getSessao(), idAlerta));
    getBtnIncluir().setVisible(false);
    getBtnExcluir().setVisible(false);
    getBtnAlterar().setVisible(false);
    getBtnAuditoria().setVisible(false);
    montaJanela();
    setColunaDescricao(XorStringDecoderA.decryptWithFixedKey(""));
  }

  @Override
  protected JanelaTransacao criaTransacaoFilha() {
    return new ProdutoAlertaFiscalTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
  }
}
