/*
 * Builds the approval report for one quotation as a UViewer document. It first gathers the items:
 * it uses the caller's list, or rebuilds the list from the quotation's products. It then groups
 * the items by supplier id. Each supplier gets a caption, a six-column header, one row per item
 * and a subtotal footer. A grand-total footer closes the report. descricaoFornecedor writes the
 * supplier caption and valor turns null amounts into zero. The UViewer calls are issued in
 * begin/end pairs (report, title, line, footer), and getRemessa is read only after fimRelatorio.
 */
package br.telnerio.commons.modulo.compras.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.compras.CotacaoCompraAprovacao;
import br.telnerio.commons.domain.pojo.compras.ProdutoCotacao;
import br.telnerio.commons.domain.pojo.compras.TomadaPrecoItem;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.modulo.compras.regranegocio.ProdutoCotacaoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Aprovacao da cotacao de compra: os itens aprovados agrupados por fornecedor (produto, unidade, quantidade, preco
 * liquido e total), com o total de cada fornecedor e o total geral. Sem a lista de itens, usa os itens escolhidos
 * gravados na cotacao.
 */
public class CotacaoAprovacaoCompraRelatorio extends AbstractRelatorio {

    public Remessa getRelatorio(Sessao sessao, SaidaRelatorio saidaRelatorio, Long idFilial, Long idCotacao,
            List<CotacaoCompraAprovacao> itensAprovados) throws UnicoMensagemUsuarioException {
        // Only a null list triggers loading from the quotation. An empty, non-null list loads
        // nothing, so it ends in the exception below.
        List<CotacaoCompraAprovacao> itens = itensAprovados != null ? itensAprovados : buscarItensEscolhidos(sessao, idCotacao);
        Map<Long, List<CotacaoCompraAprovacao>> porFornecedor = new LinkedHashMap<>();
        for (CotacaoCompraAprovacao item : itens) {
            // The selected flag filters only a caller-supplied list. Items loaded by
            // buscarItensEscolhidos are all marked selected, so none are skipped.
            if (itensAprovados != null && !item.isSelecionado()) {
                continue;
            }
            // LinkedHashMap keeps suppliers in the order their first item appears. Items whose
            // supplier id is null share one group under the null key.
            porFornecedor.computeIfAbsent(item.getIdFornecedor(), f -> new ArrayList<>()).add(item);
        }
        // Raised before inicioRelatorio, so no partial report is started when no item survives the
        // filter.
        if (porFornecedor.isEmpty()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        UViewer uViewer = new UViewer(saidaRelatorio, XorStringDecoderB.decode(""), new int[]{});
        uViewer.setFonte(new Font(Font.HELVETICA, 6, Font.NORMAL));
        uViewer.inicioRelatorio();
        // The branch lookup runs only when Util.longNullOuZero rejects idFilial as neither null
        // nor zero. Otherwise filial stays null and the branch parameter line is left out.
        Filial filial = Util.longNullOuZero(idFilial) ? null : FilialCommonRN.getInstance().buscarPorId(idFilial);
        if (filial != null) {
            uViewer.escreveParametro(XorStringDecoderB.decode(""), filial.getCodigo() + XorStringDecoderB.decode("") + filial.getNome());
        }
        // String.valueOf prints the text "null" when idCotacao is null, rather than failing.
        uViewer.escreveParametro(XorStringDecoderB.decode(""), String.valueOf(idCotacao));

        BigDecimal totalGeral = BigDecimal.ZERO;
        for (Map.Entry<Long, List<CotacaoCompraAprovacao>> grupo : porFornecedor.entrySet()) {
            uViewer.saltaLinha();
            // All items in a group share the supplier id, so the first item is enough to build the
            // caption.
            uViewer.escreveTexto(descricaoFornecedor(grupo.getKey(), grupo.getValue().get(0)));
            // There are six titles, one per column written in each row. The three flagged true
            // line up with quantity, net price and total.
            uViewer.inicioTitulo();
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), false);
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            uViewer.escreveTitulo(XorStringDecoderB.decode(""), true);
            uViewer.fimTitulo();
            BigDecimal totalFornecedor = BigDecimal.ZERO;
            for (CotacaoCompraAprovacao item : grupo.getValue()) {
                // A stored valorTotal wins. Otherwise the total is net price times supplier
                // quantity, with null read as zero. For example, 2.50 × 4 gives 10.00, and a null
                // price gives 0.
                BigDecimal total = item.getValorTotal() != null ? item.getValorTotal()
                        : valor(item.getPrecoLiquido()).multiply(valor(item.getQuantidadeFornecedor()));
                uViewer.inicioLinha();
                uViewer.escreveColuna(item.getCodigoProduto());
                uViewer.escreveColuna(item.getNomeProduto());
                uViewer.escreveColuna(item.getUnidadeMedida());
                // The number of decimal places is taken from the quantity value itself, so 4 and
                // 4.125 are printed with different precision.
                uViewer.escreveColuna(valor(item.getQuantidadeFornecedor()), Util.getCasasDecimais(valor(item.getQuantidadeFornecedor())));
                uViewer.escreveColuna(valor(item.getPrecoLiquido()), 2);
                uViewer.escreveColuna(total, 2);
                uViewer.fimLinha();
                totalFornecedor = totalFornecedor.add(total);
            }
            uViewer.inicioRodape();
            uViewer.escreveRodape(1, XorStringDecoderB.decode(""));
            // The subtotal goes in the sixth footer column, under the item total column.
            uViewer.escreveRodape(6, totalFornecedor, 2);
            uViewer.fimRodape();
            // The grand total is the sum of the supplier subtotals, so it equals the sum of every
            // printed row total.
            totalGeral = totalGeral.add(totalFornecedor);
        }
        // The grand-total footer uses the same layout as the supplier footers: a label in column 1
        // and the amount in column 6.
        uViewer.saltaLinha();
        uViewer.inicioRodape();
        uViewer.escreveRodape(1, XorStringDecoderB.decode(""));
        uViewer.escreveRodape(6, totalGeral, 2);
        uViewer.fimRodape();
        uViewer.fimRelatorio();
        return uViewer.getRemessa();
    }

    /** Itens da cotacao com o fornecedor escolhido (aprovado) em cada produto. */
    private List<CotacaoCompraAprovacao> buscarItensEscolhidos(Sessao sessao, Long idCotacao) {
        // Returns an empty list when no product has a chosen item. getRelatorio then treats that
        // as nothing to report.
        List<CotacaoCompraAprovacao> itens = new ArrayList<>();
        List<Long> idsProdutos = new ArrayList<>();
        for (ProdutoCotacao produto : ProdutoCotacaoRN.getInstance().buscarListaTratadaPorIdCotacaoCompra(sessao, idCotacao)) {
            // o produto vem uma vez por filial, com os mesmos itens das tomadas: cada item aprovado sai uma vez, como na tela de aprovacao
            if (produto.getTomadaPrecoItens() == null || idsProdutos.contains(produto.getIdProduto())) {
                continue;
            }
            idsProdutos.add(produto.getIdProduto());
            for (TomadaPrecoItem item : produto.getTomadaPrecoItens()) {
                if (item.isEscolhido()) {
                    CotacaoCompraAprovacao aprovado = new CotacaoCompraAprovacao(produto, item);
                    // The selected flag is set so these items look the same as a caller-supplied
                    // list where every approved row is selected.
                    aprovado.setSelecionado(true);
                    itens.add(aprovado);
                }
            }
        }
        return itens;
    }

    /**
     * Prefers the code and name already carried on the item. Only when the name is empty does it
     * fetch the supplier through EntidadeRN. It returns an empty string when the id is null or
     * zero, or when no entity is found.
     */
    private static String descricaoFornecedor(Long idFornecedor, CotacaoCompraAprovacao item) {
        if (!Util.stringNullOrEmpty(item.getNomeFornecedor())) {
            return item.getCodigoFornecedor() + XorStringDecoderB.decode("") + item.getNomeFornecedor();
        }
        Entidade fornecedor = Util.longNullOuZero(idFornecedor) ? null : EntidadeRN.getInstance().buscarPorId(idFornecedor);
        return fornecedor == null ? "" : fornecedor.getCodigo() + XorStringDecoderB.decode("") + fornecedor.getNome();
    }

    /**
     * Null becomes zero so that sums, products and printed columns never receive null.
     */
    private static BigDecimal valor(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }
}
