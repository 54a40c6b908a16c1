/*
 * Builds an unsaved service order in memory. The constructor fills the header with status open,
 * and each adicionarItem call looks up the product, unit and lots and appends a numbered item.
 * getOrdemServico then fills a missing branch and user from the session, totals products and
 * services, and attaches the items. Nothing is persisted here; the caller saves the returned
 * object. Totals are computed only in getOrdemServico, so it must come after the last item.
 */
package br.telnerio.commons.modulo.ordemservico.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.OrdemServicoItemLote;
import br.telnerio.commons.domain.pojo.OrdemServicoItemNumeroSerie;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.StatusOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.LoteCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.domain.regranegocio.UnidademedidaCommonRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Monta uma ordem de servico a partir de outro documento (orcamento de faturamento ou DAV-OS):
 * o cabecalho no construtor, os itens por adicionarItem e o objeto pronto por getOrdemServico.
 */
public class GeradorOrdemServico {

    /**
     * One builder makes one order; repeated getOrdemServico calls return this same object with
     * totals recomputed and the same item list.
     */
    private final OrdemServico ordemServico = new OrdemServico();
    private final List<OrdemServicoItem> itens = new ArrayList<>();

    public GeradorOrdemServico(Long idFilial, Long idCliente, Long idTecnico, Long idRepresentante2, LocalDateTime data, Long pautaPreco,
                               BigDecimal valor, String observacao, Long idCondicaoPagamento, Long idTipoDocumentoFinanceiro, Long idUsuario) {
        ordemServico.setIdFilial(idFilial);
        ordemServico.setIdCliente(idCliente);
        ordemServico.setIdAtendente(idTecnico);
        ordemServico.setIdRepresentante2(idRepresentante2);
        // A null date means the current date-time; the order's date-time and date are both taken
        // from this one value.
        LocalDateTime dataHora = data == null ? DataHoraFactory.getDataHora() : data;
        ordemServico.setData(dataHora);
        ordemServico.setDataOs(dataHora.toLocalDate());
        ordemServico.setPautaPreco(pautaPreco);
        // getOrdemServico overwrites this value with the item totals.
        ordemServico.setValor(valor);
        ordemServico.setObservacao(observacao);
        ordemServico.setIdCondicaoPagamento(idCondicaoPagamento);
        ordemServico.setIdTipoDocumentoFinanceiro(idTipoDocumentoFinanceiro);
        ordemServico.setIdUsuario(idUsuario);
        ordemServico.setStatus(StatusOrdemServico.ABERTA.getId());
    }

    public OrdemServicoItem adicionarItem(Long idProduto, Long idUnidadeMedida, Long idEmbalagem, BigDecimal fatorConversao, BigDecimal quantidade,
                                          BigDecimal preco, BigDecimal precoOriginal, BigDecimal percentualDesconto, BigDecimal desconto,
                                          BigDecimal descontoSubTotal, BigDecimal totalBruto, String variacoes, int brinde, BigDecimal descontoPromocao,
                                          Map<Long, BigDecimal> quantidadesPorLote, Long idMotivoDesconto, Long idPromocao, Long idUsuarioDesconto,
                                          List<String> numerosSerie, String informacaoAdicional, Long pautaPreco, int tipoKit)
            throws UnicoMensagemUsuarioException {
        Produto produto = ProdutoCommonRN.getInstance().buscarPorId(idProduto);
        // An unknown product aborts with a user message and nothing is appended. An unknown unit
        // is tolerated and only leaves the unit code unset.
        if (produto == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        Unidademedida unidade = UnidademedidaCommonRN.getInstance().buscarPorId(idUnidadeMedida);

        OrdemServicoItem item = new OrdemServicoItem();
        // The counter is 1-based by position, so the third item added gets 3; it stays unique
        // because the builder never removes items.
        item.setContador(itens.size() + 1);
        item.setDataInclusao(DataHoraFactory.getData());
        item.setIdProduto(produto.getId());
        item.setCodigoProduto(produto.getCodigo());
        item.setNomeProduto(produto.getNome());
        // A product with no type is treated as a product, so its total later goes to the products
        // sum.
        item.setTipoProduto(produto.getTipo() == null ? TipoRegistroProduto.PRODUTO : produto.getTipo());
        item.setIdUnidadeMedida(idUnidadeMedida);
        if (unidade != null) {
            item.setUnidadeMedida(unidade.getCodigo());
        }
        item.setIdEmbalagem(idEmbalagem);
        item.setFatorConversao(fatorConversao);
        item.setQuantidade(quantidade);
        item.setPreco(preco);
        item.setPrecoInformado(preco);
        item.setPrecoOriginal(precoOriginal);
        item.setPercentualDesconto(percentualDesconto);
        // Null discounts become zero so the subtraction below never sees null.
        item.setDesconto(Util.bigDecimalNullOrZero(desconto) ? BigDecimal.ZERO : desconto);
        item.setDescontoSubTotal(Util.bigDecimalNullOrZero(descontoSubTotal) ? BigDecimal.ZERO : descontoSubTotal);
        // When totalBruto is null, preco and quantidade must be non-null. With preco 10.00,
        // quantidade 3 and desconto 0.975, the steps give 30.00, then 29.025, then 29.02 at scale
        // 2, because HALF_EVEN keeps the even digit.
        BigDecimal bruto = totalBruto != null ? totalBruto : preco.multiply(quantidade);
        item.setTotal(bruto.subtract(item.getDesconto()).subtract(item.getDescontoSubTotal()).setScale(2, RoundingMode.HALF_EVEN));
        item.setVariacoes(variacoes);
        item.setBrinde(brinde);
        item.setDescontoPromocao(descontoPromocao);
        item.setIdMotivoDesconto(idMotivoDesconto);
        item.setIdPromocao(idPromocao);
        item.setIdUsuarioDesconto(idUsuarioDesconto);
        item.setInformacaoAdicional(informacaoAdicional);
        item.setPautaPreco(pautaPreco);
        item.setTipoKit(tipoKit);

        List<OrdemServicoItemLote> lotes = new ArrayList<>();
        // Each map entry becomes one lot row with its quantity. The lot code is looked up per
        // entry and stays unset if the lot is not found. A null map yields an empty list, never
        // null.
        if (quantidadesPorLote != null) {
            for (Map.Entry<Long, BigDecimal> entry : quantidadesPorLote.entrySet()) {
                OrdemServicoItemLote lote = new OrdemServicoItemLote();
                lote.setIdLote(entry.getKey());
                lote.setQuantidade(entry.getValue());
                Lote cadastro = LoteCommonRN.getInstance().buscarPorId(entry.getKey());
                if (cadastro != null) {
                    lote.setCodigoLote(cadastro.getCodigo());
                }
                lotes.add(lote);
            }
        }
        item.setLotes(lotes);

        List<OrdemServicoItemNumeroSerie> series = new ArrayList<>();
        // Serial numbers are copied in list order, one row each, with no duplicate check; a null
        // list gives an empty list.
        if (numerosSerie != null) {
            for (String numero : numerosSerie) {
                OrdemServicoItemNumeroSerie serie = new OrdemServicoItemNumeroSerie();
                serie.setNumeroSerie(numero);
                series.add(serie);
            }
        }
        item.setListaNumeroSerieOS(series);
        // The returned item is the same object kept in the list, so changes the caller makes to it
        // before getOrdemServico still count in the totals.
        itens.add(item);
        return item;
    }

    public OrdemServico getOrdemServico(Sessao sessao) {
        // Session values fill only the header fields the constructor left null.
        if (ordemServico.getIdFilial() == null) {
            ordemServico.setIdFilial(sessao.getIdFilial());
        }
        if (ordemServico.getIdUsuario() == null) {
            ordemServico.setIdUsuario(sessao.getIdUsuario());
        }
        BigDecimal valorProdutos = BigDecimal.ZERO;
        BigDecimal valorServicos = BigDecimal.ZERO;
        for (OrdemServicoItem item : itens) {
            // como OrdemServicoRN ao recalcular a OS: brindes e o item pai do kit nao entram nos totais
            if (item.getBrinde() == 1 || item.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                continue;
            }
            // Anything not typed as a service adds to products. A service of 50.00 and a product
            // of 30.00 give services 50.00, products 30.00 and value 80.00.
            if (TipoRegistroProduto.SERVICO.equals(item.getTipoProduto())) {
                valorServicos = valorServicos.add(item.getTotal());
            } else {
                valorProdutos = valorProdutos.add(item.getTotal());
            }
        }
        ordemServico.setValorProdutos(valorProdutos);
        ordemServico.setValorServicos(valorServicos);
        // The header value is replaced by this sum. The builder's own list is attached, so an item
        // added later would join the order without updating its totals.
        ordemServico.setValor(valorProdutos.add(valorServicos));
        ordemServico.setItens(itens);
        return ordemServico;
    }
}
