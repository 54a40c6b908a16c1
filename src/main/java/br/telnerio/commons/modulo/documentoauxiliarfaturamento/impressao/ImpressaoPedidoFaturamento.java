/*
 * Supplies the pedido-specific pieces to AbstractImpressaoFaturamento: the document with its
 * items, the print parameters and the item rows. All three are delegated to PedidoRN and
 * PedidoItemRN. Items are cached on the pedido, so later steps reuse one list.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.impressao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Impressao configurada do pedido de faturamento (DAF do pedido): cabecalho, itens e financeiro
 * do pedido, com o relatorio padrao quando o modelo nao tem layout proprio.
 */
public class ImpressaoPedidoFaturamento extends AbstractImpressaoFaturamento<Pedido> {

    public ImpressaoPedidoFaturamento(Sessao sessao) {
        // Passes the document type PEDIDO_FATURAMENTO to the base class together with two constant
        // strings.
        super(sessao, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoDocumentoDAV.PEDIDO_FATURAMENTO);
    }

    @Override
    public Pedido getAbstracFaturamento(Long id) {
        Pedido pedido = PedidoRN.getInstance().buscarPorId(id);
        // A missing pedido is returned as null and no item query runs.
        if (pedido != null) {
            pedido.setItens(PedidoRN.getInstance().buscarListaItensPorIdDocumento(id));
        }
        return pedido;
    }

    @Override
    public HashMap<String, Object> getParametrosImpressao(Sessao sessao, Pedido pedido, String resumoPorUnidades) {
        HashMap<String, Object> parametros = PedidoRN.getInstance().getParametrosImpressao(sessao, pedido,
                XorStringDecoderB.decode(""), getItens(pedido));
        // Put after the RN fills the map, so this value replaces any entry already under that key.
        parametros.put(XorStringDecoderB.decode(""), resumoPorUnidades);
        return parametros;
    }

    @Override
    public List<Map<String, ?>> getItensFaturamentoParaImpressao(Sessao sessao, Pedido pedido) {
        return PedidoItemRN.getInstance().getItensFaturamentoParaImpressao(sessao, pedido, getItens(pedido));
    }

    private List<PedidoItem> getItens(Pedido pedido) {
        // Only a null item list triggers a reload; an empty list is kept as it is.
        if (pedido.getItens() == null) {
            pedido.setItens(PedidoRN.getInstance().buscarListaItensPorIdDocumento(pedido.getId()));
        }
        return pedido.getItens();
    }
}
