/*
 * Applies business rules to financial events. It decides whether a settlement or a whole event can
 * be reversed, and carries out full and partial reversals. It also creates and reverses the
 * payable event tied to an entry fiscal note with origin type -8, cancels events and composes
 * printed receipts. Work is delegated to sibling rule singletons reached through their getInstance
 * methods (FinanceiroDadoRN, FinanceiroLancamentoRN, EventoFinanceiroDestinoRN,
 * EventoFinanceiroOrigemRN, ContaCorrenteLancamentoRN, ConciliacaoRecebimentoRN) and to the
 * EventoFinanceiroDAO held by the parent. In the reversal flows, the checks against later entries
 * run before any record is changed, and linked rows are removed or adjusted before the event
 * itself.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.GravarAuditoriaUsuario;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.EventoFinanceiroDestino;
import br.telnerio.commons.domain.pojo.EventoFinanceiroOrigem;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.FinanceiroLancamento;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusEvento;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.ConciliacaoRecebimento;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.AuditoriaRegistroCommonRN;
import br.telnerio.commons.domain.regranegocio.EventoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.OperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoVendedorRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums.StatusConciliacaoRecebimento;
import br.telnerio.commons.modulo.financeiro.dao.EventoFinanceiroDAO;
import br.telnerio.commons.modulo.financeiro.relatorio.ImpressaoReciboPagamentoFormaPagamento;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;

import com.lowagie.text.Font;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Persistence goes through the EventoFinanceiroDAO handed to the parent in the constructor; getDao
 * narrows it back to that type so DAO-specific queries such as buscarEventoFinanceiro and
 * excluiPorEvento can be reached.
 */
public class EventoFinanceiroRN extends EventoFinanceiroCommonRN {

    public EventoFinanceiroRN() {
        super(new EventoFinanceiroDAO());
    }

    /**
     * Returns the instance kept by PoolRegraNegocio for this class; the other rule classes used
     * here are reached the same way.
     */
    public static EventoFinanceiroRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EventoFinanceiroRN.class);
    }

    /**
     * Indica se o evento pode ser estornado completamente, ou seja, todas as baixas foram estornadas primeiro e não existe nenhum lancamento feito usando o resto da baixa.
     * Lança exceção se algum documento possuir lançamento posterior.
     */
    public boolean podeEstornarBaixa(EventoFinanceiro evento) throws UnicoMensagemUsuarioException {

        // Cutoff timestamp handed to validaLancamentosAnteriores; 0 means the document has no
        // settlement entry to compare against.
        Long tempoUltimoLancamento = 0L;

        FinanceiroLancamento lancamento;

        for (FinanceiroDado documento : evento.getListaDocumentos()) {

            // Reset on every pass so a document without a settlement entry is not checked against
            // the previous document's timestamp.
            tempoUltimoLancamento = 0L;

            // The document stores the id of the entry that settled it; that entry's
            // currentTimeMillis becomes the point after which any other entry blocks the reversal.
            if ((lancamento = FinanceiroLancamentoRN.getInstance().buscarPorId(documento.getIdBaixaFinanceiroLancamento())) != null) {

                tempoUltimoLancamento = lancamento.getCurrentTimeMillis();
            }

            // Throws rather than returning false, so the caller receives a message listing the
            // later documents; only the destination check below yields false.
            validaLancamentosAnteriores(documento, tempoUltimoLancamento);
        }

        // Se for baixa, verifica se algum destino que não é de conta corrente nem do tipo baixa já possui lançamento
        if (evento.getTipoevento().equals(TipoEventoFinanceiro.BAIXA.getId())) {

            // Only BAIXA events inspect their destinations; any other event type returns true once
            // every document passed the timestamp check.
            for (FinanceiroDado destino : evento.getListaDestinos()) {

                // Destinos de conta corrente ou do tipo baixa são ignorados.
                if (!Util.longNullOuZero(destino.getIdContaCorrenteLancamento()) || TipoAcaoFinanceiro.BAIXA.equals(destino.getTipoDocumento().getAcao())) {
                    continue;
                }

                // The first remaining destination found with an entry returns false without
                // checking the rest.
                if (FinanceiroDadoRN.getInstance().existeLancamento(destino)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Asks FinanceiroDadoRN for the id of an event holding an entry on this document after
     * tempoUltimoLancamento; null or zero means none and the method returns normally. Otherwise it
     * loads that event and throws with one text line per document (number, emission, due date,
     * value), so the user sees which documents must be reversed first.
     */
    public void validaLancamentosAnteriores(FinanceiroDado documento, Long tempoUltimoLancamento) throws UnicoMensagemUsuarioException {
        Long idEvento = FinanceiroDadoRN.getInstance().existeLancamentoPosterior(documento, documento.getIdBaixaFinanceiroLancamento(), tempoUltimoLancamento);

        // Se existir lançamento posterior, lista os documentos desse evento e impede o estorno.
        if (!Util.longNullOuZero(idEvento)) {
            EventoFinanceiro eventoPosterior = getInstance().buscarPorId(idEvento);
            StringBuilder documentosPosteriores = new StringBuilder();

            for (FinanceiroDado documentoPosterior : eventoPosterior.getListaDocumentos()) {
                documentosPosteriores.append(XorStringDecoderB.decode("")).append(documentoPosterior.getDocumento())
                        .append(XorStringDecoderB.decode("")).append(Util.formataDataHora(documentoPosterior.getEmissao(), ""))
                        .append(XorStringDecoderB.decode("")).append(Util.formataDataHora(documentoPosterior.getVencimento(), ""))
                        .append(XorStringDecoderB.decode("")).append(Util.formataNumero(documentoPosterior.getValor(), ""))
                        .append("\n");
            }

            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), documentosPosteriores.toString());
        }
    }

    /**
     * Indica se o evento pode ser estornado parcialmente, o que ocorre quando ele possui exatamente um destino.
     */
    public boolean podeEstornarParcialmente(EventoFinanceiro evento) {
        // Destinations are reloaded by event id rather than read from the event object; a null or
        // empty list gives false, and only a list of exactly one gives true.
        boolean podeEstonar = false;
        List<EventoFinanceiroDestino> destinos = EventoFinanceiroDestinoRN.getInstance().buscarPorIdEventoFinanceiro(evento.getId());

        if (!Util.listNullOrEmpty(destinos)) {
            podeEstonar = destinos.size() == 1;
        }

        return podeEstonar;
    }

    /**
     * Exclui o evento financeiro com seus destinos, origens e lançamentos vinculados.
     */
    public void estornaDocumento(EventoFinanceiro evento, Sessao sessao) throws UnicoMensagemUsuarioException {

        // Destination link rows are deleted first, reloaded from storage by event id; the
        // financial documents and account entries themselves are handled further down from
        // evento.getListaDestinos, so the event must arrive with that list filled.
        for (EventoFinanceiroDestino destino : EventoFinanceiroDestinoRN.getInstance().buscarPorIdEventoFinanceiro(evento.getId())) {
            EventoFinanceiroDestinoRN.getInstance().excluir(destino, sessao);
        }

        // Origin link rows of the event are deleted next, likewise reloaded by event id.
        List<EventoFinanceiroOrigem> listaOrigens = EventoFinanceiroOrigemRN.getInstance().buscarPorIdEventoFinanceiro(evento.getId());

        for (EventoFinanceiroOrigem eventoFinanceiroOrigem : listaOrigens) {
            EventoFinanceiroOrigemRN.getInstance().excluir(eventoFinanceiroOrigem, sessao);
        }

        // Runs before the documents and account entries are deleted; passing true makes it delete
        // any matching reconciliation instead of restoring its status.
        verificaAjustaConciliacaoRecebimento(sessao, evento.getListaDestinos(), true);

        for (FinanceiroDado financeiroDado : evento.getListaDestinos()) {

            // A destination without a checking-account entry id is a financial document; one with
            // such an id is a checking-account entry and is deleted directly in the else branch.
            if (Util.longNullOuZero(financeiroDado.getIdContaCorrenteLancamento())) {
                // Before the document is deleted, events of type DESCONTO_TAXA_CARTAO or DESCONTO
                // found through its entries are reversed via estornaBaixa; events of other types
                // found this way are left alone.
                List<FinanceiroLancamento> listaLancamentos = FinanceiroLancamentoRN.getInstance().buscarPorIdFinanceiro(financeiroDado.getId());

                for (FinanceiroLancamento finLancamento : listaLancamentos) {
                    EventoFinanceiro eventoLancamento = buscarPorId(finLancamento.getEvento());
                    if (TipoEventoFinanceiro.DESCONTO_TAXA_CARTAO.getId().equals(eventoLancamento.getTipoevento()) || TipoEventoFinanceiro.DESCONTO.getId().equals(eventoLancamento.getTipoevento())) {
                        estornaBaixa(eventoLancamento, sessao);
                    }
                }

                FinanceiroDadoRN.getInstance().excluir(financeiroDado, sessao);
            } else {
                ContaCorrenteLancamento contaCorrenteLancamento = ContaCorrenteLancamentoRN.getInstance().buscarPorId(financeiroDado.getIdContaCorrenteLancamento());
                ContaCorrenteLancamentoRN.getInstance().excluir(contaCorrenteLancamento, sessao);
            }
        }

        // Por fim exclui o próprio evento.
        getInstance().excluir(evento, sessao);
    }

    /**
     * Se o documento estiver associado a alguma conciliação de recebimento, exclui a conciliação quando o evento é excluído;
     * caso contrário, a conciliação com cancelamento pendente ou advertência volta a ser conciliada.
     *
     * @param sessao
     * @param listaDocumentos (Pode ser Lançamento de Conta Corrente ou Financeiro) EventoFinanceiroDestino
     * @param isExcluirEvento - define se para efetuar o fluxo se e um sincronizar / alterar ou excluir.
     */
    public void verificaAjustaConciliacaoRecebimento(Sessao sessao, List<FinanceiroDado> listaDocumentos, boolean isExcluirEvento) throws UnicoMensagemUsuarioException {
        for (FinanceiroDado documento : listaDocumentos) {
            ConciliacaoRecebimento conciliacao = null;

            // Documents without an account-entry id are looked up as financial records by their
            // own id, the rest by the account-entry id; one reconciliation at most is handled per
            // document.
            if (Util.longNullOuZero(documento.getIdContaCorrenteLancamento())) {
                conciliacao = ConciliacaoRecebimentoRN.getInstance().buscarPorIdFinanceiro(documento.getId());
            } else {
                conciliacao = ConciliacaoRecebimentoRN.getInstance().buscarPorIdContaCorrenteLancamento(documento.getIdContaCorrenteLancamento());
            }

            if (conciliacao == null) {
                continue;
            }

            // When the event is being deleted the reconciliation goes with it; otherwise only
            // CANCELAMENTO_PENDENTE or ADVERTENCIA are set back to CONCILIADO and saved, and any
            // other status is left unchanged.
            if (isExcluirEvento) {
                ConciliacaoRecebimentoRN.getInstance().excluir(conciliacao, sessao);
            } else if (StatusConciliacaoRecebimento.CANCELAMENTO_PENDENTE.equals(conciliacao.getStatusConciliacaoRecebimento()) || StatusConciliacaoRecebimento.ADVERTENCIA.equals(conciliacao.getStatusConciliacaoRecebimento())) {
                conciliacao.setStatusConciliacaoRecebimento(StatusConciliacaoRecebimento.CONCILIADO);
                ConciliacaoRecebimentoRN.getInstance().alterar(conciliacao, sessao);
            }
        }
    }

    /**
     * Plain delegation to the DAO lookup that matches on all nine fields.
     */
    public EventoFinanceiro buscarEventoFinanceiro(LocalDateTime lancamento, String tipo, Long idFilial, Integer tipoEvento, Long idEntidade, BigDecimal valor, String documento, String historico, Integer origem) {
        return getDao().buscarEventoFinanceiro(lancamento, tipo, idFilial, tipoEvento, idEntidade, valor, documento, historico, origem);
    }

    /**
     * Estorna todo o financeiro de conhecimento de entrada.
     */
    public void estornaFinanceiroConhecimentoEntrada(Long idNotaFiscal, Sessao sessao) throws UnicoMensagemUsuarioException {

        EventoFinanceiro evento;

        // The event is located by the note id with origin type -8, the same type
        // gravarFinanceiroConhecimentoEntrada stores; if none exists the method does nothing.
        if ((evento = getInstance().buscarPorIdOrigem(idNotaFiscal, -8)) != null) {

            // podeEstornarDocumento comes from the parent; a refusal becomes a user message and
            // nothing is deleted.
            if (getInstance().podeEstornarDocumento(evento)) {

                // Chama a regra de negócio para estornar (apagar) o registro na EventoFinanceiro e todos os filhos
                getInstance().estornaDocumento(evento, sessao);
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }
        }
    }

    /**
     * Grava o evento financeiro de conhecimento de entrada.
     */
    public void gravarFinanceiroConhecimentoEntrada(Sessao sessao, NotaFiscal notaFiscal, LocalDate primeiroVencimento) throws UnicoMensagemUsuarioException {

        // The event is built with the current date-time as launch time, the note's emission date,
        // origin type -8 with the note id as origin, value zero, the session user, type PAGAR and
        // event type CADASTRO; its entity is set after the lookup below.
        EventoFinanceiro evento = new EventoFinanceiro(DataHoraFactory.getDataHora(), notaFiscal.getEmissao(), XorStringDecoderB.decode(""), -8,
            BigDecimal.ZERO, null, "", notaFiscal.getId(), sessao.getIdUsuario(), TipoFinanceiro.PAGAR.getId(), TipoEventoFinanceiro.CADASTRO.getId());

        Entidade entidade = EntidadeRN.getInstance().buscarPorId(notaFiscal.getIdEntidade());

        // The entity of the note must exist; otherwise nothing is written and a user message is
        // raised.
        if (entidade == null) {

            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        evento.setIdEntidade(entidade.getId());

        Long idPlanoContas = null;

        // The note's plan of accounts takes precedence; when the note has none (null or 0) the
        // entity's plan is used, and if that is null too the destination gets no accounting code.
        // Example: note plan 0 and entity plan 15 give 15; note plan 7 gives 7 whatever the entity
        // holds.
        if (Util.longNullOuZero(notaFiscal.getIdPlanoContas())) {

            if (entidade.getIdPlanoContas() != null) {

                idPlanoContas = entidade.getIdPlanoContas();
            }
        } else {

            idPlanoContas = notaFiscal.getIdPlanoContas();
        }

        // A single payable destination, parcel 1, whose value and open balance both equal the note
        // total and which falls due on primeiroVencimento.
        FinanceiroDado destino = new FinanceiroDado();

        destino.setStatus("");
        destino.setParcela(1);
        destino.setIdOrigem(notaFiscal.getId());
        destino.setIdFilial(sessao.getIdFilial());
        destino.setIdEntidade(notaFiscal.getIdEntidade());
        destino.setTipo("");
        destino.setTipoOrigem(-8);
        destino.setTipoDocumento(TipoDocumentoFinanceiroRN.getInstance().buscarPorId(notaFiscal.getIdTipoDocumento()));
        // Emission takes the note's entry/exit date, entrada takes the note's emission date and
        // registro the emission date-time.
        destino.setEmissao(notaFiscal.getEntradaSaida());
        destino.setEntrada(notaFiscal.getEmissao());
        destino.setRegistro(notaFiscal.getDataHoraEmissao());
        destino.setVencimento(primeiroVencimento);
        destino.setValor(notaFiscal.getValorTotalNota());
        destino.setSaldo(notaFiscal.getValorTotalNota());
        destino.setHistorico(XorStringDecoderB.decode("") + notaFiscal.getNumeroNotaFiscal());
        destino.setIdUsuario(sessao.getIdUsuario());
        destino.setDocumento(notaFiscal.getNumeroNotaFiscal());
        destino.setIdCodigoContabil(idPlanoContas);

        // Se plano de contas e centro de custo estiverem ativos e a nota possuir plano de contas, copia o rateio
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS) &&
            FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO) &&
            !Util.longNullOuZero(notaFiscal.getIdPlanoContas())) {

            // Reached only when both features are active and the plan came from the note itself; a
            // plan inherited from the entity never brings cost-center apportionment, and then
            // neither event nor destination gets one.
            evento.setTipoRateioConhecimento(notaFiscal.getTipoRateioCentroCusto());
            evento.setRateiosConhecimento(notaFiscal.getRateiosCentroCusto());
            destino.setRateiosCentroCusto(notaFiscal.getRateiosCentroCusto());
            destino.setTipoRateioCentroCusto(notaFiscal.getTipoRateioCentroCusto());
        }

        evento.addListaDestinos(destino);

        // The event and its one destination are handed to the parent's grava with false as second
        // argument.
        grava(evento, false, sessao);
    }

    public void excluiPorEvento(Sessao sessao, FinanceiroDado documento) {
        getDao().excluiPorEvento(sessao, documento);
    }

    /**
     * An unknown id does nothing. Each destination gets zero balance and status CANCELADO and is
     * saved one by one before the event itself is marked CANCELADO, so no document is left open
     * under a cancelled event.
     */
    public void cancelaPorIdEventoFinanceiro(Long idEvento, Sessao sessao) throws UnicoMensagemUsuarioException {

        EventoFinanceiro eventoFinanceiro = buscarPorId(idEvento);
        if (eventoFinanceiro != null) {
            for (FinanceiroDado documento : eventoFinanceiro.getListaDestinos()) {
                documento.setSaldo(BigDecimal.ZERO);
                documento.setStatus(StatusDocumentoFinanceiro.CANCELADO.getId());
                FinanceiroDadoRN.getInstance().alterar(documento, sessao);
            }

            eventoFinanceiro.setStatus(StatusEvento.CANCELADO.getId());
            alterar(eventoFinanceiro, sessao);
        }
    }

    /**
     * The cast holds because the constructor always gives the parent an EventoFinanceiroDAO.
     */
    @Override
    public EventoFinanceiroDAO getDao() {
        return (EventoFinanceiroDAO) super.getDao();
    }

    /**
     * Builds a receipt for the given events, which must be non-empty since the first event
     * supplies the default entity, payment entries, document type and tipo. It gathers a document
     * summary, chooses which items count as payment forms, totals them, resolves receiver and
     * signer names, and writes the configured number of copies into a UViewer whose Remessa is
     * returned.
     */
    @SuppressFBWarnings("SBSC_USE_STRINGBUFFER_CONCATENATION")
    public Remessa imprimeRecibo(Sessao sessao, List<EventoFinanceiro> eventos) throws UnicoMensagemUsuarioException {

        // Single column of width 100; every escreveColuna call below adds text into that column.
        UViewer viewer = new UViewer(true, XorStringDecoderB.decode(""), 1, null, new int[]{100});

        // All destinations of all events in one list; events with a null list are skipped.
        List<FinanceiroDado> listaDestinos = eventos.stream().map(EventoFinanceiro::getListaDestinos).filter(Objects::nonNull).flatMap(Collection::stream).collect(Collectors.toList());

        // imprimirRecibo is true only when property 980 is on and at least one destination is a
        // checking-account entry or has an action visible on the receipt; in that mode
        // non-qualifying destinations are skipped later and the total is summed item by item.
        boolean isReciboContaCorrenteHabilitado = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 980);
        // Quando verdadeiro, o recibo considera somente os destinos de conta corrente ou visíveis no recibo
        boolean imprimirRecibo = isReciboContaCorrenteHabilitado && !listaDestinos.stream().noneMatch(destino -> {
            if (!Util.longNullOuZero(destino.getIdContaCorrenteLancamento()) || destino.getTipoDocumento().getAcao().isVisivelNoRecibo()) {
                return true;
            }
            return false;
        });
        String recebido = "";
        String assinatura = "";
        String totReduzido;
        StringBuilder docs = new StringBuilder();
        // Payment entries come only from the first event; they supply the payment date printed in
        // each copy.
        List<FinanceiroLancamento> lancamentos = FinanceiroLancamentoRN.getInstance().buscarPorIdEventoFinanceiro(eventos.get(0).getId());
        Long idEntidade = eventos.get(0).getIdEntidade();

        for (FinanceiroDado ced : eventos.stream().map(EventoFinanceiro::getListaDocumentos).filter(Objects::nonNull).flatMap(List::stream).collect(Collectors.toList())) {
            // Documents whose tipo matches no event's tipo are skipped; a document with null tipo
            // is always kept.
            if (ced.getTipo() != null && eventos.stream().noneMatch(eventoFinanceiro -> eventoFinanceiro.getTipo().equals(ced.getTipo()))) {
                continue;
            }

            // The first non-zero entity id seen wins; documents only fill it when the first event
            // has none.
            idEntidade = Util.longNullOuZero(idEntidade) ? ced.getIdEntidade() : idEntidade;

            // Printed principal is paid minus interest and fine plus discount. Example: paid 105,
            // juros 3, multa 2, desconto 0 gives 100; when the result is zero the face value is
            // printed instead.
            BigDecimal bdValor = ced.getValorPago().subtract(ced.getJuros()).subtract(ced.getMulta()).add(ced.getDesconto());

            if (Util.bigDecimalNullOrZero(bdValor)) {
                bdValor = ced.getValor();
            }

            docs.append(XorStringDecoderB.decode("")).append(ced.getDocumento());
            docs.append(XorStringDecoderB.decode("")).append(Util.formataNumero(bdValor, "", 2));
            docs.append(XorStringDecoderB.decode("")).append(Util.formataDataHora(ced.getVencimento(), ""));

            // Interest, fine and discount are appended only when greater than zero.
            if (ced.getJuros().compareTo(BigDecimal.ZERO) > 0) {
                docs.append(XorStringDecoderB.decode("")).append(Util.formataNumero(ced.getJuros(), "", 2));
            }
            if (ced.getMulta().compareTo(BigDecimal.ZERO) > 0) {
                docs.append(XorStringDecoderB.decode("")).append(Util.formataNumero(ced.getMulta(), "", 2));
            }
            if (ced.getDesconto().compareTo(BigDecimal.ZERO) > 0) {
                docs.append(XorStringDecoderB.decode("")).append(Util.formataNumero(ced.getDesconto(), "", 2));
            }
        }

        // With no document lines and at least one event of origin type 2, the summary is filled
        // from fiscal-note values fetched by the origin ids of those events; events with null or
        // zero origin id are left out of the lookup.
        if (Util.stringNullOrEmpty(docs.toString()) && eventos.stream().anyMatch(eventoFinanceiro -> {
            if (eventoFinanceiro.getTipoOrigem() == 2) {
                return true;
            }
            return false;
        })) {
            List<Long> idsEventosFinanceirosPdv = eventos.stream().filter(eventoFinanceiro -> {
                if (eventoFinanceiro.getTipoOrigem() == 2 && !Util.longNullOuZero(eventoFinanceiro.getIdOrigem())) {
                    return true;
                }
                return false;
            }).map(EventoFinanceiro::getIdOrigem).collect(Collectors.toList());

            if (!Util.listNullOrEmpty(idsEventosFinanceirosPdv)) {
                List<? extends Map<?, ?>> dadosNF = NotaFiscalRN.getInstance().buscarValoresPorIDs((Long[]) idsEventosFinanceirosPdv.toArray(new Long[0]), XorStringDecoderB.decode(""));

                if (!Util.listNullOrEmpty(dadosNF)) {
                    for (Map<?, ?> dados : dadosNF) {
                        docs.append(XorStringDecoderB.decode("")).append(dados.get(XorStringDecoderB.decode("")));
                    }
                }
            }
        }

        totReduzido = docs.toString();
        // By default the payment items are the destinations gathered above.
        List<FinanceiroDado> itensRecibo = listaDestinos;
        BigDecimal totRecibo = BigDecimal.ZERO;

        // Outside imprimirRecibo the total is the sum of event values, e.g. events of 100 and 50
        // give 150; inside it the total starts at zero and grows per printed item.
        if (!imprimirRecibo) {
            totRecibo = eventos.stream().map(EventoFinanceiro::getValor).reduce((BigDecimal.ZERO), BigDecimal::add);
        }

        // BAIXA events with origem 1 replace the item list with the payment forms OperacaoCommonRN
        // returns for each event's origin id, and outside imprimirRecibo the total becomes the sum
        // of those forms.
        if (eventos.stream().anyMatch(eventoFinanceiro -> {
            if (eventoFinanceiro.getOrigem() == 1 && eventoFinanceiro.getTipoevento().equals(TipoEventoFinanceiro.BAIXA.getId())) {
                return true;
            }
            return false;
        })) {
            List<EventoFinanceiro> listaEventosBaixaPdv = eventos.stream().filter(eventoFinanceiro -> {
                if (eventoFinanceiro.getOrigem() == 1 && eventoFinanceiro.getTipoevento().equals(TipoEventoFinanceiro.BAIXA.getId())) {
                    return true;
                }
                return false;
            }).collect(Collectors.toList());

            if (!Util.listNullOrEmpty(listaEventosBaixaPdv)) {
                itensRecibo = new ArrayList<>();

                for (EventoFinanceiro eventoBaixaPdv : listaEventosBaixaPdv) {
                    itensRecibo.addAll(OperacaoCommonRN.getInstance().buscarFormasPagamentoPdv(eventoBaixaPdv.getIdOrigem()));
                }

                if (!imprimirRecibo) {
                    totRecibo = itensRecibo.stream().map(FinanceiroDado::getValor).reduce((BigDecimal.ZERO), BigDecimal::add);
                }
            }
        }

        // Items with the same key from chaveMapFormaPagamento share one entry whose value
        // accumulates; e.g. two items with equal type description, document and due date, of 30
        // and 20, print as one line of 50.
        HashMap<String, ImpressaoReciboPagamentoFormaPagamento> formasPagamento = new HashMap<>();

        for (FinanceiroDado destino : itensRecibo) {
            // In imprimirRecibo mode, destinations that are neither checking-account entries nor
            // visible on the receipt are left out of both the lines and the total.
            if (imprimirRecibo && Util.longNullOuZero(destino.getIdContaCorrenteLancamento()) && !destino.getTipoDocumento().getAcao().isVisivelNoRecibo()) {
                continue;
            }

            // An item counts when it has origem 1 or its tipo matches some event's tipo; within a
            // group the last document and due date set are the ones printed.
            if (destino.getOrigem() == 1 || eventos.stream().anyMatch(eventoFinanceiro -> eventoFinanceiro.getTipo().equals(destino.getTipo()))) {
                idEntidade = Util.longNullOuZero(idEntidade) ? destino.getIdEntidade() : idEntidade;
                BigDecimal valor = destino.getValor();

                ImpressaoReciboPagamentoFormaPagamento formaPagamento = formasPagamento.computeIfAbsent(chaveMapFormaPagamento(destino), k -> new ImpressaoReciboPagamentoFormaPagamento());
                formaPagamento.setFormaPagamento(destino.getTipoDocumento().getDescricao());
                formaPagamento.addValor(valor);

                if (destino.getDocumento() != null) {
                    formaPagamento.setDocumento(destino.getDocumento());
                }

                if (destino.getVencimento() != null) {
                    formaPagamento.setVencimento(Util.formataDataHora(destino.getVencimento(), ""));
                }

                // Only in imprimirRecibo mode does the total come from the items themselves.
                totRecibo = imprimirRecibo ? totRecibo.add(valor) : totRecibo;
            }
        }

        viewer.setZebrado(false);
        viewer.inicioRelatorio();

        // Property 193 gives the number of copies; zero or a negative value falls back to one.
        int numeroVias = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 193);
        numeroVias = numeroVias > 0 ? numeroVias : 1;

        // Names are resolved only when an entity id was found; otherwise the receiver and
        // signature lines stay empty.
        if (!Util.longNullOuZero(idEntidade)) {
            Object valorNomeEntidade = EntidadeRN.getInstance().buscarValorPorID(idEntidade, XorStringDecoderB.decode(""));
            String nomeEntidade = valorNomeEntidade != null ? valorNomeEntidade.toString() : "";
            String nomeFilial = sessao.getFilial().getRazaoSocialCompleta();

            // The first event's document type, compared with a fixed code, decides whether the
            // entity is named as receiver with the branch signing, or the branch is named as
            // receiver with the entity signing.
            if (buscaTipoDocumento(eventos.get(0)).equals(XorStringDecoderB.decode(""))) {
                recebido = nomeEntidade;
                assinatura = nomeFilial;
            } else {
                recebido = nomeFilial;
                assinatura = nomeEntidade;
            }
        }

        // Every copy writes the same block; all values were computed before the loop.
        for (int l = 0; l < numeroVias; l++) {
            viewer.inicioLinha();
            viewer.escreveColuna("");
            viewer.escreveColuna("");
            viewer.escreveColuna("");
            viewer.setFonte(new Font(Font.NORMAL, 14));
            viewer.escreveColuna("");
            viewer.escreveColuna("");
            viewer.escreveColuna(Util.replicate(" ", 45) + XorStringDecoderB.decode("") + Util.formataDataHora(DataHoraFactory.getData(), ""));

            viewer.escreveColuna("");
            viewer.escreveColuna("");
            viewer.escreveColuna(XorStringDecoderB.decode("") + recebido);
            viewer.escreveColuna("");
            viewer.escreveColuna(XorStringDecoderB.decode("") + Util.formataNumero(totRecibo, "", 2));
            viewer.escreveColuna("");
            viewer.escreveColuna(XorStringDecoderB.decode(""));

            viewer.setFonte(new Font(Font.NORMAL, 9));
            viewer.escreveColuna(totReduzido);

            // The printed date is the first event's date unless that event has payment entries, in
            // which case the first entry's payment date is used.
            LocalDate data = eventos.get(0).getDataEvento();

            if (!Util.listNullOrEmpty(lancamentos)) {
                data = lancamentos.get(0).getPagamento();
            }

            viewer.escreveColuna("");
            viewer.escreveColuna(XorStringDecoderB.decode("") + Util.formataDataHora(data, ""));

            viewer.escreveColuna("");
            viewer.escreveColuna("");
            viewer.setFonte(new Font(Font.NORMAL, 14));
            viewer.escreveColuna(XorStringDecoderB.decode(""));


            viewer.setFonte(new Font(Font.NORMAL, 9));
            viewer.escreveColuna("");
            viewer.escreveColuna(escreveFormaPagamento(formasPagamento));

            viewer.escreveColuna("");
            viewer.escreveColuna("");

            // Property 979 adds an open-balance line; the first event's tipo chooses between the
            // receivable and the general balance query, the value is rounded to 2 places
            // HALF_EVEN, and a zero or null balance prints nothing.
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 979)) {
                BigDecimal saldo;
                if (eventos.get(0).getTipo().equals(XorStringDecoderB.decode(""))) {
                    saldo = FinanceiroDadoRN.getInstance().buscaSaldoAReceberDaEntidade(idEntidade, true);
                } else {
                    saldo = FinanceiroDadoRN.getInstance().buscaSaldoPorEntidade(idEntidade, false);
                }
                if (!Util.bigDecimalNullOrZero(saldo)) {
                    viewer.escreveColuna(XorStringDecoderB.decode("") + Util.formataNumero(saldo.setScale(2, RoundingMode.HALF_EVEN), "", 2));
                }
            }

            viewer.escreveColuna("");
            viewer.escreveColuna("");
            viewer.escreveColuna("");
            viewer.escreveColuna("");
            viewer.escreveColuna("");
            viewer.escreveColuna("");

            viewer.setFonte(new Font(Font.NORMAL, 14));

            viewer.escreveColuna(XorStringDecoderB.decode(""));
            viewer.escreveColuna(assinatura);

            // Observacao do recibo
            if (eventos.stream().anyMatch(eventoFinanceiro -> !Util.stringNullOrEmpty(eventoFinanceiro.getObservacaoRecibo()))) {

                // Reached when any event has an observation; the block then lists the observations
                // of all events, one per line.
                viewer.escreveColuna("");
                viewer.escreveColuna("");
                viewer.escreveColuna("");

                viewer.setFonte(new Font(Font.NORMAL, 10));

                viewer.escreveColuna(XorStringDecoderB.decode(""));
                viewer.escreveColuna(getObservacaoRecibo(eventos));
            }

            viewer.saltaLinha();
            viewer.saltaLinha();
            viewer.fimLinha();
        }

        viewer.fimRelatorio();

        return viewer.getRemessa();
    }

    /**
     * Key made of the type description, then document and due date when present, joined by a fixed
     * separator, trimmed and with spaces replaced; items equal in all three collapse into one
     * receipt line.
     */
    private String chaveMapFormaPagamento(FinanceiroDado destino) {
        String result = destino.getTipoDocumento().getDescricao();

        if (destino.getDocumento() != null) {
            result += XorStringDecoderB.decode("") + destino.getDocumento();
        }

        if (destino.getVencimento() != null) {
            result += XorStringDecoderB.decode("") + Util.formataDataHora(destino.getVencimento(), "");
        }

        return result.trim().replace(" ", XorStringDecoderB.decode(""));
    }

    /**
     * One line per group with description, value rounded to 2 places HALF_EVEN, then document and
     * due date when present; HashMap iteration leaves the line order unspecified.
     */
    private String escreveFormaPagamento(HashMap<String, ImpressaoReciboPagamentoFormaPagamento> formasPagamento) {

        StringBuilder sb = new StringBuilder();

        if (!Util.mapNullOrEmpty(formasPagamento)) {
            for (ImpressaoReciboPagamentoFormaPagamento forma : formasPagamento.values()) {

                sb.append(forma.getFormaPagamento()).append(XorStringDecoderB.decode("")).append(forma.getValor().setScale(2, RoundingMode.HALF_EVEN));

                if (forma.getDocumento() != null) {
                    sb.append(XorStringDecoderB.decode("")).append(forma.getDocumento());
                }

                if (forma.getVencimento() != null) {
                    sb.append(XorStringDecoderB.decode("")).append(forma.getVencimento());
                }

                sb.append("\n");
            }
        }

        return sb.toString();
    }

    /**
     * One line per event, in list order; a null or empty list gives an empty string.
     */
    private String getObservacaoRecibo(List<EventoFinanceiro> eventos) {

        StringBuilder sb = new StringBuilder();

        if (!Util.listNullOrEmpty(eventos)) {
            for (EventoFinanceiro item : eventos) {
                sb.append(item.getObservacaoRecibo()).append("\n");
            }
        }

        return sb.toString();
    }

    /**
     * Returns the event's own tipo unless it has a non-zero origin id and origin type 26; in that
     * case it reads a field of the linked checking-account entry and returns one of two fixed
     * codes depending on whether that value, as text, equals the empty string.
     */
    private String buscaTipoDocumento(EventoFinanceiro eventoFinanceiro) {
        String val;
        if (Util.longNullOuZero(eventoFinanceiro.getIdOrigem()) || eventoFinanceiro.getTipoOrigem() == null || !eventoFinanceiro.getTipoOrigem().equals(26)) {
            val = eventoFinanceiro.getTipo();
        } else if (String.valueOf(ContaCorrenteLancamentoRN.getInstance().buscarValorPorID(eventoFinanceiro.getIdOrigem(), XorStringDecoderB.decode(""))).equals("")) {
            val = XorStringDecoderB.decode("");
        } else {
            val = "";
        }
        return val;
    }

    /**
     * Reverses the settlement of selected documents inside one event. Every document is first
     * checked against later entries and the amount to reverse is totalled; if the total covers the
     * event value the whole settlement is reversed with estornaBaixa and the method returns.
     * Otherwise destinations and the event value are reduced, and each document then gets a
     * reversal record, loses its origin link and settlement entry, and has its balance and paid
     * amount restored.
     */
    public void estornaDocumentosBaixadosEvento(Sessao sessao, Long idEvento, List<FinanceiroDado> listaDocumentosRemover) throws UnicoMensagemUsuarioException {

        Map<Long, FinanceiroDado> documentosAnteriores = new HashMap<>();

        BigDecimal totalEstorno = BigDecimal.ZERO;

        if(!Util.listNullOrEmpty(listaDocumentosRemover)){
            for (FinanceiroDado documentoRemover : listaDocumentosRemover) {
                // Snapshots taken before any change serve as the before state of the audit record
                // written at the end.
                documentosAnteriores.put(documentoRemover.getId(), (FinanceiroDado) documentoRemover.clonar());

                // Example: documents with paid 60, substituted 0, settled 0 and paid 40, 0, 0 give
                // a total of 100.
                totalEstorno = totalEstorno.add(documentoRemover.getValorPago().add(documentoRemover.getValorSubstituido()).add(documentoRemover.getValorBaixado()));

                Long tempoUltimoLancamento = 0L;

                FinanceiroLancamento lancamento = null;

                if ((lancamento = FinanceiroLancamentoRN.getInstance().buscarPorId(documentoRemover.getIdBaixaFinanceiroLancamento())) != null) {

                    tempoUltimoLancamento = lancamento.getCurrentTimeMillis();
                }

                // Runs inside the first loop, so any document with later entries aborts before
                // anything is written.
                validaLancamentosAnteriores(documentoRemover, tempoUltimoLancamento);
            }
        }

        EventoFinanceiro eventoFinanceiro = buscarPorId(idEvento);

        if(eventoFinanceiro == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        // Se o estorno cobre todo o valor do evento, estorna a baixa inteira
        if (totalEstorno.compareTo(eventoFinanceiro.getValor()) >= 0) {
            // Example: event value 100 and total 100 or more reverse the whole settlement; the
            // return means the per-document reversal records below are not written here.
            estornaBaixa(eventoFinanceiro, sessao);
            return;
        } else {
            // An event recorded through an endorsement exchange cannot be partly reversed.
            if (eventoFinanceiro.isEventoGravadoTrocaEndosso()) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
            }

            List<EventoFinanceiroDestino> listaDestinos = EventoFinanceiroDestinoRN.getInstance().buscarPorIdEventoFinanceiro(idEvento);

            // Zero or several destinations: allowed only when every destination is a
            // checking-account entry and property 476 is off; then each account entry is reduced
            // by the amount belonging to its plan of accounts.
            if (Util.listNullOrEmpty(listaDestinos) || listaDestinos.size() != 1) {

                boolean isBaixaContraConta = true;
                for (EventoFinanceiroDestino eventoFinanceiroDestino : listaDestinos) {
                    if (Util.longNullOuZero(eventoFinanceiroDestino.getIdContaCorrenteLancamento())) {
                        isBaixaContraConta = false;
                        break;
                    }
                }

                boolean isFilialUtilizaPlanoContas = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 476);

                if (!isBaixaContraConta || isFilialUtilizaPlanoContas) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }

                //se foi baixa contra conta calcular os valores por planos de contas
                Map<Long, BigDecimal> valorPorPlanoContas = new HashMap<>();

                // Amounts per plan: principal (entry value minus interest and fine) under the
                // document's accounting code, interest and fine under the plans stored on the
                // entry. Example: entry 110 with juros 6 and multa 4 adds 100, 6 and 4 under three
                // keys; documents sharing a code accumulate.
                if (!Util.listNullOrEmpty(listaDocumentosRemover)) {
                    for (FinanceiroDado documentoRemover : listaDocumentosRemover) {
                        FinanceiroLancamento lancamento = FinanceiroLancamentoRN.getInstance().buscarPorId(documentoRemover.getIdBaixaFinanceiroLancamento());

                        if (lancamento != null) {
                            //valor principal baixado é o valor do pagamento menos juros e multa
                            if (!Util.bigDecimalNullOrZero(lancamento.getValor())) {
                                BigDecimal valorPrincipal = valorPorPlanoContas.get(documentoRemover.getIdCodigoContabil());
                                if (valorPrincipal == null) {
                                    valorPrincipal = BigDecimal.ZERO;
                                }
                                valorPrincipal = valorPrincipal.add(lancamento.getValor()).subtract(lancamento.getJuros()).subtract(lancamento.getMulta());
                                valorPorPlanoContas.put(documentoRemover.getIdCodigoContabil(), valorPrincipal);
                            }

                            //juros
                            if (!Util.bigDecimalNullOrZero(lancamento.getJuros())) {
                                BigDecimal valorJuros = valorPorPlanoContas.get(lancamento.getIdPlanoContasJuros());
                                if (valorJuros == null) {
                                    valorJuros = BigDecimal.ZERO;
                                }
                                valorPorPlanoContas.put(lancamento.getIdPlanoContasJuros(), valorJuros.add(lancamento.getJuros()));
                            }

                            //multa
                            if (!Util.bigDecimalNullOrZero(lancamento.getMulta())) {
                                BigDecimal valorMulta = valorPorPlanoContas.get(lancamento.getIdPlanoContasMulta());
                                if (valorMulta == null) {
                                    valorMulta = BigDecimal.ZERO;
                                }
                                valorPorPlanoContas.put(lancamento.getIdPlanoContasMulta(), valorMulta.add(lancamento.getMulta()));
                            }
                        }
                    }
                }

                //excluindo ou alterando o valor dos lancamentosContaCorrente
                if (!Util.listNullOrEmpty(listaDestinos)) {
                    for (EventoFinanceiroDestino eventoFinanceiroDestino : listaDestinos) {
                        if (!Util.longNullOuZero(eventoFinanceiroDestino.getIdContaCorrenteLancamento())) {
                            //se o valor estornado for menor reduz o lancamento, se for igual exclui o lancamento, se for maior impede o estorno
                            ContaCorrenteLancamento contaCorrenteLancamento = ContaCorrenteLancamentoRN.getInstance().buscarPorId(eventoFinanceiroDestino.getIdContaCorrenteLancamento());
                            if (contaCorrenteLancamento == null) {
                                continue;
                            }

                            // Account entries whose plan has no reversal amount are left
                            // unchanged. Example: an entry of -150 with 100 to reverse is stored
                            // as 50 (positive); exactly 150 deletes the entry and its destination
                            // link; 200 raises a user message.
                            BigDecimal valorEstornoPlanoContas = valorPorPlanoContas.get(contaCorrenteLancamento.getIdplanocontas());
                            if (valorEstornoPlanoContas != null) {
                                if (valorEstornoPlanoContas.compareTo(contaCorrenteLancamento.getValor().abs()) < 0) {
                                    contaCorrenteLancamento.setValor(contaCorrenteLancamento.getValor().abs().subtract(valorEstornoPlanoContas));

                                    //ajustar o historico
                                    String historico = contaCorrenteLancamento.getHistorico().trim();
                                    // Each removed document's number is cut from the history,
                                    // first with the trailing separator and then alone, and a
                                    // separator left at the end is dropped.
                                    if (!Util.stringNullOrEmpty(historico)) {
                                        for (FinanceiroDado documentoRemover : listaDocumentosRemover) {
                                            historico = historico.replace(documentoRemover.getDocumento() + XorStringDecoderB.decode(""), "");
                                            historico = historico.replace(documentoRemover.getDocumento(), "");
                                        }
                                        if (historico.trim().endsWith(XorStringDecoderB.decode(""))) {
                                            historico = historico.substring(0, historico.trim().length() - 1);
                                        }
                                        contaCorrenteLancamento.setHistorico(historico);
                                    }

                                    ContaCorrenteLancamentoRN.getInstance().alterar(contaCorrenteLancamento, sessao);
                                } else if (valorEstornoPlanoContas.compareTo(contaCorrenteLancamento.getValor().abs()) == 0) {
                                    EventoFinanceiroDestinoRN.getInstance().excluir(eventoFinanceiroDestino, sessao);
                                    ContaCorrenteLancamentoRN.getInstance().excluir(contaCorrenteLancamento, sessao);
                                } else {
                                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                                }
                            }
                        }
                    }
                }
            } else {
                //alterar o valor do lancamento (contaCorrente ou Financeiro)
                for (EventoFinanceiroDestino destino : listaDestinos) {
                    // With exactly one destination the whole total comes off it: a financial
                    // document loses it from value and balance, a checking-account entry from its
                    // absolute value; a destination with neither id is skipped.
                    if (Util.longNullOuZero(destino.getIdContaCorrenteLancamento())) {
                        if (!Util.longNullOuZero(destino.getIdFinanceiroLancamento())) {
                            //reduz o valor e o saldo do documento

                            FinanceiroDado documento = FinanceiroDadoRN.getInstance().buscarPorId(destino.getIdFinanceiroLancamento());
                            if (documento == null) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                            }

                            FinanceiroDado documentoClone = (FinanceiroDado) documento.clonar();

                            // Example: document value 500 and balance 500 with a total of 100
                            // become 400 and 400.
                            documento.setValor(documento.getValor().subtract(totalEstorno));
                            documento.setSaldo(documento.getSaldo().subtract(totalEstorno));

                            FinanceiroDadoRN.getInstance().alterar(documento, sessao);

                            // Audit records the clone as before and the altered document as after,
                            // only when record auditing is enabled.
                            if (AuditoriaRegistroCommonRN.getInstance().isHabilitarAuditoriaRegistro()) {
                                GravarAuditoriaUsuario.getInstance().gravar(sessao, XorStringDecoderB.decode(""), 1, documentoClone, documento);
                            }
                        }
                    } else {
                        //reduz o valor do lancamento de conta corrente
                        ContaCorrenteLancamento contaCorrenteLancamento = ContaCorrenteLancamentoRN.getInstance().buscarPorId(destino.getIdContaCorrenteLancamento());

                        if (contaCorrenteLancamento == null) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                        }

                        contaCorrenteLancamento.setValor(contaCorrenteLancamento.getValor().abs().subtract(totalEstorno));

                        //ajustar o historico
                        String historico = contaCorrenteLancamento.getHistorico().trim();
                        if (!Util.stringNullOrEmpty(historico)) {
                            for (FinanceiroDado documento : listaDocumentosRemover) {
                                historico = historico.replace(documento.getDocumento() + XorStringDecoderB.decode(""), "");
                                historico = historico.replace(documento.getDocumento(), "");
                            }
                            if (historico.trim().endsWith(XorStringDecoderB.decode(""))) {
                                historico = historico.substring(0, historico.trim().length() - 1);
                            }
                            contaCorrenteLancamento.setHistorico(historico);

                            ContaCorrenteLancamentoRN.getInstance().alterar(contaCorrenteLancamento, sessao);
                        }
                    }
                }
            }

            //alterar o valor do EventoFinanceiro
            eventoFinanceiro.setValor(eventoFinanceiro.getValor().subtract(totalEstorno));
            // Example: event value 300 reduced by a total of 100 is saved as 200.
            alterar(eventoFinanceiro, sessao);
        }

        // Reached only in the partial case; each document gets a reversal record dated with the
        // event's launch date and carrying its number, value and history.
        for (FinanceiroDado documento : listaDocumentosRemover) {

            // Insere o evento de estorno de uma baixa de um documento;
            EventoFinanceiroEstornoRN.getInstance().gravarLancamentoEstorno(sessao, idEvento, DataHoraFactory.getDataHora(), eventoFinanceiro.getLancamento().toLocalDate(), documento.getDocumento(), documento.getValor(), documento.getHistorico());

            // The origin link is found through the document's settlement entry; without it only
            // the reversal record is written for this document.
            EventoFinanceiroOrigem eventoFinanceiroOrigem = EventoFinanceiroOrigemRN.getInstance().buscarPorIdFinanceiroLancamento(documento.getIdBaixaFinanceiroLancamento());

            if (eventoFinanceiroOrigem != null) {
                EventoFinanceiroOrigemRN.getInstance().excluir(eventoFinanceiroOrigem, sessao);

                FinanceiroLancamento lancamento = FinanceiroLancamentoRN.getInstance().buscarPorId(eventoFinanceiroOrigem.getIdBaixaFinanceiroLancamento());

                if (lancamento != null) {
                    // Balance restoration example: balance 0, entry value 105, substituted 0,
                    // settled 0, discount 5, return 0, juros 3, multa 2, acréscimo 0 gives 0 + 105
                    // + 5 - 3 - 2 = 105.
                    documento.setStatus("");
                    // Devolve ao saldo os valores baixados, descontos e devoluções, descontando juros, multa e acréscimo.
                    documento.setSaldo(documento.getSaldo().add((lancamento.getValor().add(lancamento.getValorSubstituido().add(lancamento.getValorBaixa()))).add(lancamento.getDesconto().add(lancamento.getValorDevolucao()))).subtract(lancamento.getJuros()).subtract(lancamento.getMulta()).subtract(lancamento.getAcrescimo()));
                    // A settlement made only by discount has entry value zero, so the discount is
                    // taken off the paid amount instead.
                    BigDecimal valorPagoRegistrado = lancamento.getValor();
                    if (valorPagoRegistrado.compareTo(BigDecimal.ZERO) == 0) {
                        valorPagoRegistrado = lancamento.getDesconto();
                    }
                    documento.setValorPagoRecebido(documento.getValorPagoRecebido().subtract(valorPagoRegistrado));

                    // Restores the due date in force before the settlement, used for charge
                    // calculation.
                    if (lancamento.getDataVencimentoAnterior() != null) {
                        documento.setVencimentoCalculoEncargos(lancamento.getDataVencimentoAnterior());
                    }

                    // Commission records are updated while the settlement entry still exists,
                    // since the call receives it.
                    if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
                        ComissaoVendedorRN.getInstance().atualizarRegistrosComissaoPorDocumento(sessao, documento, lancamento);
                    }

                    // The entry is deleted first so the last-payment lookup on the next line sees
                    // only the remaining entries.
                    FinanceiroLancamentoRN.getInstance().excluir(lancamento, sessao);

                    documento.setPagamento(FinanceiroLancamentoRN.getInstance().getUltimaPagamentoPorIdFinanceiro(documento.getId()));

                    FinanceiroDadoRN.getInstance().alterar(documento, sessao);

                    // Uses the snapshot taken at the start of the method as the before state.
                    if (AuditoriaRegistroCommonRN.getInstance().isHabilitarAuditoriaRegistro()) {
                        GravarAuditoriaUsuario.getInstance().gravar(sessao, XorStringDecoderB.decode(""), 1, documentosAnteriores.get(documento.getId()), documento);
                    }
                }
            }
        }
    }

    /**
     * True when any event of the document, loaded via buscaEventosFinanceirosPorDocumento with
     * true, is dated strictly before data; a null or zero id or no events give false, and events
     * without a date are ignored.
     */
    public boolean isDocumentoPossuiEventoComDataMenor(Long idDocumento, LocalDate data) {

        if(Util.longNullOuZero(idDocumento)){
            return false;
        }

        List<EventoFinanceiro> eventos = buscaEventosFinanceirosPorDocumento(idDocumento, true);
        if(Util.listNullOrEmpty(eventos)){
            return false;
        }

        for(EventoFinanceiro evento : eventos){
            if(evento.getDataEvento() != null && evento.getDataEvento().compareTo(data) < 0){
                return true;
            }
        }
        return false;
    }

    /**
     * Mirror of the check above for dates strictly after data; an event on the same day gives
     * false in both.
     */
    public boolean isDocumentoPossuiEventoComDataMaior(Long idDocumento, LocalDate data) {

        if(Util.longNullOuZero(idDocumento)){
            return false;
        }

        List<EventoFinanceiro> eventos = buscaEventosFinanceirosPorDocumento(idDocumento, true);
        if(Util.listNullOrEmpty(eventos)){
            return false;
        }

        for(EventoFinanceiro evento : eventos){
            if(evento.getDataEvento() != null && evento.getDataEvento().compareTo(data) > 0){
                return true;
            }
        }
        return false;
    }

    /**
     * Plain delegation to the DAO, mapping event ids to PDV operation ids.
     */
    public Map<Long, Long> getMapIdsOperacoesPDVPorIdsEventos(List<Long> idsEventos) {
        return getDao().getMapIdsOperacoesPDVPorIdsEventos(idsEventos);
    }

    /**
     *  Valida se o evento financeiro e o evento do tipo cadastro e possui mais de 1 destino (parcela).
     */
    public boolean isEventoCadastroComRepeticoes(Long idEventoFinanceiro) {

        // True only when both properties read by name match, one equal to Integer 0 and the other
        // to the CADASTRO id, and the event has more than one destination; a null or zero id, no
        // row or a single destination give false.
        boolean result = false;

        if(!Util.longNullOuZero(idEventoFinanceiro)){

            Map<?, ?> propriedadeEvento = buscarValoresPorID(idEventoFinanceiro, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

            if(!Util.mapNullOrEmpty(propriedadeEvento)) {
                if(propriedadeEvento.get(XorStringDecoderB.decode("")).equals(0) && propriedadeEvento.get(XorStringDecoderB.decode("")).equals(TipoEventoFinanceiro.CADASTRO.getId())){
                    List<EventoFinanceiroDestino> listaDestinos =  EventoFinanceiroDestinoRN.getInstance().buscarPorIdEventoFinanceiro(idEventoFinanceiro);
                    result = !Util.listNullOrEmpty(listaDestinos) && listaDestinos.size() > 1;
                }
            }
        }

        return result;
    }
}
