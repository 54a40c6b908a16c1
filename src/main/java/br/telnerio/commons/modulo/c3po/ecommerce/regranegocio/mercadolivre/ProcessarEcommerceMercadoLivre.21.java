package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CategoriaMercadoLivre;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncioGrade;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.StatusProdutoEcommerce;
import br.telnerio.commons.domain.pojo.TipoAnuncioMercadoLivre;
import br.telnerio.commons.domain.pojo.enuns.ecommerce.TipoStatusSincronizacaoProdutoEcommerce;
import br.telnerio.commons.domain.regranegocio.CategoriaMercadoLivreCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.City;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.Country;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.pedido.entrega.State;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.Location;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoMercadoLivreRetorno;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.imagem.ImagemProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoImagemRN;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercadoLivre extends AbstractProcessarEcommerce {

    private CategoriaMercadoLivre getCategoriaMercadoLivreProduto(Produto produto) throws UnicoMensagemUsuarioException {
        CategoriaMercadoLivre categoria = CategoriaMercadoLivreCommonRN.getInstance().buscarPorId(produto.getIdCategoriaMercadoLivre());
        if (categoria == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("") + produto.getNome());
        }
        return categoria;
    }

    private void atualizarProdutoFamiliaNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, ProdutoEcommerce produtoEcommerce, Produto produto, ProdutoEcommerceAnuncio anuncio,
                                                    ProdutoEcommerceAnuncioGrade anuncioGrade, BigDecimal preco, BigDecimal estoque, List<ImagemProdutoMercadoLivre> imagens,
                                                    ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
        if (Util.stringNullOrEmpty(anuncioGrade.getCodigoProdutoEcommerce())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("") + anuncioGrade.getDescricaoProdutoEcommerce() + XorStringDecoderB.decryptWithFixedKey(""));
        }
        ProdutoMercadoLivreRetorno produtoMercadoLivreRetorno = buscaProdutoNoEcommerce(sessao, configuracao, anuncioGrade.getCodigoProdutoEcommerce());
        BigDecimal saldoEstoque = getSaldoEstoque(sessao, produto, Integer.valueOf(anuncioGrade.getVariacao()), configuracao, anuncio);
        if (XorStringDecoderB.decryptWithFixedKey("").equalsIgnoreCase(produtoMercadoLivreRetorno.getStatus())) {
            anuncioGrade.setStatus(StatusProdutoEcommerce.INACTIVE);
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("") + anuncioGrade.getCodigoProdutoEcommerce()
                    + XorStringDecoderB.decryptWithFixedKey(""));
        } else if (XorStringDecoderB.decryptWithFixedKey("").equalsIgnoreCase(produtoMercadoLivreRetorno.getStatus())) {
            anuncioGrade.setStatus(StatusProdutoEcommerce.CLOSED);
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("") + anuncioGrade.getCodigoProdutoEcommerce()
                    + XorStringDecoderB.decryptWithFixedKey(""));
        } else if (XorStringDecoderB.decryptWithFixedKey("").equalsIgnoreCase(produtoMercadoLivreRetorno.getStatus())) {
            if (Util.listNullOrEmpty(produtoMercadoLivreRetorno.getSubStatus()) || !produtoMercadoLivreRetorno.getSubStatus().contains(XorStringDecoderB.decryptWithFixedKey(""))
                    && BigDecimal.ZERO.compareTo(saldoEstoque) <= 0) {
                anuncioGrade.setStatus(StatusProdutoEcommerce.PAUSED);
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("")
                        + anuncioGrade.getCodigoProdutoEcommerce() + XorStringDecoderB.decryptWithFixedKey(""));
            }
        } else if (XorStringDecoderB.decryptWithFixedKey("").equalsIgnoreCase(produtoMercadoLivreRetorno.getStatus())) {
            anuncioGrade.setStatus(StatusProdutoEcommerce.INACTIVE);
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("")
                    + anuncioGrade.getCodigoProdutoEcommerce() + XorStringDecoderB.decryptWithFixedKey(""));
        } else if (XorStringDecoderB.decryptWithFixedKey("").equalsIgnoreCase(produtoMercadoLivreRetorno.getStatus())) {
            anuncioGrade.setStatus(StatusProdutoEcommerce.ACTIVE);
        }

        List atributosProduto;
        ProdutoMercadoLivre produtoMercadoLivre = new ProdutoMercadoLivre();

        if (produtoEcommerce.isAtualizarPreco()) produtoMercadoLivre.setPreco(preco.setScale(2, RoundingMode.HALF_EVEN));
        if (produtoEcommerce.isAtualizarEstoque()) produtoMercadoLivre.setEstoque(estoque);
        if (produtoEcommerce.isAtualizarImagem() && configuracao.isEnviarImagem() && !Util.listNullOrEmpty(imagens)) produtoMercadoLivre.setImagens(imagens);
        if (produtoEcommerce.isAtualizarInformacoes()) {
            if (!Util.listNullOrEmpty(atributosProduto = getAtributosProduto(produto, configuracao))) {
                produtoMercadoLivre.setAtributos(atributosProduto);
            }
        }
        HashMap parametros = new HashMap();
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), anuncioGrade.getCodigoProdutoEcommerce());
        RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), ATUALILZAR_PRODUTO, parametros, produtoMercadoLivre);
        if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            produtoMercadoLivre = JSONUtil.getObject(resposta.getRetorno(), ProdutoMercadoLivre.class);
            anuncioGrade.setStatus(verificaStatusAnuncio(produtoMercadoLivre));
            anuncioGrade.setQuantidadeAnuncio(produtoMercadoLivre.getEstoque());
            anuncioGrade.setPrecoAnuncio(produtoMercadoLivre.getPreco());
            anuncioGrade.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.SINCRONIZADO);
            anuncioGrade.setMotivoInconsistencia("");
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),XorStringDecoderB.decryptWithFixedKey("") + anuncioGrade.getDescricaoProdutoEcommerce() + XorStringDecoderB.decryptWithFixedKey("") + resposta.getMensagem());
        }

    }

    private List<ImagemProdutoMercadoLivre> getImagemVariacaoFamilia(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEan ean,
                                                                     ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
        List<ProdutoImagem> imagens = ProdutoImagemRN.getInstance().buscarImagensEcommerce(produto.getId());
        if (!Util.listNullOrEmpty(imagens)) {
            // keeps images without a variation and those of the EAN's variation
            List<ProdutoImagem> imagensFiltro = (List) imagens.stream().filter((imagem) -> {
                if (!Util.longNullOuZero(imagem.getVariacao()) && imagem.getVariacao().longValue() != ean.getVariacao()) {
                    return false;
                } else {
                    return true;
                }
            }).collect(Collectors.toList());
            return verificarImagens(sessao, produto, configuracao, imagensFiltro, resultado);
        } else {
            resultado.addAviso(XorStringDecoderB.decryptWithFixedKey("") + produto+XorStringDecoderB.decryptWithFixedKey(""));
            return null;
        }
    }

    private void cadastrarProdutoFamiliaNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, ProdutoEcommerce produtoEcommerce, Produto produto, ProdutoEan ean,
                                                    ProdutoEcommerceAnuncio anuncio, ProdutoEcommerceAnuncioGrade anuncioGrade,
                                                    BigDecimal preco, BigDecimal estoque, List<ImagemProdutoMercadoLivre> imagens,
                                                    ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
        ProdutoMercadoLivre produtoMercadoLivre = new ProdutoMercadoLivre();
        produtoMercadoLivre.setNomeFamilia(anuncio.getNomeFamilia());
        produtoMercadoLivre.setBuyingMode(produto.getTipoVendaMercadoLivre().getIdMercadoLivre());
        produtoMercadoLivre.setCurrencyId(XorStringDecoderB.decryptWithFixedKey(""));
        produtoMercadoLivre.setAceitaMercadoPago(configuracao.isUtilizarMercadoPago());
        produtoMercadoLivre.setDescricaoMercadoLivre(getDescricaoMercadoLiver(produto));
        Country country = new Country("",null);
        Filial filial = FilialRN.getInstance().buscarPorId(configuracao.getIdFilial());
        State state = new State(EstadoRN.getInstance()
                .buscarValoresPorID(filial.getIdEstado(), "")
                .get("").toString(),
                null);
        City city = new City(
                CidadeRN.getInstance()
                        .buscarValoresPorID(filial.getIdCidade(), XorStringDecoderB.decryptWithFixedKey(""))
                        .get(XorStringDecoderB.decryptWithFixedKey("")).toString(),
                null);
        produtoMercadoLivre.setLocation(new Location(country,state,city));
        produtoMercadoLivre.setCategoria(getCategoriaMercadoLivreProduto(produto).getCodigo());
        TipoAnuncioMercadoLivre tipo = getTipoAnuncioMercadoLivre(anuncio, produto);
        if(tipo.getCodigo().equalsIgnoreCase(XorStringDecoderB.decryptWithFixedKey(""))){
            estoque = BigDecimal.ONE;
        }
        produtoMercadoLivre.setTipoAnuncio(tipo.getCodigo());
        produtoMercadoLivre.setShipping(getShipping(produto, anuncio));
        produtoMercadoLivre.setSaleTerms(getListaSaleTerms(anuncio));
        List atributosProdutoFamilia;
        if (!Util.listNullOrEmpty(atributosProdutoFamilia = getAtributosProdutoFamilia(sessao, produto, configuracao, produtoEcommerce, ean, resultado))) {
            produtoMercadoLivre.setAtributos(atributosProdutoFamilia);
        }
        produtoMercadoLivre.setImagens(imagens);
        produtoMercadoLivre.setEstoque(estoque);
        produtoMercadoLivre.setPreco(preco.setScale(2, RoundingMode.HALF_EVEN));

        RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), CADASTRAR_PRODUTO, null, produtoMercadoLivre);
        if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            produtoMercadoLivre = JSONUtil.getObject(resposta.getRetorno(), ProdutoMercadoLivre.class);
            anuncioGrade.setStatus(verificaStatusAnuncio(produtoMercadoLivre));
            anuncioGrade.setCodigoProdutoEcommerce(produtoMercadoLivre.getId());
            anuncioGrade.setDescricaoProdutoEcommerce(produtoMercadoLivre.getTitulo());
            anuncioGrade.setCodigoUserProduct(produtoMercadoLivre.getCodigoUserProduct());
            anuncioGrade.setQuantidadeAnuncio(produtoMercadoLivre.getEstoque());
            anuncioGrade.setPrecoAnuncio(produtoMercadoLivre.getPreco());
            if(!Util.longNullOuZero(produtoMercadoLivre.getCodigoFamilia())){
                anuncioGrade.setCodigoFamilia(String.valueOf(produtoMercadoLivre.getCodigoFamilia()));
            }
            anuncioGrade.setStatusSincronizacao(TipoStatusSincronizacaoProdutoEcommerce.SINCRONIZADO);
            anuncioGrade.setMotivoInconsistencia("");
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("")
                            + anuncioGrade.getDescricaoVariacao() + XorStringDecoderB.decryptWithFixedKey("") + resposta.getMensagem());
        }
    }
}
