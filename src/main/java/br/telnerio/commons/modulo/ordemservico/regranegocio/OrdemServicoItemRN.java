/*
 * Business rules for service-order items, obtained through the shared rule pool and layered on the
 * common item rules. It reorders the ids for the open-order lookup and decides whether an item's
 * price follows a payment-condition change at invoicing. It also builds the customer's item grid
 * on the generic grid controller. Finally, it lists items that cannot be invoiced because serial
 * numbers or manually chosen lots are missing, reading products through ProdutoRN and lot rules
 * through LoteCommonRN with the branch of the current Contexto.
 */
package br.telnerio.commons.modulo.ordemservico.regranegocio;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.domain.regranegocio.LoteCommonRN;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ItemCriticaFaturamento;
import br.telnerio.commons.core.sistema.Contexto;
import unnamed.XorStringDecoderB;
import java.util.List;
import java.util.ArrayList;
import java.util.HashMap;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.domain.regranegocio.OrdemServicoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;

public class OrdemServicoItemRN extends OrdemServicoItemCommonRN {

    /**
     * Goes through PoolRegraNegocio instead of the constructor, so every caller gets the instance
     * the pool manages.
     */
    public static OrdemServicoItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrdemServicoItemRN.class);
    }

    /** OS em aberto com o produto, na ordem de ProdutoRN.buscaPedidosVendaEmAberto: filial, local de estoque, produto. */
    @Override
    public List<HashMap<String, Object>> buscaOSEmAbertoPorProduto(Long idFilial, Long idLocalEstoque, Long idProduto, int casasDecimais) {
        // The superclass takes the ids as product, stock location, branch. This override accepts
        // branch, stock location, product and hands them back in the superclass order, so swapping
        // arguments here changes which id is filtered as which.
        return super.buscaOSEmAbertoPorProduto(idProduto, idLocalEstoque, idFilial, casasDecimais);
    }

    /**
     * Se o preco do item acompanha a troca da condicao de pagamento no faturamento: brindes mantem o preco, e itens com preco
     * digitado diferente do original tambem.
     */
    public boolean isRecalcarPrecoItemFaturamento(Sessao sessao, OrdemServicoItem item, OrdemServico ordemServico, ConfiguracaoOrdemServico configuracao) {
        // A null item or a gift item (brinde equal to 1) never recalculates; any other brinde
        // value falls through to the price check.
        if (item == null || item.getBrinde() == 1) {
            return false;
        }
        // If either price is missing, the item counts as not edited and is recalculated. With both
        // present it recalculates only when they compare equal: typed 12.50 against original 12.50
        // gives true, typed 11.00 against 12.50 gives false.
        return item.getPrecoInformado() == null || item.getPrecoOriginal() == null || item.getPrecoInformado().compareTo(item.getPrecoOriginal()) == 0;
    }

    /** Grade dos itens das ordens de servico do cliente (com o numero e a situacao da ordem). */
    public GridControler getGridPorIdCliente(Sessao sessao, Long idCliente) {
        // Eight columns: the first and last are built with width 0 and the false flag, and the six
        // between use widths from 80 to 250 with the true flag.
        List<ColunaSQL> colunas = new ArrayList<>();
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 250, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 80, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));

        // The default reference, condition and order below are added to the grid's base query; the
        // condition keeps only rows whose column equals idCliente, and a null idCliente is passed
        // through as the comparison value.
        GridControler grid = new GridControler(sessao, this, colunas);
        grid.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
        grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCliente));
        grid.setOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
        return grid;
    }

    /**
     * Itens que nao podem ser faturados como estao: produto com numero de serie sem os numeros informados ou produto com
     * lote manual sem os lotes informados.
     */
    public List<ItemCriticaFaturamento> gerarCriticasFaturamento(List<OrdemServicoItem> itens) {
        List<ItemCriticaFaturamento> criticas = new ArrayList<>();
        // A null list yields an empty, mutable list instead of null, so callers can iterate or add
        // without a check.
        if (itens == null) {
            return criticas;
        }
        for (OrdemServicoItem item : itens) {
            // There is one product lookup per item, so a long list means as many lookups; items
            // whose product is not found are skipped and never reported.
            Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdProduto());
            if (produto == null) {
                continue;
            }
            boolean numeroSerieVazio = produto.isNumeroSerie() && Util.listNullOrEmpty(item.getListaNumeroSeries());
            // The manual-lot rule is checked against the branch of the current Contexto, not one
            // taken from the item, so the result depends on the context active when this runs.
            boolean loteVazio = LoteCommonRN.getInstance().isLoteManual(Contexto.getInstance().getFilial(), produto)
                    && Util.listNullOrEmpty(item.getLotes());
            // An item failing both checks is still added only once.
            if (numeroSerieVazio || loteVazio) {
                criticas.add(new ItemCriticaFaturamento(item, produto));
            }
        }
        return criticas;
    }
}
