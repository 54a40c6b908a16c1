/*
 * Supplies the orcamento-specific pieces to AbstractImpressaoFaturamento: loading the document
 * with its items, building the print parameters and producing the item rows. All three are
 * delegated to OrcamentoFaturamentoRN and OrcamentoFaturamentoItemRN. Items are kept on the
 * orcamento once loaded, so the parameter and item steps reuse the same list instead of querying
 * again.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.impressao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamento;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamentoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.OrcamentoFaturamentoItemRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.OrcamentoFaturamentoRN;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Impressao configurada do orcamento de faturamento (DAF do orcamento): cabecalho, itens e financeiro
 * do orcamento, com o relatorio padrao quando o modelo nao tem layout proprio.
 */
public class ImpressaoOrcamentoFaturamento extends AbstractImpressaoFaturamento<OrcamentoFaturamento> {

    public ImpressaoOrcamentoFaturamento(Sessao sessao) {
        // Passes the document type ORCAMENTO_FATURAMENTO to the base class together with two
        // constant strings.
        super(sessao, XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), TipoDocumentoDAV.ORCAMENTO_FATURAMENTO);
    }

    @Override
    public OrcamentoFaturamento getAbstracFaturamento(Long id) {
        OrcamentoFaturamento orcamento = OrcamentoFaturamentoRN.getInstance().buscarPorId(id);
        // A missing orcamento is returned as null without an item query, leaving the caller to
        // handle it.
        if (orcamento != null) {
            orcamento.setItens(OrcamentoFaturamentoRN.getInstance().buscarListaItensPorIdDocumento(id));
        }
        return orcamento;
    }

    @Override
    public HashMap<String, Object> getParametrosImpressao(Sessao sessao, OrcamentoFaturamento orcamento, String resumoPorUnidades) {
        HashMap<String, Object> parametros = OrcamentoFaturamentoRN.getInstance().getParametrosImpressao(sessao, orcamento,
                XorStringDecoderB.decode(""), getItens(orcamento));
        // resumoPorUnidades is put after the RN builds the map, so it replaces any entry the RN
        // stored under the same key.
        parametros.put(XorStringDecoderB.decode(""), resumoPorUnidades);
        return parametros;
    }

    @Override
    public List<Map<String, ?>> getItensFaturamentoParaImpressao(Sessao sessao, OrcamentoFaturamento orcamento) {
        return OrcamentoFaturamentoItemRN.getInstance().getItensFaturamentoParaImpressao(sessao, orcamento, getItens(orcamento));
    }

    private List<OrcamentoFaturamentoItem> getItens(OrcamentoFaturamento orcamento) {
        // Loads items only for an orcamento that arrives without them; an empty list counts as
        // loaded and is not fetched again.
        if (orcamento.getItens() == null) {
            orcamento.setItens(OrcamentoFaturamentoRN.getInstance().buscarListaItensPorIdDocumento(orcamento.getId()));
        }
        return orcamento.getItens();
    }
}
