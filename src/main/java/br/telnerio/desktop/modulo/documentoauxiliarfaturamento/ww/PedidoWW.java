/*
 * Lists sales orders for invoicing and adds order-specific filters, menu actions and print options
 * to the generic invoicing window it extends. Each action reads an id from the selected row, loads
 * the Pedido through PedidoRN or PedidoCommonRN and calls business-rule singletons. Writes run
 * between ConnectionSql.inicioTransacao and commit, and atualizaTabela then reloads the grid. Menu
 * items and filter widgets are built lazily by their getters, and module, feature or
 * branch-property checks decide whether they are added. The idTransacaoFinanceira field carries
 * state from incluir, duplicar, alterar, visualizar and excluir into criaTransacaoFilha, which the
 * parent calls to open the order window.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoInformacaoUsuarioException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ImpressaoAdicionalListener;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.FileUtilDesktop;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusFiltroAbstractFaturamento;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusConferencia;
import br.telnerio.commons.domain.pojo.expedicao.DocumentoConferidoInterface;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.PedidoCommonRN;
import br.telnerio.commons.domain.regranegocio.UnicoIntegracaoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.ecommerce.ConfiguracaoEcommerceTransportadoraRN;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.estoque.regranegocio.EstoqueNegativoRN;
import br.telnerio.commons.modulo.pvdav.regranegocio.DavRN;
import br.telnerio.commons.modulo.vendas.regranegocio.ConferenciaDocumentoRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.impressao.ImprimirModeloConfigurado;
import br.telnerio.desktop.modulo.ecommerce.ww.transporte.JanelaConfiguracaoEtiquetaTransporte;
import br.telnerio.desktop.modulo.ecommerce.ww.transporte.JanelaReimprimeEtiquetaTransporte;
import br.telnerio.desktop.modulo.etiqueta.ww.EmissaoEtiquetaVolumePedidoFaturamento;
import br.telnerio.desktop.modulo.expedicao.componentes.ComponenteConferencia;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaEscolhaOperacaoFiscal;
import br.telnerio.desktop.modulo.notafiscal.ww.NotaFiscalTransacao2;
import br.telnerio.desktop.modulo.preco.ww.JanelaConsultaMarkup;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.ProcessoManager;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.event.ListSelectionEvent;

import unnamed.StringDecoder;

public class PedidoWW
    extends AbstractFaturamentoWW<PedidoRN, PedidoItem, PedidoItemRN> {

  private UnicoEnumComboBox<TipoVenda> cbxTipoVenda;
  private UnicoCheckBox checkApenasEcommerce;
  private UnicoMenuItem btnFaturarPedidoEcommerce;
  private UnicoMenuItem btnSincronizarPedidoEcommerce;
  private UnicoMenuItem btnMarcarComoEntregue;
  private UnicoMenuItem btnInformacoesRastreio;
  private UnicoMenuItem btnTrocarFilial;
  private ComponenteConferencia botaoMenuConferencia;
  private UnicoEnumComboBox<StatusConferencia> comboConferencia;
  /**
   * Financial transaction id passed to the next PedidoTransacao built by criaTransacaoFilha.
   * incluir and duplicar clear it. alterar, visualizar and excluir copy it from the selected order
   * when that order is found; otherwise the value from the previous action stays.
   */
  private Long idTransacaoFinanceira;

  /**
   * Print entries and the selection listener are registered after the parent constructor, because
   * configuraTable uses getTable and getTablePanel from the parent. The conditions that decide
   * which print entries exist are checked only once, here.
   */
  public PedidoWW() {
    super(null, StringDecoder.decode(""));
    adicionarImpressao();
    configuraTable();
  }

  @Override
  protected void adicionarBotoes() {
    // The conference split button depends on branch property 908 and is added before the parent
    // adds its own buttons.
    if (PropriedadeRN.getInstance()
        .getPropriedadeBoolean(Contexto.getInstance()
            .getFilial(), 908)) {
      addButtonAcao(getBotaoMenuConferencia());
    }

    super.adicionarBotoes();

    // The DAV integration submenu is attached to the main menu first, then filled with the
    // generate and import entries, all behind one feature flag.
    if (FuncionalidadeManager.getInstance()
        .isAtiva(Funcionalidade.INTEGRACAO_PEDIDO_E_PEDIDO_FATURAMENTO)) {
      getBtnMenu().add(getBtnMenuIntegracaoDav());
      getBtnMenuIntegracaoDav().add(getBtnGerarDav());
      getBtnMenuIntegracaoDav().add(getBtnImportarDav());
    }

    // These four e-commerce entries are added only with the e-commerce module. configuraTable
    // later enables or disables three of them for each selected row.
    if (ModuloManager.getInstance()
        .isAtivo(Modulo.ECOMMERCE)) {
      getBtnMenu().add(getBtnSincronizarPedidoEcommerce());
      getBtnMenu().add(getBtnFaturarPedidoEcommerce());
      getBtnMenu().add(getBtnMarcarComoEntregue());
      getBtnMenu().add(getBtnInformacoesRastreio());
    }

    // Branch transfer needs the micro-feature and more than one registered branch, because with a
    // single branch there is no other target to choose.
    if (ModuloManager.getInstance()
        .isMicroFuncionalidadeAtiva(MicroFuncionalidade.TRANSFERENCIA_PEDIDOS)
        && (FilialRN.getInstance()
        .buscarLista()
        .size() > 1)) {
      getBtnMenu().add(getBtnTrocarFilial());
    }
  }

  /**
   * Built on first use and reused on later calls. The click opens the transfer flow in
   * mostraJanelaTroca.
   */
  private UnicoMenuItem getBtnTrocarFilial() {
    if (this.btnTrocarFilial == null) {
      btnTrocarFilial = new UnicoMenuItem(StringDecoder.decode(""));
      btnTrocarFilial.setNomeAcao(StringDecoder.decode(""));
      btnTrocarFilial.addActionListener(evento -> {
        mostraJanelaTroca();
      });
    }
    return btnTrocarFilial;
  }

  @Override
  protected boolean isPodeMesclar() {
    return true;
  }

  @Override
  protected boolean isPodeReabrirCancelado() {
    return true;
  }

  @Override
  protected boolean isPossuiAssinatura() {
    return true;
  }

  public String getTituloTransacao() {
    return StringDecoder.decode("");
  }

  @Override
  protected boolean podeConfigurarColunasCustomizaveis() {
    return true;
  }

  @Override
  protected GridControler<?> getGridControlerConfigurada() {
    return null;
  }

  @Override
  protected JanelaTransacao<?> criaTransacaoFilha() {
    // The order window receives the current idTransacaoFinanceira. The action that triggers the
    // window must set that field first, as the overrides below do before delegating to the parent.
    return new PedidoTransacao(getId(), getTituloTransacao(), idTransacaoFinanceira, false, null);
  }

  @Override
  public PedidoRN getRegraNegocio() {
    return PedidoRN.getInstance();
  }

  @Override
  public PedidoItemRN getRegraNegocioItem() {
    return PedidoItemRN.getInstance();
  }

  @Override
  protected boolean isRegistraProducao() {
    return true;
  }

  /**
   * The order is marked as printed only when it exists and ImprimirModeloConfigurado reports a
   * successful print. The print timestamp is then saved through alterar, with the stock and
   * zero-value ignore flags set on the order beforehand.
   */
  public void imprimirDocumento(final Sessao sessao)
      throws UnicoMensagemUsuarioException {
    final Long idPedido = getValorFromLinhaSelecionadaLong("");
    Pedido pedido = PedidoRN.getInstance()
        .buscarPorId(idPedido);
    if (pedido != null && ImprimirModeloConfigurado
        .imprimir(sessao, TipoModelo.PEDIDO_FATURAMENTO, idPedido)) {
      pedido.setImpresso(true);
      pedido.setDataHoraImpressao(DataHoraFactory.getDataHora());
      pedido.setIgnoraValidacaoEstoque(true);
      pedido.setIgnoraValidacaoValorZerado(true);
      PedidoRN.getInstance()
          .alterar(pedido, sessao);
    }
  }

  /**
   * Which label is produced depends on the integration type of the selected row. The first type
   * checked returns a String that is opened in the default browser, but only when it is not empty.
   * The second returns a File that is opened with the desktop file handler. Any other type raises
   * a user message. Nothing happens when the order or its integration type is null.
   */
  public void imprimirEtiquetaEntregaEcommerce()
      throws UnicoMensagemUsuarioException {
    final Long idPedido = getValorFromLinhaSelecionadaLong("");
    Pedido pedido = PedidoRN.getInstance()
        .buscarPorId(idPedido);
    TipoIntegracaoEcommerce tipoIntegracaoEcommerce = getTipoIntegracao();
    if (pedido != null && tipoIntegracaoEcommerce != null) {
      if (TipoIntegracaoEcommerce.CLIMBA.equals(tipoIntegracaoEcommerce)) {
        String pdf = (String) UnicoIntegracaoEcommerceRN.getInstance(tipoIntegracaoEcommerce)
            .getEtiquetaEnvio(Contexto.getInstance()
                .getSessao(), idPedido);
        if (!Util.stringNullOrEmpty(pdf)) {
          UtilDesktop.abrirUrlBrowserPadrao(pdf);
        }
      } else {
        if (TipoIntegracaoEcommerce.MERCADO_LIVRE.equals(tipoIntegracaoEcommerce)) {
          File etiqueta = (File) UnicoIntegracaoEcommerceRN.getInstance(tipoIntegracaoEcommerce)
              .getEtiquetaEnvio(Contexto.getInstance()
                  .getSessao(), idPedido);

          FileUtilDesktop.abrirArquivo(etiqueta);
        } else {
          throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
              StringDecoder.decode(""));
        }
      }

    }
  }

  /**
   * The parent check runs first, and its result is returned unchanged. Before that, a selected
   * order whose sale type is future delivery or scheduled makes the method throw, so editing those
   * orders is refused whatever the parent decided.
   */
  @Override
  protected boolean podeAlterar()
      throws UnicoMensagemUsuarioException {
    boolean podeAlterar = super.podeAlterar();

    if (isLinhaSelecionada()) {
      Long idPedido = getValorFromLinhaSelecionadaLong("");

      Pedido pedido = PedidoRN.getInstance()
          .buscarPorId(idPedido);
      if (pedido != null) {
        if (pedido.getTipoVenda() == TipoVenda.ENTREGA_FUTURA) {
          throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
              StringDecoder.decode(""));
        } else if (pedido.getTipoVenda() == TipoVenda.PROGRAMADA) {
          throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
              StringDecoder.decode(""));
        }
      }
    }

    return podeAlterar;
  }

  /**
   * Works on the checked rows, not only the focused one. An empty selection raises a message. Each
   * checked id is loaded, and the notification window opens only if the loaded orders share
   * exactly one client.
   */
  @Override
  public void enviarNotificacao(final TipoNotificacao tipo)
      throws UnicoMensagemUsuarioException {
    List<LinkedHashMap> linhaSelecionada = getTablePanel().getLinhasMarcadas();
    List<Pedido> listaPedidos = new ArrayList<>();

    if (Util.listNullOrEmpty(linhaSelecionada)) {
      throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
          StringDecoder.decode(""));
    }

    for (LinkedHashMap linha : linhaSelecionada) {
      Long idPedido = (Long) linha.get("");

      listaPedidos.add(PedidoRN.getInstance()
          .buscarPorId(idPedido));
    }

    // distinct keeps one entry per client id, so the list size equals the number of different
    // clients. For example, three orders with clients 7, 7 and 9 give a size of 2 and are
    // rejected. A null client id counts as one value.
    List<Long> listaIdsCliente = listaPedidos.stream()
        .map(AbstractDav::getIdCliente)
        .distinct()
        .collect(Collectors.toList());

    if (listaIdsCliente.size() != 1) {
      throw new UnicoMensagemUsuarioException(
          StringDecoder.decode(""),
          StringDecoder.decode(""));
    }

    JanelaEnviarNotificacaoPedido janela = new JanelaEnviarNotificacaoPedido(listaPedidos, tipo);
    janela.setVisible(true);
  }

  /**
   * A new order has no financial transaction, so any id left from an earlier edit or view is
   * cleared before the parent builds the window.
   */
  @Override
  protected void incluir()
      throws UnicoMensagemUsuarioException {
    idTransacaoFinanceira = null;
    super.incluir();
  }

  /**
   * A duplicate must not inherit the financial transaction id left from the last selected order,
   * so it is cleared before duplicating.
   */
  @Override
  protected void duplicar()
      throws UnicoMensagemUsuarioException {
    idTransacaoFinanceira = null;
    super.duplicar();
  }

  /**
   * Copies the selected order's financial transaction id into the field before super.alterar
   * reaches criaTransacaoFilha. Without a row or an order the previous value is kept.
   */
  @Override
  protected void alterar()
      throws UnicoMensagemUsuarioException {
    if (isLinhaSelecionada()) {
      final Long idPedido = getValorFromLinhaSelecionadaLong("");
      Pedido pedido = PedidoRN.getInstance()
          .buscarPorId(idPedido);
      if (pedido != null) {
        this.idTransacaoFinanceira = pedido.getIdTransacaoFinanceira();
      }
    }
    super.alterar();
  }

  /**
   * Same preparation as alterar, so the read-only window opens with the order's own financial
   * transaction.
   */
  @Override
  protected void visualizar()
      throws UnicoMensagemUsuarioException {
    if (isLinhaSelecionada()) {
      final Long idPedido = getValorFromLinhaSelecionadaLong("");
      Pedido pedido = PedidoRN.getInstance()
          .buscarPorId(idPedido);
      if (pedido != null) {
        this.idTransacaoFinanceira = pedido.getIdTransacaoFinanceira();
      }
    }
    super.visualizar();
  }

  /**
   * Deleting cancels the order rather than removing it. The guard also requires edit rights and
   * podeExcluir. The financial id is stored before the cancellation runs.
   */
  @Override
  protected void excluir()
      throws UnicoMensagemUsuarioException {
    if (isLinhaSelecionada() && !isApenasVisualizar() && podeExcluir()) {
      final Long idPedido = getValorFromLinhaSelecionadaLong("");

      Pedido pedido = PedidoRN.getInstance()
          .buscarPorId(idPedido);
      if (pedido != null) {
        this.idTransacaoFinanceira = pedido.getIdTransacaoFinanceira();
      }

      // The cancellation check runs before the confirmation dialog, so any exception it raises
      // ends the action without asking the user.
      if (ModuloManager.getInstance()
          .isAtivo(Modulo.TELNERIO)) {
        PedidoRN.getInstance()
            .verificarSePodeCancelar(idPedido);
      }
      int resposta = MensagemSistema.showMensagemPerguntaYESNO(StringDecoder.decode(""),
          StringDecoder.decode(""));
      if (resposta == 0) {
        // Cancellation and, with that module active, licence reversal run in the same transaction,
        // so both are committed together. With a null id the transaction is opened and committed
        // with no work done.
        ConnectionSql.inicioTransacao();
        if (idPedido != null) {
          PedidoRN.getInstance()
              .cancelarPedidoFaturamento(Contexto.getInstance()
                  .getSessao(), idPedido);
          if (ModuloManager.getInstance()
              .isAtivo(Modulo.TELNERIO)) {
            PedidoRN.getInstance()
                .extornarLicencaPedido(Contexto.getInstance()
                    .getSessao(), idPedido);
          }
        }

        ConnectionSql.commit();
        atualizaTabela();
      }
    }
  }

  @Override
  public void reabrirFaturamentoCancelado(Long idPedido)
      throws UnicoMensagemUsuarioException {

    // Reopening also needs confirmation, with answer 0 taken as yes. The reopen runs in its own
    // transaction, then the grid reloads.
    int resposta = MensagemSistema.showMensagemPerguntaYESNO(StringDecoder.decode(""),
        StringDecoder.decode(""));
    if (resposta == 0) {
      ConnectionSql.inicioTransacao();
      PedidoRN.getInstance()
          .reAbrirPedidoCancelado(Contexto.getInstance()
              .getSessao(), idPedido);
      ConnectionSql.commit();
      atualizaTabela();
    }
  }

  /**
   * Registers the extra print entries. The invoicing document is always added. The e-commerce
   * shipping label, the volume label and the carrier label are each added only when their
   * condition holds while the window is built. Each listener handles user-message exceptions
   * itself through UnicoTratamentoExcecao.
   */
  private void adicionarImpressao() {
    addImpressaoAdicional(StringDecoder.decode(""), new ImpressaoAdicionalListener() {
      @Override
      public String getDescricao() {
        return StringDecoder.decode("");
      }

      @Override
      public String getIcone() {
        return null;
      }

      @Override
      public void imprimir() {
        try {
          imprimirDocumentoFaturamento();
        } catch (UnicoMensagemUsuarioException exception) {
          UnicoTratamentoExcecao.tratarErro(exception);
        }
      }
    });

    if (isImprimirEtiquetaEnvioEcommerce()) {
      addImpressaoAdicional(StringDecoder.decode(""),
          new ImpressaoAdicionalListener() {
            @Override
            public String getDescricao() {
              // The caption is rebuilt on each call from the integration configurations that exist
              // at that moment.
              return getDescricaoBotaoEtiquetaEnvioEcommerce();
            }

            @Override
            public String getIcone() {
              return null;
            }

            @Override
            public void imprimir() {
              // Without a selected row the click does nothing, because the label needs the row's
              // order id.
              if (isLinhaSelecionada()) {
                try {
                  imprimirEtiquetaEntregaEcommerce();
                } catch (UnicoMensagemUsuarioException exception) {
                  UnicoTratamentoExcecao.tratarErro(exception);
                }
              }
            }
          });
    }

    // Volume labels need both the Plus licence and the label module. The window receives the id of
    // the selected order.
    if (LicencaManager.getInstance()
        .isPlus() && ModuloManager.getInstance()
        .isAtivo(Modulo.ETIQUETA)) {
      addImpressaoAdicional(StringDecoder.decode(""), new ImpressaoAdicionalListener() {

        @Override
        public String getDescricao() {
          return StringDecoder.decode("");
        }

        @Override
        public String getIcone() {
          return null;
        }

        @Override
        public void imprimir() {
          if (isLinhaSelecionada()) {
            Long idPedido = getValorFromLinhaSelecionadaLong("");

            new EmissaoEtiquetaVolumePedidoFaturamento(idPedido).setVisible(true);
          }
        }
      });
    }

    if (isImprimirEtiquetaCorreio()) {
      addImpressaoAdicional(StringDecoder.decode(""),
          new ImpressaoAdicionalListener() {
            @Override
            public String getDescricao() {
              return StringDecoder.decode("");
            }

            @Override
            public String getIcone() {
              return null;
            }

            @Override
            public void imprimir() {
              if (isLinhaSelecionada()) {
                // The selected row's id is loaded as a Dav. Without a pre-posting label the
                // configuration window opens; with one, the reprint window opens instead.
                Dav dav = DavRN.getInstance()
                    .buscarPorIdLazy(getValorFromLinhaSelecionadaLong(""));

                if (dav.getEtiquetaPrePostagem() == null) {
                  JanelaConfiguracaoEtiquetaTransporte janela
                      = new JanelaConfiguracaoEtiquetaTransporte(dav.getId());
                  janela.setVisible(true);
                } else {
                  JanelaReimprimeEtiquetaTransporte janela
                      = new JanelaReimprimeEtiquetaTransporte(dav.getId());
                  janela.setVisible(true);
                }
              }
            }
          });
    }
  }

  /**
   * Builds the caption from a base text plus one part for each configured integration. With both
   * integration types configured, a separator goes between their parts. With only the second type,
   * its part follows the base directly with no separator, because integracao is still empty at
   * that point.
   */
  private String getDescricaoBotaoEtiquetaEnvioEcommerce() {
    String desctipo = StringDecoder.decode("");
    String integracao = "";

    if (ConfiguracaoEcommerceCommonRN.getInstance().existeConfiguracaoPorTipo(TipoIntegracaoEcommerce.CLIMBA)) {
      integracao = StringDecoder.decode("");
    }

    if (ConfiguracaoEcommerceCommonRN.getInstance().existeConfiguracaoPorTipo(TipoIntegracaoEcommerce.MERCADO_LIVRE)) {
      if (!Util.stringNullOrEmpty(integracao)) {
        integracao = integracao.concat(StringDecoder.decode(""));
      }

      integracao = integracao.concat(StringDecoder.decode(""));
    }

    return desctipo.concat(integracao);
  }

  /**
   * True when at least one of the two integration types that imprimirEtiquetaEntregaEcommerce can
   * handle has a configuration.
   */
  private boolean isImprimirEtiquetaEnvioEcommerce() {
    return (ConfiguracaoEcommerceCommonRN.getInstance().existeConfiguracaoPorTipo(TipoIntegracaoEcommerce.CLIMBA)
        || ConfiguracaoEcommerceCommonRN.getInstance().existeConfiguracaoPorTipo(TipoIntegracaoEcommerce.MERCADO_LIVRE));
  }

  /**
   * Requires the e-commerce module or the shipping module, and then an active carrier
   * configuration for the current branch id.
   */
  private boolean isImprimirEtiquetaCorreio() {
    if (!ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE)
        && !ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
      return false;
    }

    return (ConfiguracaoEcommerceTransportadoraRN.getInstance()
        .buscarPorIdFilialAtiva(Contexto.getInstance().getFilial()
            .getId()) != null);
  }

  /**
   * Importing is blocked while detailed order financials are active. Otherwise, every DAV chosen
   * in the selection window is imported inside one transaction. The first exception leaves the
   * loop and skips the commit and the success message.
   */
  @Override
  protected void importarDav()
      throws UnicoMensagemUsuarioException {
    if (FuncionalidadeManager.getInstance()
        .isAtiva(Funcionalidade.FINANCEIRO_DETALHADO_PEDIDO)) {
      throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
          StringDecoder.decode(""));
    }
    JanelaSelecionarDavParaGerarFaturamento janelaSelecionarDavParaGerarFaturamento
        = new JanelaSelecionarDavParaGerarFaturamento(TipoDocumentoDAV.PEDIDO);
    if (janelaSelecionarDavParaGerarFaturamento.isOk()) {
      try {
        ConnectionSql.inicioTransacao();
        List<Long> davsSelecionadas = janelaSelecionarDavParaGerarFaturamento.getDavsSelecionadas();
        for (Long idDav : davsSelecionadas) {
          PedidoCommonRN.getInstance()
              .importarDav(Contexto.getInstance()
                  .getSessao(), idDav);
        }
        ConnectionSql.commit();
        MensagemSistema
            .showMensagemInformacao(StringDecoder.decode(""), StringDecoder.decode(""));
        atualizaTabela();
      } catch (UnicoMensagemUsuarioException exception) {
        UnicoTratamentoExcecao.tratarErro(exception);
      }
    }
  }

  /**
   * Generates a DAV from the selected order and reports its code. A missing order raises a message
   * before any transaction is opened.
   */
  @Override
  protected void gerarDav() {
    try {
      final Long idPedido = getValorFromLinhaSelecionadaLong("");

      Pedido pedido = PedidoCommonRN.getInstance()
          .buscarPorId(idPedido);
      if (pedido == null) {
        throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
      }
      ConnectionSql.inicioTransacao();
      Dav dav = PedidoCommonRN.getInstance()
          .gerarDavPedido(Contexto.getInstance()
              .getSessao(), pedido);
      ConnectionSql.commit();
      MensagemSistema.showMensagemInformacao(StringDecoder.decode(""),
          new StringBuilder().append(StringDecoder.decode(""))
              .append(dav.getCodigo())
              .append(StringDecoder.decode("")).toString());
      atualizaTabela();
    } catch (UnicoMensagemUsuarioException exception) {
      UnicoTratamentoExcecao.tratarErro(exception);
    }
  }

  /**
   * Filter statuses in display order. Seven are always present. Awaiting invoicing is added with
   * either of the two store modules, and pre-order is added with the mobile-sales licence, for
   * nine entries at most.
   */
  @Override
  protected List<StatusFiltroAbstractFaturamento> getListaStatusParaFiltro() {
    List<StatusFiltroAbstractFaturamento> listaStatus = new ArrayList<>();
    listaStatus.add(StatusFiltroAbstractFaturamento.TODOS);
    listaStatus.add(StatusFiltroAbstractFaturamento.EM_ABERTO);
    listaStatus.add(StatusFiltroAbstractFaturamento.FATURADO);
    if (ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE)
        || ModuloManager.getInstance().isAtivo(Modulo.UNIPLUS_SHOP)) {
      listaStatus.add(StatusFiltroAbstractFaturamento.AGUARDANDO_FATURAMENTO);
    }
    listaStatus.add(StatusFiltroAbstractFaturamento.CANCELADO);
    listaStatus.add(StatusFiltroAbstractFaturamento.MESCLADO);
    listaStatus.add(StatusFiltroAbstractFaturamento.TRANSFORMADO);
    if (LicencaManager.getInstance().isUniMobileVendas()) {
      listaStatus.add(StatusFiltroAbstractFaturamento.PRE_PEDIDO);
    }
    listaStatus.add(StatusFiltroAbstractFaturamento.PARCIAL);
    return listaStatus;
  }

  /**
   * The extra header filters are placed before the parent builds its toolbar. The sale-type combo
   * appears when at least one of the two sale-type features is on.
   */
  @Override
  protected void montarBarraFerramentas() {
    if (ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE)) {
      addComponenteCabecalho(new UnicoLabel(StringDecoder.decode("")));
      addComponenteCabecalho(getCheckApenasEcommerce());
    }

    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_ENTREGA_FUTURA)
        || FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_PROGRAMADA)) {
      addComponenteCabecalho(new UnicoLabel(StringDecoder.decode("")));
      addComponenteCabecalho(getCbxTipoVenda());
    }

    super.montarBarraFerramentas();
  }

  /**
   * Appends this class's references and conditions to the parent's query lists, then lets the
   * parent run the search. The sale-type listener clears those lists before calling this method.
   */
  @Override
  protected void filtrarFaturamentos() {
    if (getCbxTipoVenda().getSelectedItem() != null) {
      addReferencia(new Referencia(StringDecoder.decode("")));

      // Direct sale matches rows whose sale type is null or is neither scheduled nor future
      // delivery. The parentheses keep the OR inside the group, so it is combined with earlier
      // conditions by the leading AND.
      if (getCbxTipoVenda().getValor() == TipoVenda.DIRETA) {
        addCondicao(new Condicao(OperadorLogico.E));

        addCondicao(new Condicao(Separador.ABRE_PARENTESIS));

        addCondicao(new Condicao(
            StringDecoder.decode(""),
            Operador.IS_NULL));

        addCondicao(new Condicao(OperadorLogico.OU));
        addCondicao(new Condicao(
            StringDecoder.decode(""),
            Operador.NAO_CONTIDO_EM,
            TipoVenda.PROGRAMADA.getId(),
            TipoVenda.ENTREGA_FUTURA.getId()));

        addCondicao(new Condicao(Separador.FECHA_PARENTESIS));
      } else {
        // Any other chosen sale type is compared for equality with its enum id as an int.
        addCondicao(new Condicao(
            StringDecoder.decode(""),
            Operador.IGUAL,
            ((TipoVenda) getCbxTipoVenda().getSelectedItem()).getId().intValue()));
      }
    }

    // The only-e-commerce checkbox adds two conditions on the same column: not null and different
    // from the empty literal.
    if (getCheckApenasEcommerce().isSelected()) {
      addCondicao(new Condicao(
          StringDecoder.decode(""),
          Operador.IS_NOT_NULL));
      addCondicao(new Condicao(
          StringDecoder.decode(""),
          Operador.DIFERENTE, ""));
    }
    // With a conference status chosen, its reference is added and the status id is compared for
    // equality. No status means no conference condition.
    if (getComboConferencia().getValor() != null) {
      addReferencia(new Referencia(StringDecoder.decode("")));

      addCondicao(new Condicao(
          StringDecoder.decode(""),
          Operador.IGUAL,
          ((StatusConferencia) getComboConferencia().getValor()).getId().intValue()));
    }
    super.filtrarFaturamentos();
  }

  /**
   * Sale types whose feature is inactive are removed so they cannot be picked. Each selection
   * change clears references and conditions before re-filtering, so conditions from the previous
   * choice are not reused.
   */
  private UnicoEnumComboBox<TipoVenda> getCbxTipoVenda() {
    if (cbxTipoVenda == null) {
      cbxTipoVenda
          = new UnicoEnumComboBox<>(TipoVenda.class, true, StringDecoder.decode(""));

      if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_ENTREGA_FUTURA)) {
        cbxTipoVenda.removeItem(TipoVenda.ENTREGA_FUTURA);
      }

      if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.VENDA_PROGRAMADA)) {
        cbxTipoVenda.removeItem(TipoVenda.PROGRAMADA);
      }

      cbxTipoVenda.addActionListener(evento -> {
        limparReferencias();
        limparCondicoes();
        filtrarFaturamentos();
      });
    }

    return cbxTipoVenda;
  }

  private UnicoSplitButton getBotaoMenuConferencia() {
    if (botaoMenuConferencia == null) {
      botaoMenuConferencia = new ComponenteConferencia(getId()) {
        @Override
        public DocumentoConferidoInterface[] getDocumentoConferenciaSelecionado() {
          Long id = PedidoWW.this.getTablePanel().getValorFromLinhaSelecionadaLong("");
          if (!Util.longNullOuZero(id)) {
            Pedido pedido = PedidoCommonRN.getInstance()
                .buscarPorId(id);
            return new DocumentoConferidoInterface[]{pedido};
          }
          return null;
        }

        @Override
        public int getIdProgramaJanela() {
          return PedidoWW.this.getIdPrograma();
        }
      };
    }
    return botaoMenuConferencia;
  }

  @Override
  protected void chamarJanelaMargemBruta() {
    // Opens the markup query over the items of the selected order.
    new JanelaConsultaMarkup<>(PedidoItemRN.getInstance()
        .buscarListaPorIdFaturamento(getValorFromLinhaSelecionadaLong("")));
  }

  private UnicoMenuItem getBtnFaturarPedidoEcommerce() {
    if (btnFaturarPedidoEcommerce == null) {
      btnFaturarPedidoEcommerce = new UnicoMenuItem(StringDecoder.decode(""));
      btnFaturarPedidoEcommerce.setNomeAcao(StringDecoder.decode(""));
      btnFaturarPedidoEcommerce.setText(StringDecoder.decode(""));
      // Requires a selected row whose order exists, has an e-commerce code and has an integration
      // type. Otherwise a message is raised and handled below.
      btnFaturarPedidoEcommerce.addActionListener(evento -> {
        try {
          if (!isLinhaSelecionada()) {
            return;
          }

          Long idPedido = getValorFromLinhaSelecionadaLong("");
          Pedido pedido = PedidoRN.getInstance()
              .buscarPorId(idPedido);

          if (pedido == null || Util.stringNullOrEmpty(pedido.getCodigoECommerce())
              || getTipoIntegracao() == null) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
                StringDecoder.decode(""));
          }

          Long id_operacaoFiscal = null;
          // When branch property 372 is on, the user picks the fiscal operation. The starting
          // value is the order's own operation or, when that is null, branch property 358.
          // Cancelling the window keeps that starting value. With the property off, null is passed
          // to the invoice generation.
          if (PropriedadeRN.getInstance()
              .getPropriedadeBoolean(Contexto.getInstance()
                  .getFilial(), 372)) {

            id_operacaoFiscal = pedido.getIdOperacaoFiscal();
            if (id_operacaoFiscal == null) {
              id_operacaoFiscal = PropriedadeRN.getInstance()
                  .getPropriedadeLong(Contexto.getInstance()
                      .getFilial(), 358);
            }

            JanelaEscolhaOperacaoFiscal janela = new JanelaEscolhaOperacaoFiscal();
            janela.getComboOperacaoFiscal()
                .setValor(id_operacaoFiscal);
            janela.setVisible(true);
            if (janela.isOk()) {
              id_operacaoFiscal = janela.getComboOperacaoFiscal().getValorLong();
            }
          }

          // título da transação depende da integração e de já haver nota fiscal no pedido
          String origemTransacao = !TipoIntegracaoEcommerce.MADEIRAMADEIRA.equals(getTipoIntegracao())
              ? StringDecoder.decode("")
              : Util.longNullOuZero(pedido.getIdNotaFiscal())
                  ? StringDecoder.decode("")
                  : StringDecoder.decode("");

          // The integration builds the invoice from the order. A null result opens no window, but
          // the table is still refreshed.
          NotaFiscal notaFiscal = UnicoIntegracaoEcommerceRN.getInstance(getTipoIntegracao())
              .gerarNotaEcommerce(Contexto.getInstance()
                  .getSessao(), pedido, id_operacaoFiscal);

          if (notaFiscal != null) {
            // Critics are validated before any window is shown. The transaction opens in mode 0
            // with its form visible and is unbound before criaNotaFiscal fills it from the
            // generated invoice, linked to this order id.
            NotaFiscalTransacao2.validarCriticasFaturamento(notaFiscal);

            NotaFiscalTransacao2 notaFiscalTransacao = new NotaFiscalTransacao2(getId(),
                origemTransacao, TipoNotaFiscal.SAIDA, false, false,
                notaFiscal.getIdTransacaoFinanceira());
            notaFiscalTransacao.setModo(0);
            notaFiscalTransacao.eventoExibirTransacao();
            notaFiscalTransacao.getFormPanel().eventoMostraFormPanel(notaFiscalTransacao);

            notaFiscalTransacao.setIdBinding(null);
            notaFiscalTransacao.criaNotaFiscal(
                notaFiscal, 18,
                Collections.singletonList(idPedido), null);

            // The transaction is validated and registered as an open document only when the
            // invoice has items.
            if (!Util.listNullOrEmpty(notaFiscal.getNotaFiscalItens())) {
              NotaFiscalTransacao2.validaImportacao(notaFiscalTransacao, 0);
              TrabalharComFrame.addDocument(notaFiscalTransacao);
            }
          }

          atualizaTabela();
        } catch (UnicoMensagemUsuarioException exception) {
          UnicoTratamentoExcecao.tratarErro(exception);
        }
      });
    }
    return btnFaturarPedidoEcommerce;
  }

  private UnicoMenuItem getBtnSincronizarPedidoEcommerce() {
    if (btnSincronizarPedidoEcommerce == null) {
      btnSincronizarPedidoEcommerce = new UnicoMenuItem(StringDecoder.decode(""));
      btnSincronizarPedidoEcommerce.setNomeAcao(StringDecoder.decode(""));
      btnSincronizarPedidoEcommerce.addActionListener(evento -> {
        try {
          // Selected ids are read before the process starts, and the worker reuses that captured
          // list. Each syncable configuration is queried in turn. The finished handler shows the
          // returned messages joined one per line, then refreshes. No syncable configuration
          // raises a message.
          List<Long> ids = getTablePanel().getIdsSelecionados("");
          List<ConfiguracaoEcommerce> configuracoes
              = ConfiguracaoEcommerceCommonRN.getInstance().buscarListaSincronizar();
          if (!Util.listNullOrEmpty(configuracoes)) {
            ProcessoManager<List<ResultadoConsultaPedidos>> processo = new ProcessoManager<>(StringDecoder.decode(""));
            processo.setProcessarListener(() -> {
              List<ResultadoConsultaPedidos> retorno = new ArrayList<>();
              for (ConfiguracaoEcommerce configuracao : configuracoes) {
                retorno.add((ResultadoConsultaPedidos) UnicoIntegracaoEcommerceRN.getInstance(configuracao.getTipoIntegracao())
                    .getSincronizarPedidos(Contexto.getInstance()
                        .getSessao(), configuracao, ids));
              }
              return retorno;
            });
            processo.setProcessadoListener((ProcessoManager.ProcessadoListener<List<ResultadoConsultaPedidos>>) (List<ResultadoConsultaPedidos> retorno) -> {
              MensagemSistema.showMensagemInformacaoComDescricao(StringDecoder.decode(""), StringDecoder.decode(""),
                  retorno.stream().map(ResultadoConsultaPedidos::getMensagem).collect(Collectors.joining(Util.newLine())));
              atualizaTabela();
            });
            processo.iniciar();
          } else {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""),
                StringDecoder.decode(""));
          }
        } catch (UnicoMensagemUsuarioException exception) {
          UnicoTratamentoExcecao.tratarErro(exception);
        }
      });
    }
    return btnSincronizarPedidoEcommerce;
  }

  private UnicoMenuItem getBtnMarcarComoEntregue() {
    if (btnMarcarComoEntregue == null) {
      btnMarcarComoEntregue = new UnicoMenuItem(StringDecoder.decode(""));
      btnMarcarComoEntregue.setNomeAcao(StringDecoder.decode(""));
      btnMarcarComoEntregue.addActionListener(evento -> {
        try {
          // Only rows with an e-commerce code are marked as delivered. The table refreshes after
          // every click, including when nothing was selected or an error was handled.
          if (isLinhaSelecionada()) {
            String codigoECommerce = getValorFromLinhaSelecionadaString(StringDecoder.decode(""));
            Long idPedido = getValorFromLinhaSelecionadaLong("");

            if (!Util.stringNullOrEmpty(codigoECommerce)) {
              PedidoRN.getInstance()
                  .pedidoEntregue(Contexto.getInstance()
                      .getSessao(), idPedido);
            }
          }
        } catch (UnicoMensagemUsuarioException e) {
          UnicoTratamentoExcecao.tratarErro(e);
        }
        atualizaTabela();
      });
    }

    return btnMarcarComoEntregue;
  }

  private UnicoMenuItem getBtnInformacoesRastreio() {
    if (btnInformacoesRastreio == null) {
      btnInformacoesRastreio = new UnicoMenuItem(StringDecoder.decode(""));
      btnInformacoesRastreio.setNomeAcao(StringDecoder.decode(""));
      btnInformacoesRastreio.addActionListener(evento -> {
        try {
          // Stops silently without a row or when the integration does not allow tracking. A
          // cancelled order raises a message. Tracking data from the window's order is saved only
          // after OK.
          if (!isLinhaSelecionada()) {
            return;
          }

          if (!isPermiteRastreio()) {
            return;
          }

          Pedido pedido = PedidoRN.getInstance()
              .buscarPorId(getValorFromLinhaSelecionadaLong(""));

          if (pedido != null && StatusDAV.CANCELADO.equals(pedido.getStatus())) {
            throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
          }

          JanelaFaturamentoRastreio janela = new JanelaFaturamentoRastreio(pedido);
          janela.setVisible(true);

          if (!janela.isOk()) {
            return;
          }

          UnicoIntegracaoEcommerceRN.getInstance()
              .gravaDadosRastreio(janela.getPedido());
          atualizaTabela();
        } catch (UnicoMensagemUsuarioException e) {
          UnicoTratamentoExcecao.tratarErro(e);
        }
      });
    }
    return btnInformacoesRastreio;
  }

  /**
   * Both helpers pass a column value of the selected row to the integration rule. configuraTable
   * calls isPermiteRastreio on every selection change.
   */
  private boolean isPermiteRastreio() {
    return UnicoIntegracaoEcommerceRN.getInstance()
        .isPermiteRastreio(getValorFromLinhaSelecionadaLong(StringDecoder.decode("")));
  }

  private TipoIntegracaoEcommerce getTipoIntegracao() {
    return UnicoIntegracaoEcommerceRN.getInstance()
        .getTipoIntegracao(getValorFromLinhaSelecionadaLong(StringDecoder.decode("")));
  }

  /**
   * No listener is attached here; filtrarFaturamentos reads the checkbox state when it runs.
   */
  private UnicoCheckBox getCheckApenasEcommerce() {
    if (checkApenasEcommerce == null) {
      checkApenasEcommerce = new UnicoCheckBox("", StringDecoder.decode(""));
      checkApenasEcommerce.setToolTipText(StringDecoder.decode(""));
    }
    return checkApenasEcommerce;
  }

  @Override
  protected TipoDocumentoDAV getTipoDocumento() {
    return TipoDocumentoDAV.PEDIDO_FATURAMENTO;
  }

  @Override
  public void adicionarFiltros() {
    // The conference filter is offered only when the document has conference configured for the
    // current branch under code 908.
    if (ConferenciaDocumentoRN.getInstance()
        .documentoPossuiConferencia(Contexto.getInstance()
            .getFilial(), 908)) {
      addComponenteCabecalho(new UnicoLabel(StringDecoder.decode("")));
      addComponenteCabecalho(getComboConferencia());
    }
  }

  /**
   * Offers three statuses and allows an empty choice. An empty choice makes getValor null, and
   * filtrarFaturamentos then skips the conference condition.
   */
  private UnicoEnumComboBox<StatusConferencia> getComboConferencia() {
    if (comboConferencia == null) {
      comboConferencia
          = new UnicoEnumComboBox<>(StatusConferencia.class, Arrays.asList(StatusConferencia.PENDENTE,
          StatusConferencia.CONFERIDO,
          StatusConferencia.CONFERIDO_COM_DIVERGENCIA), true, "");
    }

    return comboConferencia;
  }

  /**
   * Validates the order, asks for a target branch and saves the order with gravar mode 1. Question
   * exceptions become a yes/no dialog whose answer decides the save. Informational exceptions are
   * shown and the save still goes ahead. Other user-message exceptions abort. Cancelling the
   * branch window returns without saving.
   */
  private void mostraJanelaTroca() {
    if (!isLinhaSelecionada()) {
      return;
    }
    Long idPedido;
    if ((idPedido = getValorFromLinhaSelecionadaLong("")) == null) {
      return;
    }

    Pedido pedido = PedidoRN.getInstance().buscarPorId(idPedido);
    // informações ao usuário não impedem a troca; perguntas dependem da resposta
    boolean confirmado = true;
    try {
      // Orders that are cancelled, sent to the PDV, already invoiced, merged, transformed or
      // included by the client are refused with a message naming the status.
      if (pedido != null && pedido.getStatus().
          in(StatusDAV.CANCELADO, StatusDAV.PDV, StatusDAV.NOTAFISCAL_GERADA, StatusDAV.MESCLADO,
              StatusDAV.TRANSFORMADO, StatusDAV.INCLUIDO_POR_CLIENTE)) {
        throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), new StringBuilder()
            .append(StringDecoder.decode(""))
            .append(pedido.getStatus()
                .getDescricao())
            .append(StringDecoder.decode(""))
            .toString());
      }

      PedidoRN.getInstance().validaTrocaFilialPedidoEcommerce(pedido);
      PedidoCommonRN.getInstance().validaLoteSerie(pedido);

      JanelaTrocarFilial janelaTrocarFilial = new JanelaTrocarFilial();
      janelaTrocarFilial.setVisible(true);

      if (!janelaTrocarFilial.isOk()) {
        return;
      }

      Long idNovaFilial = janelaTrocarFilial.getFilialSelecionada();
      Long idLocalEstoque = janelaTrocarFilial.getIdLocalEstoqueSelecionado();
      // The chosen branch and stock location are validated against the same pedido instance that
      // gravar later saves.
      PedidoCommonRN.getInstance().validaTrocaFilial(pedido, idNovaFilial, idLocalEstoque, Contexto.getInstance().getSessao());

      EstoqueNegativoRN.getInstance().validaEstoquePedido(Contexto.getInstance()
          .getSessao(), pedido, 1, false);

    } catch (UnicoPerguntaUsuarioException exception) {
      int resposta = JanelaMensagemComDetalhe.showMensagemPerguntaYesNo(exception.getMessage(), exception.getDetalhe());
      confirmado = resposta == 0;
    } catch (UnicoInformacaoUsuarioException exception) {
      UnicoTratamentoExcecao.tratarErro(exception);
    } catch (UnicoMensagemUsuarioException exception) {
      UnicoTratamentoExcecao.tratarErro(exception);
      return;
    }

    try {
      if (!confirmado) {
        return;
      }
      ConnectionSql.inicioTransacao();
      // Saving runs in its own transaction. The table reloads before the success message is shown.
      PedidoRN.getInstance().gravar(1, pedido, Contexto.getInstance().getSessao());
      ConnectionSql.commit();
      atualizaTabela();
      MensagemSistema.showMensagemInformacao(StringDecoder.decode(""), StringDecoder.decode(""));
    } catch (UnicoMensagemUsuarioException exception) {
      UnicoTratamentoExcecao.tratarErro(exception);
    }
  }

  private void configuraTable() {
    // On each selection change, invoicing and delivered-marking are enabled only when a column of
    // the row resolves to an e-commerce configuration. Tracking follows the integration rule.
    getTable().getSelectionModel().addListSelectionListener((ListSelectionEvent evento) -> {
      ConfiguracaoEcommerce configuracao = ConfiguracaoEcommerceCommonRN.
          getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(StringDecoder.decode("")));
      getBtnFaturarPedidoEcommerce().setEnabled(configuracao != null);
      getBtnMarcarComoEntregue().setEnabled(configuracao != null);
      getBtnInformacoesRastreio().setEnabled(isPermiteRastreio());
    });

    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA)
        && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 908)) {
      // With conference active, one column is coloured by the palette of the order's conference
      // status, looked up for each rendered cell. Other columns, and cells without a status, are
      // painted white.
      getTablePanel().setConfiguradorTableCellRenderer((Component componente, int linha, int coluna) -> {
        if (coluna == getTable().getIndexColuna(StringDecoder.decode(""))) {
          Long id = (Long) getTable().getValueAt(linha, getTable().getIndexColuna(""));
          StatusConferencia conferencia = EnumUtils.getPorId(StatusConferencia.class, PedidoRN.getInstance()
              .buscarValorPorID(id, StringDecoder.decode("")));
          if (conferencia != null) {
            componente.setBackground(conferencia.getPaleta().getCor());
          } else {
            componente.setBackground(Color.WHITE);
          }
        } else {
          componente.setBackground(Color.WHITE);
        }
      });
    }
  }

}
