package br.telnerio.commons.modulo.crm.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.crm.Ocorrencia;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.crm.dao.OcorrenciaDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class OcorrenciaRN extends AbstractRegraNegocio<Ocorrencia, OcorrenciaDAO> {

    public OcorrenciaRN() {
        super(new OcorrenciaDAO());
    }

    public OcorrenciaRN(OcorrenciaDAO dao) {
        super(dao);
    }

    public static OcorrenciaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OcorrenciaRN.class);
    }

    @Override
    public OcorrenciaDAO getDao() {
        return (OcorrenciaDAO) super.getDao();
    }

    public List<Ocorrencia> buscarPorIdCaso(Long idCaso) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCaso));
    }
}
