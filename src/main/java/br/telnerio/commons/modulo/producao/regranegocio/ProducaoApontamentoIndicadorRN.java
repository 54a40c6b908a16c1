/*
 * Business rule for the indicator rows of a production apontamento. On top of the superclass
 * persistence, it adds one lookup of every row that belongs to a given apontamento id.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoApontamentoIndicador;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.ProducaoApontamentoIndicadorDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class ProducaoApontamentoIndicadorRN extends AbstractRegraNegocio<ProducaoApontamentoIndicador, ProducaoApontamentoIndicadorDAO> {

    public ProducaoApontamentoIndicadorRN() {
        super(new ProducaoApontamentoIndicadorDAO());
    }

    public ProducaoApontamentoIndicadorRN(ProducaoApontamentoIndicadorDAO dao) {
        super(dao);
    }

    public static ProducaoApontamentoIndicadorRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ProducaoApontamentoIndicadorRN.class);
    }

    @Override
    public ProducaoApontamentoIndicadorDAO getDao() {
        return (ProducaoApontamentoIndicadorDAO) super.getDao();
    }

    public List<ProducaoApontamentoIndicador> buscarPorIdProducaoApontamento(Long idProducaoApontamento) {
        // A single equality condition on the apontamento reference. Whatever the DAO returns for
        // no match is passed straight to the caller, and a null id goes into the condition
        // unchanged.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProducaoApontamento));
    }
}
