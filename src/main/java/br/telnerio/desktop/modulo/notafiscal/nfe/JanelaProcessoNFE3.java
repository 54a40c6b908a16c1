/*
 * Runs one of several electronic fiscal document operations inside a progress window and then
 * offers printing, email or WhatsApp for the notes it handled. Each constructor fixes
 * `tipoProcesso` and fills only the fields that operation needs. `processar` uses that type to
 * call the matching operation on the shared `NfeManagerView` singleton, and a listener forwards
 * its messages to `logar`. `terminarProcesso` must run after `processar`, because it reads the
 * note ids, downloaded XML or manifest that `processar` leaves behind. It uses them to enable the
 * action buttons, relabel the cancel button, or open an automatic email window. The XML and
 * manifest results stay readable through public getters after the window finishes.
 */
package br.telnerio.desktop.modulo.notafiscal.nfe;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.ListenerProcesso;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.DocumentoDestinado;
import br.telnerio.commons.domain.pojo.enuns.AnexoEmailNfe;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.fiscal.ConciliacaoFinanceira;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoDocumento;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.notafiscal.ww.NfeManagerView;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.JanelaProcesso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JPanel;

import unnamed.StringDecoder;

/**
 * One window instance serves exactly one operation, since `tipoProcesso` is final and set once per
 * constructor.
 */
public class JanelaProcessoNFE3 extends JanelaProcesso {

    /**
     * Operation codes compared with `==` in `processar`; the two private codes are only set by
     * their dedicated constructors, while the public ones are passed in by callers.
     */
    private static final int TIPO_PROCESSO_AUTORIZAR = 0;
    public static final int TIPO_PROCESSO_CANCELAR = 1;
    public static final int TIPO_PROCESSO_ATUALIZAR_NFE = 2;
    public static final int TIPO_PROCESSO_ATUALIZAR_CCE = 3;
    private static final int TIPO_PROCESSO_CONSULTAR_DOCUMENTOS_FISCAIS = 4;
    public static final int TIPO_PROCESSO_EPEC = 5;
    public static final int TIPO_PROCESSO_IMPORTAR_XML = 6;
    public static final int TIPO_PROCESSO_INCLUIR_MDFE = 7;
    public static final int TIPO_PROCESSO_CONCILIACAO_FINANCEIRA = 8;
    public static final int TIPO_PROCESSO_CONCILIACAO_FINANCEIRA_CANCELAMENTO = 9;
    private List<DocumentoDestinado> documentosDestinados;
    /**
     * Set by the list constructor or filled by the EPEC branch of `processar`; for every other
     * operation it stays null, which sends `terminarProcesso` to its XML or manifest branches.
     */
    private List<Long> listaIdNotaFiscal;
    private ListenerProcesso listenerProcesso = null;
    private final int tipoProcesso;
    private NotaFiscal notaFiscal;
    private UnicoButton btnImprimir;
    private UnicoButton btnEmail;
    private UnicoButton btnWhatsApp;
    private byte[] arquivoXML;
    private ManifestoDocumento manifestoDocumento;
    private ConciliacaoFinanceira conciliacao;
    /**
     * A null value is sent as 0 when documents are consulted.
     */
    private Long idUltimoNsu;

    /**
     * Authorizes a batch of notes. Email and WhatsApp show only for a single note, so three ids
     * hide both while print stays visible; the Ctrl+I, Ctrl+E and Ctrl+W shortcuts are bound to
     * the button actions regardless.
     */
    public JanelaProcessoNFE3(List<Long> idsNotas) {
        super(StringDecoder.decode(""));
        this.listaIdNotaFiscal = idsNotas;
        this.tipoProcesso = TIPO_PROCESSO_AUTORIZAR;
        this.getBtnEmail().setVisible(idsNotas.size() == 1);
        this.getBtnWhatsApp().setVisible(idsNotas.size() == 1);
        Janela.configuraTeclaAtalho((JComponent)this.getContentPane(), KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK, this.getBtnImprimir().getActionPerformed());
        Janela.configuraTeclaAtalho((JComponent)this.getContentPane(), KeyEvent.VK_E, InputEvent.CTRL_DOWN_MASK, this.getBtnEmail().getActionPerformed());
        Janela.configuraTeclaAtalho((JComponent)this.getContentPane(), KeyEvent.VK_W, InputEvent.CTRL_DOWN_MASK, this.getBtnWhatsApp().getActionPerformed());
    }

    /**
     * Works on one existing note. Cancelling hides every action button and puts the access key in
     * the title, and the two update types add the note number; other types, such as EPEC, keep the
     * empty base title with all buttons shown.
     */
    public JanelaProcessoNFE3(NotaFiscal notaFiscal, int tipoProcesso) {
        super("");
        this.notaFiscal = notaFiscal;
        this.tipoProcesso = tipoProcesso;
        if (tipoProcesso == TIPO_PROCESSO_CANCELAR) {
            this.setTitle(StringDecoder.decode("") + notaFiscal.getChaveNfe());
            this.getBtnImprimir().setVisible(false);
            this.getBtnEmail().setVisible(false);
            this.getBtnWhatsApp().setVisible(false);
        } else if (tipoProcesso == TIPO_PROCESSO_ATUALIZAR_NFE) {
            this.setTitle(StringDecoder.decode("") + notaFiscal.getNumeroNotaFiscal());
        } else if (tipoProcesso == TIPO_PROCESSO_ATUALIZAR_CCE) {
            this.setTitle(StringDecoder.decode("") + notaFiscal.getNumeroNotaFiscal());
        }
    }

    /**
     * Financial reconciliation send or cancel; the title text depends only on whether the type
     * equals `TIPO_PROCESSO_CONCILIACAO_FINANCEIRA`, so any other value gets the second text.
     */
    public JanelaProcessoNFE3(ConciliacaoFinanceira conciliacaoFinanceira, int tipoProcesso) {
        super("");
        this.conciliacao = conciliacaoFinanceira;
        this.tipoProcesso = tipoProcesso;
        this.getBtnImprimir().setVisible(false);
        this.getBtnEmail().setVisible(false);
        this.getBtnWhatsApp().setVisible(false);
        this.setTitle(tipoProcesso == TIPO_PROCESSO_CONCILIACAO_FINANCEIRA
                ? StringDecoder.decode("") : StringDecoder.decode(""));
    }

    /**
     * Consults fiscal documents starting after the given NSU; none of the note actions apply, so
     * all three buttons are hidden.
     */
    public JanelaProcessoNFE3(Long ultimoNsu) {
        super(StringDecoder.decode(""));
        this.tipoProcesso = TIPO_PROCESSO_CONSULTAR_DOCUMENTOS_FISCAIS;
        this.idUltimoNsu = ultimoNsu;
        this.getBtnImprimir().setVisible(false);
        this.getBtnEmail().setVisible(false);
        this.getBtnWhatsApp().setVisible(false);
    }

    /**
     * Handles received documents for XML import or MDF-e creation; the title varies with whether
     * more than one document was passed.
     */
    public JanelaProcessoNFE3(int tipoProcesso, List<DocumentoDestinado> documentos) {
        super(documentos.size() > 1 ? StringDecoder.decode("") : StringDecoder.decode(""));
        this.tipoProcesso = tipoProcesso;
        this.documentosDestinados = documentos;
        this.getBtnImprimir().setVisible(false);
        this.getBtnEmail().setVisible(false);
        this.getBtnWhatsApp().setVisible(false);
    }

    /**
     * Replaces whatever buttons the base panel holds with print, email, WhatsApp and the base
     * cancel button, in that order; the getters build each button on first use.
     */
    @Override
    protected JPanel criarContentPanel() {
        JPanel panel = super.criarContentPanel();
        this.getPanelBotoes().removeAll();
        this.getPanelBotoes().add(this.getBtnImprimir());
        this.getPanelBotoes().add(this.getBtnEmail());
        this.getPanelBotoes().add(this.getBtnWhatsApp());
        this.getPanelBotoes().add(this.getBotaoCancelar());
        return panel;
    }

    @Override
    protected boolean processar() throws UnicoMensagemUsuarioException {
        // Actions stay disabled while the operation runs; `terminarProcesso` decides which to
        // enable again.
        this.getBtnEmail().setEnabled(false);
        this.getBtnWhatsApp().setEnabled(false);
        this.getBtnImprimir().setEnabled(false);

        // The progress value is ignored; only the message text reaches the window log.
        this.listenerProcesso = (mensagem, progresso) -> {
            logar(mensagem);
        };

        // The singleton receives this listener before any operation starts, so messages from the
        // call below reach this window.
        NfeManagerView.getInstance().setListenerProcesso(this.listenerProcesso);
        if (this.tipoProcesso == TIPO_PROCESSO_AUTORIZAR) {
            NfeManagerView.getInstance().processarNfe(this.listaIdNotaFiscal);
        } else if (this.tipoProcesso == TIPO_PROCESSO_CANCELAR) {
            // A blank or empty justification aborts the cancellation and makes `processar` return
            // false without calling the manager.
            String justificativa = JanelaEntradaTexto.mostraJanelaTexto(StringDecoder.decode(""), 15);
            if (Util.stringNullOrEmpty(justificativa)) {
                return false;
            }
            NfeManagerView.getInstance().cancelarNFe(this.notaFiscal, justificativa, true);
        } else if (this.tipoProcesso == TIPO_PROCESSO_ATUALIZAR_NFE) {
            NfeManagerView.getInstance().atualizarStatusNfe(this.notaFiscal);
        } else if (this.tipoProcesso == TIPO_PROCESSO_ATUALIZAR_CCE) {
            NfeManagerView.getInstance().buscarCartasCorrecao(this.notaFiscal);
        } else if (this.tipoProcesso == TIPO_PROCESSO_CONSULTAR_DOCUMENTOS_FISCAIS) {
            // A window built without an NSU consults from 0.
            NfeManagerView.getInstance().consultarDocumentosFiscais(this.idUltimoNsu == null ? 0L : this.idUltimoNsu);
        } else if (this.tipoProcesso == TIPO_PROCESSO_EPEC) {
            // Turning the single note into a one-element id list lets `terminarProcesso` treat
            // EPEC like a one-note authorization, enabling the buttons and possibly sending email.
            this.listaIdNotaFiscal = new ArrayList<>();
            this.listaIdNotaFiscal.add(this.notaFiscal.getId());
            NfeManagerView.getInstance().transmitirNFeEpec(this.notaFiscal.getId());
        } else if (this.tipoProcesso == TIPO_PROCESSO_IMPORTAR_XML) {
            // Only the first document's access key is downloaded; any further documents in the
            // list are ignored here.
            this.arquivoXML = NfeManagerView.getInstance().downloadNfe(documentosDestinados.get(0).getChaveAcesso());
        } else if (this.tipoProcesso == TIPO_PROCESSO_INCLUIR_MDFE) {
            // All access keys, in list order, go into a single MDF-e whose result is kept for
            // `getManifestoDocumento`.
            this.manifestoDocumento = NfeManagerView.getInstance().gerarMDFe(this.documentosDestinados.stream().map(DocumentoDestinado::getChaveAcesso).collect(Collectors.toList()));
        } else if (this.tipoProcesso == TIPO_PROCESSO_CONCILIACAO_FINANCEIRA) {
            NfeManagerView.getInstance().enviarConciliacaoFinanceira(this.conciliacao.getId());
        } else if (this.tipoProcesso == TIPO_PROCESSO_CONCILIACAO_FINANCEIRA_CANCELAMENTO) {
            NfeManagerView.getInstance().cancelarConciliacaoFinanceira(this.conciliacao.getId());
        }

        // Every path except an aborted cancellation reports success.
        return true;
    }

    @Override
    protected void terminarProcesso() {
        // Base finishing runs first, then the listener reference held by this window is dropped.
        super.terminarProcesso();
        this.listenerProcesso = null;
        // Branch-level boolean property that gates the automatic email windows opened below.
        boolean existePropriedade = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 179);
        NotaFiscalRN.getInstance().salvarXMLDisco(this.listaIdNotaFiscal);
        if (this.listaIdNotaFiscal != null) {
            // With several notes print is enabled; for a single note this value is overwritten
            // below based on status.
            this.getBtnImprimir().setEnabled(this.listaIdNotaFiscal.size() > 1);
            if (this.listaIdNotaFiscal.size() == 1) {
                NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(this.listaIdNotaFiscal.get(0));
                if (notaFiscal != null) {
                    // Authorized, contingency and EPEC notes all count as usable for the action
                    // buttons.
                    boolean status = notaFiscal.getStatus().equals(StatusNotaFiscal.NFE_AUTORIZADA) || notaFiscal.getStatus().equals(StatusNotaFiscal.NFE_EMITIDA_CONTINGENCIA)
                            || notaFiscal.getStatus().equals(StatusNotaFiscal.NFE_EMITIDA_EPEC);
                    // Automatic email is stricter than button enabling: only an authorized
                    // outgoing note with stored authorized XML and the property set qualifies, so
                    // contingency or EPEC notes enable the buttons without opening email.
                    if (notaFiscal.getStatus().equals(StatusNotaFiscal.NFE_AUTORIZADA)
                            && notaFiscal.getArquivoXmlAutorizada() != null
                            && notaFiscal.getTipoDocumento().getId().equals(TipoNotaFiscal.SAIDA.getId())
                            && existePropriedade) {
                        try {
                            // `gravar` true lets the notification window record itself before
                            // being shown, unless boletos are attached.
                            this.enviarNotificacao(Collections.singletonList(notaFiscal), true, TipoNotificacao.EMAIL);
                        } catch (UnicoMensagemUsuarioException ex) {
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                    }
                    this.getBtnEmail().setEnabled(status);
                    this.getBtnWhatsApp().setEnabled(status);
                    this.getBtnImprimir().setEnabled(status);
                }
            } else {
                // For several notes the automatic email receives every note found by id, without
                // the authorization filter the email button applies.
                if (existePropriedade) {
                    try {
                        this.enviarNotificacao(NotaFiscalCommonRN.getInstance().buscarListaPorIds(this.listaIdNotaFiscal)
                                , true, TipoNotificacao.EMAIL);
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            }
        } else if (this.arquivoXML != null) {
            // After an XML import the cancel button is relabeled, as it is the only visible
            // button.
            this.getBotaoCancelar().setText(StringDecoder.decode(""));
        } else if (this.manifestoDocumento != null) {
            // Same relabeling after an MDF-e was generated.
            this.getBotaoCancelar().setText(StringDecoder.decode(""));
        }
    }

    /**
     * Returns a copy of the downloaded bytes, so callers cannot change the stored array; null when
     * nothing was downloaded.
     */
    public byte[] getArquivoXML() {
        if (this.arquivoXML != null) {
            return this.arquivoXML.clone();
        }
        return null;
    }

    /**
     * Null unless an MDF-e operation produced a manifest.
     */
    public ManifestoDocumento getManifestoDocumento() {
        return this.manifestoDocumento;
    }

    /**
     * Public and lazily built; errors from printing go to the shared exception handler instead of
     * escaping the Swing listener.
     */
    public UnicoButton getBtnImprimir() {
        if (this.btnImprimir == null) {
            this.btnImprimir = new UnicoButton(StringDecoder.decode(""), IconesFactory.Botoes.IMPRIMIR);
            this.btnImprimir.setText(StringDecoder.decode(""));
            this.btnImprimir.setName(StringDecoder.decode(""));
            this.btnImprimir.setNomeAcao(StringDecoder.decode(""));
            this.btnImprimir.addActionListener((ActionEvent evt) -> {
                try {
                    this.imprimir();
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return this.btnImprimir;
    }

    /**
     * Reloads each note by id and prints only authorized, contingency or EPEC ones; for ids whose
     * notes are authorized, rejected and authorized, two DANFEs are printed, and nothing is
     * printed when none qualify.
     */
    private void imprimir() throws UnicoMensagemUsuarioException {
        List<NotaFiscal> notaFiscals = new ArrayList<>();
        for (Long id : this.listaIdNotaFiscal) {
            NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(id);
            if (notaFiscal.getStatus().equals(StatusNotaFiscal.NFE_AUTORIZADA)
                    || notaFiscal.getStatus().equals(StatusNotaFiscal.NFE_EMITIDA_CONTINGENCIA)
                    || notaFiscal.getStatus().equals(StatusNotaFiscal.NFE_EMITIDA_EPEC)) {
                notaFiscals.add(notaFiscal);
            }
        }
        if (!Util.listNullOrEmpty(notaFiscals)) {
            ImprimirDANFE.getInstance().imprimir(notaFiscals);
        }
    }

    /**
     * Email sends only notes that `getNotasAutorizadas` accepts, which excludes contingency and
     * EPEC notes even though those enable the button.
     */
    private UnicoButton getBtnEmail() {
        if (this.btnEmail == null) {
            this.btnEmail = new UnicoButton(StringDecoder.decode(""), IconesFactory.Botoes.EMAIL);
            this.btnEmail.setText(StringDecoder.decode(""));
            this.btnEmail.setName(StringDecoder.decode(""));
            this.btnEmail.setNomeAcao(StringDecoder.decode(""));
            this.btnEmail.addActionListener((ActionEvent evt) -> {
                try {
                    this.enviarNotificacao(getNotasAutorizadas(NotaFiscalCommonRN.getInstance().buscarListaPorIds(this.listaIdNotaFiscal)),
                            false,
                            TipoNotificacao.EMAIL);
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return this.btnEmail;
    }

    /**
     * Same flow as the email button, differing only in the notification type.
     */
    private UnicoButton getBtnWhatsApp() {
        if (this.btnWhatsApp == null) {
            this.btnWhatsApp = new UnicoButton(StringDecoder.decode(""), IconesFactory.Botoes.WHATSAPP);
            this.btnWhatsApp.setText(StringDecoder.decode(""));
            this.btnWhatsApp.setName(StringDecoder.decode(""));
            this.btnWhatsApp.setNomeAcao(StringDecoder.decode(""));
            this.btnWhatsApp.addActionListener((ActionEvent evt) -> {
                try {
                    this.enviarNotificacao(getNotasAutorizadas(NotaFiscalCommonRN.getInstance().buscarListaPorIds(this.listaIdNotaFiscal)),
                            false,
                            TipoNotificacao.WHATSAPP);
                } catch (UnicoMensagemUsuarioException ex) {
                    UnicoTratamentoExcecao.tratarErro(ex);
                }
            });
        }
        return this.btnWhatsApp;
    }

    /**
     * Keeps input order; a note needs authorized status and stored authorized XML, so an empty
     * input or no match yields an empty list.
     */
    private List<NotaFiscal> getNotasAutorizadas(List<NotaFiscal> notasFiscais) {
        List<NotaFiscal> autorizadas = new ArrayList<>();
        for (NotaFiscal notaFiscal : notasFiscais) {
            if (notaFiscal.getStatus().equals(StatusNotaFiscal.NFE_AUTORIZADA)
                    && notaFiscal.getArquivoXmlAutorizada() != null) {
                autorizadas.add(notaFiscal);
            }
        }
        return autorizadas;
    }

    /**
     * Opens the notification window in every case; `gravar` only decides whether it records itself
     * first.
     */
    private void enviarNotificacao(List<NotaFiscal> notaFiscals, boolean gravar, TipoNotificacao tipoNotificacao) throws UnicoMensagemUsuarioException {
        JanelaEnviarNotificacaoListaNfe notificacaoListaNfe = new JanelaEnviarNotificacaoListaNfe(notaFiscals, tipoNotificacao);
        // When boletos are attached the object is not recorded here, and the window is simply
        // shown.
        if (gravar && !this.isEnviarBoletos()) {
            notificacaoListaNfe.gravarObjeto();
        }
        notificacaoListaNfe.setVisible(true);
    }

    /**
     * True when the branch NF-e parameter attaches PDF, XML and boleto, or when an NFS-e parameter
     * exists and attaches the same; the NFS-e parameter is null-checked before use.
     */
    public boolean isEnviarBoletos() {
        if (AnexoEmailNfe.PDF_XML_BOLETO.equals(Contexto.getInstance().getFilial().getParametroNFE().getAnexoEmailNfe())
                || (Contexto.getInstance().getFilial().getParametroNFSE() != null && AnexoEmailNfe.PDF_XML_BOLETO.equals(Contexto.getInstance().getFilial().getParametroNFSE().getAnexoEmailNfse()))) {
            return true;
        }
        return false;
    }
}
