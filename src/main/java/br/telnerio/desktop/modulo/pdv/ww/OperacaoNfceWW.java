/*
 * Lists the NFC-e operations of the session's branch in a filterable grid and adds the actions an
 * operator runs on a selected row. The constructor creates the buttons through lazy getters, puts
 * some in the menu and others in the action bar, and installs a renderer that colours the status
 * cell from the row's status id. Each action reads the selected row's operation id, loads the
 * operation or a related record through the business-rule singletons, and then opens a window,
 * prints, sends a notification or runs a remote status query through the NFC-e client. filtrar
 * rebuilds the grid conditions from the status combo and period fields before reloading the table.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.UnicoPaletaCor;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.VendaNfce;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.VendaNfceRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww.JanelaEnviaNotificacaoNfce;
import br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww.JanelaImpressaoDanfeNfce;
import br.telnerio.desktop.modulo.notafiscal.ww.JanelaEntregaRetirada;
import br.telnerio.desktop.modulo.vendas.ww.JanelaRastreabilidade;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.time.LocalDate;

import javax.swing.JTable;

import evdemex.nfce.ClientNfceRetaguarda;

import unnamed.XorStringDecoderA;

public class OperacaoNfceWW extends OperacaoDocumentoEletronicoWW<OperacaoNfceRN> {

    /**
     * Each palette pair holds the cell background at index 0 and the text colour at index 1, which
     * is how the renderer reads them.
     */
    private static final UnicoPaletaCor[] VERDE = {UnicoPaletaCor.GREEN, UnicoPaletaCor.BLACK};
    private static final UnicoPaletaCor[] VERMELHO = {UnicoPaletaCor.RED, UnicoPaletaCor.BLACK};
    private static final UnicoPaletaCor[] AMARELO = {UnicoPaletaCor.YELLOW, UnicoPaletaCor.BLACK};
    private static final UnicoPaletaCor[] LARANJA = {UnicoPaletaCor.ORANGE, UnicoPaletaCor.BLACK};
    private static final UnicoPaletaCor[] PADRAO = {UnicoPaletaCor.WHITE, UnicoPaletaCor.BLACK};

    /**
     * Each button is created on first use by its getter, which also attaches its single action
     * listener; the field stays null until then.
     */
    private UnicoButton botaoInutilizarNumeracao;
    private UnicoButton botaoConsultaInutilizacao;
    private UnicoButton botaoEspelhoDanfe;
    private UnicoButton botaoPendencias;
    private UnicoButton botaoConsultar;
    private UnicoButton botaoEmail;
    private UnicoButton botaoWhatsApp;
    private UnicoButton btnEntregaRetirada;

    /**
     * The query, inutilization and inutilization-lookup buttons go into the menu, and the rest go
     * into the action bar.
     */
    public OperacaoNfceWW() {
        super(XorStringDecoderA.decode(""));
        // Auto resize is off, so columns keep their set widths instead of being squeezed to fit
        // the viewport.
        this.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        this.getBotaoMenu().add(getBotaoConsultar());
        this.getBotaoMenu().add(getBotaoInutilizarNumeracao());
        this.getBotaoMenu().add(getBotaoConsultaInutilizacao());
        this.addButtonAcao(getBotaoEspelhoDanfe());
        this.addButtonAcao(getBotaoPendencias());
        this.addButtonAcao(getBotaoEmail());
        this.addButtonAcao(getBotaoWhatsApp());
        // The delivery/pickup button is shown only when the shipping module is active, and the
        // payment-method change button only with a Plus licence.
        this.addButtonAcao(getBtnEntregaRetirada(), ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO));
        this.addButtonAcao(getBotaoAlteraMP(), LicencaManager.getInstance().isPlus());
        this.setColunaDescricao(XorStringDecoderA.decode(""));
        // Whether the totals row is used comes from a boolean branch property. It is read once
        // here, when the screen is built.
        this.getTablePanel().doUseTotalizador(
                PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 594));
        // The renderer sets both colours on every call. Cells outside the status column, and
        // status cells whose status is unknown or not listed, are painted white on black.
        this.getTablePanel().setConfiguradorTableCellRenderer((comp, linha, coluna) -> {
            Color cor = PADRAO[0].getCor();
            Color corTexto = PADRAO[1].getCor();
            // Both column indexes are looked up on every render call rather than cached.
            int colunaStatus = getTable().getIndexColuna(XorStringDecoderA.decode(""));
            int idStatus = getTable().getIndexColuna(XorStringDecoderA.decode(""));

            if (coluna == colunaStatus) {
                // The status is read from the id column of the same row and mapped to the enum.
                // When no constant is found (null), the default colours stay.
                Integer idS = (Integer) getTable().getValueAt(linha, idStatus);
                StatusNfce statusNfse = EnumUtils.getPorId(StatusNfce.class, idS);
                if (statusNfse != null) {
                    // Finished states are green. States that are in progress or need another
                    // attempt are yellow. Failed contingency, inutilization or query states are
                    // red, and authorized-with-pending is orange. For example, a REJEITADA row
                    // shows yellow, while PENDENTE falls through and stays white.
                    switch (statusNfse) {
                            case AUTORIZADA:
                            case NEGADA:
                            case CANCELADA:
                            case NUMERACAO_INUTILIZADA:
                                cor = VERDE[0].getCor();
                                corTexto = VERDE[1].getCor();
                                break;
                            case REJEITADA:
                            case EMITIDA_EM_CONTIGENCIA:
                            case AUTORIZANDO:
                            case PROBLEMAS_NA_AUTORIZACAO:
                            case INUTILIZAR_NUMERACAO:
                                cor = AMARELO[0].getCor();
                                corTexto = AMARELO[1].getCor();
                                break;
                            case CONTIGENCIA_REJEITADA:
                            case PROBLEMAS_INUTILIZAR_NUMERACAO:
                            case PROBLEMAS_NA_CONSULTA:
                                cor = VERMELHO[0].getCor();
                                corTexto = VERMELHO[1].getCor();
                                break;
                            case AUTORIZADA_COM_PENDENCIA:
                                cor = LARANJA[0].getCor();
                                corTexto = LARANJA[1].getCor();
                                break;
                        }
                }
            }
            comp.setBackground(cor);
            comp.setForeground(corTexto);
        });
    }

    @Override
    protected ModeloNotaFiscal getModeloNotaFiscal() {
        return ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA;
    }

    @Override
    protected void adicionarStatus() {
        getComboStatus().addItem(StatusNfce.PENDENTE);
        getComboStatus().addItem(StatusNfce.AUTORIZADA);
        getComboStatus().addItem(StatusNfce.AUTORIZADA_COM_PENDENCIA);
        getComboStatus().addItem(StatusNfce.CANCELADA);
        getComboStatus().addItem(StatusNfce.CONTIGENCIA_REJEITADA);
        getComboStatus().addItem(StatusNfce.EMITIDA_EM_CONTIGENCIA);
        getComboStatus().addItem(StatusNfce.NEGADA);
        getComboStatus().addItem(StatusNfce.NUMERACAO_INUTILIZADA);
        getComboStatus().addItem(StatusNfce.PROBLEMAS_INUTILIZAR_NUMERACAO);
        getComboStatus().addItem(StatusNfce.PROBLEMAS_NA_AUTORIZACAO);
        getComboStatus().addItem(StatusNfce.REJEITADA);
    }

    private UnicoButton getBotaoInutilizarNumeracao() {
        if (botaoInutilizarNumeracao == null) {
            botaoInutilizarNumeracao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.CONFIG);
            // Each click opens a new inutilization window; no row needs to be selected.
            botaoInutilizarNumeracao.addActionListener(evento -> new JanelaInutilizacaoNfceView());
        }
        return botaoInutilizarNumeracao;
    }

    private UnicoButton getBotaoEspelhoDanfe() {
        if (botaoEspelhoDanfe == null) {
            botaoEspelhoDanfe = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPRIMIR);
            botaoEspelhoDanfe.addActionListener(evento -> imprimirDanfe());
        }
        return botaoEspelhoDanfe;
    }

    private UnicoButton getBotaoPendencias() {
        if (botaoPendencias == null) {
            botaoPendencias = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.NFE);
            // The pending-items screen is opened inside tarefa and added as a new document.
            botaoPendencias.addActionListener(evento -> tarefa(() -> TrabalharComFrame.addDocument(new PendenciaNfceWW())));
        }
        return botaoPendencias;
    }

    private UnicoButton getBotaoConsultar() {
        if (botaoConsultar == null) {
            botaoConsultar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PESQUISAR);
            // The whole query runs inside tarefa and returns without doing anything when no row is
            // selected.
            botaoConsultar.addActionListener(evento -> tarefa(() -> {
                Operacao operacao;
                if (!getTablePanel().isLinhaSelecionada()) {
                    return;
                }
                Long operacaoId = this.getValorFromLinhaSelecionadaLong("");
                // When the row is flagged as inutilized (value 1), the query targets the
                // substitute NFC-e. If that substitute does not exist yet, it is created from the
                // original operation.
                boolean inutilizada = getValorFromLinhaSelecionadaInt(XorStringDecoderA.decode("")) == 1;
                if (inutilizada) {
                    operacao = OperacaoNfceRN.getInstance().buscarNfceSubstituida(operacaoId);
                    if (operacao == null) {
                        operacao = OperacaoNfceRN.getInstance().criarOperacaoSubstituida(OperacaoNfceRN.getInstance().buscarPorId(operacaoId));
                    }
                } else {
                    operacao = OperacaoNfceRN.getInstance().buscarPorId(operacaoId);
                }
                // The operator confirms using the series and number of the operation to be
                // queried. Only answer 0 sends the query through the NFC-e client and then reloads
                // the grid so the new status shows.
                int jaFoiValidado = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""),
                        new StringBuilder().append(XorStringDecoderA.decode("")).append(operacao.getSerieNfce()).append(XorStringDecoderA.decode("")).append(operacao.getNumeroNfce())
                                .append(XorStringDecoderA.decode("")).toString());
                if (jaFoiValidado == 0) {
                    ClientNfceRetaguarda client = new ClientNfceRetaguarda();
                    client.consultar(operacao.getId());
                    atualizaTabela();
                }
            }));
        }
        return botaoConsultar;
    }

    private UnicoButton getBotaoEmail() {
        if (botaoEmail == null) {
            // The email and WhatsApp buttons differ only in the notification type they pass to
            // enviarNotificacao.
            botaoEmail = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.EMAIL);
            botaoEmail.setNomeAcao(XorStringDecoderA.decode(""));
            botaoEmail.setText(XorStringDecoderA.decode(""));
            botaoEmail.addActionListener(evento -> enviarNotificacao(TipoNotificacao.EMAIL));
        }
        return botaoEmail;
    }

    private UnicoButton getBotaoWhatsApp() {
        if (botaoWhatsApp == null) {
            botaoWhatsApp = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.WHATSAPP);
            botaoWhatsApp.setNomeAcao(XorStringDecoderA.decode(""));
            botaoWhatsApp.setText(XorStringDecoderA.decode(""));
            botaoWhatsApp.addActionListener(evento -> enviarNotificacao(TipoNotificacao.WHATSAPP));
        }
        return botaoWhatsApp;
    }

    /**
     * Unlike the other button getters this one is public; it is still created lazily, and the
     * constructor adds it only when the shipping module is active.
     */
    public UnicoButton getBtnEntregaRetirada() {
        if (btnEntregaRetirada == null) {
            btnEntregaRetirada = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
            btnEntregaRetirada.setNomeAcao(XorStringDecoderA.decode(""));
            btnEntregaRetirada.setText(XorStringDecoderA.decode(""));
            btnEntregaRetirada.addActionListener(evento -> {
                // The wait cursor is set before the checks and reset at the end of the listener,
                // after the window call or after a user-message error has been handled.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                Long operacaoId = this.getValorFromLinhaSelecionadaLong("");
                // A null or zero id means there is no usable selection, so the listener only
                // restores the cursor.
                if (!Util.longNullOuZero(operacaoId)) {
                    try {
                        // The permission check blocks the change by throwing a user-message
                        // exception. Linked transfer notes only raise a warning, and the window
                        // still opens.
                        ItemRN.getInstance().verificaPermiteAlterarEntregaRetirada(operacaoId, Contexto.getInstance().getFilial().getId());
                        String vinculos = NotaFiscalRN.getInstance().verificaNotasTransferenciaVinculadas(operacaoId);
                        if (!Util.stringNullOrEmpty(vinculos)) {
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), vinculos);
                        }
                        new JanelaEntregaRetirada(operacaoId, true).setVisible(true);
                    } catch (UnicoMensagemUsuarioException ume) {
                        UnicoTratamentoExcecao.tratarErro(ume);
                    }
                }
                this.setCursor(Cursor.getDefaultCursor());
            });
        }
        return btnEntregaRetirada;
    }

    private UnicoButton getBotaoConsultaInutilizacao() {
        if (botaoConsultaInutilizacao == null) {
            botaoConsultaInutilizacao = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.INUTILIZACAO);
            botaoConsultaInutilizacao.addActionListener(evento -> consultarInutilizacao());
        }
        return botaoConsultaInutilizacao;
    }

    private void consultarInutilizacao() {
        try {
            // Building the inutilization list can throw a user-message exception, which is shown
            // to the operator instead of propagating.
            TrabalharComFrame.addDocument(new InutilizacaoNfceWW());
        } catch (UnicoMensagemUsuarioException ume) {
            UnicoTratamentoExcecao.tratarErro(ume);
        }
    }

    /**
     * Looks up the selected operation and opens the notification window only when its NFC-e status
     * allows email sending; the same rule applies to WhatsApp, and otherwise nothing happens. The
     * window is built from the VendaNfce record when one exists for the operation, and from the
     * operation itself when it does not.
     */
    public void enviarNotificacao(TipoNotificacao tipo) {
        if (isLinhaSelecionada()) {
            Operacao oper = OperacaoRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
            if (oper != null && oper.getStatusNfce() != null &&
                    oper.getStatusNfce().isPermiteEnvioEmail()) {
                VendaNfce nfce = VendaNfceRN.getInstance().buscarPorIdNfce(oper.getId());
                if (nfce != null) {
                    JanelaEnviaNotificacaoNfce janelaEnvioEmail = new JanelaEnviaNotificacaoNfce(Contexto.getInstance().getSessao(), nfce, tipo);
                    janelaEnvioEmail.setVisible(true);
                } else {
                    JanelaEnviaNotificacaoNfce janelaEnvioEmail = new JanelaEnviaNotificacaoNfce(Contexto.getInstance().getSessao(), oper, tipo);
                    janelaEnvioEmail.setVisible(true);
                }
            }
        }
    }

    @Override
    public GridControler getGridControle(LocalDate dataInicial, LocalDate dataFinal) {
        // Grid data is loaded for the session and the given date range; the last two arguments are
        // passed as null.
        return OperacaoNfceRN.getInstance().getGrid(Contexto.getInstance().getSessao(), dataInicial, dataFinal, null, null);
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        // When the selected row is inutilized, the child transaction opens on a specific tab
        // instead of the default one.
        OperacaoNfceTransacao formPanel = new OperacaoNfceTransacao(this.getId(), XorStringDecoderA.decode(""));
        boolean inutilizada = getValorFromLinhaSelecionadaInt(XorStringDecoderA.decode("")) == 1;
        if (inutilizada) {
            final int tab = formPanel.getFormPanel().getTabs().getTabIndex(XorStringDecoderA.decode(""));
            formPanel.getFormPanel().getTabs().getTabbedPane().setSelectedIndex(tab);
        }
        return formPanel;
    }

    private void imprimirDanfe() {
        // The selection is checked before the task starts, so no print window is created when no
        // row is selected.
        if (!getTablePanel().isLinhaSelecionada()) {
            return;
        }
        tarefa(() -> {
            JanelaImpressaoDanfeNfce impressao = new JanelaImpressaoDanfeNfce();
            impressao.imprimir(getValorFromLinhaSelecionadaLong(""));
        });
    }

    @Override
    protected void filtrar() {
        // Conditions are cleared first, so each call rebuilds the filter from scratch instead of
        // piling up conditions. The branch condition is always added.
        getTablePanel().getGridControler().limparCondicoes();
        getTablePanel().getGridControler().addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, Contexto.getInstance().getSessao().getCodigoFilial()));

        // PENDENTE matches any status in StatusNfce.getStatusPendentes. It ignores the period
        // fields and uses a fixed lower date bound instead of the chosen range.
        if (getComboStatus().getSelectedItem() == StatusNfce.PENDENTE) {
            getTablePanel().getGridControler()
                    .addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.CONTIDO_EM, StatusNfce.getStatusPendentes()));
            getTablePanel().getGridControler()
                    .addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, DataHoraFactory.of(2000, 1, 1)));
        } else {
            // Each end of the period is applied only when it is filled, so an empty field leaves
            // that side open.
            if (getTxtPeriodo().getDataInicial() != null) {
                getTablePanel().getGridControler()
                        .addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.MAIOR_IGUAL_QUE, getTxtPeriodo().getDataInicial()));
            }

            if (getTxtPeriodo().getDataFinal() != null) {
                getTablePanel().getGridControler()
                        .addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.MENOR_IGUAL_QUE, getTxtPeriodo().getDataFinal()));
            }

            // The status condition compares the enum's numeric id as an int. When no status is
            // chosen, rows of every status are listed.
            if (getComboStatus().getValor() != null) {
                StatusNfce s = (StatusNfce) getComboStatus().getSelectedItem();
                getTablePanel().getGridControler()
                        .addCondicao(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, s.getId().intValue()));
            }
        }
        atualizaTabela();
    }

    @Override
    public UnicoButton getBotaoRastreabilidade() {
        UnicoButton retorno = super.getBotaoRastreabilidade();
        for (ActionListener listener : retorno.getActionListeners()) {
            retorno.removeActionListener(listener);
        }
        retorno.addActionListener(evento -> {
            if (isLinhaSelecionada()) {
                OperacaoRN operacaoRN = OperacaoRN.getInstance();
                JanelaRastreabilidade janela = new JanelaRastreabilidade(operacaoRN.buscarListaRastreabilidadeNfce(this.getValorFromLinhaSelecionadaLong("")));
                janela.setVisible(true);
            }
        });
        return retorno;
    }

}
