package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Kit;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.DavItemCommonRN;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.GeradorAbstractDav;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

public abstract class AbstractProcessarEcommerce implements ProcessarEcommerce {

    // Rateia o desconto do subtotal e o frete do pedido entre os itens que não são kit pai
    protected void vericarValoresKitPedido(GeradorAbstractDav gerador, AbstractDav dav) throws UnicoMensagemUsuarioException {
        final BigDecimal descontoSubTotal = gerador.getAbstractDav().getDescontoSubTotal();
        final List<? extends AbstractDavItem> listaItens = gerador.getListaItens();
        final BigDecimal somaDescontos = (BigDecimal) listaItens.stream()
                .map(AbstractDavItem::getDescontoSubTotal)
                .reduce(BigDecimal.ZERO, BigDecimal::add);

        if (descontoSubTotal.compareTo(BigDecimal.ZERO) != 0) {
            if (descontoSubTotal.compareTo(somaDescontos) == 0) return;
        } else return;
        if (listaItens.stream().noneMatch(componente ->
                componente.getTipoKit() != TipoKit.KIT_PAI.getId().intValue()))
            return;

        BigDecimal descontoAcumulado = BigDecimal.ZERO;
        final BigDecimal valorFrete = gerador.getAbstractDav().getValorFrete();
        BigDecimal totalSemKitPai = (BigDecimal) listaItens.stream()
                .filter(componente ->
                        componente.getTipoKit() != TipoKit.KIT_PAI.getId().intValue())
                .map(AbstractDavItem::getTotal).reduce(BigDecimal.ZERO, BigDecimal::add);

        AbstractDavItem itemMaiorTotal = null;
        for (Iterator iterator = listaItens.iterator(); iterator.hasNext(); ) {
            AbstractDavItem itemAtual = (AbstractDavItem) iterator.next();
            if (itemAtual.getTipoKit() == TipoKit.KIT_PAI.getId().intValue()) continue;

            if (itemMaiorTotal == null || itemAtual.getTotal().compareTo(itemMaiorTotal.getTotal()) > 0) {
                itemMaiorTotal = itemAtual;
            }
            BigDecimal rateio = itemAtual.getTotal().divide(totalSemKitPai, 30, RoundingMode.HALF_EVEN);
            if (!Util.bigDecimalNullOrZero(descontoSubTotal))
                itemAtual.setDescontoSubTotal(rateio.multiply(descontoSubTotal).setScale(2, RoundingMode.HALF_EVEN));
            if (!Util.bigDecimalNullOrZero(valorFrete))
                itemAtual.setFrete(rateio.multiply(valorFrete).setScale(2, RoundingMode.HALF_EVEN));
            descontoAcumulado = descontoAcumulado.add(itemAtual.getDesconto());
        }
        dav.setDesconto(descontoAcumulado);
        final BigDecimal valorTotal = gerador.getAbstractDav().getValorTotal();
        final BigDecimal totalComDesconto = totalSemKitPai.add(valorFrete).subtract(descontoSubTotal);
        if (valorTotal.compareTo(totalComDesconto) != 0)
            dav.setValor(totalComDesconto);
        // Diferenças de arredondamento vão para o item de maior total
        BigDecimal freteRateado;
        if (!Util.bigDecimalNullOrZero(valorFrete) && ((freteRateado = (BigDecimal) listaItens.stream()
                .map(AbstractDavItem::getFrete)
                .reduce(BigDecimal.ZERO, BigDecimal::add)).compareTo(valorFrete) != 0)) {
            final BigDecimal diferencaFrete = valorFrete.subtract(freteRateado);
            itemMaiorTotal.setFrete(itemMaiorTotal.getFrete().add(diferencaFrete));
        }
        BigDecimal diferencaDesconto;
        if (!Util.bigDecimalNullOrZero(descontoSubTotal) && (diferencaDesconto = (BigDecimal) listaItens.stream()
                .map(AbstractDavItem::getDescontoSubTotal)
                .reduce(BigDecimal.ZERO, BigDecimal::add)).compareTo(descontoSubTotal) != 0) {
            final BigDecimal restoDesconto = descontoSubTotal.subtract(diferencaDesconto);
            itemMaiorTotal.setDescontoSubTotal(itemMaiorTotal.getDescontoSubTotal().add(restoDesconto));
        }
    }

    private BigDecimal getPrecoUnitarioProdutoKit(BigDecimal total, AbstractDavItem<?> item, Kit kit) {
        total = kit.getTotalProduto().divide(total, 30, RoundingMode.HALF_EVEN);
        return item.getPreco().multiply(total)
                .divide(kit.getQuantidade(), 30, RoundingMode.HALF_EVEN);

    }

    protected void calcularRateioTotalKit(Sessao sessao,
                                          AbstractDavItem<?> itemPai,
                                          List<AbstractDavItem<?>> itens,
                                          boolean recalcularPreco)
            throws UnicoMensagemUsuarioException {
        BigDecimal somaTotalBruto = BigDecimal.ZERO;

        for (AbstractDavItem itemLoop : itens) {
            itemLoop.setDesconto(BigDecimal.ZERO);
            itemLoop.setDescontoSubTotal(BigDecimal.ZERO);
            if (recalcularPreco) {
                itemLoop.setPreco(itemLoop.getTotal()
                        .divide(itemLoop.getQuantidade(), 10, RoundingMode.HALF_EVEN)
                        .setScale(2, RoundingMode.UP));
            }
            itemLoop.setTotal(itemLoop.getTotalBruto());
            somaTotalBruto = somaTotalBruto.add(itemLoop.getTotal());
        }
        final BigDecimal diferenca = somaTotalBruto.subtract(itemPai.getTotal()).setScale(2, RoundingMode.HALF_EVEN);
        BigDecimal descontoAlocado = BigDecimal.ZERO;
        AbstractDavItem maiorItem = null;

        for (final AbstractDavItem componente : itens) {
            final AbstractDavItem itemAtual = componente;
            BigDecimal rateioItem = itemAtual.getTotal().divide(somaTotalBruto, 30, RoundingMode.HALF_EVEN)
                    .multiply(diferenca).setScale(2, RoundingMode.HALF_EVEN);

            if (BigDecimal.ZERO.compareTo(rateioItem) > 0) {
                final Produto produto = ProdutoRN.getInstance().buscarPorIdLazy(itemAtual.getIdproduto());
                final Produto produto1 = ProdutoRN.getInstance().buscarPorIdLazy(itemPai.getIdproduto());
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(produto).append(XorStringDecoderB.decryptWithFixedKey("")).append(produto1).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
            }

            descontoAlocado = descontoAlocado.add(rateioItem);
            itemAtual.setDesconto(rateioItem);
            itemAtual.setPercentualdesconto(Util.percentual(rateioItem, itemAtual.getPreco()
                    .multiply(itemAtual.getQuantidade())));
            calculaTotalItem(itemAtual);

            if (maiorItem == null || itemAtual.getTotal().compareTo(maiorItem.getTotal()) > 0) {
                maiorItem = itemAtual;
            }
        }
        BigDecimal resto = diferenca.subtract(descontoAlocado);

        // O resto do rateio vai para o item de maior total
        if ((maiorItem != null) && (resto.compareTo(BigDecimal.ZERO) != 0)) {
            BigDecimal descontoNovo;
            maiorItem.setDesconto(descontoNovo = maiorItem.getDesconto().add(resto).setScale(2, RoundingMode.HALF_EVEN));
            maiorItem.setPercentualdesconto(Util.percentual(descontoNovo, maiorItem.getPreco()
                    .multiply(maiorItem.getQuantidade())));
            calculaTotalItem(maiorItem);
        }

        // Ajusta o preço unitário às casas decimais do produto
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 205)) {
            for (Iterator iterator = itens.iterator(); iterator.hasNext(); ) {
                AbstractDavItem itemCasas = (AbstractDavItem) iterator.next();
                BigDecimal precoNovo;
                BigDecimal descontoFinal;
                BigDecimal totalNovo =
                        (precoNovo = itemCasas.getTotal()
                                .divide(itemCasas.getQuantidade(),
                                        ProdutoRN.getInstance().getCasasDecimais(itemCasas.getIdproduto()),
                                        RoundingMode.HALF_EVEN)).multiply(itemCasas.getQuantidade())
                                .setScale(2, RoundingMode.HALF_EVEN);
                if ((descontoFinal = totalNovo.subtract(itemCasas.getTotal()))
                        .compareTo(BigDecimal.ZERO) < 0) {
                    descontoFinal = (totalNovo = (precoNovo = itemCasas.getTotal()
                            .divide(itemCasas.getQuantidade(),
                                    ProdutoRN.getInstance().getCasasDecimais(itemCasas.getIdproduto()),
                                    RoundingMode.UP)).multiply(itemCasas.getQuantidade())
                            .setScale(2, RoundingMode.HALF_EVEN)).subtract(itemCasas.getTotal());
                }
                itemCasas.setDesconto(descontoFinal);
                itemCasas.setTipoValorDesconto(1);
                itemCasas.setPercentualdesconto(Util.percentual(descontoFinal, totalNovo));
                itemCasas.setPreco(precoNovo);
                itemCasas.setPrecoComAcrecimo(precoNovo);
            }

        }
    }

    protected void calculaTotalItem(AbstractDavItem<?> item) {
        BigDecimal totalBruto;
        BigDecimal totalCalculado;
        item.setTotal(totalCalculado = (totalBruto = item.getTotalBruto())
                .subtract(item.getDescontoSubTotal()).setScale(2, RoundingMode.HALF_EVEN));
    }

    protected void adicionarItensKitDav(Sessao sessao, GeradorAbstractDav gerador,
                                        Produto produtoKit, AbstractDavItem itemPai,
                                        ConfiguracaoEcommerce configuracao)
            throws UnicoMensagemUsuarioException {
        boolean usarPrecoRateado;
        List itensKit = new ArrayList();

        final List<Kit> kits = KitRN.getInstance().buscarListaPorIdProdutoKit(sessao, produtoKit.getId());
        BigDecimal somaKit = BigDecimal.ZERO;

        final Filial filial = FilialRN.getInstance().buscarPorId(configuracao.getIdFilial());
        carregaDadosKit(configuracao, kits);
        final BigDecimal totalProdutos = (BigDecimal) kits.stream().map(Kit::getTotalProduto)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
        usarPrecoRateado = itemPai.getPrecoUnitario().compareTo(totalProdutos) > 0;

        for (final Iterator iterator = kits.iterator(); iterator.hasNext(); ) {
            final Kit kit = (Kit) iterator.next();
            final BigDecimal quantidadeKit = kit.getQuantidade().multiply(itemPai.getQuantidade())
                    .setScale(6, RoundingMode.HALF_EVEN);
            final Produto produto = CacheSistema.getInstance().getProduto(kit.getIdproduto());
            final ProdutoPreco preco = ProdutoRN.getInstance().getPreco(new ConsultaPrecoProduto(filial, produto
                    .getId(), Long.valueOf(0L)));
            final BigDecimal precoUnitarioProdutoKit = getPrecoUnitarioProdutoKit(totalProdutos, itemPai, kit);
            final BigDecimal precoItem = usarPrecoRateado ? precoUnitarioProdutoKit
                    : kit.getPrecoProduto();
            final DavItem itemKit = new DavItem();
            itemKit.setIdproduto(produto.getId());
            itemKit.setTipoKit(produto.isKit() ? TipoKit.KIT_PAI.getId() : TipoKit.SEM_KIT.getId());
            itemKit.setProduto(produto.getCodigo());
            itemKit.setNomeProduto(produto.getNome());
            itemKit.setIdFamilia(produto.getIdFamilia());
            itemKit.setIdUnidadeMedida(produto.getIdUnidadeMedida());
            itemKit.setNomeFabricante((String) EntidadeCommonRN.getInstance()
                    .buscarValoresPorID(
                            produto.getIdFabricante(),
                            XorStringDecoderB.decryptWithFixedKey(""))
                    .getOrDefault(XorStringDecoderB.decryptWithFixedKey(""), ""));
            itemKit.setIatProduto(produto.getIat());
            itemKit.setQuantidade(quantidadeKit);
            final Ncm ncm;
            if ((ncm = NcmRN.getInstance().buscarPorId(produto.getIdNcm())) != null)
                itemKit.setNcm(ncm.getCodigo());
            if (preco.getPrecoPromocao().compareTo(BigDecimal.ZERO) > 0)
                itemKit.setDescontoPromocao(preco.getPreco().subtract(preco.getPrecoPromocao()));
            itemKit.setPreco(precoItem);
            itemKit.setPrecoOriginal(itemKit.getPreco());
            itemKit.setIdPromocao(preco.getIdPromocao());
            itemKit.setPrecoComAcrecimo(preco.getPreco());
            itemKit.setTipoKit(TipoKit.KIT_COMPONENTE.getId());
            itemKit.setItemKitPai((DavItem) itemPai);
            itemKit.setTotal(precoUnitarioProdutoKit.multiply(itemKit.getQuantidade())
                    .setScale(produto.getCasasDecimais().intValue(), RoundingMode.HALF_EVEN));
            itemKit.setIdProdutoKit(itemPai.getIdproduto());
            itemKit.setIdUnidadeMedida(produto.getIdUnidadeMedida());
            itemKit.setUnidadeMedida(produto.getUnidadeMedida());
            itemKit.setDecimaisPreco(produto.getCasasDecimais());
            somaKit = somaKit.add(itemKit.getTotal());
            itensKit.add(itemKit);
            gerador.getListaItens().add(itemKit);

        }

        calcularRateioTotalKitDav(sessao, itemPai, itensKit, usarPrecoRateado);
    }

    protected void calcularRateioTotalKitDav(Sessao sessao,
                                             AbstractDavItem<?> itemPai,
                                             List<DavItem> itens,
                                             boolean recalcularPreco) throws UnicoMensagemUsuarioException {
        BigDecimal somaTotalBruto = BigDecimal.ZERO;

        for (DavItem itemLoop : itens) {
            itemLoop.setDesconto(BigDecimal.ZERO);
            itemLoop.setDescontoSubTotal(BigDecimal.ZERO);
            if (recalcularPreco) {
                BigDecimal precoCalculado;
                itemLoop.setPreco(precoCalculado = itemLoop.getTotal()
                        .divide(itemLoop.getQuantidade(), 10, RoundingMode.HALF_EVEN)
                        .setScale(2, RoundingMode.UP));

                itemLoop.setPrecoComAcrecimo(precoCalculado);
                itemLoop.setTotal(precoCalculado.multiply(itemLoop.getQuantidade()));
                somaTotalBruto = somaTotalBruto.add(itemLoop.getTotal());
            } else {

                itemLoop.setPreco(itemLoop.getPrecoComAcrecimo());
                DavItemCommonRN.getInstance().calcularTotalItem(itemLoop);
                somaTotalBruto = somaTotalBruto.add(itemLoop.getTotalSemDecontoSubTotal())
                        .setScale(2, RoundingMode.HALF_EVEN);
            }
        }
        final BigDecimal diferenca = somaTotalBruto.subtract(itemPai.getTotal()).setScale(2, RoundingMode.HALF_EVEN);
        BigDecimal descontoAlocado = BigDecimal.ZERO;
        // A partir daqui itemPai guarda o componente de maior total
        itemPai = null;


        for (final DavItem item : itens) {
            final DavItem itemAtual = item;
            BigDecimal rateioItem = itemAtual.getTotal().divide(somaTotalBruto, 30, RoundingMode.HALF_EVEN)
                    .multiply(diferenca).setScale(2, RoundingMode.HALF_EVEN);

            if (BigDecimal.ZERO.compareTo(rateioItem) > 0) {
                final Produto produto = ProdutoRN.getInstance()
                        .buscarPorIdUsadoPeloCacheSistema(itemAtual.getIdproduto());
                throw new UnicoMensagemUsuarioException(
                        XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
                        .append(produto).append(XorStringDecoderB.decryptWithFixedKey("")).toString());
            }

            descontoAlocado = descontoAlocado.add(rateioItem);
            itemAtual.setDesconto(rateioItem);
            itemAtual.setPercentualDesconto(Util.percentual(rateioItem, itemAtual.getPreco()
                    .multiply(itemAtual.getQuantidade())));
            DavItemCommonRN.getInstance().calcularTotalItem(itemAtual);

            if (itemPai == null || itemAtual.getTotal().compareTo(((DavItem) itemPai).getTotal()) > 0)

                itemPai = itemAtual;
        }
        final BigDecimal resto = diferenca.subtract(descontoAlocado);

        if ((itemPai != null) && (resto.compareTo(BigDecimal.ZERO) != 0)) {
            BigDecimal descontoNovo;
            ((DavItem) itemPai).setDesconto(descontoNovo = ((DavItem) itemPai).getDesconto().add(resto)
                    .setScale(2, RoundingMode.HALF_EVEN));
            DavItemCommonRN.getInstance().calcularTotalItem((DavItem) itemPai);
        }

        // Ajusta o preço unitário às casas decimais do produto
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 205)) {
            for (final Iterator iterator = itens.iterator(); iterator.hasNext(); ) {
                final DavItem item = (DavItem) iterator.next();
                BigDecimal precoNovo;
                BigDecimal descontoFinal;
                BigDecimal totalNovo =
                        (precoNovo = item.getTotal()
                                .divide(item.getQuantidade(),
                                        ProdutoRN.getInstance().getCasasDecimais(item.getIdproduto()),
                                        RoundingMode.HALF_EVEN)).multiply(item.getQuantidade())
                                .setScale(2, RoundingMode.HALF_EVEN);
                if ((descontoFinal = totalNovo.subtract(item.getTotal()))
                        .compareTo(BigDecimal.ZERO) < 0) {
                    BigDecimal totalSemDesconto;
                    descontoFinal = (totalSemDesconto = (precoNovo = item.getTotalSemDecontoSubTotal()
                            .divide(item.getQuantidade(),
                                    ProdutoRN.getInstance().getCasasDecimais(item.getIdproduto()),
                                    RoundingMode.UP)).multiply(item.getQuantidade())
                            .setScale(2, RoundingMode.HALF_EVEN))
                            .subtract(item.getTotalSemDecontoSubTotal());
                }
                item.setDesconto(descontoFinal);
                item.setPercentualDesconto(Util.percentual(descontoFinal, item.getTotal()));
                item.setPreco(precoNovo);
                item.setPrecoComAcrecimo(precoNovo);
            }
        }
    }

    protected <classe> classe getPedidoEcommerce(Long idPedido, Class<classe> tipo) {
        Object resultado = null;
        final Pedido pedido;
        if (((pedido = PedidoRN.getInstance().buscarPorId(idPedido)) != null) &&
                !Util.stringNullOrEmpty(pedido.getJsonPedidoEcommerce())) {
            resultado = JSONUtil.getObject(pedido.getJsonPedidoEcommerce(), tipo);
        }
        return (classe) resultado;
    }
}
