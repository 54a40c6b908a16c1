/*
 * Business rules for PDV exchanges, backed by TrocaPdvDAO. It finds the exchanges made over a
 * sale, tells whether an operation was generated by an exchange, accumulates net exchange values
 * per operation for reports, and sums exchange values for a period. Every query goes through the
 * overridden getDao, which narrows the inherited DAO to TrocaPdvDAO.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.TrocaPdv;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.TrocaPdvCommonRN;
import br.telnerio.commons.modulo.pdv.dao.TrocaPdvDAO;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class TrocaPdvRN extends TrocaPdvCommonRN {

    /**
     * The DAO is created here and handed to the common rule, which is why the cast in getDao
     * always holds.
     */
    public TrocaPdvRN() {
        super(new TrocaPdvDAO());
    }

    /**
     * Trocas feitas sobre a venda informada.
     */
    public List<TrocaPdv> buscarListaTrocas(Long idOperacao) {
        return getDao().buscarListaPorOperacaoOrigem(idOperacao);
    }

    /**
     * Indica se a operação foi gerada por uma troca no PDV.
     */
    public boolean isTroca(Long idOperacao) {
        // A null id gives false without a query. Otherwise the operation counts as an exchange
        // when the DAO finds an exchange record for it.
        return idOperacao != null && getDao().buscarPorOperacaoTroca(idOperacao) != null;
    }

    /**
     * Guarda no mapa (id da operação -> valor) o valor líquido da troca que gerou a operação, uma vez por operação
     * (os relatórios chamam a cada item da venda e somam os valores do mapa).
     */
    public void carregaMapTroca(Long idOperacao, Map<Long, BigDecimal> mapValorTroca) {
        // Null ids and ids already in the map return at once, so repeated calls for every item of
        // the same sale query the database once and never overwrite or double the stored value.
        // Example: three items of operation 7 give one lookup and a single entry 7 -> value.
        if (idOperacao == null || mapValorTroca.containsKey(idOperacao)) {
            return;
        }
        TrocaPdv troca = getDao().buscarPorOperacaoTroca(idOperacao);
        // An exchange without a net value adds no entry, so a sum over the map treats it as zero.
        // A later call for the same id queries again, because the key is still missing.
        if (troca != null && troca.getValorLiquido() != null) {
            mapValorTroca.put(idOperacao, troca.getValorLiquido());
        }
    }

    public BigDecimal buscarValorTroca(LocalDate dataInicial, LocalDate dataFinal, List<Filial> filiais, Long idVendedor, Entidade entidade, Integer pdv) {
        // The DAO receives branch codes, not ids. A null branch list stays null rather than
        // becoming an empty list, and the entity is reduced to its id, or null when absent.
        List<String> codigosFiliais = filiais == null ? null : filiais.stream().map(Filial::getCodigo).collect(Collectors.toList());
        return getDao().buscarValorTroca(dataInicial, dataFinal, codigosFiliais, idVendedor, entidade != null ? entidade.getId() : null, pdv);
    }

    @Override
    public TrocaPdvDAO getDao() {
        return (TrocaPdvDAO) super.getDao();
    }

    public static TrocaPdvRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TrocaPdvRN.class);
    }
}
