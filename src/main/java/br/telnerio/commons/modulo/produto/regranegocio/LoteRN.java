/*
 * Lot business rules backed by LoteDAO; getDao narrows the inherited DAO type so the stock-balance
 * query for the Accera integration can be reached.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.domain.regranegocio.LoteCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.integracao.integracaoaccera.pojo.SaldoEstoqueAccera;
import br.telnerio.commons.modulo.produto.dao.LoteDAO;

import java.time.LocalDate;
import java.util.List;

public class LoteRN extends LoteCommonRN {

    public LoteRN() {
        super(new LoteDAO());
    }

    public List<SaldoEstoqueAccera> buscarSaldoLoteIntegracaoAccera(Long idProduto, LocalDate dataInicial, LocalDate dataFinal) {
        // Delegates directly; how the product id and the date range are interpreted is up to the
        // DAO query.
        return getDao().buscarSaldoLoteIntegracaoAccera(idProduto, dataInicial, dataFinal);
    }

    @Override
    public LoteDAO getDao() {
        // The cast holds because the only constructor passes a LoteDAO to the superclass.
        return (LoteDAO) super.getDao();
    }

    public static LoteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(LoteRN.class);
    }
}
