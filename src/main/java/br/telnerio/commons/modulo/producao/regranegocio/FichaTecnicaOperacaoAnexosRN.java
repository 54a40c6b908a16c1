/*
 * Business rule for the file attachments of a ficha tecnica operation. FichaTecnicaOperacaoRN
 * loads, saves and deletes them together with their operation.
 */
package br.telnerio.commons.modulo.producao.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.FichaTecnicaOperacaoAnexos;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.producao.dao.FichaTecnicaOperacaoAnexosDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class FichaTecnicaOperacaoAnexosRN extends AbstractRegraNegocio<FichaTecnicaOperacaoAnexos, FichaTecnicaOperacaoAnexosDAO> {

    public FichaTecnicaOperacaoAnexosRN() {
        super(new FichaTecnicaOperacaoAnexosDAO());
    }

    public FichaTecnicaOperacaoAnexosRN(FichaTecnicaOperacaoAnexosDAO dao) {
        super(dao);
    }

    /**
     * Returns the pooled instance from PoolRegraNegocio. The getDao override narrows the DAO
     * supplied by the constructor.
     */
    public static FichaTecnicaOperacaoAnexosRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(FichaTecnicaOperacaoAnexosRN.class);
    }

    @Override
    public FichaTecnicaOperacaoAnexosDAO getDao() {
        return (FichaTecnicaOperacaoAnexosDAO) super.getDao();
    }

    public List<FichaTecnicaOperacaoAnexos> buscarPorIdFichaTecnicaOperacao(Long idFichaTecnicaOperacao) {
        // Unordered equality lookup by operation id. It is used both to fill the operation's
        // attachment list and to find the rows to delete when the operation is excluded.
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFichaTecnicaOperacao));
    }
}
