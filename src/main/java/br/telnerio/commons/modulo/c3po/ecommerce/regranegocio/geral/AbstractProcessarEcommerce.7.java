package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.pojo.Marca;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerceAnuncio;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.pojo.PromocaoVariacao;
import br.telnerio.commons.domain.pojo.b2c.GrupoShop;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.AssociacaoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.MarcaRN;
import br.telnerio.commons.domain.regranegocio.PromocaoVariacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.b2c.GrupoShopRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoFornecedorRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoHierarquiaRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoProdutoRN;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.List;

import unnamed.XorStringDecoderB;

public abstract class AbstractProcessarEcommerce implements ProcessarEcommerce {

    protected String getNomeComparar(String nome) {
        return Util.removerAcentos(nome.toUpperCase().trim(), true);
    }

    protected Long getIdLocalEstoque(ConfiguracaoEcommerce configuracaoEcommerce) {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LOCAL_ESTOQUE)
                && configuracaoEcommerce != null) {
            return configuracaoEcommerce.getIdLocalEstoque();
        }
        return null;
    }

    @Override
    public NotaFiscal gerarNotaEcommerce(Sessao sessao, Pedido pedido, Long idFormaPagto) throws UnicoMensagemUsuarioException {
        NotaFiscal retorno = null;

        if (pedido != null
                && !Util.stringNullOrEmpty(pedido.getCodigoECommerce())) {
            permiteGerarNotaEcommerce(pedido);
            if (Util.longNullOuZero(pedido.getIdNotaFiscal())) {
                retorno = NotaFiscalRN.getInstance().importarPedidosFaturamento(sessao,
                        Collections.singletonList(pedido.getId()), 18, idFormaPagto, null);
            }
        }
        return retorno;
    }

    @Override
    public void permiteGerarNotaEcommerce(Pedido pedido) throws UnicoMensagemUsuarioException {
        if (pedido == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        } else if (Util.stringNullOrEmpty(pedido.getCodigoECommerce())) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        } else if (!pedido.getStatus().in(StatusDAV.FECHADO, StatusDAV.AGUARDANDO_FATURAMENTO)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

    }

    protected ProdutoPreco precoPromocaoVariacao(ProdutoPreco preco, Produto produto, int variacao) {
        ProdutoPreco novoProdutoPreco = new ProdutoPreco(preco.getPreco(), preco.getCasasDecimais());
        novoProdutoPreco.setIdPromocao(preco.getIdPromocao());
        novoProdutoPreco.setPrecoPromocao(null);

        if (!Util.bigDecimalNullOrZero(produto.getPrecoFixoEcommerce())
                && BigDecimal.ZERO.compareTo(produto.getPrecoFixoEcommerce()) < 0) {
            novoProdutoPreco.setPrecoPromocao(BigDecimal.ZERO);
            novoProdutoPreco.setPreco(produto.getPrecoFixoEcommerce());
            novoProdutoPreco.setIdPromocao(null);
            return novoProdutoPreco;
        }

        if (Util.longNullOuZero(novoProdutoPreco.getIdPromocao()) || Util.intNullOuZero(variacao)
                || produto.isPrecoSobConsultaEcommerce()) {
            return novoProdutoPreco;
        }

        PromocaoVariacao promocaoVariacao = null;
        List<PromocaoVariacao> variacoes = PromocaoVariacaoCommonRN.getInstance()
                .buscarListPorPromocaoProduto(novoProdutoPreco.getIdPromocao(), produto.getId());

        if (!Util.listNullOrEmpty(variacoes)) {
            for (PromocaoVariacao item : variacoes) {
                if (item.getVariacao() == variacao) {
                    promocaoVariacao = item;
                    break;
                }
            }
        }

        if (promocaoVariacao != null) {
            PromocaoProduto promocaoProduto = PromocaoProdutoRN.getInstance()
                    .buscarPorId(promocaoVariacao.getIdPromocaoProduto());

            if (promocaoProduto.getPercentual().compareTo(BigDecimal.ZERO) > 0) {
                novoProdutoPreco.setPrecoPromocao(Util.valorComDesconto(novoProdutoPreco.getPreco(),
                        promocaoProduto.getPercentual(), novoProdutoPreco.getCasasDecimais()));
            } else {
                novoProdutoPreco.setPrecoPromocao(promocaoProduto.getValor());
            }
        } else {
            if (PromocaoHierarquiaRN.getInstance()
                    .buscaPorHierarquiaPromocao(novoProdutoPreco.getIdPromocao(), produto.getIdHierarquia()) != null
                    || (!Util.longNullOuZero(produto.getIdFornecedor()) && PromocaoFornecedorRN.getInstance()
                    .buscaPorPromocaoFornecedor(novoProdutoPreco.getIdPromocao(), produto.getIdFornecedor()) != null)) {
                novoProdutoPreco.setPrecoPromocao(preco.getPrecoPromocao());
            }
        }

        return novoProdutoPreco;
    }

    protected ProdutoPreco getProdutoPrecoPorEmbalagem(Long idProduto, ConfiguracaoEcommerce configuracaoEcommerce, Embalagem aEmbalagem) {
        return getProdutoPreco(idProduto, configuracaoEcommerce, null, aEmbalagem);
    }

    protected ProdutoPreco getProdutoPreco(Long idProduto, ConfiguracaoEcommerce configuracaoEcommerce,
                                           ProdutoEcommerceAnuncio anuncio) {
        return this.getProdutoPreco(idProduto, configuracaoEcommerce, anuncio, null);
    }

    protected ProdutoPreco getProdutoPreco(Long idProduto, ConfiguracaoEcommerce configuracaoEcommerce, ProdutoEcommerceAnuncio anuncio, Embalagem aEmbalagem) {
        Filial filial = FilialRN.getInstance().buscarPorId(configuracaoEcommerce.getIdFilial());
        ProdutoPreco produtoPreco = new ProdutoPreco();
        Produto produto = ProdutoRN.getInstance().buscarPorIdUsadoPeloCacheSistema(idProduto);

        if (produto.isPrecoSobConsultaEcommerce()
                && configuracaoEcommerce.getTipoIntegracao().equals(TipoIntegracaoEcommerce.TRAY)) {
            return produtoPreco;
        }

        if (anuncio != null) {
            if (anuncio.isPrecoFixo()) {
                produtoPreco.setPreco(anuncio.getPrecoAnuncio().setScale(2, RoundingMode.HALF_EVEN));
                produtoPreco.setPrecoPromocao(anuncio.getPrecoAnuncio().setScale(2, RoundingMode.HALF_EVEN));
                return produtoPreco;
            } else if (anuncio.getPautaPreco() != null
                    && anuncio.getPautaPreco().compareTo(0L) >= 0) {
                return ProdutoRN.getInstance()
                        .getPreco(new ConsultaPrecoProduto(filial, idProduto, anuncio.getPautaPreco()));
            } else {
                return ProdutoRN.getInstance()
                        .getPreco(new ConsultaPrecoProduto(filial, idProduto, configuracaoEcommerce.getPautaPreco()));
            }
        } else {
            if (!Util.bigDecimalNullOrZero(produto.getPrecoFixoEcommerce())
                    && BigDecimal.ZERO.compareTo(produto.getPrecoFixoEcommerce()) < 0) {
                produtoPreco.setPreco(produto.getPrecoFixoEcommerce());
                produtoPreco.setPrecoPromocao(BigDecimal.ZERO);
                return produtoPreco;
            }

            ConsultaPrecoProduto consultaPrecoProduto = new ConsultaPrecoProduto(filial, idProduto, configuracaoEcommerce.getPautaPreco());

            if (aEmbalagem != null) {
                consultaPrecoProduto.setIdEmbalagem(aEmbalagem.getId());
            }

            ProdutoPreco produtoPreco2 = ProdutoRN.getInstance().getPreco(consultaPrecoProduto);
            if (Util.bigDecimalNullOrZero(produtoPreco2.getPrecoPromocao())
                    && !Util.bigDecimalNullOrZero(produto.getPercentualPrecoEcommerce())
                    && configuracaoEcommerce.getTipoIntegracao().isCalculaPercentualPreco()) {
                BigDecimal precoTemp = produtoPreco2.getPreco();
                produtoPreco2.setPreco(produtoPreco2.getPreco()
                        .add(produtoPreco2.getPreco()
                                .multiply(produto.getPercentualPrecoEcommerce()
                                        .divide(new BigDecimal(100), 10, RoundingMode.HALF_EVEN)))
                        .setScale(2, RoundingMode.HALF_EVEN));

                produtoPreco2.setPrecoPromocao(precoTemp);
            }
            return produtoPreco2;
        }
    }


    protected BigDecimal getPrecoCusto(Long idProduto, ConfiguracaoEcommerce configuracaoEcommerce) {
        return CustoFactory.getCusto(idProduto, FilialRN.getInstance().buscarPorId(configuracaoEcommerce.getIdFilial()))
                .getCusto();
    }

    protected ProdutoPreco getProdutoPreco(Long idProduto, ConfiguracaoEcommerce configuracaoEcommerce) {

        return this.getProdutoPreco(idProduto, configuracaoEcommerce, null);
    }

    protected String getMarcaProduto(Produto produto) {
        String marca = null;
        if (!Util.longNullOuZero(produto.getIdMarca())) {
            Marca objMarca = MarcaRN.getInstance().buscarPorId(produto.getIdMarca());
            if (objMarca != null) {
                marca = objMarca.getDescricao();
            }
        } else if (!Util.longNullOuZero(produto.getIdFabricante())) {
            Entidade entidade = EntidadeRN.getInstance().buscarPorId(produto.getIdFabricante());
            if (entidade != null) {
                marca = entidade.getNome();
            }
        }
        return marca;
    }

    protected String getNomeEcommerce(Produto produto, boolean usarNomeEcommerce) {
        return getNomeEcommerce(produto, null, usarNomeEcommerce);
    }

    protected String getNomeEcommerce(Produto produto, ProdutoEcommerceAnuncio anuncio, boolean usarNomeEcommerce) {
        String nomeProduto = produto.getNome();

        if (anuncio != null && !Util.stringNullOrEmpty(anuncio.getDescricaoProdutoEcommerce())) {
            nomeProduto = anuncio.getDescricaoProdutoEcommerce();
        } else if (usarNomeEcommerce) {
            nomeProduto = ((!Util.stringNullOrEmpty(produto.getNomeEcommerce()))
                    ? produto.getNomeEcommerce()
                    : produto.getNome());
        }

        return nomeProduto;
    }

    protected GrupoShop getGrupoShop(Produto produto) {
        GrupoShop grupoShop = null;
        if (!Util.longNullOuZero(produto.getIdGrupoShop())) {
            grupoShop = GrupoShopRN.getInstance().buscarPorId(produto.getIdGrupoShop());

            if (grupoShop != null) {
                List<GrupoShop> hierarquias = GrupoShopRN.getInstance().buscaHierarquiasPais(grupoShop.getCodigo());

                Collections.sort(hierarquias, (g1, g2) -> Util.compararObjetos(g1.getCodigo(), g2.getCodigo()));
                grupoShop.setEstruturaGrupo(hierarquias);
            }
        }
        return grupoShop;
    }

    protected Long getIdCategoria(Sessao sessao, ConfiguracaoEcommerce aConfiguracao, GrupoShop grupoShop, ListenerAtualizarProgresso listener)
            throws UnicoMensagemUsuarioException {

        Long idCategoria = null;

        if (grupoShop != null && !Util.stringNullOrEmpty(grupoShop.getNome())) {
            String nomeComparar = getNomeComparar(grupoShop.getNome());

            AssociacaoEcommerce associacaoCategoria = AssociacaoEcommerceRN.getInstance()
                    .buscarAssociacaoEcommercePorChaveDeTipoAssociacao(nomeComparar,
                            TipoAssociacaoEcommerce.CATEGORIA, aConfiguracao.getId());

            if (associacaoCategoria != null) {
                idCategoria = Long.valueOf(associacaoCategoria.getIdPara());
            } else {
                idCategoria = getIdCategoriaEcommerce(sessao, aConfiguracao, grupoShop, true, listener);

                if (!Util.longNullOuZero(idCategoria)) {
                    cadastraAssociacao(sessao, aConfiguracao, TipoAssociacaoEcommerce.CATEGORIA,
                            nomeComparar, idCategoria.toString());
                }
            }
        }

        return idCategoria;
    }

    protected Long getIdCategoriaProduto(Sessao sessao, ConfiguracaoEcommerce aConfiguracao, Produto produto,
                                         ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
        GrupoShop grupoShop = null;
        if (!Util.longNullOuZero(produto.getIdGrupoShop())) {
            grupoShop = GrupoShopRN.getInstance().buscarGrupoShopComPai(produto.getIdGrupoShop());
        }

        if (grupoShop == null) {
            Hierarquia hierarquia = HierarquiaGrupoProdutoRN.getInstance().buscarNome(produto.getIdHierarquia());

            grupoShop = new GrupoShop();
            if (hierarquia != null) {
                grupoShop.setNome(hierarquia.getNome());
            }
        }

        return getIdCategoria(sessao, aConfiguracao, grupoShop, listener);
    }

    /**
     * Retorna o idCategoria do e-commerce passando a hierarquia de grupo.
     *
     * @throws UnicoMensagemUsuarioException
     */
    protected Long getIdCategoriaEcommerce(Sessao sessao, ConfiguracaoEcommerce aConfiguracao, GrupoShop grupoShop,
                                           boolean gerarSeNaoExistir, ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {
        return null;
    }

    protected void cadastraAssociacao(Sessao sessao, ConfiguracaoEcommerce aConfiguracao, TipoAssociacaoEcommerce tipo,
                                      Long idChave, String codigo) throws UnicoMensagemUsuarioException {
        cadastraAssociacao(sessao, aConfiguracao, tipo, idChave, null, codigo, null);
    }

    protected void cadastraAssociacao(Sessao sessao, ConfiguracaoEcommerce aConfiguracao, TipoAssociacaoEcommerce tipo,
                                      String chave, String codigo) throws UnicoMensagemUsuarioException {
        cadastraAssociacao(sessao, aConfiguracao, tipo, null, chave, codigo, null);
    }

    /**
     * Método utilizado para salvar associação com campo json
     *
     * @throws br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException
     */
    protected void cadastraAssociacaoJson(Sessao sessao, ConfiguracaoEcommerce aConfiguracao, TipoAssociacaoEcommerce tipo,
                                          String codigo, String varChar) throws UnicoMensagemUsuarioException {
        cadastraAssociacao(sessao, aConfiguracao, tipo, null, null, codigo, varChar);
    }

}
