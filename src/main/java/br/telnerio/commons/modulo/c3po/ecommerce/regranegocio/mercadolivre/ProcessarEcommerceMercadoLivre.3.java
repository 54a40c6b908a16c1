package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercadolivre;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.StatusProdutoEcommerce;
import br.telnerio.commons.domain.pojo.TipoAnuncioMercadoLivre;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.regranegocio.TipoAnuncioMercadoLivreCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.DescricaoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoMercadoLivreRetorno;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre.produto.ProdutoVariacaoMercadoLivre;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercadoLivre extends AbstractProcessarEcommerce {

    private boolean isPodeCriarPromocao = true;

    private void atualizarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto
            , ProdutoEcommerce produtoEcommerce, ProdutoEcommerceAnuncio anuncio
            , ResultadoSincronizarProdutos resultado, boolean ignorarErro) throws UnicoMensagemUsuarioException {
        ProdutoVariacaoMercadoLivre variacao = null;
        boolean isTipoLogisticaEspecifico = false;
        boolean isPossuiVendas = false;
        boolean isVariacao = false;
        //recupera os dados do anuncio no ML
        ProdutoMercadoLivreRetorno retorno = buscaProdutoNoEcommerce(sessao, configuracao, anuncio.getCodigoProdutoEcommerce());
        BigDecimal saldoEstoque = getSaldoEstoque(sessao, produto, 0, configuracao, anuncio);
        if (XorStringDecoderB.decode("").equalsIgnoreCase(retorno.getStatus())) {
            anuncio.setStatus(StatusProdutoEcommerce.INACTIVE);
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + anuncio.getCodigoProdutoEcommerce() + XorStringDecoderB.decode(""));
        }

        if (XorStringDecoderB.decode("").equalsIgnoreCase(retorno.getStatus())) {
            anuncio.setStatus(StatusProdutoEcommerce.CLOSED);
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + anuncio.getCodigoProdutoEcommerce() + XorStringDecoderB.decode(""));
        }

        if (XorStringDecoderB.decode("").equalsIgnoreCase(retorno.getStatus())) {
            if (Util.listNullOrEmpty(retorno.getSubStatus()) ||
                    (!retorno.getSubStatus().contains(XorStringDecoderB.decode("")) && (BigDecimal.ZERO.compareTo(saldoEstoque) <= 0))) {
                anuncio.setStatus(StatusProdutoEcommerce.PAUSED);
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + anuncio.getCodigoProdutoEcommerce() + XorStringDecoderB.decode(""));
            }

        } else if (XorStringDecoderB.decode("").equalsIgnoreCase(retorno.getStatus())) {
            anuncio.setStatus(StatusProdutoEcommerce.INACTIVE);
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + anuncio.getCodigoProdutoEcommerce() + XorStringDecoderB.decode(""));
        } else {
            if (XorStringDecoderB.decode("").equalsIgnoreCase(retorno.getStatus())) {
                anuncio.setStatus(StatusProdutoEcommerce.ACTIVE);
            }
        }

        if (!Util.bigDecimalNullOrZero(retorno.getQuantidadeVendida())) {
            isPossuiVendas = true;
        }

        if (!Util.listNullOrEmpty(retorno.getVariacoes())) {
            isVariacao = true;
            if (retorno.getVariacoes().size() == 1) {
                variacao = retorno.getVariacoes().get(0);
            }
        }

        if (retorno.getShipping() != null &&
                XorStringDecoderB.decode("").equalsIgnoreCase(retorno.getShipping().getLogisticType())) {
            isTipoLogisticaEspecifico = true;
        }

        // com esse tipo de logística o estoque não é atualizado, portanto adiciona um aviso
        if (produtoEcommerce.isAtualizarEstoque() && isTipoLogisticaEspecifico) {
            // apenas seta o aviso e não para
            resultado.addAviso(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
        }

        //Se não marcar atualização de produto cadastrado e nem incluir produto no e-commerce apenas atualiza o estoque e/ou preço
        if (!((produtoEcommerce.isAtualizarInformacoes() || produtoEcommerce.isAtualizarImagem() || configuracao.isEnviarImagem()) && isAtualizarProdutoPorAlteracao(produto, produtoEcommerce, anuncio))) {
            atualizarQuantidadePrecoParcial(sessao, configuracao, produto, produtoEcommerce, anuncio, saldoEstoque, retorno, variacao, resultado);
            return;
        }


        atualizarProdutoCompleto(sessao, configuracao, produto, produtoEcommerce, anuncio, saldoEstoque, isPossuiVendas, isVariacao, isTipoLogisticaEspecifico, variacao, ignorarErro, retorno, resultado);
    }

    /**
     * @param produto produto
     * @return DescricaoMercadoLivre
     */
    private DescricaoMercadoLivre getDescricaoMercadoLiver(Produto produto) {
        DescricaoMercadoLivre descricaoMercadoLivre = null;
        if (!Util.stringNullOrEmpty(produto.getDescricaoShop())) {
            descricaoMercadoLivre = new DescricaoMercadoLivre();
            descricaoMercadoLivre.setTexto(produto.getDescricaoShop());
        }
        return descricaoMercadoLivre;
    }

    /**
     * Recupera o texto exato do erro da consulta de um produto mercado livre
     *
     * @param textoErro string
     * @return string
     */
    private String getErroConsultaProduto(String textoErro) {
        String mensagemErro = "";
        if (!Util.stringNullOrEmpty(textoErro) && textoErro.toLowerCase().contains(XorStringDecoderB.decode(""))) {
            mensagemErro = XorStringDecoderB.decode("");
        }
        return mensagemErro;
    }

    private void atualizarProdutoCompleto(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoEcommerceAnuncio anuncio, BigDecimal saldoEstoque, boolean isPossuiVendas, boolean isVariacao, boolean isTipoLogisticaEspecifico, ProdutoVariacaoMercadoLivre variacao, boolean ignorarErro, ProdutoMercadoLivreRetorno retorno, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
        BigDecimal preco;
        //cria o objeto de envio e retorno
        ProdutoMercadoLivre produtoMercadoLivre;

        //recupera o preco do produto ou a promoção do produto
        ProdutoPreco produtoPreco = getProdutoPreco(produto.getId(), configuracao, anuncio);
        String promocao = "";
        if (isPodeCriarPromocao) {
            promocao = buscarPromocaoMercadoLivre(sessao, configuracao, produtoPreco, anuncio.getCodigoProdutoEcommerce(), resultado);
        }

        TipoAnuncioMercadoLivre tipoAnuncioMercadoLivre = TipoAnuncioMercadoLivreCommonRN.getInstance().buscarPorId(anuncio.getIdTipoAnuncioMercadoLivre());
        if (tipoAnuncioMercadoLivre == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + anuncio.getCodigoProdutoEcommerce());
        }

        // para esse tipo de anúncio o estoque enviado é sempre um
        if (tipoAnuncioMercadoLivre.getCodigo().equalsIgnoreCase(XorStringDecoderB.decode(""))) {
            saldoEstoque = BigDecimal.ONE;
        }

        List imagens = null;
        produtoMercadoLivre = new ProdutoMercadoLivre();
        //Se não possuir vendas e marcar o produto para atualizar, insere os dados editáveis antes da venda
        if (produtoEcommerce.isAtualizarInformacoes()) {
            List atributos = getAtributosProduto(produto, configuracao);
            if (!isPossuiVendas) {
                if (isEnviaTituloAnuncio(retorno)) {
                    produtoMercadoLivre.setTitulo(getNomeEcommerce(produto, anuncio, configuracao.isEnviarNome()));
                }
                produtoMercadoLivre.setShipping(getShipping(produto, anuncio));
                produtoMercadoLivre.setSaleTerms(getListaSaleTerms(anuncio));
                if (atributos.size() > 0 && variacao == null) {
                    produtoMercadoLivre.setAtributos(atributos);
                }
            }
        }
        //marca para enviar imagem do produto
        if (produtoEcommerce.isAtualizarImagem() && configuracao.isEnviarImagem()) {
            imagens = getImagensProduto(sessao, produto, 0, configuracao, resultado);
            produtoMercadoLivre.setImagens(imagens);
        }


        // sem promoção no Mercado Livre, usa o preço promocional do produto, se houver
        if (Util.stringNullOrEmpty(promocao)) {
            preco = !Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao()) ? produtoPreco.getPrecoPromocao() : produtoPreco.getPreco();
        } else {
            preco = produtoPreco.getPreco();
        }

        if (configuracao.isCadastraVariacaoEcommerce() && !Util.listNullOrEmpty(produto.getCodigosBarra())) {
            produtoMercadoLivre.setVariacoes(this.getVariacaoProduto(sessao, produto, produtoEcommerce, anuncio, retorno, preco, configuracao, imagens, resultado, false));

        } else {
            if (produtoEcommerce.isAtualizarEstoque() || produtoEcommerce.isAtualizarPreco()) {
                BigDecimal precoEnvio = preco.setScale(2, RoundingMode.HALF_EVEN);
                //Se não for variação envia estoque e preço para o produto, senão vai marcado em cada variação
                if (!isVariacao) {
                    //Não atualiza o estoque nesse tipo de logística
                    if (produtoEcommerce.isAtualizarEstoque() && !isTipoLogisticaEspecifico) {
                        produtoMercadoLivre.setEstoque(saldoEstoque);
                    }

                    if (produtoEcommerce.isAtualizarPreco()) {
                        produtoMercadoLivre.setPreco(precoEnvio);
                    }

                } else if (variacao != null) {
                    int scale = 0;

                    Unidademedida unidademedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
                    if (unidademedida != null) {
                        scale = unidademedida.getCasasdecimais();
                    }

                    List<ProdutoVariacaoMercadoLivre> variacoes = new ArrayList<>();
                    if (produtoEcommerce.isAtualizarPreco()) {
                        variacao.setPrice(precoEnvio);
                        anuncio.setPrecoProdutoEcommerce(precoEnvio);
                    }

                    if (produtoEcommerce.isAtualizarEstoque()) {
                        variacao.setAvailableQuantity(saldoEstoque.setScale(scale, RoundingMode.DOWN));
                        //Salva o último estoque informado
                        anuncio.setUltimoEstoqueInformado(saldoEstoque);
                    }
                    variacoes.add(variacao);
                    produtoMercadoLivre.setVariacoes(variacoes);

                }
            }
        }

        //Verifica se tem dados para atualizar o produto a mandar para o ecommerce
        if (!BeanUtil.isTodasPropriedadesNulas(produtoMercadoLivre)) {
            HashMap<String, String> criterios = new HashMap<String, String>();
            criterios.put(XorStringDecoderB.decode(""), anuncio.getCodigoProdutoEcommerce());
            RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), ATUALILZAR_PRODUTO, criterios, produtoMercadoLivre);
            if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                //Passa o retorno de mercado livre para atualizar o status do produto, se esta pausado, ativo ou inativo
                ProdutoMercadoLivre retornoPut = JSONUtil.getObject(resposta.getRetorno(), ProdutoMercadoLivre.class);
                anuncio.setStatus(verificaStatusAnuncio(retornoPut));
                //Se não tiver variações, guarda no anúncio o preço e o estoque enviados
                if (Util.listNullOrEmpty(produtoMercadoLivre.getVariacoes())) {
                    anuncio.setPrecoProdutoEcommerce(produtoMercadoLivre.getPreco());
                    anuncio.setUltimoEstoqueInformado(produtoMercadoLivre.getEstoque());
                }
                atualizaPromocaoNoAnuncio(sessao, configuracao, anuncio.getCodigoProdutoEcommerce(), promocao, produtoPreco.getPrecoPromocao(), resultado);
            } else {
                if (!ignorarErro) {
                    String mensagemErro = "";
                    if (!Util.stringNullOrEmpty(resposta.getMensagem())) {
                        mensagemErro = resposta.getMensagem();
                    }
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + mensagemErro);
                }
                verificaErroEnviarProduto(sessao, configuracao, produto, produtoEcommerce, anuncio, resposta, resultado);
            }
        }
        //enviar descrição do produto
        enviarDescricaoProdutoEcommerce(sessao, produto, anuncio, configuracao, ATUALIZAR_DESCRICAO_PRODUTO, resultado);
    }

}
