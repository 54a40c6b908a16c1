package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.regranegocio.PedidoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import unnamed.XorStringDecoderB;

public class PedidoItemRN extends PedidoItemCommonRN {

    public static PedidoItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoItemRN.class);
    }

    public List<PedidoItem> buscarListaPorIdPedidoSemCancelados(Long idPedidoSemCancelados) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPedidoSemCancelados));
    }

    public List<PedidoItem> buscarListaPorIdFaturamentos(List<Long> lista, Long id) {
        return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, lista), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }

    public void excluirPorIdDav(Sessao sessao, Long idDav) {
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDav));
    }
}
