/*
 * Business rules for financial events (EventoFinanceiro): loading them, recording them, deleting
 * them and reversing them. buscarPorId rebuilds an event's destination list and origin-document
 * list from two queries, resolving each row through current-account entries, devolution write-offs
 * or financial titles. grava inserts the event first, so its id exists before the origin links,
 * the settlements of origin documents, the current-account entries, the devolution write-offs, the
 * new titles and the destination history rows that point back to it. excluir, estornaBaixa and
 * estornaDocumentoNota undo those records in dependency order, children before the event row.
 * Collaborating rules are reached through their getInstance singletons, and all state travels in
 * the EventoFinanceiro and FinanceiroDado objects passed between the methods.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.GravarAuditoriaUsuario;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.EventoFinanceiroCommonDAO;
import br.telnerio.commons.domain.pojo.Devolucao;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.EventoFinanceiroDestino;
import br.telnerio.commons.domain.pojo.EventoFinanceiroOrigem;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.FinanceiroLancamento;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusEvento;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoLancamentoContaCorrente;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.financeiro.CentroCustoRateio;
import br.telnerio.commons.domain.pojo.financeiro.ComissaoVendedor;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.financeiro.DevolucaoBaixaFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.EventoFinanceiroEstorno;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN;
import br.telnerio.commons.modulo.comissao.regranegocio.ComissaoVendedorRN;
import br.telnerio.commons.modulo.comissao.regranegocio.DevolucaoComissaoFinanceiroRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.OrigemRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.TipoRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CentroCustoRateioRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteLancamentoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.DevolucaoBaixaFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroDestinoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroEstornoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroOrigemRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroLancamentoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Business-rule object for EventoFinanceiro backed by an EventoFinanceiroCommonDAO; it declares no
 * fields of its own, so everything a call needs comes from its arguments, the DAO or other rule
 * singletons.
 */
public class EventoFinanceiroCommonRN extends AbstractRegraNegocio<EventoFinanceiro, EventoFinanceiroCommonDAO> {

    /**
     * Builds the rule with a DAO of its own.
     */
    public EventoFinanceiroCommonRN() {
        super(new EventoFinanceiroCommonDAO());
    }

    /**
     * Builds the rule around a DAO supplied by the caller.
     */
    public EventoFinanceiroCommonRN(EventoFinanceiroCommonDAO dao) {
        super(dao);
    }

    /**
     * Loads the event through the superclass and then, unless it is marked ESTORNADO, fills
     * listaDestinos and listaDocumentos from two queries; returns null when the base record does
     * not exist, and a reversed event comes back with both lists empty.
     */
    @Override
    public EventoFinanceiro buscarPorId(Long id) {
        EventoFinanceiro resultado = super.buscarPorId(id);
        if (resultado == null) {
            return null;
        }
        // Both lists are emptied so that they end up holding only the entries the queries below
        // add.
        resultado.getListaDestinos().clear();
        resultado.getListaDocumentos().clear();
        // Only events whose status differs from ESTORNADO get their lists rebuilt; marcaEstornado
        // relies on this, so a reversed event loads without destinations or documents.
        if (!resultado.getStatus().equals(StatusEvento.ESTORNADO.getId())) {
            // The first query yields one row per destination of this event, filtered by the event
            // id; each row is then resolved into a FinanceiroDado through one of three branches.
            USelect usql = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
            usql.add(new ColunaSQL(""));
            usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            usql.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            usql.add(new ColunaSQL(""));
            usql.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            usql.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, resultado.getId()));
            // Devolution ids already turned into a destination; a devolution whose write-off rows
            // appear more than once produces only one destination.
            List<Long> idDevolucoes = new ArrayList<>();
            Sql sql = new Sql(usql);
            sql.executaQuery();
            while (sql.next()) {
                FinanceiroDado financeiroDado = null;

                // These two ids choose the branch: a nonzero current-account entry id is checked
                // first, then a nonzero devolution write-off id, and a row with neither is treated
                // as a financial title.
                Long idLancamentoCC = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
                Long idDevolucaoBF = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));

                // Entry branch: the destination is built from the current-account entry, with
                // baixa, pagamento and emissao all set to the entry's datahora and both values
                // made positive with abs() whatever sign the entry carries; a missing entry leaves
                // financeiroDado null and the row is dropped.
                if (!Util.longNullOuZero(idLancamentoCC)) {

                    ContaCorrenteLancamento lancamento = ContaCorrenteLancamentoCommonRN.getInstance().buscarPorId(idLancamentoCC);
                    if (lancamento != null) {
                        financeiroDado = new FinanceiroDado();
                        financeiroDado.setId(sql.getLong(""));
                        financeiroDado.setEvento(resultado.getId());
                        financeiroDado.setBaixa(lancamento.getDatahora());
                        financeiroDado.setPagamento(lancamento.getDatahora());
                        financeiroDado.setEmissao(lancamento.getDatahora());
                        financeiroDado.setHistorico(lancamento.getHistorico());
                        financeiroDado.setIdCodigoContabil(lancamento.getIdplanocontas());
                        financeiroDado.setIdContaCorrenteOrigemDestino(lancamento.getIdcontacorrente());
                        financeiroDado.setTipoDocumento(TipoDocumentoFinanceiroCommonRN.getInstance().buscarPorId(sql.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
                        financeiroDado.setValor(lancamento.getValor().abs());
                        financeiroDado.setValorPago(lancamento.getValor().abs());
                        // The destination's type is decided by comparing the entry's own type with
                        // a fixed value, so it follows the entry's direction rather than the
                        // event's type.
                        financeiroDado.setTipo(lancamento.getTipo().equals("") ? XorStringDecoderB.decryptWithFixedKey("") : "");

                        financeiroDado.setIdContaCorrenteLancamento(lancamento.getId());
                        financeiroDado.setIdEntidade(resultado.getIdEntidade());
                    }

                } else if (!Util.longNullOuZero(idDevolucaoBF)) {
                    // Devolution branch: the first write-off seen for a devolution becomes the
                    // destination, valued by that write-off alone; a later row for the same
                    // devolution id is skipped because of idDevolucoes.
                    DevolucaoBaixaFinanceiro devBaixaFin = DevolucaoBaixaFinanceiroCommonRN.getInstance().buscarPorId(idDevolucaoBF);
                    if ((devBaixaFin != null) && (idDevolucoes.stream().noneMatch(e -> e.equals(devBaixaFin.getIdDevolucao())))) {
                        financeiroDado = new FinanceiroDado();
                        financeiroDado.setId(sql.getLong(""));
                        financeiroDado.setEvento(resultado.getId());
                        financeiroDado.setBaixa(devBaixaFin.getDataBaixa());
                        financeiroDado.setPagamento(devBaixaFin.getDataBaixa());
                        financeiroDado.setEmissao(devBaixaFin.getDataBaixa());
                        financeiroDado.setTipoDocumento(TipoDocumentoFinanceiroCommonRN.getInstance().buscarPorId(sql.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
                        financeiroDado.setValor(devBaixaFin.getValorBaixa().abs());
                        financeiroDado.setValorPago(devBaixaFin.getValorBaixa().abs());
                        financeiroDado.setIdBaixaDevolucao(devBaixaFin.getId());
                        // A zero entry id marks this destination as having no current-account
                        // entry, so excluir and estornaBaixa do not try to delete one for it.
                        financeiroDado.setIdContaCorrenteLancamento(0L);
                        financeiroDado.setIdEntidade(resultado.getIdEntidade());
                        financeiroDado.setIdFilial(resultado.getIdFilial());
                        financeiroDado.setTipo(resultado.getTipo());
                        Devolucao devolucao = DevolucaoCommonRN.getInstance().buscarPorId(devBaixaFin.getIdDevolucao());
                        // The document number is the devolution's code, or an empty string when
                        // the devolution record cannot be found.
                        financeiroDado.setDocumento(devolucao != null ? String.valueOf(devolucao.getCodigo()) : "");
                        idDevolucoes.add(devBaixaFin.getIdDevolucao());
                    }
                } else {
                    // Title branch: the financial title is loaded by id and its entry link is set
                    // to null, so deletion code treats it as a title to remove, not as an entry.
                    financeiroDado = FinanceiroDadoCommonRN.getInstance().buscarPorId(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                    if (financeiroDado != null) {
                        financeiroDado.setIdContaCorrenteLancamento(null);
                    } else {
                        // When the title itself is gone, a placeholder is built from the query
                        // row, with the three dates taken from the event's lancamento timestamp
                        // and the value from the row; zero ids for write-off and entry keep it out
                        // of both deletion branches that depend on them.
                        financeiroDado = new FinanceiroDado();
                        financeiroDado.setId(sql.getLong(""));
                        financeiroDado.setEvento(resultado.getId());
                        financeiroDado.setBaixa(resultado.getLancamento().toLocalDate());
                        financeiroDado.setPagamento(resultado.getLancamento().toLocalDate());
                        financeiroDado.setEmissao(resultado.getLancamento().toLocalDate());
                        financeiroDado.setTipoDocumento(TipoDocumentoFinanceiroCommonRN.getInstance().buscarPorId(sql.getLong(XorStringDecoderB.decryptWithFixedKey(""))));
                        financeiroDado.setValor(sql.getBigDecimal("").abs());
                        financeiroDado.setValorPago(sql.getBigDecimal("").abs());
                        financeiroDado.setTipo(resultado.getTipo());
                        financeiroDado.setIdBaixaDevolucao(0L);
                        financeiroDado.setIdContaCorrenteLancamento(0L);
                        financeiroDado.setIdEntidade(resultado.getIdEntidade());
                        financeiroDado.setIdFilial(resultado.getIdFilial());
                    }
                }

                // A row that resolves to nothing (missing entry or write-off, or a repeated
                // devolution) is not added.
                if (financeiroDado != null) {
                    resultado.addListaDestinos(financeiroDado);
                }
            }
            // The first cursor is closed before the documents query opens its own.
            sql.close();

            // Entity lookups cached by entity id so documents sharing an entity trigger a single
            // fetch; computeIfAbsent records no mapping when the lookup returns null, so a missing
            // entity is queried again for each document.
            Map<Long, Map> mapEntidades = new HashMap<>();

            // The second query lists the origin documents of the event together with the id of the
            // financial launch that settled each one.
            USelect selDocumentos = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
            selDocumentos.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            selDocumentos.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
            selDocumentos.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
            selDocumentos.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, resultado.getId()));
            Sql sqlDocumentos = new Sql(selDocumentos);
            sqlDocumentos.executaQuery();
            while (sqlDocumentos.next()) {
                FinanceiroDado financeiroDadoDocumento = FinanceiroDadoCommonRN.getInstance().buscarPorId(sqlDocumentos.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                if (financeiroDadoDocumento != null) {
                    final var mapEntidade = mapEntidades.computeIfAbsent(financeiroDadoDocumento.getIdEntidade(), (idEntidade) -> EntidadeCommonRN.getInstance().buscarValoresPorID(idEntidade, "",
                            XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey("")));

                    // When the entity is found its code is copied, and the display name comes from
                    // one of two columns depending on whether the person type is JURIDICA.
                    if (mapEntidade != null) {
                        financeiroDadoDocumento.setCodigoEntidade((String) mapEntidade.get(""));
                        TipoPessoa tipoPessoa = (TipoPessoa) EnumUtils.getPorId(TipoPessoa.class, mapEntidade.get(XorStringDecoderB.decryptWithFixedKey("")));
                        if (TipoPessoa.JURIDICA.equals(tipoPessoa)) {
                            financeiroDadoDocumento.setNomeEntidade((String) mapEntidade.get(XorStringDecoderB.decryptWithFixedKey("")));
                        } else {
                            financeiroDadoDocumento.setNomeEntidade((String) mapEntidade.get(XorStringDecoderB.decryptWithFixedKey("")));
                        }
                    }

                    // The launch id is kept on the document so estornaBaixa can later find and
                    // delete exactly this settlement.
                    Long idBaixaFinLanc = sqlDocumentos.getLong(XorStringDecoderB.decryptWithFixedKey(""));
                    financeiroDadoDocumento.setIdBaixaFinanceiroLancamento(idBaixaFinLanc);
                    FinanceiroLancamento finLanc = FinanceiroLancamentoCommonRN.getInstance().buscarPorId(idBaixaFinLanc);

                    // Paid value, substituted value, interest, fine and discount are overwritten
                    // with the figures of this launch; when the launch is missing the document
                    // keeps the values loaded with the title.
                    if (finLanc != null) {
                        financeiroDadoDocumento.setValorPago(finLanc.getValor());
                        financeiroDadoDocumento.setValorSubstituido(finLanc.getValorSubstituido());
                        financeiroDadoDocumento.setJuros(finLanc.getJuros());
                        financeiroDadoDocumento.setMulta(finLanc.getMulta());
                        financeiroDadoDocumento.setDesconto(finLanc.getDesconto());
                    }
                    // Documents whose title cannot be loaded are skipped entirely.
                    resultado.addDocumento(financeiroDadoDocumento);
                }
            }
            sqlDocumentos.close();
        }
        return resultado;
    }

    /**
     * Deletes an event and everything hanging off it, in this order: origin links, destination
     * links with their current-account entries, reversal records, titles the event created, and
     * finally the event row itself, so no child is left pointing at a removed event.
     */
    @Override
    public void excluir(EventoFinanceiro obj, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Origin links are read from the database by event id, not from the in-memory lists.
        for (EventoFinanceiroOrigem eventoFinanceiroOrigem : EventoFinanceiroOrigemCommonRN.getInstance().buscarPorIdEventoFinanceiro(obj.getId())) {
            EventoFinanceiroOrigemCommonRN.getInstance().excluir(eventoFinanceiroOrigem, sessao);
        }
        for (EventoFinanceiroDestino eventoFinanceiroDestino : EventoFinanceiroDestinoCommonRN.getInstance().buscarPorIdEventoFinanceiro(obj.getId())) {
            EventoFinanceiroDestinoCommonRN.getInstance().excluir(eventoFinanceiroDestino, sessao);
            // Only destination links that reference a current-account entry remove that entry; its
            // cost-center splits go first, and only when both the chart-of-accounts and
            // cost-center features are active.
            if (!Util.longNullOuZero(eventoFinanceiroDestino.getIdContaCorrenteLancamento())) {
                ContaCorrenteLancamento lancamento = ContaCorrenteLancamentoCommonRN.getInstance().buscarPorId(eventoFinanceiroDestino.getIdContaCorrenteLancamento());
                if (lancamento != null) {

                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS) &&
                            FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
                        CentroCustoRateioRN.getInstance().excluirRateios(sessao, OrigemRateioCentroCusto.LANCAMENTO, lancamento.getId());
                    }
                    // The reversal entry of this entry is dealt with before the entry itself is
                    // deleted.
                    excluiLancamentoEstorno(sessao, lancamento.getId());
                    ContaCorrenteLancamentoCommonRN.getInstance().excluir(lancamento, sessao);
                }
            }
        }

        for (EventoFinanceiroEstorno estorno : EventoFinanceiroEstornoRN.getInstance().buscarPorIdEventoFinanceiro(obj.getId())) {
            EventoFinanceiroEstornoRN.getInstance().excluir(estorno, sessao);
        }
        // Titles are taken from the in-memory listaDestinos (as filled by buscarPorId); a
        // destination is deleted only when it has no entry id (null or zero) and its document
        // type's action is not BAIXA, with its cost-center splits removed first under the same
        // feature check as above.
        for (FinanceiroDado destino : obj.getListaDestinos()) {
            if (Util.longNullOuZero(destino.getIdContaCorrenteLancamento()) && !TipoAcaoFinanceiro.BAIXA.equals(destino.getTipoDocumento().getAcao())) {
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS) &&
                        FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
                    CentroCustoRateioRN.getInstance().excluirRateios(sessao, OrigemRateioCentroCusto.FINANCEIRO, destino.getId());
                }
                FinanceiroDadoCommonRN.getInstance().excluir(destino, sessao);
            }
        }
        // The event row goes last, after every record that refers to it.
        super.excluir(obj, sessao);
    }

    /**
     * Finds the reversal entry registered for the given current-account entry and deletes it only
     * when that reversal carries no event id (null or zero); reversals tied to an event are left
     * in place.
     */
    private void excluiLancamentoEstorno(Sessao sessao, Long idfinanceiro) throws UnicoMensagemUsuarioException {
        ContaCorrenteLancamento estorno = ContaCorrenteLancamentoRN.getInstance().buscarLancamentoDeEstorno(idfinanceiro);
        if (estorno != null && Util.longNullOuZero(estorno.getEvento())) {
            ContaCorrenteLancamentoCommonRN.getInstance().excluir(estorno, sessao);
        }
    }

    /**
     * Records a new event and all its effects, returning the new event id. naoBaixarDocumentos
     * only decides whether baixaTotal is computed, while the event's own isNaoBaixarDocumentos
     * flag decides whether origin documents are settled at all. The event's value is rewritten
     * from its destinations, its id is filled in, and the destination FinanceiroDado objects are
     * mutated (ids, interest, fine, entry ids), so callers see those changes.
     */
    public Long grava(EventoFinanceiro eventoFinanceiro, boolean naoBaixarDocumentos, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Cache handed to the commission check further down.
        CacheLocal cache = new CacheLocal();

        // An event without a branch takes the session's branch.
        if (Util.longNullOuZero(eventoFinanceiro.getIdFilial())) {
            eventoFinanceiro.setIdFilial(sessao.getIdFilial());
        }

        // Per-account splitting is on only when branch boolean property 476 is false and the event
        // type is BAIXA or TIPO_COBRANCA; it controls the grouping maps and how cash-like
        // destinations are split below.
        boolean separarPlanoConta = !PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 476) &&
                (eventoFinanceiro.getTipoevento().equals(TipoEventoFinanceiro.BAIXA.getId()) ||
                        eventoFinanceiro.getTipoevento().equals(TipoEventoFinanceiro.TIPO_COBRANCA.getId()));
        List<FinanceiroDado> financeiroDadosOrigem = eventoFinanceiro.getListaDocumentos();
        List<CentroCustoRateio> rateiosCentroCusto = new ArrayList<>();
        // Cost-center splits start from the consolidated splits of the origin documents; for
        // CADASTRO events they are replaced by the invoice splits when tipoOrigem is 2, or by the
        // conhecimento splits when tipoOrigem is -8, provided the replacing list is not empty.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
            rateiosCentroCusto = getRateiosCentroCustoDocumentosOrigem(sessao, financeiroDadosOrigem);

            if (eventoFinanceiro.getTipoOrigem().intValue() == 2 && TipoEventoFinanceiro.CADASTRO.getId().equals(eventoFinanceiro.getTipoevento())
                    && !Util.listNullOrEmpty(eventoFinanceiro.getRateiosNotaFiscal())) {
                rateiosCentroCusto = eventoFinanceiro.getRateiosNotaFiscal();
            }

            if (eventoFinanceiro.getTipoOrigem().intValue() == -8 &&
                    TipoEventoFinanceiro.CADASTRO.getId().equals(eventoFinanceiro.getTipoevento()) &&
                    !Util.listNullOrEmpty(eventoFinanceiro.getRateiosConhecimento())) {
                rateiosCentroCusto = eventoFinanceiro.getRateiosConhecimento();
            }
        }
        List<FinanceiroDado> financeiroDadosDestinos = eventoFinanceiro.getListaDestinos();

        // Running totals for the loop below: documents whose type equals the event's type feed
        // documentosOrigem and the totalValorPago, totalJuros and totalMulta sums, and every other
        // document feeds documentosDestino and the valorPagoOrigem family of sums.
        StringBuilder documentosOrigem = new StringBuilder();
        BigDecimal totalValorDocumentosOrigemSaldo = BigDecimal.ZERO;
        StringBuilder documentosDestino = new StringBuilder();
        BigDecimal totalValorPago = BigDecimal.ZERO;
        BigDecimal totalJuros = BigDecimal.ZERO;
        BigDecimal totalMulta = BigDecimal.ZERO;

        BigDecimal saldoOrigem = BigDecimal.ZERO;
        BigDecimal valorPagoOrigem = BigDecimal.ZERO;
        BigDecimal jurosOrigem = BigDecimal.ZERO;
        BigDecimal multaOrigem = BigDecimal.ZERO;

        for (FinanceiroDado doc : financeiroDadosOrigem) {
            if (eventoFinanceiro.getTipo().equals(doc.getTipo())) {
                if (documentosOrigem.length() > 0) {
                    documentosOrigem.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                // Only documents with a number add to the text and to the saldo total (a null or
                // zero saldo counts as zero), but paid value, interest and fine are summed for
                // every matching document.
                if (doc.getDocumento() != null) {
                    documentosOrigem.append(doc.getDocumento());
                    totalValorDocumentosOrigemSaldo = totalValorDocumentosOrigemSaldo.add(Util.bigDecimalNullOrZero(doc.getSaldo()) ? BigDecimal.ZERO : doc.getSaldo());
                }
                totalValorPago = totalValorPago.add(doc.getValorPago());
                totalJuros = totalJuros.add(doc.getJuros());
                totalMulta = totalMulta.add(doc.getMulta());
            } else {
                if (documentosDestino.length() > 0) {
                    documentosDestino.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                documentosDestino.append(doc.getDocumento());
                // A document belonging to another entity gets that entity's name appended to its
                // number, taken from one of two columns depending on whether the person type is
                // FISICA; an empty or missing entity map leaves the name empty.
                if (!doc.getIdEntidade().equals(eventoFinanceiro.getIdEntidade())) {
                    String nome = "";
                    Map mapEntidade = EntidadeRN.getInstance().buscarValoresPorID(doc.getIdEntidade(),
                            XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey(""));
                    if (!Util.mapNullOrEmpty(mapEntidade)) {
                        if (mapEntidade.get(XorStringDecoderB.decryptWithFixedKey("")).equals(TipoPessoa.FISICA.getId())) {
                            nome = (String) mapEntidade.get(XorStringDecoderB.decryptWithFixedKey(""));
                        } else {
                            nome = (String) mapEntidade.get(XorStringDecoderB.decryptWithFixedKey(""));
                        }
                    }
                    documentosDestino.append(XorStringDecoderB.decryptWithFixedKey("")).append(nome).append(XorStringDecoderB.decryptWithFixedKey(""));
                }

                saldoOrigem = saldoOrigem.add(doc.getSaldo());
                valorPagoOrigem = valorPagoOrigem.add(doc.getValorPago());
                jurosOrigem = jurosOrigem.add(doc.getJuros());
                multaOrigem = multaOrigem.add(doc.getMulta());
            }
        }

        // Groupings keyed by chart-of-accounts id, filled only when splitting is on; the origin
        // side has an extra discount grouping that the destination side lacks.
        HashMap<Long, List<FinanceiroDado>> docsPlanoOrigem = new HashMap<>();
        HashMap<Long, List<FinanceiroDado>> docsJurosOrigem = new HashMap<>();
        HashMap<Long, List<FinanceiroDado>> docsMultaOrigem = new HashMap<>();
        HashMap<Long, List<FinanceiroDado>> docsDescontoOrigem = new HashMap<>();

        HashMap<Long, List<FinanceiroDado>> docsPlanoDestino = new HashMap<>();
        HashMap<Long, List<FinanceiroDado>> docsJurosDestino = new HashMap<>();
        HashMap<Long, List<FinanceiroDado>> docsMultaDestino = new HashMap<>();

        if (separarPlanoConta) {
            for (FinanceiroDado doc : financeiroDadosOrigem) {
                // A document without an account is grouped under key 0.
                Long planoContas = doc.getIdCodigoContabil() != null ? doc.getIdCodigoContabil() : 0L;
                if (eventoFinanceiro.getTipo().equals(doc.getTipo())) {
                    separarDocumentosPorPlanoConta(sessao, eventoFinanceiro, docsPlanoOrigem, docsJurosOrigem, docsMultaOrigem,
                            docsDescontoOrigem, doc, planoContas);
                } else {
                    separarDocumentosPorPlanoConta(sessao, eventoFinanceiro, docsPlanoDestino, docsJurosDestino, docsMultaDestino,
                            null, doc, planoContas);
                }
            }
        }

        // For all events except card-fee discount, discount, surcharge and extension, the event's
        // value is reset to the sum of destination values of the event's type, and the interest
        // and fine totals of the origin documents are spread over those destinations.
        if (!TipoEventoFinanceiro.DESCONTO_TAXA_CARTAO.getId().equals(eventoFinanceiro.getTipoevento()) &&
                !TipoEventoFinanceiro.DESCONTO.getId().equals(eventoFinanceiro.getTipoevento()) &&
                !TipoEventoFinanceiro.ACRESCIMO.getId().equals(eventoFinanceiro.getTipoevento()) &&
                !TipoEventoFinanceiro.PRORROGACAO.getId().equals(eventoFinanceiro.getTipoevento())) {

            BigDecimal sumValorDestino = BigDecimal.ZERO;
            int totalDestinos = 0;
            for (FinanceiroDado doc : financeiroDadosDestinos) {
                if (eventoFinanceiro.getTipo().equals(doc.getTipo())) {
                    BigDecimal valor = doc.getValor();
                    totalDestinos++;
                    sumValorDestino = sumValorDestino.add(valor);
                }
            }
            eventoFinanceiro.setValor(sumValorDestino);

            // Each destination but the last gets its proportional share rounded to 2 places, and
            // the last takes the remainder so the shares add up to the totals; e.g. interest 10.00
            // over destinations 100 and 200 gives 100/300 = 0.3333333333 → 3.33, and the last gets
            // 10.00 − 3.33 = 6.67.
            int q = 0;
            BigDecimal sumJuros = BigDecimal.ZERO;
            BigDecimal sumMulta = BigDecimal.ZERO;
            for (FinanceiroDado doc : financeiroDadosDestinos) {
                if (eventoFinanceiro.getTipo().equals(doc.getTipo())) {
                    q++;
                    BigDecimal pagaJurosRateio, pagaMultaRateio;
                    if (q != totalDestinos) {
                        BigDecimal rateio = doc.getValor().divide(sumValorDestino, 10, RoundingMode.HALF_EVEN);
                        pagaJurosRateio = totalJuros.multiply(rateio).setScale(2, RoundingMode.HALF_EVEN);
                        pagaMultaRateio = totalMulta.multiply(rateio).setScale(2, RoundingMode.HALF_EVEN);
                        sumJuros = sumJuros.add(pagaJurosRateio);
                        sumMulta = sumMulta.add(pagaMultaRateio);
                    } else {
                        pagaJurosRateio = totalJuros.subtract(sumJuros);
                        pagaMultaRateio = totalMulta.subtract(sumMulta);
                    }
                    doc.setJuros(pagaJurosRateio);
                    doc.setMulta(pagaMultaRateio);
                }
            }
        }

        // The event is inserted before any child record, because origin links, entries, titles and
        // history rows all carry its id.
        Long idEvento = super.incluir(eventoFinanceiro, sessao);
        eventoFinanceiro.setId(idEvento);

        // baixaTotal is true only when every destination's document type has action BAIXA, a
        // destination without a document type counting as not BAIXA; an empty destination list
        // makes allMatch return true.
        boolean baixaTotal = false;
        if (!naoBaixarDocumentos) {
            baixaTotal = financeiroDadosDestinos.stream()
                    .allMatch(l -> TipoAcaoFinanceiro.BAIXA.equals(l.getTipoDocumento() != null ?
                            l.getTipoDocumento().getAcao() : null));
        }

        // Each origin document with a number and an id is settled through baixaFinanceiroDado
        // unless the event says not to; an origin link is inserted only when that settlement
        // returns a nonzero launch id, and those ids are collected for the commission step.
        List<Long> docsAfetados = new ArrayList<>();
        for (FinanceiroDado doc : financeiroDadosOrigem) {
            EventoFinanceiroOrigem efo = new EventoFinanceiroOrigem();
            efo.setIdEventoFinanceiro(eventoFinanceiro.getId());
            efo.setIdFinanceiroLancamento(doc.getId());

            boolean incluir = false;
            if (!eventoFinanceiro.isNaoBaixarDocumentos() && doc.getDocumento() != null && doc.getId() != null) {
                Long idFinanceiroLancamento =
                        FinanceiroDadoCommonRN.getInstance().baixaFinanceiroDado(sessao, eventoFinanceiro, doc, baixaTotal, eventoFinanceiro.isTrocaEndosso());
                efo.setIdBaixaFinanceiroLancamento(idFinanceiroLancamento);

                if (!Util.longNullOuZero(idFinanceiroLancamento)) {
                    incluir = true;
                    docsAfetados.add(idFinanceiroLancamento);
                }
            }
            if (incluir) {
                EventoFinanceiroOrigemCommonRN.getInstance().incluir(efo, sessao);
            }
        }

        // Commission processing runs only when the commission module is active, the event's type
        // equals a fixed value, and the event type is BAIXA or NEGOCIACAO; it sees the launch ids
        // settled just above.
        Integer[] idsAfetados = new Integer[]{TipoEventoFinanceiro.BAIXA.getId(), TipoEventoFinanceiro.NEGOCIACAO.getId()};
        if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO) &&
                eventoFinanceiro.getTipo().equals(XorStringDecoderB.decryptWithFixedKey("")) &&
                Util.intExistsIn(eventoFinanceiro.getTipoevento(), idsAfetados)) {

            ComissaoVendedorCommonRN.getInstance().verificaGeraComissaoQuitacao(sessao, docsAfetados,
                    financeiroDadosDestinos, idEvento, null, cache);

            ComissaoVendedorCommonRN.getInstance().configuraComissaoNovosDocumentosGerados(sessao, eventoFinanceiro.getId(),
                    financeiroDadosOrigem, financeiroDadosDestinos, false);
        }

        // Builds the final list of destinations to persist: when splitting is on, cash,
        // endorsement swap, current account and PIX destinations are divided into per-account
        // clones, except when there is at most one principal group and no interest, fine (or, on
        // the origin side, discount) groups, in which case the destination is kept whole with its
        // history extended.
        List<FinanceiroDado> destinos = new ArrayList<>();

        for (FinanceiroDado doc : financeiroDadosDestinos) {
            if (separarPlanoConta && doc.getTipoDocumento() != null &&
                    (doc.getTipoDocumento().getAcao() == TipoAcaoFinanceiro.CAIXA ||
                            doc.getTipoDocumento().getAcao() == TipoAcaoFinanceiro.TROCA_ENDOSSO ||
                            doc.getTipoDocumento().getAcao() == TipoAcaoFinanceiro.CONTA_CORRENTE ||
                            doc.getTipoDocumento().getAcao() == TipoAcaoFinanceiro.PIX)
            ) {

                // A destination of another type than the event is split against the
                // destination-side groups with valorPagoOrigem as base; one of the event's type
                // uses the origin-side groups, discounts included, with totalValorPago as base.
                if (!eventoFinanceiro.getTipo().equals(doc.getTipo())) {
                    if (docsPlanoDestino.size() <= 1 &&
                            Util.mapNullOrEmpty(docsMultaDestino) &&
                            Util.mapNullOrEmpty(docsJurosDestino)) {
                        destinos.add(getDestinoComHistorico(eventoFinanceiro, doc, financeiroDadosOrigem));
                    } else {
                        separaLancamentosCaixa(eventoFinanceiro, doc, valorPagoOrigem, docsPlanoDestino, docsJurosDestino, docsMultaDestino, null, destinos);
                    }
                } else {
                    if (docsPlanoOrigem.size() <= 1 &&
                            Util.mapNullOrEmpty(docsJurosOrigem) &&
                            Util.mapNullOrEmpty(docsMultaOrigem) &&
                            Util.mapNullOrEmpty(docsDescontoOrigem)) {
                        destinos.add(getDestinoComHistorico(eventoFinanceiro, doc, financeiroDadosOrigem));
                    } else {
                        separaLancamentosCaixa(eventoFinanceiro, doc, totalValorPago, docsPlanoOrigem, docsJurosOrigem, docsMultaOrigem, docsDescontoOrigem, destinos);
                    }
                }
            } else {
                destinos.add(getDestinoComHistorico(eventoFinanceiro, doc, financeiroDadosOrigem));
            }
        }

        // Every prepared destination is persisted according to its document type's action, and all
        // except cheque deposits then get a generic EventoFinanceiroDestino history row at the end
        // of the loop.
        for (FinanceiroDado doc : destinos) {
            doc.setEvento(eventoFinanceiro.getId());
            // Cheque deposit: one current-account entry per origin document, valued at that
            // document's paid value and posted to the destination's account, each with its own
            // destination link; the continue skips the generic history row.
            if (doc.getTipoDocumento() != null && doc.getTipoDocumento().getAcao() == TipoAcaoFinanceiro.DEPOSITO_CHEQUE) {
                // Movimenta o lancamento dos cheques depositados na(s) conta(s)
                Iterator<FinanceiroDado> iterator = financeiroDadosOrigem.iterator();
                while (iterator.hasNext()) {
                    FinanceiroDado lItera = iterator.next();

                    ContaCorrenteLancamento lancamento = new ContaCorrenteLancamento();
                    lancamento.setIdcontacorrente(doc.getIdContaCorrenteOrigemDestino());
                    lancamento.setDocumento(lItera.getDocumento());
                    lancamento.setValor(lItera.getValorPago());
                    lancamento.setHistorico(doc.getHistorico());
                    lancamento.setIdplanocontas(doc.getIdCodigoContabil());
                    lancamento.setDatahora(doc.getPagamento());
                    lancamento.setIdusuario(doc.getIdUsuario());
                    lancamento.setEvento(doc.getEvento());
                    // Credit when the destination's type is RECEBER, debit for anything else.
                    lancamento.setTipo(doc.getTipo().equals(TipoFinanceiro.RECEBER.getId())
                            ? TipoLancamentoContaCorrente.CREDITO.getId()
                            : TipoLancamentoContaCorrente.DEBITO.getId());
                    lancamento.setIdPagamento(doc.getIdPagamento());
                    lancamento.setPercentualTaxaTransacao(doc.getPercentualTaxaTransacao());

                    // The entry's branch is the account's own branch, falling back to the
                    // destination's branch when the account has none.
                    Long idFilialConta = (Long) ContaCorrenteRN.getInstance().buscarValorPorID(lancamento.getIdcontacorrente(), XorStringDecoderB.decryptWithFixedKey(""));
                    if (Util.longNullOuZero(idFilialConta)) {
                        idFilialConta = doc.getIdFilial();
                    }
                    lancamento.setIdFilial(idFilialConta);

                    Long idLancamento = ContaCorrenteLancamentoRN.getInstance().incluir(lancamento, sessao);

                    ContaCorrenteLancamentoRN.getInstance().gravaAuditoriaContaCorrenteLancamento(sessao, lancamento);

                    EventoFinanceiroDestino eventoFinanceiroDestino = new EventoFinanceiroDestino();
                    eventoFinanceiroDestino.setIdEventoFinanceiro(eventoFinanceiro.getId());
                    eventoFinanceiroDestino.setData(lItera.getVencimento());
                    eventoFinanceiroDestino.setValor(lItera.getValorPago());
                    eventoFinanceiroDestino.setHistorico(eventoFinanceiro.getHistorico());
                    eventoFinanceiroDestino.setIdTipoDocumento(doc.getTipoDocumento().getId());
                    eventoFinanceiroDestino.setIdContaCorrenteLancamento(idLancamento);

                    EventoFinanceiroDestinoCommonRN.getInstance().incluir(eventoFinanceiroDestino, sessao);

                }
                // Os destinos dos cheques depositados ja foram gravados acima
                continue;
            } else if (doc.getTipoDocumento() != null &&
                    (doc.getTipoDocumento().getAcao() == TipoAcaoFinanceiro.CAIXA
                            || doc.getTipoDocumento().getAcao() == TipoAcaoFinanceiro.TROCA_ENDOSSO
                            || doc.getTipoDocumento().getAcao() == TipoAcaoFinanceiro.CONTA_CORRENTE
                            || doc.getTipoDocumento().getAcao() == TipoAcaoFinanceiro.PIX)) {

                // Cash-like actions produce a single current-account entry for the destination's
                // value.
                ContaCorrenteLancamento lancamento = new ContaCorrenteLancamento();
                lancamento.setIdcontacorrente(doc.getIdContaCorrenteOrigemDestino());
                lancamento.setValor(doc.getValor());

                // For endorsement swaps the history is assembled from a prefix and a document
                // list, both chosen by the destination's type; otherwise the destination's own
                // history is used, or a prefix followed by the origin document numbers when it is
                // empty.
                if (eventoFinanceiro.isTrocaEndosso()) {
                    lancamento.setHistorico(
                            (doc.getTipo().equals(XorStringDecoderB.decryptWithFixedKey(""))
                                    ? XorStringDecoderB.decryptWithFixedKey("")
                                    : XorStringDecoderB.decryptWithFixedKey(""))
                                    + XorStringDecoderB.decryptWithFixedKey("")
                                    + (doc.getTipo().equals(XorStringDecoderB.decryptWithFixedKey("")) ? documentosDestino.toString() : documentosOrigem.toString()));
                } else {
                    lancamento.setHistorico(Util.stringNullOrEmpty(doc.getHistorico())
                            ? new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(documentosOrigem).toString()
                            : doc.getHistorico());
                }
                // The entry receives the destination's account (null when zero) in every case
                // except splitting off on a BAIXA event, where no account is set on the entry.
                if (!separarPlanoConta && eventoFinanceiro.getTipoevento().equals(TipoEventoFinanceiro.BAIXA.getId())) {
                } else {
                    lancamento.setIdplanocontas(!Util.longNullOuZero(doc.getIdCodigoContabil()) ? doc.getIdCodigoContabil() : null);
                }
                // tipoOrigem -8 dates the entry by emission, every other origin by payment date.
                if (doc.getTipoOrigem().intValue() == -8) {
                    lancamento.setDatahora(doc.getEmissao());
                } else {
                    lancamento.setDatahora(doc.getPagamento());
                }
                lancamento.setIdusuario(doc.getIdUsuario());
                lancamento.setEvento(doc.getEvento());
                lancamento.setTipo(doc.getTipo().equals(XorStringDecoderB.decryptWithFixedKey("")) ? "" : "");
                lancamento.setIdPagamento(doc.getIdPagamento());

                Long idFilialConta = (Long) ContaCorrenteRN.getInstance().buscarValorPorID(lancamento.getIdcontacorrente(), XorStringDecoderB.decryptWithFixedKey(""));
                if (Util.longNullOuZero(idFilialConta)) {
                    idFilialConta = doc.getIdFilial();
                }
                lancamento.setIdFilial(idFilialConta);
                // A destination that already carries an entry id records it as the reversed entry;
                // estornaDocumentoNota relies on this when it re-records a destination that was
                // posted before.
                if (!Util.longNullOuZero(doc.getIdContaCorrenteLancamento())) {
                    lancamento.setIdLancamentoEstornado(doc.getIdContaCorrenteLancamento());
                }
                Long idLancamento = ContaCorrenteLancamentoRN.getInstance().incluir(lancamento, sessao);
                ContaCorrenteLancamentoRN.getInstance().gravaAuditoriaContaCorrenteLancamento(sessao, lancamento);

                // Cost-center splits are rescaled to the destination's value and stored against
                // the new entry, only when both features are active.
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS) &&
                        FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
                    CentroCustoRateioCommonRN.getInstance().gravarRateios(
                            sessao,
                            CentroCustoRateioRN.getInstance().getRateioDoRateioCentroCusto(
                                    doc.getValor(), rateiosCentroCusto
                            ),
                            OrigemRateioCentroCusto.LANCAMENTO,
                            idLancamento);
                }
                // The new entry id is written back so the history row below links to it.
                doc.setIdContaCorrenteLancamento(idLancamento);
                // When a transfer account is set, a transfer is created from this entry,
                // attributed to the transfer user or, when absent, the destination's user.
                if (doc.getIdContaCorrenteTransferencia() != null) {
                    Long idUsuarioTransferencia = doc.getIdUsuarioTransferencia() != null ? doc.getIdUsuarioTransferencia() : doc.getIdUsuario();
                    ContaCorrenteLancamentoCommonRN.getInstance().criaTransferencia(lancamento, doc.getIdContaCorrenteTransferencia(), sessao, idUsuarioTransferencia);
                }
            } else if (doc.getTipoDocumento() != null && doc.getTipoDocumento().getAcao() == TipoAcaoFinanceiro.DEVOLUCAO) {
                /*Devolução*/
                DevolucaoBaixaFinanceiro devBaixa = new DevolucaoBaixaFinanceiro();

                // Devolution action: a write-off for the destination's value is recorded against
                // the devolution, and its id is kept for the history row.
                devBaixa.setDataBaixa(doc.getPagamento());
                devBaixa.setIdDevolucao(doc.getIdDevolucao());
                devBaixa.setValorBaixa(doc.getValor());
                devBaixa.setIdEvento(doc.getEvento());

                doc.setIdBaixaDevolucao(DevolucaoBaixaFinanceiroCommonRN.getInstance().incluir(devBaixa, sessao));

            } else if (doc.getTipoDocumento().getAcao() != null &&
                    !(TipoAcaoFinanceiro.BAIXA.equals(doc.getTipoDocumento().getAcao())
                            || TipoAcaoFinanceiro.PAGAMENTO_ADIANTAMENTO_CLIENTE.equals(doc.getTipoDocumento().getAcao())
                            || TipoAcaoFinanceiro.PAGAMENTO_ADIANTAMENTO_FORNECEDOR.equals(doc.getTipoDocumento().getAcao())
                            || TipoAcaoFinanceiro.PAGA_PRE_PAGO.equals(doc.getTipoDocumento().getAcao())

                    )) {

                // Any other action except BAIXA, the two advance payments and prepaid creates a
                // new open title: parcela defaults to 1, saldo starts equal to valor, the encargos
                // date follows the due date, payment and baixa dates are cleared and the
                // registration time is now.
                if (doc.getParcela() == null || doc.getParcela() == 0L) {
                    doc.setParcela(1);
                }
                doc.setStatus("");
                doc.setSaldo(doc.getValor());
                doc.setVencimentoCalculoEncargos(doc.getVencimento());
                doc.setPagamento(null);
                doc.setBaixa2(null);
                doc.setBaixa(null);
                doc.setRegistro(DataHoraFactory.getDataHora());

                if (doc.getTipoRateioCentroCusto() == null) {
                    doc.setTipoRateioCentroCusto(TipoRateioCentroCusto.PERCENTUAL);
                }

                // Card fee is computed only when the event origin is null or zero, the destination
                // has an administrator and branch boolean property 366 is true: the rate is looked
                // up for the destination, and Util.valorDesconto turns it into an amount at 2
                // decimals.
                BigDecimal percentualTaxa = BigDecimal.ZERO;
                if ((Util.intNullOuZero(eventoFinanceiro.getOrigem()) || eventoFinanceiro.getOrigem() == 0) &&
                        !Util.longNullOuZero(doc.getIdAdministradora()) &&
                        PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 366)) {

                    percentualTaxa = FinanceiroDadoCommonRN.getInstance().buscarTaxaAdministradoraCartao(doc, percentualTaxa);
                    BigDecimal taxaCalculada = Util.valorDesconto(doc.getValor(), percentualTaxa, 2);

                    doc.setTaxaCartao(taxaCalculada);
                    doc.setPercentualTaxaTransacao(percentualTaxa);
                }

                // The title is inserted and its id written back for the history row and the
                // cost-center splits.
                doc.setId(FinanceiroDadoCommonRN.getInstance().incluir(doc, sessao));

                // Title splits need only the cost-center feature, while entry splits above also
                // require the chart of accounts.
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
                    CentroCustoRateioCommonRN.getInstance().gravarRateios(
                            sessao,
                            CentroCustoRateioRN.getInstance().getRateioDoRateioCentroCusto(doc.getValor(), rateiosCentroCusto),
                            OrigemRateioCentroCusto.FINANCEIRO,
                            doc.getId()
                    );
                }
            }

            // The history row links whichever of title id, entry id or devolution write-off id the
            // branch above filled in.
            EventoFinanceiroDestino hist = new EventoFinanceiroDestino();
            hist.setIdEventoFinanceiro(doc.getEvento());
            hist.setData(doc.getVencimento());
            hist.setValor(doc.getValor());
            hist.setHistorico(doc.getHistorico());
            if (doc.getTipoDocumento().getId() != null) {
                hist.setIdTipoDocumento(doc.getTipoDocumento().getId());
            }

            hist.setIdFinanceiroLancamento(doc.getId());
            hist.setIdContaCorrenteLancamento(doc.getIdContaCorrenteLancamento());
            hist.setIdBaixaDevolucao(doc.getIdBaixaDevolucao());

            EventoFinanceiroDestinoCommonRN.getInstance().incluir(hist, sessao);
        }

        // After all destinations, a card-fee discount event is generated when the origin is null,
        // zero or 32 and branch property 366 is true.
        if (((Util.intNullOuZero(eventoFinanceiro.getOrigem()) || eventoFinanceiro.getOrigem() == 0 || eventoFinanceiro.getOrigem() == 32)
                &&
                PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 366))) {
            FinanceiroDadoCommonRN.getInstance().criarEventoDescontoTaxaCartao(sessao, eventoFinanceiro, FinanceiroDadoRN.getInstance().getPlanoContasDescontoTaxaCartao(sessao));
        }
        // Only the id of the main event is returned, not those of events created as side effects.
        return idEvento;
    }

    /**
     * For BAIXA events appends the numbers of all origin documents to the destination's history,
     * inserting a separator only when the history already has text; other event types leave it
     * untouched, and in either case the same object is returned, modified in place.
     */
    private FinanceiroDado getDestinoComHistorico(EventoFinanceiro eventoFinanceiro,
                                                  FinanceiroDado doc,
                                                  List<FinanceiroDado> financeiroDadosOrigem) {
        if (TipoEventoFinanceiro.BAIXA.getId().equals(eventoFinanceiro.getTipoevento())) {
            StringBuilder documentos = new StringBuilder();
            for (FinanceiroDado orig : financeiroDadosOrigem) {
                if (documentos.length() > 0) {
                    documentos.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                documentos.append(orig.getDocumento());
            }
            doc.setHistorico(new StringBuilder().insert(0, doc.getHistorico())
                    .append(!Util.stringNullOrEmpty(doc.getHistorico())
                            ? XorStringDecoderB.decryptWithFixedKey("")
                            : "")
                    .append(XorStringDecoderB.decryptWithFixedKey(""))
                    .append(documentos)
                    .toString());
        }
        return doc;
    }

    /**
     * Adds the document to the principal group of its account, to the interest group under the
     * event's interest account (0 when unset) when it has interest or extension interest, to the
     * fine group under the event's fine account likewise, and to the discount group under the
     * account in branch property 756 when it has a discount and the event is a title-discount
     * settlement. Lists are created on first use and put back under their key.
     */
    private void separarDocumentosPorPlanoConta(Sessao sessao,
                                                EventoFinanceiro eventoFinanceiro,
                                                HashMap<Long, List<FinanceiroDado>> docsPlanoOrigem,
                                                HashMap<Long, List<FinanceiroDado>> docsJurosOrigem,
                                                HashMap<Long, List<FinanceiroDado>> docsMultaOrigem,
                                                HashMap<Long, List<FinanceiroDado>> docsDescontoOrigem,
                                                FinanceiroDado doc,
                                                Long planoContas) {
        List<FinanceiroDado> lista = docsPlanoOrigem.get(planoContas);
        if (lista == null) {
            lista = new ArrayList<>();
        }
        lista.add(doc);
        docsPlanoOrigem.put(planoContas, lista);
        if (!Util.bigDecimalNullOrZero(doc.getJuros()) || !Util.bigDecimalNullOrZero(doc.getJurosEventoProrrogacao())) {
            planoContas = eventoFinanceiro.getIdPlanoContasJuros() != null ? eventoFinanceiro.getIdPlanoContasJuros() : 0L;
            lista = docsJurosOrigem.get(planoContas);
            if (lista == null) {
                lista = new ArrayList<>();
            }
            lista.add(doc);
            docsJurosOrigem.put(planoContas, lista);
        }
        if (!Util.bigDecimalNullOrZero(doc.getMulta()) || !Util.bigDecimalNullOrZero(doc.getMultaEventoProrrogacao())) {
            planoContas = eventoFinanceiro.getIdPlanoContasMulta() != null ? eventoFinanceiro.getIdPlanoContasMulta() : 0L;
            lista = docsMultaOrigem.get(planoContas);
            if (lista == null) {
                lista = new ArrayList<>();
            }
            lista.add(doc);
            docsMultaOrigem.put(planoContas, lista);
        }
        if (!Util.bigDecimalNullOrZero(doc.getDesconto()) && eventoFinanceiro.isEfetivacaoDescontoTitulo()) {
            planoContas = PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 756);
            lista = docsDescontoOrigem.get(planoContas);
            if (lista == null) {
                lista = new ArrayList<>();
            }
            lista.add(doc);
            docsDescontoOrigem.put(planoContas, lista);
        }
    }

    /**
     * Combines the cost-center splits of the origin documents into one list: documents without an
     * id (null or zero) are ignored, each cost center's values are summed across documents, and
     * its percentage is that sum over the total value of the documents, divided at 10 places and
     * stored at 6. E.g. documents worth 100 and 300 with center A holding 100 and 150 give 250/400
     * = 0.625000. An empty or null input returns an empty list.
     */
    private List<CentroCustoRateio> getRateiosCentroCustoDocumentosOrigem(Sessao sessao, List<FinanceiroDado> financeiroDadosOrigem) {
        List<CentroCustoRateio> rateiosCentroCusto = new ArrayList<>();
        Map<Long, BigDecimal> mapCCValor = new HashMap<>();
        if (!Util.listNullOrEmpty(financeiroDadosOrigem)) {
            BigDecimal sumValor = BigDecimal.ZERO;
            for (FinanceiroDado financeiroDado : financeiroDadosOrigem.stream().filter(p -> {
                if (!Util.longNullOuZero(p.getId())) {
                    return true;
                } else {
                    return false;
                }
            }).collect(Collectors.toList())) {
                sumValor = sumValor.add(financeiroDado.getValor());
                List<CentroCustoRateio> rateiosDocumento = CentroCustoRateioRN.getInstance()
                        .buscaRateios(OrigemRateioCentroCusto.FINANCEIRO, financeiroDado.getId());
                if (!Util.listNullOrEmpty(rateiosDocumento)) {
                    for (CentroCustoRateio rateio : rateiosDocumento) {
                        BigDecimal valorRateio = mapCCValor.get(rateio.getIdCentroCusto());
                        if (valorRateio == null) {
                            valorRateio = BigDecimal.ZERO;
                        }
                        valorRateio = valorRateio.add(rateio.getValor());
                        mapCCValor.put(rateio.getIdCentroCusto(), valorRateio);
                    }
                }
            }
            for (Map.Entry<Long, BigDecimal> entry : mapCCValor.entrySet()) {
                Long idCC = entry.getKey();
                BigDecimal rateioValor = entry.getValue();
                CentroCustoRateio rateio = new CentroCustoRateio();
                rateio.setIdCentroCusto(idCC);
                rateio.setIdEmpresa(sessao.getFilial().getIdEmpresa());
                rateio.setOrigem(OrigemRateioCentroCusto.FINANCEIRO);
                BigDecimal percentualRateio = rateioValor.divide(sumValor, 10, RoundingMode.HALF_EVEN);
                rateio.setPercentual(percentualRateio.setScale(6, RoundingMode.HALF_EVEN));
                rateio.setValor(rateioValor);
                rateiosCentroCusto.add(rateio);
            }
        }
        return rateiosCentroCusto;
    }

    /**
     * Splits one cash destination into clones per account: principal by the account of each origin
     * document, then interest, fine and, when given, discount groups, each clone appended to
     * destinos with its account, value and extended history.
     */
    private void separaLancamentosCaixa(EventoFinanceiro eventoFinanceiro, FinanceiroDado destino, BigDecimal valorOrigemCaixa,
                                        HashMap<Long, List<FinanceiroDado>> docsPlanoOrigem, HashMap<Long, List<FinanceiroDado>> docsJurosOrigem,
                                        HashMap<Long, List<FinanceiroDado>> docsMultaOrigem, HashMap<Long, List<FinanceiroDado>> docsDescontoOrigem,
                                        List<FinanceiroDado> destinos) {
        BigDecimal sumValorDestino = BigDecimal.ZERO;
        // Ratio of this destination to the base amount at 20 places, zero when the base is null or
        // zero; e.g. destination 50 against a base of 200 gives 0.25.
        BigDecimal rateio1000 = Util.bigDecimalNullOrZero(valorOrigemCaixa)
                ? BigDecimal.ZERO
                : destino.getValor().divide(valorOrigemCaixa, 20, RoundingMode.HALF_EVEN);

        FinanceiroDado principalMaiorValor = null;
        for (Map.Entry<Long, List<FinanceiroDado>> entry : docsPlanoOrigem.entrySet()) {
            Long planoContas = entry.getKey();
            List<FinanceiroDado> docs = entry.getValue();
            if (docs == null) {
                continue;
            }
            StringBuilder docsAgrupamento = new StringBuilder();
            BigDecimal sumValorPorPlanoConta = BigDecimal.ZERO;
            for (FinanceiroDado doc : docs) {
                // possuiValores decides only whether the document number is listed in the clone's
                // history, not the amount.
                boolean possuiValores = !Util.bigDecimalNullOrZero(doc.getValorPago())
                        || !Util.bigDecimalNullOrZero(doc.getValorBaixado())
                        || !Util.bigDecimalNullOrZero(doc.getValorSubstituido())
                        || !Util.bigDecimalNullOrZero(doc.getDevolucao())
                        || !Util.bigDecimalNullOrZero(doc.getJuros())
                        || !Util.bigDecimalNullOrZero(doc.getMulta())
                        || !Util.bigDecimalNullOrZero(doc.getJurosEventoProrrogacao())
                        || !Util.bigDecimalNullOrZero(doc.getMultaEventoProrrogacao());
                // Principal part of a document is its paid value minus interest, fine and
                // extension encargos, scaled by the ratio; e.g. paid 110 with interest 6 and fine
                // 4 at ratio 0.25 gives 100 × 0.25 = 25.00. Only positive results count.
                BigDecimal valor = doc.getValorPago()
                        .subtract(doc.getJuros())
                        .subtract(doc.getMulta())
                        .subtract(doc.getJurosEventoProrrogacao())
                        .subtract(doc.getMultaEventoProrrogacao())
                        .multiply(rateio1000)
                        .setScale(2, RoundingMode.HALF_EVEN);
                if (valor.compareTo(BigDecimal.ZERO) > 0) {
                    // In a title-discount settlement the account's sum instead grows by the full
                    // paid value plus discount, unscaled by the ratio.
                    if (eventoFinanceiro.isEfetivacaoDescontoTitulo()) {
                        sumValorPorPlanoConta = sumValorPorPlanoConta.add(doc.getValorPago().add(doc.getDesconto()));
                        if (possuiValores && doc.getValor().compareTo(BigDecimal.ZERO) > 0) {
                            if (docsAgrupamento.length() > 0) {
                                docsAgrupamento.append(XorStringDecoderB.decryptWithFixedKey(""));
                            }
                            docsAgrupamento.append(doc.getDocumento());
                        }
                    } else {
                        sumValorPorPlanoConta = sumValorPorPlanoConta.add(valor);
                        if (possuiValores && valor.compareTo(BigDecimal.ZERO) > 0) {
                            if (docsAgrupamento.length() > 0) {
                                docsAgrupamento.append(XorStringDecoderB.decryptWithFixedKey(""));
                            }
                            docsAgrupamento.append(doc.getDocumento());
                        }
                    }
                }
            }
            // A clone is emitted only for accounts whose principal sum is positive.
            if (sumValorPorPlanoConta.compareTo(BigDecimal.ZERO) > 0) {
                FinanceiroDado docDest = (FinanceiroDado) destino.clonar();
                docDest.setHistorico(docDest.getHistorico() + XorStringDecoderB.decryptWithFixedKey("") + docsAgrupamento);
                docDest.setIdCodigoContabil(planoContas);
                docDest.setValor(sumValorPorPlanoConta);
                sumValorDestino = sumValorDestino.add(sumValorPorPlanoConta);
                if (principalMaiorValor == null || principalMaiorValor.getValor().compareTo(sumValorPorPlanoConta) < 0) {
                    principalMaiorValor = docDest;
                }
                destinos.add(docDest);
            }
        }

        // Interest clones are emitted for each interest account whatever the sum, each document's
        // share coming from calcularDistribuicaoPagaJurosMulta.
        FinanceiroDado jurosMaiorValor = null;
        BigDecimal sumJuros = BigDecimal.ZERO;
        for (Map.Entry<Long, List<FinanceiroDado>> entry : docsJurosOrigem.entrySet()) {
            Long planoContas = entry.getKey();
            List<FinanceiroDado> docs = entry.getValue();
            if (docs == null) {
                continue;
            }
            StringBuilder docsAgrupamento = new StringBuilder();
            BigDecimal sumValorPorPlanoConta = BigDecimal.ZERO;
            for (FinanceiroDado doc : docs) {
                if (docsAgrupamento.length() > 0) {
                    docsAgrupamento.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                docsAgrupamento.append(doc.getDocumento());
                sumValorPorPlanoConta = sumValorPorPlanoConta.add(calcularDistribuicaoPagaJurosMulta(doc, rateio1000, true));
            }
            FinanceiroDado docDest = (FinanceiroDado) destino.clonar();
            docDest.setHistorico(new StringBuilder().insert(0, docDest.getHistorico())
                    .append(XorStringDecoderB.decryptWithFixedKey(""))
                    .append(docsAgrupamento)
                    .toString());
            docDest.setIdCodigoContabil(planoContas);
            docDest.setValor(sumValorPorPlanoConta);
            sumJuros = sumJuros.add(sumValorPorPlanoConta);
            if (jurosMaiorValor == null || jurosMaiorValor.getValor().compareTo(sumValorPorPlanoConta) < 0) {
                jurosMaiorValor = docDest;
            }
            destinos.add(docDest);
        }
        // Fine clones follow the same pattern, with the fine share of each document.
        BigDecimal sumMulta = BigDecimal.ZERO;
        FinanceiroDado multaMaiorValor = null;
        for (Map.Entry<Long, List<FinanceiroDado>> entry : docsMultaOrigem.entrySet()) {
            Long planoContas = entry.getKey();
            List<FinanceiroDado> docs = entry.getValue();
            if (docs == null) {
                continue;
            }
            StringBuilder docsAgrupamento = new StringBuilder();
            BigDecimal sumValorPorPlanoConta = BigDecimal.ZERO;
            for (FinanceiroDado doc : docs) {
                if (docsAgrupamento.length() > 0) {
                    docsAgrupamento.append(XorStringDecoderB.decryptWithFixedKey(""));
                }
                docsAgrupamento.append(doc.getDocumento());
                sumValorPorPlanoConta = sumValorPorPlanoConta.add(calcularDistribuicaoPagaJurosMulta(doc, rateio1000, false));
            }
            FinanceiroDado docDest = (FinanceiroDado) destino.clonar();
            docDest.setHistorico(new StringBuilder().insert(0, docDest.getHistorico()).append(XorStringDecoderB.decryptWithFixedKey("")).append(docsAgrupamento).toString());
            docDest.setIdCodigoContabil(planoContas);
            docDest.setValor(sumValorPorPlanoConta);
            sumMulta = sumMulta.add(sumValorPorPlanoConta);
            if (multaMaiorValor == null || multaMaiorValor.getValor().compareTo(sumValorPorPlanoConta) < 0) {
                multaMaiorValor = docDest;
            }
            destinos.add(docDest);
        }
        // Discount clones exist only on the origin side (the map is null for destination-side
        // calls); each document's discount is scaled by the ratio and the clone's type is set to
        // PAGAR.
        BigDecimal sumDesconto = BigDecimal.ZERO;
        FinanceiroDado descontoMaiorValor = null;
        if (docsDescontoOrigem != null) {
            for (Map.Entry<Long, List<FinanceiroDado>> entry : docsDescontoOrigem.entrySet()) {
                Long planoContas = entry.getKey();
                List<FinanceiroDado> docs = entry.getValue();
                if (docs == null) {
                    continue;
                }
                StringBuilder docsAgrupamento = new StringBuilder();
                BigDecimal descontoTotal = BigDecimal.ZERO;
                for (FinanceiroDado doc : docs) {
                    if (docsAgrupamento.length() > 0) {
                        docsAgrupamento.append(XorStringDecoderB.decryptWithFixedKey(""));
                    }
                    docsAgrupamento.append(doc.getDocumento());
                    BigDecimal descontoRateado = doc.getDesconto().multiply(rateio1000).setScale(2, RoundingMode.HALF_EVEN);
                    descontoTotal = descontoTotal.add(descontoRateado);
                }
                FinanceiroDado docDest = (FinanceiroDado) destino.clonar();
                docDest.setHistorico(new StringBuilder().insert(0, docDest.getHistorico()).append(XorStringDecoderB.decryptWithFixedKey("")).append(docsAgrupamento).toString());
                docDest.setIdCodigoContabil(planoContas);
                docDest.setValor(descontoTotal);
                docDest.setTipo(TipoFinanceiro.PAGAR.getId());
                sumDesconto = sumDesconto.add(descontoTotal);
                if (descontoMaiorValor == null || descontoMaiorValor.getValor().compareTo(descontoTotal) < 0) {
                    descontoMaiorValor = docDest;
                }
                destinos.add(docDest);
            }
        }
    }

    /**
     * Resolves the event linked to an origin through the DAO and loads it fully; returns null when
     * no event id (null or zero) is found.
     */
    public EventoFinanceiro buscarPorIdOrigem(Long idOrigem, int tipoOrigem) {
        EventoFinanceiro evento = null;
        idOrigem = getDao().buscarIdEventoFinanceiroPorIdOrigem(idOrigem, tipoOrigem);
        if (!Util.longNullOuZero(idOrigem)) {
            evento = buscarPorId(idOrigem);
        }
        return evento;
    }

    /**
     * Loads each event id the DAO returns for the origin, keeping the DAO's order; each load runs
     * the queries in buscarPorId, and an id whose event is not found adds a null element.
     */
    public List<EventoFinanceiro> buscarListaEventos(Long idOrigem, int tipoOrigem) {
        List<Long> listaId = getDao().buscarListaEventos(idOrigem, tipoOrigem);
        List<EventoFinanceiro> listaEventos = new ArrayList<>(listaId.size());
        for (Long id : listaId) {
            listaEventos.add(buscarPorId(id));
        }
        return listaEventos;
    }

    /**
     * Same check with launch verification off, so any destination title that already has launches
     * blocks the reversal.
     */
    public boolean podeEstornarDocumento(EventoFinanceiro evento) throws UnicoMensagemUsuarioException {
        return podeEstornarDocumento(evento, false, null);
    }

    /**
     * Checks destinations in order and stops at the first that cannot be reversed; an empty
     * destination list yields true. With verificarLancamento on, the check may itself reverse
     * discount events, so it changes data.
     */
    public boolean podeEstornarDocumento(EventoFinanceiro evento, boolean verificarLancamento, Sessao sessao) throws UnicoMensagemUsuarioException {
        boolean podeEstornar = true;
        for (FinanceiroDado destino : evento.getListaDestinos()) {
            podeEstornar = verificaFinanceiroDadoPodeEstornar(sessao, destino, verificarLancamento);
            if (!podeEstornar) {
                break;
            }
        }
        return podeEstornar;
    }

    /**
     * A destination without a current-account entry that already has launches blocks reversal
     * unless verification is on. With verification, no launches or a single launch not tied to an
     * event keep true; a single launch whose event is a card-fee discount or a discount has that
     * event reversed through estornaBaixa and keeps true; more launches or another event type give
     * false.
     */
    public boolean verificaFinanceiroDadoPodeEstornar(Sessao sessao, FinanceiroDado destino, boolean verificarLancamento)
            throws UnicoMensagemUsuarioException {
        boolean podeEstornar = true;
        if (FinanceiroDadoCommonRN.getInstance().existeLancamento(destino) && Util.longNullOuZero(destino.getIdContaCorrenteLancamento())) {
            if (verificarLancamento) {
                List<FinanceiroLancamento> listaBaixas = FinanceiroLancamentoCommonRN.getInstance().buscarPorIdFinanceiro(destino.getId(), true);
                if (!Util.listNullOrEmpty(listaBaixas)) {
                    if (listaBaixas.size() == 1) {
                        Long eventoFinanceiroLancamento = listaBaixas.get(0).getEvento();
                        if (!Util.longNullOuZero(eventoFinanceiroLancamento)) {
                            EventoFinanceiro eventoFinanceiro = buscarPorId(eventoFinanceiroLancamento);
                            if (eventoFinanceiro != null &&
                                    (eventoFinanceiro.getTipoevento() != null && TipoEventoFinanceiro.DESCONTO_TAXA_CARTAO.getId().equals(eventoFinanceiro.getTipoevento())
                                            || TipoEventoFinanceiro.DESCONTO.getId().equals(eventoFinanceiro.getTipoevento()))) {
                                estornaBaixa(eventoFinanceiro, sessao);
                            } else {
                                podeEstornar = false;
                            }
                        }
                    } else {
                        podeEstornar = false;
                    }
                }
            } else {
                podeEstornar = false;
            }
        }
        return podeEstornar;
    }

    /**
     * Throws a user message listing the document numbers of destinations that have launches and no
     * current-account entry; a null event or empty destination list returns without checking.
     */
    public void validarEstornoEventoFinanceiro(EventoFinanceiro evento)
            throws UnicoMensagemUsuarioException {
        if ((evento == null) || Util.listNullOrEmpty(evento.getListaDestinos())) {
            return;
        }
        List<String> lista = evento.getListaDestinos().stream().filter(dest -> FinanceiroDadoCommonRN.getInstance().existeLancamento(dest) &&
                Util.longNullOuZero(dest.getIdContaCorrenteLancamento())).map(FinanceiroDado::getDocumento).collect(Collectors.toList());
        if (!Util.listNullOrEmpty(lista)) {
            String campoTitulo = XorStringDecoderB.decryptWithFixedKey("");
            throw new UnicoMensagemUsuarioException(campoTitulo,
                    new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(Util.list2String(lista, XorStringDecoderB.decryptWithFixedKey(""))).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
        }
    }

    /**
     * Reverses an event created from an invoice. Reconciliation is adjusted first. In
     * transactional mode, titles are deleted along with their cost-center splits, and each
     * destination backed by an existing entry is answered by a new reversing event recorded
     * through grava; the event is marked ESTORNADO only when no such entry was found. Otherwise
     * the event is deleted outright through excluir.
     */
    public void estornaDocumentoNota(Sessao sessao, EventoFinanceiro evento, boolean transacional) throws UnicoMensagemUsuarioException {
        boolean excluirEventoOuMarcaEstornado = true;
        EventoFinanceiroRN.getInstance().verificaAjustaConciliacaoRecebimento(sessao, evento.getListaDestinos(), true);
        if (transacional) {
            for (FinanceiroDado dest : evento.getListaDestinos()) {
                if (Util.longNullOuZero(dest.getIdContaCorrenteLancamento())) {
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PLANO_DE_CONTAS) &&
                            FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
                        CentroCustoRateioRN.getInstance().excluirRateios(sessao, OrigemRateioCentroCusto.FINANCEIRO, dest.getId());
                    }
                    FinanceiroDadoCommonRN.getInstance().excluir(dest, sessao);
                } else {
                    ContaCorrenteLancamento lancamento = ContaCorrenteLancamentoCommonRN.getInstance().buscarPorId(dest.getIdContaCorrenteLancamento());
                    if (lancamento != null) {
                        excluirEventoOuMarcaEstornado = false;
                        EventoFinanceiro financeiroEstorno = new EventoFinanceiro();
                        financeiroEstorno.setHistorico(XorStringDecoderB.decryptWithFixedKey(""));
                        financeiroEstorno.setStatus("");
                        financeiroEstorno.setLancamento(DataHoraFactory.getDataHora());
                        financeiroEstorno.setDataEvento(DataHoraFactory.getData());
                        financeiroEstorno.setTipoOrigem(evento.getTipoOrigem());
                        financeiroEstorno.setIdOrigem(evento.getIdOrigem());
                        financeiroEstorno.setIdEntidade(evento.getIdEntidade());
                        financeiroEstorno.setTipoevento(evento.getTipoevento());

                        financeiroEstorno.setTipo(XorStringDecoderB.decryptWithFixedKey(""));
                        // lancamentoDado is the destination object itself, so these changes also
                        // show in the original event's list; its old entry id is kept, which makes
                        // grava record the new entry as reversing it.
                        FinanceiroDado lancamentoDado = dest;
                        lancamentoDado.setEmissao(DataHoraFactory.getData());
                        if (!lancamentoDado.getHistorico().isEmpty()) {
                            lancamentoDado.setHistorico(lancamentoDado.getHistorico() + XorStringDecoderB.decryptWithFixedKey(""));
                        } else {
                            lancamentoDado.setHistorico(XorStringDecoderB.decryptWithFixedKey(""));
                        }
                        lancamentoDado.setIdEntidade(evento.getIdEntidade());
                        lancamentoDado.setIdUsuario(sessao.getUsuario().getId());

                        lancamentoDado.setTipo("");
                        // The reversing destination takes the original entry's value and today's
                        // date for emission and payment.
                        lancamentoDado.setValor(lancamento.getValor());
                        lancamentoDado.setEmissao(DataHoraFactory.getData());
                        lancamentoDado.setPagamento(DataHoraFactory.getData());
                        financeiroEstorno.addListaDestinos(lancamentoDado);
                        // The reversing event goes through the full grava path, so it gets its own
                        // id, entries and destination rows.
                        getInstance().grava(financeiroEstorno, false, sessao);

                        // After the reversing event is saved, a reversal entry of the original
                        // that carries no event id is deleted.
                        excluiLancamentoEstorno(sessao, lancamento.getId());
                    }
                }
            }
            if (excluirEventoOuMarcaEstornado) {
                marcaEstornado(sessao, evento);
            }
        } else {
            excluir(evento, sessao);
        }
    }

    /**
     * Sets the status to ESTORNADO and persists it with alterar; a null event is ignored. Later
     * loads through buscarPorId then return the event with empty lists.
     */
    private void marcaEstornado(Sessao sessao, EventoFinanceiro evento) throws UnicoMensagemUsuarioException {
        if (evento != null) {
            evento.setStatus(StatusEvento.ESTORNADO.getId());
            alterar(evento, sessao);
        }
    }

    /**
     * Undoes a settlement event: link rows are deleted, every origin document with a launch gets
     * its balance, paid value and dates restored and its launch and commissions removed, the
     * destinations the event produced are removed, and the event row is deleted last. The
     * documents must carry idBaixaFinanceiroLancamento, which buscarPorId sets.
     */
    public void estornaBaixa(EventoFinanceiro eventoFinanceiro, Sessao sessao)
            throws UnicoMensagemUsuarioException {
        for (EventoFinanceiroDestino destino : EventoFinanceiroDestinoRN.getInstance()
                .buscarPorIdEventoFinanceiro(eventoFinanceiro.getId())) {
            EventoFinanceiroDestinoRN.getInstance().excluir(destino, sessao);
        }
        for (EventoFinanceiroOrigem origem : EventoFinanceiroOrigemRN.getInstance()
                .buscarPorIdEventoFinanceiro(eventoFinanceiro.getId())) {
            EventoFinanceiroOrigemRN.getInstance().excluir(origem, sessao);
        }

        for (FinanceiroDado finDado : eventoFinanceiro.getListaDocumentos()) {
            FinanceiroLancamento finLanc = FinanceiroLancamentoRN.getInstance().buscarPorId(
                    finDado.getIdBaixaFinanceiroLancamento());
            if (finLanc != null) {
                // Copy taken before any change, used as the "before" image in the audit record.
                FinanceiroDado finDadoAntesAlterar = (FinanceiroDado) finDado.clonar();
                BigDecimal valorPago = BigDecimal.ZERO;

                // Events other than cobrança type and returned cheque add everything the launch
                // took off back into the balance: saldo + valor + substituted + baixa + discount +
                // devolution − interest − fine − surcharge; e.g. saldo 0 and a launch of 105 with
                // 5 interest gives 100. The paid value is reduced by the launch value.
                if (!eventoFinanceiro.getTipoevento().equals(TipoEventoFinanceiro.TIPO_COBRANCA.getId()) && !eventoFinanceiro.getTipoevento().equals(TipoEventoFinanceiro.CHEQUE_DEVOLVIDO.getId())) {

                    BigDecimal saldoAnterior = finDado.getSaldo();
                    // For surcharge events with tipoOrigem 1 the starting balance is re-read from
                    // the stored title instead of the in-memory document.
                    if (eventoFinanceiro.getTipoOrigem().intValue() == 1) {
                        if (eventoFinanceiro.getTipoevento().equals(TipoEventoFinanceiro.ACRESCIMO.getId())) {
                            saldoAnterior = (BigDecimal) FinanceiroDadoRN.getInstance().buscarValorPorID(finDado.getId(), XorStringDecoderB.decryptWithFixedKey(""));
                        }
                    }

                    finDado.setStatus("");
                    BigDecimal saldo = saldoAnterior
                            .add(finLanc.getValor()
                                    .add(finLanc.getValorSubstituido().add(finLanc.getValorBaixa())))
                            .add(finLanc.getDesconto().add(finLanc.getValorDevolucao()))
                            .subtract(finLanc.getJuros())
                            .subtract(finLanc.getMulta())
                            .subtract(finLanc.getAcrescimo());
                    finDado.setSaldo(saldo);
                    valorPago = finLanc.getValor();
                    valorPago = finDado.getValorPagoRecebido().subtract(valorPago);
                    finDado.setValorPagoRecebido(valorPago);

                    // When the launch kept a previous due date, the encargos date is restored to
                    // it, and the due date itself only for extension events; portador and cobrança
                    // type always return to the launch's previous values.
                    if (finLanc.getDataVencimentoAnterior() != null) {
                        if (TipoEventoFinanceiro.PRORROGACAO.getId().equals(eventoFinanceiro.getTipoevento())) {
                            finDado.setVencimento(finLanc.getDataVencimentoAnterior());
                        }
                        finDado.setVencimentoCalculoEncargos(finLanc.getDataVencimentoAnterior());
                    }
                    finDado.setIdPortador(finLanc.getIdPortadorAnterior());
                    finDado.setIdTipoCobranca(finLanc.getIdTipoCobrancaAnterior());

                } else {
                    // Cobrança-type and returned-cheque events subtract the launch's reopening
                    // amount from the balance, clear the cobrança type and reduce the paid value;
                    // a balance at or below zero is clamped to 0 and the status is set to one of
                    // two values depending on that outcome.
                    BigDecimal saldo = finDado.getSaldo()
                            .subtract(finLanc.getReabertura());
                    finDado.setSaldo(saldo);
                    valorPago = finDado.getValorPagoRecebido().subtract(finLanc.getValor());
                    finDado.setIdTipoCobranca(null);
                    finDado.setValorPagoRecebido(valorPago);

                    if (finDado.getSaldo().compareTo(BigDecimal.ZERO) <= 0) {
                        finDado.setSaldo(BigDecimal.ZERO);
                        finDado.setStatus("");
                    } else {
                        finDado.setStatus("");
                    }
                }

                // Every commission tied to this launch is deleted; those with a baixa id first
                // return their value to the title's first or second commission balance, depending
                // on which representative they belong to.
                List<ComissaoVendedor> listaComissao = ComissaoVendedorRN.getInstance().buscarListaComissaoPorIdBaixaFinanceiro(finLanc.getId());
                if (!Util.listNullOrEmpty(listaComissao)) {
                    for (ComissaoVendedor comissaoVendedor : listaComissao) {
                        if (!Util.longNullOuZero(comissaoVendedor.getIdBaixaFinanceiro())) {
                            finDado.setVerificaFinanceiroCliente(false);
                            if (comissaoVendedor.getIdVendedor().equals(finDado.getIdRepresentante())) {
                                BigDecimal saldocomissao = finDado.getSaldoComissao()
                                        .add(comissaoVendedor.getValorComissao());
                                finDado.setSaldoComissao(saldocomissao);

                            } else if (comissaoVendedor.getIdVendedor().equals(finDado.getIdRepresentante2())) {
                                BigDecimal saldocomissao2 = finDado.getSaldoComissao2()
                                        .add(comissaoVendedor.getValorComissao());
                                finDado.setSaldoComissao2(saldocomissao2);
                            }
                        }
                        ComissaoVendedorRN.getInstance().excluir(comissaoVendedor, sessao);
                    }
                }

                // The launch is deleted before the last payment and baixa dates are looked up, so
                // those dates come from the launches that remain.
                ComissaoVendedorRN.getInstance().atualizarRegistrosComissaoPorDocumento(sessao, finDado, finLanc);
                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
                    CentroCustoRateioRN.getInstance().excluirRateios(sessao, OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_JUROS, finLanc.getId());
                    CentroCustoRateioRN.getInstance().excluirRateios(sessao, OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_MULTA, finLanc.getId());
                    CentroCustoRateioRN.getInstance().excluirRateios(sessao, OrigemRateioCentroCusto.FINANCEIRO_LANCAMENTO_DESCONTO, finLanc.getId());
                }
                FinanceiroLancamentoRN.getInstance().excluir(finLanc, sessao);

                finDado.setVerificaDataEntrada(false);
                finDado.setVerificaFinanceiroCliente(false);

                finDado.setPagamento(
                        FinanceiroLancamentoRN.getInstance().getUltimaPagamentoPorIdFinanceiro(finDado.getId()));
                finDado.setBaixa(FinanceiroLancamentoRN.getInstance().getUltimaBaixaPorIdFinanceiro(finDado.getId()));
                finDado.setBaixa2(FinanceiroLancamentoRN.getInstance().getUltimaBaixa2PorIdFinanceiro(finDado.getId()));
                finDado.setVerificarPeriodoContabil(false);
                FinanceiroDadoRN.getInstance().alterar(finDado, sessao);

                // An audit record with the before and after images is written only when record
                // auditing is enabled.
                if (AuditoriaRegistroCommonRN.getInstance().isHabilitarAuditoriaRegistro()) {
                    GravarAuditoriaUsuario.getInstance().gravar(sessao, XorStringDecoderB.decryptWithFixedKey(""), 1, finDadoAntesAlterar, finDado);
                }
            }
        }

        // Destinations are undone by kind: a current-account entry is deleted, else a devolution
        // write-off is deleted, else a title whose action is not BAIXA is deleted after its
        // commission devolutions. The transaction reversal call runs for each destination
        // regardless of kind.
        for (FinanceiroDado destino : eventoFinanceiro.getListaDestinos()) {
            if (!Util.longNullOuZero(destino.getIdContaCorrenteLancamento())) {
                ContaCorrenteLancamento lancAzul = ContaCorrenteLancamentoRN.getInstance()
                        .buscarPorId(destino.getIdContaCorrenteLancamento());
                if (lancAzul != null) {
                    ContaCorrenteLancamentoRN.getInstance().excluir(lancAzul, sessao);
                }
            } else if (!Util.longNullOuZero(destino.getIdBaixaDevolucao())) {
                DevolucaoBaixaFinanceiro packet = DevolucaoBaixaFinanceiroRN.getInstance()
                        .buscarPorId(destino.getIdBaixaDevolucao());
                if (packet != null) {
                    DevolucaoBaixaFinanceiroRN.getInstance().excluir(packet, sessao);
                }
            } else if (!TipoAcaoFinanceiro.BAIXA.equals(destino.getTipoDocumento().getAcao())) {
                //Evento relaciona com a comissao. Ao estornar, excluir primeiro as comissoes.

                if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
                    DevolucaoComissaoFinanceiroRN.getInstance().excluirPorIdFinanceiro(sessao, destino.getId(), true);
                }
                FinanceiroDadoRN.getInstance().excluir(destino, sessao);
            }
            TransacaoFinanceiraRN.getInstance().estornaBaixaTransacaoFinanceira(sessao, destino.getEvento());
        }

        //Excluir todas as devoluções relacionadas a baixa no final do processo.
        if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
            DevolucaoComissaoFinanceiroRN.getInstance().excluirPorIdEventoFinanceiro(sessao, eventoFinanceiro.getId(), false, false);
        }
        // The event row is deleted through EventoFinanceiroRN once all its dependents are gone.
        EventoFinanceiroRN.getInstance().excluir(eventoFinanceiro, sessao);
    }

    /**
     * Collects the events related to a title: the event that created it (skipped when
     * buscaApenasOrigem is true), the events returned by the first query, and those returned by
     * the second query (also skipped when buscaApenasOrigem is true), in that order. Each event id
     * is loaded at most once.
     */
    public List<EventoFinanceiro> buscaEventosFinanceirosPorDocumento(Long idFinanceiroLancamento, Boolean buscaApenasOrigem) {
        List<EventoFinanceiro> eventos = new ArrayList<>();
        FinanceiroDado origem = FinanceiroDadoCommonRN.getInstance().buscarPorId(idFinanceiroLancamento);
        USelect select = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFinanceiroLancamento));
        select.setDistinct(true);

        USelect selectRetornoBaixaFinanceiro = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        selectRetornoBaixaFinanceiro.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectRetornoBaixaFinanceiro.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectRetornoBaixaFinanceiro.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idFinanceiroLancamento));
        selectRetornoBaixaFinanceiro.setDistinct(true);

        Set<Long> idRegistrosLista = new HashSet<>();
        // The creating event's id enters the set even when its event cannot be loaded, so the
        // queries do not add it later.
        if (origem != null && !buscaApenasOrigem) {
            idRegistrosLista.add(origem.getEvento());
            EventoFinanceiro eventoFinanceiroOrigem = buscarPorId(origem.getEvento());
            if (eventoFinanceiroOrigem != null) {
                eventos.add(eventoFinanceiroOrigem);
            }
        }
        Sql sql = new Sql(select);
        sql.executaQuery();
        while (sql.next()) {
            Long idEvento = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
            // Ids already seen are skipped, so an event reached by several routes appears once.
            if (!idRegistrosLista.contains(idEvento)) {
                idRegistrosLista.add(idEvento);
                EventoFinanceiro destino = buscarPorId(idEvento);
                if (destino != null) {
                    eventos.add(destino);
                }
            }
        }
        sql.close();

        if (!buscaApenasOrigem) {
            Sql sqlRetorno = new Sql(selectRetornoBaixaFinanceiro);
            sqlRetorno.executaQuery();
            while (sqlRetorno.next()) {
                Long idEvento = sqlRetorno.getLong(XorStringDecoderB.decryptWithFixedKey(""));
                if (!idRegistrosLista.contains(idEvento)) {
                    idRegistrosLista.add(idEvento);
                    EventoFinanceiro destino = buscarPorId(idEvento);
                    if (destino != null) {
                        eventos.add(destino);
                    }
                }
            }
            sqlRetorno.close();
        }
        return eventos;
    }

    /**
     * Returns the shared instance held by the rule pool.
     */
    public static EventoFinanceiroCommonRN getInstance() {
        return (EventoFinanceiroCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(EventoFinanceiroCommonRN.class);
    }

    /**
     * Returns the interest (jurosEmAberto true) or fine share of a document for the given ratio:
     * interest and fine, each including its extension part, are scaled and rounded to 2 places.
     * When the paid value exceeds their sum the scaled part is returned as is; otherwise the paid
     * value is split in proportion, with the proportion rounded to 2 places. E.g. interest 6, fine
     * 4, ratio 1: paid 20 returns 6.00; paid 5 gives 6/10 = 0.60 and returns 3.00.
     */
    private BigDecimal calcularDistribuicaoPagaJurosMulta(FinanceiroDado doc, BigDecimal percentualBaixa, boolean jurosEmAberto) {
        BigDecimal juros = doc.getJuros().add(doc.getJurosEventoProrrogacao())
                .multiply(percentualBaixa).setScale(2, RoundingMode.HALF_EVEN);
        BigDecimal multa = doc.getMulta().add(doc.getMultaEventoProrrogacao())
                .multiply(percentualBaixa).setScale(2, RoundingMode.HALF_EVEN);
        BigDecimal totalEncargos = juros.add(multa);
        if (doc.getValorPago().compareTo(totalEncargos) > 0) {
            return jurosEmAberto ? juros : multa;
        } else {
            BigDecimal percentualJuros = jurosEmAberto
                    ? juros.divide(totalEncargos, 2, RoundingMode.HALF_EVEN)
                    : multa.divide(totalEncargos, 2, RoundingMode.HALF_EVEN);
            return doc.getValorPago().multiply(percentualJuros).setScale(2, RoundingMode.HALF_EVEN);
        }
    }

}
