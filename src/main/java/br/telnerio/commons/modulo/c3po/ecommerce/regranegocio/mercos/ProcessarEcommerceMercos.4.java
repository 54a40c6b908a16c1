package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.StatusProdutoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ProdutoObjetoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos.ProdutoMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import java.math.BigDecimal;
import java.util.HashMap;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

/*
 * Sends products to Mercos, updates them there, and links them back to the local
 * product record.
 */
public class ProcessarEcommerceMercos extends AbstractProcessarEcommerce {

    ServicoEcommerce POST_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_PRODUTO);
    ServicoEcommerce PUT_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_PRODUTO);

    @Override
    public void cadastrarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado, ConversorImagem conversor) throws UnicoMensagemUsuarioException {
        if (produto.isInativo()) {
            resultado.addAviso(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
            return;
        }

        if (listener != null) {
            listener.setLabelAcao(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
        }

        ProdutoPreco produtoPreco = this.getProdutoPreco(produto.getId(), configuracao);
        BigDecimal estoqueProduto = this.getEstoqueProduto(sessao, configuracao, produto, produtoEcommerce);

        ProdutoMercosEcommerce jsonMercos = new ProdutoMercosEcommerce();
        jsonMercos.setCodigoEcommerce(produto.getCodigo());
        jsonMercos.setNomeEcommerce(this.getNomeEcommerce(produto, configuracao.isEnviarNome()));
        jsonMercos.setEstoqueProdutoEcommerce(estoqueProduto);
        jsonMercos.setPrecoEcommerce(produtoPreco.getPreco());
        jsonMercos.setObservacaoEcommerce(produto.getDescricaoShop());

        if (configuracao.isEnviarCategoria() && !Util.longNullOuZero(produto.getIdGrupoShop())) {
            jsonMercos.setIdCategoriaEcommerce(this.getIdCategoria(sessao, configuracao, produto, resultado, listener));
        }
        if (configuracao.isCadastraVariacaoEcommerce()) {
            if (configuracao.isGradeNovaEcommerce()) {
                jsonMercos.setPrecosEspecificos(true);
                jsonMercos.setListaVariacoes(listaGradeMercos(sessao, configuracao, produto, produtoEcommerce, produtoPreco));
            } else {
                HashMap<String, String[]> variacoes = this.getVariacoesProduto(produto, configuracao);
                if (!Util.mapNullOrEmpty(variacoes)) {
                    String[] cores = (String[]) variacoes.get(XorStringDecoderB.decode(""));

                    String[] tamanhos = variacoes.get(XorStringDecoderB.decode(""));
                    jsonMercos.setCoresEcommerce(cores);
                    jsonMercos.setTamanhosEcommerce(tamanhos);
                }
            }
        }
        jsonMercos.setComissaoEcommerce(null);
        jsonMercos.setIpiEcommerce(null);
        jsonMercos.setTipoIpiEcommerce("");
        jsonMercos.setMoedaEcommerce("");
        jsonMercos.setUnidadeMedidaEcommerce(produto.getUnidadeMedida());

        if (!Util.longNullOuZero(produto.getIdNcm())) {
            Ncm ncm = NcmRN.getInstance().buscarPorId(produto.getIdNcm());
            if (ncm != null) {
                jsonMercos.setCodigoNcmEcommerce(ncm.getCodigo());
            }
        }
        jsonMercos.setPesoBrutoEcommerce(produto.getPeso());
        jsonMercos.setLarguraEcommerce(produto.getLarguraShop());
        jsonMercos.setAlturaEcommerce(produto.getAlturaShop());
        jsonMercos.setComprimentoEcommerce(produto.getComprimentoShop());
        jsonMercos.setAtivoEcommerce(true);
        jsonMercos.setPesoDimensoesUnitarioEcommerce(true);

        RespostaTransacaoEcommerce resposta = this.enviar(sessao, configuracao.getId(), POST_PRODUTO, null, jsonMercos);
        this.mostraThrotting(resposta, listener);

        // The id of the created product comes back in the response headers
        if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()) && !Util.mapNullOrEmpty(resposta.getMapHeaders())) {
            String idProduto = this.trataRetornoHeaders(resposta.getMapHeaders(), XorStringDecoderB.decode(""));
            if (Util.stringNullOrEmpty(idProduto)) {
                return;
            }
            jsonMercos.setIdProdutoEcommerce(idProduto);

            this.relacionaProdutoEcommerceNoUniplus(sessao, produto, produtoEcommerce, jsonMercos, estoqueProduto, listener);

            if (configuracao.isGradeNovaEcommerce()) {
                jsonMercos = JSONUtil.getObject(resposta.getRetorno(), ProdutoMercosEcommerce.class);
                this.gravarVariacaoProdutoMercos(sessao, configuracao, jsonMercos);

                this.atualizarEstoqueProdutoVariacaoNoEcommerce(sessao, configuracao, produto, produtoEcommerce, listener, resultado);
            }

            this.atualizarImagensProdutoNoMercos(sessao, configuracao, produto, produtoEcommerce, conversor, listener, resultado);
            return;
        }
        String retorno = resposta.getRetorno() != null ? resposta.getRetorno().toString() : "";
        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(produto).append(XorStringDecoderB.decode("")).append(retorno).toString());
    }

    private void relacionaProdutoEcommerceNoUniplus(Sessao sessao, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoMercosEcommerce jsonMercos, BigDecimal estoqueProduto, ListenerAtualizarProgresso listener) {
        if (listener != null) {
            listener.setLabelAcao(XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
        }
        produtoEcommerce.setCodigoProdutoEcommerce(jsonMercos.getIdProdutoEcommerce());
        produtoEcommerce.setDescricaoProdutoEcommerce(jsonMercos.getNomeEcommerce());
        produtoEcommerce.setPrecoProdutoEcommerce(jsonMercos.getPrecoEcommerce());
        produtoEcommerce.setUltimoEstoqueInformado(estoqueProduto.longValue());
        produtoEcommerce.setStatus(jsonMercos.isAtivoEcommerce() ? StatusProdutoEcommerce.ACTIVE : StatusProdutoEcommerce.INACTIVE);
    }

    @Override
    public void atualizarProdutoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ProdutoObjetoEcommerce produtoObjeto, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado, ConversorImagem conversor) throws UnicoMensagemUsuarioException {
        this.atualizarDadosProdutoNoMercos(sessao, configuracao, produto, produtoEcommerce, listener, resultado);

        if (configuracao.isGradeNovaEcommerce()) {
            this.atualizarEstoqueProdutoVariacaoNoEcommerce(sessao, configuracao, produto, produtoEcommerce, listener, resultado);
        } else {
            this.atualizarEstoqueProdutoEcommerce(sessao, configuracao, produto, produtoEcommerce, listener, resultado);
        }
        this.atualizarImagensProdutoNoMercos(sessao, configuracao, produto, produtoEcommerce, conversor, listener, resultado);
    }

    private void atualizarDadosProdutoNoMercos(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEcommerce produtoEcommerce, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {
        if (listener != null) {
            listener.setLabelAcao(XorStringDecoderB.decode("") + produto);
        }

        ProdutoPreco produtoPreco = this.getProdutoPreco(produto.getId(), configuracao);

        ProdutoMercosEcommerce produtoMercos = new ProdutoMercosEcommerce();
        if (!Util.bigDecimalNullOrZero(produto.getAlturaShop()) && !Util.bigDecimalNullOrZero(produto.getLarguraShop()) && !Util.bigDecimalNullOrZero(produto.getComprimentoShop())) {
            produtoMercos.setAlturaEcommerce(produto.getAlturaShop());
            produtoMercos.setLarguraEcommerce(produto.getLarguraShop());
            produtoMercos.setComprimentoEcommerce(produto.getComprimentoShop());
            produtoMercos.setPesoBrutoEcommerce(produto.getPeso());
        }

        produtoMercos.setNomeEcommerce(this.getNomeEcommerce(produto, configuracao.isEnviarNome()));
        produtoMercos.setPrecoEcommerce(produtoPreco.getPreco());
        produtoMercos.setAtivoEcommerce(!produto.isInativo());

        produtoMercos.setObservacaoEcommerce(!Util.stringNullOrEmpty(produto.getDescricaoShop()) ? produto.getDescricaoShop() : null);

        if (!Util.longNullOuZero(produto.getIdNcm())) {
            Ncm ncm = NcmRN.getInstance().buscarPorId(produto.getIdNcm());
            if (ncm != null) {
                produtoMercos.setCodigoNcmEcommerce(ncm.getCodigo());
            }
        }
        if (configuracao.isEnviarCategoria() && !Util.longNullOuZero(produto.getIdGrupoShop())) {
            produtoMercos.setIdCategoriaEcommerce(this.getIdCategoria(sessao, configuracao, produto, resultado, listener));
        }

        if (configuracao.isCadastraVariacaoEcommerce()) {
            if (configuracao.isGradeNovaEcommerce()) {
                produtoMercos.setPrecosEspecificos(true);
                produtoMercos.setListaVariacoes(listaGradeMercos(sessao, configuracao, produto, produtoEcommerce, produtoPreco));
            } else {
                HashMap<String, String[]> variacoes = this.getVariacoesProduto(produto, configuracao);
                if (!Util.mapNullOrEmpty(variacoes)) {
                    String[] cores = (String[]) variacoes.get(XorStringDecoderB.decode(""));
                    String[] tamanhos = variacoes.get(XorStringDecoderB.decode(""));
                    produtoMercos.setCoresEcommerce(cores);
                    produtoMercos.setTamanhosEcommerce(tamanhos);
                }
            }
        }
        HashMap pathsParams = new HashMap<>();
        pathsParams.put(XorStringDecoderB.decode(""), produtoEcommerce.getCodigoProdutoEcommerce());

        RespostaTransacaoEcommerce resposta = this.enviar(sessao, configuracao.getId(), PUT_PRODUTO, pathsParams, produtoMercos);
        this.mostraThrotting(resposta, listener);

        if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            if (configuracao.isGradeNovaEcommerce()) {
                this.gravarVariacaoProdutoMercos(sessao, configuracao, JSONUtil.getObject(resposta.getRetorno(), ProdutoMercosEcommerce.class));
            }
            produtoEcommerce.setStatus(produtoMercos.isAtivoEcommerce() ? StatusProdutoEcommerce.ACTIVE : StatusProdutoEcommerce.INACTIVE);
            produtoEcommerce.setPrecoProdutoEcommerce(produtoPreco.getPreco());
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(produto).append(XorStringDecoderB.decode("")).append(this.getMensagemRejeicao(resposta)).toString());
        }
    }

}
