package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.nuvemshop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.CategoriaEcommerce;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;
import br.telnerio.commons.domain.regranegocio.AssociacaoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.CategoriaEcommerceRN;
import br.telnerio.commons.domain.regranegocio.b2c.GrupoShopRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.categoria.CategoriaCommerceNovemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.categoria.ValorCategoriaCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.imagem.ImagemCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.produto.RetornoProdutoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.variacao.AtualizarVariacaoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.variacao.RetornoVariacaoCommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.nuvemshop.variacao.VariacaoEcommerceNuvemShopEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;

import com.google.api.client.util.ArrayMap;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceNuvemShop extends AbstractProcessarEcommerce {

    private final HashMap<String, CategoriaCommerceNovemShopEcommerce> mapCategorias = new HashMap<>();

    private void atualizarVariacoes(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, ProdutoEcommerce produtoEcommerce, RetornoProdutoCommerceNuvemShopEcommerce retornoProdutoCommerceNuvemShopEcommerce, List<ImagemCommerceNuvemShopEcommerce> listaImagemCommerceNuvemShopEcommerce, ResultadoSincronizarProdutos response) throws UnicoMensagemUsuarioException {
        listaImagemCommerceNuvemShopEcommerce = (List<ImagemCommerceNuvemShopEcommerce>) (List) getListaVariacaoProduto(sessao, configuracaoEcommerce, produto, produtoEcommerce, listaImagemCommerceNuvemShopEcommerce);
        List<RetornoVariacaoCommerceNuvemShopEcommerce> listaVariacao = retornoProdutoCommerceNuvemShopEcommerce.getListaVariacao();
        if (Util.listNullOrEmpty(listaVariacao)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        if (listaVariacao.stream().anyMatch(item -> Util.stringNullOrEmpty(item.getSku()))) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + produto);
        }
        for (VariacaoEcommerceNuvemShopEcommerce itemVariacaoeCommerce : (List<VariacaoEcommerceNuvemShopEcommerce>) (List) listaImagemCommerceNuvemShopEcommerce) {
            if (listaVariacao.stream().noneMatch(variacaoeCommerce -> {
                String sku = variacaoeCommerce.getSku();
                return sku.equals(itemVariacaoeCommerce.getSku());
            })) {
                cadastrarVariacaoNoEcommerce(sessao, configuracaoEcommerce, produto, produtoEcommerce, itemVariacaoeCommerce, response);
                continue;
            }
            Optional<RetornoVariacaoCommerceNuvemShopEcommerce> findFirst = listaVariacao.stream().filter(variac -> {
                String sku = variac.getSku();
                return sku.equals(itemVariacaoeCommerce.getSku());
            }).findFirst();
            if (!findFirst.isPresent()) {
                continue;
            }
            Long idVariacao = findFirst.get().getIdVariacao();
            BigDecimal quantidade = BigDecimal.valueOf(itemVariacaoeCommerce.getEstoque().intValue());
            ProdutoPreco precoProduto = new ProdutoPreco();
            precoProduto.setPreco(itemVariacaoeCommerce.getPreco());
            precoProduto.setPrecoPromocao(itemVariacaoeCommerce.getPrecoPromocao());
            atualizarPrecoEstoque(sessao, configuracaoEcommerce, produto, itemVariacaoeCommerce, idVariacao, quantidade, precoProduto, produtoEcommerce, listaVariacao);
        }
    }

    private void cadastrarVariacaoNoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, ProdutoEcommerce produtoEcommerce, VariacaoEcommerceNuvemShopEcommerce itemVariacaoeCommerce, ResultadoSincronizarProdutos response) throws UnicoMensagemUsuarioException {
        if (!configuracaoEcommerce.isCadastraVariacaoEcommerce()) {
            return;
        }
        Map<String, Object> parametro = new ArrayMap<>();
        parametro.put(XorStringDecoderB.decryptWithFixedKey(""), produtoEcommerce.getCodigoProdutoEcommerce());
        RespostaTransacaoEcommerce respostaEnvio = enviar(sessao, configuracaoEcommerce.getId(), ProcessarEcommerceNuvemShop.POST_VARIACAO_PRODUTO, parametro, itemVariacaoeCommerce);
        if (!StatusTransacaoEcommerce.ENVIADO.equals(respostaEnvio.getStatus())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("") + itemVariacaoeCommerce.getSku() + XorStringDecoderB.decryptWithFixedKey("") + trataRetornoErro(respostaEnvio));
        }
    }

    public void atualizarPrecoEstoque(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, VariacaoEcommerceNuvemShopEcommerce variacao, Long idVariacao, BigDecimal quantidade, ProdutoPreco precoProduto, ProdutoEcommerce produtoEcommerce, List<RetornoVariacaoCommerceNuvemShopEcommerce> listaVariacao) throws UnicoMensagemUsuarioException {
        AtualizarVariacaoCommerceNuvemShopEcommerce variacaoEnvio = new AtualizarVariacaoCommerceNuvemShopEcommerce();
        if (configuracaoEcommerce.isEnviarImagem()) {
            variacaoEnvio.setIdImagem(variacao.getIdImagem());
        } else {
            if (!Util.listNullOrEmpty(listaVariacao) && !Util.stringNullOrEmpty(variacao.getCodigoBarras())) {
                RetornoVariacaoCommerceNuvemShopEcommerce retornoVariacaoCommerceNuvemShopEcommerce = listaVariacao.stream().filter(varia -> {
                    String codigoBarras = varia.getCodigoBarras();
                    if (Util.stringNullOrEmpty(codigoBarras)) {
                        return false;
                    }
                    return codigoBarras.equalsIgnoreCase(variacao.getCodigoBarras());
                }).findFirst().orElse(null);
                if (retornoVariacaoCommerceNuvemShopEcommerce != null && !Util.intNullOuZero(retornoVariacaoCommerceNuvemShopEcommerce.getIdImagem())) {
                    variacaoEnvio.setIdImagem(retornoVariacaoCommerceNuvemShopEcommerce.getIdImagem());
                }
            }
        }
        variacaoEnvio.setEstoque(quantidade.intValue());
        variacaoEnvio.setPreco(precoProduto.getPreco());
        variacaoEnvio.setPrecoPromocao(BigDecimal.ZERO);
        if (!Util.bigDecimalNullOrZero(precoProduto.getPrecoPromocao())) {
            variacaoEnvio.setPrecoPromocao(precoProduto.getPrecoPromocao());
        }
        variacaoEnvio.setEmEstoque(true);
        if (BigDecimal.ZERO.compareTo(quantidade) >= 0) {
            variacaoEnvio.setEmEstoque(false);
            variacaoEnvio.setEstoque(BigDecimal.ZERO.intValue());
        }
        if (!Util.bigDecimalNullOrZero(produto.getLarguraShop()) && !Util.bigDecimalNullOrZero(produto.getComprimentoShop()) && !Util.bigDecimalNullOrZero(produto.getAlturaShop())) {
            variacaoEnvio.setPreso(produto.getPeso());
            variacaoEnvio.setAltura(produto.getAlturaShop());
            variacaoEnvio.setLargura(produto.getLarguraShop());
            variacaoEnvio.setComprimento(produto.getComprimentoShop());
            variacaoEnvio.setCodigoBarras(variacao.getCodigoBarras());
        }
        Map<String, Object> parametros = new ArrayMap<>();
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), produtoEcommerce.getCodigoProdutoEcommerce());
        parametros.put(XorStringDecoderB.decryptWithFixedKey(""), idVariacao);
        RespostaTransacaoEcommerce respostaEnvio = enviar(sessao, configuracaoEcommerce.getId(), ProcessarEcommerceNuvemShop.PUT_VARIACAO_PRODUTO, parametros, variacaoEnvio);
        if (!StatusTransacaoEcommerce.ENVIADO.equals(respostaEnvio.getStatus())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("") + trataRetornoErro(respostaEnvio));
        }
    }

    private void getCategoriasDoEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce) throws UnicoMensagemUsuarioException {
        Integer pagina = 1;
        Integer porPagina = 50;
        Map<String, Object> parametro = new ArrayMap<>();
        parametro.put("", porPagina);
        RespostaTransacaoEcommerce respostaEnvio;
        do {
            parametro.put("", pagina);
            respostaEnvio = enviar(sessao, configuracaoEcommerce.getId(), ProcessarEcommerceNuvemShop.GET_CATEGORIAS, parametro, null);
            if (respostaEnvio == null || respostaEnvio.getCodigoStatus() == 401) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
            }
            if (respostaEnvio.getArrayRetorno() == null) {
                return;
            }
            if (respostaEnvio.getArrayRetorno().length() == 0) {
                return;
            }
            List<CategoriaCommerceNovemShopEcommerce> objectCollection = JSONUtil.getObjectCollection(respostaEnvio.getArrayRetorno(), CategoriaCommerceNovemShopEcommerce.class);
            if (Util.listNullOrEmpty(objectCollection)) {
                return;
            }
            for (CategoriaCommerceNovemShopEcommerce itemCategoriaCommerceNovemShopEcommerce : objectCollection) {
                ValorCategoriaCommerceNuvemShopEcommerce nome = itemCategoriaCommerceNovemShopEcommerce.getNome();
                String key = nome.getValorPt().toUpperCase();
                mapCategorias.putIfAbsent(key, itemCategoriaCommerceNovemShopEcommerce);
            }
            pagina++;
        } while (respostaEnvio.getArrayRetorno() != null && respostaEnvio.getArrayRetorno().length() > 0);
    }

    private List<Long> getListaIdCategoria(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto o, ResultadoSincronizarProdutos response) throws UnicoMensagemUsuarioException {
        List<Long> listaIds = new ArrayList<>();
        if (o != null) {
            if (!Util.longNullOuZero(o.getIdGrupoShop())) {
                listaIds.add(getIdCategoria(sessao, configuracaoEcommerce, o.getIdGrupoShop(), response));
            }
            List<CategoriaEcommerce> listaCategoria = CategoriaEcommerceRN.getInstance().buscarListaCategoriaPorProduto(o.getId());
            if (!Util.listNullOrEmpty(listaCategoria)) {
                for (CategoriaEcommerce categoriaEcommerce : listaCategoria) {
                    listaIds.add(getIdCategoria(sessao, configuracaoEcommerce, categoriaEcommerce.getIdGrupoShop(), response));
                }
            }
        }
        return listaIds.stream().distinct().collect(Collectors.toList());
    }

    private Long getIdCategoria(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Long idGrupoShop, ResultadoSincronizarProdutos response) throws UnicoMensagemUsuarioException {
        Long idAux = null;
        if (Util.longNullOuZero(idGrupoShop)) {
            return idAux;
        }
        AssociacaoEcommerce associacaoEcommerce = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorIdDeTipoAssociacao(idGrupoShop, TipoAssociacaoEcommerce.CATEGORIA, configuracaoEcommerce.getId());
        if (associacaoEcommerce != null) {
            return idAux = Long.parseLong(associacaoEcommerce.getIdPara());
        }
        idAux = getIdCategoriaEcommerce(sessao, configuracaoEcommerce, GrupoShopRN.getInstance().buscarGrupoShopComPai(idGrupoShop), true, response);
        if (!Util.longNullOuZero(idAux)) {
            cadastraAssociacao(sessao, configuracaoEcommerce, TipoAssociacaoEcommerce.CATEGORIA, idGrupoShop, idAux.toString());
        }
        return idAux;
    }

    private Long getIdCategoriaEcommerce(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, GrupoShop grupoShop, boolean b, ResultadoSincronizarProdutos response) throws UnicoMensagemUsuarioException {
        if (Util.mapNullOrEmpty(mapCategorias)) {
            getCategoriasDoEcommerce(sessao, configuracaoEcommerce);
        }
        String nome = grupoShop.getNome().toUpperCase();
        CategoriaCommerceNovemShopEcommerce categoriaCommerceNovemShopEcommerce = mapCategorias.get(nome);
        if (categoriaCommerceNovemShopEcommerce == null) {
            if (b) {
                // Categoria inexistente: cadastra no e-commerce e busca de novo, sem nova tentativa de cadastro
                enviarCategoriaEcommerce(sessao, configuracaoEcommerce, grupoShop, response);
                return getIdCategoriaEcommerce(sessao, configuracaoEcommerce, grupoShop, false, response);
            } else {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + nome + XorStringDecoderB.decryptWithFixedKey(""));
            }
        }
        return categoriaCommerceNovemShopEcommerce.getIdCategoria();
    }
}
