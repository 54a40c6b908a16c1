package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.modulo.fiscal.regranegocio.ClassificacaoTributariaIbsCbsRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTableBotoesPanel;

import java.awt.Dimension;

import unnamed.XorStringDecoderA;

// View of the transport document (CT-e) screen.
public class ConhecimentoTransporteView extends UnicoFormPanel<ConhecimentoTransporte> {

  /**
   *The cargas table panel.*/
  private UnicoTableBotoesPanel tablePanelCarga;

  /**
   *The lacres table panel.*/
  private UnicoTableBotoesPanel tablePanelLacres;

  /**
   *The pedagio table panel.*/
  private UnicoTableBotoesPanel tablePanelPedagio;

  /**
   *The veiculos table panel.*/
  private UnicoTableBotoesPanel tablePanelVeiculos;

  /**
   *The lacres form.*/
  private UnicoForm formLacres;

  /**
   *The pedagio form.*/
  private UnicoForm formPedagio;

  private UnicoFormPanel panelGeral;
  private UnicoFormPanel panelSimplificado;
  private UnicoFormPanel panelSubtotal;
  private UnicoFormPanel panelInformacoesComplementares;
  private UnicoFormPanel panelFinanceiro;

  private UnicoForm formSubstituicao;

  private UnicoFormPanel formItensEntrega;

  /**
   * Retorna formLacres.
   *
   * @return formLacres.
   */
  public UnicoForm getFormLacres() {
    if (formLacres == null) {
      formLacres = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
      formLacres.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
          getEditLacre(), 25, false, false);
      formLacres.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBotaoGravarLacre(), 10, false, false);
    }
    return formLacres;
  }

  /**
   * Retorna formSubstituicao.
   * @return formSubstituicao.
   */
  public UnicoForm getFormSubstituicao() {
    if (formSubstituicao == null) {
      formSubstituicao = new UnicoForm();
      formSubstituicao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
          getEditChaveNFeTomador(), 48, true);
      formSubstituicao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
          getEditChaveCTeTomador(), 48, true);
      formSubstituicao.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
          XorStringDecoderA.decryptWithFixedKey(""), getEditChaveCTeAnulacao(), 48, true);
    }
    return formSubstituicao;
  }

  /**
   * Retorna formPedagio.
   * @return formPedagio.
   */
  public UnicoForm getFormPedagio() {
    if (formPedagio == null) {
      formPedagio = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
      formPedagio.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
          XorStringDecoderA.decryptWithFixedKey(""), getEditFornecedorPedagio(), 40, false, true);
      formPedagio.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
          XorStringDecoderA.decryptWithFixedKey(""),
          getEditNumeroComprovantePedagio(), 25, false, false);
      formPedagio.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
          XorStringDecoderA.decryptWithFixedKey(""), getEditValorPedagio(), 15, false, false);
      formPedagio.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBotaoGravarPedagio(), 10, false,
          false);
    }
    return formPedagio;
  }

  /**
   * Retorna tablePanelVeiculos.
   * @return tablePanelVeiculos.
   */
  public UnicoTableBotoesPanel getTablePanelVeiculos() {
    if (tablePanelVeiculos == null) {
      tablePanelVeiculos = new UnicoTableBotoesPanel();
      tablePanelVeiculos.setPreferredSize(new Dimension(600, 150));
      tablePanelVeiculos.setLarguraPadraoBotao(70);
      tablePanelVeiculos.setTable(getTableVeiculos());
      tablePanelVeiculos.addBotao(getBotaoIncluirVeiculo());
      tablePanelVeiculos.addBotao(getBotaoExcluirVeiculo());
    }
    return tablePanelVeiculos;
  }

  /**
   * Retorna tablePanelCarga.
   * @return tablePanelCarga.
   */
  public UnicoTableBotoesPanel getTablePanelCarga() {
    if (tablePanelCarga == null) {
      tablePanelCarga = new UnicoTableBotoesPanel();
      tablePanelCarga.setPreferredSize(new Dimension(700, 120));
      tablePanelCarga.setLarguraPadraoBotao(70);
      tablePanelCarga.setTable(getTableCargas());
      tablePanelCarga.addBotao(getBotaoIncluirCarga());
      tablePanelCarga.addBotao(getBotaoAlterarCarga());
      tablePanelCarga.addBotao(getBotaoExcluirCarga());
    }
    return tablePanelCarga;
  }

  /**
   * Retorna tablePanelPedagio.
   * @return tablePanelPedagio.
   */
  public UnicoTableBotoesPanel getTablePanelPedagio() {
    if (tablePanelPedagio == null) {
      tablePanelPedagio = new UnicoTableBotoesPanel();
      tablePanelPedagio.setPreferredSize(new Dimension(400, 220));
      tablePanelPedagio.setLarguraPadraoBotao(70);
      tablePanelPedagio.setTable(getTablePedagio());
      tablePanelPedagio.addBotao(getBotaoIncluirPedagio());
      tablePanelPedagio.addBotao(getBotaoAlterarPedagio());
      tablePanelPedagio.addBotao(getBotaoExcluirPedagio());
    }
    return tablePanelPedagio;
  }

  /**
   * Retorna tablePanelLacres.
   * @return tablePanelLacres.
   */
  public UnicoTableBotoesPanel getTablePanelLacres() {
    if (tablePanelLacres == null) {
      tablePanelLacres = new UnicoTableBotoesPanel();
      tablePanelLacres.setPreferredSize(new Dimension(250, 220));
      tablePanelLacres.setLarguraPadraoBotao(70);
      tablePanelLacres.setTable(getTableLacres());
      tablePanelLacres.addBotao(getBotaoIncluirLacre());
      tablePanelLacres.addBotao(getBotaoExcluirLacre());
    }
    return tablePanelLacres;
  }

  /**
   * Retorna panelFinanceiro.
   *
   * @return panelFinanceiro.
   */
  public UnicoFormPanel getPanelFinanceiro() {
    if (panelFinanceiro == null) {
      panelFinanceiro = new UnicoFormPanel<>();
      panelFinanceiro.add(XorStringDecoderA.decryptWithFixedKey(""), getFormFinanceiro(), true);
      panelFinanceiro.add(XorStringDecoderA.decryptWithFixedKey(""), getTablePanelFinanceiroDados(), false);
    }
    return panelFinanceiro;
  }

  /**
   * Retorna painel de totais de componentes
   *
   * @return panelSubtotal.
   */
  public UnicoFormPanel getPanelSubtotal() {
    if (panelSubtotal == null) {
      panelSubtotal = new UnicoFormPanel<>();
      panelSubtotal.add(XorStringDecoderA.decryptWithFixedKey(""), getFormValores(), true);
      UnicoFormPanel panel = new UnicoFormPanel<>(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
      panelSubtotal.add(XorStringDecoderA.decryptWithFixedKey(""), panel, true);
      panel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormIcms(), true);
      if (!isVersao2()) {
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormDifal(), true);
      }
      panel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormValoresTotais(), false);
      if (ClassificacaoTributariaIbsCbsRN.getInstance().habilitarIbsCbs(Contexto.getInstance().getFilial())) {
        panel.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormIbsCbs(), true);
      }
    }
    return panelSubtotal;
  }

  /**
   * Retorna painel de informações complementares.
   *
   * @return panelInformacoesComplementares.
   */
  public UnicoFormPanel getPanelInformacoesComplementares() {
    if (panelInformacoesComplementares == null) {
      panelInformacoesComplementares = new UnicoFormPanel<>(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
      panelInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getFormOutrasInformacoes(), false);

      panelInformacoesComplementares.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
      panelInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getPanelObservacoesContribuinte(), true);
      if (!isVersao2()) {
	      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTRAS_INFORMACOES_CTE)) {
	        panelInformacoesComplementares.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
	        panelInformacoesComplementares.add(XorStringDecoderA.decryptWithFixedKey(""), getFormPanelOutrasObservacoes(), true);
	      }
      }
    }
    return panelInformacoesComplementares;
  }
  /**
   * Retorna panelGeral.
   *
   * @return panelGeral.
   */
  public UnicoFormPanel getPanelGeral() {
    if (panelGeral == null) {
      panelGeral = new UnicoFormPanel<>();
      panelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), getFormGeral(), true);
      panelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), getFormOrigemPrestacao(), false);
      panelGeral.add(XorStringDecoderA.decryptWithFixedKey(""), getFormDestinoPrestacao(), false);
    }
    return panelGeral;
  }

  /**
   * Retorna panelSimplificado.
   * @return panelSimplificado.
   */
  public UnicoFormPanel getPanelSimplificado() {
    if (panelSimplificado == null) {
      panelSimplificado = new UnicoFormPanel<>();
      UnicoForm form = new UnicoForm();
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
          getComboEstadoInicioEntrega(), 10, false, false);
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
          getComboCidadeInicioEntrega(), 29, false, false);
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
          getComboEstadoFimEntrega(), 10, false, false);
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
          getComboCidadeFimEntrega(), 29, false, true);
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
    		  getComboTipoFreteRedespacho(), 30, false, false);

      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
          getEditValorPrestacaoEntrega(), 10, false, false);
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
          getEditValorReceberEntrega(), 10, false, false);
      form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBotaoGravarEntrega(), 10, false, false);

      UnicoFormPanel panel = new UnicoFormPanel<>();
      panel.setTitulo("");
      panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);
      panel.add(XorStringDecoderA.decryptWithFixedKey(""), getTablePanelEntrega(), true);
      panel.add(XorStringDecoderA.decryptWithFixedKey(""), getFormItensEntrega(), true);

      panelSimplificado.add(XorStringDecoderA.decryptWithFixedKey(""), panel, true);

    }
    return panelSimplificado;
  }

  /**
   * Retorna painel de itens que serão entregues pelo ctes.
   * @return formItensEntrega.
   */
  public UnicoFormPanel getFormItensEntrega() {
    if (formItensEntrega == null) {
      formItensEntrega = new UnicoFormPanel<>(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
      formItensEntrega.add(XorStringDecoderA.decryptWithFixedKey(""), getFormNota(), true);
      formItensEntrega.add(XorStringDecoderA.decryptWithFixedKey(""), getTablePanelNotas(), true);
      formItensEntrega.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
      formItensEntrega.add(XorStringDecoderA.decryptWithFixedKey(""), getFormComponentes(), true);
      formItensEntrega.add(XorStringDecoderA.decryptWithFixedKey(""), getTablePanelComponentes(), true);
      formItensEntrega.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
      formItensEntrega.add(XorStringDecoderA.decryptWithFixedKey(""),
          getFormDocumentosAnterioresSimplificado(), true);
      formItensEntrega.add(XorStringDecoderA.decryptWithFixedKey(""), getTablePanelDocumentosAnterioresSimplificado(), true);
    }
    return formItensEntrega;
  }

}
