package br.telnerio.commons.modulo.contrato.regranegocio;

import br.telnerio.commons.domain.pojo.vendas.MotivoEncerramentoContrato;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.contrato.dao.MotivoEncerramentoContratoDAO;

public class MotivoEncerramentoContratoRN extends AbstractRegraNegocio<MotivoEncerramentoContrato, MotivoEncerramentoContratoDAO> {

    public MotivoEncerramentoContratoRN() {
        super(new MotivoEncerramentoContratoDAO());
    }

    public MotivoEncerramentoContratoRN(MotivoEncerramentoContratoDAO dao) {
        super(dao);
    }

    public static MotivoEncerramentoContratoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MotivoEncerramentoContratoRN.class);
    }

    @Override
    public MotivoEncerramentoContratoDAO getDao() {
        return (MotivoEncerramentoContratoDAO) super.getDao();
    }
}
