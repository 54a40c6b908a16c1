package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.tray;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.StatusProdutoEcommerce;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;
import br.telnerio.commons.domain.regranegocio.AssociacaoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.PromocaoCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.RespostaCadastroEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.CadastrarProdutoEcommerceTryCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.ProdutoDisponibilidadeEcommerceTrayEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.ProdutoObjetoEcommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.caracteristica.ConsultaCaracteristicaPropertyCommerceTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.categoria.CadastrarCategoriaPrincipalTrayEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.categoria.CadastrarCategoriaTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.categoria.CategoriaTrayEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.categoria.ConsultaCategoriaTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.categoria.ConsultaCategoryTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.tray.produto.categoria.ConsultaListaCategoriesTrayCommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.ResultadoSincronizarProdutos;

import com.google.api.client.util.ArrayMap;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceTray extends AbstractProcessarEcommerce {

    private final Map<String, CategoriaTrayEcommerce> mapCategoriaPai = new HashMap<>();
    private final Map<String, ConsultaCaracteristicaPropertyCommerceTrayCommerce> mapCaracteristicasTray = new ArrayMap<>();

    ServicoEcommerce POST_PRODUTO = new ServicoEcommerce(
      XorStringDecoderB.decryptWithFixedKey(""),
        Connection.Method.POST,
        TipoSincronizacaoEcommerce.CADASTRAR_PRODUTO
    );

    private ProdutoObjetoEcommerceTrayCommerce enviaCadastraProdutoNoEcommerce(Sessao sessao,
                                                                               ConfiguracaoEcommerce configuracaoEcommerce,
                                                                               Produto produto,
                                                                               ProdutoEcommerce produtoEcommerce,
                                                                               ListenerAtualizarProgresso listenerAtualizarProgresso,
                                                                               ResultadoSincronizarProdutos resultadoSincronizarProdutos
    ) throws UnicoMensagemUsuarioException {
        ProdutoObjetoEcommerceTrayCommerce produtoEcommerceTray = new ProdutoObjetoEcommerceTrayCommerce();

        if (configuracaoEcommerce.isCadastraVariacaoEcommerce() && Util.mapNullOrEmpty(mapCaracteristicasTray)) {
            getCaracteristicasDoEcommerce(sessao, configuracaoEcommerce,listenerAtualizarProgresso);
        }

        if (listenerAtualizarProgresso != null) {
            listenerAtualizarProgresso.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + produto
            );
        }

        produtoEcommerceTray.setReferencia(produto.getCodigo());
        String nome = produto.getDescricaoShop();
        if (Util.stringNullOrEmpty(nome)) {
            nome = getNomeEcommerce(produto, configuracaoEcommerce.isEnviarNome());
        }

        produtoEcommerceTray.setDescricao(nome);
        produtoEcommerceTray.setNome(getNomeEcommerce(produto, configuracaoEcommerce.isEnviarNome()));
        produtoEcommerceTray.setEan(produto.getEan());
        produtoEcommerceTray.setAltura(produto.getAlturaShop());
        produtoEcommerceTray.setLagura(produto.getLarguraShop());
        produtoEcommerceTray.setComprimento(produto.getComprimentoShop());

        produtoEcommerceTray.setEstoque(getSaldoEstoque(sessao, produto, 0, configuracaoEcommerce,produtoEcommerce));
        produtoEcommerceTray.setCategoria(getIdCategoriaProduto(sessao, configuracaoEcommerce, produto, listenerAtualizarProgresso));
        produtoEcommerceTray.setDisponivel((produto.isInativo() ?
                ProdutoDisponibilidadeEcommerceTrayEcommerce.INDISPONIVEL :
                ProdutoDisponibilidadeEcommerceTrayEcommerce.DISPONIVEL).getId());

        produtoEcommerceTray.setPeso(getPesoProduto(produto.getPeso()));

        ProdutoPreco produtoPreco = getProdutoPreco(produto.getId(),configuracaoEcommerce);

        produtoEcommerceTray.setCusto(getPrecoCusto(produto.getId(),configuracaoEcommerce));
        produtoEcommerceTray.setPreco(produtoPreco.getPreco());

        if (!Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao())) {
            produtoEcommerceTray.setPrecoPromocional(produtoPreco.getPrecoPromocao().setScale(2, RoundingMode.HALF_EVEN));
            Promocao promocao = PromocaoCommonRN.getInstance().buscarPorId(produtoPreco.getIdPromocao());
            produtoEcommerceTray.setInicioPromocao(promocao.getDataInicial().toString());
            produtoEcommerceTray.setFinalPromocao(promocao.getDataFinal().toString());
        }
        produtoEcommerce.setPrecoProdutoEcommerce(produtoEcommerceTray.getPreco());

        produtoEcommerceTray.setMarca(getMarcaProduto(produto));

        // Produto ainda sem id no ecommerce: envia o cadastro
        if (Util.stringNullOrEmpty(produtoEcommerceTray.getId())) {
            CadastrarProdutoEcommerceTryCommerce cadastrar = new CadastrarProdutoEcommerceTryCommerce();
            cadastrar.setProduto(produtoEcommerceTray);

            Map<String, Object> params = new ArrayMap<>();
            params.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(sessao, configuracaoEcommerce));

            RespostaTransacaoEcommerce resposta = enviar(sessao, configuracaoEcommerce.getId(), POST_PRODUTO, params, cadastrar);

            if (resposta.getRetorno() != null) {
                if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                    RespostaCadastroEcommerceTrayCommerce cadastroProduto = JSONUtil.getObject(resposta.getRetorno(), RespostaCadastroEcommerceTrayCommerce.class);
                    if (getRespostaOk(cadastroProduto)) {
                        produtoEcommerceTray.setId(cadastroProduto.getId());
                    }
                    produtoEcommerce.setStatus(!produto.isInativo() ? StatusProdutoEcommerce.ACTIVE : StatusProdutoEcommerce.INACTIVE);
                    return produtoEcommerceTray;

                } else {
                    String mensagemErro = getMensagemRespostaErro(resposta);
                    // se da erro add na lista
                    resultadoSincronizarProdutos.addErro(XorStringDecoderB.decryptWithFixedKey("") + produto + XorStringDecoderB.decryptWithFixedKey("") + mensagemErro);
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + mensagemErro);
                }
            }
        }
        return produtoEcommerceTray;
    }

    /**
     * Método responsável por preparar a lista de categorias previamente cadastradas no ecommerce
     */
    private void carregaCategoriasDoEcommerce(Sessao sessao,
                                              ConfiguracaoEcommerce configuracaoEcommerce,
                                              ListenerAtualizarProgresso listenerAtualizarProgresso
    ) throws UnicoMensagemUsuarioException {
        RespostaTransacaoEcommerce resposta;
        ConsultaListaCategoriesTrayCommerce consultaListaCategory = null;
        Integer pagina = 1;
        Integer quantidade = 20;

        Map<String, Object> params = new ArrayMap<>();
        params.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(sessao, configuracaoEcommerce));

        List<ConsultaCategoriaTrayCommerce> categoriasTray = new ArrayList<>();

        do {
            params.put("", pagina);
            params.put("", quantidade);

            if (listenerAtualizarProgresso != null) {
                listenerAtualizarProgresso.setLabelAcao(XorStringDecoderB.decryptWithFixedKey("") + pagina);
            }

            resposta = enviar(sessao, configuracaoEcommerce.getId(), GET_CATEGORIAS, params, null);

            if (resposta.getRetorno() != null) {
                consultaListaCategory = JSONUtil.getObject(resposta.getRetorno(), ConsultaListaCategoriesTrayCommerce.class);

                if (!Util.listNullOrEmpty(consultaListaCategory.getListaCategoria())) {

                    for (ConsultaCategoryTrayCommerce category : consultaListaCategory.getListaCategoria()) {
                        categoriasTray.add(category.getCategoria());
                    }
                }
            }

            pagina++;

        } while ((resposta.getRetorno() != null) && consultaListaCategory != null && !Util.listNullOrEmpty(consultaListaCategory.getListaCategoria()));

        if (Util.listNullOrEmpty(categoriasTray)) {
            return;
        }

        List<ConsultaCategoriaTrayCommerce> categoriasPai =
                categoriasTray.stream().filter(c -> Util.stringNullOrEmpty(c.getIdPai())).collect(Collectors.toList());

        for (ConsultaCategoriaTrayCommerce c : categoriasPai) {
            CategoriaTrayEcommerce categoriaMae = new CategoriaTrayEcommerce();
            categoriaMae.setId(c.getId());
            categoriaMae.setDescricao(c.getDescricao());
            categoriaMae.setNome(c.getNome());
            categoriaMae.setIdPai(c.getIdPai());
            categoriaMae.setFilhos(buscarFilhoCategoriaTray(categoriaMae, categoriasTray));

            mapCategoriaPai.put(getNomeComparar(categoriaMae.getNome()), categoriaMae);
        }
    }

    private List<CategoriaTrayEcommerce> buscarFilhoCategoriaTray(CategoriaTrayEcommerce categoriaTray, List<ConsultaCategoriaTrayCommerce> categoriasTray) {
        List<ConsultaCategoriaTrayCommerce> filhos = categoriasTray.stream().filter(c -> {
            if (!Util.stringNullOrEmpty(c.getIdPai()) && c.getIdPai().equalsIgnoreCase(categoriaTray.getId())) {
                return true;
            }
            return false;
        }).collect(Collectors.toList());

        List<CategoriaTrayEcommerce> subCategoria = new ArrayList<>();
        if (!Util.listNullOrEmpty(filhos)) {
            for (ConsultaCategoriaTrayCommerce categoria : filhos) {
                CategoriaTrayEcommerce subCategorium = new CategoriaTrayEcommerce();
                subCategorium.setId(categoria.getId());
                subCategorium.setIdPai(categoria.getIdPai());
                subCategorium.setDescricao(categoria.getDescricao());
                subCategorium.setNome(categoria.getNome());
                subCategorium.setFilhos(buscarFilhoCategoriaTray(subCategorium, categoriasTray));
                subCategoria.add(subCategorium);
            }
        }
        return subCategoria;
    }

    private CategoriaTrayEcommerce enviarCategoriaEcommerce(Sessao sessao,
                                                            ConfiguracaoEcommerce configuracaoEcommerce,
                                                            GrupoShop grupoShop,
                                                            CategoriaTrayEcommerce categoriaPai,
                                                            ListenerAtualizarProgresso listenerAtualizarProgresso
    ) throws UnicoMensagemUsuarioException {
        CategoriaTrayEcommerce categoriaEcommerce;

        if (grupoShop == null || Util.stringNullOrEmpty(grupoShop.getNome())) {
            return null;
        }

        Long idCategoriaPai = null;
        if (categoriaPai != null) {
            idCategoriaPai = Long.valueOf(categoriaPai.getId());
        }

        CadastrarCategoriaPrincipalTrayEcommerce cadastrar = new CadastrarCategoriaPrincipalTrayEcommerce();
        CadastrarCategoriaTrayCommerce cadastrarCategoria = new CadastrarCategoriaTrayCommerce();
        cadastrarCategoria.setIdCategoriaPai(idCategoriaPai);
        cadastrarCategoria.setNome(grupoShop.getNome().trim());
        cadastrarCategoria.setDescricao(grupoShop.getNome().trim());
        cadastrarCategoria.setTitulo(grupoShop.getNome().trim());
        cadastrarCategoria.setAceitacao(0);
        cadastrar.setCategoria(cadastrarCategoria);

        Map<String, Object> params = new ArrayMap<>();
        params.put(XorStringDecoderB.decryptWithFixedKey(""), getTokenAcesso(sessao, configuracaoEcommerce));

        RespostaTransacaoEcommerce resposta = enviar(sessao, configuracaoEcommerce.getId(), POST_CATEGORIA, params, cadastrar);

        if (resposta.getRetorno() != null) {
            RespostaCadastroEcommerceTrayCommerce cadastroCategoria = JSONUtil.getObject(resposta.getRetorno(), RespostaCadastroEcommerceTrayCommerce.class);
            if (getRespostaOk(cadastroCategoria)) {
                categoriaEcommerce = new CategoriaTrayEcommerce();
                categoriaEcommerce.setId(cadastroCategoria.getId());
                categoriaEcommerce.setNome(getNomeComparar(grupoShop.getNome()));
                if (!Util.longNullOuZero(idCategoriaPai)) {
                    categoriaEcommerce.setIdPai(idCategoriaPai.toString());
                }

                gravaAuditoriaCadastroCategoria(grupoShop.getNome());
                return categoriaEcommerce;
            }
        }
        return null;
    }

    @Override
    protected Long getIdCategoriaProduto(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce, Produto produto, ListenerAtualizarProgresso listenerAtualizarProgresso) throws UnicoMensagemUsuarioException {
        GrupoShop grupoShop = getGrupoShop(produto);
        return getIdCategoria(sessao, configuracaoEcommerce, grupoShop, listenerAtualizarProgresso);
    }

    @Override
    protected Long getIdCategoria(Sessao sessao
            , ConfiguracaoEcommerce configuracaoEcommerce
            , GrupoShop grupoShop
            , ListenerAtualizarProgresso listenerAtualizarProgresso
    ) throws UnicoMensagemUsuarioException {
        Long idCategoria = null;

        if (grupoShop != null) {
            AssociacaoEcommerce associacaoEcommerce;
            String chave = grupoShop.getId().toString();

            associacaoEcommerce = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(chave, TipoAssociacaoEcommerce.CATEGORIA, configuracaoEcommerce.getId());
            if (associacaoEcommerce != null) {
                return Long.valueOf(associacaoEcommerce.getIdPara());
            }

            idCategoria = getIdCategoriaEcommerce(sessao, configuracaoEcommerce, grupoShop, true, listenerAtualizarProgresso);

            if (!Util.longNullOuZero(idCategoria)) {
                this.cadastraAssociacao(sessao, configuracaoEcommerce, TipoAssociacaoEcommerce.CATEGORIA, chave, idCategoria.toString());
            }
        }

        return idCategoria;
    }
}
