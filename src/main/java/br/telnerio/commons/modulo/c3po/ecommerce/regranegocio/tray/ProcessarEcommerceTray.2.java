package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.tray;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.pvdav.AbstractDav;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.PedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ProdutoObjetoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusPedidoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo.PedidoCompletoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.pedido.completo.PedidoCompletoOrderEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.AtualizarImagemEcommerceTrayEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.ConsultaProdutosEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.ImagemEcommerceTrayEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.ProdutoObjetoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoConsultaPedidos;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;

import com.google.api.client.util.ArrayMap;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/*
 * Sends order data, fetches new orders and updates or registers products
 * in the Tray e-commerce platform.
 */
public class ProcessarEcommerceTray extends AbstractProcessarEcommerce {

    /** {@inheritDoc} */
    @Override
    public void enviarDadosPedidoEcommerce(Sessao sessao, AbstractDav novoDav, ConfiguracaoEcommerce configuracao,
            ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
        if (novoDav == null || Util.stringNullOrEmpty(novoDav.getCodigoECommerce())) {
            return;
        }

        if (novoDav.getStatus().in(StatusDAV.CANCELADO, StatusDAV.CANCELADO_PDV)) {
            if (novoDav.getIdStatusPedidoEcommerce().in(StatusPedidoEcommerce.CANCELAMENTO_PENDENTE)) {
                cancelarPedidoNoEcommerce(sessao, configuracao, novoDav, resultado);
            }
        } else {
            if (!Util.stringNullOrEmpty(novoDav.getCodigoECommerce())) {
                PedidoCompletoOrderEcommerceTrayCommerce pedido = getPedidoCompletoDoEcommerce(sessao, configuracao,
                        Long.valueOf(novoDav.getCodigoECommerce()));
                if (pedido == null) {
                    throw new UnicoMensagemUsuarioException(
                            XorStringDecoderB.decryptWithFixedKey(""),
                            XorStringDecoderB.decryptWithFixedKey("")
                                    + novoDav.getCodigoECommerce()
                                    + XorStringDecoderB.decryptWithFixedKey(""));
                }
                PedidoCompletoEcommerceTrayCommerce pedidoDavEcommerce = pedido.getPedidoCompleto();
                if (!Util.stringNullOrEmpty(novoDav.getCodigoRastreio())) {
                    enviarDadosRastreioParaEcommerce(sessao, configuracao, novoDav,
                            pedidoDavEcommerce, resultado);
                }

                boolean enviouNfe = false;

                if (StatusPedidoEcommerce.NF_EMITIDA_NAO_SINC.equals(novoDav.getIdStatusPedidoEcommerce())) {
                    enviouNfe = enviarDadosNFeNFCe(sessao, novoDav, configuracao, pedidoDavEcommerce, resultado);
                }
                if (enviouNfe) {
                    resultado.somatQuantidadeAtualizadoEcommerce();
                }
            }
        }
        gravarPedidoDav(1, sessao, novoDav);
    }

    /** {@inheritDoc} */
    @Override
    public void getNovosPedido(Sessao sessao, ConfiguracaoEcommerce configuracao, ResultadoConsultaPedidos resultado,
            List<String> codigosIgnorar) throws UnicoMensagemUsuarioException {
        getTokenAcesso(sessao, configuracao);

        Iterator<String> itStatus = this.getStatusBuscarPedidoNoEcommerce(sessao, configuracao)
                .iterator();

        while (itStatus.hasNext()) {
            String status = itStatus.next();
            gerarPedidosEcommerce(sessao, configuracao, getPedidosDoEcommerce(sessao, configuracao, status),
                    resultado, codigosIgnorar);
        }
    }

    /** {@inheritDoc} */
    @Override
    public PedidoEcommerce consultarPedidoPorId(Sessao sessao, ConfiguracaoEcommerce config, AbstractDav dav,
            ResultadoConsultaPedidos resultado) throws UnicoMensagemUsuarioException {
        CacheSistema.getInstance().limparCache();

        getTokenAcesso(sessao, config);
        PedidoCompletoOrderEcommerceTrayCommerce pedidoCommerce = getPedidoCompletoDoEcommerce(sessao, config,
                Long.valueOf(dav.getCodigoECommerce()));
        if (pedidoCommerce == null) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("") + dav.getCodigo()
                            + XorStringDecoderB.decryptWithFixedKey(""));
        } else {
            return pedidoCommerce;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void atualizarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto,
            ProdutoEcommerce produtoEcommerce, ProdutoObjetoEcommerce produtoUniplus,
            ListenerAtualizarProgresso listenerProgresso, ResultadoSincronizarProdutos resultado,
            ConversorImagem conversorImagem) throws UnicoMensagemUsuarioException {
        if (Util.stringNullOrEmpty(produtoEcommerce.getCodigoProdutoEcommerce())) {
            resultado.addErro(XorStringDecoderB.decryptWithFixedKey("")
                    + produtoEcommerce.getCodigoProdutoUniplus() + " "
                    + produtoEcommerce.getDescricaoProdutoEcommerce()
                    + XorStringDecoderB.decryptWithFixedKey(""));
            return;
        }

        if (listenerProgresso != null) {
            listenerProgresso.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + produto);
        }

        Map<String, List<String>> imagens = new HashMap<>();
        AtualizarImagemEcommerceTrayEcommerce imagensEcommerce = new AtualizarImagemEcommerceTrayEcommerce();
        if (configuracao.isEnviarImagem()) {
            if (!isImagemEcommerce(produto.getId())) {
                resultado.addAviso(XorStringDecoderB.decryptWithFixedKey("") + produto
                        + XorStringDecoderB.decryptWithFixedKey(""));
            } else if (isEnviarImagens(sessao, configuracao, produto, produtoEcommerce)) {

                imagens = this.upLoadImagensPublico(sessao, produto, conversorImagem, resultado);

                ImagemEcommerceTrayEcommerce imagemProduto = montarImagemProduto(imagens, 0);
                imagensEcommerce.setImagem(imagemProduto);

                if (!Util.stringNullOrEmpty(imagemProduto.getImagem1())) {
                    produtoEcommerce.setMillisAtualizacaoImagem(DataHoraFactory.getCurrentTimeMillisServidor(true));
                }
            }
        }

        BigDecimal estoque = getSaldoEstoque(sessao, produto, 0, configuracao, produtoEcommerce);
        ProdutoPreco precoVigencia = getProdutoPreco(produto.getId(), configuracao);
        BigDecimal custo = getPrecoCusto(produto.getId(), configuracao);

        produtoEcommerce.setUltimoEstoqueInformado(estoque.longValue());

        this.atualizarProdutoNoEcommerce(sessao, configuracao, produto, null, estoque, precoVigencia, custo,
                produto.getPeso(), null, produtoEcommerce, listenerProgresso, resultado);

        this.atualizarImagensProdutoVariacaoEcommerce(sessao, configuracao, produto, produtoEcommerce, null,
                listenerProgresso, imagensEcommerce, resultado);

        this.enviarVariacaoProdutoEcommerce(sessao, configuracao, produto, produtoEcommerce, precoVigencia,
                custo, resultado, listenerProgresso, imagens);
        this.enviarEmbalagemComoVariacaoEcommerce(sessao, configuracao, produto, produtoEcommerce, precoVigencia,
                custo, estoque, resultado, listenerProgresso);
    }

    /** {@inheritDoc} */
    @Override
    public void cadastrarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto,
            ProdutoEcommerce produtoEcommerce, ListenerAtualizarProgresso listenerProgresso,
            ResultadoSincronizarProdutos resultado, ConversorImagem conversorImagem)
            throws UnicoMensagemUsuarioException {
        ProdutoObjetoEcommerceTrayCommerce produtoObjeto = new ProdutoObjetoEcommerceTrayCommerce();

        Map<String, String> url = new ArrayMap<>();
        url.put(XorStringDecoderB.decryptWithFixedKey(""),
                getTokenAcesso(sessao, configuracao));
        url.put(XorStringDecoderB.decryptWithFixedKey(""), produto.getCodigo());

        RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), GET_PRODUTO_REFERENCIA, url,
                null);

        // reuse the product already registered under this reference, if any
        if (resposta.getRetorno() != null) {
            ConsultaProdutosEcommerceTrayCommerce consultaProdutos = JSONUtil.getObject(resposta.getRetorno(),
                    ConsultaProdutosEcommerceTrayCommerce.class);
            if (!Util.listNullOrEmpty(consultaProdutos.getListaProdutos())
                    && !Util.stringNullOrEmpty(consultaProdutos.getListaProdutos().get(0).getProduto().getId())) {
                produtoObjeto.setId(consultaProdutos.getListaProdutos().get(0).getProduto().getId());
            }
        }

        if (Util.stringNullOrEmpty(produtoObjeto.getId())) {
            produtoObjeto = enviaCadastraProdutoNoEcommerce(sessao, configuracao, produto,
                    produtoEcommerce,
                    listenerProgresso, resultado);
        }

        if (Util.stringNullOrEmpty(produtoObjeto.getId())) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("") + produto +
                            XorStringDecoderB.decryptWithFixedKey(""));
        }

        BigDecimal preco = produtoObjeto.getPreco();

        this.relacionaProdutoEcommerceNoUniplus(sessao, produto, produtoEcommerce, produtoObjeto,
                listenerProgresso);

        this.atualizarProdutoNoEcommerce(sessao, configuracao, produto, produtoEcommerce, produtoObjeto,
                listenerProgresso,
                resultado, conversorImagem);

        if (configuracao.isPrecificarViaEcommerce()) {
            produtoEcommerce.setPrecoProdutoEcommerce(preco);
        }
    }

}
