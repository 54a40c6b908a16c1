package br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.mercos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.ConfiguracaoEcommerce;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoEcommerce;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoAssociacaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.regranegocio.AssociacaoEcommerceRN;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.RespostaTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.geral.StatusTransacaoEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos.variacao.ProdutoGradeMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos.variacao.ProdutoVariacaoItemMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.obj.mercos.produtos.variacao.ProdutoVariacaoMercosEcommerce;
import br.telnerio.commons.modulo.c3po.ecommerce.regranegocio.geral.AbstractProcessarEcommerce;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class ProcessarEcommerceMercos extends AbstractProcessarEcommerce {

    DateTimeFormatter formatoData = DateTimeFormatter.ofPattern("");
    HashMap<String, Long> mapVariacoes = new HashMap<>();

    private LocalDateTime atualizarAssociacoesVariacoes(Sessao sessao, ConfiguracaoEcommerce config,
                                                        LocalDateTime dataBusca) throws UnicoMensagemUsuarioException {
        if (!config.isGradeNovaEcommerce()) {
            return dataBusca;
        }
        Map<String, String> parametros = new HashMap<>();
        if (dataBusca == null) {
            dataBusca = LocalDateTime.parse(XorStringDecoderB.decode(""), formatoData);
        }
        int ordem = 1;
        Map<String, String> mapaVariacoesMercos = new HashMap<>();
        // busca as variações em páginas, a partir da última alteração já lida
        while (true) {
            parametros.put(XorStringDecoderB.decode(""), proximaDataBusca(dataBusca));
            RespostaTransacaoEcommerce resposta = null;
            // até duas tentativas, aguardando entre elas
            for (int tentativa = 1; tentativa <= 2; tentativa++) {
                resposta = enviar(sessao, config.getId(), GET_VARIACAO, parametros, null);
                if (resposta != null && resposta.getArrayRetorno() != null && resposta.getArrayRetorno().length() > 0) {
                    break;
                }
                Util.espera(3000);
            }
            if (resposta == null) {
                break;
            }
            if (!StatusTransacaoEcommerce.ENVIADO.equals(resposta.getStatus())) {
                break;
            }
            List<ProdutoVariacaoMercosEcommerce> listaVariacao = JSONUtil.getObjectCollection(resposta.getArrayRetorno(),
                    ProdutoVariacaoMercosEcommerce.class);
            if (Util.listNullOrEmpty(listaVariacao)) {
                break;
            }
            for (ProdutoVariacaoMercosEcommerce variacao : listaVariacao) {
                if (Util.isApenasNumeros(variacao.getOrdem()) && Integer.parseInt(variacao.getOrdem()) > ordem) {
                    ordem = Integer.parseInt(variacao.getOrdem());
                }
                if (dataBusca.isBefore(LocalDateTime.parse(variacao.getUltimaAlteracao(), formatoData))) {
                    dataBusca = LocalDateTime.parse(variacao.getUltimaAlteracao(), formatoData);
                }
                if (variacao.isExcluido()) {
                    continue;
                }
                mapaVariacoesMercos.putIfAbsent(getChaveMap(variacao.getNomeVariacao()),
                        variacao.getIdVariacao().toString());
                if (!Util.listNullOrEmpty(variacao.getListaItemVariacao())) {
                    for (ProdutoVariacaoItemMercosEcommerce item : variacao.getListaItemVariacao()) {
                        if (item.isExcluido()) {
                            continue;
                        }
                        if (dataBusca.isBefore(LocalDateTime.parse(item.getUltimaAlteracao(), formatoData))) {
                            dataBusca = LocalDateTime.parse(item.getUltimaAlteracao(), formatoData);
                        }
                        String chaveItem = variacao.getNomeVariacao() + XorStringDecoderB.decode("") + item.getNome();
                        mapaVariacoesMercos.putIfAbsent(getChaveMap(chaveItem), item.getIdItem().toString());
                    }
                }
            }
        }
        this.gravaOrdenacaoGrade(sessao, config, ordem);
        if (!Util.mapNullOrEmpty(mapaVariacoesMercos)) {
            List<AssociacaoEcommerce> listaAssociacao = AssociacaoEcommerceRN.getInstance()
                    .buscaListaPorTipoAssociacao(TipoAssociacaoEcommerce.VARIACAO, config.getId());
            for (Map.Entry<String, String> entry : mapaVariacoesMercos.entrySet()) {
                if (Util.stringNullOrEmpty(entry.getKey())) {
                    continue;
                }
                if (Util.stringNullOrEmpty(entry.getValue())) {
                    continue;
                }
                mapVariacoes.putIfAbsent(getChaveMap(entry.getKey()), Long.valueOf(entry.getValue()));
                AssociacaoEcommerce associacao;
                if (!Util.listNullOrEmpty(listaAssociacao) && listaAssociacao.stream()
                        .anyMatch(a -> a.getChaveDe().equalsIgnoreCase(entry.getKey()))) {
                    associacao = listaAssociacao.stream()
                            .filter(a -> a.getChaveDe().equalsIgnoreCase(entry.getKey())).findFirst().orElse(null);
                    if (associacao == null) {
                        continue;
                    }
                    if (associacao.getIdPara().equalsIgnoreCase(entry.getValue())) {
                        continue;
                    }
                    associacao.setIdPara(entry.getValue());
                } else {
                    associacao = new AssociacaoEcommerce();
                    associacao.setTipoAssociacao(TipoAssociacaoEcommerce.VARIACAO);
                    associacao.setIdConfiguracaoEcommerce(config.getId());
                    associacao.setIdPara(entry.getValue());
                    associacao.setChaveDe(getChaveMap(entry.getKey()));
                }
                if (Util.longNullOuZero(associacao.getId())) {
                    AssociacaoEcommerceRN.getInstance().incluir(associacao, sessao);
                } else {
                    AssociacaoEcommerceRN.getInstance().alterar(associacao, sessao);
                }
            }
        }
        return dataBusca;
    }

    private List<ProdutoGradeMercosEcommerce> listaGradeMercos(Sessao sessao, ConfiguracaoEcommerce config,
                                                               Produto produto,
                                                               ProdutoEcommerce produtoEcommerce,
                                                               ProdutoPreco produtoPreco) throws UnicoMensagemUsuarioException {
        List<ProdutoGradeMercosEcommerce> retorno = new ArrayList<>();
        if (VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId())) {
            retorno.addAll(listaGradeMercosPorVariacao(sessao, config, produto, produtoEcommerce, produtoPreco));
        } else {
            retorno.addAll(listaGradeMercosPorEmbalagem(sessao, config, produto, produtoEcommerce));
        }
        return retorno;
    }

    private List<ProdutoGradeMercosEcommerce> listaGradeMercosPorVariacao(Sessao sessao, ConfiguracaoEcommerce config,
                                                                          Produto produto,
                                                                          ProdutoEcommerce produtoEcommerce,
                                                                          ProdutoPreco produtoPreco) throws UnicoMensagemUsuarioException {
        List<ProdutoGradeMercosEcommerce> retorno = new ArrayList<>();
        List<ProdutoEan> listaEan = ProdutoEanRN.getInstance().buscarListaPossuiVariacaoEcommerce(produto.getId());
        if (!Util.listNullOrEmpty(listaEan)) {
            for (ProdutoEan listaEanIndex : listaEan) {
                retorno.add(montaProdutoGradeMercosPorVariacao(sessao, config, produto, produtoEcommerce,
                        listaEanIndex, produtoPreco));
            }
        }
        return retorno;
    }

    private ProdutoGradeMercosEcommerce montaProdutoGradeMercosPorVariacao(Sessao sessao, ConfiguracaoEcommerce config,
                                                                           Produto produto,
                                                                           ProdutoEcommerce produtoEcommerce,
                                                                           ProdutoEan pEan,
                                                                           ProdutoPreco produtoPreco) throws UnicoMensagemUsuarioException {
        AssociacaoEcommerce assoc = this.associacaoVaricaoEan(config, produtoEcommerce, pEan.getEan());
        ProdutoGradeMercosEcommerce retorno = new ProdutoGradeMercosEcommerce();
        retorno.setCodigo(produto.getCodigo() + "" + pEan.getEan());
        if (assoc != null) {
            retorno.setIdGrade(Long.parseLong(assoc.getIdPara()));
        } else {
            retorno.setListaIdVariacao(getIdVariacaoGradeMercosPorEan(sessao, config, produto, pEan));
        }
        retorno.setAtivo(EnumSimNao.NAO.getId().equals(pEan.getInativo()));
        retorno.setExibeB2b(true);
        ProdutoPreco precoVarivacao = this.precoPromocaoVariacao(produtoPreco, produto, pEan.getVariacao());
        retorno.setPreco(Util.bigDecimalNullOrZero(precoVarivacao.getPrecoPromocao()) ?
                precoVarivacao.getPreco() : precoVarivacao.getPrecoPromocao());
        return retorno;
    }

    private int[] getIdVariacaoGradeMercosPorEan(Sessao sessao, ConfiguracaoEcommerce config,
                                                 Produto produto, ProdutoEan pEan) throws UnicoMensagemUsuarioException {
        int linha = getIdVariacaoMercoPorEan(sessao, config, produto, pEan, TipoVariacao.TIPO_LINHA);
        int coluna = getIdVariacaoMercoPorEan(sessao, config, produto, pEan, TipoVariacao.TIPO_COLUNA);
        return new int[]{linha, coluna};
    }

    private int getIdVariacaoMercoPorEan(Sessao sessao, ConfiguracaoEcommerce config, Produto produto, ProdutoEan pEan,
                                         TipoVariacao tipo) throws UnicoMensagemUsuarioException {
        String keyLinha = getChaveMap(getDescricaoVariacaoGrade(produto, tipo, TipoVariacao.TIPO_LINHA.equals(tipo) ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")));
        String[] vrPdLinha = pEan.getDescricaoVariacao().split("");
        if (vrPdLinha.length < 2) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
        }
        String keyVariacao = getChaveMap(keyLinha)
                + XorStringDecoderB.decode("")
                + getChaveMap(vrPdLinha[TipoVariacao.TIPO_LINHA.equals(tipo) ? 0 : 1]);
        Long idGrade = buscaIdGradeVariacao(sessao, config, keyVariacao, produto, tipo,
                buscaIdGradeVariacao(sessao, config, keyLinha, produto, tipo, null, true), true);
        return idGrade.intValue();
    }

    private Long buscaIdGradeVariacao(Sessao sessao, ConfiguracaoEcommerce config, String key, Produto produto,
                                      TipoVariacao tipo, Long idGrade, boolean inclui) throws UnicoMensagemUsuarioException {
        Long idVariacao = null;
        AssociacaoEcommerce vrPdLinha = AssociacaoEcommerceRN.getInstance().buscarAssociacaoEcommercePorChaveDeTipoAssociacao(key, TipoAssociacaoEcommerce.VARIACAO, config.getId());
        if (vrPdLinha != null) {
            idVariacao = Long.parseLong(vrPdLinha.getIdPara());
        } else if (inclui) {
            this.cadastrarVariacaoEmbalagemNoMercos(sessao, config, key, produto, tipo, idGrade);
            idVariacao = buscaIdGradeVariacao(sessao, config, key, produto, tipo, idGrade, false);
        }
        if (Util.longNullOuZero(idVariacao)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + key + XorStringDecoderB.decode(""));
        }
        return idVariacao;
    }

}
