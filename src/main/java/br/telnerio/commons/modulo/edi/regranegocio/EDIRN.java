/*
 * Turns a data-collector file, read through an EDI layout, into the item lists of several
 * documents: stock adjustments, user counts, document checks, labels, transfer requests, sales and
 * DAV items, purchase quotes and purchase orders. Each public busca method calls
 * buscaListaItemColetorDados, which reads the file's lines, cuts them into fields by fixed width
 * or by separator, resolves each product through a chain of lookups, and merges repeated reads.
 * The calling method then converts packaging quantities, applies its own document rules and fills
 * the EDIProcessado it created. That one EDIProcessado is passed down through every step and
 * collects the criticas. Most bad lines and unknown products are recorded there as criticas rather
 * than thrown; the exceptions shown are an I/O failure and a field position outside the split
 * line.
 */
package br.telnerio.commons.modulo.edi.regranegocio;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuario;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuarioVariacao;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.MascaraCodigoBarras;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.AjusteEstoque;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItem;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.ItemVendaInterface;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamentoItem;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.compras.PedidoCompraItem;
import br.telnerio.commons.domain.pojo.compras.ProdutoCotacao;
import br.telnerio.commons.domain.pojo.edi.EDI;
import br.telnerio.commons.domain.pojo.edi.EDIItem;
import br.telnerio.commons.domain.pojo.edi.EDIProcessado;
import br.telnerio.commons.domain.pojo.edi.ItemColetorDados;
import br.telnerio.commons.domain.pojo.edi.TipoEDI;
import br.telnerio.commons.domain.pojo.edi.TipoSeparadorEDI;
import br.telnerio.commons.domain.pojo.edi.TipoVariavelEDI;
import br.telnerio.commons.domain.pojo.enuns.MovimentacaoMotivoAjusteEstoque;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferenciaItem;
import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItem;
import br.telnerio.commons.domain.regranegocio.DescontoRN;
import br.telnerio.commons.domain.regranegocio.EDICommonRN;
import br.telnerio.commons.domain.regranegocio.EmbalagemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.edi.dao.EDIDAO;
import br.telnerio.commons.modulo.etiqueta.EtiquetaProduto;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoRN;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import unnamed.IIiIIiiiiiiiiI;

/**
 * Business rules for importing collector files. Every method works only on the arguments passed
 * in; the single piece of shared state is the static instance.
 */
public class EDIRN extends EDICommonRN {

    /**
     * Filled on the first getInstance call and returned by every later call.
     */
    private static EDIRN instance;

    /**
     * Each instance gets its own EDIDAO, and getDao relies on that type when it casts.
     */
    public EDIRN() {
        super(new EDIDAO());
    }

    /**
     * Lazy lookup without synchronization. The first call stores the pool's instance, and later
     * calls return the stored object without asking PoolRegraNegocio again.
     */
    public static EDIRN getInstance() {
        if (instance == null) {
            instance = PoolRegraNegocio.getInstance().getRegraNegocio(EDIRN.class);
        }
        return instance;
    }

    /**
     * Builds stock adjustment items from the file. movimentacaoMotivo decides which of quantity,
     * unit cost and total cost must be filled in and which must be empty. Lines that break the
     * rule become criticas and are skipped. At the end the quantities are summed per product in
     * the base unit.
     */
    public EDIProcessado buscaItensAjusteEstoque(
        Sessao sessao,
        Remessa remessa,
        EDI edi,
        MovimentacaoMotivoAjusteEstoque movimentacaoMotivo,
        boolean validaSomenteItensDeletados
    ) throws UnicoMensagemUsuarioException {
        EDIProcessado resultado = new EDIProcessado();
        List<AjusteEstoqueItem> ajusteEstoqueItens = new ArrayList<>();

        // AjusteEstoque.class is passed as classePesquisa, so buscaProdutoVariacao skips its
        // rejection of serial-number, lot and variation products. Lot products therefore get
        // through, and possuiLote is copied onto the item above.
        List<ItemColetorDados> itensColetorDados = buscaListaItemColetorDados(AjusteEstoque.class, sessao, remessa, edi, resultado, false);
        for (ItemColetorDados itemColetor : itensColetorDados) {
            AjusteEstoqueItem aei = new AjusteEstoqueItem();
            aei.setPossuiLote(itemColetor.getProduto().isPossuiLote());

            aei.setIdProduto(itemColetor.getProduto().getId());
            aei.setCodigoProduto(itemColetor.getProduto().getCodigo());
            aei.setDescricaoProduto(itemColetor.getProduto().getNome());

            aei.setIdUnidadeMedida(itemColetor.getProduto().getIdUnidadeMedida());
            Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(itemColetor.getProduto().getIdUnidadeMedida());
            if (unidadeMedida != null) {
                aei.setUnidadeMedida(unidadeMedida.getCodigo());
                aei.setCasasDecimaisUN(unidadeMedida.getCasasdecimais());
            }
            if (itemColetor.getListaVariacoes() != null) {
                aei.setVariacoes(VariacaoRN.getInstance().mapToString(itemColetor.getListaVariacoes()));
                aei.setListaVariacoes(itemColetor.getListaVariacoes());
            }

            // Quantity-and-value adjustments need both a quantity and a unit cost. When the file
            // has no total cost, it is derived: quantity 4 and unit cost 2.50 give a total of
            // 10.00.
            if (MovimentacaoMotivoAjusteEstoque.QUANTIDADE_E_VALOR.equals(movimentacaoMotivo)) {
                if (Util.bigDecimalNullOrZero(itemColetor.getQuantidade()) || Util.bigDecimalNullOrZero(itemColetor.getCustoUnitario())) {
                    resultado.addCritica(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + itemColetor.getProduto().getCodigo()
                        + IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
                    continue;
                }
                if (Util.bigDecimalNullOrZero(itemColetor.getCustoTotal())) {
                    BigDecimal custoTotal = itemColetor.getQuantidade();
                    itemColetor.setCustoTotal(custoTotal.multiply(itemColetor.getCustoUnitario()));
                }
            } else if (MovimentacaoMotivoAjusteEstoque.SOMENTE_VALOR.equals(movimentacaoMotivo)) {
                // Value-only adjustments are the reverse case: a total cost is required, and any
                // quantity or unit cost rejects the line.
                if (Util.bigDecimalNullOrZero(itemColetor.getCustoTotal()) || !Util.bigDecimalNullOrZero(itemColetor.getQuantidade())
                    || !Util.bigDecimalNullOrZero(itemColetor.getCustoUnitario())) {
                    resultado.addCritica(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + itemColetor.getProduto().getCodigo()
                        + IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
                    continue;
                }
            } else if (!validaSomenteItensDeletados
                && (Util.bigDecimalNullOrZero(itemColetor.getQuantidade()) || !Util.bigDecimalNullOrZero(itemColetor.getCustoTotal())
                || !Util.bigDecimalNullOrZero(itemColetor.getCustoUnitario()))) {
                // Reached for any other motive, including null, but only when
                // validaSomenteItensDeletados is false. In that case a quantity is required and
                // both cost fields must be empty.
                resultado.addCritica(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + itemColetor.getProduto().getCodigo()
                    + IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
                continue;
            }
            // Collector quantities are in packaging units. With a conversion factor of 12, a read
            // of 3 boxes becomes 36 base units.
            BigDecimal qtd = itemColetor.getQuantidade();
            BigDecimal totalCusto = itemColetor.getCustoTotal();
            Embalagem embalagem = itemColetor.getProduto().getEmbalagem();
            if (embalagem != null) {
                qtd = embalagem.getFatorConversao().multiply(qtd);
                totalCusto = itemColetor.getCustoTotal().multiply(qtd);
            }

            aei.setPreco(itemColetor.getCustoUnitario());
            aei.setQuantidade(qtd);
            aei.setTotal(totalCusto);

            ajusteEstoqueItens.add(aei);
        }

        // Collectors.groupingBy collects into a HashMap, so the output order need not follow the
        // file order. This grouping also merges reads of the same product that
        // buscaListaItemColetorDados kept apart because they had different packaging units.
        Map<Long, List<AjusteEstoqueItem>> ajustePorProduto = ajusteEstoqueItens.stream()
            .collect(Collectors.groupingBy(AjusteEstoqueItem::getIdProduto));
        for (Map.Entry<Long, List<AjusteEstoqueItem>> longListEntry : ajustePorProduto.entrySet()) {
            // Only the quantity is summed. Price, total and variations all come from the first
            // item of each group, and that first item is reused as the result.
            BigDecimal qtdSoma = longListEntry.getValue().stream().map(AjusteEstoqueItem::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add);
            AjusteEstoqueItem item = longListEntry.getValue().get(0);
            // After summing, the scale is reset to the number of decimals that
            // Util.getCasasDecimais reports for the sum, rounding half-even.
            item.setQuantidade(qtdSoma.setScale(Util.getCasasDecimais(qtdSoma), RoundingMode.HALF_EVEN));
            resultado.addAjusteEstoqueItem(item);
        }
        return resultado;
    }

    /**
     * Lê o arquivo do coletor pelo leiaute EDI e devolve os itens da contagem do usuário (produto, variação e
     * quantidade contada), somando as leituras repetidas do mesmo produto e variação; produtos não encontrados ficam nas
     * críticas.
     */
    public EDIProcessado buscaItensContagemUsuario(
        Sessao sessao,
        Remessa remessa,
        EDI edi
    ) throws UnicoMensagemUsuarioException {
        // Passing this class as classePesquisa skips the serial, lot and variation rejections in
        // buscaProdutoVariacao.
        EDIProcessado resultado = new EDIProcessado();
        // A LinkedHashMap keeps the items in the order each product and variation key was first
        // read.
        Map<String, InventarioMovimentacaoItemContagemUsuario> itensPorChave = new LinkedHashMap<>();
        for (ItemColetorDados itemColetor : buscaListaItemColetorDados(InventarioMovimentacaoItemContagemUsuario.class, sessao, remessa, edi, resultado, false)) {
            // A quantity that is missing or unparseable comes back from getValor as zero, so such
            // a read is reported here.
            if (Util.bigDecimalNullOrZero(itemColetor.getQuantidade())) {
                resultado.addCritica(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + itemColetor.getProduto().getCodigo()
                    + IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
                continue;
            }
            BigDecimal quantidade = itemColetor.getQuantidade();
            // Converts the read into base units before it is added to the running total.
            Embalagem embalagem = itemColetor.getProduto().getEmbalagem();
            if (embalagem != null) {
                quantidade = embalagem.getFatorConversao().multiply(quantidade);
            }
            String variacoes = itemColetor.getListaVariacoes() != null ? VariacaoRN.getInstance().mapToString(itemColetor.getListaVariacoes()) : "";
            // The key joins the product id and the variation text, so different variation sets of
            // the same product stay as separate items.
            String chave = itemColetor.getProduto().getId() + IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + variacoes;
            InventarioMovimentacaoItemContagemUsuario item = itensPorChave.get(chave);
            if (item == null) {
                item = new InventarioMovimentacaoItemContagemUsuario();
                item.setIdProduto(itemColetor.getProduto().getId());
                item.setCodigoProduto(itemColetor.getProduto().getCodigo());
                item.setDescricaoProduto(itemColetor.getProduto().getNome());
                item.setQuantidade(BigDecimal.ZERO);
                item.setIdUsuario(sessao.getIdUsuario());
                item.setDatahora(DataHoraFactory.getDataHora());
                itensPorChave.put(chave, item);
            }
            if (itemColetor.getListaVariacoes() != null) {
                // a leitura repetida soma também as variações, como agrupaPorVariacaoEProduto
                item.setMapVariacoes(VariacaoRN.getInstance().agruparVariacoes(item.getMapVariacoes(), itemColetor.getListaVariacoes()));
                item.setVariacaoConfigurada(true);
                // listaVariacao is rebuilt from the merged map on every read, so it always mirrors
                // the map's totals instead of keeping one entry per read.
                item.getListaVariacao().clear();
                for (Map.Entry<Integer, Integer> variacao : item.getMapVariacoes().entrySet()) {
                    InventarioMovimentacaoItemContagemUsuarioVariacao itemVariacao = new InventarioMovimentacaoItemContagemUsuarioVariacao();
                    itemVariacao.setVariacao(variacao.getKey());
                    itemVariacao.setQuantidade(new BigDecimal(variacao.getValue()));
                    item.getListaVariacao().add(itemVariacao);
                }
            }
            // The running total starts at zero when the item is created and grows by the converted
            // quantity of each read.
            item.setQuantidade(item.getQuantidade().add(quantidade));
        }
        resultado.setItensContagemUsuario(new ArrayList<>(itensPorChave.values()));
        return resultado;
    }

    /**
     * Builds document-check items. Each item is added to both getConferenciaItens and getItens,
     * and only the merging already done by buscaListaItemColetorDados applies.
     */
    public EDIProcessado buscaItensConferenciaDocumento(
        Sessao sessao,
        Remessa remessa,
        EDI edi
    ) throws UnicoMensagemUsuarioException {
        EDIProcessado resultado = new EDIProcessado();

        for (ItemColetorDados itemColetor : buscaListaItemColetorDados(ConferenciaDocumentoItem.class, sessao, remessa, edi, resultado, false)) {
            ConferenciaDocumentoItem item = new ConferenciaDocumentoItem();

            Produto produto = itemColetor.getProduto();
            item.setIdProduto(produto.getId());
            item.setCodigoProduto(produto.getCodigo());
            item.setNomeProduto(produto.getNome());
            item.setQuantidade(itemColetor.getQuantidade());
            item.setIdUnidadeMedida(itemColetor.getProduto().getIdUnidadeMedida());
            // The packaging field is fixed at one because the quantity below is already converted
            // to base units.
            item.setEmbalagem(BigDecimal.ONE);
            Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(itemColetor.getProduto().getIdUnidadeMedida());
            if (unidadeMedida != null) {
                item.setDescricaoUnidadeMedida(unidadeMedida.getCodigo());
                item.setCasasDecimais(unidadeMedida.getCasasdecimais());
            }
            if (itemColetor.getListaVariacoes() != null) {
                item.setVariacoes(VariacaoRN.getInstance().mapToString(itemColetor.getListaVariacoes()));
                item.setVariacoesComDescricao(VariacaoRN.getInstance().getDescricaoPorVariacoesQuantidade(
                    item.getIdProduto(), item.getVariacoes()));
            }

            // With packaging, the read quantity is replaced by quantity × conversion factor.
            // Without packaging, the raw read quantity set above stays.
            Embalagem embalagem = itemColetor.getProduto().getEmbalagem();
            if (embalagem != null) {
                item.setQuantidade(itemColetor.getQuantidade().multiply(embalagem.getFatorConversao()));
            }

            resultado.getConferenciaItens().add(item);
            resultado.getItens().add(item);
        }
        return resultado;
    }

    /**
     * Builds label items. usaEtiqueta controls the classePesquisa, which relaxes the product
     * checks. usaUnidadeInteira asks for one label per read item instead of a label count taken
     * from the quantity.
     */
    public EDIProcessado buscaItensEtiquetaProduto(
        Sessao sessao,
        Remessa remessa,
        EDI edi,
        boolean usaEtiqueta,
        boolean usaUnidadeInteira
    ) throws UnicoMensagemUsuarioException {
        EDIProcessado resultado = new EDIProcessado();
        List<EtiquetaProduto> etiquetaProdutos = new ArrayList<>();

        // A null class makes buscaProdutoVariacao reject serial-number, lot and variation products
        // that have no variation read.
        Class<?> classe = !usaEtiqueta ? null : EtiquetaProduto.class;
        for (ItemColetorDados itemColetor : buscaListaItemColetorDados(classe, sessao, remessa, edi, resultado, false)) {
            EtiquetaProduto etiqueta = new EtiquetaProduto();

            Produto produto = itemColetor.getProduto();
            Embalagem embalagem = itemColetor.getProduto().getEmbalagem();

            etiqueta.setIdProduto(produto.getId());
            etiqueta.setProduto(produto);
            etiqueta.setPreco(produto.getPreco());
            int casasDecimais = 0;
            Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(itemColetor.getProduto().getIdUnidadeMedida());
            if (unidadeMedida != null) {
                casasDecimais = unidadeMedida.getCasasdecimais();
            }
            // One is the count used when usaUnidadeInteira is set.
            BigDecimal quantidade = BigDecimal.ONE;
            // With packaging, the label count is quantity × factor rounded half-down to the unit's
            // decimals. Without packaging, the raw read quantity is used.
            if (!usaUnidadeInteira) {
                if (embalagem != null) {
                    quantidade = embalagem.getFatorConversao().multiply(itemColetor.getQuantidade()).setScale(casasDecimais, RoundingMode.HALF_DOWN);
                    etiqueta.setQtdEtiquetas(quantidade);
                } else {
                    etiqueta.setQtdEtiquetas(itemColetor.getQuantidade());
                }
            } else {
                etiqueta.setQtdEtiquetas(quantidade);
            }
            // For a weighable product the computed count becomes the weight and the label count
            // drops to one. For example, 1.2345 with 3 unit decimals gives a weight of 1.234 under
            // HALF_DOWN.
            if (produto.isPesavel()) {
                BigDecimal peso = etiqueta.getQtdEtiquetas().setScale(casasDecimais, RoundingMode.HALF_DOWN);
                etiqueta.setQtdEtiquetas(BigDecimal.ONE);
                etiqueta.setPeso(peso);
            }
            etiqueta.setCasasDecimais(produto.getCasasDecimais());
            if (itemColetor.getListaVariacoes() != null) {
                etiqueta.setVariacoes(itemColetor.getListaVariacoes());
            }
            // Products with an active variation but no variation read are dropped silently here,
            // and no critica is added.
            if (produto.isPossuiVariacao()
                && VariacaoRN.getInstance().isVariacaoAtiva(produto.getId())
                && Util.mapNullOrEmpty(itemColetor.getListaVariacoes())) {
                continue;
            }

            etiquetaProdutos.add(etiqueta);
        }

        // Sums the label counts per product into the first label. For weighable products every
        // count is one, so the sum equals the number of merged reads, while the weight stays the
        // first item's weight.
        Map<Long, List<EtiquetaProduto>> etiquetaPorProduto = etiquetaProdutos.stream()
            .collect(Collectors.groupingBy(EtiquetaProduto::getIdProduto));
        for (Map.Entry<Long, List<EtiquetaProduto>> longListEntry : etiquetaPorProduto.entrySet()) {
            BigDecimal qtdSoma = longListEntry.getValue().stream().map(EtiquetaProduto::getQtdEtiquetas).reduce(BigDecimal.ZERO, BigDecimal::add);
            EtiquetaProduto item = longListEntry.getValue().get(0);
            item.setQtdEtiquetas(qtdSoma.setScale(Util.getCasasDecimais(qtdSoma), RoundingMode.HALF_DOWN));
            resultado.addItemConferenciaPedido(item);
        }
        return resultado;
    }

    /**
     * Builds transfer-request items. With packaging, the quantity stays in packaging units, and
     * the packaging id and factor are stored next to it.
     */
    public EDIProcessado buscaItensRequisicaoTransferencia(
        Sessao sessao,
        Remessa remessa,
        EDI edi,
        boolean usaRequisicao
    ) throws UnicoMensagemUsuarioException {
        EDIProcessado resultado = new EDIProcessado();

        // Same switch as for labels: without usaRequisicao the stricter null-class product checks
        // apply.
        Class<?> classe = !usaRequisicao ? null : RequisicaoTransferenciaItem.class;
        for (ItemColetorDados itemColetor : buscaListaItemColetorDados(classe, sessao, remessa, edi, resultado, false)) {
            RequisicaoTransferenciaItem item = new RequisicaoTransferenciaItem();

            Produto produto = itemColetor.getProduto();
            item.setIdProduto(produto.getId());
            item.setProduto(produto.getCodigo());
            item.setDescricao(produto.getNome());
            item.setQuantidade(itemColetor.getQuantidade());
            item.setIdUnidadeMedida(itemColetor.getProduto().getIdUnidadeMedida());
            Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(itemColetor.getProduto().getIdUnidadeMedida());
            if (unidadeMedida != null) {
                item.setUnidadeMedida(unidadeMedida.getCodigo());
                item.setDecimaisUnidadeMedida(unidadeMedida.getCasasdecimais());
            }
            if (itemColetor.getListaVariacoes() != null) {
                item.setVariacoes(VariacaoRN.getInstance().mapToString(itemColetor.getListaVariacoes()));
            }

            // Unlike the other builders, the quantity is not multiplied here; the factor goes into
            // its own field instead.
            Embalagem embalagem = itemColetor.getProduto().getEmbalagem();
            if (embalagem != null) {
                item.setIdEmbalagem(embalagem.getId());
                item.setFatorConversao(embalagem.getFatorConversao());
                item.setQuantidade(itemColetor.getQuantidade());
            }
            // Items whose product needs a variation that was not read are skipped without a
            // critica.
            if (produto.isPossuiVariacao()
                && VariacaoRN.getInstance().isVariacaoAtiva(produto.getId())
                && Util.mapNullOrEmpty(itemColetor.getListaVariacoes())) {
                continue;
            }

            resultado.addItemConferenciaPedido(item);
        }
        return resultado;
    }

    /**
     * Builds sales items of whatever type fornecedorItens creates. It fills units, prices,
     * promotion, the payment-condition price and, for DAV-type items, the dispatch data.
     */
    public EDIProcessado buscaItensFaturamento(
        Supplier<? extends ItemVendaInterface> fornecedorItens,
        Sessao sessao,
        Remessa remessa,
        EDI edi,
        Long idTabelaPreco,
        Long idCondicaoPagamento,
        TipoValorPreco tipoPreco
    ) throws UnicoMensagemUsuarioException {
        EDIProcessado resultado = new EDIProcessado();

        // usaVariacoes is true here, so the sale price read from the file becomes part of the
        // grouping key. The same product read at two prices stays as two items.
        for (ItemColetorDados itemColetor : buscaListaItemColetorDados(null, sessao, remessa, edi, resultado, true)) {
            ItemVendaInterface item = fornecedorItens.get();
            item.setIdUnidadeMedida(itemColetor.getProduto().getIdUnidadeMedida());
            Embalagem embalagem = itemColetor.getProduto().getEmbalagem();
            // When the packaging has its own unit, that unit becomes the selling unit. The
            // product's base unit and the conversion factor are kept as the taxable unit and
            // quantity.
            if (embalagem != null && !Util.longNullOuZero(embalagem.getIdUnidadeMedida())) {
                item.setIdUnidadeMedidaTributavel(itemColetor.getProduto().getIdUnidadeMedida());
                item.setQuantidadeTributavel(embalagem.getFatorConversao());
                item.setIdUnidadeMedida(embalagem.getIdUnidadeMedida());
                item.setFatorConversao(embalagem.getFatorConversao());
                item.setIdEmbalagem(embalagem.getId());
            }
            item.setDecimaisPreco(itemColetor.getProduto().getCasasDecimais());
            item.setQuantidade(itemColetor.getQuantidade());
            item.setIdProduto(itemColetor.getProduto().getId());
            item.setProduto(itemColetor.getProduto().getCodigo());
            if (itemColetor.getListaVariacoes() != null) {
                item.setMapVariacoes(itemColetor.getListaVariacoes());
            }

            // The price lookup uses the filial, the price table, the variation map and, when
            // given, tipoPreco.
            ConsultaPrecoProduto consultaPreco = new ConsultaPrecoProduto(sessao.getFilial(),
                itemColetor.getProduto().getId(), idTabelaPreco, item.getMapVariacoes());

            if (tipoPreco != null) {
                consultaPreco.setTipoValorPreco(tipoPreco);
            }

            ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPreco(consultaPreco);
            // A read without a sale price arrives as zero from getValor and uses the price table.
            // For packages with a unit and no price field, buscaListaItemColetorDados has already
            // copied the packaging price into this value.
            if (Util.bigDecimalNullOrZero(itemColetor.getPrecoUnitarioVenda())) {
                // A positive promotional price wins, and the difference becomes the promotion
                // discount. With a price of 10 and a promotional price of 8, the unit price is 8
                // and the discount is 2.
                if (produtoPreco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
                    item.setPrecoUnitario(produtoPreco.getPrecoPromocao());
                    item.setDescontoPromocao(produtoPreco.getPreco().subtract(produtoPreco.getPrecoPromocao()));
                } else {
                    item.setPrecoUnitario(produtoPreco.getPreco());
                }
                item.setIdPromocao(produtoPreco.getIdPromocao());
            } else {
                item.setPrecoUnitario(itemColetor.getPrecoUnitarioVenda());
            }

            if (!Util.bigDecimalNullOrZero(produtoPreco.getPreco())) {
                item.setPrecoOriginal(produtoPreco.getPreco());
            } else {
                item.setPrecoOriginal(item.getPrecoOriginal());
            }

            item.setNomeProduto(itemColetor.getProduto().getNome());
            item.setUnidadeMedida(itemColetor.getProduto().getUnidadeMedida());

            BigDecimal precoUnitario = item.getPrecoUnitario();
            // The factor picks the rule. Above one the price is multiplied: 1.05 on 10 gives
            // 10.500. Below one, factor × price is subtracted: 0.1 on 10 gives 10 − 1.000 = 9.000.
            // A factor of exactly one, a factor at or below zero, or no condition leaves the price
            // unchanged.
            CondicaoPagamento condicaoPagamento = CondicaoPagamentoRN.getInstance().buscarPorId(idCondicaoPagamento);
            if (condicaoPagamento != null && condicaoPagamento.getFator().compareTo(BigDecimal.ZERO) > 0) {
                if (condicaoPagamento.getFator().compareTo(BigDecimal.ONE) > 0) {
                    // Truncated with RoundingMode.DOWN at three decimals, so fractions beyond the
                    // third decimal are dropped, never rounded up.
                    precoUnitario = condicaoPagamento.getFator().multiply(item.getPrecoUnitario()).setScale(3, RoundingMode.DOWN);
                } else if (condicaoPagamento.getFator().compareTo(BigDecimal.ONE) < 0) {
                    precoUnitario = item.getPrecoUnitario().subtract(
                        condicaoPagamento.getFator().multiply(item.getPrecoUnitario()).setScale(3, RoundingMode.DOWN));
                }
            }
            item.setPrecoComAcrecimo(precoUnitario);

            // Only DAV-type items carry dispatch fields.
            if (item instanceof AbstractDavItem) {
                setDadosExpedicao(sessao, (AbstractDavItem) item);
            }

            // These two item types also keep the variations as text, in addition to the map set
            // above.
            if (item instanceof PedidoItem || item instanceof OrcamentoFaturamentoItem) {
                setVariacoesString((AbstractDavItem) item, item.getMapVariacoes());
            }

            resultado.addFaturamentoItem(item);
        }
        return resultado;
    }

    /**
     * Stores the text form of the variation map produced by VariacaoRN.mapToString.
     */
    private void setVariacoesString(AbstractDavItem item, Map<Integer, Integer> mapVariacoes) {
        item.setVariacoes(VariacaoRN.getInstance().mapToString(mapVariacoes));
    }

    /**
     * Builds DAV items. Units, prices and the payment-condition price follow the same rules as
     * buscaItensFaturamento, and this method also decides whether the item accepts a discount.
     */
    public EDIProcessado buscaItensDav(
        Sessao sessao,
        Remessa remessa,
        EDI edi,
        Long idPreco,
        Long idCondicaoPagamento
    ) throws UnicoMensagemUsuarioException {
        EDIProcessado resultado = new EDIProcessado();

        // The sale price is again part of the grouping key, so reads at different prices are not
        // merged.
        for (ItemColetorDados itemColetor : buscaListaItemColetorDados(null, sessao, remessa, edi, resultado, true)) {
            DavItem davItem = new DavItem();
            Embalagem embalagem = itemColetor.getProduto().getEmbalagem();
            // Packaging that has no unit of its own assigns no unit id here, so the base product
            // unit is set only when there is no packaging at all.
            if (embalagem != null) {
                if (!Util.longNullOuZero(embalagem.getIdUnidadeMedida())) {
                    davItem.setFatorConversao(embalagem.getFatorConversao());
                    davItem.setIdEmbalagem(embalagem.getId());
                    davItem.setIdUnidadeMedida(embalagem.getIdUnidadeMedida());
                }
            } else {
                davItem.setIdUnidadeMedida(itemColetor.getProduto().getIdUnidadeMedida());
            }
            // Quantity decimals come from whichever unit ended up on the item, so packaged items
            // use the packaging unit's decimals.
            Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(davItem.getIdUnidadeMedida());
            if (unidadeMedida != null) {
                davItem.setDecimaisQuantidade(unidadeMedida.getCasasdecimais());
            }

            davItem.setDecimaisPreco(itemColetor.getProduto().getCasasDecimais());
            davItem.setQuantidade(itemColetor.getQuantidade());
            davItem.setIdproduto(itemColetor.getProduto().getId());
            davItem.setProduto(itemColetor.getProduto().getCodigo());
            if (itemColetor.getListaVariacoes() != null) {
                davItem.setVariacoes(VariacaoRN.getInstance().mapToString(itemColetor.getListaVariacoes()));
            }

            // The variation map for the price lookup is rebuilt from the text stored on the item
            // just above.
            if (Util.bigDecimalNullOrZero(itemColetor.getPrecoUnitarioVenda())) {
                ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPreco(new ConsultaPrecoProduto(sessao.getFilial(),
                    itemColetor.getProduto().getId(), idPreco, VariacaoRN.getInstance().stringToMap(davItem.getVariacoes())));

                if (produtoPreco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0) {
                    davItem.setPreco(produtoPreco.getPrecoPromocao());
                    davItem.setDescontoPromocao(produtoPreco.getPreco().subtract(produtoPreco.getPrecoPromocao()));
                } else {
                    davItem.setPreco(produtoPreco.getPreco());
                }
                davItem.setIdPromocao(produtoPreco.getIdPromocao());
            } else {
                davItem.setPreco(itemColetor.getPrecoUnitarioVenda());
            }

            // With a promotion, the discount permission is computed only when filial property 398
            // is true. Without a promotion it is always computed, with a null promotion.
            Promocao promocao = PromocaoRN.getInstance().buscarPorId(davItem.getIdPromocao());
            if (promocao != null) {
                if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 398)) {
                    davItem.setItemPermiteDesconto(DescontoRN.getInstance().isItemPermiteDesconto(sessao.getFilial(), davItem, promocao));
                }
            } else {
                davItem.setItemPermiteDesconto(DescontoRN.getInstance().isItemPermiteDesconto(sessao.getFilial(), davItem, null));
            }

            // The original price is the sale price read from the file, so it is zero when the file
            // has none, even if a table price was found.
            davItem.setPrecoOriginal(itemColetor.getPrecoUnitarioVenda());

            davItem.setNomeProduto(itemColetor.getProduto().getNome());

            BigDecimal precoUnitario = davItem.getPreco();
            // Same factor rule and three-decimal truncation as in buscaItensFaturamento.
            CondicaoPagamento condicaoPagamento = CondicaoPagamentoRN.getInstance().buscarPorId(idCondicaoPagamento);
            if (condicaoPagamento != null && condicaoPagamento.getFator().compareTo(BigDecimal.ZERO) > 0) {
                if (condicaoPagamento.getFator().compareTo(BigDecimal.ONE) > 0) {
                    precoUnitario = condicaoPagamento.getFator().multiply(davItem.getPreco()).setScale(3, RoundingMode.DOWN);
                } else if (condicaoPagamento.getFator().compareTo(BigDecimal.ONE) < 0) {
                    precoUnitario = davItem.getPreco().subtract(condicaoPagamento.getFator().multiply(davItem.getPreco()).setScale(3, RoundingMode.DOWN));
                }
            }
            davItem.setPrecoComAcrecimo(precoUnitario);
            // Every DAV item gets dispatch data here, no matter which branch was taken above.
            setDadosExpedicao(sessao, davItem);
            resultado.addDavItem(davItem);
        }
        return resultado;
    }

    /**
     * Fills the pickup data only when the dispatch module is active. The item is marked for
     * delivery. The filial is set only under the enterprise license, and the user's working stock
     * location is set only when the stock location feature is active.
     */
    private void setDadosExpedicao(Sessao sessao, AbstractDavItem davItem) {
        if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
            davItem.setTipoRetiradaEntregaItem(TipoRetiradaEntregaItem.ENTREGA);
            if (LicencaManager.getInstance().isEnterprise()) {
                davItem.setIdFilialRetirada(sessao.getIdFilial());
            }
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)) {
                davItem.setIdLocalEstoqueRetirada(sessao.getUsuario().getIdLocalEstoqueTrabalho());
            }
        }
    }

    /**
     * Builds purchase-quote lines. It converts quantities to base units, applies the unit's
     * decimals and sums them per product.
     */
    public EDIProcessado buscaProdutoCotacaoCompra(
        Sessao sessao,
        Remessa remessa,
        EDI edi
    ) throws UnicoMensagemUsuarioException {
        EDIProcessado resultado = new EDIProcessado();
        List<ProdutoCotacao> produtoCotacaos = new ArrayList<>();

        // A null class applies the stricter product checks, so serial, lot and variation-less
        // reads never reach this loop.
        for (ItemColetorDados itemColetor : buscaListaItemColetorDados(null, sessao, remessa, edi, resultado, false)) {
            ProdutoCotacao cotacao = new ProdutoCotacao();

            Produto produto;
            if (itemColetor.getProduto() != null) {
                produto = itemColetor.getProduto();
            } else {
                produto = ProdutoRN.getInstance().buscarPorCodigo(itemColetor.getCodigoProduto());
            }
            if (produto == null) {
                resultado.addCritica(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + itemColetor.getCodigoProduto()
                    + IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
                continue;
            }
            BigDecimal quantidadeFinal;
            // The conversion uses the packaging's own decimal count, rounding half-down: factor 6
            // and quantity 2.5 with 0 decimals give 15.
            Embalagem embalagem = itemColetor.getProduto().getEmbalagem();
            if (embalagem != null) {
                quantidadeFinal = embalagem.getFatorConversao().multiply(itemColetor.getQuantidade())
                    .setScale(embalagem.getCasasDecimais(), RoundingMode.HALF_DOWN);
            } else {
                quantidadeFinal = itemColetor.getQuantidade();
            }
            cotacao.setIdUnidadeMedida(itemColetor.getProduto().getIdUnidadeMedida());
            // First scale from Util.getCasasDecimais. When the unit is found, the quantity is
            // rescaled half-even to that unit's decimals.
            cotacao.setQuantidade(quantidadeFinal.setScale(Util.getCasasDecimais(quantidadeFinal), RoundingMode.HALF_DOWN));

            cotacao.setIdProduto(produto.getId());
            cotacao.setCodigo(produto.getCodigo());
            cotacao.setEan(produto.getEan());
            cotacao.setNomeProduto(produto.getNome());

            if (!Util.longNullOuZero(cotacao.getIdUnidadeMedida())) {
                Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(cotacao.getIdUnidadeMedida());
                if (unidadeMedida != null) {
                    cotacao.setUnidadeMedida(unidadeMedida.getCodigo());
                    cotacao.setQuantidade(cotacao.getQuantidade().setScale(unidadeMedida.getCasasdecimais(), RoundingMode.HALF_EVEN));
                }
            }
            if (!Util.mapNullOrEmpty(itemColetor.getListaVariacoes())) {
                cotacao.setVariacao(VariacaoRN.getInstance().mapToString(itemColetor.getListaVariacoes()));
            }

            produtoCotacaos.add(cotacao);
        }

        // Quantities are summed per product into the first quote. Other fields, including the
        // variation text, come from that first quote. The result order follows the HashMap built
        // by groupingBy.
        Map<Long, List<ProdutoCotacao>> cotacaosPorProduto = produtoCotacaos.stream()
            .collect(Collectors.groupingBy(ProdutoCotacao::getIdProduto));

        // Each group's sum is rescaled with Util.getCasasDecimais before the first quote is added
        // to the result.
        for (Map.Entry<Long, List<ProdutoCotacao>> longListEntry : cotacaosPorProduto.entrySet()) {
            BigDecimal qtdSoma = longListEntry.getValue().stream().map(ProdutoCotacao::getQuantidade).reduce(BigDecimal.ZERO, BigDecimal::add);
            ProdutoCotacao item = longListEntry.getValue().get(0);
            item.setQuantidade(qtdSoma.setScale(Util.getCasasDecimais(qtdSoma), RoundingMode.HALF_DOWN));
            resultado.addProdutoCotacao(item);
        }
        return resultado;
    }

    /**
     * Builds purchase-order items, keeping the quantity in read units, the unit cost from the file
     * and the packaging or product conversion factor.
     */
    public EDIProcessado buscaItensPedidoCompra(
        Sessao sessao,
        Remessa remessa,
        EDI edi
    ) throws UnicoMensagemUsuarioException {
        EDIProcessado resultado = new EDIProcessado();

        // No grouping happens beyond buscaListaItemColetorDados, so each merged read becomes one
        // order item.
        for (ItemColetorDados itemColetor : buscaListaItemColetorDados(null, sessao, remessa, edi, resultado, false)) {
            PedidoCompraItem compraItem = new PedidoCompraItem();

            Produto produto;
            if (itemColetor.getProduto() != null) {
                produto = itemColetor.getProduto();
            } else {
                produto = ProdutoRN.getInstance().buscarPorCodigo(itemColetor.getCodigoProduto());
            }
            if (produto == null) {
                resultado.addCritica(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + itemColetor.getCodigoProduto()
                    + IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
                continue;
            }

            // Packaging always supplies its id and factor, but the unit fields are filled only
            // when the packaging has its own unit.
            Embalagem embalagem = itemColetor.getProduto().getEmbalagem();
            if (embalagem != null) {
                compraItem.setIdEmbalagem(embalagem.getId());
                compraItem.setFatorConversao(embalagem.getFatorConversao());
                if (!Util.longNullOuZero(embalagem.getIdUnidadeMedida())) {
                    compraItem.setCodigoUnidadeMedida(embalagem.getCodigoUnidadeMedida());
                    compraItem.setIdUnidadeMedida(embalagem.getIdUnidadeMedida());
                }
            } else {
                // Without packaging, the product's own factor, unit code and unit id are used.
                compraItem.setFatorConversao(produto.getFatorConversao());
                compraItem.setCodigoUnidadeMedida(produto.getUnidadeMedida());
                compraItem.setIdUnidadeMedida(itemColetor.getProduto().getIdUnidadeMedida());
            }
            compraItem.setIdProduto(produto.getId());
            compraItem.setProduto(produto.getCodigo());
            compraItem.setDescricao(produto.getDescricao());
            compraItem.setCasasDecimaisPreco(produto.getCasasDecimaisPrecoCusto());
            // The price is the unit cost read from the file, which is zero when the field is empty
            // or cannot be parsed.
            compraItem.setQuantidade(itemColetor.getQuantidade());
            compraItem.setPreco(itemColetor.getCustoUnitario());
            if (!Util.mapNullOrEmpty(itemColetor.getListaVariacoes())) {
                compraItem.setVariacoes(VariacaoRN.getInstance().mapToString(itemColetor.getListaVariacoes()));
            }

            resultado.addPedidoCompraItem(compraItem);
        }
        return resultado;
    }

    /**
     * Shared pipeline for every public method. For each parsed line it resolves packaging and
     * product, attaches quantities and prices parsed with the layout's decimal separator, and
     * finally merges repeated reads. classePesquisa switches the strict product checks, and
     * usaVariacoes adds the sale price to the merge key.
     */
    private List<ItemColetorDados> buscaListaItemColetorDados(
        Class<?> classePesquisa,
        Sessao sessao,
        Remessa remessa,
        EDI edi,
        EDIProcessado edip,
        boolean usaVariacoes
    ) throws UnicoMensagemUsuarioException {
        List<ItemColetorDados> listaItemColetorDados = new ArrayList<>();
        // Product cache for this call only. Lookups store hits here by the key that was read, so a
        // product read many times is fetched once. Cached Produto objects are shared, so later
        // rows see any changes made to them.
        Map<String, Produto> cacheProdutos = new HashMap<>();

        // The layout's fields come from EDIItemRN for this EDI. buscaCampos yields one field map
        // per accepted line.
        for (Map<TipoVariavelEDI, String> mapCampos : buscaCampos(remessa, EDIItemRN.getInstance().buscaListaPorEDI(edi.getId()), edi, edip)) {
            Embalagem embalagem = null;
            // An EAN field is first tried as a packaging barcode, which decides the packaging and
            // its unit.
            if (mapCampos.get(TipoVariavelEDI.EAN) != null) {
                embalagem = EmbalagemCommonRN.getInstance().buscarPorCodigoBarras(mapCampos.get(TipoVariavelEDI.EAN));
            }

            Long idUnidadeMedida = null;
            String abreviacaoUnidadeMedida = null;
            ItemColetorDados itemColetorDados = new ItemColetorDados();
            // Every number in the line is parsed with the layout's decimal separator. Empty or
            // invalid values become zero.
            String separadorDecimal = edi.getSeparadorDecimal();
            BigDecimal quantidade = getValor(mapCampos.get(TipoVariavelEDI.QUANTIDADE), separadorDecimal);
            String precoUnitarioVenda = mapCampos.get(TipoVariavelEDI.PRECO_UNIT_VENDA);
            String precoUnitarioCusto = mapCampos.get(TipoVariavelEDI.CUSTO_UNIT);
            String precoTotalCusto = mapCampos.get(TipoVariavelEDI.CUSTO_TOTAL);

            String produto = mapCampos.get(TipoVariavelEDI.PRODUTO);
            String codigo = mapCampos.get(TipoVariavelEDI.CODIGO);
            String ean = mapCampos.get(TipoVariavelEDI.EAN);
            String referencia = mapCampos.get(TipoVariavelEDI.REFERENCIA);
            // Priority for the product identifier is PRODUTO, then CODIGO, then EAN, then
            // REFERENCIA. The type passed on below uses the same order, so the identifier and its
            // type always match.
            String identificador = !Util.stringNullOrEmpty(produto) ? produto :
                !Util.stringNullOrEmpty(codigo) ? codigo :
                    !Util.stringNullOrEmpty(ean) ? ean : referencia;

            // On failure the lookup adds its own critica and returns null. On success it may
            // already have put a variation map on itemColetorDados.
            final Produto forValidacao = buscaProdutoVariacao(classePesquisa, sessao,
                identificador,
                !Util.stringNullOrEmpty(produto) ? TipoVariavelEDI.PRODUTO :
                    !Util.stringNullOrEmpty(codigo) ? TipoVariavelEDI.CODIGO :
                        !Util.stringNullOrEmpty(ean) ? TipoVariavelEDI.EAN : TipoVariavelEDI.REFERENCIA,
                itemColetorDados, quantidade, cacheProdutos, edip);

            if (forValidacao == null) {
                continue;
            }
            // When the product was found by something other than its code and no packaging is
            // known yet, the identifier is tried as a packaging barcode.
            if (forValidacao.getCodigo().compareTo(identificador) != 0 && embalagem == null) {
                embalagem = EmbalagemCommonRN.getInstance().buscarPorCodigoBarras(identificador);
            }
            // Only packaging with its own unit counts. Packaging without a unit leaves the product
            // as it is.
            if (embalagem != null && !Util.longNullOuZero(embalagem.getIdUnidadeMedida())) {
                idUnidadeMedida = embalagem.getIdUnidadeMedida();
                Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(idUnidadeMedida);
                if (unidadeMedida != null) {
                    abreviacaoUnidadeMedida = unidadeMedida.getCodigo();
                }
            }
            // The unit abbreviation and the packaging are written onto the Produto itself. When
            // the file has no sale price, the packaging price is used.
            if (!Util.longNullOuZero(idUnidadeMedida)) {
                forValidacao.setUnidadeMedida(abreviacaoUnidadeMedida);
                forValidacao.setEmbalagem(embalagem);
                if (Util.stringNullOrEmpty(precoUnitarioVenda)) {
                    precoUnitarioVenda = embalagem.getPreco().toString();
                }
            }

            // The item is added before its values are set, but the list holds the same object, so
            // the values set below still show up in it.
            itemColetorDados.setProduto(forValidacao);
            listaItemColetorDados.add(itemColetorDados);
            itemColetorDados.somaQuantidade(quantidade);
            itemColetorDados.setCustoUnitario(getValor(precoUnitarioCusto, separadorDecimal));
            itemColetorDados.setPrecoUnitarioVenda(getValor(precoUnitarioVenda, separadorDecimal));
            itemColetorDados.setCustoTotal(getValor(precoTotalCusto, separadorDecimal));
        }
        // Merges reads of the same product and packaging unit, and also the same price when
        // usaVariacoes is set.
        return agrupaPorVariacaoEProduto(listaItemColetorDados, usaVariacoes);
    }

    /**
     * Resolves one identifier by its type. PRODUTO and EAN use the barcode chains. REFERENCIA and
     * the default case (CODIGO) use direct lookups with a retry after stripping leading zeros. It
     * then applies the serial, lot and variation checks when classePesquisa is null.
     */
    private Produto buscaProdutoVariacao(
        Class<?> classePesquisa,
        Sessao sessao,
        String identificador,
        TipoVariavelEDI tipoVariavelEDI,
        ItemColetorDados itemColetor,
        BigDecimal quantidade,
        Map<String, Produto> cacheProdutos,
        EDIProcessado edip
    ) throws UnicoMensagemUsuarioException {
        Produto produto;
        switch (tipoVariavelEDI) {
            case PRODUTO:
                produto = buscarProduto(sessao, identificador, itemColetor, quantidade, cacheProdutos, edip);
                break;
            case EAN:
                produto = buscarPorEan(sessao, identificador, edip, cacheProdutos, itemColetor, quantidade);
                break;
            // The reference retry runs only after a miss and passes the identifier with leading
            // zeros removed.
            case REFERENCIA:
                produto = ProdutoRN.getInstance().buscarResumidoPorReferencia(identificador);
                if (produto == null && identificador.startsWith("")) {
                    produto = ProdutoRN.getInstance().buscarResumidoPorReferencia(Util.tiraZerosDaFrente(identificador));
                }
                break;
            // The CODIGO case. Its retry calls buscarPorCodigo, not the resumido variant used by
            // the first attempt.
            default:
                produto = ProdutoRN.getInstance().buscarResumidoPorCodigo(identificador);
                if (produto == null && identificador.startsWith("")) {
                    produto = ProdutoRN.getInstance().buscarPorCodigo(Util.tiraZerosDaFrente(identificador));
                }
                break;
        }
        // Every not-found identifier is reported here, so the caller skips the line without adding
        // another message.
        if (produto == null) {
            edip.addCritica(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + identificador);
            return produto;
        }
        // The checks below run only for imports without a search class. Imports that pass a class
        // accept serial, lot and variation products.
        if (classePesquisa == null) {
            if (produto.isNumeroSerie()) {
                edip.addCritica(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + identificador);
                return null;
            }

            if (produto.isPossuiLote()) {
                edip.addCritica(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + identificador);
                return null;
            }

            // A product with an active variation needs a variation read from the barcode,
            // otherwise it is rejected.
            if (produto.isPossuiVariacao()) {
                if (VariacaoRN.getInstance().isVariacaoAtiva(produto.getId())
                    && Util.mapNullOrEmpty(itemColetor.getListaVariacoes())
                    && (classePesquisa == null || !classePesquisa.equals(AjusteEstoque.class) || quantidade.compareTo(BigDecimal.ZERO) != 0)) {
                    edip.addCritica(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + identificador);
                    return null;
                }

                // A zero quantity read by something other than an EAN gets one zero-quantity entry
                // for each variation that has stock in the session's filial.
                if (quantidade.compareTo(BigDecimal.ZERO) == 0 && !TipoVariavelEDI.EAN.equals(tipoVariavelEDI)) {
                    Map<Integer, Integer> variacoes = VariacaoRN.getInstance().getEstoqueVariacoes(sessao, sessao.getFilial().getId(), produto.getId());
                    Map<Integer, Integer> mapVariacoes = new HashMap<>();
                    variacoes.keySet().forEach(v -> {
                        mapVariacoes.put(v, 0);
                    });
                    itemColetor.setListaVariacoes(mapVariacoes);
                }
            }
        }
        return produto;
    }

    /**
     * Full lookup chain for a PRODUTO field: the EAN chain, then the cache, then code, reference
     * or EAN, then the same with leading zeros stripped, then the multiple-barcode table.
     */
    private Produto buscarProduto(Sessao sessao, String key, ItemColetorDados itemColetor, BigDecimal quantidade, Map<String, Produto> cacheProdutos,
        EDIProcessado edip
    ) {
        // A null key is normalized before trim so that the lookups below are never handed null.
        if (key == null) {
            key = "";
        }
        key = key.trim();
        // The EAN chain runs before the cache is checked, so a cached key still goes through the
        // EAN lookups first.
        Produto produto = buscarPorEan(sessao, key, edip, cacheProdutos, itemColetor, quantidade);
        if (produto == null) {
            // Entries are found here only under the key exactly as read. The stripped-zero retry
            // below also stores its hit under the original key.
            produto = cacheProdutos.get(key);
        }
        if (produto == null) {
            produto = ProdutoRN.getInstance().buscarResumidoPorCodigoReferenciaEan(key);
            if (produto != null) {
                cacheProdutos.put(key, produto);
            }
        }
        if (produto == null && key.startsWith("")) {
            produto = ProdutoRN.getInstance().buscarResumidoPorCodigoReferenciaEan(Util.tiraZerosDaFrente(key));
            if (produto != null) {
                cacheProdutos.put(key, produto);
            }
        }
        // A multiple-barcode hit with variation zero is returned but not cached, and no variation
        // map is set.
        if (produto == null && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {
            ProdutoEan ean = ProdutoEanRN.getInstance().buscarPorEan(key);
            if (ean != null) {
                produto = ProdutoRN.getInstance().buscarResumidoPorId(ean.getIdProduto());
                // The variation quantity is the read quantity's intValue, so 2.7 becomes 2.
                if (produto != null && ean.getVariacao() != 0) {
                    cacheProdutos.put(key, produto);
                    Map<Integer, Integer> listaVariacoes = new HashMap<>();
                    listaVariacoes.put(ean.getVariacao(), quantidade.intValue());
                    itemColetor.setListaVariacoes(listaVariacoes);
                }
            }
        }
        return produto;
    }

    /**
     * EAN chain. It tries a direct EAN lookup, then a prefixed code that carries product and
     * variation, then a mask from property 147, then the multiple-barcode table. Each step runs
     * only while no product has been found.
     */
    private Produto buscarPorEan(Sessao sessao, String key, EDIProcessado edip, Map<String, Produto> cacheProdutos, ItemColetorDados itemColetor,
        BigDecimal quantidade
    ) {
        // The prefix below comes from filial property 112 and is used only when it is not blank.
        Produto produto = ProdutoRN.getInstance().buscarResumidoPorEan(key);
        String prefixoEan = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 112);
        if (produto == null && (prefixoEan != null) && !prefixoEan.trim().equals("")) {
            // código com prefixo: produto nas posições 1 a 8, variação nas posições 8 a 12
            if (key.substring(0, 1).equals(prefixoEan) && key.length() >= 12) {
                // With a prefix of 2, the key 2000012300150 gives the product text 0000123, which
                // is read as 123, and the variation text 0015, which is read as 15.
                String keyWithoutPrefix = key.substring(1, 8).trim();
                // Converting through int drops leading zeros, so cache and code lookups use 123,
                // not 0000123.
                keyWithoutPrefix = String.valueOf(Util.string2int(keyWithoutPrefix));
                produto = cacheProdutos.get(keyWithoutPrefix);
                if (produto == null) {
                    produto = ProdutoRN.getInstance().buscarResumidoPorCodigo(keyWithoutPrefix);
                }
                if (produto == null) {
                    produto = ProdutoRN.getInstance().buscarResumidoPorEan(keyWithoutPrefix);
                }
                if (produto != null) {
                    cacheProdutos.put(keyWithoutPrefix, produto);
                    // The variation number is built from the key. Its quantity is the read
                    // quantity truncated by intValue.
                    int atributo = Util.string2Integer(key.substring(8, 12));
                    Map<Integer, Integer> listaVariacoes = new HashMap<>();
                    listaVariacoes.put(atributo, quantidade.intValue());
                    itemColetor.setListaVariacoes(listaVariacoes);
                }
            }
        }
        // When filial property 147 is not blank, MascaraCodigoBarras splits the key into a product
        // code, a row and a column.
        String propCodigoBarrasProdVarDisplay = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 147);
        if (produto == null && ((propCodigoBarrasProdVarDisplay != null) && !propCodigoBarrasProdVarDisplay.trim().equals(""))) {
            // The product part of the mask goes through the cache and the code lookup, and hits
            // are cached under the trimmed code.
            MascaraCodigoBarras mascara = new MascaraCodigoBarras(propCodigoBarrasProdVarDisplay, key);
            if (mascara.getCodigoProduto() != null && !mascara.getCodigoProduto().trim().equals("")) {
                produto = cacheProdutos.get(mascara.getCodigoProduto().trim());
                if (produto == null) {
                    produto = ProdutoRN.getInstance().buscarResumidoPorCodigo(mascara.getCodigoProduto().trim());
                    if (produto != null) {
                        cacheProdutos.put(mascara.getCodigoProduto().trim(), produto);
                    }
                }
                if (produto != null && produto.isPossuiVariacao()) {
                    // The DAO returns the ordinal of the row (0) and column (1) values among the
                    // product's variations. A value of zero or less means it was not found: a
                    // critica is added and null is returned, which also skips the multiple-barcode
                    // step.
                    int totalVarLinha = getDao().getOrdemVariacao(produto, mascara.getLinha(), 0);
                    int totalVar2Coluna = getDao().getOrdemVariacao(produto, mascara.getColuna(), 1);
                    if (totalVarLinha <= 0 || totalVar2Coluna <= 0) {
                        edip.addCritica(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + mascara.getLinha() + " "
                            + mascara.getColuna());
                        return null;
                    }
                    // Row ordinal 3 and column ordinal 5 give variation (3 − 1) × 100 + 5 = 205.
                    int variacaoCodigoBarrasInt = (totalVarLinha - 1) * 100 + totalVar2Coluna;
                    if (variacaoCodigoBarrasInt > 0) {
                        Map<Integer, Integer> listaVariacoes = new HashMap<>();
                        listaVariacoes.put(variacaoCodigoBarrasInt, quantidade.intValue());
                        itemColetor.setListaVariacoes(listaVariacoes);
                    }
                }
            }
        }
        // Last resort. The extra barcode table can point to a product and optionally to a
        // variation.
        if (produto == null && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {
            ProdutoEan ean = ProdutoEanRN.getInstance().buscarPorEan(key);
            if (ean != null) {
                produto = ProdutoRN.getInstance().buscarResumidoPorId(ean.getIdProduto());
                if (produto != null && ean.getVariacao() != 0) {
                    cacheProdutos.put(key, produto);
                    Map<Integer, Integer> listaVariacoes = new HashMap<>();
                    listaVariacoes.put(ean.getVariacao(), quantidade.intValue());
                    itemColetor.setListaVariacoes(listaVariacoes);
                }
            }
        }
        return produto;
    }

    /**
     * Merges reads whose key matches: the product id, the packaging unit id when there is
     * packaging and, with usaVariacoes, the sale price. The first read of each key is kept and
     * updated in place, and the input order is preserved.
     */
    private List<ItemColetorDados> agrupaPorVariacaoEProduto(
        List<ItemColetorDados> coletorDados,
        boolean usaVariacoes
    ) {
        Map<String, ItemColetorDados> itensAgrupados = new LinkedHashMap<>();
        for (ItemColetorDados iColetor : coletorDados) {
            // Example: two reads of product 10 without packaging, with quantities 2 and 3, become
            // one item with quantity 5.
            String key = iColetor.getProduto().getId() + "";
            if (iColetor.getProduto().getEmbalagem() != null) {
                key += iColetor.getProduto().getEmbalagem().getIdUnidadeMedida();
            } else {
                key += "";
            }
            // getValor never returns null, so the price can be scaled here. Scale 10 makes 4.5 and
            // 4.50 give the same key.
            if (usaVariacoes) {
                key += "" + iColetor.getPrecoUnitarioVenda().setScale(10, RoundingMode.HALF_EVEN);
            }
            ItemColetorDados existente = itensAgrupados.get(key);
            if (existente == null) {
                itensAgrupados.put(key, iColetor);
            } else {
                // Variation counts are summed per attribute only when both reads carry a map.
                // Otherwise only the total quantity is summed.
                if (existente.getListaVariacoes() != null && iColetor.getListaVariacoes() != null) {
                    for (Integer atributoColetor : iColetor.getListaVariacoes().keySet()) {
                        Integer qtd = existente.getListaVariacoes().get(atributoColetor);
                        if (qtd == null) {
                            qtd = 0;
                        }
                        qtd = qtd + iColetor.getListaVariacoes().get(atributoColetor);
                        existente.getListaVariacoes().put(atributoColetor, qtd);
                    }
                }
                // The later read's quantity is added to the one that was kept.
                existente.somaQuantidade(iColetor.getQuantidade());
                itensAgrupados.put(key, existente);
            }
        }
        return new ArrayList<>(itensAgrupados.values());
    }

    /**
     * Chooses the field parser from the layout's separator type: fixed width or delimited.
     */
    private List<Map<TipoVariavelEDI, String>> buscaCampos(
        Remessa remessa,
        List<EDIItem> listaItens,
        EDI edi,
        EDIProcessado resultadoImportacao
    ) throws UnicoMensagemUsuarioException {
        // The layout type is compared with equals on the stored value, so a layout without a
        // separator type fails here.
        if (edi.getTipoSeparador().equals(TipoSeparadorEDI.FIXO)) {
            return buscaCamposFixo(remessa, listaItens, resultadoImportacao);
        }
        return buscaCamposSeparador(remessa, edi, listaItens, resultadoImportacao);
    }

    /**
     * Cuts each line at the layout separator and maps each layout item to the field at its ordem.
     * Lines with fewer fields than layout items become criticas.
     */
    private List<Map<TipoVariavelEDI, String>> buscaCamposSeparador(
        Remessa remessa,
        EDI edi,
        List<EDIItem> listaItens,
        EDIProcessado resultadoImportacao
    ) throws UnicoMensagemUsuarioException {
        List<Map<TipoVariavelEDI, String>> list = new ArrayList<>();
        // Counts only the non-blank lines returned by buscaLinhasArquivo, so line numbers in
        // criticas skip blank lines.
        int numeroLinha = 1;
        for (String linhaArquivo : buscaLinhasArquivo(remessa)) {
            Map<TipoVariavelEDI, String> mapCampos = new HashMap<>();
            // String.split treats the separator as a regular expression and drops trailing empty
            // fields, which can shorten the array.
            String[] arrayCampo = linhaArquivo.split(edi.getSeparador());
            // A line that starts with the separator has an empty first element, so ordem is used
            // as the index. Otherwise ordem is 1-based. With A;B;C, ordem 2 gives B through index
            // 1. With ;A;B, ordem 2 gives B through index 2.
            int variacaoPosicao = 0;
            if (!linhaArquivo.startsWith(edi.getSeparador())) {
                variacaoPosicao = -1;
            }
            // Counts are compared before indexing. Even when enough fields exist, an ordem beyond
            // the array is still possible.
            if (arrayCampo.length < listaItens.size()) {
                resultadoImportacao.addCritica(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + numeroLinha++
                    + IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
                continue;
            }
            for (EDIItem ediItem : listaItens) {
                try {
                    String campo = arrayCampo[ediItem.getOrdem() + variacaoPosicao];
                    if (ediItem.getCasasDecimais() != null && ediItem.getCasasDecimais() > 0) {
                        campo = buscaCampoComDecimal(ediItem.getCasasDecimais(), campo);
                    }
                    mapCampos.put(ediItem.getVariavel(), campo);
                } catch (ArrayIndexOutOfBoundsException e) {
                    // An ordem outside the split line stops the whole import with an exception
                    // instead of adding a critica.
                    throw new UnicoException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), e);
                }
            }
            numeroLinha++;
            list.add(mapCampos);
        }
        return list;
    }

    /**
     * Cuts each line into consecutive slices of each layout item's width, in list order. Only
     * lines whose length equals the summed widths are accepted.
     */
    private List<Map<TipoVariavelEDI, String>> buscaCamposFixo(
        Remessa remessa,
        List<EDIItem> listaItens,
        EDIProcessado resultadoImportacao
    ) throws UnicoMensagemUsuarioException {
        List<Map<TipoVariavelEDI, String>> list = new ArrayList<>();
        // The expected length is the sum of every field's width, computed once for all lines.
        Integer sizeOfLinha = buscaTamanhoLinha(listaItens);
        int numeroLinha = 1;
        for (String linhaArquivo : buscaLinhasArquivo(remessa)) {
            // A line shorter or longer than the layout becomes a critica and is skipped.
            if (linhaArquivo.length() != sizeOfLinha) {
                resultadoImportacao.addCritica(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + numeroLinha++
                    + IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
                continue;
            }
            Map<TipoVariavelEDI, String> mapCampos = new HashMap<>();
            list.add(mapCampos);
            // inicio − 1 and fim move together, so each field starts where the previous one ended.
            // With widths 13 and 6, the slices are 0–13 and 13–19.
            int inicio = 1;
            Integer fim = 0;
            for (EDIItem ediItem : listaItens) {
                // The map is already in the list, so the fields put into it below are visible
                // through the list.
                String campo = linhaArquivo.substring(inicio - 1, fim + ediItem.getTamanhoCampo());
                if (ediItem.getCasasDecimais() != null && ediItem.getCasasDecimais() > 0) {
                    campo = buscaCampoComDecimal(ediItem.getCasasDecimais(), campo);
                }
                mapCampos.put(ediItem.getVariavel(), campo);
                inicio = inicio + ediItem.getTamanhoCampo();
                fim = fim + ediItem.getTamanhoCampo();
            }
            numeroLinha++;
        }
        return list;
    }

    /**
     * Reformats a field that has implied decimals. It removes a pattern, swaps one marker for
     * another, then splits once at the decimal marker and rejoins the whole part and the fraction
     * cut to casasDecimais characters.
     */
    private String buscaCampoComDecimal(int casasDecimais, String campo) {
        if (campo == null) {
            return "";
        }
        // replaceAll takes a regular expression, while replace swaps literal text.
        campo = campo.replaceAll(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), "")
            .replace(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
        if (casasDecimais <= 0) {
            return campo.split(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""))[0];
        }
        // A limit of two splits only at the first marker, so any later markers stay in the
        // fraction part.
        String[] split = campo.split(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), 2);
        String[] array = split;
        String before = array.length > 0 ? array[0] : "";
        String after = array.length > 1 ? array[1] : "";
        while (after.length() < casasDecimais) {
            after += "";
        }
        // A fraction longer than the allowed places is cut, not rounded: with 2 places, 456
        // becomes 45.
        after = after.substring(0, casasDecimais);
        return before + IIiIIiiiiiiiiI.IiIiiiiiiiiIII("") + after;
    }

    /**
     * Sum of the widths of all layout items. An empty list gives zero.
     */
    public Integer buscaTamanhoLinha(List<EDIItem> listaItens) {
        Integer sizeOfLinha = 0;
        for (EDIItem ediItem : listaItens) {
            sizeOfLinha += ediItem.getTamanhoCampo();
        }
        return sizeOfLinha;
    }

    /**
     * Wraps the DAO's combo query for layouts of the given EDI type.
     */
    public UnicoComboboxControler getComboPorTipoEDI(TipoEDI tipoItem) {
        return new UnicoComboboxControler(getDao().getSelectCombo(tipoItem));
    }

    /**
     * Extracts the file's bytes from the Malote carried by the Remessa, decodes them as UTF-8 and
     * returns the non-empty lines after accent and special-character normalization.
     */
    private List<String> buscaLinhasArquivo(Remessa remessa) throws UnicoMensagemUsuarioException {
        List<String> list = new ArrayList();
        Malote malote = remessa.getMalote();
        try {
            // The try-with-resources block closes the reader chain even when reading fails.
            try (ByteArrayInputStream in = new ByteArrayInputStream(malote.extrai(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")));
                InputStreamReader inputStreamReader = new InputStreamReader(in, StandardCharsets.UTF_8);
                BufferedReader reader = new BufferedReader(inputStreamReader)) {

                String linha;
                while ((linha = reader.readLine()) != null) {
                    // Normalization happens before the empty check, so a line that is empty after
                    // normalization is dropped too.
                    linha = Util.removerAcentosSubstituiCaracteresEspeciais(linha);
                    if (Util.stringNullOrEmpty(linha)) {
                        continue;
                    }
                    list.add(linha);
                }
            }
        } catch (IOException ex) {
            // Read errors are turned into a user-facing exception that keeps the cause.
            throw new UnicoMensagemUsuarioException(IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""), ex);
        }
        return list;
    }

    /**
     * Parses a decimal from file text. Null, empty or unparseable input returns zero, never null,
     * so callers can call compareTo and setScale on the result.
     */
    private BigDecimal getValor(String string, String separador) {
        if (!Util.stringNullOrEmpty(string)) {
            string = string.trim();
            // The configured separator is replaced unless it is empty or equals one specific
            // value, so the text can then be parsed by BigDecimal.
            if (!separador.equals(IIiIIiiiiiiiiI.IiIiiiiiiiiIII("")) && !separador.equals("")) {
                string = string.replace(separador, IIiIIiiiiiiiiI.IiIiiiiiiiiIII(""));
            }
            // Parsing failures do not stop the import; zero then triggers the quantity and price
            // checks of the callers.
            try {
                return new BigDecimal(string);
            } catch (NumberFormatException ex) {
                return BigDecimal.ZERO;
            }
        }
        return BigDecimal.ZERO;
    }

    /**
     * The cast holds because the constructor always hands an EDIDAO to the superclass.
     */
    @Override
    public EDIDAO getDao() {
        return ((EDIDAO) super.getDao());
    }
}
