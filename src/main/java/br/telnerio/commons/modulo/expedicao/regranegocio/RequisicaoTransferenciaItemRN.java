package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferenciaItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.expedicao.dao.RequisicaoTransferenciaItemDAO;

import java.util.List;

import unnamed.XorStringDecoderB;

public class RequisicaoTransferenciaItemRN extends AbstractRegraNegocio<RequisicaoTransferenciaItem, RequisicaoTransferenciaItemDAO> {

    public RequisicaoTransferenciaItemRN() {
        super(new RequisicaoTransferenciaItemDAO());
    }

    public RequisicaoTransferenciaItemRN(RequisicaoTransferenciaItemDAO dao) {
        super(dao);
    }

    public static RequisicaoTransferenciaItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RequisicaoTransferenciaItemRN.class);
    }

    @Override
    public RequisicaoTransferenciaItemDAO getDao() {
        return (RequisicaoTransferenciaItemDAO) super.getDao();
    }

    public List<RequisicaoTransferenciaItem> buscarListaPorIdRequisicaoTransferencia(Sessao sessao, Long id, boolean flag) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, flag));
    }
}
