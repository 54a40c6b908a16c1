package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.magento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.ListenerAtualizarProgresso;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Grade;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.AtributoProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.CadastraOpcoesAtributoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.CadastroAtributoPrincipalProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.OpcoesAtributoProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.RequisicaoListaAtributoProdutoMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.atributoset.AtributoSetMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.magento.produtos.atributo.atributoset.ItemAtributoSetMagentoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMagento extends AbstractProcessarEcommerce {

        private final Map<String, AtributoProdutoMagentoEcommerce> mapAtributoProduto = new HashMap<>();

        private AtributoSetMagentoEcommerce atributoSetProduto = null;

        ServicoEcommerce POST_ATRIBUTO_PRINCIPAL = new ServicoEcommerce(XorStringDecoderB.decode(""), Connection.Method.POST, true, TipoSincronizacaoEcommerce.CADASTRAR_ATRIBUTO_CATEGORIA);

        private void enviaAtributoFilho(final Sessao sessao,
                        final ConfiguracaoEcommerce configuracao, final String valorOpcao,
                        final AtributoProdutoMagentoEcommerce atributo) throws UnicoMensagemUsuarioException {

                final HashMap<String, Object> parametros = new HashMap<>();

                parametros.put(XorStringDecoderB.decode(""), atributo.getIdAttribute());

                final OpcoesAtributoProdutoMagentoEcommerce opcaoAtributo = new OpcoesAtributoProdutoMagentoEcommerce();
                opcaoAtributo.setTexto(valorOpcao);

                final CadastraOpcoesAtributoMagentoEcommerce cadastro = new CadastraOpcoesAtributoMagentoEcommerce();
                cadastro.setOpcao(opcaoAtributo);

                final RespostaTransacaoEcommerce resposta = this.enviar(sessao,
                                configuracao.getId(), this.POST_ATRIBUTO_OPTIONS, parametros, cadastro);

                if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()) && !Util.stringNullOrEmpty(resposta.getStringRetorno())) {
                        opcaoAtributo.setCodigoAtributo(resposta.getStringRetorno().replace("", ""));
                        if (Util.listNullOrEmpty(atributo.getListaOpcoes())) {
                                atributo.setListaOpcoes(new ArrayList<>());
                        }
                        atributo.getListaOpcoes().add(opcaoAtributo);
                } else {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + valorOpcao + XorStringDecoderB.decode("") + this.trataMensagemErro(resposta));
                }

        }

        private Long getVariacaoIdAtributoPrincipalProdutoMagento(final Sessao sessao,
                        final ConfiguracaoEcommerce configuracao, final Grade grade, final ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {

                Long idAtributoPrincipalProduto = null;

                if (grade != null) {
                        //Carrega os atributos
                        if (Util.mapNullOrEmpty(this.mapAtributoProduto)) {
                                this.carregaAtributosProdutos(sessao, configuracao, listener);
                        }

                        idAtributoPrincipalProduto = this.getVariacaoIdAtributoPrincipalProducoMagentoEcommerce(sessao,
                                        configuracao, grade.getDescricao(), true, listener);

                        this.consisteAtributoPrincipal(sessao, configuracao, grade, listener);
                }

                return idAtributoPrincipalProduto;
        }

        private Long getVariacaoIdAtributoPrincipalProducoMagentoEcommerce(final Sessao sessao,
                        final ConfiguracaoEcommerce configuracao, final String descricao, final boolean criarSeNaoExistir,
                        final ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {

                Long idAtributoPrincipalProduto = null;

                final AtributoProdutoMagentoEcommerce atributo =
                                this.mapAtributoProduto.get(this.getNomeComparar(descricao));

                if(atributo != null) {
                        return atributo.getIdAttribute();
                }
                if (criarSeNaoExistir) {
                        //Envia o Atributo
                        this.enviarVariacaoAtributoPrincipalProduto(sessao, configuracao, descricao, listener);
                        idAtributoPrincipalProduto = this.getVariacaoIdAtributoPrincipalProducoMagentoEcommerce(sessao,
                                        configuracao, descricao, false, listener);
                }

                return idAtributoPrincipalProduto;
        }

        private void carregaAtributosProdutos(final Sessao sessao,
                        final ConfiguracaoEcommerce configuracao, final ListenerAtualizarProgresso listener)
                        throws UnicoMensagemUsuarioException {

                int pagina = 0;
                boolean possuiMaisElementos;

                final Map<String, Object> parametros = new HashMap<>();

                do {
                        pagina++;

                        parametros.put(XorStringDecoderB.decode(""), pagina);

                        if (listener != null) {
                                listener.setLabelAcao(XorStringDecoderB.decode("") + pagina);
                        }

                        final RespostaTransacaoEcommerce resposta = this.enviar(sessao,
                                        configuracao.getId(), this.GET_ATRIBUTOS, parametros, null);

                        possuiMaisElementos = (resposta.getRetorno() != null) &&
                                        (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()));

                        if (possuiMaisElementos) {
                                final RequisicaoListaAtributoProdutoMagentoEcommerce requisicao =
                                                JSONUtil.getObject(resposta.getRetorno(),
                                                                RequisicaoListaAtributoProdutoMagentoEcommerce.class);

                                if(Util.listNullOrEmpty(requisicao.getListaAtributo())) {
                                        possuiMaisElementos = false;
                                }
                                else {
                                        //Percorre os atributos
                                        for(final AtributoProdutoMagentoEcommerce atributo : requisicao.getListaAtributo()) {
                                                if (Util.stringNullOrEmpty(atributo.getDefaultFrontendLabel())) {
                                                        continue;
                                                }

                                                //Adiciona o Atributo no map
                                                this.mapAtributoProduto.put(this.getNomeComparar(atributo.getDefaultFrontendLabel()), atributo);
                                        }
                                }
                        }
                } while (possuiMaisElementos);
        }

        private void enviarVariacaoAtributoPrincipalProduto(final Sessao sessao,
                        final ConfiguracaoEcommerce configuracao, final String descricao,
                        final ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {

                if (listener != null) {
                        listener.setLabelAcao(XorStringDecoderB.decode("") + descricao + XorStringDecoderB.decode(""));
                }

                final AtributoProdutoMagentoEcommerce atributo = new AtributoProdutoMagentoEcommerce();
                atributo.setHtmlAllowedOnfront(true);
                atributo.setUsedForSortBy(true);
                atributo.setFilterable(true);
                atributo.setFilterableInSearch(false);
                atributo.setUsedInGrid(true);
                atributo.setFilterableInGrid(true);
                atributo.setSearchable("");
                atributo.setVisibleInAdvancedAearch("");
                atributo.setComparable("");
                atributo.setUsedForPromoRules("");
                atributo.setVisibleOnFront("");
                atributo.setUsedInProductListing("");
                atributo.setVisible(true);
                atributo.setScope(XorStringDecoderB.decode(""));
                atributo.setAttributeCode(this.getNomeComparar(descricao).replace(" ", XorStringDecoderB.decode("")).toLowerCase());
                atributo.setFrontendInput(XorStringDecoderB.decode(""));
                atributo.setTipoEntidade(configuracao.getCodigoAtributoProduto());
                atributo.setUserDefined(true);
                atributo.setDefaultFrontendLabel(descricao);
                atributo.setUnique("");

                final CadastroAtributoPrincipalProdutoMagentoEcommerce cadastro =
                                new CadastroAtributoPrincipalProdutoMagentoEcommerce();

                cadastro.setAtributoPrincipal(atributo);

                final RespostaTransacaoEcommerce resposta = this.enviar(sessao, configuracao.getId(),
                                this.POST_ATRIBUTO_PRINCIPAL, null, cadastro);

                if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                        final AtributoProdutoMagentoEcommerce atributoSalvo =
                                        JSONUtil.getObject(resposta.getRetorno(),
                                                        AtributoProdutoMagentoEcommerce.class);
                        this.mapAtributoProduto
                                        .put(this.getNomeComparar(atributoSalvo.getDefaultFrontendLabel()),
                                                        atributoSalvo);

                        this.consisteAtributoGrupoNoEcommerce(sessao, configuracao, atributoSalvo, listener);

                } else {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + descricao +
                                        XorStringDecoderB.decode("") + this.trataMensagemErro(resposta));
                }
        }

        private void consisteAtributoGrupoNoEcommerce(final Sessao sessao,
                        final ConfiguracaoEcommerce configuracao, final AtributoProdutoMagentoEcommerce atributo,
                        final ListenerAtualizarProgresso listener) throws UnicoMensagemUsuarioException {

                //Busca o atributo set produto no ecommerce
                this.buscaAtributosSetProdutoNoEcommerce(sessao, configuracao, listener);

                //Verifica se o atributo já pertence ao atributo set,
                //caso contrário adiciona
                this.consisteAtributoSetProdutoFilhoNoEcommerce(sessao, configuracao, atributo);
        }


        private void buscaAtributosSetProdutoNoEcommerce(final Sessao sessao,
                        final ConfiguracaoEcommerce configuracao, final ListenerAtualizarProgresso listener)
                        throws UnicoMensagemUsuarioException {

                if(this.atributoSetProduto == null) {
                        //Valida o nome do grupo produto nas configurações
                        if (Util.stringNullOrEmpty(configuracao.getNomeGrupoProduto())) {
                                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                        }

                        final Map<String, Object> parametros = new HashMap<>();

                        int pagina = 0;
                        boolean possuiMaisElementos;

                        do {
                                pagina++;

                                parametros.put(XorStringDecoderB.decode(""), pagina);

                                if (listener != null) {
                                        listener.setLabelAcao(XorStringDecoderB.decode("") + pagina);
                                }

                                final RespostaTransacaoEcommerce resposta = this.enviar(sessao,
                                                configuracao.getId(), this.GET_ATRIBUTOSET, parametros, null);

                                possuiMaisElementos = (resposta.getRetorno() != null) &&
                                                (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus()));

                                if (possuiMaisElementos) {
                                        final ItemAtributoSetMagentoEcommerce object =
                                                        JSONUtil.getObject(resposta.getRetorno(),
                                                                        ItemAtributoSetMagentoEcommerce.class);

                                        if (object != null && !Util.listNullOrEmpty(object.getListaItens())) {
                                                //Mantém apenas os itens com nome de grupo e do tipo de atributo configurado
                                                object.getListaItens().removeIf(item -> {
                                                        if (!Util.stringNullOrEmpty(item.getNomeAtributoGrupo())
                                                                        && item.getCodigoAtributoSet().equalsIgnoreCase(configuracao.getCodigoAtributoProduto())) {
                                                                return false;
                                                        }
                                                        return true;
                                                });

                                                this.atributoSetProduto =
                                                                object.getListaItens()
                                                                                .stream()
                                                                                .filter(item -> this.getNomeComparar(item.getNomeAtributoGrupo())
                                                                                                .equalsIgnoreCase(this.getNomeComparar(configuracao.getNomeGrupoProduto())))
                                                                                .findFirst().orElse(null);

                                                possuiMaisElementos = (this.atributoSetProduto == null);
                                        } else {
                                                //Sem mais páginas para buscar
                                                possuiMaisElementos = false;
                                        }
                                }
                        } while (possuiMaisElementos);
                }
        }

        private void consisteAtributoSetProdutoFilhoNoEcommerce(final Sessao sessao,
                        final ConfiguracaoEcommerce configuracao, final AtributoProdutoMagentoEcommerce atributo)
                        throws UnicoMensagemUsuarioException {
                if(this.atributoSetProduto == null) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }

                final Map<String, Object> parametros = new HashMap<>();
                parametros.put(XorStringDecoderB.decode("") , this.atributoSetProduto.getCodigoAtributoSet());

                final RespostaTransacaoEcommerce resposta = this.enviar(sessao,
                                configuracao.getId(), this.GET_ATRIBUTOSET_FILHO, parametros, null);

                if (StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                        final List<AtributoProdutoMagentoEcommerce> listaAtributo = new ArrayList<>(
                                        JSONUtil.getObjectCollection(resposta.getArrayRetorno(), AtributoProdutoMagentoEcommerce.class));

                        if (listaAtributo.stream().noneMatch(item -> this.getNomeComparar(item.getAttributeCode()).equalsIgnoreCase(atributo.getAttributeCode()))) {
                                this.cadastrarAtributoSetNoGrupoEcommerce(sessao, configuracao, atributo, listaAtributo.size());
                        }
                } else {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + this.trataMensagemErro(resposta));
                }
        }


}
