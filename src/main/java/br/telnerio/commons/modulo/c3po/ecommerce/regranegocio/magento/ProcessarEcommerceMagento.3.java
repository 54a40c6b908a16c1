package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Grade;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoImagem;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.AtributoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.StatusPedidoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.TipoProdutoEcommerceMagento;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.ProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.RequisicaoProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ConversorImagem;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.EstoqueFixoValores;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;
import br.telnerio.commons.modulo.produto.regranegocio.GradeRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMagento extends AbstractProcessarEcommerce {

    ServicoEcommerce POST_PRODUTO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""), Connection.Method.POST, true, TipoSincronizacaoEcommerce.CADASTRAR_PRODUTO);

    private ProdutoMagentoEcommerce enviarProdutoCadastrarNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto) throws UnicoMensagemUsuarioException {
        ProdutoMagentoEcommerce produtoEcommerce = new ProdutoMagentoEcommerce();
        produtoEcommerce.setSku(produto.getCodigo());
        produtoEcommerce.setNome(getNomeEcommerce(produto, configuracaoEcommerce.isEnviarNome()));
        if (configuracaoEcommerce.isCadastraVariacaoEcommerce() && VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId())) {
            produtoEcommerce.setIdTipo(TipoProdutoEcommerceMagento.CONFIGURAVEL.getId());
        } else {
            produtoEcommerce.setIdTipo(TipoProdutoEcommerceMagento.SIMPLES.getId());
        }
        ProdutoPreco produtoPreco = getProdutoPreco(produto.getId(), configuracaoEcommerce);
        produtoEcommerce.setPreco(!Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao()) ? produtoPreco.getPrecoPromocao() : produtoPreco.getPreco());
        produtoEcommerce.setIdAtributo(configuracaoEcommerce.getCodigoAtributoProduto());
        produtoEcommerce.setStatus(produto.isInativo() ? StatusPedidoMagentoEcommerce.INATIVO.getId() : StatusPedidoMagentoEcommerce.ATIVO.getId());

        RequisicaoProdutoMagentoEcommerce requisicao = new RequisicaoProdutoMagentoEcommerce();
        requisicao.setProdutoMagento(produtoEcommerce);
        RespostaTransacaoEcommerce resposta = enviar(sessao, configuracaoEcommerce.getId(), POST_PRODUTO, null, requisicao);
        if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            return JSONUtil.getObject(resposta.getRetorno(), ProdutoMagentoEcommerce.class);
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("") + trataMensagemErro(resposta));
        }

    }

    /*
     cadastra ou atualiza as variações do produto no ecommerce
     */
    private void consisteVariacaoProduto(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoMagentoEcommerce produtoEcommerce, ProdutoEcommerce produtoMapa, ConversorImagem conversorImagem, List<ProdutoImagem> imagens, ResultadoSincronizarProdutos resultado, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
        List<ProdutoEan> eans = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());
        eans.removeIf(variacao -> Util.stringNullOrEmpty(variacao.getDescricaoVariacao()));
        if (Util.listNullOrEmpty(eans)) {
            return;
        }
        ProdutoPreco precoSemPromocao = getProdutoPreco(produto.getId(), configuracao);
        //fixos
        EstoqueFixoValores valorFixoRateadoEan = getValoresFixoRateadoProdutoEan(produtoMapa, eans);
        Grade gradeLinha = GradeRN.getInstance().buscarPorId(produto.getIdGradeLinha());
        Grade gradeColuna = GradeRN.getInstance().buscarPorId(produto.getIdGradeColuna());

        BigDecimal valorEstoqueUltimoInformado = BigDecimal.ZERO;
        List<ProdutoMagentoEcommerce> produtosEcommerce = new ArrayList<>();
        for (ProdutoEan ean : eans) {
            if (listener != null) {
                listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + ean.getEan());
            }
            String sku = getMontaSkuVariacao(produto, ean);
            ProdutoMagentoEcommerce produtoMagento = getProdutoNoEcommercePorSku(sessao, configuracao, sku);
            BigDecimal saldoEstoque = getSaldoEstoque(sessao, produto, ean, configuracao, produtoMapa, valorFixoRateadoEan);
            ProdutoPreco produtoPreco = precoPromocaoVariacao(precoSemPromocao, produto, ean.getVariacao());

            valorEstoqueUltimoInformado = valorEstoqueUltimoInformado.add(saldoEstoque);
            if (produtoMagento != null) {
                atualizarProduto(sessao, configuracao, produto, produtoPreco, sku, listener, resultado);
                atualizarEstqueProduto(sessao, configuracao, produtoMagento, sku, saldoEstoque, listener, resultado);
            } else {
                ProdutoMagentoEcommerce produtoCriado = cadastraVariacaoNoEcommerce(sessao, configuracao, produto, ean, produtoPreco, saldoEstoque, sku, gradeLinha, gradeColuna, listener, resultado);
                if (produtoCriado != null) {
                    produtosEcommerce.add(produtoCriado);
                }
            }
            updateImagensProdutoNoEcommerce(sessao, configuracao, produto, sku, conversorImagem, imagens, listener, resultado);
        }
        produtoMapa.setUltimoEstoqueInformado(valorEstoqueUltimoInformado.longValue());
        atualizarProdutoPrincipalComFilhosNoEcommerce(sessao, configuracao, produtoEcommerce, produto, gradeLinha, gradeColuna, produtosEcommerce);
    }

    /*
     cadastra uma variação do produto no ecommerce
     */
    private ProdutoMagentoEcommerce cadastraVariacaoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracao, Produto produto, ProdutoEan ean, ProdutoPreco preco, BigDecimal saldoEstoque,
            String sku, Grade gradeLinha, Grade gradeColuna, ListenerAtualizarProgresso listener, ResultadoSincronizarProdutos resultado) throws UnicoMensagemUsuarioException {

        if (listener != null) {
            listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + ean.getEan());
        }
        String nome = getNomeEcommerce(produto, configuracao.isEnviarNome()) + "" + ean.getDescricaoVariacao().replace("", "");

        ProdutoMagentoEcommerce produtoEcommerce = new ProdutoMagentoEcommerce();
        produtoEcommerce.setSku(sku);
        produtoEcommerce.setNome(nome);
        produtoEcommerce.setIdTipo(TipoProdutoEcommerceMagento.SIMPLES.getId());
        ProdutoPreco produtoPreco = getProdutoPreco(produto.getId(), configuracao);
        produtoEcommerce.setPreco(!Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao()) ? produtoPreco.getPrecoPromocao() : produtoPreco.getPreco());
        produtoEcommerce.setIdAtributo(configuracao.getCodigoAtributoProduto());
        produtoEcommerce.setStatus(ean.getInativo() == 1 ? StatusPedidoMagentoEcommerce.INATIVO.getId() : StatusPedidoMagentoEcommerce.ATIVO.getId());

        if (gradeLinha != null || gradeColuna != null) {
            if (gradeLinha != null) {
                AtributoMagentoEcommerce atributo = getAtributoMagento(sessao, configuracao, gradeLinha, getAtributoEan(ean.getDescricaoVariacao(), TipoVariacao.TIPO_LINHA), listener);
                if (atributo != null) {
                    produtoEcommerce.addAtributo(atributo);
                }
            }
            if (gradeColuna != null) {
                AtributoMagentoEcommerce atributo = getAtributoMagento(sessao, configuracao, gradeColuna, getAtributoEan(ean.getDescricaoVariacao(), TipoVariacao.TIPO_COLUNA), listener);
                if (atributo != null) {
                    produtoEcommerce.addAtributo(atributo);
                }
            }
        } else {
            String descricaoLinhaGrade = produto.getDescricaoLinhaGrade();
            if (!Util.stringNullOrEmpty(descricaoLinhaGrade)) {
                AtributoMagentoEcommerce atributo = getAtributoMagentoGradeAntiga(sessao, configuracao, descricaoLinhaGrade, VariacaoRN.getInstance().getDescricaoLinhaVariacao(produto.getId(), ean.getVariacao()), listener);
                if (atributo != null) {
                    produtoEcommerce.addAtributo(atributo);
                }
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            String descricaoColunaGrade = produto.getDescricaoColunaGrade();
            if (!Util.stringNullOrEmpty(descricaoColunaGrade)) {
                AtributoMagentoEcommerce atributo = getAtributoMagentoGradeAntiga(sessao, configuracao, descricaoColunaGrade, VariacaoRN.getInstance().getDescricaoColunaVariacao(produto.getId(), ean.getVariacao()), listener);
                if (atributo != null) {
                    produtoEcommerce.addAtributo(atributo);
                }
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        RequisicaoProdutoMagentoEcommerce requisicao = new RequisicaoProdutoMagentoEcommerce();
        requisicao.setProdutoMagento(produtoEcommerce);

        if (listener != null) {
            listener.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + sku + XorStringDecoderB.decryptWithFixedKey(""));
        }

        RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), POST_PRODUTO, null, requisicao);
        if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
            ProdutoMagentoEcommerce objPros = JSONUtil.getObject(resposta.getRetorno(), ProdutoMagentoEcommerce.class);

            atualizarProduto(sessao, configuracao, produto, preco, sku, listener, resultado);
            atualizarEstqueProduto(sessao, configuracao, objPros, sku, saldoEstoque, listener, resultado);
            return objPros;
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + ean.getDescricaoVariacao() + XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("") + trataMensagemErro(resposta));
        }

    }

    private String getAtributoEan(String string, TipoVariacao tipo) {
        String retorno = string;
        if (string.contains("")) {
            String[] array = string.split("");
            retorno = array[tipo.getId().intValue()];
        }
        return retorno;
    }

}
