package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.bridge.Bridge;
import br.telnerio.commons.bridge.TipoCache;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoAlteracaoPrecoRegistro;
import br.telnerio.commons.domain.pojo.ProdutoAlteracaoPrecoRegistroPautaPreco;
import br.telnerio.commons.domain.pojo.ProdutoEan;
import br.telnerio.commons.domain.pojo.ProdutoMVAEstado;
import br.telnerio.commons.domain.pojo.ProdutoOrigemCombustivel;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.ProdutoSimilar;
import br.telnerio.commons.domain.pojo.ProdutoTributacaoEstado;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;
import br.telnerio.commons.domain.regranegocio.b2c.ProdutoAtributoRN;
import br.telnerio.commons.domain.regranegocio.b2c.ProdutoTagRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ProdutoClassificacaoTributariaRN;
import br.telnerio.commons.modulo.produto.ProdutoOrigemCombustivelRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoEanRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoImagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoOpcionalRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import evlarix.regranegocio.ContaClienteItemRN;

import evdemex.HashInclusaoExclusao;

import unnamed.XorStringDecoderB;

public class ProdutoCommonRN extends AbstractRegraNegocio<Produto, ProdutoCommonDAO> {

    private void verificarAlteracaoPreco(Sessao sessao, Produto produtoNovo)//
            throws UnicoMensagemUsuarioException {

        Produto produtoOriginal = ProdutoCommonRN.getInstance().buscarPorIdUsadoPeloCacheSistema(produtoNovo.getId());
        if (produtoOriginal != null) {
            ProdutoAlteracaoPrecoRegistro alteracaoPrecoRegistro = null;
            //  seta a data de alteracao do preco - se o mesmo foi alterado
            if (produtoNovo.getPreco().compareTo(produtoOriginal.getPreco()) != 0) {
                produtoNovo.setDataAlteracaoPreco(DataHoraFactory.getDataHora());
                alteracaoPrecoRegistro = new ProdutoAlteracaoPrecoRegistro();
                alteracaoPrecoRegistro.setPrecoNovo(produtoNovo.getPreco());
                alteracaoPrecoRegistro.setPrecoOriginal(produtoOriginal.getPreco());
            }

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                Map<Long, List<ProdutoPautaPreco>> mapPautasPrecoOriginal = ProdutoPautaPrecoRN.getInstance().buscarListaPorIdProduto(produtoOriginal.getId());
                List<ProdutoAlteracaoPrecoRegistroPautaPreco> listaAlpAlterar = new ArrayList<>();
                if (!Util.mapNullOrEmpty(produtoNovo.getPautasPreco())) {
                    for (Map.Entry<Long, List<ProdutoPautaPreco>> entry : produtoNovo.getPautasPreco().entrySet()) {
                        Long idFilial = entry.getKey();
                        List<ProdutoPautaPreco> listaPautasPrecoNovo = entry.getValue();
                        if (!Util.mapNullOrEmpty(mapPautasPrecoOriginal)) { // caso tenha pautas de preco original
                            List<ProdutoPautaPreco> listaPautasPrecoOriginal = mapPautasPrecoOriginal.get(idFilial);
                            if (!Util.listNullOrEmpty(listaPautasPrecoOriginal) && Util.listNullOrEmpty(listaPautasPrecoNovo)) { // tinha pauta de preco antes e agora nao tem
                                for (ProdutoPautaPreco pautaPreco : listaPautasPrecoOriginal) {
                                    ProdutoAlteracaoPrecoRegistroPautaPreco alpPautaPrecoAlterar = new ProdutoAlteracaoPrecoRegistroPautaPreco();
                                    alpPautaPrecoAlterar.setIdFilial(idFilial);
                                    alpPautaPrecoAlterar.setIdPauta(pautaPreco.getIdPauta());
                                    alpPautaPrecoAlterar.setPrecoOriginal(pautaPreco.getPreco());
                                    alpPautaPrecoAlterar.setPrecoNovo(BigDecimal.ZERO);
                                    listaAlpAlterar.add(alpPautaPrecoAlterar);
                                }
                            } else if (!Util.listNullOrEmpty(listaPautasPrecoNovo)) { // caso tenha pautas de preco novas
                                for (ProdutoPautaPreco produtoPautaPreco : listaPautasPrecoNovo) {
                                    BigDecimal precoOriginal = BigDecimal.ZERO;
                                    // verifica o preco da pauta original
                                    if (!Util.listNullOrEmpty(listaPautasPrecoOriginal)) {
                                        Optional<ProdutoPautaPreco> optionalPautaOriginal = listaPautasPrecoOriginal
                                                .stream()
                                                .filter(pauta -> pauta.getIdPauta().equals(produtoPautaPreco.getIdPauta()))
                                                .findFirst();
                                        if (optionalPautaOriginal.isPresent()) {
                                            precoOriginal = optionalPautaOriginal.get().getPreco();
                                        }
                                    }
                                    // se precoNovo for diferente do original, entao adiciona uma nova alp de pauta de preco
                                    if (produtoPautaPreco.getPreco().compareTo(precoOriginal) != 0) {
                                        produtoPautaPreco.setDataAlteracaoPreco(DataHoraFactory.getDataHora());
                                        ProdutoAlteracaoPrecoRegistroPautaPreco alpPautaPrecoAlterar = new ProdutoAlteracaoPrecoRegistroPautaPreco();
                                        alpPautaPrecoAlterar.setIdFilial(idFilial);
                                        alpPautaPrecoAlterar.setIdPauta(produtoPautaPreco.getIdPauta());
                                        alpPautaPrecoAlterar.setPrecoOriginal(precoOriginal);
                                        alpPautaPrecoAlterar.setPrecoNovo(produtoPautaPreco.getPreco());
                                        listaAlpAlterar.add(alpPautaPrecoAlterar);
                                    }
                                }
                            }
                        }
                    }
                }
                if (!Util.listNullOrEmpty(listaAlpAlterar)) {
                    if (alteracaoPrecoRegistro == null) {
                        alteracaoPrecoRegistro = new ProdutoAlteracaoPrecoRegistro();
                    }
                    alteracaoPrecoRegistro.setPautasPreco(listaAlpAlterar);
                }
            } else {
                if (produtoNovo.getPrecoPauta1().compareTo(produtoOriginal.getPrecoPauta1()) != 0) {
                    produtoNovo.setDataAlteracaoPrecoPauta1(DataHoraFactory.getDataHora());
                    if (alteracaoPrecoRegistro == null) {
                        alteracaoPrecoRegistro = new ProdutoAlteracaoPrecoRegistro();
                    }
                    alteracaoPrecoRegistro.setPrecoPauta1Novo(produtoNovo.getPrecoPauta1());
                    alteracaoPrecoRegistro.setPrecoPauta1Original(produtoOriginal.getPrecoPauta1());
                }
                if (produtoNovo.getPrecoPauta2().compareTo(produtoOriginal.getPrecoPauta2()) != 0) {
                    produtoNovo.setDataAlteracaoPrecoPauta2(DataHoraFactory.getDataHora());
                    if (alteracaoPrecoRegistro == null) {
                        alteracaoPrecoRegistro = new ProdutoAlteracaoPrecoRegistro();
                    }
                    alteracaoPrecoRegistro.setPrecoPauta2Novo(produtoNovo.getPrecoPauta2());
                    alteracaoPrecoRegistro.setPrecoPauta2Original(produtoOriginal.getPrecoPauta2());
                }
                if (produtoNovo.getPrecoPauta3().compareTo(produtoOriginal.getPrecoPauta3()) != 0) {
                    produtoNovo.setDataAlteracaoPrecoPauta3(DataHoraFactory.getDataHora());
                    if (alteracaoPrecoRegistro == null) {
                        alteracaoPrecoRegistro = new ProdutoAlteracaoPrecoRegistro();
                    }
                    alteracaoPrecoRegistro.setPrecoPauta3Novo(produtoNovo.getPrecoPauta3());
                    alteracaoPrecoRegistro.setPrecoPauta3Original(produtoOriginal.getPrecoPauta3());
                }
                if (produtoNovo.getPrecoPauta4().compareTo(produtoOriginal.getPrecoPauta4()) != 0) {
                    produtoNovo.setDataAlteracaoPrecoPauta4(DataHoraFactory.getDataHora());
                    if (alteracaoPrecoRegistro == null) {
                        alteracaoPrecoRegistro = new ProdutoAlteracaoPrecoRegistro();
                    }
                    alteracaoPrecoRegistro.setPrecoPauta4Novo(produtoNovo.getPrecoPauta4());
                    alteracaoPrecoRegistro.setPrecoPauta4Original(produtoOriginal.getPrecoPauta4());
                }
            }
            if (alteracaoPrecoRegistro != null) {
                alteracaoPrecoRegistro.setIdUsuario(sessao.getUsuario() != null ? sessao.getUsuario().getId() : null);
                alteracaoPrecoRegistro.setIdProduto(produtoNovo.getId());
                alteracaoPrecoRegistro.setDataHoraAlteracao(DataHoraFactory.getDataHora());
                ProdutoAlteracaoPrecoRegistroCommonRN.getInstance().incluir(alteracaoPrecoRegistro, sessao);
                ProdutoAlteracaoPrecoRegistroPautaPrecoRN.getInstance().gravarLista(sessao, alteracaoPrecoRegistro.getId(), alteracaoPrecoRegistro.getPautasPreco());
            }
        }
    }

    @Override
    public void excluir(Produto produto, Sessao sessao) throws UnicoMensagemUsuarioException {
        verificaInicioTransacao();

        // Verifica se o produto esta sendo utilizado no PDV
        if (ItemCommonRN.getInstance().produtoUtilizadoPDV(produto)) {
            throw new UnicoMensagemUsuarioException(//
                    XorStringDecoderB.decode(""),//
                    XorStringDecoderB.decode(""));
        }

        // Verifica se o produto esta sendo utilizado em conta de cliente
        if (ContaClienteItemRN.getInstance().isProdutoSendoUtilizado(produto.getId())) {
            throw new UnicoMensagemUsuarioException(//
                    XorStringDecoderB.decode(""),//
                    XorStringDecoderB.decode(""));
        }

        // Excluir as fichas tecnicas
        QuantidadeFichaTecnicaCommonRN.getInstance().excluirPorIdProduto(sessao, produto.getId());

        // Excluir o produtoEmpresa
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
            ProdutoEmpresaCommonRN.getInstance().excluirPorProduto(sessao, produto.getId());
        }

        // Excluir os OpcionalSemProduto
        ProdutoOpcionalRN.getInstance().excluirPorIdProduto(sessao, produto.getId(), EnumComSem.SEM);

        // Excluir os OpcionalComProduto
        ProdutoOpcionalRN.getInstance().excluirPorIdProduto(sessao, produto.getId(), EnumComSem.COM);

        // Excluir logs da formacao de preco referentes ao produto
        FormacaoPrecoLogCommonRN.getInstance().excluiPorIdProduto(sessao, produto.getId());

        // Excluir ocorrencias do produto na formacao de preco
        FormacaoPrecoProdutoCommonRN.getInstance().excluiPorIdProduto(sessao, produto.getId());

        ProdutoImagemRN.getInstance().excluirPorProduto(sessao, produto.getId());

        ProdutoPautaPrecoRN.getInstance().excluirPorIdProduto(sessao, produto.getId());
        // excluir ProdutoEcommerce
        ProdutoEcommerceCommonRN.getInstance().excluirPorIdProduto(sessao, produto.getId());

        ProdutoOrigemCombustivelRN.getInstance().excluirListaPorProduto(sessao, produto.getId());
        ProdutoClassificacaoTributariaRN.getInstance().excluirPorIdProduto(sessao, produto.getId());

        if (ModuloManager.getInstance().isAtivo(Modulo.UNIPLUS_SHOP)) {
            ProdutoTagRN.getInstance().excluirPorProduto(sessao, produto.getId());
            ProdutoAtributoRN.getInstance().excluirPorProduto(sessao, produto.getId());
        }

        super.excluir(produto, sessao);

        //decrementa hash inclusao exclusao - produto
        HashInclusaoExclusao.decrementaHashRegistros(getTabela());

        if (UnicoSistema.isWeb()) {
            //ProdutoCasasDecimaisCusto
            Bridge.getBridge().evict(TipoCache.CASAS_DEC_CUSTO_PRODUTO, produto.getId(), produto.getClass());
            //ProdutoCasasDecimais
            Bridge.getBridge().evict(TipoCache.CASAS_DEC_PRODUTO, produto.getId(), produto.getClass());
        }

    }

    private void updateProdutosSimilares(Sessao sessao, Long idProduto, List<ProdutoSimilar> similares)//
            throws UnicoMensagemUsuarioException {
        if (similares != null) {
            verificaInicioTransacao();
            ProdutoSimilarCommonRN.getInstance().excluirPorProduto(sessao, idProduto);
            for (ProdutoSimilar similar : similares) {
                similar.setIdProduto(idProduto);
                ProdutoSimilarCommonRN.getInstance().incluir(similar, sessao);
            }
        }
    }

    private void updateEmbalagens(Sessao sessao, Long idProduto, List<Embalagem> embalagens) throws UnicoMensagemUsuarioException {
        if (embalagens != null) {
            verificaInicioTransacao();
            EmbalagemCommonRN.getInstance().gravarListaPorIdProduto(sessao, idProduto, embalagens);
        }
    }

    private void updateCodigosBarra(Sessao sessao, Long idProduto, List<ProdutoEan> eans, String codigoBarra) throws UnicoMensagemUsuarioException {
        if (eans != null) {
            verificaInicioTransacao();
            List<Long> idsEans = eans.stream().map(ProdutoEan::getId).collect(Collectors.toList());

            List<ProdutoEan> existentes = ProdutoEanRN.getInstance().buscarListaPorProduto(idProduto);
            if (!Util.listNullOrEmpty(existentes)) {
                // exclui EANs antigos
                List<ProdutoEan> paraExcluir = existentes.stream()
                        .filter(eanExistente -> !idsEans.contains(eanExistente.getId())
                                && !eanExistente.getEan().equals(codigoBarra))
                        .collect(Collectors.toList());
                for (ProdutoEan ean : paraExcluir) {
                    ProdutoEanCommonRN.getInstance().excluir(ean, sessao);
                }

            }
            // percorre a lista de ProdutoEans
            for (ProdutoEan ean : eans) {
                // se ProdutoEan nao possui id, entao inclui um novo registro
                if (ean.getId() == null) {
                    ean.setIdProduto(idProduto);
                    ProdutoEanCommonRN.getInstance().incluir(ean, sessao);
                } else { // caso contrario faz um update
                    ProdutoEanCommonRN.getInstance().alterar(ean, sessao);
                }
            }
        }
    }

    private void updateOrigemCombustivel(Sessao sessao, int exportacao, Long idProduto, List<ProdutoOrigemCombustivel> origens) throws UnicoMensagemUsuarioException {
        if (origens != null) {
            verificaInicioTransacao();
            List<ProdutoOrigemCombustivel> origensExistentes = new ArrayList<>();
            if(exportacao == 1){
                origensExistentes = ProdutoOrigemCombustivelRN.getInstance().buscarListaPorProduto(idProduto);
            }
            // percorre a lista de origens
            for (ProdutoOrigemCombustivel origem : origens) {
                // se origem nao possui id, entao inclui um novo registro
                if (origem.getId() == null) {
                    origem.setIdProduto(idProduto);
                    ProdutoOrigemCombustivelRN.getInstance().incluir(origem, sessao);
                } else { // caso contrario faz um update
                    ProdutoOrigemCombustivelRN.getInstance().alterar(origem, sessao);
                    origensExistentes.remove(origem);
                }
            }
            for (ProdutoOrigemCombustivel origemCombustivel : origensExistentes) {
                ProdutoOrigemCombustivelRN.getInstance().excluir(origemCombustivel,sessao);
            }
        }
    }

    private void updateMvas(Sessao sessao, Long idProduto, List<ProdutoMVAEstado> estados) throws UnicoMensagemUsuarioException {
        if (estados != null) {
            verificaInicioTransacao();
            ProdutoMVAEstadoCommonRN.getInstance().excluirPorProduto(sessao, idProduto);
            for (ProdutoMVAEstado item : estados) {
                item.setIdProduto(idProduto);
                ProdutoMVAEstadoCommonRN.getInstance().incluir(item, sessao);
            }
        }
    }

    protected void updateTributacoes(Sessao sessao, Long idProduto, List<ProdutoTributacaoEstado> estados) throws UnicoMensagemUsuarioException {
        if (estados != null) {
            verificaInicioTransacao();
            ProdutoTributacaoEstadoCommonRN.getInstance().excluirPorProduto(sessao, idProduto);
            for (ProdutoTributacaoEstado item : estados) {
                item.setIdProduto(idProduto);
                ProdutoTributacaoEstadoCommonRN.getInstance().incluir(item, sessao);
            }
        }
    }

}
