/*
 * Business rule for the machines attached to a ficha tecnica operation. FichaTecnicaOperacaoRN
 * loads, saves, deletes and costs them per operation.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaMaquina;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.FichaTecnicaMaquinaDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class FichaTecnicaMaquinaRN extends AbstractRegraNegocio<FichaTecnicaMaquina, FichaTecnicaMaquinaDAO> {

    public FichaTecnicaMaquinaRN() {
        super(new FichaTecnicaMaquinaDAO());
    }

    public FichaTecnicaMaquinaRN(FichaTecnicaMaquinaDAO dao) {
        super(dao);
    }

    /**
     * Returns the pooled instance held by PoolRegraNegocio, shared by every caller.
     */
    public static FichaTecnicaMaquinaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FichaTecnicaMaquinaRN.class);
    }

    @Override
    public FichaTecnicaMaquinaDAO getDao() {
        return (FichaTecnicaMaquinaDAO) super.getDao();
    }

    public List<FichaTecnicaMaquina> buscarPorIdFichaTecnicaOperacao(Long idFichaTecnicaOperacao) {
        // Unordered equality lookup by operation id. The machine rows it returns carry the tipo de
        // maquina id and tempo padrao that the cost calculation reads.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFichaTecnicaOperacao));
    }
}
