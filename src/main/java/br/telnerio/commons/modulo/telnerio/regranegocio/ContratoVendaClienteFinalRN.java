/*
 * Business rules for the final-customer records attached to a sales contract: a lookup by contract
 * id and a code, plus a grid of one contract's records. Storage goes through
 * ContratoVendaClienteFinalDAO, and the shared instance comes from PoolRegraNegocio.
 */
package br.telnerio.commons.modulo.telnerio.regranegocio;

import java.util.List;
import java.util.ArrayList;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.ContratoVendaClienteFinal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.telnerio.dao.ContratoVendaClienteFinalDAO;

import unnamed.XorStringDecoderB;

public class ContratoVendaClienteFinalRN extends AbstractRegraNegocio<ContratoVendaClienteFinal, ContratoVendaClienteFinalDAO> {

    public ContratoVendaClienteFinalRN() {
        super(new ContratoVendaClienteFinalDAO());
    }

    public ContratoVendaClienteFinalRN(ContratoVendaClienteFinalDAO dao) {
        super(dao);
    }

    /**
     * Pooled instance lookup keyed by this class.
     */
    public static ContratoVendaClienteFinalRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ContratoVendaClienteFinalRN.class);
    }

    @Override
    public ContratoVendaClienteFinalDAO getDao() {
        // The cast matches the DAO type both constructors pass up.
        return (ContratoVendaClienteFinalDAO) super.getDao();
    }

    /**
     * Both equalities apply together, so a record is returned only when the contract id and the
     * code both match; otherwise the result comes from buscarPor with no match.
     */
    public ContratoVendaClienteFinal buscarPorIdContratoCNPJ(Long id, String codigo) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
    }

    /** Registros do contrato de venda informado. */
    public GridControler getGridPorIdContrato(Sessao sessao, Long idContrato) {
        // The column list is fixed; the first entry has an empty first argument, width 0 and
        // false, unlike the other two.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
        // The grid receives this object as its data source and the session for executing queries.
        GridControler<ContratoVendaClienteFinalRN> grid = new GridControler<>(sessao, this, colunas);
        // The default condition ties every query of the grid to the given contract.
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContrato));
        grid.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
        return grid;
    }
}
