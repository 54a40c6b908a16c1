/*
 * Sends the products ticked in CargaNovosProdutosView to the fiscal integration. grava collects
 * the ticked rows, calls geraRemessaProdutosJson and keeps the RetornoIntegracaoFiscal in a field;
 * sairDepoisGravar later reads that field to show the result message, so it relies on grava having
 * run first.
 */
package br.telnerio.desktop.modulo.integracao.integracaofiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.integracao.EnvioIntegracaoFiscalProduto;
import br.telnerio.commons.domain.pojo.integracao.RetornoIntegracaoFiscal;
import br.telnerio.commons.modulo.integracao.regranegocio.UnicoIntegracaoFiscal;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;

import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

public class CargaNovosProdutosTransacao extends JanelaTransacao<CargaNovosProdutosView> {

  /**
   * Written by grava and read by sairDepoisGravar; null until a save has happened.
   */
  private RetornoIntegracaoFiscal retornoIntegracaoFiscal;

  public CargaNovosProdutosTransacao(String tituloJanela) {
    super(tituloJanela, XorStringDecoderA.decryptWithFixedKey(""));
    setFormPanel(new CargaNovosProdutosView());
    getBtnGravar().setText(XorStringDecoderA.decryptWithFixedKey(""));
  }

  @Override
  protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
    // Stays null when the table has no rows, and that null is passed on as is; with rows but none
    // ticked it becomes an empty list. Example: three rows with only the second ticked yield a
    // one-element list holding that row's product.
    List produtos = null;
    List<EnvioIntegracaoFiscalProduto> todosProdutos;
    if (!Util.listNullOrEmpty(todosProdutos = getFormPanel().getTableProdutos().getFonteDados())) {
      produtos = todosProdutos
        .stream()
        .filter(EnvioIntegracaoFiscalProduto::isSelecionado)
        .map(EnvioIntegracaoFiscalProduto::getProduto).collect(Collectors.toList());
    }
    retornoIntegracaoFiscal = new UnicoIntegracaoFiscal(sessao).geraRemessaProdutosJson(sessao, produtos, null);
  }

  @Override
  protected void sairDepoisGravar() {
    // The message window appears only when a result exists and carries a non-empty message; the
    // base class exit step runs in every case.
    if (retornoIntegracaoFiscal != null && !Util.stringNullOrEmpty(retornoIntegracaoFiscal.getMensagemRetorno())) {
      JanelaMensagemComDetalhe.showMensagemInformacao(retornoIntegracaoFiscal.getMensagemRetorno(), retornoIntegracaoFiscal.getMensagemRetornoDetalhe(),
        XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
    }
    super.sairDepoisGravar();
  }
}
