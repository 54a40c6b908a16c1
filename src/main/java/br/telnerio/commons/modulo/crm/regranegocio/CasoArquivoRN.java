/*
 * Business rules for files attached to CRM cases. On top of CasoArquivoCommonRN it adds a list
 * lookup that matches one case id by equality.
 */
package br.telnerio.commons.modulo.crm.regranegocio;

import br.telnerio.commons.domain.pojo.crm.CasoArquivo;
import br.telnerio.commons.domain.regranegocio.CasoArquivoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.crm.dao.CasoArquivoDAO;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import java.util.List;
import unnamed.XorStringDecoderB;

public class CasoArquivoRN extends CasoArquivoCommonRN {

    public CasoArquivoRN() {
        super(new CasoArquivoDAO());
    }

    public CasoArquivoRN(CasoArquivoDAO dao) {
        super(dao);
    }

    public static CasoArquivoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CasoArquivoRN.class);
    }

    @Override
    public CasoArquivoDAO getDao() {
        // Narrows the inherited DAO to the concrete type. The cast holds because both constructors
        // here pass a CasoArquivoDAO.
        return (CasoArquivoDAO) super.getDao();
    }


    public List<CasoArquivo> buscarPorIdCaso(Long idCaso) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCaso));
    }
}
