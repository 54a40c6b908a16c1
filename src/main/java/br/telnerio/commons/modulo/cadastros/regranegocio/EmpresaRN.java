package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.Empresa;
import br.telnerio.commons.domain.regranegocio.EmpresaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;

public class EmpresaRN extends EmpresaCommonRN {

    public static EmpresaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EmpresaRN.class);
    }

    public List<Empresa> buscarListaEmpresasPorCodigo(List<String> empresasPorCodigo) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, empresasPorCodigo));
    }


    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        return new UnicoComboboxControler(select);
    }
}
