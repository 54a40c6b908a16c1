package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.pafecf.EnvioCresceVendas;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.EnvioCresceVendasDAO;

import unnamed.XorStringDecoderB;

public class EnvioCresceVendasRN extends AbstractRegraNegocio<EnvioCresceVendas, EnvioCresceVendasDAO> {

    public EnvioCresceVendasRN() {
        super(new EnvioCresceVendasDAO());
    }

    public EnvioCresceVendas buscarPorOperacao(Long idOperacao) {
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));
    }

    public static EnvioCresceVendasRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EnvioCresceVendasRN.class);
    }
}
