/*
 * Produces contract invoice reports in the background, either generating them directly or sending
 * them to each client by the chosen notification type, while it drives a progress window.
 * doInBackground makes two passes. The first groups the given ContratoVendaNotaFiscal items by the
 * client of their contract and collects one address and display name per client. The second calls
 * back into NotaFiscalContratoWW once per client group. The same progress bar serves both passes:
 * its maximum is first the item count and then the client count, and done hides the window
 * whatever the outcome.
 */
package br.telnerio.desktop.modulo.contrato.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.vendas.ContratoVenda;
import br.telnerio.commons.domain.pojo.vendas.ContratoVendaNotaFiscal;
import br.telnerio.commons.modulo.contrato.regranegocio.ContratoVendaRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.utils.SwingWorker;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import unnamed.XorStringDecoderA;

class NotaFiscalContratoWWGeracaoRelatorioWorker extends SwingWorker<Boolean, Void> {

    final JanelaProgresso janelaProgresso;
    /**
     * Raw list. Each element is cast to ContratoVendaNotaFiscal in doInBackground, so any other
     * element type ends the run with a ClassCastException.
     */
    final List lista;
    /**
     * May be null, or a type other than EMAIL and WHATSAPP. In that case no client record is
     * looked up, no address is cached, and every group goes to gerarRelatorio instead of being
     * notified.
     */
    final TipoNotificacao tipoNotificacao;
    final boolean detalhado;
    final NotaFiscalContratoWW notaFiscalContrato;

    NotaFiscalContratoWWGeracaoRelatorioWorker(NotaFiscalContratoWW notaFiscalContrato, JanelaProgresso janelaProgresso, List lista, TipoNotificacao tipoNotificacao, boolean detalhado) {
        super();
        this.notaFiscalContrato = notaFiscalContrato;
        this.janelaProgresso = janelaProgresso;
        this.lista = lista;
        this.tipoNotificacao = tipoNotificacao;
        this.detalhado = detalhado;
    }

    @Override
    public Boolean doInBackground() throws UnicoMensagemUsuarioException {
        // The first pass advances once per raw item. With an empty list both loops are skipped,
        // and only the closing messages can still appear.
        janelaProgresso.getProgressBar().setMaximum(lista.size());
        janelaProgresso.getProgressBar().setValue(0);

        // All maps are keyed by the contract's client id, so invoices from several contracts of
        // one client end up in a single report or notification.
        Map<Long, List<ContratoVendaNotaFiscal>> mapContratoNotaFiscal = new HashMap();
        Map<Long, String> mapContratoNotaEmail = new HashMap();
        Map<Long, String> mapContratoNotaTelefone = new HashMap();
        Map<Long, String> mapContratoContato = new HashMap();

        int cont = 0;
        for (Iterator it = lista.iterator(); it.hasNext(); ) {
            ContratoVendaNotaFiscal contratoVendaNotaFiscal = (ContratoVendaNotaFiscal) it.next();
            // An item whose contract is not found is left out of every group but still advances
            // the progress bar.
            ContratoVenda contratoVenda = ContratoVendaRN.getInstance().buscarPorId(contratoVendaNotaFiscal.getIdContrato());

            if (contratoVenda != null) {
                List<ContratoVendaNotaFiscal> listaContratoNF = mapContratoNotaFiscal.get(contratoVenda.getIdCliente());
                if (listaContratoNF == null)
                    listaContratoNF = new ArrayList<>();
                listaContratoNF.add(contratoVendaNotaFiscal);
                mapContratoNotaFiscal.put(contratoVenda.getIdCliente(), listaContratoNF);

                String emailDestino = mapContratoNotaEmail.get(contratoVenda.getIdCliente());
                String telefoneDestino = mapContratoNotaTelefone.get(contratoVenda.getIdCliente());
                // The client record is fetched only while the address needed by the current type
                // is still unknown for this client. For EMAIL, once a client's address is cached,
                // later items of the same client skip the lookup.
                if ((Util.stringNullOrEmpty(emailDestino) && TipoNotificacao.EMAIL.equals(tipoNotificacao))
                        || (Util.stringNullOrEmpty(telefoneDestino) && TipoNotificacao.WHATSAPP.equals(tipoNotificacao))) {

                    Entidade entidade = EntidadeRN.getInstance().buscarPorId(contratoVenda.getIdCliente());
                    if (entidade != null) {

                        // The billing e-mail takes precedence, and the general e-mail is the
                        // fallback when the billing one is empty.
                        if (Util.stringNullOrEmpty(emailDestino)) {
                            emailDestino = entidade.getEmailFaturamento();
                            if (Util.stringNullOrEmpty(emailDestino))
                                emailDestino = entidade.getEmail();
                        }
                        if (Util.stringNullOrEmpty(telefoneDestino)) {
                            // Only the digits of the mobile number are kept.
                            telefoneDestino = Util.apenasNumeros(entidade.getCelular());
                        }

                        // A client with no usable address for the chosen type aborts the whole
                        // run. A warning naming the entity is shown and false is returned before
                        // any report of the second pass is produced.
                        if ((Util.stringNullOrEmpty(emailDestino) && TipoNotificacao.EMAIL.equals(tipoNotificacao))
                                || (Util.stringNullOrEmpty(telefoneDestino) && TipoNotificacao.WHATSAPP.equals(tipoNotificacao))) {

                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + (TipoNotificacao.EMAIL.equals(tipoNotificacao) ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")) + XorStringDecoderA.decode("") + entidade + XorStringDecoderA.decode(""));
                            return false;

                        }

                        // The display name is the razão social, or the plain name when the razão
                        // social is empty.
                        mapContratoContato.put(contratoVenda.getIdCliente(), (Util.stringNullOrEmpty(entidade.getRazaoSocial()) ? entidade.getNome() : entidade.getRazaoSocial()));

                        mapContratoNotaEmail.put(contratoVenda.getIdCliente(), emailDestino);
                    }
                }
            }
            cont++;
            janelaProgresso.getProgressBar().setValue(cont);
        }

        janelaProgresso.setTitle((TipoNotificacao.EMAIL.equals(tipoNotificacao) ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("")));
        // From here the bar counts client groups instead of raw items.
        janelaProgresso.getProgressBar().setMaximum(mapContratoNotaFiscal.size());
        janelaProgresso.getProgressBar().setValue(0);

        cont = 0;
        List<String> lstNotificados = new ArrayList();
        List<String> lstInvalidos = new ArrayList();
        for (Map.Entry<Long, List<ContratoVendaNotaFiscal>> entry : mapContratoNotaFiscal.entrySet()) {
            String emailPara = null;
            String emailDestino = mapContratoNotaEmail.get(entry.getKey());
            String contato = mapContratoContato.get(entry.getKey());

            // Builds the group's invoice numbers with a decoded separator between them. A number
            // whose text already occurs in the builder is not appended again, so items for
            // invoices 15, 15 and 20 give 15, the separator, then 20.
            StringBuilder numeroNota = new StringBuilder();
            for (ContratoVendaNotaFiscal cvnf : entry.getValue()) {
                NotaFiscal notafiscal = NotaFiscalRN.getInstance().buscarPorId(cvnf.getIdNotaFiscal());
                if (notafiscal != null && numeroNota.indexOf(notafiscal.getNumeroNotaFiscal()) == -1) {
                    if (numeroNota.length() > 0)
                        numeroNota.append(XorStringDecoderA.decode(""));
                    numeroNota.append(notafiscal.getNumeroNotaFiscal());
                }
            }

            // Notification is tried only with a non-null type and a cached address; otherwise the
            // group's report is generated without sending. The returned flag decides whether the
            // address goes to the notified list or the failed list.
            if (tipoNotificacao != null && !Util.stringNullOrEmpty(emailDestino)) {
                boolean notificado = notaFiscalContrato.gerarRelatorioParaNotificacao(tipoNotificacao, contato, emailPara, emailDestino, numeroNota.toString(), entry.getValue(), detalhado);
                if (notificado)
                    lstNotificados.add(emailDestino);
                else
                    lstInvalidos.add(emailDestino);
            } else {
                notaFiscalContrato.gerarRelatorio(entry.getValue(), detalhado);
            }
            cont++;
            janelaProgresso.getProgressBar().setValue(cont);
        }

        // If any notification failed, an error is shown: a fixed message when nothing was
        // notified, otherwise a message followed by the failed addresses. With no failures, only
        // the EMAIL type gets a success message.
        if (!Util.listNullOrEmpty(lstInvalidos)) {
            MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), (Util.listNullOrEmpty(lstNotificados) ? XorStringDecoderA.decode("") : XorStringDecoderA.decode("") + Util.list2String(lstInvalidos, XorStringDecoderA.decode(""))));

        } else if (TipoNotificacao.EMAIL.equals(tipoNotificacao))
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        return true;
    }

    @Override
    public void done() {
        try {
            get();
            // The cursor is restored only when get() returns normally. An exception from
            // doInBackground or an interruption is only logged, but the progress window is hidden
            // in every case.
            notaFiscalContrato.setCursor(Cursor.getDefaultCursor());
        } catch (ExecutionException | InterruptedException e) {
            UnicoTratamentoExcecao.logar(e);
        }
        janelaProgresso.setVisible(false);
    }

}
