/*
 * Read access to a client's block history: three lookups, each a single equality condition over
 * HistoricoBloqueioClienteDAO, one of them limited to a single row.
 */
package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.vendas.HistoricoBloqueioCliente;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.entidade.dao.HistoricoBloqueioClienteDAO;

import unnamed.XorStringDecoderB;
import java.util.List;

public class HistoricoBloqueioClienteRN extends AbstractRegraNegocio<HistoricoBloqueioCliente, HistoricoBloqueioClienteDAO> {

    public HistoricoBloqueioClienteRN() {
        super(new HistoricoBloqueioClienteDAO());
    }

    public HistoricoBloqueioClienteRN(HistoricoBloqueioClienteDAO dao) {
        super(dao);
    }

    public static HistoricoBloqueioClienteRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(HistoricoBloqueioClienteRN.class);
    }

    /**
     * Cast of the inherited DAO to its concrete type.
     */
    @Override
    public HistoricoBloqueioClienteDAO getDao() {
        return (HistoricoBloqueioClienteDAO) super.getDao();
    }

    /**
     * Asks buscarPor for at most one row ordered by AbstractDAO.CAMPO_ID, with the flag true
     * setting the direction, so among matching rows the one that ordering puts first is returned.
     */
    public HistoricoBloqueioCliente buscarUltimoHistoricoParaEcommercePorIdCliente(Long idUltimoHistoricoParaEcommercePorIdCliente) {
        return getDao().buscarPor(1, new Ordem(AbstractDAO.CAMPO_ID, true), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUltimoHistoricoParaEcommercePorIdCliente));
    }

    /** Historico de bloqueios e desbloqueios do cliente. */
    public List<HistoricoBloqueioCliente> buscaPorCliente(Long idCliente) {
        // Full list for the client, with no order given here.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
    }


    /**
     * Same single-condition pattern, keyed on the block reason id.
     */
    public List<HistoricoBloqueioCliente> buscarListaPorIdMotivoBloqueio(Long idMotivoBloqueio) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMotivoBloqueio));
    }
}
