package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;
import br.telnerio.commons.domain.pojo.ProdutoFreteMercadoLivre;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.TipoAnuncioMercadoLivre;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.regranegocio.ProdutoFreteMercadoLivreCommonRN;
import br.telnerio.commons.domain.regranegocio.TipoAnuncioMercadoLivreCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.Atributo;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ModoShippingMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoMercadoLivreRetorno;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoVariacaoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.SaleTerms;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.Shipping;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ShippingCosts;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ShippingFreeMethods;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.TipoGarantiaMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.atualizacao.AtualizaProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.atualizacao.AtualizarVariacaoProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercadoLivre extends AbstractProcessarEcommerce {

    /**
     * Indica se a promoção do anúncio deve ser buscada ao atualizar preço e quantidade.
     */
    private boolean isPodeCriarPromocao = true;

    private void atualizarQuantidadePrecoParcial(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoEcommerceAnuncio anuncio,
                                                 BigDecimal quantidade, ProdutoMercadoLivreRetorno produtoMercadoLivreRetorno, ProdutoVariacaoMercadoLivre variacao,
                                                 ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
        List<ProdutoEan> eans = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());
        consisteVariacao(produto, configuracao, eans, produtoMercadoLivreRetorno.getVariacoes(), variacao);

        atualizarPrecoQuantidadeProduto(sessao, configuracao, produto, produtoEcommerce, anuncio, quantidade, produtoMercadoLivreRetorno, eans, variacao, resultado);
    }

    /**
     * Atualiza preço e quantidade do produto.
     * Se o anúncio possuir variações, todas elas serão atualizadas.
     */
    private void atualizarPrecoQuantidadeProduto(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoEcommerceAnuncio anuncio,
                                                 BigDecimal quantidade, ProdutoMercadoLivreRetorno produtoMercadoLivreRetorno, List<ProdutoEan> eans, ProdutoVariacaoMercadoLivre variacao,
                                                 ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
        if (produtoEcommerce.isAtualizarEstoque() || produtoEcommerce.isAtualizarPreco()) {
            ProdutoPreco produtoPreco = getProdutoPreco(produto.getId(), configuracao, anuncio);

            String idPromotion = "";
            if (isPodeCriarPromocao) {
                idPromotion = buscarPromocaoMercadoLivre(sessao, configuracao, produtoPreco, anuncio.getCodigoProdutoEcommerce(), resultado);
            }

            BigDecimal valorAtualizar = Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao()) ? produtoPreco.getPreco() : produtoPreco.getPrecoPromocao();

            TipoAnuncioMercadoLivre tipoAnuncio = TipoAnuncioMercadoLivreCommonRN.getInstance().buscarPorId(anuncio.getIdTipoAnuncioMercadoLivre());

            if (tipoAnuncio == null) {
                resultado.addErro(XorStringDecoderB.decryptWithFixedKey("")
                                      + produto
                                      + XorStringDecoderB.decryptWithFixedKey("")
                                      + anuncio.getCodigoProdutoEcommerce()
                                      + Util.newLine());
                return;
            }

            if (tipoAnuncio.getCodigo().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))) {
                quantidade = BigDecimal.ONE;
            }

            try {
                Object jsonBody = null;
                if (!Util.listNullOrEmpty(eans)) {
                    AtualizarVariacaoProdutoMercadoLivre atualizacaoVariacao = new AtualizarVariacaoProdutoMercadoLivre();
                    atualizacaoVariacao.setVariacoes(this.montaListaAtualizarPrecoQuantidade(sessao, configuracao, eans, produtoMercadoLivreRetorno, produto, produtoEcommerce, anuncio, valorAtualizar));
                    jsonBody = atualizacaoVariacao;

                } else if (variacao != null) {
                    AtualizaProdutoMercadoLivre atualiza = new AtualizaProdutoMercadoLivre();
                    atualiza.setId(variacao.getId());
                    if (produtoEcommerce.isAtualizarEstoque()) {
                        atualiza.setQuantidade(quantidade);
                        anuncio.setUltimoEstoqueInformado(quantidade);
                    }
                    if (produtoEcommerce.isAtualizarPreco()) {
                        atualiza.setPreco(valorAtualizar);
                        anuncio.setPrecoProdutoEcommerce(valorAtualizar);
                    }
                    AtualizarVariacaoProdutoMercadoLivre atualizacaoVariacaoPai = new AtualizarVariacaoProdutoMercadoLivre();
                    atualizacaoVariacaoPai.setVariacoes(Collections.singletonList(atualiza));
                    jsonBody = atualizacaoVariacaoPai;

                } else {
                    AtualizaProdutoMercadoLivre atualiza = new AtualizaProdutoMercadoLivre();
                    if (produtoEcommerce.isAtualizarEstoque()) {
                        atualiza.setQuantidade(quantidade);
                        anuncio.setUltimoEstoqueInformado(quantidade);
                    }
                    if (produtoEcommerce.isAtualizarPreco()) {
                        atualiza.setPreco(valorAtualizar);
                    }
                    jsonBody = atualiza;
                }

                Map<String, String> pathParams = new HashMap<>();
                pathParams.put(XorStringDecoderB.decryptWithFixedKey(""), anuncio.getCodigoProdutoEcommerce());

                RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), ATUALILZAR_PRODUTO, pathParams, jsonBody);

                if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                    ProdutoMercadoLivre produtoMercadoLivre = JSONUtil.getObject(resposta.getRetorno(), ProdutoMercadoLivre.class);
                    anuncio.setStatus(verificaStatusAnuncio(produtoMercadoLivre));

                    atualizaPromocaoNoAnuncio(sessao, configuracao, anuncio.getCodigoProdutoEcommerce(), idPromotion, valorAtualizar, resultado);
                } else {
                    resultado.addErro(XorStringDecoderB.decryptWithFixedKey("") + produto);
                }

            } catch (UnicoMensagemUsuarioException e) {
                resultado.addErro(e.getMessage());
            }
        }
    }

    /**
     * Configura o valor de cada variação.
     */
    private List<AtualizaProdutoMercadoLivre> montaListaAtualizarPrecoQuantidade(Sessao sessao, ConfiguracaoEcommerce configuracao, List<ProdutoEan> eans, ProdutoMercadoLivreRetorno retorno, Produto produto,
                                                                                 ProdutoEcommerce produtoEcommerce, ProdutoEcommerceAnuncio anuncio, BigDecimal precoProduto) throws UnicoMensagemUsuarioException {
        if (!Util.listNullOrEmpty(eans) && retorno != null && !Util.listNullOrEmpty(retorno.getVariacoes())) {
            List<AtualizaProdutoMercadoLivre> atualizarProdutos = new ArrayList<>();

            BigDecimal quantidadeProdutoVariacao = anuncio.getQuantidadeAnuncio().divide(BigDecimal.valueOf(retorno.getVariacoes().size()), 10, RoundingMode.UP).setScale(0, RoundingMode.DOWN);
            BigDecimal quantidadeUtilizadaCalculo = BigDecimal.ZERO;

            int counter = 0;
            int scale = 0;
            Unidademedida unidademedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
            if (unidademedida != null)
                scale = unidademedida.getCasasdecimais();

            BigDecimal ultimoEstoqueInformado = BigDecimal.ZERO;
            for (ProdutoVariacaoMercadoLivre variacao : retorno.getVariacoes()) {
                if (!Util.longNullOuZero(variacao.getId())) {

                    String codigoEan = this.getCodigoEanSkuVaricao(variacao.getAttributes());
                    if (Util.stringNullOrEmpty(codigoEan)) {
                        continue;
                    }

                    AtualizaProdutoMercadoLivre atualizacao = new AtualizaProdutoMercadoLivre();
                    atualizacao.setId(variacao.getId());

                    if (produtoEcommerce.isAtualizarEstoque()) {
                        if (anuncio.isPrecoFixo()) {
                            quantidadeUtilizadaCalculo = quantidadeUtilizadaCalculo.add(quantidadeProdutoVariacao);
                            if (counter++ >= retorno.getVariacoes().size()) {
                                quantidadeProdutoVariacao = quantidadeProdutoVariacao.add(anuncio.getQuantidadeAnuncio().subtract(quantidadeUtilizadaCalculo));
                            }

                            atualizacao.setQuantidade(quantidadeProdutoVariacao.setScale(scale, BigDecimal.ROUND_DOWN));
                        } else {
                            ProdutoEan produtoEan = eans.stream()
                                                        .filter(item -> item.getEan().equalsIgnoreCase(codigoEan))
                                                        .findFirst().orElse(null);

                            if (produtoEan == null) {
                                continue;
                            }

                            BigDecimal quantidadeEstoque = getSaldoEstoque(sessao, produto, Integer.valueOf(produtoEan.getVariacao()), configuracao, produtoEcommerce);
                            if (BigDecimal.ZERO.compareTo(quantidadeEstoque) > 0) {
                                quantidadeEstoque = BigDecimal.ZERO;
                            }

                            atualizacao.setQuantidade(quantidadeEstoque.setScale(scale, BigDecimal.ROUND_HALF_EVEN));
                        }
                        ultimoEstoqueInformado = ultimoEstoqueInformado.add(atualizacao.getQuantidade());
                    }

                    if (produtoEcommerce.isAtualizarPreco()) {
                        atualizacao.setPreco(precoProduto);
                        anuncio.setPrecoProdutoEcommerce(precoProduto);
                    }

                    atualizarProdutos.add(atualizacao);
                }
            }

            if (produtoEcommerce.isAtualizarEstoque()) {
                anuncio.setUltimoEstoqueInformado(ultimoEstoqueInformado);
            }

            return atualizarProdutos;
        }

        return null;
    }

    private String getCodigoEanSkuVaricao(List<Atributo> attributes) {
        String codigoEan = null;
        if (!Util.listNullOrEmpty(attributes)) {
            Atributo attr = attributes.stream().filter(item -> item.getId().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))).findFirst().orElse(null);
            if (attr == null)
                attr = attributes.stream().filter(item -> item.getId().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))).findFirst().orElse(null);
            if (attr != null && !Util.stringNullOrEmpty(attr.getValueName())) {
                String[] vetorEanSku = attr.getValueName().split(Pattern.quote(""));
                if (vetorEanSku.length >= 2)
                    codigoEan = vetorEanSku[1];
                else
                    codigoEan = vetorEanSku[0];
            }
        }
        return codigoEan;
    }



    /**
     * Monta o shipping do anúncio conforme o modo de envio configurado.
     */
    private Shipping getShipping(Produto produto, ProdutoEcommerceAnuncio produtoEcommerce) {
        Shipping shipping = new Shipping();
        shipping.setMode(produtoEcommerce.getModoShippingMercadoLivre().getValorJSON());

        if (ModoShippingMercadoLivre.ME2.equals(produtoEcommerce.getModoShippingMercadoLivre())) {
            if (produtoEcommerce.isFreteGratisMercadoLivre()) {
                shipping.setShippingFreeMethods(Collections.singletonList(new ShippingFreeMethods()));
            } else {
                shipping.setMethods(new ArrayList<>());
            }
        }

        if (ModoShippingMercadoLivre.CUSTOMIZADO.equals(produtoEcommerce.getModoShippingMercadoLivre())) {
            List<ProdutoFreteMercadoLivre> fretes = ProdutoFreteMercadoLivreCommonRN.getInstance().buscarListaPorIdProduto(produto.getId());
            if (!Util.listNullOrEmpty(fretes)) {
                shipping.setCosts(fretes.stream()
                                        .map(item -> new ShippingCosts(item.getDescricao(), item.getValor()))
                                        .collect(Collectors.toList()));
            }
        }

        shipping.setFreeShipping(produtoEcommerce.isFreteGratisMercadoLivre());
        shipping.setLocalPickUp(produtoEcommerce.isRetiradaLocalMercadoLivre());
        shipping.setLogisticType(produtoEcommerce.getModoShippingMercadoLivre().getLogisticType());

        return shipping;
    }

    /**
     * Configura os campos da lista de Sale Terms.
     */
    private List<SaleTerms> getListaSaleTerms(ProdutoEcommerceAnuncio produtoEcommerce) {
        List<SaleTerms> saleTermsList = new ArrayList<>();

        SaleTerms garantia = new SaleTerms();
        garantia.setId(XorStringDecoderB.decryptWithFixedKey(""));
        garantia.setValueId(produtoEcommerce.getTipoGarantiaMercadoLivre().getId().toString());
        garantia.setValueName(produtoEcommerce.getTipoGarantiaMercadoLivre().getDescricao());
        saleTermsList.add(garantia);

        if (!TipoGarantiaMercadoLivre.SEM_GARANTIA.equals(produtoEcommerce.getTipoGarantiaMercadoLivre())) {
            SaleTerms tempoGarantia = new SaleTerms();
            tempoGarantia.setId(XorStringDecoderB.decryptWithFixedKey(""));
            tempoGarantia.setValueName(produtoEcommerce.getValorTempoGarantiaMercadoLivre().intValue() + " " + produtoEcommerce.getTempoGarantiaMercadoLivre().getIdMercadoLivre());
            saleTermsList.add(tempoGarantia);
        }

        return saleTermsList;
    }
}
