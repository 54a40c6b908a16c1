package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.conhecimento.EntidadeTipoUnidadeMedida;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.entidade.dao.EntidadeTipoUnidadeMedidaDAO;

import unnamed.XorStringDecoderB;

public class EntidadeTipoUnidadeMedidaRN extends AbstractRegraNegocio<EntidadeTipoUnidadeMedida, EntidadeTipoUnidadeMedidaDAO> {

    public EntidadeTipoUnidadeMedidaRN() {
        super(new EntidadeTipoUnidadeMedidaDAO());
    }

    public EntidadeTipoUnidadeMedidaRN(EntidadeTipoUnidadeMedidaDAO dao) {
        super(dao);
    }

    public static EntidadeTipoUnidadeMedidaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EntidadeTipoUnidadeMedidaRN.class);
    }

    @Override
    public EntidadeTipoUnidadeMedidaDAO getDao() {
        return (EntidadeTipoUnidadeMedidaDAO) super.getDao();
    }

    public EntidadeTipoUnidadeMedida buscarPorEntidade(Long idEntidade) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade));
    }


    /** Tipo de unidade de medida que a entidade usa para o codigo de unidade informado. */
    public EntidadeTipoUnidadeMedida buscarPorEntidadeCodigo(Long idEntidade, String codigoUnidade) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntidade),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigoUnidade));
    }
}
