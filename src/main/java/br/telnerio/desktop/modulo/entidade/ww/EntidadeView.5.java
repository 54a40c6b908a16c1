package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.pojo.enuns.QuantidadeCampoExtra;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.regranegocio.ExercicioContabilCommonRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.modulo.contabilidade.prompt.UnicoPromptTextFieldContaContabil;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.Dimension;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.XorStringDecoderA;

public class EntidadeView extends UnicoFormPanel<Entidade> {

  private final TipoEntidade tipoEntidade;
  private final String nomeTabelaExtra;
  private UnicoDateField editDataCadastro;
  private UnicoPromptTextFieldContaContabil editContaContabilIntegracao;
  private UnicoForm formPreferencias;
  private UnicoForm formOutrasInformacoes;

  private UnicoFormPanel<?> panelMeiosPagamento;

  public UnicoFormPanel<?> getPanelMeiosPagamento() {
    if (panelMeiosPagamento == null) {
      panelMeiosPagamento = new UnicoFormPanel<>();

      UnicoForm formFinalizador = new UnicoForm(XorStringDecoderA.decode(""));
      formFinalizador.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
          this.getComboFinalizador(), 15, false, false);
      formFinalizador.addFormComponente(XorStringDecoderA.decode(""), null,
          this.getBotaoInserirFinalizador(), 10, true);

      UnicoTableBotoesPanel tablePanelFinalizadores = new UnicoTableBotoesPanel();
      tablePanelFinalizadores.setTitulo("");
      tablePanelFinalizadores.setPreferredSize(new Dimension(350, 250));
      tablePanelFinalizadores.setTable(this.getTableFinalizadores());
      tablePanelFinalizadores.addBotao(this.getBotaoIncluirFinalizador());
      tablePanelFinalizadores.addBotao(this.getBotaoExcluirFinalizador());

      panelMeiosPagamento.add(XorStringDecoderA.decode(""), formFinalizador, true);
      panelMeiosPagamento.add(XorStringDecoderA.decode(""), tablePanelFinalizadores, true);

      panelMeiosPagamento.packAllForms();
    }

    return panelMeiosPagamento;
  }

  public UnicoForm getFormPreferencias() {
    if (formPreferencias == null) {
      formPreferencias = new UnicoForm(XorStringDecoderA.decode(""));

      if (this.isCliente()) {
        formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getTxtDiaVencimento(), 8, false);
        formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getTxtDiaLimite(), 8, true);
        formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getComboPautaPreco(), 36, true, true);
      }

      if (this.isCliente() || this.isFornecedor()) {
        formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getComboTipoDocumento(), 36, true, true);
        formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getComboCondicaoPagamento(), 55, true, true);
      }

      if (this.isCliente()) {
        formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getComponenteVendedor(), 70, true, true);

        if (isMobileVendasAtivo()) {
          formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
              XorStringDecoderA.decode(""), this.getComponenteVendedor2(), 70, true, true);
          formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
              XorStringDecoderA.decode(""), this.getComponenteVendedor3(), 70, true, true);
        }

        formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getComponenteTransportadora(), 70, true, true);

        formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getComboTipoFrete(), 51, true, true);

        if (ModuloManager.getInstance().isAtivo(Modulo.ORDEMSERVICO)) {
          formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
              XorStringDecoderA.decode(""), this.getComboTipoAvisoFinalizarOS(), 15, true, true);
        }

        if (this.isCliente() && LicencaManager.getInstance().isUniMobileVendas()) {
          formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
              XorStringDecoderA.decode(""), this.getEditMaximoGerarFlex(), 15, true, true);
        }

        formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getEditPercentualDescontoAteVencimentoBoleto(), 15,
            true, true);

        boolean isClienteAtacarejo =
            tipoEntidade == TipoEntidade.CLIENTE
                && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)
                && PropriedadeRN.getInstance().getPropriedadeBoolean(
                    Contexto.getInstance().getFilial(), 634);

        if (isClienteAtacarejo) {
          formPreferencias.addFormComponente(XorStringDecoderA.decode(""),
              XorStringDecoderA.decode(""), this.getChkClienteAtacarejo(), 30, true);
        }

      }
    }
    return formPreferencias;
  }

  private UnicoForm getFormInformacoesAdicionais() {
    // Groups the extra fields into sub-forms, one per key, keeping insertion order
    Map<String, UnicoForm> mapAbas = new LinkedHashMap<String, UnicoForm>(2);

    for (int i = 1; i <= QuantidadeCampoExtra.ENTIDADE.getQuantidade(); i++) {
      String temp = XorStringDecoderA.decode("") + ((i <= 8) ? "" : "");
      UnicoForm formInformacoesAdicionais = mapAbas.get(temp);
      if (formInformacoesAdicionais == null) {
        formInformacoesAdicionais = new UnicoForm();
        formInformacoesAdicionais.setMargem(0, 0, 0, 0);
        mapAbas.put(temp, formInformacoesAdicionais);
      }

      UnicoExtraComponente componente = new UnicoExtraComponente(XorStringDecoderA.decode("")
          + i, nomeTabelaExtra, XorStringDecoderA.decode("") + i,
          this.isUsuarioPermitidoAlterarLabel());
      formInformacoesAdicionais.addFormComponente(XorStringDecoderA.decode("") + i, componente,
          true);
    }

    UnicoForm formGeralInformacoesAdicionais = new UnicoForm(XorStringDecoderA.decode(""));
    for (Map.Entry<String, UnicoForm> entry : mapAbas.entrySet()) {
      formGeralInformacoesAdicionais.addFormComponente(entry.getKey(), entry.getValue(), false);
    }

    return formGeralInformacoesAdicionais;
  }

  private UnicoForm formIntegracaoAccera;
  private UnicoCheckBox chkIntegracaoAccera;

  private UnicoForm getFormIntegracaoACCERA() {
    if (formIntegracaoAccera == null) {
      formIntegracaoAccera = new UnicoForm(XorStringDecoderA.decode(""));
      formIntegracaoAccera.addFormComponente(XorStringDecoderA.decode(""), "",
          this.getChkIntegracaoAccera(), 30, true);
    }
    return formIntegracaoAccera;
  }

  private UnicoCheckBox getChkIntegracaoAccera() {
    if (chkIntegracaoAccera == null) {
      chkIntegracaoAccera = new UnicoCheckBox(XorStringDecoderA.decode(""),
          XorStringDecoderA.decode(""));
    }
    return chkIntegracaoAccera;
  }

  private UnicoForm getFormCotacaoGestao() {
    UnicoForm form = new UnicoForm("");
    form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
        this.getTxtCicloCompras(), 20, true);
    form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
        this.getTxtPrazoEntregaCompras(), 20, true);

    if (LicencaManager.getInstance().isGestaoCompras()) {
      form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
          this.getComboGrupoFornecedor(), 50, true);
    }

    if (isMostraCamposParaCotacaoFornecedor()) {
      form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
          this.getTxtCreditoIcmsCotacao(), 10, true);
      form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
          this.getTxtPedidoMinimo(), 15, true);
    }

    return form;
  }

  private UnicoForm getFormConciliacaoRecebimento() {
    final UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));
    form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
        getComboTipoOperadoraNaConciliadora(), 30, false);
    form.addFormComponente(XorStringDecoderA.decode(""), null,
        getBtnAtualizarOperadoraConciliadora(), 30, false, true);
    return form;
  }

  public UnicoForm getFormOutrasInformacoes() {
    if (formOutrasInformacoes == null) {
      formOutrasInformacoes = new UnicoForm();

      if (this.isSeguradora()) {
        formOutrasInformacoes.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getTxtNumeroApolice(), 20, false);

        formOutrasInformacoes.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getTxtNumeroAverbacao(), 50, true);
      }

      if (this.isMercos() && this.isCliente()) {
        formOutrasInformacoes.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getChkEnviarMercos(), 15, true);
      }

      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
        formOutrasInformacoes.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getComboLocalEstoque(), 35, true);
      }

      if (this.isFornecedor()) {
        formOutrasInformacoes.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getEditDataCadastroFornecedor(), 15, false, true);
      }

      if (this.isMercos() && this.isRepresentante()) {
        formOutrasInformacoes.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getEditCodigoVendedorMercos(), 15, true);
      }

      if (this.isCliente() && ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
        formOutrasInformacoes.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getComboRota(), 50, 4, true);
        formOutrasInformacoes.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getComboClassificacaoRota(), 50, 4, true);
      }

      if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.RESUMO_VENDA)) {
        formOutrasInformacoes.addFormComponente(XorStringDecoderA.decode(""),
            XorStringDecoderA.decode(""), this.getTxtLeadTimeCompra(), 20, true);
      }

      if (this.isCliente()) {
        if (!LicencaManager.getInstance().isPlusStart()) {
          formOutrasInformacoes.addFormComponente(XorStringDecoderA.decode(""),
              XorStringDecoderA.decode(""), this.getTxtCategoriaCliente(), 20, false);
          formOutrasInformacoes.addFormComponente(XorStringDecoderA.decode(""), null,
              this.getTxtCategoriaCliente().getTextDisplay(), 40, false, true);
        }
      }
    }
    return formOutrasInformacoes;
  }

  public UnicoDateField getEditDataCadastroFornecedor() {
    if (editDataCadastro == null) {
      editDataCadastro = new UnicoDateField("");
      editDataCadastro.setEnabled(false);
    }
    return editDataCadastro;
  }

  public boolean isInformaContaContabilIntegracaoContabilidade() {
    return (this.isCliente() || this.isFornecedor())
        && (FuncionalidadeManager.getInstance().isAtiva(
            Funcionalidade.INTEGRACAO_COM_CONTABILIDADE)
            || FuncionalidadeManager.getInstance().isAtiva(
                Funcionalidade.SPED_CONTRIBUICOES_CONTA_CONTABIL) || FuncionalidadeManager
            .getInstance().isAtiva(Funcionalidade.SPED_FISCAL_CONTA_CONTABIL));
  }

  public UnicoPromptTextFieldContaContabil getEditContaContabilIntegracao() {
    if (editContaContabilIntegracao == null) {
      ExercicioContabil exercicioContabil = null;
      try {
        exercicioContabil =
            ExercicioContabilCommonRN.getInstance().buscaExercioContabilParaUsoEmCadastros(
                Contexto.getInstance().getSessao(),
                Contexto.getInstance().getFilial().getIdEmpresa());
      } catch (UnicoMensagemUsuarioException e) {
        UnicoTratamentoExcecao.logar(e);
      }

      editContaContabilIntegracao = new UnicoPromptTextFieldContaContabil();
      editContaContabilIntegracao.setIdExercicio(exercicioContabil != null ? exercicioContabil
          .getId() : null);
      editContaContabilIntegracao.setTipoPrompt(1);

      if (!ModuloManager.getInstance().isAtivo(Modulo.CONTABILIDADE)
          && !ModuloManager.getInstance().isAtivo(Modulo.ATIVO_IMOBILIZADO)) {
        editContaContabilIntegracao.setIdTrabalharCom(927);
      } else {
        editContaContabilIntegracao.setIdTrabalharCom(905);
      }

      editContaContabilIntegracao.setDica(XorStringDecoderA.decode(""));
    }
    return editContaContabilIntegracao;
  }

}
