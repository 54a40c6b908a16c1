/*
 * Builds a list window of e-commerce integration configurations with extra action buttons that act
 * on the selected row. Selecting a row loads its configuration and enables each button by that
 * row's integration type. Each button handler re-checks the selection and, for the jobs, calls
 * verificaPodeSincronizar before any work starts. Product sync, order sync and association import
 * run through a ProcessoManager: its processar listener calls the integration business rule chosen
 * by getTipoIntegracao, and its processado listener shows the result message. Buttons are created
 * lazily by their getters and kept in fields, so each getter returns the same instance on later
 * calls.
 */
package br.telnerio.desktop.modulo.ecommerce.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoInformacaoUsuarioException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoEcommerceCommonRN;
import br.telnerio.commons.domain.regranegocio.UnicoIntegracaoEcommerceRN;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.ecommerce.relatorio.InconsistenciaProdutoEcommerceRelatorio;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoSplitButton;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.sistema.JanelaSaidaImpressao;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.ProcessoManager;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

/**
 * The type parameter ties the list to ConfiguracaoEcommerceCommonRN, the same singleton this class
 * uses for every record lookup.
 */
public class ConfiguracaoEcommerceWW extends JanelaTrabalharCom<ConfiguracaoEcommerceCommonRN> {
    public static final long serialVersionUID = 1L;

    /**
     * Each button field is filled by its matching getter; null means the button has not been built
     * yet.
     */
    private UnicoButton btnSincronizarProdutos;
    private UnicoButton btnSincronizarPedidos;
    private UnicoButton btnImportarAssociacao;
    private UnicoButton btnExcluirAssociacao;
    private UnicoButton btnGerarAutenticacao;
    private UnicoButton btnInconsistencia;
    private UnicoSplitButton btnMenu;

    /**
     * The business rule is set before montaJanela builds the window, and the action buttons are
     * registered only after the window exists, in a fixed order.
     */
    public ConfiguracaoEcommerceWW() {
        super(null, XorStringDecoderA.decode(""));

        setRegraNegocio(ConfiguracaoEcommerceCommonRN.getInstance());

        montaJanela();

        setColunaDescricao("");


        addButtonAcao(getBtnSincronizarProdutos());
        addButtonAcao(getBtnSincronizarPedidos());
        addButtonAcao(getBtnImportarAssociacao());
        addButtonAcao(getBtnExcluirAssociacao());
        addButtonAcao(getBtnGerarAutenticacao());
        addButtonAcao(getBtnInconsistencia());

        // Each selection change reads the configuration again and sets which buttons are usable
        // for its integration type. If no id can be read, the id is zero, or the record is not
        // found, the handler returns early and every button keeps its previous enabled state.
        getTable().getSelectionModel().addListSelectionListener(evento -> {
            Long valorFromLinhaSelecionadaLong = getValorFromLinhaSelecionadaLong("");
            if (Util.longNullOuZero(valorFromLinhaSelecionadaLong)) {
                return;
            }

            ConfiguracaoEcommerce ecommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(valorFromLinhaSelecionadaLong);
            if (ecommerce == null) {
                return;
            }

            // Importing associations is enabled for a single integration type, while deleting
            // associations is enabled for a list of seven types; every other type disables them.
            getBtnImportarAssociacao().setEnabled(ecommerce.getTipoIntegracao().in(TipoIntegracaoEcommerce.MERCOS));
            getBtnExcluirAssociacao().setEnabled(ecommerce.getTipoIntegracao().in(TipoIntegracaoEcommerce.CLIMBA,
                    TipoIntegracaoEcommerce.TRAY,
                    TipoIntegracaoEcommerce.MERCOS,
                        TipoIntegracaoEcommerce.NUVEMSHOP,
                        TipoIntegracaoEcommerce.HUB2B,
                        TipoIntegracaoEcommerce.WOOCOMERCE,
                        TipoIntegracaoEcommerce.MAGENTO));
            // Both sync buttons are enabled for every type except OUTROS. For example, selecting
            // an OUTROS row disables them, and selecting any other row enables them again.
            getBtnSincronizarPedidos().setEnabled(!ecommerce.getTipoIntegracao().in(TipoIntegracaoEcommerce.OUTROS));
            getBtnSincronizarProdutos().setEnabled(!ecommerce.getTipoIntegracao().in(TipoIntegracaoEcommerce.OUTROS));
            // Generating authentication is enabled for one integration type only.
            getBtnGerarAutenticacao().setEnabled(ecommerce.getTipoIntegracao().in(TipoIntegracaoEcommerce.MERCADO_LIVRE));
        });
    }


    /**
     * Supplies the edit window, a ConfiguracaoEcommerceTransacao bound to this window's id.
     */
    @Override
    protected JanelaTransacao<?> criaTransacaoFilha() {
        return new ConfiguracaoEcommerceTransacao(getId(), XorStringDecoderA.decode(""));
    }

    /** Sincronizar Produtos */
    private UnicoButton getBtnSincronizarProdutos() {
        // Built once; later calls go straight to the return, so the listener is attached only
        // once.
        if (btnSincronizarProdutos == null) {
            btnSincronizarProdutos = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                IconesFactory.Botoes.PROCESSAR);
            btnSincronizarProdutos.setNomeAcao(XorStringDecoderA.decode(""));
            btnSincronizarProdutos.addActionListener(evento -> {
                // Clicks with no selected row, or while the window is view-only, do nothing.
                if (!isLinhaSelecionada() || isApenasVisualizar()) {
                    return;
                }

                Long selecionadoId = getValorFromLinhaSelecionadaLong("");
                if (selecionadoId == null) {
                    return;
                }

                try {
                    // If the record is missing or inactive, this throws a user message before any
                    // process starts, and the catch below shows it.
                    verificaPodeSincronizar(selecionadoId);
                    // Product sync and association import create the manager with a true flag and
                    // pass its progress listener to the business rule. Order sync uses the
                    // one-argument constructor and passes no progress listener.
                    ProcessoManager manager = new ProcessoManager<>(
                        XorStringDecoderA.decode(""), true);

                    // getTipoIntegracao is evaluated when the job runs, so it reads the row
                    // selected at that moment. The product call itself receives the captured
                    // selecionadoId.
                    manager.setProcessarListener(() -> {
                        return UnicoIntegracaoEcommerceRN.getInstance(getTipoIntegracao()).getProdutos(Contexto.getInstance().getSessao(),
                            selecionadoId, null, manager.getListenerAtualizarProgresso(), null);
                    });

                    // The cast fixes the result to ResultadoSincronizarProdutos. A null or empty
                    // message gets a plain notice; otherwise the message is shown as detail text.
                    manager.setProcessadoListener((ProcessoManager.ProcessadoListener<ResultadoSincronizarProdutos>) resultado -> {
                        if (Util.stringNullOrEmpty(resultado.getMensagem())) {
                            MensagemSistema
                                    .showMensagemInformacao(XorStringDecoderA.decode(""),
                                            XorStringDecoderA.decode(""));
                        } else {
                            MensagemSistema.showMensagemInformacaoComDescricao(
                                    XorStringDecoderA.decode(""),
                                    XorStringDecoderA.decode(""), resultado.getMensagem());
                        }
                    });
                    // Both listeners are set before iniciar starts the job.
                    manager.iniciar();
                } catch (UnicoMensagemUsuarioException ume) {
                    UnicoTratamentoExcecao.tratarErro(ume);
                }
            });
        }
        return btnSincronizarProdutos;
    }

    /**
     * Looks up values for the selected row's id, casts the integration-type entry to Integer and
     * maps it to the enum through EnumUtils.getPorId.
     */
    private TipoIntegracaoEcommerce getTipoIntegracao() {
        Integer tipoInteracao = (Integer)ConfiguracaoEcommerceCommonRN.getInstance().buscarValoresPorID(getValorFromLinhaSelecionadaLong(""), XorStringDecoderA.decode("")).get(XorStringDecoderA.decode(""));
        return EnumUtils.getPorId(TipoIntegracaoEcommerce.class, tipoInteracao);
    }

    /** Sincronizar Pedidos */
    private UnicoButton getBtnSincronizarPedidos() {
        if (btnSincronizarPedidos == null) {
            btnSincronizarPedidos = new UnicoButton(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""),
                IconesFactory.Botoes.PROCESSAR);
            btnSincronizarPedidos.setNomeAcao(XorStringDecoderA.decode(""));
            btnSincronizarPedidos.addActionListener(evento -> {

                // Same guards as product sync: no selection or view-only mode ends the click.
                if (!isLinhaSelecionada() || isApenasVisualizar()) {
                    return;
                }

                Long selecionadoId = getValorFromLinhaSelecionadaLong("");
                if (selecionadoId == null) {
                    return;
                }
                try {
                    verificaPodeSincronizar(selecionadoId);
                    ProcessoManager manager = new ProcessoManager<>(XorStringDecoderA.decode(""));

                    // The whole configuration entity is fetched again inside the job and passed
                    // on, whereas product sync passes only the id.
                    manager.setProcessarListener(() -> UnicoIntegracaoEcommerceRN.getInstance(getTipoIntegracao()).getSincronizarPedidos(Contexto.getInstance().getSessao(), ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(selecionadoId)));
                    // The result message is always shown as detail text; there is no separate
                    // branch for an empty message.
                    manager.setProcessadoListener(
                        (ProcessoManager.ProcessadoListener<ResultadoConsultaPedidos>) resultado -> MensagemSistema.showMensagemInformacaoComDescricao(XorStringDecoderA.decode(""),
                            XorStringDecoderA.decode(""), resultado.getMensagem()));
                    manager.iniciar();
                } catch (UnicoMensagemUsuarioException ume) {
                    UnicoTratamentoExcecao.tratarErro(ume);
                }
            });
        }
        return btnSincronizarPedidos;
    }

    /** Importar a associacao de produtos da integracao selecionada, apos confirmacao */
    private UnicoButton getBtnImportarAssociacao() {
        if (btnImportarAssociacao == null) {
            btnImportarAssociacao = new UnicoButton(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""),
                IconesFactory.Botoes.PROCESSAR);
            btnImportarAssociacao.addActionListener(evento -> {
                if (!isLinhaSelecionada() || isApenasVisualizar()) {
                    return;
                }

                Long configuracaoEcommerceId = getValorFromLinhaSelecionadaLong("");
                if (Util.longNullOuZero(configuracaoEcommerceId)) {
                    return;
                }
                try {
                    // Availability is checked before asking the user, so a missing or inactive
                    // record never reaches the confirmation.
                    verificaPodeSincronizar(configuracaoEcommerceId);

                    // Any answer other than YES, including closing the dialog, cancels without
                    // starting a job.
                    if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("")) != JOptionPane.YES_OPTION) {
                        return;
                    }

                    ProcessoManager manager = new ProcessoManager<>(XorStringDecoderA.decode(""), true);
                    manager.setProcessarListener(() -> UnicoIntegracaoEcommerceRN.getInstance(getTipoIntegracao()).importarAssociacao(Contexto.getInstance().getSessao(), configuracaoEcommerceId, manager.getListenerAtualizarProgresso()));
                    // The result is a plain String: null or empty shows a generic notice,
                    // otherwise the text is shown as detail.
                    manager.setProcessadoListener((ProcessoManager.ProcessadoListener<String>) resultado -> {
                        if (Util.stringNullOrEmpty(resultado)) {
                            MensagemSistema
                                    .showMensagemInformacao(XorStringDecoderA.decode(""),
                                            XorStringDecoderA.decode(""));
                        } else {
                            MensagemSistema.showMensagemInformacaoComDescricao(
                                    XorStringDecoderA.decode(""),
                                    XorStringDecoderA.decode(""), resultado);
                        }
                    });
                    manager.iniciar();
                } catch (UnicoMensagemUsuarioException ume) {
                    UnicoTratamentoExcecao.tratarErro(ume);
                }

            });
        }

        return btnImportarAssociacao;
    }

    public UnicoButton getBtnExcluirAssociacao() {
        if (btnExcluirAssociacao == null) {
            btnExcluirAssociacao = new UnicoButton(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""),
                IconesFactory.Botoes.INCLUIR);
            btnExcluirAssociacao.setNomeAcao(XorStringDecoderA.decode(""));
            btnExcluirAssociacao.addActionListener(evento -> {
                if (!isLinhaSelecionada() || isApenasVisualizar()) {
                    return;
                }

                Long configuracaoEcommerceId = getValorFromLinhaSelecionadaLong("");
                if (Util.longNullOuZero(configuracaoEcommerceId)) {
                    return;
                }

                try {
                    // Deletion does not call verificaPodeSincronizar. After YES it runs
                    // synchronously inside the click handler, with no ProcessoManager.
                    if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
                        XorStringDecoderA.decode("")) != JOptionPane.YES_OPTION) {
                        return;
                    }

                    // Success shows no message; failures arrive as UnicoMensagemUsuarioException
                    // and are handled below.
                    UnicoIntegracaoEcommerceRN.getInstance(getTipoIntegracao()).excluirAssociacao(Contexto.getInstance().getSessao(), configuracaoEcommerceId);
                } catch (UnicoMensagemUsuarioException ume) {
                    UnicoTratamentoExcecao.tratarErro(ume);
                }

            });
        }
        return btnExcluirAssociacao;
    }

    /**
     * Lazily builds a split button with a tooltip, the include icon and setAlwaysDropdown(true).
     */
    public UnicoSplitButton getBtnMenu() {
        if (btnMenu == null) {
            btnMenu = new UnicoSplitButton(XorStringDecoderA.decode(""));
            btnMenu.setToolTipText(XorStringDecoderA.decode(""));
            btnMenu.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INCLUIR));
            btnMenu.setAlwaysDropdown(true);
        }
        return btnMenu;
    }

    /**
     * Shared precondition for the sync and import jobs. A record that is not found raises
     * UnicoMensagemUsuarioException, and an inactive one raises UnicoInformacaoUsuarioException.
     * Returning normally means the record exists and is active.
     */
    public void verificaPodeSincronizar(Long selecionadoId) throws UnicoMensagemUsuarioException {
        ConfiguracaoEcommerce configuracaoEcommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorId(selecionadoId);
        if (configuracaoEcommerce == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""));
        }

        if (configuracaoEcommerce.isInativo()) {
            throw new UnicoInformacaoUsuarioException(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""));
        }
    }

    private UnicoButton getBtnGerarAutenticacao() {
        if (btnGerarAutenticacao == null) {
            btnGerarAutenticacao = new UnicoButton(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""),
                IconesFactory.Botoes.PROCESSAR);
            btnGerarAutenticacao.addActionListener(evento -> {
                // This handler checks only for a selected row: it has no view-only check and does
                // not call verificaPodeSincronizar.
                if (!isLinhaSelecionada()) {
                    return;
                }

                Long configuracaoEcommerceId = getValorFromLinhaSelecionadaLong("");
                // Uses the lazy lookup; when no configuration comes back, the click ends silently.
                ConfiguracaoEcommerce configuracaoEcommerce = ConfiguracaoEcommerceCommonRN.getInstance().buscarPorIdLazy(configuracaoEcommerceId);

                if (configuracaoEcommerce == null) {
                    return;
                }

                // Opens the authentication window for the loaded configuration.
                new JanelaGerarAutenticacaoEcommerce(configuracaoEcommerce).setVisible(true);

            });
        }
        return btnGerarAutenticacao;
    }

    private UnicoButton getBtnInconsistencia() {
        if (btnInconsistencia == null) {
            btnInconsistencia = new UnicoButton(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""),
                IconesFactory.Botoes.VISUALIZAR);
            btnInconsistencia.addActionListener(evento -> {
                // There is no view-only check here, only the selected-row check.
                if (!isLinhaSelecionada()) {
                    return;
                }

                // The output dialog comes first; if isOk is false, the action ends before any
                // report is built.
                JanelaSaidaImpressao saidaImpressao = new JanelaSaidaImpressao(null, false);
                if (!saidaImpressao.isOk()) {
                    return;
                }

                try {
                    // The chosen destination, delimiter and landscape flag are copied into the
                    // SaidaRelatorio.
                    SaidaRelatorio saidaRelatorio = new SaidaRelatorio(
                            saidaImpressao.getSaidaImpressao().getSaida(),
                            saidaImpressao.getSaidaImpressao().getDelimitador(),
                            saidaImpressao.getSaidaImpressao().isImprimirPaisagem());

                    // The report is built for the selected configuration id with both remaining
                    // arguments null. A null remessa skips the viewer, but preferences are still
                    // saved.
                    Remessa remessa = new InconsistenciaProdutoEcommerceRelatorio().getRelatorio(saidaRelatorio, getValorFromLinhaSelecionadaLong(""), null, null);
                    if (remessa != null) {
                        JanelaRelatorio2.visualizar(remessa);
                    }

                    // Preferences are stored only after the report call returns normally; if it
                    // throws, they are not saved.
                    saidaImpressao.getSaidaImpressao().gravarPreferencias();
                } catch (Throwable t) {
                    UnicoTratamentoExcecao.logar(t);
                }

            });
        }
        return btnInconsistencia;
    }
}
