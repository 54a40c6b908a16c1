/*
 * Business rule for the funcoes (labor roles) attached to a ficha tecnica operation. It is used by
 * FichaTecnicaOperacaoRN to load, save and delete an operation's labor entries.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaFuncao;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.FichaTecnicaFuncaoDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class FichaTecnicaFuncaoRN extends AbstractRegraNegocio<FichaTecnicaFuncao, FichaTecnicaFuncaoDAO> {

    public FichaTecnicaFuncaoRN() {
        super(new FichaTecnicaFuncaoDAO());
    }

    public FichaTecnicaFuncaoRN(FichaTecnicaFuncaoDAO dao) {
        super(dao);
    }

    /**
     * Returns the pooled instance from PoolRegraNegocio. FichaTecnicaOperacaoRN reaches this class
     * only through this accessor.
     */
    public static FichaTecnicaFuncaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FichaTecnicaFuncaoRN.class);
    }

    @Override
    public FichaTecnicaFuncaoDAO getDao() {
        return (FichaTecnicaFuncaoDAO) super.getDao();
    }

    public List<FichaTecnicaFuncao> buscarPorIdFichaTecnicaOperacao(Long idFichaTecnicaOperacao) {
        // Equality filter on the operation id with no ordering. FichaTecnicaOperacaoRN uses it
        // both to fill an operation's mao de obra list and to gather the rows deleted with an
        // operation.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFichaTecnicaOperacao));
    }
}
