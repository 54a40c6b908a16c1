/*
 * Drives a financial negotiation from saving through authorization, confirmation and reversal.
 * Saving rewrites the destination installments through NegociacaoFinanceiroDestinoRN and, with
 * direct column updates on the FinanceiroDado table, marks each chosen document with the
 * negotiation id and its negotiated values. Confirmation turns the marked origins and stored
 * installments into an EventoFinanceiro that replaces the origins' balances with new documents and
 * an optional cash down payment, then writes the event id back onto the negotiation. Reversal
 * undoes that event's settlement, clears marks and destinations, and sets ESTORNADO.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.StatusEvento;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.NegociacaoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.NegociacaoFinanceiroDestino;
import br.telnerio.commons.domain.pojo.financeiro.StatusNegociacaoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.EventoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.financeiro.dao.NegociacaoFinanceiroDAO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;

public class NegociacaoFinanceiroRN extends AbstractRegraNegocio<NegociacaoFinanceiro, NegociacaoFinanceiroDAO> {

    /** Origem dos eventos financeiros gerados pela negociacao. */
    private static final int TIPO_ORIGEM_NEGOCIACAO = 0;

    public NegociacaoFinanceiroRN() {
        super(new NegociacaoFinanceiroDAO());
    }

    /** Negociacao (nao estornada) que gerou o evento financeiro. */
    public NegociacaoFinanceiro buscarNegociacaoPorEventoFinanceiro(Long id) {
        NegociacaoFinanceiro negociacao = getDao().buscarNegociacaoPorEventoFinanceiro(id);
        // A reversed negotiation is reported as not found, the same as when the DAO finds none.
        return negociacao != null && negociacao.getStatus() == StatusNegociacaoFinanceiro.ESTORNADO ? null : negociacao;
    }

    public static NegociacaoFinanceiroRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NegociacaoFinanceiroRN.class);
    }

    /**
     * Grava a negociacao com as parcelas de destino (trocadas pelas da tela) e marca nos documentos escolhidos a
     * negociacao de que fazem parte; na exclusao desfaz os dois antes.
     */
    @Override
    public Long gravar(int tipo, NegociacaoFinanceiro negociacao, boolean lazy, Sessao sessao) throws UnicoMensagemUsuarioException {
        // When tipo is 2, destinations and marks are removed before super.gravar while the
        // negotiation is still readable by id, and nothing else is written.
        if (tipo == 2) {
            removerDestinosOrigens(sessao, negociacao.getId());
            return super.gravar(tipo, negociacao, lazy, sessao);
        }
        // Saving first gives a new negotiation its id; that id is read back from the object, not
        // taken from the return value, before the children are linked.
        Long id = super.gravar(tipo, negociacao, lazy, sessao);
        Long idNegociacao = negociacao.getId();
        // If the save left no id, the children are skipped.
        if (Util.longNullOuZero(idNegociacao)) {
            return id;
        }
        // Clearing the old destinations and marks first makes a re-save replace them rather than
        // add to them: documents dropped on the screen lose their mark and destination rows are
        // not duplicated.
        removerDestinosOrigens(sessao, idNegociacao);
        // A null list leaves that side empty after the clearing above; an empty destination list
        // also leaves none, because gravarDestinos returns early.
        if (negociacao.getDocumentosDestino() != null) {
            NegociacaoFinanceiroDestinoRN.getInstance().gravarDestinos(sessao, idNegociacao, negociacao.getDocumentosDestino());
        }
        if (negociacao.getDocumentosFinanceiroEscolhidos() != null) {
            for (FinanceiroDado documento : negociacao.getDocumentosFinanceiroEscolhidos()) {
                // Each chosen document gets the mark and then its negotiated values, one update
                // each.
                vincularDocumento(documento.getId(), idNegociacao);
                gravarValoresNegociados(documento);
            }
        }
        return id;
    }

    private void removerDestinosOrigens(Sessao sessao, Long idNegociacao) {
        if (Util.longNullOuZero(idNegociacao)) {
            return;
        }
        NegociacaoFinanceiroDestinoRN.getInstance().excluirPorNegociacao(sessao, idNegociacao);
        // Marks are cleared only on documents that currently carry this negotiation's id, as found
        // by buscarDocumentosOrigem.
        for (FinanceiroDado documento : buscarDocumentosOrigem(idNegociacao)) {
            vincularDocumento(documento.getId(), null);
        }
    }

    /**
     * A null idNegociacao clears the mark; a null or zero document id does nothing.
     */
    private void vincularDocumento(Long idDocumento, Long idNegociacao) {
        if (Util.longNullOuZero(idDocumento)) {
            return;
        }
        Sql sql = new Sql(new UUpdate(FinanceiroDadoRN.getInstance().getTabela(), FinanceiroDado.class, idDocumento,
                new ColunaUPD(XorStringDecoderB.decode(""), idNegociacao)));
        sql.executaUpdate();
        sql.close();
    }

    /** Juros, multa e desconto negociados do documento escolhido, com os totais e percentuais da tela: voltam com ele ao reabrir e na confirmacao. */
    private void gravarValoresNegociados(FinanceiroDado documento) {
        // A single update writes the nine negotiated fields exactly as they stand on the in-memory
        // document.
        Sql sql = new Sql(new UUpdate(FinanceiroDadoRN.getInstance().getTabela(), FinanceiroDado.class, documento.getId(),
                new ColunaUPD(XorStringDecoderB.decode(""), documento.getJuros()), new ColunaUPD(XorStringDecoderB.decode(""), documento.getMulta()),
                new ColunaUPD(XorStringDecoderB.decode(""), documento.getDesconto()), new ColunaUPD(XorStringDecoderB.decode(""), documento.getValorTotalJuros()),
                new ColunaUPD(XorStringDecoderB.decode(""), documento.getValorTotalMulta()),
                new ColunaUPD(XorStringDecoderB.decode(""), documento.getPercentualDescontoJuros()),
                new ColunaUPD(XorStringDecoderB.decode(""), documento.getPercentualDescontoMulta()),
                new ColunaUPD(XorStringDecoderB.decode(""), documento.getValorSemNegociacao()),
                new ColunaUPD(XorStringDecoderB.decode(""), documento.getValorLiquidoNegociado())));
        sql.executaUpdate();
        sql.close();
    }

    /**
     * Documentos escolhidos (de origem) da negociacao: os marcados com ela e, depois de confirmada, os substituidos pelo
     * evento que ela gerou.
     */
    public List<FinanceiroDado> buscarDocumentosEscolhidos(Long idNegociacao) {
        // Delegates so that a confirmed negotiation with no marks left still lists its origins
        // through the event.
        return NegociacaoFinanceiroOrigemRN.getInstance().buscaListaDocumentosEscolhidosPorNegociacao(idNegociacao);
    }

    /** Documentos escolhidos (de origem) gravados com a negociacao. */
    public List<FinanceiroDado> buscarDocumentosOrigem(Long idNegociacao) {
        // A null or zero id returns an immutable empty list without querying.
        if (Util.longNullOuZero(idNegociacao)) {
            return Collections.emptyList();
        }
        return FinanceiroDadoRN.getInstance().getDao().buscarLista(
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNegociacao));
    }

    /** Autoriza a negociacao em aberto: a partir dai ela pode ser confirmada (no financeiro ou no caixa). */
    public void autorizarNegociacao(Sessao sessao, Long idNegociacao) throws UnicoMensagemUsuarioException {
        NegociacaoFinanceiro negociacao = buscarNegociacao(idNegociacao);
        // A null status, or one whose isPodeAutorizar is false, rejects authorization.
        if (negociacao.getStatus() == null || !negociacao.getStatus().isPodeAutorizar()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // Only a validity date strictly before today rejects; a negotiation that expires today can
        // still be authorized.
        if (negociacao.getDataValidade() != null && negociacao.getDataValidade().isBefore(DataHoraFactory.getData())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        negociacao.setStatus(StatusNegociacaoFinanceiro.AUTORIZADO);
        alterar(negociacao, sessao);
    }

    /**
     * Confirma a negociacao: um evento de negociacao substitui o saldo dos documentos escolhidos pelas parcelas de destino
     * (novos documentos a receber do cliente) e pela entrada, lancada no caixa de destino. Confirmada no caixa
     * (confirmacaoPdv), a entrada ja foi recebida la e so as parcelas sao geradas aqui.
     */
    public void confirmarNegociacao(Sessao sessao, Long idNegociacao, boolean confirmacaoPdv) throws UnicoMensagemUsuarioException {
        NegociacaoFinanceiro negociacao = buscarNegociacao(idNegociacao);
        // Confirmation needs a status that allows it, at least one marked origin, and a recheck of
        // those origins that ignores this negotiation's own mark.
        if (negociacao.getStatus() == null || !negociacao.getStatus().isPodeConfirmar()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        List<FinanceiroDado> origens = buscarDocumentosOrigem(idNegociacao);
        if (origens.isEmpty()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        NegociacaoFinanceiroOrigemRN.getInstance().validaFinanceiroJaNegociado(origens, idNegociacao);
        List<NegociacaoFinanceiroDestino> parcelas = NegociacaoFinanceiroDestinoRN.getInstance().buscarDocumentosDestinoPorNegociacao(idNegociacao);
        LocalDate hoje = DataHoraFactory.getData();

        StringBuilder numeros = new StringBuilder();
        BigDecimal totalOrigem = BigDecimal.ZERO;
        for (FinanceiroDado origem : origens) {
            // The amount substituted per origin is valorLiquidoNegociado when set; otherwise it is
            // the balance, with null counted as zero and discount, interest and fine zeroed. With
            // balance 100 and net 105, 105 is substituted; with no net value, 100.
            BigDecimal saldo = origem.getSaldo() != null ? origem.getSaldo() : BigDecimal.ZERO;
            if (origem.getValorLiquidoNegociado() != null) {
                // substitui o valor negociado (saldo + juros + multa - desconto); juros, multa e desconto seguem com a baixa
                saldo = origem.getValorLiquidoNegociado();
            } else {
                origem.setDesconto(BigDecimal.ZERO);
                origem.setJuros(BigDecimal.ZERO);
                origem.setMulta(BigDecimal.ZERO);
            }
            totalOrigem = totalOrigem.add(saldo);
            origem.setValorSubstituido(saldo);
            // Paid, settled, surcharge and refund amounts are zeroed and both dates set to today,
            // so the substitution alone accounts for the balance.
            origem.setValorPago(BigDecimal.ZERO);
            origem.setValorBaixado(BigDecimal.ZERO);
            origem.setAcrescimo(BigDecimal.ZERO);
            origem.setDevolucao(BigDecimal.ZERO);
            origem.setPagamento(hoje);
            origem.setBaixa2(hoje);
            origem.setVerificaFinanceiroCliente(false);
            origem.setVerificaNumeroDocumento(false);
            if (numeros.length() > 0) {
                // Origin numbers are joined with a decoded separator; the result feeds the history
                // text and the down-payment document number.
                numeros.append(XorStringDecoderB.decode(""));
            }
            numeros.append(origem.getDocumento() == null ? "" : origem.getDocumento().trim());
        }
        // The first origin supplies the event's type and the defaults for entity and branch.
        FinanceiroDado primeiro = origens.get(0);
        String historico = XorStringDecoderB.decode("") + numeros;

        List<FinanceiroDado> destinos = new ArrayList<>();
        // One new open document per stored installment, with balance equal to value; the
        // installment's valorPresente is not carried over.
        for (NegociacaoFinanceiroDestino parcela : parcelas) {
            FinanceiroDado documento = novoDocumento(sessao, negociacao, primeiro, historico, hoje);
            documento.setTipoDocumento(TipoDocumentoFinanceiroRN.getInstance().buscarPorId(parcela.getIdTipoDocumento()));
            documento.setDocumento(parcela.getDocumento());
            documento.setVencimento(parcela.getVencimento());
            documento.setValor(parcela.getValor());
            documento.setSaldo(parcela.getValor());
            documento.setStatus(StatusDocumentoFinanceiro.ABERTO.getId());
            documento.setIdBanco(parcela.getIdBanco());
            documento.setAgencia(parcela.getAgencia());
            documento.setNumeroContaCorrente(parcela.getConta());
            documento.setEmitente(parcela.getNomeTitular());
            documento.setCnpjCpfEmitente(parcela.getCpfCnpjTitular());
            destinos.add(documento);
        }
        BigDecimal entrada = negociacao.getValorEntrada() != null ? negociacao.getValorEntrada() : BigDecimal.ZERO;
        // A down payment document is made only when the amount is positive and the confirmation is
        // not from the PDV; it is a cash-type document due today and tied to the destination cash
        // account.
        if (entrada.signum() > 0 && !confirmacaoPdv) {
            FinanceiroDado documentoEntrada = novoDocumento(sessao, negociacao, primeiro, historico, hoje);
            documentoEntrada.setTipoDocumento(getTipoDocumentoCaixa());
            documentoEntrada.setDocumento(numeros.toString());
            documentoEntrada.setVencimento(hoje);
            documentoEntrada.setValor(entrada);
            documentoEntrada.setIdContaCorrenteOrigemDestino(negociacao.getIdCaixaDestinoEntrada());
            destinos.add(documentoEntrada);
        }

        EventoFinanceiro evento = new EventoFinanceiro();
        evento.setLancamento(DataHoraFactory.getDataHora());
        evento.setDataEvento(hoje);
        evento.setHistorico(historico);
        evento.setTipo(primeiro.getTipo());
        evento.setTipoevento(TipoEventoFinanceiro.NEGOCIACAO.getId());
        evento.setTipoOrigem(TIPO_ORIGEM_NEGOCIACAO);
        evento.setIdOrigem(idNegociacao);
        evento.setIdEntidade(negociacao.getIdCliente() != null ? negociacao.getIdCliente() : primeiro.getIdEntidade());
        evento.setIdFilial(primeiro.getIdFilial() != null ? primeiro.getIdFilial() : sessao.getIdFilial());
        evento.setIdUsuario(sessao.getIdUsuario());
        evento.setStatus(StatusEvento.NORMAL.getId());
        // The event's value is the origins' substituted total, not installments plus down payment:
        // origins of 105 and 200 give 305.
        evento.setValor(totalOrigem);
        evento.setListaDocumentos(origens);
        evento.setListaDestinos(destinos);
        Long idEvento = EventoFinanceiroCommonRN.getInstance().grava(evento, false, sessao);

        // The event id is written straight to the negotiation row; buscarIdEventoFinanceiro and
        // estornarNegociacao read it back from there.
        Sql sql = new Sql(new UUpdate(getTabela(), NegociacaoFinanceiro.class, idNegociacao,
                new ColunaUPD(XorStringDecoderB.decode(""), idEvento)));
        sql.executaUpdate();
        sql.close();

        // The status change is saved last, so if any earlier step throws, the negotiation keeps
        // its previous status.
        negociacao.setConfirmacaoPdv(confirmacaoPdv);
        negociacao.setStatus(StatusNegociacaoFinanceiro.CONFIRMADO);
        alterar(negociacao, sessao);
    }

    private NegociacaoFinanceiro buscarNegociacao(Long idNegociacao) throws UnicoMensagemUsuarioException {
        // A null or zero id, or an id that finds no row, raises a user-facing error.
        NegociacaoFinanceiro negociacao = Util.longNullOuZero(idNegociacao) ? null : buscarPorId(idNegociacao);
        if (negociacao == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        return negociacao;
    }

    /** Novo documento do cliente gerado pela negociacao, do mesmo tipo financeiro (receber) dos documentos de origem. */
    private FinanceiroDado novoDocumento(Sessao sessao, NegociacaoFinanceiro negociacao, FinanceiroDado origem, String historico,
            LocalDate data) {
        FinanceiroDado documento = new FinanceiroDado();
        // The type defaults to RECEBER when the origin has none; the client comes from the
        // negotiation or else the origin, and the branch from the origin or else the session.
        documento.setTipo(origem.getTipo() != null ? origem.getTipo() : TipoFinanceiro.RECEBER.getId());
        documento.setIdEntidade(negociacao.getIdCliente() != null ? negociacao.getIdCliente() : origem.getIdEntidade());
        documento.setIdFilial(origem.getIdFilial() != null ? origem.getIdFilial() : sessao.getIdFilial());
        documento.setIdCodigoContabil(origem.getIdCodigoContabil());
        documento.setHistorico(historico);
        // Issue date is the negotiation date when set, otherwise the given date; entry and payment
        // always use the given date.
        documento.setEmissao(negociacao.getData() != null ? negociacao.getData() : data);
        documento.setEntrada(data);
        documento.setPagamento(data);
        documento.setRegistro(DataHoraFactory.getDataHora());
        documento.setIdUsuario(sessao.getIdUsuario());
        documento.setTipoOrigem(TIPO_ORIGEM_NEGOCIACAO);
        documento.setIdOrigem(negociacao.getId());
        documento.setVerificaFinanceiroCliente(false);
        documento.setVerificaNumeroDocumento(false);
        return documento;
    }

    /** Tipo de documento de caixa (dinheiro) em que a entrada da negociacao e lancada. */
    private TipoDocumentoFinanceiro getTipoDocumentoCaixa() throws UnicoMensagemUsuarioException {
        List<TipoDocumentoFinanceiro> tipos = TipoDocumentoFinanceiroRN.getInstance()
                .buscarListaPorAcoes(Collections.singletonList(TipoAcaoFinanceiro.CAIXA));
        // The first CAIXA-action document type found is used; if there is none, confirmation with
        // a down payment fails.
        if (Util.listNullOrEmpty(tipos)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        return tipos.get(0);
    }

    /**
     * Estorna a negociacao: desfaz a baixa do evento financeiro que ela gerou (os documentos de origem voltam a ficar em
     * aberto e os documentos novos da negociacao saem) e marca a negociacao como estornada.
     */
    public void estornarNegociacao(Sessao sessao, Long idNegociacao) throws UnicoMensagemUsuarioException {
        // A missing negotiation raises an error; no status check is made here.
        NegociacaoFinanceiro negociacao = buscarPorId(idNegociacao);
        if (negociacao == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // The event id is read from the stored row; if it is not a number, no settlement is
        // undone, but marks and destinations are still cleared and the status set to ESTORNADO.
        Object idEvento = getDao().buscarValorPorID(idNegociacao, XorStringDecoderB.decode(""));
        if (idEvento instanceof Number) {
            EventoFinanceiro evento = EventoFinanceiroRN.getInstance().buscarPorId(((Number) idEvento).longValue());
            if (evento != null) {
                // The settlement is undone through EventoFinanceiroRN, while confirmation recorded
                // it through EventoFinanceiroCommonRN.
                EventoFinanceiroRN.getInstance().estornaBaixa(evento, sessao);
            }
        }
        removerDestinosOrigens(sessao, idNegociacao);
        negociacao.setStatus(StatusNegociacaoFinanceiro.ESTORNADO);
        alterar(negociacao, sessao);
    }

    /** Id do evento financeiro gerado pela negociacao; null quando ela nao tem evento. */
    public Long buscarIdEventoFinanceiro(Long idNegociacao) {
        // A null id returns null without querying; a stored value that is not a number also
        // returns null.
        Object idEvento = idNegociacao == null ? null : getDao().buscarValorPorID(idNegociacao, XorStringDecoderB.decode(""));
        return idEvento instanceof Number ? ((Number) idEvento).longValue() : null;
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        // A new grid is built on every call, with three columns of widths 0, 50 and 200 as passed.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
