package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.Empresa;
import br.telnerio.commons.domain.regranegocio.EmpresaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class EmpresaRN extends EmpresaCommonRN {

    public static EmpresaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EmpresaRN.class);
    }

    public List<Empresa> buscarListaEmpresasPorCodigo(List<String> empresasPorCodigo) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, empresasPorCodigo));
    }
}
