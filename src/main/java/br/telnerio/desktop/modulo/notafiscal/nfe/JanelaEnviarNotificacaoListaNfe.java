/*
 * Lets the user review and adjust, per customer and per invoice, the notifications to be sent for
 * a batch of invoices, either by e-mail or by phone according to the TipoNotificacao given. The
 * constructor asks NotificacaoNotaFiscalRN to build one NotificacaoNotaFiscal aggregate, whose
 * customer entries feed the customer table; selecting a customer loads that customer's invoices
 * into the invoice table. Double-click or an edit button copies a row into its edit fields, which
 * stay locked until then, and the OK button writes the fields back into that same row object, then
 * clears and locks them again. getListaNotificacao checks every customer's contact, copies the
 * boleto panel back into the aggregate's charge settings and asks the business layer for the final
 * notification list.
 */
package br.telnerio.desktop.modulo.notafiscal.nfe;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.uboleto.enums.InstrucaoCobranca;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Notificacao;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoCobrancaNotificacao;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.AnexoEmailNfe;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmailEntidade;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteCarteira;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoImpressaoUBoleto;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.cadastros.regranegocio.TextoGenericoRN;
import br.telnerio.commons.modulo.notafiscal.nfe.NotaFiscalEmail;
import br.telnerio.commons.modulo.notafiscal.nfe.NotificacaoNotaFiscal;
import br.telnerio.commons.modulo.notafiscal.nfe.NotificacaoNotaFiscalCliente;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotificacaoNotaFiscalRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.cobrancaescritural.ww.PanelDadosCobrancaRemessa;
import br.telnerio.desktop.util.JanelaEnviarNotificacao;

import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import static unnamed.XorStringDecoderA.DECRYPT;

public class JanelaEnviarNotificacaoListaNfe extends JanelaEnviarNotificacao {
    /**
     * Aggregate built once in the constructor; its customer list is the customer table's data
     * source, edits on rows change its entries, and getListaNotificacao hands it back to the
     * business layer.
     */
    private final NotificacaoNotaFiscal notificacao;
    private UnicoTable<NotificacaoNotaFiscalCliente> tableClientes;
    private UnicoTable<NotaFiscalEmail> tableNotas;
    private UnicoButton botaoAlterarCliente;
    private UnicoButton botaoAlterarNota;
    private UnicoButton botaoOkCliente;
    private UnicoButton botaoOkNota;
    private UnicoTextField editEmailCCTransportadora;
    private UnicoAutoCompletionComboBox comboTextoGenerico;
    private PanelDadosCobrancaRemessa panelDadosBoleto;
    /**
     * Customer row whose values are loaded in the customer fields; null when none is being edited,
     * which makes confirmaCliente do nothing.
     */
    private NotificacaoNotaFiscalCliente clienteAlterado;
    /**
     * Invoice row whose values are loaded in the invoice fields; null when none is being edited.
     * defineLocalUso and the template focus listener also read it.
     */
    private NotaFiscalEmail notaAlterada;
    /**
     * Id of the generic text last applied to the message; the focus listener rebuilds the message
     * only when the combo holds a different id. 0 means none after limparCamposNota.
     */
    private Long ultimoTextoGenericoUtilizado;

    /**
     * Construtor
     * @param notasFiscais List
     * @param tipoNotificacao TipoNotificacao
     * @param complemento
     */
    public JanelaEnviarNotificacaoListaNfe(final List<NotaFiscal> notasFiscais, final TipoNotificacao tipoNotificacao,
                                           final String complemento) {
        super(tipoNotificacao);
        // The shared recipient field is not mandatory; recipients are checked per customer row in
        // getListaNotificacao instead.
        getTxtPara().setObrigatorio(false);
        // Builds the aggregate from the current branch, the invoices, the notification type and
        // the complemento, which is null when the two-argument constructor is used.
        notificacao = new NotificacaoNotaFiscalRN().gerarNotificacaoNotaFiscal(Contexto.getInstance().getFilial(),
                                                                                notasFiscais, tipoNotificacao,
                                                                                complemento);
        // The customer table shows the aggregate's notification list; fireTableDataChanged makes
        // the view pick it up.
        getTableClientes().setFonteDados(notificacao.getNotificacoes());
        getTableClientes().fireTableDataChanged();
        ConfiguracaoCobrancaNotificacao cobranca;
        // The boleto panel is prefilled only when the aggregate carries charge settings; the
        // stored instruction id is turned into its enum by InstrucaoCobranca.getPorId.
        if ((cobranca = notificacao.getCobranca()) != null) {
            getPanelDadosBoleto().setDados(cobranca.getIdContaCorrente(), cobranca.getIdCarteira(),
                    InstrucaoCobranca.getPorId(cobranca.getInstrucao()), cobranca.getNumeroDiasInstrucao(),
                    cobranca.getTipoImpressao(), cobranca.getPercentualDesconto());
        }
        // Both edit areas start locked; they are unlocked only when a row is chosen through
        // alterarCliente or alterarNota.
        bloqueiaCamposCliente(false);
        bloqueiaCamposNota(false);
    }

    /**
     * True only when the id is neither null nor zero, the series is found in the system cache and
     * it is flagged as a service invoice series; an id of 0 returns false without touching the
     * cache.
     */
    private static boolean isNfse(final Long idSerie) {
        boolean z = false;
        Serie serie;
        if (!Util.longNullOuZero(idSerie) && (serie = CacheSistema.getInstance().getSerie(idSerie)) != null) {
            z = serie.isNotaFiscalServico();
        }
        return z;
    }

    /**
     * Construtor
     * @param notasFiscais List
     * @param tipoNotificacao TipoNotificacao
     */
    public JanelaEnviarNotificacaoListaNfe(final List<NotaFiscal> notasFiscais, final TipoNotificacao tipoNotificacao) {
        // Same as the main constructor with no complemento.
        this(notasFiscais, tipoNotificacao, null);
    }

    /**
     * Retorna a lista de notificacao que será enviada
     * @return List
     */
    @Override
    public List<Notificacao> getListaNotificacao() throws UnicoMensagemUsuarioException {
        final List<NotificacaoNotaFiscalCliente> clientesInvalidos;
        // For e-mail, a customer is rejected only when it has no send address and at least one of
        // its invoices has no carrier CC address; a customer without an address whose invoices all
        // have carrier CC passes.
        if (getTipoNotificacao().equals(TipoNotificacao.EMAIL)) {
            clientesInvalidos = tableClientes.getFonteDados().stream()
                    .filter(cliente -> Util.stringNullOrEmpty(cliente.getEmailEnvio()) && cliente.getNotasFiscais()
                            .stream().anyMatch(nota -> Util.stringNullOrEmpty(nota.getEmailCCTransportadora())))
                    .collect(Collectors.toList());
        } else {
            // For other types, a customer is rejected when its phone has no digits left after
            // apenasNumeros, so a value made only of symbols counts as empty.
            clientesInvalidos = tableClientes.getFonteDados().stream()
                    .filter(cliente -> Util.stringNullOrEmpty(Util.apenasNumeros(cliente.getFoneEnvio())))
                    .collect(Collectors.toList());
        }
        // Any rejected customer stops the send before the aggregate is touched; with more than one
        // the message is generic, with exactly one it names that customer.
        if (!Util.listNullOrEmpty(clientesInvalidos)) {
            if (clientesInvalidos.size() > 1) {
                throw new UnicoMensagemUsuarioException(
                        DECRYPT(""),
                        DECRYPT("") + (
                                getTipoNotificacao().equals(TipoNotificacao.EMAIL)
                                        ? DECRYPT("")
                                        : DECRYPT("")) + DECRYPT(""));
            } else {
                throw new UnicoMensagemUsuarioException(DECRYPT(""), DECRYPT("")
                        + clientesInvalidos.get(0).getNomeCliente()
                        + DECRYPT("")
                        + (getTipoNotificacao().equals(TipoNotificacao.EMAIL)
                        ? DECRYPT("")
                        : DECRYPT("")
                ) + DECRYPT("")
                );
            }
        }
        // Boleto panel values are copied back only when the aggregate has charge settings; an
        // empty carteira or instruction gives a null id and an empty days field gives 0.
        if (notificacao.getCobranca() != null) {
            notificacao.getCobranca().setObservacao(getPanelDadosBoleto().getTextObservacao().getValorSring());
            notificacao.getCobranca().setIdContaCorrente(getPanelDadosBoleto().getCbxContaRemessa().getValorLong());
            notificacao.getCobranca().setIdCarteira(
                    getPanelDadosBoleto().getComboCarteira().getSelectedItem() != null
                            ? ((ContaCorrenteCarteira) getPanelDadosBoleto().getComboCarteira().getSelectedItem()).getId()
                            : null);
            notificacao.getCobranca().setInstrucao(
                    getPanelDadosBoleto().getCbxInstrucao().getSelectedItem() != null
                            ? ((InstrucaoCobranca) getPanelDadosBoleto().getCbxInstrucao().getSelectedItem()).getId()
                            : null);
            notificacao.getCobranca().setNumeroDiasInstrucao(
                    getPanelDadosBoleto().getEditNumeroDiasInstrucao().getValor() != null
                            ? getPanelDadosBoleto().getEditNumeroDiasInstrucao().getValor().intValue()
                            : 0);
            notificacao.getCobranca().setTipoImpressao(
                    (TipoImpressaoUBoleto) getPanelDadosBoleto().getComboTipoImpressaoUBoleto().getSelectedItem());
            notificacao.getCobranca().setPercentualDesconto(
                    getPanelDadosBoleto().getEditPercentualDescontoPagamentoAteVencimento().getValor());
        }
        // The final notifications are produced from the session, branch, type and the aggregate as
        // edited in this window.
        return new NotificacaoNotaFiscalRN().gerarNotificacoes(Contexto.getInstance().getSessao(),
                                                               Contexto.getInstance().getFilial(), getTipoNotificacao(),
                                                               notificacao);
    }

    /**
     * Cria o panel
     * @return JPanel
     */
    @Override
    protected JPanel criarContentPanel() {
        // Each table is wrapped together with its edit button.
        final UnicoTableBotoesPanel panelTableClientes = new UnicoTableBotoesPanel();
        panelTableClientes.setTable(getTableClientes());
        panelTableClientes.addBotao(getBotaoAlterarCliente());

        final UnicoTableBotoesPanel panelTableNotas = new UnicoTableBotoesPanel();
        panelTableNotas.setTable(getTableNotas());
        panelTableNotas.addBotao(getBotaoAlterarNota());

        final UnicoForm formCliente = new UnicoForm("");
        // E-mail mode shows the e-mail type, recipient and CC fields; other modes show only the
        // phone field. The OK button always comes last.
        if (getTipoNotificacao().equals(TipoNotificacao.EMAIL)) {
            formCliente.addFormComponente(DECRYPT(""), DECRYPT(""), getComboTipoEmail(), 30, false);
            formCliente.addFormComponente(DECRYPT(""), DECRYPT(""), getTxtPara(), 84, false, true);
            formCliente.addFormComponente(DECRYPT(""), DECRYPT(""), getTxtCC(), 50, false, false);
        } else {
            formCliente.addFormComponente(DECRYPT(""), DECRYPT(""), getTxtFone(), 20, false, false);
        }
        formCliente.addFormComponente(DECRYPT(""), getBotaoOkCliente(), 10, true);

        final UnicoForm formNota = new UnicoForm(DECRYPT(""));
        // Subject and generic text combo exist only in e-mail mode; the message area is always
        // present.
        if (getTipoNotificacao().equals(TipoNotificacao.EMAIL)) {
            formNota.addFormComponente(DECRYPT(""), DECRYPT(""), getEditAssunto(), 114, false, true);
            formNota.addFormComponente(DECRYPT(""), DECRYPT(""), getComboTextoGenerico(), 114, false, true);
        }
        formNota.addFormComponente(DECRYPT(""), DECRYPT(""), getEditTexto(), 114, 6, false,
                                   false, false, false, true);
        // Carrier CC field is shown only in e-mail mode, matching the validation that only checks
        // it for e-mail.
        if (getTipoNotificacao().equals(TipoNotificacao.EMAIL)) {
            formNota.addFormComponente(DECRYPT(""), DECRYPT(""), getEditEmailCCTransportadora(), 50,
                                       false, false);
        }
        formNota.addFormComponente(DECRYPT(""), getBotaoOkNota(), 10, true);

        final UnicoFormPanel formGridClientes = new UnicoFormPanel();
        formGridClientes.setTitulo("");
        formGridClientes.add(DECRYPT(""), formCliente, true);
        formGridClientes.add(DECRYPT(""), panelTableClientes, true);

        final UnicoFormPanel formGridNotas = new UnicoFormPanel();
        formGridNotas.setTitulo(DECRYPT(""));
        formGridNotas.add(DECRYPT(""), panelTableNotas, true);
        formGridNotas.add(DECRYPT(""), formNota, true);

        final UnicoFormPanel panel;
        // When boletos are sent, the panel uses the two-argument constructor and gets an extra tab
        // holding the boleto panel after the customer and invoice grids; otherwise only the two
        // grids are added.
        boolean enviarBoletos = isEnviarBoletos();
        if (enviarBoletos) {
            panel = new UnicoFormPanel(DECRYPT(""), DECRYPT(""));
        } else {
            panel = new UnicoFormPanel();
        }
        panel.add(DECRYPT(""), formGridClientes, true);
        panel.add(DECRYPT(""), formGridNotas, true);
        if (enviarBoletos) {
            panel.addNovaTab(DECRYPT(""), DECRYPT(""));
            panel.add(DECRYPT(""), getPanelDadosBoleto(), true);
        }
        return panel;
    }

    public boolean isEnviarBoletos() {
        // True when the NFe parameters ask for PDF, XML and boleto attachments, or when NFSe
        // parameters exist and ask for the same; the NFSe parameters are null-checked, the NFe
        // ones are not.
        return AnexoEmailNfe.PDF_XML_BOLETO
                .equals(Contexto.getInstance().getFilial().getParametroNFE().getAnexoEmailNfe()) || (
                Contexto.getInstance().getFilial().getParametroNFSE() != null && AnexoEmailNfe.PDF_XML_BOLETO
                        .equals(Contexto.getInstance().getFilial().getParametroNFSE().getAnexoEmailNfse()));
    }

    /**
     * Deve execultar o comando necessario para habilitar ou desabilitar os campos
     * e diretivas pertinentes a janela.
     * @param habilitado boolean
     */
    @Override
    public void habilitaDesabilitaCampos(final boolean habilitado) {
        // Applies the same state to every field and button, including the edit fields that are
        // otherwise kept locked until a row is selected.
        super.habilitaDesabilitaCampos(habilitado);
        getEditAssunto().setEnabled(habilitado);
        getTableNotas().setEnabled(habilitado);
        getTableClientes().setEnabled(habilitado);
        getBotaoAlterarCliente().setEnabled(habilitado);
        getBotaoAlterarNota().setEnabled(habilitado);
        getEditEmailCCTransportadora().setEnabled(habilitado);
        getComboTextoGenerico().setEnabled(habilitado);
        getBotaoOkCliente().setEnabled(habilitado);
        getBotaoOkNota().setEnabled(habilitado);
        getPanelGeral().setTabEnabled(DECRYPT(""), habilitado);
    }

    /**
     * Retorna o local de uso do texto generico
     * @return LocalUsoTextoGenerico
     */
    @Override
    public LocalUsoTextoGenerico getLocalUsoTextoGenerico() {
        // The generic text combo here takes its usage from defineLocalUso through its own loader
        // instead.
        return null;
    }

    @Override
    public boolean isPossuiCampoEscolhaTipoEmail() {
        return true;
    }

    @Override
    public boolean isPossuiCampoModelo() {
        return false;
    }

    public PanelDadosCobrancaRemessa getPanelDadosBoleto() {
        if (panelDadosBoleto == null) {
            // Created lazily; the remittance account is marked mandatory.
            panelDadosBoleto = new PanelDadosCobrancaRemessa(DECRYPT(""));
            panelDadosBoleto.getCbxContaRemessa().setObrigatorio(true);
        }
        return panelDadosBoleto;
    }

    public UnicoTable<NotificacaoNotaFiscalCliente> getTableClientes() {
        if (tableClientes == null) {
            // Created lazily; column widths are fixed since auto-resize is turned off.
            tableClientes = new UnicoTable<>(getColunasClientes());
            tableClientes.setPreferredScrollableViewportSize(new Dimension(800, 50));
            tableClientes.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            tableClientes.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(final MouseEvent evento) {
                    super.mouseClicked(evento);
                    // A double click edits the customer the same way as the edit button.
                    if (evento.getClickCount() >= 2) {
                        alterarCliente();
                    }
                }
            });
            // On each selection the view row is mapped to the model row through getSortedRowAt, so
            // sorting does not pick the wrong customer; that customer's invoices fill the invoice
            // table and any invoice edit in progress is discarded.
            tableClientes.getSelectionModel().addListSelectionListener(evento -> {
                int selectedRow;
                if ((selectedRow = tableClientes.getSelectedRow()) > -1) {
                    selectedRow = tableClientes.getSortedRowAt(selectedRow);
                    final NotificacaoNotaFiscalCliente clienteSelecionado = tableClientes.getModelo().getFonteDados()
                            .get(selectedRow);
                    getTableNotas().setFonteDados(clienteSelecionado.getNotasFiscais());
                    getTableNotas().fireTableDataChanged();
                    limparCamposNota();
                }
            });
        }
        return tableClientes;
    }

    private List<UnicoTableModelTwoColuna> getColunasClientes() {
        // The first column is always present; e-mail mode adds four more, other modes add two,
        // with widths in pixels.
        final List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(DECRYPT(""), "", 80));
        if (getTipoNotificacao().equals(TipoNotificacao.EMAIL)) {
            colunas.add(new UnicoTableModelTwoColuna(DECRYPT(""), "", 280));
            colunas.add(new UnicoTableModelTwoColuna(DECRYPT(""), DECRYPT(""), 80));
            colunas.add(new UnicoTableModelTwoColuna(DECRYPT(""), DECRYPT(""), 180));
            colunas.add(new UnicoTableModelTwoColuna(DECRYPT(""), DECRYPT(""), 180));
        } else {
            colunas.add(new UnicoTableModelTwoColuna(DECRYPT(""), "", 540));
            colunas.add(new UnicoTableModelTwoColuna(DECRYPT(""), DECRYPT(""), 180));
        }
        return colunas;
    }

    public UnicoTable<NotaFiscalEmail> getTableNotas() {
        if (tableNotas == null) {
            // Created lazily with default resize mode, unlike the customer table.
            tableNotas = new UnicoTable<>(getColunasNotas());
            tableNotas.setPreferredScrollableViewportSize(new Dimension(800, 70));
            tableNotas.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(final MouseEvent evento) {
                    super.mouseClicked(evento);
                    // A double click edits the invoice the same way as the edit button.
                    if (evento.getClickCount() >= 2) {
                        alterarNota();
                    }
                }
            });
        }
        return tableNotas;
    }

    private List<UnicoTableModelTwoColuna> getColunasNotas() {
        final List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        // One common column plus two for e-mail or one wide column otherwise.
        colunas.add(new UnicoTableModelTwoColuna(DECRYPT(""), DECRYPT(""), 200));
        if (getTipoNotificacao().equals(TipoNotificacao.EMAIL)) {
            colunas.add(new UnicoTableModelTwoColuna(DECRYPT(""),
                                                     DECRYPT(""), 400));
            colunas.add(new UnicoTableModelTwoColuna(DECRYPT(""),
                                                     DECRYPT(""), 200));
        } else {
            colunas.add(new UnicoTableModelTwoColuna(DECRYPT(""),
                                                     DECRYPT(""), 600));
        }
        return colunas;
    }

    public UnicoButton getBotaoAlterarCliente() {
        if (botaoAlterarCliente == null) {
            botaoAlterarCliente = new UnicoButton(DECRYPT(""), DECRYPT(""),
                                                  IconesFactory.Botoes.ALTERAR);
            // Loads the selected customer into the customer fields.
            botaoAlterarCliente.addActionListener(evento -> alterarCliente());
        }
        return botaoAlterarCliente;
    }

    public UnicoButton getBotaoAlterarNota() {
        if (botaoAlterarNota == null) {
            botaoAlterarNota = new UnicoButton(DECRYPT(""), DECRYPT(""),
                                               IconesFactory.Botoes.ALTERAR);
            // Loads the selected invoice into the invoice fields.
            botaoAlterarNota.addActionListener(evento -> alterarNota());
        }
        return botaoAlterarNota;
    }

    public UnicoButton getBotaoOkCliente() {
        if (botaoOkCliente == null) {
            botaoOkCliente = new UnicoButton(DECRYPT(""), DECRYPT(""),
                                             IconesFactory.Botoes.GRAVAR);
            // Writes the customer fields back to the edited row.
            botaoOkCliente.addActionListener(evento -> confirmaCliente());
        }
        return botaoOkCliente;
    }

    public UnicoButton getBotaoOkNota() {
        if (botaoOkNota == null) {
            botaoOkNota = new UnicoButton(DECRYPT(""), DECRYPT(""),
                                          IconesFactory.Botoes.GRAVAR);
            // Writes the invoice fields back to the edited row.
            botaoOkNota.addActionListener(evento -> confirmaNota());
        }
        return botaoOkNota;
    }

    public UnicoTextField getEditEmailCCTransportadora() {
        if (editEmailCCTransportadora == null) {
            // Created lazily with a field length of 100.
            editEmailCCTransportadora = new UnicoTextField(100,
                                                           DECRYPT(""));
        }
        return editEmailCCTransportadora;
    }

    /**
     * Defaults to EMAIL_NFE. With an invoice in edit: status NFSE_AUTORIZADA gives EMAIL_NFSE;
     * CANCELADA gives EMAIL_NFSE_CANCELADA when its series is a service series, otherwise
     * EMAIL_NFE_CANCELADA; any other status keeps EMAIL_NFE.
     */
    private LocalUsoTextoGenerico defineLocalUso() {
        LocalUsoTextoGenerico localUso = LocalUsoTextoGenerico.EMAIL_NFE;
        if (notaAlterada != null) {
            if (StatusNotaFiscal.NFSE_AUTORIZADA.equals(notaAlterada.getNotaFiscal().getStatus())) {
                return LocalUsoTextoGenerico.EMAIL_NFSE;
            } else if (StatusNotaFiscal.CANCELADA.equals(notaAlterada.getNotaFiscal().getStatus())) {
                if (notaAlterada.getNotaFiscal() != null && isNfse(notaAlterada.getNotaFiscal().getIdSerie())) {
                    return LocalUsoTextoGenerico.EMAIL_NFSE_CANCELADA;
                }
                localUso = LocalUsoTextoGenerico.EMAIL_NFE_CANCELADA;
            }
        }
        return localUso;
    }

    @Override
    public UnicoAutoCompletionComboBox getComboTextoGenerico() {
        if (comboTextoGenerico == null) {
            comboTextoGenerico = new UnicoAutoCompletionComboBox(DECRYPT(""),
                                                                 97);
            // The loader runs when the combo loads its data and reads notaAlterada at that moment,
            // so the invoice must be set before atualizaDados is called.
            comboTextoGenerico.setCarregarComboboxListener(
                    () -> TextoGenericoRN.getInstance().getComboTextoGenericoPorLocalUso(defineLocalUso()));
            comboTextoGenerico.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(final FocusEvent evento) {
                    final Long idTextoGenerico;
                    if (!Util.longNullOuZero(
                            idTextoGenerico = JanelaEnviarNotificacaoListaNfe.this.comboTextoGenerico.getValorLong()) && !idTextoGenerico
                            .equals(getUltimoTextoGenericoUtilizado()) && notaAlterada != null && notaAlterada
                            .getNotaFiscal() != null) {
                        ultimoTextoGenericoUtilizado = idTextoGenerico;
                        getEditTexto().setValor(NotaFiscalRN.getInstance().getMensagemCompartilhamentoNFe(
                                Contexto.getInstance().getSessao().getFilial(), notaAlterada.getNotaFiscal(), idTextoGenerico));
                    }
                    super.focusLost(evento);
                }
            });
        }
        return comboTextoGenerico;
    }

    private void alterarCliente() {
        int selectedRow;
        // Nothing happens when no row is selected; otherwise the view row is mapped to the model
        // row.
        if ((selectedRow = getTableClientes().getSelectedRow()) > -1) {
            selectedRow = getTableClientes().getSortedRowAt(selectedRow);
            clienteAlterado = getTableClientes().getModelo().getFonteDados().get(selectedRow);

            // The inherited list of selectable e-mails is switched to this customer's additional
            // e-mails before the fields are filled.
            tiposEmailPossiveis = clienteAlterado.getEmailsAdicionais();
            // Filling and focusing are deferred to the event thread after the current event, by
            // which time the fields are unlocked.
            SwingUtilities.invokeLater(() -> {
                bloqueiaCamposCliente(true);
                getTxtPara().setValor(clienteAlterado.getEmailEnvio());
                getTxtCC().setValor(clienteAlterado.getEmailCC());
                getTxtFone().setValor(clienteAlterado.getFoneEnvio());
                if (getTipoNotificacao().equals(TipoNotificacao.EMAIL)) {
                    getComboTipoEmail().requestFocus();
                } else {
                    getTxtFone().requestFocus();
                }
            });
        }
    }

    private void alterarNota() {
        int selectedRow;
        if ((selectedRow = getTableNotas().getSelectedRow()) > -1) {
            selectedRow = getTableNotas().getSortedRowAt(selectedRow);
            notaAlterada = getTableNotas().getModelo().getFonteDados().get(selectedRow);
            // Starts from the invoice's stored template id so that merely leaving the combo does
            // not overwrite the saved message.
            ultimoTextoGenericoUtilizado = notaAlterada.getIdTextoGenerico();
            // Fields are unlocked and notaAlterada is already set before atualizaDados, so the
            // combo loads texts for this invoice's usage.
            bloqueiaCamposNota(true);
            getComboTextoGenerico().atualizaDados();
            getComboTextoGenerico().setValor(notaAlterada.getIdTextoGenerico());
            getEditAssunto().setValor(notaAlterada.getAssunto());
            getEditTexto().setValor(notaAlterada.getMensagem());
            getEditEmailCCTransportadora().setValor(notaAlterada.getEmailCCTransportadora());
        }
    }

    /**
     * Locks or unlocks the e-mail type, recipient, CC and OK button of the customer area.
     */
    private void bloqueiaCamposCliente(final boolean habilitar) {
        getComboTipoEmail().setEnabled(habilitar);
        getTxtPara().setEnabled(habilitar);
        getTxtCC().setEnabled(habilitar);
        getBotaoOkCliente().setEnabled(habilitar);
    }

    /**
     * Locks or unlocks every invoice field and its OK button.
     */
    private void bloqueiaCamposNota(final boolean habilitar) {
        getEditAssunto().setEnabled(habilitar);
        getComboTextoGenerico().setEnabled(habilitar);
        getEditTexto().setEnabled(habilitar);
        getEditEmailCCTransportadora().setEnabled(habilitar);
        getBotaoOkNota().setEnabled(habilitar);
    }

    private void confirmaCliente() {
        // All four customer values are written back whatever the notification type, then the table
        // is refreshed and the fields are cleared and locked.
        if (clienteAlterado != null) {
            clienteAlterado.setTipoEmailEscolhido((TipoEmailEntidade) getComboTipoEmail().getValor());
            clienteAlterado.setEmailEnvio(getTxtPara().getValorString());
            clienteAlterado.setEmailCC(getTxtCC().getValorString());
            clienteAlterado.setFoneEnvio(getTxtFone().getValorString());
            getTableClientes().fireTableDataChanged();
            limparCamposCliente();
        }
    }

    private void confirmaNota() {
        // Subject, template id, carrier CC and message are written back into the invoice row, then
        // the table is refreshed and the fields are cleared and locked.
        if (notaAlterada != null) {
            notaAlterada.setAssunto(getEditAssunto().getValorString());
            notaAlterada.setIdTextoGenerico(getComboTextoGenerico().getValorLong());
            notaAlterada.setEmailCCTransportadora(getEditEmailCCTransportadora().getValorString());
            notaAlterada.setMensagem(getEditTexto().getValorSring());
            getTableNotas().fireTableDataChanged();
            limparCamposNota();
        }
    }

    private void limparCamposCliente() {
        // Dropping the row reference makes a later OK click do nothing until another row is
        // chosen.
        clienteAlterado = null;
        getComboTipoEmail().setValor(null);
        getTxtPara().setValor(null);
        getTxtCC().setValor(null);
        getTxtFone().setValor(null);
        bloqueiaCamposCliente(false);
    }

    private void limparCamposNota() {
        notaAlterada = null;
        // Reset to 0 so the next edited invoice starts from its own stored template id.
        ultimoTextoGenericoUtilizado = 0L;
        getComboTextoGenerico().setValor(null);
        getEditAssunto().setValor(null);
        getEditTexto().setValor(null);
        getEditEmailCCTransportadora().setValor(null);
        bloqueiaCamposNota(false);
    }

    public Long getUltimoTextoGenericoUtilizado() {
        // Turns null into 0 so the focus listener's equals check always compares against a value.
        if (ultimoTextoGenericoUtilizado == null) {
            ultimoTextoGenericoUtilizado = 0L;
        }
        return ultimoTextoGenericoUtilizado;
    }
}
