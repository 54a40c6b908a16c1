/*
 * Runs one of six NFS-e operations in a progress window. Each constructor sets tipoProcesso and
 * stores the inputs that operation needs. processar registers a listener that writes the manager's
 * messages into this window's log, then dispatches to the matching NfseManagerView call.
 * terminarProcesso then checks which listed notes ended authorized and keeps their ids and numbers
 * for printing. For authorization it may also open an email notification. The print button prints
 * the stored notes to screen, and the list constructor binds it to Ctrl+I.
 */
package br.telnerio.desktop.modulo.notafiscal.nfse;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.JustificativaCancelamento;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoSaidaImpressaoNfse;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.notafiscal.nfse.ListenerProcessoNfse;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.notafiscal.nfe.JanelaEnviarNotificacaoListaNfe;
import br.telnerio.desktop.modulo.notafiscal.ww.NfseManagerView;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.JanelaProcesso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaProcessoNfseUnico extends JanelaProcesso {

    /**
     * Type codes stored in tipoProcesso. processar and terminarProcesso branch on them. The list
     * constructor accepts any of them as its int, and each other constructor fixes one.
     */
    public static final int TIPO_PROCESSO_AUTORIZAR = 0;
    public static final int TIPO_PROCESSO_CANCELAR = 1;
    public static final int TIPO_PROCESSO_PROCESSAR_RETORNO_LOTE = 2;
    public static final int TIPO_PROCESSO_ATUALIZAR_NFSE = 3;
    public static final int TIPO_PROCESSO_INUTILIZAR_NUMERACAO = 4;
    public static final int TIPO_PROCESSO_IMPORTAR_AIDF = 5;

    private List<Long> listaIdNotaFiscal;
    /**
     * terminarProcesso fills this with note id mapped to note number for every note found
     * authorized. It stays null until the first run ends, and imprimir treats that as nothing to
     * print.
     */
    private Map<Long, String> mapIdNotaFiscalAutorizada;
    private NotaFiscal notaFiscal;
    private ListenerProcessoNfse listenerProcesso = null;
    private final int tipoProcesso;
    private List<File> arquivoXmlRetornoLote;
    private List<String> arquivoAIDFNotas;
    private String justificativa;
    private JustificativaCancelamento justificativaCancelamentoNFSeNacional;
    private String numeroNotaInutilizacao;
    private String serieInutilizacao;
    private String modeloInutilizacao;
    private UnicoButton btnImprimir;

    public JanelaProcessoNfseUnico(List<Long> listaId) {
        // Defaults to type 0, authorization.
        this(listaId, 0);
    }

    public JanelaProcessoNfseUnico(List<Long> listaId, int tipo) {
        // The title depends only on whether the type is 0. Authorization gets one title and every
        // other type gets the second.
        super(tipo == 0 ? XorStringDecoderA.decode("") : XorStringDecoderA.decode(""));
        this.listaIdNotaFiscal = listaId;
        this.tipoProcesso = tipo;

        Janela.configuraTeclaAtalho((JComponent) this.getContentPane(), KeyEvent.VK_I, KeyEvent.CTRL_DOWN_MASK, this.getBtnImprimir().getActionPerformed());
        this.getBtnImprimir().setVisible(true);
    }

    /**
     * Cancels a single note. listaIdNotaFiscal stays null here, and terminarProcesso walks that
     * list only for the authorize and update types.
     */
    public JanelaProcessoNfseUnico(NotaFiscal notaFiscal, String justificativa, JustificativaCancelamento justificativaCancelamentoNFSeNacional) {
        super(XorStringDecoderA.decode(""));
        this.notaFiscal = notaFiscal;
        this.justificativa = justificativa;
        this.justificativaCancelamentoNFSeNacional = justificativaCancelamentoNFSeNacional;
        this.tipoProcesso = TIPO_PROCESSO_CANCELAR;
        this.setTitle(XorStringDecoderA.decode("") + notaFiscal.getNumeroNfse());
    }

    public JanelaProcessoNfseUnico(File[] retornoLote) {
        super(XorStringDecoderA.decode(""));
        this.tipoProcesso = TIPO_PROCESSO_PROCESSAR_RETORNO_LOTE;
        // Arrays.asList wraps the array as a fixed-size list view rather than copying it.
        this.arquivoXmlRetornoLote = Arrays.asList(retornoLote);
    }

    public JanelaProcessoNfseUnico(File aidfImportacao) throws UnicoMensagemUsuarioException {
        super(XorStringDecoderA.decode(""));
        this.tipoProcesso = TIPO_PROCESSO_IMPORTAR_AIDF;
        try {
            // Reads every line as UTF-8 at construction. An unreadable file therefore fails here
            // as a user message before the window runs, and the IOException detail is not kept.
            this.arquivoAIDFNotas = Files.readAllLines(aidfImportacao.toPath());
        } catch (IOException e) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
    }


    public JanelaProcessoNfseUnico(String numeroNotaInutilizacao, String serieInutilizacao, String modeloInutilizacao) {
        super(XorStringDecoderA.decode(""));
        this.tipoProcesso = TIPO_PROCESSO_INUTILIZAR_NUMERACAO;
        this.numeroNotaInutilizacao = numeroNotaInutilizacao;
        this.serieInutilizacao = serieInutilizacao;
        this.modeloInutilizacao = modeloInutilizacao;
    }

    @Override
    protected JPanel criarContentPanel() {
        JPanel panel = super.criarContentPanel();
        // Clears the inherited buttons so the bar holds exactly print, then cancel.
        this.getPanelBotoes().removeAll();
        this.getPanelBotoes().add(getBtnImprimir());
        this.getPanelBotoes().add(getBotaoCancelar());
        return panel;
    }

    @Override
    protected boolean processar() throws UnicoMensagemUsuarioException {
        // Print stays disabled while the operation runs. terminarProcesso re-enables it only if
        // some note ended authorized.
        getBtnImprimir().setEnabled(false);
        // The listener is set on the shared NfseManagerView instance before the call, so messages
        // from the chosen operation reach this window's log.
        listenerProcesso = (s) -> this.logar(s);
        NfseManagerView.getInstance().setListenerProcesso(listenerProcesso);
        if (tipoProcesso == TIPO_PROCESSO_AUTORIZAR) {
            NfseManagerView.getInstance().processaNfse(Contexto.getInstance().getSessao(), listaIdNotaFiscal);
        } else if (tipoProcesso == TIPO_PROCESSO_CANCELAR) {
            // A null or blank justification aborts the cancellation with false before any request.
            // Every other path returns true once its call returns.
            if (Util.stringNullOrEmpty(justificativa)) {
                return false;
            }
            NfseManagerView.getInstance().cancelarNfse(Contexto.getInstance().getSessao(), this.notaFiscal.getId(), justificativa,
                this.justificativaCancelamentoNFSeNacional);
        } else if (tipoProcesso == TIPO_PROCESSO_PROCESSAR_RETORNO_LOTE) {
            NfseManagerView.getInstance().processaRetornoLoteNfse(Contexto.getInstance().getSessao(),
                this.arquivoXmlRetornoLote);
        } else if (tipoProcesso == TIPO_PROCESSO_ATUALIZAR_NFSE) {
            NfseManagerView.getInstance().atualizaStatusNfse(Contexto.getInstance().getSessao(), listaIdNotaFiscal);
        } else if (tipoProcesso == TIPO_PROCESSO_INUTILIZAR_NUMERACAO) {
            // The single number is passed in both numeric positions, after the model and the
            // series.
            NfseManagerView.getInstance().inutilizarNumeracao(modeloInutilizacao, serieInutilizacao, numeroNotaInutilizacao, numeroNotaInutilizacao);
        } else if (tipoProcesso == TIPO_PROCESSO_IMPORTAR_AIDF) {
            NfseManagerView.getInstance().importarAIDFNotas(Contexto.getInstance().getSessao(), this.arquivoAIDFNotas);
        }
        return true;
    }

    @Override
    protected void terminarProcesso() {
        // Runs the parent's finishing step first, then drops the listener and starts a fresh map
        // so notes from an earlier run are not printed again.
        super.terminarProcesso();
        listenerProcesso = null;
        mapIdNotaFiscalAutorizada = new HashMap<>();
        getBtnImprimir().setEnabled(false);
        StatusNotaFiscal statusNotaFiscal;
        if (tipoProcesso == TIPO_PROCESSO_ATUALIZAR_NFSE || tipoProcesso == TIPO_PROCESSO_AUTORIZAR) {
            for (Long idNotaFiscal : listaIdNotaFiscal) {
                // Each id's status is fetched after the run, and a null status is skipped.
                // Example: for ids 10, 11 and 12 where only 11 comes back NFSE_AUTORIZADA, the map
                // holds just 11 with its note number, and print becomes enabled.
                statusNotaFiscal = NotaFiscalRN.getInstance().getStatusNotaFiscal(idNotaFiscal);
                if (statusNotaFiscal != null && statusNotaFiscal.equals(StatusNotaFiscal.NFSE_AUTORIZADA)) {
                    mapIdNotaFiscalAutorizada.put(idNotaFiscal, NotaFiscalRN.getInstance().getNumeroNotaFiscal(idNotaFiscal));
                    getBtnImprimir().setEnabled(true);
                }
            }
        }

        // Email is offered only for authorization and only when at least one note was authorized.
        // Update runs fill the map for printing but send nothing.
        if (tipoProcesso == TIPO_PROCESSO_AUTORIZAR && !mapIdNotaFiscalAutorizada.isEmpty()) {
            this.mandarEmail();
        }
    }

    public UnicoButton getBtnImprimir() {
        if (btnImprimir == null) {
            // Created hidden; only the list constructor makes it visible.
            btnImprimir = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPRIMIR);
            btnImprimir.setText(XorStringDecoderA.decode(""));
            btnImprimir.setName(XorStringDecoderA.decode(""));
            btnImprimir.setNomeAcao(XorStringDecoderA.decode(""));
            btnImprimir.setVisible(false);
            // A printing error is reported through UnicoTratamentoExcecao instead of leaving the
            // Swing listener.
            btnImprimir.addActionListener(e -> {
                try {
                    this.imprimir();
                } catch (UnicoMensagemUsuarioException e1) {
                    UnicoTratamentoExcecao.tratarErro(e1);
                }
            });
        }
        return btnImprimir;
    }

    private void imprimir() throws UnicoMensagemUsuarioException {
        if (mapIdNotaFiscalAutorizada != null) {
            // Each authorized note is logged with its number, shown on screen, and followed by a
            // line break in the log. HashMap iteration gives no fixed order across the notes.
            for (Map.Entry<Long, String> entry : mapIdNotaFiscalAutorizada.entrySet()) {
                logar(XorStringDecoderA.decode("") + entry.getValue());
                NfseManagerView.getInstance().imprimirNFSe(Contexto.getInstance().getSessao(), entry.getKey(), TipoSaidaImpressaoNfse.TELA);
                logar(XorStringDecoderA.decode("") + Util.lineSeparator);
            }
        }
    }

    private void mandarEmail() {
        // Runs only when boolean property 953 is true for the current branch.
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 953)) {
            try {
                // The window receives the notes fetched for every authorized id in the map, with
                // EMAIL as the notification type.
                JanelaEnviarNotificacaoListaNfe jenl = new JanelaEnviarNotificacaoListaNfe(
                    NotaFiscalRN.getInstance().buscarListaPorIds(mapIdNotaFiscalAutorizada.keySet().toArray(new Long[0])),
                    TipoNotificacao.EMAIL);
                // When isEnviarBoletos is true the method returns without calling gravarObjeto.
                // Otherwise the notification is saved.
                if (jenl.isEnviarBoletos()) {
                    return;
                }
                jenl.gravarObjeto();
            } catch (UnicoMensagemUsuarioException ex) {
                UnicoTratamentoExcecao.tratarErro(ex);
            }
        }
    }
}
