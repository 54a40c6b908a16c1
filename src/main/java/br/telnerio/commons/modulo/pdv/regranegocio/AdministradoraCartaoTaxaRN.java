/*
 * Fee rules for card administrators, backed by `AdministradoraCartaoTaxaDAO`. A rate is looked up
 * by administrator, installment count and branch, with a fallback to the row that has no branch.
 * The result is zero when nothing is found. The name- and action-based overloads both narrow to
 * `getTaxa`, which `AdministradoraCartaoRN` also calls. `gravarLista` replaces the rates of one
 * administrator and branch.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartaoTaxa;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.AdministradoraCartaoTaxaDAO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class AdministradoraCartaoTaxaRN extends AbstractRegraNegocio<AdministradoraCartaoTaxa, AdministradoraCartaoTaxaDAO> {

    public AdministradoraCartaoTaxaRN() {
        super(new AdministradoraCartaoTaxaDAO());
    }

    /**
     * Taxa da administradora (pelo nome) para o tipo de cartão, número de parcelas e filial.
     */
    public BigDecimal getTaxaPorFilial(String nomeAdministradora, TipoFormaPagamentoTef tipoFormaPagamento, int numeroParcelas, Long idFilial) {
        // An unknown or blank name gives `BigDecimal.ZERO`, because `buscarPorNome` returns null.
        AdministradoraCartao administradora = AdministradoraCartaoRN.getInstance().buscarPorNome(nomeAdministradora);
        if (administradora == null) {
            return BigDecimal.ZERO;
        }
        return getTaxa(administradora.getId(), tipoFormaPagamento == TipoFormaPagamentoTef.CREDITO, numeroParcelas, idFilial);
    }

    public BigDecimal getTaxaPorFilial(String nomeAdministradora, TipoAcaoFinanceiro tipoTef, int numeroParcelas, Long idFilial) {
        // Only `RECEBER_CARTAO_CREDITO` maps to credit. Every other action, null included, maps to
        // debit.
        return getTaxaPorFilial(nomeAdministradora, tipoTef == TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO ? TipoFormaPagamentoTef.CREDITO : TipoFormaPagamentoTef.DEBITO,
                numeroParcelas, idFilial);
    }

    BigDecimal getTaxa(Long idAdministradora, boolean credito, int numeroParcelas, Long idFilial) {
        // Installments below 1 are raised to 1, so 0 looks up the single-payment rate. With
        // parcelas 3 and branch 7 and no row for that branch, the second query looks for the
        // administrator's 3-installment row with no branch.
        AdministradoraCartaoTaxa taxa = getDao().buscarPorAdministradoraParcelasFilial(idAdministradora, Math.max(numeroParcelas, 1), idFilial);
        if (taxa == null && idFilial != null) {
            taxa = getDao().buscarPorAdministradoraParcelasFilial(idAdministradora, Math.max(numeroParcelas, 1), null);
        }
        // A missing row, or a null rate in the chosen column, yields zero rather than null.
        if (taxa == null) {
            return BigDecimal.ZERO;
        }
        BigDecimal valor = credito ? taxa.getTaxaCredito() : taxa.getTaxaDebito();
        return valor != null ? valor : BigDecimal.ZERO;
    }

    public List<AdministradoraCartaoTaxa> buscarListaPorListaIdsAdministradoras(List<Long> idsAdministradoras) {
        // A null or empty id list returns a new empty list without touching the DAO.
        if (Util.listNullOrEmpty(idsAdministradoras)) {
            return new ArrayList<>();
        }
        return getDao().buscarListaPorIdsAdministradoras(idsAdministradoras);
    }

    /** Taxas cadastradas para a administradora na filial. */
    public List<AdministradoraCartaoTaxa> buscarListaPorAdministradora(Long idAdministradora, Long idFilial) {
        // Rows come ordered by id. A null branch is matched with IS_NULL, because in SQL an
        // equality test with null matches no row.
        return getDao().buscarLista(new Ordem(AbstractDAO.CAMPO_ID),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idAdministradora),
                idFilial == null ? new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL)
                        : new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
    }

    /** Substitui as taxas da administradora na filial pelas da lista. */
    public void gravarLista(Long idAdministradora, Long idFilial, List<AdministradoraCartaoTaxa> taxas, Sessao sessao)
            throws UnicoMensagemUsuarioException {
        // All rows for this administrator and branch are deleted first. A null list therefore only
        // clears them.
        for (AdministradoraCartaoTaxa existente : buscarListaPorAdministradora(idAdministradora, idFilial)) {
            excluir(existente, sessao);
        }
        if (taxas == null) {
            return;
        }
        // The passed objects are changed in place. Each id is cleared and administrator and branch
        // are overwritten before inserting, so objects read from other rows or branches are
        // written as new rows here.
        for (AdministradoraCartaoTaxa taxa : taxas) {
            taxa.setId(null);
            taxa.setIdAdministradora(idAdministradora);
            taxa.setIdFilial(idFilial);
            incluir(taxa, sessao);
        }
    }

    public static AdministradoraCartaoTaxaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(AdministradoraCartaoTaxaRN.class);
    }
}
