/*
 * Reads and stores card fee rates keyed by the brand–administrator link (RelacionaBandeira), the
 * number of parcels and the branch. getTaxaBandeira resolves the link through RelacionaBandeiraRN
 * and asks buscarTaxaAdmCartao for the rate. That lookup tries the branch row first and then the
 * row with no branch. A zero result falls back to AdministradoraCartaoTaxaRN. gravarLista replaces
 * all rows of one link and branch by deleting them and then inserting the given ones.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.RelacionaBandeira;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.domain.pojo.enuns.TipoPOS;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraAdmCartaoTaxa;
import br.telnerio.commons.domain.pojo.pafecf.ITaxaCartao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.BandeiraAdmCartaoTaxaDAO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BandeiraAdmCartaoTaxaRN extends AbstractRegraNegocio<BandeiraAdmCartaoTaxa, BandeiraAdmCartaoTaxaDAO> {

    public BandeiraAdmCartaoTaxaRN() {
        super(new BandeiraAdmCartaoTaxaDAO());
    }

    /**
     * Taxa cadastrada para a bandeira na administradora, por parcelas e filial.
     */
    public BigDecimal buscarTaxaAdmCartao(Long idRelacionaBandeira, int numeroParcelas, TipoPOS tipoPOS, Long idFilial) {
        // Parcel counts below 1 are queried as 1, so a sale with 0 parcels finds the one-parcel
        // rate.
        BandeiraAdmCartaoTaxa taxa = getDao().buscarPorRelacionamentoParcelasFilial(idRelacionaBandeira, Math.max(numeroParcelas, 1), idFilial);
        // A branch-specific row wins, and the row stored with a null branch acts as the default.
        // When idFilial is already null, the first query was the default, so it is not repeated.
        if (taxa == null && idFilial != null) {
            taxa = getDao().buscarPorRelacionamentoParcelasFilial(idRelacionaBandeira, Math.max(numeroParcelas, 1), null);
        }
        if (taxa == null) {
            return BigDecimal.ZERO;
        }
        // Any TipoPOS other than CREDITO reads the debit rate, and a null rate column yields zero.
        BigDecimal valor = tipoPOS == TipoPOS.CREDITO ? taxa.getTaxaCredito() : taxa.getTaxaDebito();
        return valor != null ? valor : BigDecimal.ZERO;
    }

    /**
     * Taxa da bandeira na administradora; sem taxa da bandeira, vale a taxa da administradora.
     */
    public BigDecimal getTaxaBandeira(Long idAdministradora, Long idBandeira, Long idFilial, int numeroParcelas, Integer tefFormaPagamento) {
        // Only the CREDITO TEF form counts as credit. A null or any other value is looked up as
        // debit.
        boolean credito = TipoFormaPagamentoTef.CREDITO.getId().equals(tefFormaPagamento);
        BigDecimal taxa = BigDecimal.ZERO;
        RelacionaBandeira relacionaBandeira = RelacionaBandeiraRN.getInstance().getRelacionaBandeiraPorIdAdmIdBandeira(idAdministradora, idBandeira);
        if (relacionaBandeira != null) {
            taxa = buscarTaxaAdmCartao(relacionaBandeira.getId(), numeroParcelas, credito ? TipoPOS.CREDITO : TipoPOS.DEBITO, idFilial);
        }
        // Zero counts as missing, so a brand rate stored as 0 is also replaced by the
        // administrator's rate. Example: no link found leaves taxa at ZERO, so the administrator
        // rate for the same parcels and branch is returned.
        if (Util.bigDecimalNullOrZero(taxa)) {
            taxa = AdministradoraCartaoTaxaRN.getInstance().getTaxa(idAdministradora, credito, numeroParcelas, idFilial);
        }
        return taxa;
    }

    public List<BandeiraAdmCartaoTaxa> getPorIdRelacionamento(Long idRelacionaBandeira, Long idFilial) {
        return getDao().buscarListaPorRelacionamentoFilial(idRelacionaBandeira, idFilial);
    }

    public List<BandeiraAdmCartaoTaxa> buscarTodosPorIdBandeiraAdm(List<Long> idsRelacionaBandeira) {
        // A null or empty id list returns a new empty list without querying.
        if (Util.listNullOrEmpty(idsRelacionaBandeira)) {
            return new ArrayList<>();
        }
        return getDao().buscarListaPorIdsRelacionamento(idsRelacionaBandeira);
    }

    /** Substitui as taxas da bandeira da administradora na filial pelas da lista. */
    public void gravarLista(Long idRelacionaBandeira, Long idFilial, List<? extends ITaxaCartao> taxas, Sessao sessao)
            throws UnicoMensagemUsuarioException {
        // Existing rows of the link and branch are removed first, so a null list leaves none.
        for (BandeiraAdmCartaoTaxa existente : getPorIdRelacionamento(idRelacionaBandeira, idFilial)) {
            excluir(existente, sessao);
        }
        if (taxas == null) {
            return;
        }
        for (ITaxaCartao item : taxas) {
            // Each item must be a BandeiraAdmCartaoTaxa, or the cast throws ClassCastException.
            // The caller's objects are changed in place: the id is cleared so each one is inserted
            // as a new row, and the link and branch are overwritten.
            BandeiraAdmCartaoTaxa taxa = (BandeiraAdmCartaoTaxa) item;
            taxa.setId(null);
            taxa.setIdRelacionaBandeira(idRelacionaBandeira);
            taxa.setIdFilial(idFilial);
            incluir(taxa, sessao);
        }
    }

    public static BandeiraAdmCartaoTaxaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(BandeiraAdmCartaoTaxaRN.class);
    }
}
