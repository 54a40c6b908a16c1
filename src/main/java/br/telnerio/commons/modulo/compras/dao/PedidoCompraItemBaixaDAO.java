package br.telnerio.commons.modulo.compras.dao;

import br.telnerio.commons.domain.dao.PedidoCompraItemBaixaCommonDAO;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItemBaixa;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class PedidoCompraItemBaixaDAO extends PedidoCompraItemBaixaCommonDAO {

    public List<PedidoCompraItemBaixa> buscarPorIdPedidoCompraItem(Long idFilialOrigem, Long idPedidoCompraItem) {
        List<Condicao> condicoes = new ArrayList<>();
        if (!Util.longNullOuZero(idFilialOrigem)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilialOrigem));
        }
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPedidoCompraItem));
        return buscarLista(condicoes.toArray(new Condicao[0]));
    }

    public List<PedidoCompraItemBaixa> buscaListaPorIdNotaFiscalItem(Long idNotaFiscalItem) {
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscalItem));
    }

    public PedidoCompraItemBaixa buscaPorIdNotaFiscalItem(Long idNotaFiscalItem) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscalItem));
    }

    public List<PedidoCompraItemBaixa> buscaPorIdsNotaFiscalItem(List<Long> idsNotaFiscalItem) {
        if (Util.listNullOrEmpty(idsNotaFiscalItem)) {
            return new ArrayList<>();
        }
        return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsNotaFiscalItem.toArray()));
    }
}
