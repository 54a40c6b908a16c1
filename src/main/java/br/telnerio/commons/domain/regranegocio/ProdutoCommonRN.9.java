package br.telnerio.commons.domain.regranegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoNaturezaOperacao;
import br.telnerio.commons.domain.pojo.ProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.adicional.CustoAdicional;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoReplicacaoPrecoCusto;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.custo.CustoProdutoListener;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoNaturezaOperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ProdutoCommonRN extends AbstractRegraNegocio<Produto, ProdutoCommonDAO> {

    private void updateCfops(Sessao sessao, Long idProduto, List<ProdutoNaturezaOperacao> provProdutoNaturezaOperacaoList, int idProvMaterial) throws UnicoMensagemUsuarioException {
        if (provProdutoNaturezaOperacaoList != null) {
            List<ProdutoNaturezaOperacao> listExclusao = idProvMaterial == 1 ? ProdutoNaturezaOperacaoRN.getInstance().buscarListaPorIdProduto(idProduto) : new ArrayList<>();
            for (ProdutoNaturezaOperacao entidade : provProdutoNaturezaOperacaoList) {
                if (Util.longNullOuZero(entidade.getId())) {
                    entidade.setIdProduto(idProduto);
                    ProdutoNaturezaOperacaoRN.getInstance().incluir(entidade, sessao);
                } else {
                    ProdutoNaturezaOperacaoRN.getInstance().alterar(entidade, sessao);
                    listExclusao.remove(entidade);
                }
            }
            for (ProdutoNaturezaOperacao entidade : listExclusao)
                ProdutoNaturezaOperacaoRN.getInstance().excluir(entidade, sessao);
        }
    }

    public void updatePrecoPautas(Sessao sessao, Long idProduto, Map<Long, List<ProdutoPautaPreco>> provPrecoPautaMap) throws UnicoMensagemUsuarioException {
        if (provPrecoPautaMap != null) {
            ProdutoPautaPrecoRN.getInstance().excluirPorIdProduto(sessao, idProduto);
            ProdutoPautaPrecoRN.getInstance().gravarLista(sessao, idProduto, provPrecoPautaMap);
        }
    }

    private void updateCustosAdicionais(Sessao sessao, Long idProduto, List<CustoAdicional> provCustoAdicionalList) throws UnicoMensagemUsuarioException {
        verificaInicioTransacao();
        CustoAdicionalCommonRN.getInstance().excluirListaPorProduto(sessao, idProduto);
        if (!Util.listNullOrEmpty(provCustoAdicionalList)) {
            CustoAdicionalCommonRN.getInstance().incluirCustos(sessao, idProduto, provCustoAdicionalList);
        }
        atualizaCustoAdicionalProduto(sessao, idProduto);
    }

    /**
     * Atualiza o custo adicional/percentual de custo atual do produto
     * e reaplica a formação de preço da filial da sessão.
     */
    public void atualizaCustoAdicionalProduto(Sessao sessao, Long idProduto) throws UnicoMensagemUsuarioException {
        Produto produto = buscarPorId(idProduto);
        if (produto != null && !TipoRegistroProduto.SERVICO.getId().equals(produto.getTipo().getId())) {
            BigDecimal valorTotalCustoAdicional = CustoAdicionalCommonRN.getInstance().getTotalCustoAdicional(idProduto);

            Long idFilial = sessao.getFilial().getId();
            FormacaoPreco formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), idFilial, idProduto);
            if (formacaoPreco != null) {
                formacaoPreco.setValorCustoAdicional(valorTotalCustoAdicional);
                produto.setValorTotalCustoAdicional(valorTotalCustoAdicional);
                FormacaoPrecoRN.getInstance().calculaPercentualCustoAdicional(formacaoPreco, valorTotalCustoAdicional);
                FormacaoPrecoRN.getInstance().calcularCustoCompra(formacaoPreco, formacaoPreco.getTipoValorCalculoCusto());
                FormacaoPrecoRN.getInstance().calcularPreco(formacaoPreco);
                FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustado());
                FormacaoPrecoRN.getInstance().validaPercentuaisLucro(formacaoPreco);
                aplicarAlteracaoPreco(sessao, idFilial, formacaoPreco, null, true, false, true);
                alterar(produto, sessao);
            }
        }
    }

    public void aplicarAlteracaoPreco(Sessao sessao, Long idFilial, FormacaoPreco formacaoPreco, LocalDate dataProgramacao, boolean isAtualizarRegraTributaria, boolean isProgramarPreco, boolean isReplicarCusto) throws UnicoMensagemUsuarioException {
        aplicarAlteracaoPreco(sessao, idFilial, formacaoPreco, dataProgramacao, isAtualizarRegraTributaria, isProgramarPreco, isReplicarCusto, false);
    }

    public void aplicarAlteracaoPreco(Sessao sessao, Long idFilial, FormacaoPreco formacaoPreco, LocalDate dataProgramacao, boolean isAtualizarRegraTributaria, boolean isProgramarPreco, boolean isReplicarCusto, boolean isReplicarPrecoCustoFiliais) throws UnicoMensagemUsuarioException {
        aplicarAlteracaoPreco(sessao, idFilial, formacaoPreco, dataProgramacao, isAtualizarRegraTributaria, isProgramarPreco, isReplicarCusto, true, isReplicarPrecoCustoFiliais);
    }

    public void aplicarAlteracaoPreco(Sessao sessao, Long idFilial, FormacaoPreco formacaoPreco, LocalDate dataProgramacao, boolean isAtualizarRegraTributaria, boolean isProgramarPreco, boolean isReplicarCusto, Long[] idsFiliais, List<Filial> filiaisEmpresa) throws UnicoMensagemUsuarioException {
        aplicarAlteracaoPreco(sessao, idFilial, formacaoPreco, dataProgramacao, isAtualizarRegraTributaria, isProgramarPreco, isReplicarCusto, true, idsFiliais, filiaisEmpresa);
    }

    public void aplicarAlteracaoPreco(Sessao sessao, Long idFilial, FormacaoPreco formacaoPreco, LocalDate dataProgramacao, boolean isAtualizarRegraTributaria, boolean isProgramarPreco, boolean isReplicarCusto, Long[] idsFiliais) throws UnicoMensagemUsuarioException {
        aplicarAlteracaoPreco(sessao, idFilial, formacaoPreco, dataProgramacao, isAtualizarRegraTributaria, isProgramarPreco, isReplicarCusto, true, idsFiliais, null);
    }

    public List<Long> aplicarAlteracoesPrecoPrecificacao(Sessao sessao, List<FormacaoPreco> formacaoPrecoListPrecificacao, boolean isAtualizarRegraTributaria, CustoProdutoListener listener, List<String> mensagensErro) {
        List<Filial> filiaisEmpresa = FilialRN.getInstance().buscarLista();
        Map<Long, Long> idsProdutosComErro = new HashMap<>();
        if (listener != null) {
            listener.setTotalLinhas(formacaoPrecoListPrecificacao.size());
        }
        int sequencia = 1;
        for (FormacaoPreco formacaoPreco : formacaoPrecoListPrecificacao) {
            if (!formacaoPreco.isPrecificado()) {
                continue;
            }

            boolean isReplicarCusto = false;
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
                int tipoReplicarCusto = PropriedadeRN.getInstance().getPropriedadeInt(sessao.getFilial(), 588);
                if (TipoReplicacaoPrecoCusto.REPLICAR_CUSTO_PRECO.getId().equals(tipoReplicarCusto)) {
                    isReplicarCusto = true;
                } else if (OrigemCusto.NOTA_FISCAL.equals(formacaoPreco.getOrigemCusto()) && TipoReplicacaoPrecoCusto.REPLICAR_PRECO.getId().equals(tipoReplicarCusto)) {
                    isReplicarCusto = true;
                }
            }
            Long[] idsFiliais = new Long[]{formacaoPreco.getIdFilial()};
            if (isReplicarCusto) {
                boolean isReplicarFiliais = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 781);
                if (isReplicarFiliais) {
                    idsFiliais = FilialRN.getInstance().buscarLista().stream().map(Filial::getId).collect(Collectors.toList()).toArray(idsFiliais);
                } else {
                    idsFiliais = FilialRN.getInstance().getFiliaisPorEmpresa(sessao.getFilial().getIdEmpresa()).stream().map(Filial::getId).collect(Collectors.toList()).toArray(idsFiliais);
                }
            }

            LocalDate dataProgramacao = formacaoPreco.getDataProgramada() != null ? formacaoPreco.getDataProgramada() : DataHoraFactory.getData();
            if (listener != null) {
                listener.setMensagem(XorStringDecoderB.decode("") + Integer.toString(sequencia) + XorStringDecoderB.decode("") + Integer.toString(formacaoPrecoListPrecificacao.size()));
            }
            boolean isSomenteProgramarReajustePreco = PropriedadeRN.getInstance().isProgramacaoReajustePreco(CacheSistema.getInstance().getFilial(formacaoPreco.getIdFilial()));
            switch (formacaoPreco.getTipoReplicacaoPrecoProduto()) {
                case GRUPO:
                    try {
                        ConnectionSql.inicioTransacao();
                        ProdutoRN.getInstance().atualizarPrecosPorHierarquia(sessao, formacaoPreco, dataProgramacao, formacaoPreco.isReplicarCusto(), isSomenteProgramarReajustePreco, isProgramarPreco(dataProgramacao, FilialRN.getInstance().pesquisarFilialNaListaPorId(filiaisEmpresa, formacaoPreco.getIdFilial())), idsFiliais, null);
                        ConnectionSql.commit();
                    } catch (UnicoMensagemUsuarioException u) {
                        idsProdutosComErro.put(formacaoPreco.getProduto().getId(), formacaoPreco.getProduto().getId());
                        mensagensErro.add(XorStringDecoderB.decode("") + FilialRN.getInstance().pesquisarFilialNaListaPorId(filiaisEmpresa, formacaoPreco.getIdFilial()).getCodigo() + XorStringDecoderB.decode("") + formacaoPreco.getProduto().getCodigo() + XorStringDecoderB.decode("") + u.getMessage());
                        ConnectionSql.rollback();
                    }
                    break;
                case FORNECEDOR:
                    try {
                        ConnectionSql.inicioTransacao();
                        ProdutoRN.getInstance().atualizarPrecosPorFornecedor(sessao, formacaoPreco, dataProgramacao, formacaoPreco.isReplicarCusto(), isSomenteProgramarReajustePreco, isProgramarPreco(dataProgramacao, FilialRN.getInstance().pesquisarFilialNaListaPorId(filiaisEmpresa, formacaoPreco.getIdFilial())), idsFiliais, null);
                        ConnectionSql.commit();
                    } catch (UnicoMensagemUsuarioException u) {
                        idsProdutosComErro.put(formacaoPreco.getProduto().getId(), formacaoPreco.getProduto().getId());
                        mensagensErro.add(XorStringDecoderB.decode("") + FilialRN.getInstance().pesquisarFilialNaListaPorId(filiaisEmpresa, formacaoPreco.getIdFilial()).getCodigo() + XorStringDecoderB.decode("") + formacaoPreco.getProduto().getCodigo() + XorStringDecoderB.decode("") + u.getMessage());
                        ConnectionSql.rollback();
                    }
                    break;
                case FAMILIA:
                    try {
                        ConnectionSql.inicioTransacao();
                        ProdutoRN.getInstance().atualizaPrecosPorFamilia(sessao, formacaoPreco, dataProgramacao, formacaoPreco.isReplicarCusto(), isSomenteProgramarReajustePreco, isProgramarPreco(dataProgramacao, FilialRN.getInstance().pesquisarFilialNaListaPorId(filiaisEmpresa, formacaoPreco.getIdFilial())), idsFiliais, null);
                        ConnectionSql.commit();
                    } catch (UnicoMensagemUsuarioException u) {
                        idsProdutosComErro.put(formacaoPreco.getProduto().getId(), formacaoPreco.getProduto().getId());
                        mensagensErro.add(XorStringDecoderB.decode("") + FilialRN.getInstance().pesquisarFilialNaListaPorId(filiaisEmpresa, formacaoPreco.getIdFilial()).getCodigo() + XorStringDecoderB.decode("") + formacaoPreco.getProduto().getCodigo() + XorStringDecoderB.decode("") + u.getMessage());
                        ConnectionSql.rollback();
                    }
                    break;
                default:
                    try {
                        ConnectionSql.inicioTransacao();
                        boolean isProgramarPreco = isProgramarPreco(dataProgramacao, FilialRN.getInstance().pesquisarFilialNaListaPorId(filiaisEmpresa, formacaoPreco.getIdFilial()));
                        if (isProgramarPreco) {
                            isAtualizarRegraTributaria = isReplicarCusto;
                        }
                        aplicarAlteracaoPreco(sessao, formacaoPreco.getIdFilial(), formacaoPreco, dataProgramacao, true, isProgramarPreco, isAtualizarRegraTributaria, true, idsFiliais, filiaisEmpresa);
                        ConnectionSql.commit();
                    } catch (UnicoMensagemUsuarioException u) {
                        idsProdutosComErro.put(formacaoPreco.getProduto().getId(), formacaoPreco.getProduto().getId());
                        mensagensErro.add(XorStringDecoderB.decode("") + FilialRN.getInstance().pesquisarFilialNaListaPorId(filiaisEmpresa, formacaoPreco.getIdFilial()).getCodigo() + XorStringDecoderB.decode("") + formacaoPreco.getProduto().getCodigo() + XorStringDecoderB.decode("") + u.getMessage());
                        ConnectionSql.rollback();
                    }
                    break;
            }
            FormacaoPrecoRN.getInstance().zeraValorFCP(formacaoPreco.getProduto().getId(), formacaoPreco.getIdFilial());
            if (listener != null) {
                listener.atualizador();
            }
            sequencia++;
        }
        List<Long> idsComErro = new ArrayList<>();
        for (Map.Entry<Long, Long> mapEntry : idsProdutosComErro.entrySet()) {
            idsComErro.add(mapEntry.getValue());
        }
        return idsComErro;
    }

}
