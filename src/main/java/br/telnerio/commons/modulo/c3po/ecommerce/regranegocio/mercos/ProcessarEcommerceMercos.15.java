package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.regranegocio.AssociacaoEcommerceRN;
import br.telnerio.commons.domain.regranegocio.ProdutoEcommerceCommonRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.ServicoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.TipoSincronizacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos.ProdutoMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos.variacao.ProdutoGradeMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos.variacao.ProdutoVariacaoItemMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos.variacao.ProdutoVariacaoMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.jsoup.Connection;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercos extends AbstractProcessarEcommerce {
    DateTimeFormatter formatoData = DateTimeFormatter.ofPattern("");
    HashMap<String, Long> mapVariacoes = new HashMap<>();

    //endpoints de variacao
    ServicoEcommerce POST_VARIACAO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.POST, TipoSincronizacaoEcommerce.CADASTRAR_VARIACAO);
    ServicoEcommerce PUT_VARIACAO = new ServicoEcommerce(XorStringDecoderB.decryptWithFixedKey(""),
            Connection.Method.PUT, TipoSincronizacaoEcommerce.ATUALIZAR_VARIACAO);

    /***
     * Responsável por realizar o cadastro ou a atualizacao de uma variacao no MERCOS
     * @param nomeVariacao
     * @param produto
     * @param tipoVariacao
     * @throws UnicoMensagemUsuarioException
     */
    private void cadastrarVariacaoEmbalagemNoMercos(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce,
                                                    String nomeVariacao, Produto produto, TipoVariacao tipoVariacao,
                                                    Long idGradeVariacao) throws UnicoMensagemUsuarioException {

        LocalDateTime dataHoraBasePesquisa = DataHoraFactory.getDataHora();

        if (Util.mapNullOrEmpty(mapVariacoes)) {
            dataHoraBasePesquisa = atualizarAssociacoesVariacoes(sessao, configuracaoEcommerce,
                    configuracaoEcommerce.getUltimaSincronizacao());
        }

        AssociacaoEcommerce associacaoVariacaoExiste = AssociacaoEcommerceRN.getInstance()
                .buscarAssociacaoEcommercePorChaveDeTipoAssociacao(nomeVariacao, TipoAssociacaoEcommerce.VARIACAO, configuracaoEcommerce.getId());

        if (associacaoVariacaoExiste != null) {
            return;
        }

        AssociacaoEcommerce associacaoVariacao = null;
        ServicoEcommerce servicoEcommerce = null;
        HashMap<String, Object> urlParameters = null;

        ProdutoVariacaoMercosEcommerce produtoVariacaoMercosEcommerce = new ProdutoVariacaoMercosEcommerce();
        if (!Util.longNullOuZero(idGradeVariacao)) {
            associacaoVariacao = AssociacaoEcommerceRN.getInstance()
                    .buscarAssociacaoEcommercePorIdParaTipoAssociacao(idGradeVariacao.toString(), TipoAssociacaoEcommerce.VARIACAO, configuracaoEcommerce.getId());

            servicoEcommerce = PUT_VARIACAO;
            produtoVariacaoMercosEcommerce.setIdVariacao(idGradeVariacao);
            urlParameters = new HashMap<>();
            urlParameters.put(XorStringDecoderB.decryptWithFixedKey(""), idGradeVariacao);
        } else {
            servicoEcommerce = POST_VARIACAO;
            produtoVariacaoMercosEcommerce.setNomeVariacao(nomeVariacao);
            produtoVariacaoMercosEcommerce.setOrdem(Integer.valueOf(getOrdemGrade(configuracaoEcommerce) + 1).toString());
        }

        List<ProdutoVariacaoItemMercosEcommerce> listaProdVarItem = new ArrayList<ProdutoVariacaoItemMercosEcommerce>();

        if (VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId())) {
            List<Variacao> listaVariacoes = VariacaoRN.getInstance().buscarListaPorIdProduto(produto.getId(), tipoVariacao, true);
            if (!Util.listNullOrEmpty(listaVariacoes)) {
                for (Variacao variacao : listaVariacoes) {

                    String chaveMapVariacao = getChaveMap(nomeVariacao) + XorStringDecoderB.decryptWithFixedKey("")
                            + variacao.getDescricao();
                    Long idVariacao = mapVariacoes.get(chaveMapVariacao);
                    if (!Util.longNullOuZero(idVariacao)) {
                        continue;
                    }
                    ProdutoVariacaoItemMercosEcommerce itemVariacao = new ProdutoVariacaoItemMercosEcommerce();
                    itemVariacao.setNome(variacao.getDescricao());
                    listaProdVarItem.add(itemVariacao);
                }
            }
        } else {
            List<Embalagem> listaEmb = EmbalagemRN.getInstance().buscarListaEmbalagemEcommerce(produto.getId());
            if (!Util.listNullOrEmpty(listaEmb)) {

                Unidademedida unidademedida = UnidademedidaRN.getInstance().buscarPorId(produto.getIdUnidadeMedida());
                String nomeItemUnidade =
                        TipoVariacao.TIPO_LINHA.equals(tipoVariacao) ? unidademedida.getNome() :
                                XorStringDecoderB.decryptWithFixedKey("") + unidademedida.getCodigo()
                                        + XorStringDecoderB.decryptWithFixedKey("");

                String valorParaChaveMapVariacao = associacaoVariacao != null ?
                        associacaoVariacao.getChaveDe() : nomeVariacao;

                String chaveMapVariacao = getChaveMap(valorParaChaveMapVariacao + XorStringDecoderB.decryptWithFixedKey("") + nomeItemUnidade);
                Long idVariacao = mapVariacoes.get(chaveMapVariacao);
                if (Util.longNullOuZero(idVariacao)) {

                    ProdutoVariacaoItemMercosEcommerce itemVariacao = new ProdutoVariacaoItemMercosEcommerce();
                    itemVariacao.setNome(nomeItemUnidade);
                    listaProdVarItem.add(itemVariacao);
                }

                for (Embalagem embalagem : listaEmb) {

                    String nomeItemVariacao = TipoVariacao.TIPO_LINHA.equals(tipoVariacao) ? embalagem.getNomeUnidadeMedida() :
                            embalagem.getFatorConversao().intValue() + XorStringDecoderB.decryptWithFixedKey("");

                    chaveMapVariacao = getChaveMap(valorParaChaveMapVariacao + XorStringDecoderB.decryptWithFixedKey("") + nomeItemVariacao);
                    idVariacao = mapVariacoes.get(chaveMapVariacao);
                    if (!Util.longNullOuZero(idVariacao)) {
                        continue;
                    }

                    boolean itemExiste = listaProdVarItem.stream().anyMatch(e -> e.getNome().equalsIgnoreCase(nomeItemVariacao));

                    if (!itemExiste) {
                        ProdutoVariacaoItemMercosEcommerce itemVariacao = new ProdutoVariacaoItemMercosEcommerce();
                        itemVariacao.setNome(nomeItemVariacao);
                        listaProdVarItem.add(itemVariacao);
                    }
                }
            }
        }

        produtoVariacaoMercosEcommerce.setListaItemVariacao(listaProdVarItem);

        RespostaTransacaoEcommerce respostaTransacaoEcommerce = enviar(sessao, configuracaoEcommerce.getId(),
                servicoEcommerce, urlParameters, produtoVariacaoMercosEcommerce);

        if (!StatusTransacaoEcommerce.ENVIADO.equals(respostaTransacaoEcommerce.getStatus())) {
            String mensagemRetorno = respostaTransacaoEcommerce.getRetorno() != null ?
                    respostaTransacaoEcommerce.getRetorno().toString() : "";
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                    XorStringDecoderB.decryptWithFixedKey("") + nomeVariacao
                            + XorStringDecoderB.decryptWithFixedKey("") + mensagemRetorno);
        }

        atualizarAssociacoesVariacoes(sessao, configuracaoEcommerce, dataHoraBasePesquisa);
    }

    /***
     * Remove as acentuações, transforma em maiúsculo todas as letras e substitui os espaços
     * @param chave
     * @return
     */
    private String getChaveMap(String chave) {
        return Util.removerAcentos(chave).toUpperCase().trim().replace(" ", XorStringDecoderB.decryptWithFixedKey(""));
    }

    /***
     * Busca a ordem gravada na associacao de ordenacao da grade, caso exista
     * @param configuracaoEcommerce
     * @return
     */
    private Integer getOrdemGrade(ConfiguracaoEcommerce configuracaoEcommerce) {

        Integer ordem = 0;

        AssociacaoEcommerce associacaoOrdemExiste = AssociacaoEcommerceRN.getInstance()
                .buscarAssociacaoEcommercePorChaveDeTipoAssociacao(XorStringDecoderB.decryptWithFixedKey(""),
                        TipoAssociacaoEcommerce.GRADE_ORDEM, configuracaoEcommerce.getId());
        if (associacaoOrdemExiste != null) {
            ordem = Util.isApenasNumeros(associacaoOrdemExiste.getIdPara()) ? Integer.parseInt(associacaoOrdemExiste.getIdPara()) : 0;
        }

        return ordem;
    }

    /***
     * Grava ou atualiza a associacao de ordenacao da grade com a ordem informada
     * @param sessao
     * @param configuracaoEcommerce
     * @param ordem
     * @throws UnicoMensagemUsuarioException
     */
    private void gravaOrdenacaoGrade(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce,
                                     Integer ordem) throws UnicoMensagemUsuarioException {

        AssociacaoEcommerce associacaoOrdem = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(
                XorStringDecoderB.decryptWithFixedKey(""), TipoAssociacaoEcommerce.GRADE_ORDEM, configuracaoEcommerce.getId());

        if (associacaoOrdem == null) {
            associacaoOrdem = new AssociacaoEcommerce();
            associacaoOrdem.setChaveDe(XorStringDecoderB.decryptWithFixedKey(""));
            associacaoOrdem.setTipoAssociacao(TipoAssociacaoEcommerce.GRADE_ORDEM);
            associacaoOrdem.setIdConfiguracaoEcommerce(configuracaoEcommerce.getId());
        }

        associacaoOrdem.setIdPara(ordem.toString());

        if (Util.longNullOuZero(associacaoOrdem.getId())) {
            AssociacaoEcommerceRN.getInstance().incluir(associacaoOrdem, sessao);
        } else {
            AssociacaoEcommerceRN.getInstance().alterar(associacaoOrdem, sessao);
        }
    }

    /***
     * Grava a relacao da variacao do produto, identificada pelo codigo da mesma, com o id da grade
     * @param sessao
     * @param configuracaoEcommerce
     * @param produtoMercos
     * @throws UnicoMensagemUsuarioException
     */
    private void gravarVariacaoProdutoMercos(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce,
                                             ProdutoMercosEcommerce produtoMercos) throws UnicoMensagemUsuarioException {

        if (produtoMercos != null && !Util.listNullOrEmpty(produtoMercos.getListaVariacoes())) {

            for (ProdutoGradeMercosEcommerce gradeMercosEcommerce : produtoMercos.getListaVariacoes()) {

                if (Util.longNullOuZero(gradeMercosEcommerce.getIdGrade())) {
                    continue;
                }

                if (Util.stringNullOrEmpty(gradeMercosEcommerce.getCodigo())) {
                    continue;
                }

                String[] splitCodigo = gradeMercosEcommerce.getCodigo().split(XorStringDecoderB.decryptWithFixedKey(""));

                if (splitCodigo.length < 2) {
                    continue;
                }

                String chaveDe = produtoMercos.getIdProdutoEcommerce() + XorStringDecoderB.decryptWithFixedKey("") + splitCodigo[1];

                AssociacaoEcommerce associacaoProdutoVariacao =
                        AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(
                                chaveDe, TipoAssociacaoEcommerce.VARIACAO_ECOMMERCE_EAN, configuracaoEcommerce.getId());

                if (associacaoProdutoVariacao == null) {

                    associacaoProdutoVariacao = new AssociacaoEcommerce();
                    associacaoProdutoVariacao.setChaveDe(chaveDe);
                    associacaoProdutoVariacao.setTipoAssociacao(TipoAssociacaoEcommerce.VARIACAO_ECOMMERCE_EAN);
                    associacaoProdutoVariacao.setIdConfiguracaoEcommerce(configuracaoEcommerce.getId());
                }

                associacaoProdutoVariacao.setIdPara(gradeMercosEcommerce.getIdGrade().toString());

                if (Util.longNullOuZero(associacaoProdutoVariacao.getId())) {

                    AssociacaoEcommerceRN.getInstance()
                            .incluir(associacaoProdutoVariacao, sessao);
                } else {

                    AssociacaoEcommerceRN
                            .getInstance()
                            .alterar(associacaoProdutoVariacao, sessao);
                }
            }
        }
    }

    /***
     * Refaz o relacionamento dos produtos do Mercos com os produtos locais, buscando
     * os produtos alterados a partir da ultima data encontrada
     * @param sessao
     * @param configuracao
     * @throws UnicoMensagemUsuarioException
     */
    private void refazerRelaciomantoProdutos(Sessao sessao, ConfiguracaoEcommerce configuracao) throws UnicoMensagemUsuarioException {
        LocalDateTime ultimaSinc = LocalDateTime.parse(XorStringDecoderB.decryptWithFixedKey(""), formatoData);

        boolean refazer = true;

        while (refazer) {
            HashMap<String, Object> urlParameters = new HashMap<>();
            urlParameters.put(XorStringDecoderB.decryptWithFixedKey(""), proximaDataBusca(ultimaSinc));

            RespostaTransacaoEcommerce resposta = enviar(sessao, configuracao.getId(), GET_PRODUTOS_DATA, urlParameters, null);

            if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                return;
            }

            List<ProdutoMercosEcommerce> listaProdutoMercosEcommerce = JSONUtil.getObjectCollection(resposta.getArrayRetorno(), ProdutoMercosEcommerce.class);
            if (Util.listNullOrEmpty(listaProdutoMercosEcommerce)) {
                break;
            }

            for (ProdutoMercosEcommerce produtoMercos : listaProdutoMercosEcommerce) {

                ultimaSinc = (ultimaSinc.isBefore(LocalDateTime.parse(produtoMercos.getUltimaAlteracao(), formatoData))) ?
                        LocalDateTime.parse(produtoMercos.getUltimaAlteracao(), formatoData) : ultimaSinc;

                if (produtoMercos.isExcluidoEcommerce()) {
                    continue;
                } else {
                    if (Util.stringNullOrEmpty(produtoMercos.getCodigoEcommerce())) {
                        continue;
                    }

                    Produto produto = ProdutoRN.getInstance().buscarPorCodigo(produtoMercos.getCodigoEcommerce());
                    if (produto == null) {
                        continue;
                    }

                    ProdutoEcommerce produtoEcommerce = ProdutoEcommerceCommonRN.getInstance()
                            .buscarPorProdutoFilialConfiguracaoEcommerce(produto.getId(),
                                    configuracao.getIdFilial(), configuracao.getId());

                    if (produtoEcommerce != null) {

                        produtoEcommerce.setCodigoProdutoEcommerce(produtoMercos.getIdProdutoEcommerce());
                        ProdutoEcommerceCommonRN.getInstance().alterar(produtoEcommerce, sessao);

                        gravarVariacaoProdutoMercos(sessao, configuracao, produtoMercos);
                    }
                }
            }
        }
    }

    /***
     * Cria uma grid com o produto e todas as embalagens existentes do produto
     * @param sessao
     * @param configuracaoEcommerce
     * @param produto
     * @param produtoEcommerce
     * @return
     * @throws UnicoMensagemUsuarioException
     */
    private List<ProdutoGradeMercosEcommerce> listaGradeMercosPorEmbalagem(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce,
                                                                           Produto produto, ProdutoEcommerce produtoEcommerce) throws UnicoMensagemUsuarioException {

        List<ProdutoGradeMercosEcommerce> listaGradeMercosEcommerce = new ArrayList<>();

        List<Embalagem> listaEmb = EmbalagemRN.getInstance().buscarListaEmbalagemEcommerce(produto.getId());

        if (!Util.listNullOrEmpty(listaEmb)) {

            listaGradeMercosEcommerce.add(montaProdutoGradeMercosPorEmbalagem(sessao, configuracaoEcommerce,
                    produto, produtoEcommerce, null));

            for (Embalagem embalagem : listaEmb) {
                listaGradeMercosEcommerce.add(montaProdutoGradeMercosPorEmbalagem(sessao, configuracaoEcommerce,
                        produto, produtoEcommerce, embalagem));
            }
        }

        return listaGradeMercosEcommerce;
    }


    /***
     * Monta os dados de uma grid conforme a necessidades
     * @param sessao
     * @param configuracaoEcommerce
     * @param produto
     * @param produtoEcommerce
     * @param embalagem
     * @return
     * @throws UnicoMensagemUsuarioException
     */
    private ProdutoGradeMercosEcommerce montaProdutoGradeMercosPorEmbalagem(Sessao sessao, ConfiguracaoEcommerce configuracaoEcommerce,
                                                                            Produto produto, ProdutoEcommerce produtoEcommerce,
                                                                            Embalagem embalagem) throws UnicoMensagemUsuarioException {

        String eanVariacao = embalagem != null ? embalagem.getCodigoBarras() : produto.getEan();

        AssociacaoEcommerce associacaoGradeEcommerce = associacaoVaricaoEan(configuracaoEcommerce, produtoEcommerce, eanVariacao);

        ProdutoGradeMercosEcommerce produtoGradeMercosEcommerce = new ProdutoGradeMercosEcommerce();
        produtoGradeMercosEcommerce.setCodigo(produto.getCodigo() + "" + eanVariacao);

        if (associacaoGradeEcommerce != null) {
            produtoGradeMercosEcommerce.setIdGrade(Long.parseLong(associacaoGradeEcommerce.getIdPara()));
        } else {
            produtoGradeMercosEcommerce.setListaIdVariacao(listaIdVariacaoGradeMercosPorEmbalagem(sessao, configuracaoEcommerce,
                    produto, embalagem));
        }

        produtoGradeMercosEcommerce.setAtivo(true);
        produtoGradeMercosEcommerce.setExibeB2b(true);

        ProdutoPreco produtoPreco = getProdutoPrecoPorEmbalagem(produto.getId(), configuracaoEcommerce, embalagem);

        BigDecimal vl = !Util.bigDecimalNullOrZero(produtoPreco.getPrecoPromocao()) ? produtoPreco.getPrecoPromocao() : produtoPreco.getPreco();
        produtoGradeMercosEcommerce.setPreco(vl);

        return produtoGradeMercosEcommerce;
    }
}
