/*
 * Drives the list screen for orcamento faturamento records on top of AbstractFaturamentoWW, adding
 * menu actions that turn the selected record into a pedido, an ordem de servico, a nota fiscal or
 * a Dav, and that import Davs as new records. Most actions read the selected row's id and act on
 * it through OrcamentoFaturamentoRN or OrcamentoFaturamentoCommonRN. Writes sit between
 * ConnectionSql.inicioTransacao and ConnectionSql.commit, and atualizaTabela then reloads the grid
 * so it shows the change. Menu items are built lazily by private getters and kept in fields, so
 * each is created and wired once. Action handlers show UnicoMensagemUsuarioException through
 * UnicoTratamentoExcecao, while overridden hooks that declare the exception pass it to their
 * caller.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.execoes.UnicoPerguntaUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ImpressaoAdicionalListener;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamento;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamentoItem;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.StatusFiltroAbstractFaturamento;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.regranegocio.OrcamentoFaturamentoCommonRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.OrcamentoFaturamentoItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.OrcamentoFaturamentoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.UnicoMenuItem;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaEscolhaOperacaoFiscal;
import br.telnerio.desktop.modulo.notafiscal.ww.NotaFiscalTransacao2;
import br.telnerio.desktop.modulo.ordemservico.ww.OrdemServicoTransacao;
import br.telnerio.desktop.modulo.preco.ww.JanelaConsultaMarkup;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.AbstractAction;

import unnamed.XorStringDecoderA;

/**
 * Binds the generic faturamento screen to the orcamento business rules and item types, so
 * base-class code that calls getRegraNegocio or getRegraNegocioItem works on orcamento records.
 */
public class OrcamentoFaturamentoWW extends AbstractFaturamentoWW<OrcamentoFaturamentoRN, OrcamentoFaturamentoItem, OrcamentoFaturamentoItemRN> {

    /**
     * Each menu item field stays null until its getter first runs; the getter then creates the
     * item, attaches its listener and reuses it on later calls.
     */
    private UnicoMenuItem btnGerarPedido;
    private UnicoMenuItem btnGerarOrdemServico;
    private UnicoMenuItem btnFaturar;
    private UnicoMenuItem btnFaturarMei;

    /**
     * Registers the extra print option during construction, so it is available as soon as the
     * screen exists.
     */
    public OrcamentoFaturamentoWW() {
        super(null, XorStringDecoderA.decryptWithFixedKey(""));
        adicionarImpressao();
    }

    @Override
    protected void adicionarBotoes() {
        super.adicionarBotoes();
        getBtnMenu().add(getBtnFaturar());
        // When the licence marks the session filial's CNPJ as MEI, the regular Faturar item is
        // relabelled and a second item is added that bills with the MEI flag set; otherwise only
        // the regular item appears.
        if (LicencaManager.getInstance().isMEI(Contexto.getInstance().getSessao().getFilial().getCnpj())) {
            getBtnFaturar().setText(XorStringDecoderA.decryptWithFixedKey(""));
            getBtnMenu().add(getBtnFaturarMei());
        }
        // The ordem de servico action is offered only when that module is active, and the Dav
        // submenu only when the integration feature is on.
        if (ModuloManager.getInstance().isAtivo(Modulo.ORDEMSERVICO)) {
            getBtnMenu().add(getBtnGerarOrdemServico());
        }
        getBtnMenu().add(getBtnGerarPedido());

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.INTEGRACAO_ORCAMENTO_E_ORCAMENTO_FATURAMENTO)) {
            getBtnMenu().add(getBtnMenuIntegracaoDav());
            getBtnMenuIntegracaoDav().add(getBtnGerarDav());
            getBtnMenuIntegracaoDav().add(getBtnImportarDav());
        }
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

    @Override
    protected boolean podeConfigurarColunasCustomizaveis() {
        return true;
    }

    @Override
    protected GridControler getGridControlerConfigurada() {
        return null;
    }

    @Override
    public OrcamentoFaturamentoRN getRegraNegocio() {
        return OrcamentoFaturamentoRN.getInstance();
    }

    @Override
    public OrcamentoFaturamentoItemRN getRegraNegocioItem() {
        return OrcamentoFaturamentoItemRN.getInstance();
    }

    @Override
    protected boolean isRegistraProducao() {
        return true;
    }

    @Override
    public void enviarNotificacao(TipoNotificacao tipoNotificacao) throws UnicoMensagemUsuarioException {
        List<LinkedHashMap> linhas = getTablePanel().getLinhasMarcadas();

        List<OrcamentoFaturamento> lista = new ArrayList<>();

        if (Util.listNullOrEmpty(linhas)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        Long idCliente = null;

        // todos os orçamentos marcados devem ser do mesmo cliente
        for (LinkedHashMap linha : linhas) {
            OrcamentoFaturamento orcamentoFaturamento = OrcamentoFaturamentoRN.getInstance().buscarPorId((Long) linha.get(""));
            // While idCliente is still unset, the current record's client becomes the reference.
            // For marked clients null, 7, 7 the first row leaves it unset, the second sets 7 and
            // the third matches; for 7 then 9 the second row throws.
            if (Util.longNullOuZero(idCliente)) {
                idCliente = orcamentoFaturamento.getIdCliente();
            }
            // A record with no client skips the comparison, so it can be mixed with records of any
            // client.
            if (orcamentoFaturamento.getIdCliente() != null && !orcamentoFaturamento.getIdCliente().equals(idCliente)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
            lista.add(orcamentoFaturamento);
        }

        JanelaEnviarNotificacaoOrcamentoFaturamento janela = new JanelaEnviarNotificacaoOrcamentoFaturamento(lista, tipoNotificacao);
        janela.setVisible(true);
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // Opens the detail transaction for the currently selected id.
        return new OrcamentoFaturamentoTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
    }

    @Override
    protected void excluir() throws UnicoMensagemUsuarioException {
        if (isLinhaSelecionada() && !isApenasVisualizar() && podeExcluir()) {
            if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")) == 0) {
                ConnectionSql.inicioTransacao();

                final Long id = getValorFromLinhaSelecionadaLong("");
                // With no id in the row the transaction is still opened and committed, but nothing
                // is cancelled.
                if (id != null) {
                    OrcamentoFaturamentoRN.getInstance().cancelarOrcamentoFaturamento(Contexto.getInstance().getSessao(), id);
                }

                ConnectionSql.commit();
                atualizaTabela();
            }
        }
    }

    private void adicionarImpressao() {
        // Adds an extra print entry whose action prints the faturamento document.
        addImpressaoAdicional(XorStringDecoderA.decryptWithFixedKey(""),
                new ImpressaoAdicionalListener() {
            @Override
            public String getDescricao() {
                return "";
            }

            @Override
            public String getIcone() {
                return null;
            }

            @Override
            public void imprimir() throws UnicoMensagemUsuarioException {
                // Errors are shown here instead of propagated, so a print failure never leaves
                // imprimir by exception even though the method declares it.
                try {
                    imprimirDocumentoFaturamento();
                } catch (final UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            }
        });
    }

    private UnicoMenuItem getBtnGerarPedido() {
        // Converts the selected record into a pedido, first checking the client's credit limit
        // when the filial's properties ask for it.
        if (btnGerarPedido == null) {
            btnGerarPedido = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));
            btnGerarPedido.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnGerarPedido.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    if (isLinhaSelecionada()) {
                        try {

                            OrcamentoFaturamento of = OrcamentoFaturamentoRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
                            if (of != null) {

                                // The limit check applies only when property 479 is on and
                                // property 501 is off for the current filial.
                                boolean validaLimite = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 479)
                                        && !PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 501);

                                if (validaLimite) {
                                    boolean validarLimite = true;
                                    boolean utilizar = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 711);
                                    boolean condicaoAvista = CondicaoPagamentoRN.getInstance().isCondicaoPagamentoAVista(of.getIdcondicaopagamento());

                                    // A cash (a vista) payment condition skips the check unless
                                    // property 711 is on; for example, a cash sale with 711 off
                                    // goes straight to the conversion.
                                    if (condicaoAvista && !utilizar) {
                                        validarLimite = false;
                                    }

                                    if (validarLimite) {
                                        try {
                                            LimiteCreditoRN.getInstance().validarLimiteCredito(Contexto.getInstance().getSessao(), of);
                                        } catch (UnicoPerguntaUsuarioException e) {
                                            // A limit problem arrives as a question rather than an
                                            // error: answering anything other than the first
                                            // option (0) throws a user message, so no pedido is
                                            // created; answering 0 continues with the conversion.
                                            int resposta = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), e.getMensagemSemCodigoDeErro());

                                            if (resposta != 0) {
                                                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                                                        XorStringDecoderA.decryptWithFixedKey(""));
                                            }
                                        }
                                    }
                                }
                            }

                            // If the record could not be loaded, the checks are skipped and the
                            // conversion is still attempted with the selected id.
                            ConnectionSql.inicioTransacao();

                            Long numeroPedido = OrcamentoFaturamentoCommonRN.getInstance().transformarOrcamentoEmPedido(Contexto.getInstance().getSessao(), getValorFromLinhaSelecionadaLong(""));

                            ConnectionSql.commit();

                            atualizaTabela();
                            // A null pedido number leaves only the table refresh, with no
                            // confirmation message; otherwise the number is shown to the user.
                            if (numeroPedido == null) {
                                return;
                            }
                            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""),
                                    new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(numeroPedido).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                }
            });
        }
        return btnGerarPedido;
    }

    private UnicoMenuItem getBtnGerarOrdemServico() {
        // Generates an ordem de servico from the selected record after the user confirms, then
        // opens it in its own document window.
        if (btnGerarOrdemServico == null) {
            btnGerarOrdemServico = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));
            btnGerarOrdemServico.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnGerarOrdemServico.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent evt) {
                    if (isLinhaSelecionada()) {
                        int retorno = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 1);
                        // Any answer other than the first option (0) cancels before any database
                        // work.
                        if (retorno != 0) {
                            return;
                        }
                        try {
                            final Long idOrcamentoFaturamento = getValorFromLinhaSelecionadaLong("");

                            ConnectionSql.inicioTransacao();
                            final OrdemServico ordemServico = OrdemServicoRN.getInstance().gerarOrdemServicoPorOrcamentoFaturamento(Contexto.getInstance().getSessao(), idOrcamentoFaturamento);
                            // The commit comes before the window opens, so the new ordem de
                            // servico is already saved when it is shown.
                            ConnectionSql.commit();

                            OrdemServicoTransacao janela = new OrdemServicoTransacao(null, "");
                            janela.criarTransacaoPorObjeto(ordemServico);
                            // The table is refreshed both now and again when the ordem de servico
                            // document is closed, so edits made there show up in the list.
                            TrabalharComFrame.addDocument(janela).addDocumentComponentListener(new DocumentComponentAdapter() {

                                @Override
                                public void documentComponentClosed(DocumentComponentEvent dce) {
                                    super.documentComponentClosed(dce);
                                    atualizaTabela();
                                }
                            });

                            atualizaTabela();
                        } catch (final UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                }
            });
        }
        return btnGerarOrdemServico;
    }

    @Override
    public void reabrirFaturamentoCancelado(Long id) throws UnicoMensagemUsuarioException {
        if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")) == 0) {
            ConnectionSql.inicioTransacao();

            OrcamentoFaturamentoRN.getInstance().reabrirOrcamentoCancelado(Contexto.getInstance().getSessao(), id);

            ConnectionSql.commit();
            atualizaTabela();
        }
    }

    private UnicoMenuItem getBtnFaturar() {
        // Regular billing action: it calls faturar with the MEI flag off.
        if (btnFaturar == null) {
            btnFaturar = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));
            btnFaturar.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnFaturar.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    faturar(false);
                }
            });
        }
        return btnFaturar;
    }

    private UnicoMenuItem getBtnFaturarMei() {
        // MEI billing action, added only for MEI filiais: it calls faturar with the MEI flag on.
        if (btnFaturarMei == null) {
            btnFaturarMei = new UnicoMenuItem(XorStringDecoderA.decryptWithFixedKey(""));
            btnFaturarMei.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            btnFaturarMei.addActionListener(new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    faturar(true);
                }
            });
        }
        return btnFaturarMei;
    }

    /**
     * Opens a nota fiscal from the selected record. It returns silently when no row id is
     * available, and throws a user message when the record is missing or its status is not
     * FECHADO.
     */
    private void faturar(boolean isMEI) {
        try {
            final Long idOrcamento = getValorFromLinhaSelecionadaLong("");
            if (idOrcamento == null) {
                return;
            }

            final OrcamentoFaturamento orcamento = OrcamentoFaturamentoRN.getInstance().buscarPorId(idOrcamento);
            if (orcamento == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }

            if (!StatusDAV.FECHADO.equals(orcamento.getStatus())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }

            Long idOperacaoFiscal = null;
            // The operacao fiscal is asked for only when property 372 is on and the feature that
            // calculates taxes on the pedido or orcamento is off; in every other case
            // idOperacaoFiscal stays null and the nota fiscal generation decides it.
            boolean definirOperacaoFiscalFaturamento = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 372);

            if (definirOperacaoFiscalFaturamento && !FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO)) {
                // The dialog is pre-filled with the record's own operacao fiscal, or with property
                // 358 when the record has none.
                if (orcamento.getIdOperacaoFiscal() == null) {
                    idOperacaoFiscal = PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 358);
                } else {
                    idOperacaoFiscal = orcamento.getIdOperacaoFiscal();
                }
                JanelaEscolhaOperacaoFiscal janelaEscolhaOperacaoFiscal = new JanelaEscolhaOperacaoFiscal();
                janelaEscolhaOperacaoFiscal.getComboOperacaoFiscal().setValor(idOperacaoFiscal);

                janelaEscolhaOperacaoFiscal.setVisible(true);
                // Closing the dialog without OK abandons the billing; otherwise the value chosen
                // in the combo replaces the default.
                if (!janelaEscolhaOperacaoFiscal.isOk()) {
                    return;
                }
                idOperacaoFiscal = janelaEscolhaOperacaoFiscal.getComboOperacaoFiscal().getValorLong();
            }

            // gerarNotaFiscal takes a list of ids, so the single record is wrapped in a
            // one-element list.
            ArrayList<Long> listaIds = new ArrayList<>();
            listaIds.add(idOrcamento);

            // Reloading the table when the nota fiscal document closes shows the record's new
            // status after billing.
            NotaFiscalTransacao2.gerarNotaFiscal(listaIds, 43, TipoNotaFiscal.SAIDA, null, 0, null, idOperacaoFiscal, isMEI)
                    .addDocumentComponentListener(new DocumentComponentAdapter() {

                @Override
                public void documentComponentClosed(DocumentComponentEvent dce) {
                    atualizaTabela();
                }
            });

        } catch (final UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

    @Override
    protected void importarDav() throws UnicoMensagemUsuarioException {
        JanelaSelecionarDavParaGerarFaturamento janelaSelecionarDavParaGerarFaturamento = new JanelaSelecionarDavParaGerarFaturamento(TipoDocumentoDAV.ORCAMENTO);
        if (janelaSelecionarDavParaGerarFaturamento.isOk()) {
            try {
                // All selected Davs are imported in one transaction: an exception from any import
                // jumps to the handler before commit, so the success message and refresh do not
                // run.
                ConnectionSql.inicioTransacao();

                List<Long> davsSelecionadas = janelaSelecionarDavParaGerarFaturamento.getDavsSelecionadas();
                for (Long idDav : davsSelecionadas) {
                    OrcamentoFaturamentoCommonRN.getInstance().importarDav(Contexto.getInstance().getSessao(), idDav);
                }

                ConnectionSql.commit();
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));

                atualizaTabela();
            } catch (final UnicoMensagemUsuarioException e) {
                UnicoTratamentoExcecao.tratarErro(e);
            }
        }
    }

    @Override
    protected void gerarDav() {
        try {
            final Long idOrcamentoFaturamento = getValorFromLinhaSelecionadaLong("");
            final OrcamentoFaturamento orcamentoFaturamento = OrcamentoFaturamentoRN.getInstance().buscarPorId(idOrcamentoFaturamento);
            // The record is loaded and checked before the transaction opens, so a missing record
            // ends with a user message and no database work.
            if (orcamentoFaturamento == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }

            ConnectionSql.inicioTransacao();
            final Dav dav = OrcamentoFaturamentoCommonRN.getInstance().gerarDavOrcamento(Contexto.getInstance().getSessao(), orcamentoFaturamento);
            // The commit comes before dav.getCodigo is read for the message, so the code shown
            // belongs to a saved Dav.
            ConnectionSql.commit();

            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(dav.getCodigo()).append(XorStringDecoderA.decryptWithFixedKey("")).toString());

            atualizaTabela();
        } catch (final UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        }
    }

    @Override
    protected List<StatusFiltroAbstractFaturamento> getListaStatusParaFiltro() {
        List<StatusFiltroAbstractFaturamento> lista = new ArrayList<>();
        lista.add(StatusFiltroAbstractFaturamento.TODOS);
        lista.add(StatusFiltroAbstractFaturamento.EM_ABERTO);
        lista.add(StatusFiltroAbstractFaturamento.FATURADO);
        lista.add(StatusFiltroAbstractFaturamento.CANCELADO);
        lista.add(StatusFiltroAbstractFaturamento.MESCLADO);
        lista.add(StatusFiltroAbstractFaturamento.TRANSFORMADO);
        lista.add(StatusFiltroAbstractFaturamento.PEDIDO_GERADO);
        // The PRE_ORCAMENTO status is offered only when this licence check passes, so other
        // installations never see it.
        if (LicencaManager.getInstance().isUniMobileVendas()) {
            lista.add(StatusFiltroAbstractFaturamento.PRE_ORCAMENTO);
        }
        return lista;
    }

    @Override
    protected void chamarJanelaMargemBruta() {
        // Loads the items of the selected record and passes them to the markup window, which shows
        // the gross margin.
        List<OrcamentoFaturamentoItem> itens = OrcamentoFaturamentoItemRN.getInstance().buscarListaPorIdFaturamento(getValorFromLinhaSelecionadaLong(""));
        new JanelaConsultaMarkup<>(itens);
    }

    @Override
    protected TipoDocumentoDAV getTipoDocumento() {
        return TipoDocumentoDAV.ORCAMENTO_FATURAMENTO;
    }
}
