/*
 * Business rule for the indicators attached to a ficha tecnica operation. FichaTecnicaOperacaoRN
 * uses it to load, save and delete them along with their operation.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaIndicador;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.FichaTecnicaIndicadorDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class FichaTecnicaIndicadorRN extends AbstractRegraNegocio<FichaTecnicaIndicador, FichaTecnicaIndicadorDAO> {

    public FichaTecnicaIndicadorRN() {
        super(new FichaTecnicaIndicadorDAO());
    }

    public FichaTecnicaIndicadorRN(FichaTecnicaIndicadorDAO dao) {
        super(dao);
    }

    /**
     * Returns the pooled instance from PoolRegraNegocio. The getDao override only narrows the DAO
     * passed in the constructor.
     */
    public static FichaTecnicaIndicadorRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FichaTecnicaIndicadorRN.class);
    }

    @Override
    public FichaTecnicaIndicadorDAO getDao() {
        return (FichaTecnicaIndicadorDAO) super.getDao();
    }

    public List<FichaTecnicaIndicador> buscarPorIdFichaTecnicaOperacao(Long idFichaTecnicaOperacao) {
        // Unordered equality lookup by operation id. Its result serves both for display and as the
        // list passed to excluirLista when the operation is removed.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFichaTecnicaOperacao));
    }
}
