/*
 * Finds point-of-sale operations whose financial records are incomplete and rebuilds them, from a
 * dialog that logs progress in a read-only text area. Pressing OK runs corrigir on a SwingWorker,
 * which walks the rows of a native query and decides for each operation id whether to reprocess it
 * by checking its financial events and their destination entries. Each chosen operation gets its
 * payments loaded and is passed to corrigirOperacao, which inside one persist transaction reverses
 * the existing events, newest first, and then processes the financial side again as a registration
 * event. The OK button stays disabled while a run is in progress.
 */
package br.telnerio.desktop.modulo.pdv.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.EventoFinanceiroDestino;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroDestinoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Color;
import java.awt.Font;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingWorker;

import evdemex.CriarSessao;
import evdemex.processa.ProcessaFinanceiro;

import unnamed.XorStringDecoderA;

public class ReprocessarOperacoesIncompletas extends UnicoDialog {

    /**
     * Created lazily by getTextArea and used as the progress log that info appends to.
     */
    private UnicoTextArea textArea;

    /**
     * The dialog makes itself visible as soon as it is constructed, and with Cancel hidden, OK is
     * the only action button.
     */
    public ReprocessarOperacoesIncompletas() {
        super(XorStringDecoderA.decryptWithFixedKey(""));
        getBotaoOk().setText(XorStringDecoderA.decryptWithFixedKey(""));
        getBotaoOk().setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
        getBotaoCancelar().setVisible(false);
        setVisible(true);
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoLabel rotuloPanel = new UnicoLabel(XorStringDecoderA.decryptWithFixedKey(""));
        rotuloPanel.setForeground(Color.red);
        rotuloPanel.setFont(rotuloPanel.getFont().deriveFont(Font.BOLD, 14f));

        UnicoFormPanel panel = new UnicoFormPanel();
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getTextArea(), 100, 10, false, true);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), rotuloPanel, true);
        panel.add(XorStringDecoderA.decryptWithFixedKey(""), form, true);

        return panel;
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        // The repair runs off the Swing event thread so the dialog stays responsive during a long
        // run, and done re-enables OK whether corrigir finished normally or not.
        new SwingWorker() {
            @Override
            protected Object doInBackground() throws UnicoMensagemUsuarioException {
                corrigir();
                return null;
            }

            @Override
            protected void done() {
                super.done();
                getBotaoOk().setEnabled(true);
            }
        }.execute();
        // These run right after the worker is scheduled, before corrigir has necessarily started.
        getBotaoOk().setEnabled(false);
        setOk(false);
    }

    /**
     * Built once with 50 columns by 10 rows and not editable, so only info writes to it.
     */
    public UnicoTextArea getTextArea() {
        if (textArea == null) {
            textArea = new UnicoTextArea("");
            textArea.setColumns(50);
            textArea.setRows(10);
            textArea.setEditable(false);
        }
        return textArea;
    }

    /**
     * Each message is followed by a fixed suffix, and the area is repainted at once so progress
     * shows during the run.
     */
    private void info(String mensagem) {
        getTextArea().append(mensagem + XorStringDecoderA.decryptWithFixedKey(""));
        getTextArea().repaint();
    }

    /**
     * The log is cleared first so each run shows only its own messages, and the query is closed in
     * finally even when a lookup throws.
     */
    private void corrigir() {
        Sql sql = null;
        getTextArea().setText("");
        getBotaoOk().setEnabled(false);
        try {
            info(XorStringDecoderA.decryptWithFixedKey(""));
            String queryOperacoes = XorStringDecoderA.decryptWithFixedKey("");
            sql = new SqlNativo(queryOperacoes);
            sql.executaQuery();

            // Counts reprocessed operations: zero ends the run with a log line, and any other
            // value ends it with a popup message.
            int corrigirAlguem = 0;
            while (sql.next()) {
                Long idOperacao = sql.getLong(XorStringDecoderA.decryptWithFixedKey(""));

                List<EventoFinanceiro> listaEventos;
                boolean reprocessar = false;
                // An operation with no events at all goes straight to reprocessing through the
                // else branch.
                if (!Util.collectionNullOrEmpty(listaEventos = EventoFinanceiroRN.getInstance().buscarListaEventos(idOperacao, 1))) {
                    EventoFinanceiro eventoFinanceiro;
                    for (EventoFinanceiro financeiro : listaEventos) {
                        eventoFinanceiro = financeiro;
                        // Only registration-type events are checked, and each of their
                        // destinations must resolve to a FinanceiroDado. For example, if the
                        // second of three destinations returns null, reprocessar becomes true and
                        // the third is skipped, because break leaves only the destination loop.
                        // Later events are still scanned, but nothing resets the flag.
                        if (eventoFinanceiro.getTipoevento().compareTo(TipoEventoFinanceiro.CADASTRO.getId()) == 0) {
                            List<EventoFinanceiroDestino> eventoFinanceiroDestinoList = EventoFinanceiroDestinoRN.getInstance().buscarPorIdEventoFinanceiro(financeiro.getId());

                            for (EventoFinanceiroDestino destino : eventoFinanceiroDestinoList) {
                                FinanceiroDado o = (FinanceiroDado) FinanceiroDadoRN.getInstance().buscarPorId(destino.getIdFinanceiroLancamento());
                                if (o == null) {
                                    reprocessar = true;
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    reprocessar = true;
                }

                if (reprocessar) {
                    // Payments are attached to the operation before it is handed on, so the
                    // reprocessing step works with them.
                    Operacao operacao = OperacaoRN.getInstance().buscarPorId(idOperacao);
                    List pagamentos = PagamentoRN.getInstance().buscarListaPorOperacao(idOperacao);
                    corrigirAlguem++;
                    operacao.setPagamentos(pagamentos);
                    corrigirOperacao(operacao, listaEventos);
                }
            }
            if (corrigirAlguem == 0) {
                info(XorStringDecoderA.decryptWithFixedKey(""));
            } else {
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
        } catch (UnicoMensagemUsuarioException e) {
            UnicoTratamentoExcecao.tratarErro(e);
        } finally {
            getBotaoOk().setEnabled(true);
            if (sql != null) {
                sql.close();
            }
        }
    }

    private void corrigirOperacao(Operacao operacao, List<EventoFinanceiro> listaEventos) throws UnicoMensagemUsuarioException {
        UnicoTransacao.persistir(() -> {
            Sessao sessao;

            // Builds the label for the log: the COO when it is positive, otherwise the NFC-e
            // number and series joined by a fixed separator, e.g. COO 0, number 123 and series 1
            // give 123, the separator, then 1.
            String playId = "";
            if (operacao.getCoo() > 0) {
                playId = String.valueOf(operacao.getCoo());
            } else {
                playId = operacao.getNumeroNfce() + XorStringDecoderA.decryptWithFixedKey("") + operacao.getSerieNfce();
            }
            info(XorStringDecoderA.decryptWithFixedKey("") + playId);
            sessao = CriarSessao.get(operacao);
            try {
                estornarFinanceiro(listaEventos, sessao);
                new ProcessaFinanceiro(sessao, operacao, null, TipoEventoFinanceiro.CADASTRO).processar();
            } catch (UnicoMensagemUsuarioException e) {
                LogSistema.escreveErroFatal(e);
            }
        });
    }

    /**
     * Sorts the given list in place by id descending, so later events are reversed before earlier
     * ones, e.g. ids 5, 9, 7 are handled as 9, 7, 5. Registration events are reversed as documents
     * using the object passed in, while other events are fetched again by id and reversed as
     * settlements.
     */
    public void estornarFinanceiro(List<EventoFinanceiro> eventoFinanceiros, Sessao sessao) throws UnicoMensagemUsuarioException {
        eventoFinanceiros.sort(Comparator.comparing(EventoFinanceiro::getId).reversed());
        for (EventoFinanceiro e : eventoFinanceiros) {
            EventoFinanceiro eventoFinanceiro = e;
            EventoFinanceiro e1;
            if (eventoFinanceiro.getTipoevento().equals(TipoEventoFinanceiro.CADASTRO.getId())) {
                e1 = eventoFinanceiro;
                EventoFinanceiroRN.getInstance().estornaDocumento(e1, sessao);
            } else {
                e1 = EventoFinanceiroRN.getInstance().buscarPorId(eventoFinanceiro.getId());
                EventoFinanceiroRN.getInstance().estornaBaixa(e1, sessao);
            }
        }
    }
}
