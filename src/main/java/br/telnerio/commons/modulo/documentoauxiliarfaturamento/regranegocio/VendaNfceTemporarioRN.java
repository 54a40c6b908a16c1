package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.domain.pojo.vendas.VendaNfceTemporario;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao.VendaNfceTemporarioDAO;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import unnamed.XorStringDecoderB;

public class VendaNfceTemporarioRN extends AbstractRegraNegocio<VendaNfceTemporario, VendaNfceTemporarioDAO> {

    public VendaNfceTemporarioRN() {
        super(new VendaNfceTemporarioDAO());
    }

    public VendaNfceTemporarioRN(VendaNfceTemporarioDAO dao) {
        super(dao);
    }

    public static VendaNfceTemporarioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(VendaNfceTemporarioRN.class);
    }

    @Override
    public VendaNfceTemporarioDAO getDao() {
        return (VendaNfceTemporarioDAO) super.getDao();
    }


    /** Documento temporario (em digitacao, ainda nao gravado) do usuario da sessao na filial atual. */
    public VendaNfceTemporario buscarVendaNfceTemporario(Sessao sessao) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdUsuario()),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial()));
    }
}
