package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.bridge.Bridge;
import br.telnerio.commons.bridge.TipoCache;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.b2c.ProdutoAtributoRN;
import br.telnerio.commons.domain.regranegocio.b2c.ProdutoTagRN;
import br.telnerio.commons.domain.regranegocio.scanntech.ProdutoCanalVendaScanntechRN;
import br.telnerio.commons.modulo.ferramentas.regranegocio.SemaforoRN;
import br.telnerio.commons.modulo.fiscal.regranegocio.ProdutoClassificacaoTributariaRN;
import br.telnerio.commons.modulo.produto.ProdutoOrigemCombustivelRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoNaturezaOperacaoRN;
import br.telnerio.commons.sped.regranegocio.DadosProdutoAlteradoRN;
import java.util.List;

import evdemex.HashInclusaoExclusao;

import unnamed.XorStringDecoderB;

public class ProdutoCommonRN extends AbstractRegraNegocio<Produto, ProdutoCommonDAO> {

    @Override
    public Long gravar(int operacao, Produto produto, boolean b, Sessao sessao)
            throws UnicoMensagemUsuarioException {
        try {
            Long idpExistente = null;

            if ((operacao == 0 || operacao == 7) && LicencaManager.getInstance().isDemonstracao() && !UnicoSistema.isWeb()) {
                if (TipoRegistroProduto.PRODUTO.equals(produto.getTipo())) {
                    List<Produto> lista = buscarListaProduto();
                    if (lista.size() >= 150) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                                XorStringDecoderB.decryptWithFixedKey(""));
                    }
                } else if (TipoRegistroProduto.SERVICO.equals(produto.getTipo())) {
                    List<Produto> lista = buscarListaServico();
                    if (lista.size() >= 10) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
                                XorStringDecoderB.decryptWithFixedKey(""));
                    }
                }
            }

            SemaforoRN.getInstance().travarTabela(sessao, getTabela());

            if (operacao == 0) {
                Produto produtoExistente = buscarPorCodigo(produto.getCodigo());

                if (produtoExistente != null) {
                    produto.setCodigo(getCodigoUnico(sessao, produto.getCodigo()));
                }
            } else {
                idpExistente = produto.getId();
            }

            produto.setAliquotaPisCofinsSaidaPreco(produto.getAliquotaPis().add(produto.getAliquotaCofins()));
            atualizarDataInativacaoScanntech(produto);

            if (operacao == 2) {
                ProdutoNaturezaOperacaoRN.getInstance().excluirListaPorProduto(sessao, produto.getId());
            }

            Long id = super.gravar(operacao, produto, b, sessao);

            if (operacao == 0 || operacao == 7 || operacao == 1) {

                if (id == null) {
                    id = produto.getId();
                }

                updateProdutosSimilares(sessao, id, produto.getProdutoSimilar());
                updateEmbalagens(sessao, id, produto.getEmbalagens());
                updateTributacoes(sessao, id, produto.getTributacoesEstado());
                updateCfops(sessao, id, produto.getCfops(), operacao);
                updateComboServico(sessao, id, produto.getComboServicos());

                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                    updatePrecoPautas(sessao, id, produto.getPautasPreco());
                }

                updateMvas(sessao, id, produto.getMvasEstado());

                if (FuncionalidadeManager.getInstance()
                        .isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS) &&
                        (!produto.isNaoAtualizarListaEan() || operacao == 7)) {
                    updateCodigosBarra(sessao, id, produto.getCodigosBarra(), produto.getEan());
                }

                updateOrigemCombustivel(sessao, operacao, id, produto.getOrigens());

                if (FuncionalidadeManager.getInstance()
                        .isAtiva(Funcionalidade.PRODUTO_EMPRESA)) {
                    if (produto.getTipo() == TipoRegistroProduto.PRODUTO) {
                        if (operacao == 0 || operacao == 7) {
                            incluirProdutoEmpresa(sessao, id, produto.getIdsEmpresa());
                        } else if (operacao == 1) {

                            updateProdutoEmpresa(sessao, id, produto.getIdsEmpresa());
                        }
                    }
                }

                ProdutoIPIPorEstadoCommonRN.getInstance().atualizarLista(sessao, id, produto.getIpiPorEstados());

                if (operacao == 7 && idpExistente != null) {
                    FichaTecnicaProdutoCommonRN.getInstance().duplicarFichaTecnicaProduto(sessao, produto,
                            idpExistente, sessao.getIdFilial(), false);
                }

                if (ModuloManager.getInstance().isAtivo(Modulo.UNIPLUS_SHOP)) {
                    ProdutoTagRN.getInstance().gravarTagsProduto(sessao, produto.getId(), produto.getTags());
                    if (!UnicoSistema.isWeb()) {
                        ProdutoAtributoRN.getInstance()
                                .gravar(sessao, produto.getId(), produto.getAtributosShop());
                    }
                }

                if (produto.isAlteracaoMassa()) {
                    if (!UnicoSistema.isWeb() || UnicoSistema.isWeb() &&
                            !Util.listNullOrEmpty(produto.getListaProdutoEcommerce())) {
                        ProdutoEcommerceCommonRN.getInstance()
                                .gravarLista(sessao, produto.getId(), produto.getListaProdutoEcommerce());
                    }

                    if (ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE)) {
                        CategoriaEcommerceRN.getInstance().gravarLista(sessao, produto);
                    }
                } else if (operacao == 1 && ModuloManager.getInstance().isAtivo(Modulo.ECOMMERCE)) {
                    ProdutoEcommerceCommonRN.getInstance()
                            .alteraStatusParaAguardandoSincronizacao(produto.getId());
                }

                if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SCANNTECH)) {
                    ProdutoCanalVendaScanntechRN.getInstance().gravarLista(sessao, produto.getId(),
                            produto.getCanaisVendaScanntech());
                }

                ProdutoClassificacaoTributariaRN.getInstance().gravarLista(sessao, produto, produto.getListaClassificacaoTributariaIbsCbs());

            } else if (operacao == 2) {
                CustoAdicionalCommonRN.getInstance().excluirListaPorProduto(sessao, produto.getId());
                ProdutoMVAEstadoCommonRN.getInstance().excluirPorProduto(sessao, produto.getId());
                ProdutoIPIPorEstadoCommonRN.getInstance().excluirPorProduto(sessao, produto.getId());
                ProdutoImagemMercadoLivreCommonRN.getInstance().excluirPorIdProduto(sessao, produto.getId());
                ProdutoFreteMercadoLivreCommonRN.getInstance().excluirPorIdProduto(sessao, produto.getId());
                ProdutoAtributoCategoriaMercadoLivreCommonRN.getInstance().excluirPorIdProduto(sessao, produto.getId());
                ProdutoPautaPrecoRN.getInstance().excluirPorIdProduto(sessao, produto.getId());
                ProdutoEcommerceCommonRN.getInstance().excluirPorIdProduto(sessao, produto.getId());
                ProdutoCanalVendaScanntechRN.getInstance().excluirPorIdProduto(sessao, produto.getId());
                ProdutoOrigemCombustivelRN.getInstance().excluirListaPorProduto(sessao, produto.getId());
                CategoriaEcommerceRN.getInstance().excluirLista(sessao, produto.getListaCategoriaEcommerce());
                ProdutoClassificacaoTributariaRN.getInstance().excluirPorIdProduto(sessao, produto.getId());
            }

            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)
                    && produto.isPrecoAlterado()) {
                gravarPrecoProduto(sessao, produto);

                if (operacao == 1 && !Util.stringNullOrEmpty(KitCommonRN.getInstance()
                        .getDescricaoKitsPorIdComponente(produto.getId()))) {
                    if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243) ||
                            PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243)) {
                        alterarPrecoKitPaiPorProdutoComponente(sessao, produto.getId());
                    }
                }
            }
            if ((operacao == 0 || operacao == 7 || operacao == 1) && produto.isCustoAdicionalAlterado()) {
                updateCustosAdicionais(sessao, id, produto.getCustosAdicionais());
            }

            ProdutoImagemCommonRN.getInstance().gravarImagens(sessao, produto.getImagensProduto(), produto.getId());

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTOQUE_PRODUTO_FILIAL)) {
                ComplementoProdutoFilialCommonRN.getInstance()
                        .gravarConfiguracaoEstoqueProduto(sessao, produto.getConfiguracoesEstoqueFilial(), (id != null ? id : produto.getId()));
            }
            return id;
        } catch (UnicoMensagemUsuarioException e) {
            CacheSistema.getInstance().getCache().remove(getClass().getName() +
                    XorStringDecoderB.decryptWithFixedKey("") + produto.getId());
            throw e;
        }
    }

    private void atualizarDataInativacaoScanntech(Produto produto) {
        if (Util.longNullOuZero(produto.getId())) {
            return;
        }

        if (!FuncionalidadeManager.getInstance()
                .isAtiva(Funcionalidade.SCANNTECH)) {
            return;
        }

        if (Util.listNullOrEmpty(produto.getCanaisVendaScanntech()) &&
                !Util.listNullOrEmpty(ProdutoCanalVendaScanntechRN.getInstance()
                        .buscarPorIdProduto(produto.getId()))) {
            produto.setDataInativacaoScanntech(System.currentTimeMillis());
        }
    }

    @Override
    public Long incluir(Produto produto, Sessao sessao) throws UnicoMensagemUsuarioException {
        verificaInicioTransacao();
        atualizarDadosProduto(sessao, produto);
        gerarHash(sessao, produto, true);
        Long id = super.incluir(produto, sessao);

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {
            ProdutoEanCommonRN.getInstance().verificaProdutoEan(sessao, produto, produto.getEan(),
                    produto.getVariacaoEan());
        }

        if (!UnicoSistema.isWeb()) {
            if (FilialCommonRN.getInstance().aplicaRegrasDoPafEcfOuPafNfce(sessao)) {
                HashInclusaoExclusao.incrementaHashRegistros(getTabela());
            }
        }

        return id;
    }

    @Override
    protected void alterarObjeto(Produto produto, boolean b, Sessao sessao)
            throws UnicoMensagemUsuarioException {
        atualizarDadosProduto(sessao, produto);

        if (!UnicoSistema.isWeb()) {
            if (FilialCommonRN.getInstance().aplicaRegrasDoPafEcfOuPafNfce(sessao)) {
                gerarHash(sessao, produto, false);
            }
        }

        verificarAlteracaoPreco(sessao, produto);
        DadosProdutoAlteradoRN.getInstance().verificaAlteracoesProduto(produto, sessao);
        super.alterarObjeto(produto, b, sessao);

        if (!produto.isGravandoNotaFiscal() &&
                FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.MULTIPLOS_CODIGOS_BARRAS)) {
            ProdutoEanCommonRN.getInstance().verificaProdutoEan(sessao, produto, produto.getEan());
        }

        if (UnicoSistema.isWeb()) {
            Bridge.getBridge().evict(TipoCache.CASAS_DEC_CUSTO_PRODUTO, produto.getId(), produto.getClass());
            Bridge.getBridge().evict(TipoCache.CASAS_DEC_PRODUTO, produto.getId(), produto.getClass());
        }
    }
}
