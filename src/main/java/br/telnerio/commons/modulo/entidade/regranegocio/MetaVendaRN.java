package br.telnerio.commons.modulo.entidade.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.entidade.MetaVenda;
import br.telnerio.commons.domain.regranegocio.MetaVendaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class MetaVendaRN extends MetaVendaCommonRN {

    public static MetaVendaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(MetaVendaRN.class);
    }

    public List<MetaVenda> buscaListaMetasVendaAtualizadas(Long idMetasVendaAtualizadas) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMetasVendaAtualizadas));
    }
}
