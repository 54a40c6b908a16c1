package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.regranegocio.DavItemBaixaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;

public class DavItemBaixaRN extends DavItemBaixaCommonRN {

    public static DavItemBaixaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DavItemBaixaRN.class);
    }

    public void excluirBaixasDeCancelamentoPedidoPorItem(Sessao sessao, Long idBaixasDeCancelamentoPedidoPorItem) {
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idBaixasDeCancelamentoPedidoPorItem));
    }
}
