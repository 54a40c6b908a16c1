/*
 * Static helpers, with no instances, that reuse the nota fiscal financial logic for faturamento
 * documents. gerarParcelas takes the installments from NotaFiscalDocumentoFinanceiroRN. It copies
 * each due date and value into an object made by the caller through the supplied functions, so any
 * parcela type can be filled. calcularValorTotalFinanceiro adds up the item totals plus the IPI,
 * ICMS ST and FCP ST amounts. It skips kit parents, and when a filial property is on it also skips
 * items whose natureza has no financial integration.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelInterface;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoFinanceiro;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalDocumentoFinanceiroRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

/**
 * Cálculos do financeiro dos documentos de faturamento (pedido, venda NFC-e), os mesmos da nota fiscal: as parcelas
 * pela condição de pagamento e o valor que vai para o financeiro.
 */
final class CalculoFinanceiroFaturamento {

    /**
     * The private constructor keeps the class a holder of static methods only.
     */
    private CalculoFinanceiroFaturamento() {
    }

    /**
     * Parcelas pela condição de pagamento, na ordem de argumentos da tela do financeiro (AbstractViewFinanceiro) e
     * com o mesmo cálculo da nota fiscal; o ICMS ST vai na primeira parcela.
     */
    static <D> List<D> gerarParcelas(Supplier<D> novaParcela, BiConsumer<D, LocalDate> vencimento, BiConsumer<D, BigDecimal> valor,
                                     Long idCondicaoPagamento, BigDecimal valorTotal, boolean isSaida, Long idEntidade,
                                     Long idTipoDocumento, LocalDate dataPedido, LocalDate dataEmissao, int diaFaturamentoContrato,
                                     LocalDate dataVencimentoContrato, Filial filial, BigDecimal valorIcmsSt) throws UnicoMensagemUsuarioException {
        List<D> parcelas = new ArrayList<>();
        // Every argument after the three functions is passed straight through in the same order,
        // and one D is made per returned NotaFiscalDocumentoFinanceiro, keeping its order.
        for (NotaFiscalDocumentoFinanceiro parcelaNota : NotaFiscalDocumentoFinanceiroRN.getInstance().gerarParcelas(idCondicaoPagamento, valorTotal,
                isSaida, idEntidade, idTipoDocumento, dataPedido, dataEmissao, diaFaturamentoContrato, dataVencimentoContrato, filial,
                valorIcmsSt)) {
            // A new object per parcela; only the due date and value are copied, and any other
            // field stays as the supplier made it.
            D parcela = novaParcela.get();
            vencimento.accept(parcela, parcelaNota.getVencimento());
            valor.accept(parcela, parcelaNota.getValor());
            parcelas.add(parcela);
        }
        return parcelas;
    }

    /**
     * Valor que vai para o financeiro: o total dos itens cuja natureza de operação integra com o financeiro (de um
     * kit entram os componentes, não o item pai) mais os impostos cobrados por fora (IPI, ICMS ST e FCP ST).
     */
    static BigDecimal calcularValorTotalFinanceiro(List<? extends ItemTributavelInterface> itens, Filial filial) {
        BigDecimal total = BigDecimal.ZERO;
        // A null or empty item list gives ZERO before the property is read.
        if (Util.collectionNullOrEmpty(itens)) {
            return total;
        }
        // This filial property decides whether the natureza filter below applies, and it is read
        // once for the whole list.
        boolean considerarNatureza = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 204);
        for (ItemTributavelInterface item : itens) {
            // Items of another type add nothing, because their total and kit type are read through
            // AbstractFaturamentoItem.
            if (!(item instanceof AbstractFaturamentoItem)) {
                continue;
            }
            AbstractFaturamentoItem itemFaturamento = (AbstractFaturamentoItem) item;
            // Skipping the parent leaves the kit's value to its component lines.
            if (itemFaturamento.getTipoKit() == TipoKit.KIT_PAI.getId()) {
                continue;
            }
            // An item without a CFOP id is always counted; with one, it is dropped only when the
            // natureza exists and its integration is NENHUM.
            if (considerarNatureza && !Util.longNullOuZero(itemFaturamento.getIdCfop())) {
                NaturezaOperacao natureza = NaturezaOperacaoRN.getInstance().buscarPorId(itemFaturamento.getIdCfop());
                if (natureza != null && TipoIntegracaoFinanceiro.NENHUM.equals(natureza.getIntegracao())) {
                    continue;
                }
            }
            // Null amounts count as zero: an item with total 100, IPI 10, ICMS ST 5 and no FCP ST
            // adds 115.
            total = total.add(valor(itemFaturamento.getTotal())).add(valor(item.getIpi())).add(valor(item.getIcmsSubstituicao()))
                    .add(valor(item.getIcmsFundoPobrezaST()));
        }
        return total;
    }

    private static BigDecimal valor(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }
}
