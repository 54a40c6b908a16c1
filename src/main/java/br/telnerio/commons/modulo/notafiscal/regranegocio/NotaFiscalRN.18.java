package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoProducao;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.FichaTecnicaProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.GeradorRegistroProducao;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoInsumoRN;
import br.telnerio.commons.domain.regranegocio.RegistroProducaoRN;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.notafiscal.UtilNotaFiscal;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN
        extends NotaFiscalCommonRN {

    public void incluirRegistroProducao(Sessao sessao, NotaFiscal notaFiscal, List<NotaFiscalItem> nfItens, ParametrosNotaFiscalInterface parametro, CacheLocal cacheLocal) throws UnicoMensagemUsuarioException {

        if (notaFiscal.getTipoDocumento().equals(TipoNotaFiscal.SAIDA)
                && (parametro.isConsideravenda() || isCFOPTransferenciaSaida(parametro))
                && !ProducaoOrdemRN.getInstance().isOrdemProducao(sessao.getFilial())) {

            GeradorRegistroProducao gerador = null;
            HashMap<Long, NotaFiscalItem> produtoAgrupado = new HashMap<Long, NotaFiscalItem>();
            Map<Long, BigDecimal> mapStatusProduto = new HashMap<Long, BigDecimal>(nfItens.size());
            // Groups the items by product, summing quantity times packaging
            for (NotaFiscalItem item : nfItens) {
                NotaFiscalItem itemAgrupado = produtoAgrupado.get(item.getIdProduto());

                BigDecimal quantidade = BigDecimal.ZERO;
                if (itemAgrupado == null) {
                    itemAgrupado = (NotaFiscalItem) item.clonar();
                    produtoAgrupado.put(item.getIdProduto(), itemAgrupado);
                } else {
                    quantidade = itemAgrupado.getQuantidade();
                    itemAgrupado.setVariacoes(VariacaoRN.getInstance().agruparVariacoes(itemAgrupado.getVariacoes(), item.getMapVariacoes()));
                }

                quantidade = quantidade.add(item.getQuantidade().multiply(item.getEmbalagem()));

                itemAgrupado.setQuantidade(quantidade);
                itemAgrupado.setEmbalagem(BigDecimal.ONE);
            }

            nfItens = new ArrayList(produtoAgrupado.values());

            for (NotaFiscalItem item : nfItens) {

                NaturezaOperacao natureza = cacheLocal.getNaturezaOperacao(item.getIdCfop());
                if (natureza == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
                }

                Produto produto = cacheLocal.getProduto(item.getIdProduto());
                if (produto == null) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + item.getIdProduto() + XorStringDecoderB.decode(""));
                }

                if (natureza.isRegistrarProducaoVenda() && !natureza.isNaoBaixarEstoque() && IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.equals(produto.getIppt())
                        && FichaTecnicaProdutoCommonRN.getInstance().produtoPossuiFichaTecnica(produto.getId()) && Util.listNullOrEmpty(item.getIdLotes())) {
                    if (produto.getTipoQuantidadeProducao() == null) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto + XorStringDecoderB.decode(""));
                    }
                    
                    BigDecimal quantidadeNf = item.getQuantidade();
                    BigDecimal quantidadeEstoque = SaldoEstoqueRN.getInstance().getQuantidade(Collections.singletonList(cacheLocal.getFilial(notaFiscal.getIdFilial())), produto.getId());

                    if (TipoGeracaoProducao.VENDA_QUANDO_SEM_ESTOQUE.equals(produto.getTipoGeracaoProducao())
                            && quantidadeEstoque.add(quantidadeNf).compareTo(quantidadeNf) >= 0) {
                        continue;
                    } else if (TipoGeracaoProducao.MANUALMENTE.equals(produto.getTipoGeracaoProducao())) {
                        continue;
                    }

                    BigDecimal quantidadeParaProduzir = quantidadeNf;
                    if (TipoGeracaoProducao.VENDA_QUANDO_SEM_ESTOQUE.equals(produto.getTipoGeracaoProducao())) {
                        quantidadeEstoque = getSaldoProduto(sessao.getFilial(), produto.getId(), mapStatusProduto);
                        if (quantidadeEstoque.compareTo(BigDecimal.ZERO) < 0) {
                            quantidadeParaProduzir = quantidadeEstoque.abs();

                            mapStatusProduto.put(produto.getId(), BigDecimal.ZERO);
                        }
                    }
                    
                    if (gerador == null) {
                        gerador = new GeradorRegistroProducao(
                                sessao,
                                RegistroProducaoRN.getInstance().getCodigoUnico(sessao),
                                XorStringDecoderB.decode("") + notaFiscal.getNumeroNotaFiscal() + "" + notaFiscal.getModelo(),
                                DataHoraFactory.getDataHora(),
                                null,
                                !Util.longNullOuZero(notaFiscal.getIdLocalEstoque())
                                ? notaFiscal.getIdLocalEstoque()
                                : sessao.getUsuario().getIdLocalEstoqueTrabalho(),
                                RegistroProducaoInsumoRN.getInstance().buscaLocalDeEstoqueMovimentacaoInsumos(sessao),
                                notaFiscal.getId(),
                                null,
                                null,
                                null,
                                null);
                    }

                    BigDecimal quantidadeSolicitada = FichaTecnicaProdutoRN.getInstance().buscaQuantidadeSolicitadaAtravesVenda(produto, quantidadeParaProduzir);
                    BigDecimal quantidadeProduzida = FichaTecnicaProdutoRN.getInstance().buscaQuantidadeProduzidaParaSolicitacao(produto, quantidadeSolicitada);

                    gerador.addItem(
                            item.getIdProduto(),
                            produto.getTipoQuantidadeProducao().getTipoQuantidadeRegistroProducao(),
                            quantidadeSolicitada,
                            quantidadeProduzida,
                            produto.getQuantidadePadrao(),
                            VariacaoCommonRN.getInstance().mapToString(item.getVariacoes()),
                            null,
                            item.getId(),
                            null);
                }
            }
            if (gerador != null) {
                RegistroProducaoRN.getInstance().gravar(0, gerador.getRegistroProducao(), sessao);
            }
        }
    }

    private boolean isCFOPTransferenciaSaida(ParametrosNotaFiscalInterface parametro) {
        String codigoCFOP = "";

        if (parametro instanceof NaturezaOperacao) {
            codigoCFOP = ((NaturezaOperacao) parametro).getCodigo().substring(0, 4);
        }
        return UtilNotaFiscal.getListaCFOPTransferenciaSaida().contains(codigoCFOP);
    }

}
