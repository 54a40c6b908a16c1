/*
 * Financial installment rules for pedidos, as thin wrappers over CalculoFinanceiroFaturamento.
 * Installment generation hands the shared calculation a constructor and the vencimento and valor
 * setters, so it can build PedidoDocumentoFinanceiro rows. The financial total reuses the shared
 * item sum and then adds an optional amount.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.PedidoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelInterface;
import br.telnerio.commons.domain.regranegocio.PedidoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

public class PedidoDocumentoFinanceiroRN extends PedidoDocumentoFinanceiroCommonRN {

    public static PedidoDocumentoFinanceiroRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PedidoDocumentoFinanceiroRN.class);
    }

    /**
     * Parcelas do documento pela condição de pagamento; o ICMS ST vai na primeira parcela.
     */
    public List<PedidoDocumentoFinanceiro> gerarParcelas(Long idEntidade, BigDecimal valorTotal, boolean utilizarVencimentoFixo, Long idCondicaoPagamento,
                                       Long idTipoDocumento, LocalDate dataBase, LocalDate dataVencimento, int diaFaturamento,
                                       LocalDate dataEmissao, Filial filial, BigDecimal valorIcmsSt) throws UnicoMensagemUsuarioException {
        // Parameters are forwarded in the order received. The shared method creates each
        // installment with the constructor reference and fills its due date and value through the
        // setter references.
        return CalculoFinanceiroFaturamento.gerarParcelas(PedidoDocumentoFinanceiro::new, PedidoDocumentoFinanceiro::setVencimento, PedidoDocumentoFinanceiro::setValor, idEntidade, valorTotal,
                utilizarVencimentoFixo, idCondicaoPagamento, idTipoDocumento, dataBase, dataVencimento, diaFaturamento, dataEmissao, filial,
                valorIcmsSt);
    }

    /**
     * Valor do pedido que vai para o financeiro: itens que integram com o financeiro e impostos por fora, mais o
     * fundo de combate à pobreza informado.
     */
    public BigDecimal calcularValorTotalFinanceiro(List<? extends ItemTributavelInterface> itens, Filial filial, BigDecimal fundoCombate) {
        BigDecimal total = CalculoFinanceiroFaturamento.calcularValorTotalFinanceiro(itens, filial);
        // A null fundoCombate leaves the shared total unchanged; otherwise it is added, e.g.
        // 100.00 plus 2.50 gives 102.50.
        return fundoCombate == null ? total : total.add(fundoCombate);
    }
}
