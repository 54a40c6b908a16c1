package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magazord;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.StatusProdutoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ProdutoObjetoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.estoque.MovimentaEstoqueMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.loja.LojaMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtos.ConsultaProdutoMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtos.ProdutoCadastroMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtos.ProdutoConsultaMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magazord.produtos.ProdutoMagazordEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;

import com.google.api.client.util.ArrayMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMagazord extends AbstractProcessarEcommerce {

    private final HashMap<Long, LojaMagazordEcommerce> mapLojaProduto = new HashMap<>();

    //Servicos Prdutos
    ServicoEcommerce GET_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.GET, TipoSincronizacaoEcommerce.CONSULTAR_PRODUTO);
    ServicoEcommerce PUT_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO);
    //Servicos Preco
    ServicoEcommerce POST_PRECO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO_PRECO);
    //Servicos Estoque
    ServicoEcommerce POST_ESTOQUE = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO_ESTOQUE);

    private ProdutoMagazordEcommerce getProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, String codigoProdutoEcommerce) throws UnicoMensagemUsuarioException {
        ProdutoConsultaMagazordEcommerce produto = null;
        Map<String, String> mapKey = new ArrayMap<>();
        mapKey.put(XorStringDecoderB.decode(""), codigoProdutoEcommerce);
        RespostaTransacaoEcommerce respostaTransacaoEcommerce = enviar(sessao, configuracaoEcommerce.getId(), GET_PRODUTO, mapKey, null);
        ConsultaProdutoMagazordEcommerce consultaProdutoMagazordEcommerce;
        if (respostaTransacaoEcommerce != null
                && respostaTransacaoEcommerce.getStatus().equals(StatusTransacaoEcommerce.ENVIADO)
                && (consultaProdutoMagazordEcommerce = JSONUtil.getObject(respostaTransacaoEcommerce.getRetorno(), ConsultaProdutoMagazordEcommerce.class)) != null
                && consultaProdutoMagazordEcommerce.getProdutoMagazord() != null) {
            produto = consultaProdutoMagazordEcommerce.getProdutoMagazord();
        }
        return produto;
    }

    @Override
    public void atualizarProdutoNoEcommerce(Sessao sessao,
                                            ConfiguracaoEcommerce configuracaoEcommerce,
                                            Produto configuracaoProduto,
                                            ProdutoEcommerce codigoProduto,
                                            ProdutoObjetoEcommerce produtoVtex,
                                            ListenerAtualizarProgresso listenerAcao,
                                            ResultadoSincronizarProdutos resultado,
                                            ConversorImagem conversorImagem) throws UnicoMensagemUsuarioException {
        produtoVtex = getProdutoNoEcommerce(sessao, configuracaoEcommerce, codigoProduto.getCodigoProdutoEcommerce());
        if (produtoVtex == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + configuracaoProduto + XorStringDecoderB.decode(""));
        }
        try {
            cadastraProdutoDerivacaoNoEcommerce(sessao, configuracaoEcommerce, configuracaoProduto, codigoProduto, (ProdutoMagazordEcommerce) produtoVtex, resultado, listenerAcao);
            cadastrarImagemProdutoNoEcommerce(sessao, configuracaoEcommerce, configuracaoProduto, resultado, conversorImagem, listenerAcao);

            atualizarEstoqueProdutoNoEcommerce(sessao, configuracaoEcommerce, configuracaoProduto, codigoProduto, resultado, listenerAcao);
            atualizarPrecoProdutoNoEcommerce(sessao, configuracaoEcommerce, configuracaoProduto, codigoProduto, resultado, listenerAcao);
            atualizarDadosProdutoNoEcommerce(sessao, configuracaoEcommerce, configuracaoProduto, codigoProduto, resultado, listenerAcao);
            autalizarDadosProdutoDerivacaoNoEcommerce(sessao, configuracaoEcommerce, configuracaoProduto, codigoProduto, (ProdutoMagazordEcommerce)produtoVtex, resultado, listenerAcao);
        } catch (Throwable e) {
            String erro = e.getMessage() != null ? e.getMessage() : "";
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + configuracaoProduto + XorStringDecoderB.decode("") + erro);
        }
    }

    private void atualizarEstoqueProdutoNoEcommerce(Sessao sessao,
                                                    ConfiguracaoEcommerce configuracaoEcommerce,
                                                    Produto produto,
                                                    ProdutoEcommerce codigoProdutoEcommerce,
                                                    ResultadoSincronizarProdutos resultado,
                                                    ListenerAtualizarProgresso listenerAcao) throws UnicoMensagemUsuarioException {
        RespostaTransacaoEcommerce respostaTransacaoEcommerce;
        if (listenerAcao != null) {
            listenerAcao.setLabelAcao(XorStringDecoderB.decode("") + produto);
        }
        int totalEnviado = 0;
        List<MovimentaEstoqueMagazordEcommerce> listaAtualizarProduto = montaListaEstoqueAtualizarNoEcommerce(sessao, produto, codigoProdutoEcommerce, configuracaoEcommerce);
        for (MovimentaEstoqueMagazordEcommerce movimentaEstoque : listaAtualizarProduto) {
            respostaTransacaoEcommerce = enviar(sessao, configuracaoEcommerce.getId(), POST_ESTOQUE, null, movimentaEstoque);
            if (respostaTransacaoEcommerce.getStatus().equals(StatusTransacaoEcommerce.ENVIADO)) {
                totalEnviado += movimentaEstoque.getQuantidade().intValue();
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + trataErroMagazord(respostaTransacaoEcommerce));
            }
        }
        codigoProdutoEcommerce.setUltimoEstoqueInformado(Long.valueOf(totalEnviado));

    }

    private void atualizarPrecoProdutoNoEcommerce(Sessao sessao,
                                                  ConfiguracaoEcommerce configuracaoEcommerce,
                                                  Produto produto,
                                                  ProdutoEcommerce codigoProdutoEcommerce,
                                                  ResultadoSincronizarProdutos resultado,
                                                  ListenerAtualizarProgresso listenerAcao) throws UnicoMensagemUsuarioException {
        RespostaTransacaoEcommerce respostaTransacaoEcommerce;
        if (listenerAcao != null) {
            listenerAcao.setLabelAcao(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
        }

        ProdutoPreco produtoPreco = getProdutoPreco(produto.getId(), configuracaoEcommerce);
        List<?> listaProdutoPreco = montaListaPrecoAtualizar(produto, codigoProdutoEcommerce, configuracaoEcommerce, produtoPreco);
        if (!Util.listNullOrEmpty(listaProdutoPreco)) {
            respostaTransacaoEcommerce = enviar(sessao, configuracaoEcommerce.getId(), POST_PRECO, null, listaProdutoPreco);
            if (respostaTransacaoEcommerce.getStatus().equals(StatusTransacaoEcommerce.ENVIADO)) {
                codigoProdutoEcommerce.setPrecoProdutoEcommerce(produtoPreco.getPreco());
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + trataErroMagazord(respostaTransacaoEcommerce));
            }
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
    }

    private void atualizarDadosProdutoNoEcommerce(Sessao sessao,
                                                  ConfiguracaoEcommerce configuracaoEcommerce,
                                                  Produto produto,
                                                  ProdutoEcommerce codigoProdutoEcommerce,
                                                  ResultadoSincronizarProdutos resultado,
                                                  ListenerAtualizarProgresso listenerAcao) throws UnicoMensagemUsuarioException {
        if (Util.mapNullOrEmpty(mapLojaProduto)) {
            getLojasNoEcommerce(sessao, configuracaoEcommerce, listenerAcao);
        }
        ProdutoCadastroMagazordEcommerce produtoCadastroMagazordEcommerce;
        produtoCadastroMagazordEcommerce = montaAtualizarDadosProduto(sessao, configuracaoEcommerce, produto, resultado, listenerAcao);
        produtoCadastroMagazordEcommerce.setNome(getNomeEcommerce(produto, configuracaoEcommerce.isEnviarNome()));
        
        Map<String, String> mapKey = new ArrayMap<>();
        mapKey.put(XorStringDecoderB.decode(""), codigoProdutoEcommerce.getCodigoProdutoEcommerce());

        RespostaTransacaoEcommerce respostaTransacaoEcommerce = enviar(sessao, configuracaoEcommerce.getId(), PUT_PRODUTO, mapKey, produtoCadastroMagazordEcommerce);
        if (StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus())) {
            codigoProdutoEcommerce.setStatus(produtoCadastroMagazordEcommerce.isAtivo() ? StatusProdutoEcommerce.ACTIVE : StatusProdutoEcommerce.INACTIVE);
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode("") + trataErroMagazord(respostaTransacaoEcommerce));
        }
    }
    
    private ProdutoCadastroMagazordEcommerce montaAtualizarDadosProduto(Sessao sessao,
                                                                        ConfiguracaoEcommerce configuracaoEcommerce,
                                                                        Produto produto,
                                                                        ResultadoSincronizarProdutos resultado,
                                                                        ListenerAtualizarProgresso listenerAcao) throws UnicoMensagemUsuarioException {
        ProdutoCadastroMagazordEcommerce produtoCadastroMagazordEcommerce = new ProdutoCadastroMagazordEcommerce();
        produtoCadastroMagazordEcommerce.setAtivo(!produto.isInativo());
        if (!Util.bigDecimalNullOrZero(produto.getAlturaShop())
                && !Util.bigDecimalNullOrZero(produto.getLarguraShop())
                && !Util.bigDecimalNullOrZero(produto.getComprimentoShop())) {
            produtoCadastroMagazordEcommerce.setAltura(produto.getAlturaShop().doubleValue());
            produtoCadastroMagazordEcommerce.setLargura(produto.getLarguraShop().doubleValue());
            produtoCadastroMagazordEcommerce.setComprimento(produto.getComprimentoShop().doubleValue());
            produtoCadastroMagazordEcommerce.setPeso(produto.getPeso().doubleValue());
        }
        produtoCadastroMagazordEcommerce.setMarca(getIdMarcaEcommerce(sessao, configuracaoEcommerce, produto, null, listenerAcao, true));
        produtoCadastroMagazordEcommerce.setUnidadeMedida(produto.getUnidadeMedida());
        produtoCadastroMagazordEcommerce.setListaLojas(getProdutoLojaEcommerce(produto));
        produtoCadastroMagazordEcommerce.setOrigemFiscal(Long.parseLong(produto.getOrigem().getId().toString()));
        produtoCadastroMagazordEcommerce.setListaCategorias(getListaCatogoriaEcommerce(sessao, configuracaoEcommerce, produto, resultado));
        return produtoCadastroMagazordEcommerce;
    }
}
