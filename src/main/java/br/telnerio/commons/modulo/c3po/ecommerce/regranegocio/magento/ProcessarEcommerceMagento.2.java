package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.regranegocio.ProdutoImagemCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ProdutoObjetoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.AtributoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.StatusPedidoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.TipoProdutoEcommerceMagento;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.ProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.RequisicaoProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.estoque.EstoqueProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.estoque.RequisicaoEstoqueProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jsoup.Connection;

public class ProcessarEcommerceMagento extends AbstractProcessarEcommerce {

    ServicoEcommerce PUT_PRODUTO = new ServicoEcommerce(unnamed.XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.PUT, true, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO);
    
    @Override
    public void atualizarProdutoNoEcommerce(
            Sessao sessao,
            ConfiguracaoEcommerce config,
            Produto produto,
            ProdutoEcommerce produtoEcommerce,
            ProdutoObjetoEcommerce produtoEcommerceEcommerce,
            ListenerAtualizarProgresso listenerProgresso,
            ResultadoSincronizarProdutos resultadoSincronizarProdutos,
            ConversorImagem conversorImagem
    ) throws UnicoMensagemUsuarioException {
        if (listenerProgresso != null) {
            listenerProgresso.setLabelAcao(unnamed.XorStringDecoderB.decryptWithFixedKey("") + produto + unnamed.XorStringDecoderB.decryptWithFixedKey(""));
        }

        ProdutoMagentoEcommerce produtoMagento = (ProdutoMagentoEcommerce) produtoEcommerceEcommerce;
        if (produtoMagento == null) {
            produtoMagento = this.getProdutoNoEcommercePorSku(sessao, config, produto.getCodigo());
        }
        if (produtoMagento == null) {
            throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""), "" + unnamed.XorStringDecoderB.decryptWithFixedKey("") + produto + unnamed.XorStringDecoderB.decryptWithFixedKey("") + "");
        }

        ProdutoPreco produtoPreco = getProdutoPreco(produto.getId(), config);
        BigDecimal saldoEstoque = getSaldoEstoque(sessao, produto, 0, config, produtoEcommerce);

        produtoEcommerce.setPrecoProdutoEcommerce(Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao()) ? produtoPreco.getPreco() : produtoPreco.getPrecoPromocao());

        this.atualizarProduto(sessao, config, produto, produtoPreco, produtoEcommerce.getCodigoProdutoEcommerce(), listenerProgresso, resultadoSincronizarProdutos);

        List listaProdutoImagem = ProdutoImagemCommonRN.getInstance().buscarImagensEcommerce(produto.getId());
        if (Util.listNullOrEmpty(listaProdutoImagem)) {
            resultadoSincronizarProdutos.addAviso("" + unnamed.XorStringDecoderB.decryptWithFixedKey("") + produto + unnamed.XorStringDecoderB.decryptWithFixedKey("") + "");
        }

        if (config.isCadastraVariacaoEcommerce() && TipoProdutoEcommerceMagento.CONFIGURAVEL.getId().equals(produtoMagento.getIdTipo())) {
            this.consisteVariacaoProduto(sessao, config, produto, produtoMagento, produtoEcommerce, conversorImagem, listaProdutoImagem, resultadoSincronizarProdutos, listenerProgresso);
        } else {
            this.atualizarEstqueProduto(sessao, config, produtoMagento, produtoEcommerce.getCodigoProdutoEcommerce(), saldoEstoque, listenerProgresso, resultadoSincronizarProdutos);
            produtoEcommerce.setUltimoEstoqueInformado(saldoEstoque.longValue());
        }

        this.updateImagensProdutoNoEcommerce(sessao, config, produto, produtoEcommerce.getCodigoProdutoEcommerce(), conversorImagem, listaProdutoImagem, listenerProgresso, resultadoSincronizarProdutos);
    }

    private void atualizarProduto(Sessao sessao, ConfiguracaoEcommerce config, Produto produto, ProdutoPreco produtoPreco, String codigoProdutoEcommerce, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
        Map mapParams = new HashMap<>();
        mapParams.put(unnamed.XorStringDecoderB.decryptWithFixedKey(""), codigoProdutoEcommerce);

        BigDecimal precoFinal = Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao()) ? produtoPreco.getPreco() : produtoPreco.getPrecoPromocao();

        ProdutoMagentoEcommerce produtoMagento = new ProdutoMagentoEcommerce();
        produtoMagento.setNome(getNomeEcommerce(produto, config.isEnviarNome()));
        produtoMagento.setPreco(precoFinal);
        produtoMagento.setStatus(produto.isInativo() ? StatusPedidoMagentoEcommerce.INATIVO.getId() : StatusPedidoMagentoEcommerce.ATIVO.getId());
        produtoMagento.setPeso(produto.getPeso());

        if (!Util.bigDecimalNullOrZero(produto.getLarguraShop()) && !Util.stringNullOrEmpty(config.getCodigoAtributoLargura())) {
            AtributoMagentoEcommerce atributo = new AtributoMagentoEcommerce();
            atributo.setCodigo(config.getCodigoAtributoLargura());
            atributo.setValor(produto.getLarguraShop());
            produtoMagento.addAtributo(atributo);
        }
        if (!Util.bigDecimalNullOrZero(produto.getComprimentoShop()) && !Util.stringNullOrEmpty(config.getCodigoAtributoComprimento())) {
            AtributoMagentoEcommerce atributo = new AtributoMagentoEcommerce();
            atributo.setCodigo(config.getCodigoAtributoComprimento());
            atributo.setValor(produto.getComprimentoShop());
            produtoMagento.addAtributo(atributo);
        }
        if (!Util.bigDecimalNullOrZero(produto.getAlturaShop()) && !Util.stringNullOrEmpty(config.getCodigoAtributoAltura())) {
            AtributoMagentoEcommerce atributo = new AtributoMagentoEcommerce();
            atributo.setCodigo(config.getCodigoAtributoAltura());
            atributo.setValor(produto.getAlturaShop());
            produtoMagento.addAtributo(atributo);
        }

        if (config.isEnviarCategoria()) {
            produtoMagento.addAtributo(this.getListaCategorias(sessao, config, produto, listener));
        }

        if (!Util.longNullOuZero(produto.getIdMarca()) && !Util.stringNullOrEmpty(config.getCodigoAtributoMarca())) {
            AtributoMagentoEcommerce atributo = getAtributoMarca(sessao, config, produto.getIdMarca(), listener);
            if (atributo != null) {
                produtoMagento.addAtributo(atributo);
            }
        }

        RequisicaoProdutoMagentoEcommerce reqProtudoMagento = new RequisicaoProdutoMagentoEcommerce();
        reqProtudoMagento.setProdutoMagento(produtoMagento);

        if (listener != null) {
            listener.setLabelAcao(unnamed.XorStringDecoderB.decryptWithFixedKey("") + codigoProdutoEcommerce + unnamed.XorStringDecoderB.decryptWithFixedKey(""));
        }

        RespostaTransacaoEcommerce resposta = enviar(sessao, config.getId(), PUT_PRODUTO, mapParams, reqProtudoMagento);
        
        if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("") + produto + unnamed.XorStringDecoderB.decryptWithFixedKey("") + trataMensagemErro(resposta));
        }
    }

    private void atualizarEstqueProduto(Sessao sessao, ConfiguracaoEcommerce config, ProdutoObjetoEcommerce produtoEcommerce, String codigoProdutoEcommerce, BigDecimal saldoEstoque, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException{
        saldoEstoque = (BigDecimal.ZERO.compareTo(saldoEstoque) <= 0) ? saldoEstoque : BigDecimal.ZERO;

        EstoqueProdutoMagentoEcommerce estoqueProdutoMagentoEcommerce = new EstoqueProdutoMagentoEcommerce();
        estoqueProdutoMagentoEcommerce.setQuantidade(saldoEstoque);
        estoqueProdutoMagentoEcommerce.setEstoque(BigDecimal.ZERO.compareTo(saldoEstoque) <= 0);

        RequisicaoEstoqueProdutoMagentoEcommerce reqProdutoMagento = new RequisicaoEstoqueProdutoMagentoEcommerce();
        reqProdutoMagento.setEstoque(estoqueProdutoMagentoEcommerce);

        if (listener != null) {
            listener.setLabelAcao(unnamed.XorStringDecoderB.decryptWithFixedKey("") + codigoProdutoEcommerce + unnamed.XorStringDecoderB.decryptWithFixedKey(""));
        }
        
        Map mapParms = new HashMap<>();
        mapParms.put(unnamed.XorStringDecoderB.decryptWithFixedKey(""), codigoProdutoEcommerce);
        mapParms.put(unnamed.XorStringDecoderB.decryptWithFixedKey(""), ((ProdutoMagentoEcommerce) produtoEcommerce).getId());

        RespostaTransacaoEcommerce resposta = enviar(sessao, config.getId(), PUT_ESTOQUE, mapParms, reqProdutoMagento);
        
        if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("") + codigoProdutoEcommerce + unnamed.XorStringDecoderB.decryptWithFixedKey("") + this.trataMensagemErro(resposta));
        }
    }


    @Override
    public void cadastrarProdutoNoEcommerce(
            Sessao sessao,
            ConfiguracaoEcommerce config,
            Produto produto,
            ProdutoEcommerce produtoEcommerce,
            ListenerAtualizarProgresso listener,
            ResultadoSincronizarProdutos resultado,
            ConversorImagem conversorImagem
    ) throws UnicoMensagemUsuarioException {
        if (listener != null) {
            listener.setLabelAcao(unnamed.XorStringDecoderB.decryptWithFixedKey("") + produto + unnamed.XorStringDecoderB.decryptWithFixedKey(""));
        }

        ProdutoMagentoEcommerce produtoEcommerceConsultado = this.getProdutoNoEcommercePorSku(sessao, config, produto.getCodigo());
        if (produtoEcommerceConsultado == null) {
            produtoEcommerceConsultado = this.enviarProdutoCadastrarNoEcommerce(sessao, config, produto);
        }

        if (Util.stringNullOrEmpty(produtoEcommerceConsultado.getSku())) {
            throw new UnicoMensagemUsuarioException(unnamed.XorStringDecoderB.decryptWithFixedKey(""), unnamed.XorStringDecoderB.decryptWithFixedKey("") + produto + unnamed.XorStringDecoderB.decryptWithFixedKey(""));
        }

        produtoEcommerce.setCodigoProdutoEcommerce(produtoEcommerceConsultado.getSku());
        this.atualizarProdutoNoEcommerce(sessao, config, produto, produtoEcommerce, produtoEcommerceConsultado, listener, resultado, conversorImagem);
    }
}
