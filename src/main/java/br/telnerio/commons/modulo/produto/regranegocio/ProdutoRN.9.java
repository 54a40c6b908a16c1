package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.UUpdate;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Custo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.MovimentoEstoque;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumTipoRecalculoPath;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.PeriodoContabilRN;
import br.telnerio.commons.modulo.custo.CustoProdutoListener;
import br.telnerio.commons.modulo.custo.regranegocio.CustoRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ProdutoRN extends ProdutoCommonRN {

    public void atualizarCustoAquisicaoPontoEquilibrio(Sessao sessao, LocalDate ini, LocalDate fim, CustoProdutoListener listener,
                                                       List<Long> idsProdutos, EnumTipoRecalculoPath tipoRecalculo,
                                                       boolean movimentos, List<Long> idsFiliais, Filial filial) throws UnicoMensagemUsuarioException {
        if (listener != null) {
            listener.setTotalLinhas(1);
            listener.setMensagem(XorStringDecoderB.decode(""));
        }

        Map<Long, List<Long>> produtosPorData;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
            produtosPorData = FormacaoPrecoProdutoRN.getInstance().buscaProdutosSemCustoAquisicaoPontoEquilibrioPorDataAlteracao(idsProdutos, EnumTipoRecalculoPath.TODOS_ATIVOS.equals(tipoRecalculo), idsFiliais);
        } else {
            produtosPorData = this.getDao().buscaProdutosSemCustoAquisicaoPontoEquilibrioPorDataAlteracao(sessao.getIdFilial(),idsProdutos, EnumTipoRecalculoPath.SOMENTE_ZERADOS.equals(tipoRecalculo));
        }
        if (!EnumTipoRecalculoPath.SOMENTE_MOVIMENTOS.equals(tipoRecalculo)) {
            int i;
            if (!Util.mapNullOrEmpty(produtosPorData)) {
                for (Map.Entry<Long, List<Long>> entry : produtosPorData.entrySet()) {
                    i = 1;
                    int total = entry.getValue().size();
                    if (listener != null) {
                        listener.setTotalLinhas(total);
                    }
                    for (Long idProduto : entry.getValue()) {
                        if (listener != null) {
                            listener.setMensagem(XorStringDecoderB.decode("") + entry.getKey() + XorStringDecoderB.decode("") + i
                                    + XorStringDecoderB.decode("") + total + XorStringDecoderB.decode(""));
                            listener.atualizador();
                        }

                        atualizaCustoAquisicaoPontoEquilibrioProduto(sessao, idProduto, entry.getKey(), false);
                        i++;
                    }
                }
            }

            Map<Long, List<Long>> produtosPorDataFilial;
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)
                    && !Util.mapNullOrEmpty(produtosPorDataFilial = this.getDao().buscaProdutosSemCustoAquisicaoPontoEquilibrioPorDataAlteracao(sessao.getIdFilial(), idsProdutos, EnumTipoRecalculoPath.SOMENTE_ZERADOS.equals(tipoRecalculo)))) {
                for (Map.Entry<Long, List<Long>> entry : produtosPorDataFilial.entrySet()) {
                    i = 1;
                    int total = entry.getValue().size();
                    if (listener != null) {
                        listener.setTotalLinhas(total);
                    }
                    for (Long idProduto : entry.getValue()) {
                        if (listener != null) {
                            listener.setMensagem(XorStringDecoderB.decode("") + i + XorStringDecoderB.decode("") + total
                                    + XorStringDecoderB.decode(""));
                            listener.atualizador();
                        }

                        atualizaCustoAquisicaoPontoEquilibrioProduto(sessao, idProduto, entry.getKey(), true);
                        i++;
                    }
                }
            }
        }

        if (listener != null) {
            listener.setTotalLinhas(1);
            listener.setMensagem(XorStringDecoderB.decode(""));
            listener.atualizador();
        }

        if (movimentos) {
            List<MovimentoEstoque> movimentosEstoque = MovimentoEstoqueRN.getInstance().buscaMovimentosSemCustoAquisicaoOuPePorData(ini, fim, idsProdutos, idsFiliais);
            int totalMovimentos = movimentosEstoque.size();
            int atualMovimento = 1;
            if (!Util.listNullOrEmpty(movimentosEstoque)) {
                if (listener != null) {
                    listener.setTotalLinhas(totalMovimentos);
                    listener.atualizador();
                }
                Filial filialAtual = filial;
                for (MovimentoEstoque movimento : movimentosEstoque.stream().sorted(Comparator.comparing(MovimentoEstoque::getIdFilial)).collect(Collectors.toList())) {
                    if (listener != null) {
                        listener.setMensagem(XorStringDecoderB.decode("") + movimento.getIdFilial() + XorStringDecoderB.decode("")
                                + atualMovimento + XorStringDecoderB.decode("") + totalMovimentos + XorStringDecoderB.decode(""));
                        listener.atualizador();
                    }

                    if (!filialAtual.getId().equals(movimento.getIdFilial())) {
                        filialAtual = FilialRN.getInstance().buscarPorId(movimento.getIdFilial());
                    }
                    Long ultimaNota = NotaFiscalItemRN.getInstance().buscaUltimaNotaPorProdutoData(movimento.getIdProduto(), movimento.getData(), filialAtual.getId());
                    BigDecimal custoAquisicao;
                    BigDecimal pe;
                    if (!Util.longNullOuZero(ultimaNota)) {
                        NotaFiscalItem item = NotaFiscalItemRN.getInstance().buscarPorId(ultimaNota);
                        if (Util.bigDecimalNullOrZero(item.getCustoAquisicao()) || Util.bigDecimalNullOrZero(item.getPontoEquilibrio())) {
                            NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorId(item.getIdnotafiscal());
                            CacheLocal cacheLocal = new CacheLocal();
                            int casasDecimais = (Integer) getInstance().buscarValoresPorID(movimento.getIdProduto(), XorStringDecoderB.decode("")).get(XorStringDecoderB.decode(""));
                            Custo custo = CustoRN.getInstance().calcularCusto(nf, item, filialAtual, nf.getNumeroNotaFiscal(), nf.getEmissao(), item.getProduto(), casasDecimais, cacheLocal);
                            item.setCustoAquisicao(custo.getCustoAquisicao());
                            item.setPontoEquilibrio(custo.getPontoEquilibrio());
                            custoAquisicao = custo.getCustoAquisicao();
                            pe = custo.getPontoEquilibrio();
                            NotaFiscalItemRN.getInstance().alterar(item, sessao);
                        } else {
                            custoAquisicao = item.getCustoAquisicao();
                            pe = item.getPontoEquilibrio();
                        }
                    } else {
                        FormacaoPreco fp = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao, movimento.getIdProduto());
                        custoAquisicao = fp.getCustoAquisicao();
                        pe = fp.getPontoEquilibrio();
                    }

                    MovimentoEstoqueRN.getInstance().atualizaCustoAquisicaoPontoEquilibrioMovimentos(custoAquisicao, pe, movimento.getId());
                    atualMovimento++;
                }
            }
        }
    }

    private boolean isJaTemMovimento(Map<Long, HashMap<Long, LocalDateTime>> ultimasEmissoes,
                                     NotaFiscal notaFiscal, NotaFiscalItem notaFiscalItem) {
        LocalDateTime ultimaEmissao = null;
        HashMap<Long, LocalDateTime> maxEmissaoNotaFilial = ultimasEmissoes.get(notaFiscal.getIdFilial());
        if(maxEmissaoNotaFilial != null) {
            ultimaEmissao = maxEmissaoNotaFilial.get(notaFiscalItem.getIdProduto());
        }

        return ultimaEmissao != null && ultimaEmissao.compareTo(notaFiscal.getDataHoraEmissao()) > 0;
    }

    public void recalcularCusto(Sessao sessao, List<Long> idsProdutos, CustoProdutoListener listener, LocalDate inicio, LocalDate fim,
                                List<Long> idsFiliais, CacheLocal cacheLocal, Map<Long, HashMap<Long, LocalDateTime>> ultimasEmissoes) throws UnicoMensagemUsuarioException {
        if (listener != null){
            listener.setTotalLinhas(1);
            listener.setMensagem(XorStringDecoderB.decode(""));
        }

        List<Long> idsItensNota = NotaFiscalItemRN.getInstance().buscaProdutosCompradosPorPeriodo(idsProdutos, inicio, fim, idsFiliais);
        if (listener != null){
            listener.setTotalLinhas(idsItensNota.size());
            listener.setMensagem(XorStringDecoderB.decode(""));
        }

        if (!Util.listNullOrEmpty(idsItensNota)) {
            List<NotaFiscalItem> notaFiscalItems = NotaFiscalItemRN.getInstance().buscarApenasNotaFiscalItemPorId(Util.lista2Array(Long.class, idsItensNota));
            Set<Long> idsNotas = notaFiscalItems.stream().map(NotaFiscalItem::getIdnotafiscal).collect(Collectors.toSet());
            Set<Long> idsProdutosComprados = notaFiscalItems.stream().map(NotaFiscalItem::getIdProduto).collect(Collectors.toSet());
            NotaFiscalRN.getInstance().buscarListaPorIds(Util.lista2Array(Long.class, new ArrayList<>(idsNotas)))
                    .forEach(
                            nf -> cacheLocal.setNotaFiscal(nf.getId(), nf)
                    );
            getDao().buscarLista(new ArrayList<>(idsProdutosComprados))
                    .forEach(
                            prod -> cacheLocal.setProduto(prod.getId(), prod)
                    );

            for (NotaFiscalItem notaFiscalItem : notaFiscalItems) {
                if (listener != null) {
                    listener.atualizador();
                }

                NotaFiscal notaFiscal = cacheLocal.getNotaFiscal(notaFiscalItem.getIdnotafiscal());

                PeriodoContabilRN.getInstance().validaPeriodoContabil(sessao, notaFiscal.getOrigem(), notaFiscal.getSistema(), notaFiscal.getDataPeriodoContabil());
                Produto produto = cacheLocal.getProduto(notaFiscalItem.getIdProduto());
                if(produto == null) {
                    continue;
                }

                Custo custo = CustoRN.getInstance().calcularCusto(notaFiscal, notaFiscalItem, cacheLocal.getFilial(notaFiscal.getIdFilial()),
                        notaFiscal.getNumeroNotaFiscal(), notaFiscal.getEmissao(), produto.getCodigo(),
                        produto.getCasasDecimaisPrecoCusto(), cacheLocal);
                UnicoTransacao.beginTransaction();

                if(!PropriedadeRN.getInstance().getPropriedadeBoolean(notaFiscal.getIdFilial(), 259)
                        && !notaFiscal.isNotaSaida() && !isJaTemMovimento(ultimasEmissoes, notaFiscal, notaFiscalItem)) {
                    produto.setGravandoNotaFiscal(true);
                    if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
                        atualizaCustoProdutoPorFilial(sessao, notaFiscal, custo, notaFiscalItem, produto, cacheLocal);
                    } else {
                        atualizaCustoProduto(sessao, produto, notaFiscalItem, notaFiscal, custo);
                    }
                }

                if (notaFiscalItem.getPrecoCusto().compareTo(custo.getPrecoCusto()) != 0 ||
                        notaFiscalItem.getCustoTotal().compareTo(custo.getCustoTotal()) != 0 ||
                        notaFiscalItem.getCustoAquisicao().compareTo(custo.getCustoAquisicao()) != 0 ||
                        notaFiscalItem.getPontoEquilibrio().compareTo(custo.getPontoEquilibrio()) != 0) {

                    UUpdate uup = new UUpdate(XorStringDecoderB.decode(""), NotaFiscalItem.class, notaFiscalItem.getId(),
                            new ColunaUPD(XorStringDecoderB.decode(""), custo.getPrecoCusto()),
                            new ColunaUPD(XorStringDecoderB.decode(""), custo.getCustoTotal()),
                            new ColunaUPD(XorStringDecoderB.decode(""), custo.getCustoAquisicao()),
                            new ColunaUPD(XorStringDecoderB.decode(""), custo.getPontoEquilibrio()));
                    Sql csql = new Sql(uup);
                    csql.executaUpdate(false);
                    csql.close();
                }

                MovimentoEstoque movimentoEntrada = MovimentoEstoqueRN.getInstance().buscarMovimento(notaFiscal.getIdFilial(), notaFiscalItem.getIdProduto(),
                        0, 2, notaFiscalItem.getIdnotafiscal(), notaFiscalItem.getId());

                if (movimentoEntrada != null) {
                    if (custo.getPrecoCusto().compareTo(movimentoEntrada.getPrecoCusto()) != 0 ||
                            custo.getCustoTotal().compareTo(movimentoEntrada.getCustoTotal()) != 0 ||
                            custo.getCustoAquisicao().compareTo(movimentoEntrada.getCustoAquisicao()) != 0 ||
                            custo.getPontoEquilibrio().compareTo(movimentoEntrada.getPontoEquilibrio()) != 0) {

                        MovimentoEstoqueRN.getInstance().atualizaCustoCustoTotalMovimentos(custo.getPrecoCusto(), custo.getCustoTotal(), custo.getCustoAquisicao(), custo.getPontoEquilibrio(), movimentoEntrada.getId());
                    }
                }
                UnicoTransacao.commit();
            }
        }

        MovimentoEstoqueRN.getInstance().atualizaCustoMovimentos(sessao, idsProdutos, idsFiliais, inicio, fim, listener);
    }
}
