/*
 * Builds and stores a fiscal note's installments. gerarParcelas only creates objects in memory
 * from the payment condition's terms. gravarLista later deletes the note's stored rows and writes
 * the given list with cleared ids, inside the transaction checked by verificaInicioTransacao. The
 * typed getDao override lets the note-specific DAO queries run without casts.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoFinanceiro;
import br.telnerio.commons.domain.regranegocio.CondicaoPagamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalDocumentoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.notafiscal.dao.NotaFiscalDocumentoFinanceiroDAO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalDocumentoFinanceiroRN extends NotaFiscalDocumentoFinanceiroCommonRN {

    public NotaFiscalDocumentoFinanceiroRN() {
        super(new NotaFiscalDocumentoFinanceiroDAO());
    }

    /**
     * A null or zero id returns a new empty list and never reaches the DAO, so callers can iterate
     * the result without a null check.
     */
    public List<NotaFiscalDocumentoFinanceiro> buscarListaPorIdNotaFiscal(Long idNotaFiscal) {
        if (Util.longNullOuZero(idNotaFiscal)) {
            return new ArrayList<>();
        }
        return getDao().buscarListaPorIdNotaFiscal(idNotaFiscal);
    }

    /**
     * Gera as parcelas da nota pelos prazos da condição de pagamento. Os prazos contam da data de vencimento base
     * (ou da data base); com dia de faturamento de contrato, o vencimento cai nesse dia do mês. O valor do ICMS ST
     * vai na primeira parcela e a diferença de arredondamento na última.
     */
    public List<NotaFiscalDocumentoFinanceiro> gerarParcelas(Long idCondicaoPagamento, BigDecimal valorTotal, boolean recalcula, Long idEntidade, Long idTipoDocumento,
            LocalDate dataBase, LocalDate dataVencimentoBase, Integer diaFaturamentoContrato, LocalDate dataVencimentoPadraoContrato, Filial filial,
            BigDecimal valorSubTotalST) throws UnicoMensagemUsuarioException {
        List<NotaFiscalDocumentoFinanceiro> parcelas = new ArrayList<>();
        // A missing condition id, a null total or a total of zero or less yields an empty list
        // before the payment condition is queried.
        if (Util.longNullOuZero(idCondicaoPagamento) || valorTotal == null || valorTotal.signum() <= 0) {
            return parcelas;
        }
        CondicaoPagamento condicao = CondicaoPagamentoCommonRN.getInstance().buscarPorId(idCondicaoPagamento);
        if (condicao == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // Each non-blank piece of the condition's term string becomes a day offset. A condition
        // with no terms falls back to a single installment with offset 0, due on the start date.
        List<Integer> prazos = new ArrayList<>();
        if (!Util.stringNullOrEmpty(condicao.getPrazos())) {
            for (String prazo : condicao.getPrazos().split(XorStringDecoderB.decode(""))) {
                if (!Util.stringNullOrEmpty(prazo.trim())) {
                    prazos.add(Util.string2int(prazo.trim()));
                }
            }
        }
        if (prazos.isEmpty()) {
            prazos.add(0);
        }

        BigDecimal st = valorSubTotalST != null ? valorSubTotalST : BigDecimal.ZERO;
        BigDecimal valorParcelado = valorTotal.subtract(st);
        // Example: a total of 105.00 with 5.00 of ST leaves 100.00. Over three terms, DOWN
        // rounding gives 33.33 each, and the last installment takes 100.00 - 66.66 = 33.34. The
        // first gets 33.33 + 5.00 = 38.33, so the three sum back to 105.00.
        BigDecimal valorParcela = valorParcelado.divide(BigDecimal.valueOf(prazos.size()), 2, RoundingMode.DOWN);
        BigDecimal soma = BigDecimal.ZERO;
        // The start date is the base due date, then the base date, then today from
        // DataHoraFactory.
        LocalDate inicio = dataVencimentoBase != null ? dataVencimentoBase : (dataBase != null ? dataBase : DataHoraFactory.getData());

        for (int i = 0; i < prazos.size(); i++) {
            LocalDate vencimento = inicio.plusDays(prazos.get(i));
            // The contract's default due date replaces only the first installment and then skips
            // the billing-day step. Every other installment, including the first when no default
            // date is given, moves to the billing day, clamped to the month length: day 31 in a
            // 30-day month becomes day 30.
            if (i == 0 && dataVencimentoPadraoContrato != null) {
                vencimento = dataVencimentoPadraoContrato;
            } else if (diaFaturamentoContrato != null && diaFaturamentoContrato > 0) {
                vencimento = vencimento.withDayOfMonth(Math.min(diaFaturamentoContrato, vencimento.lengthOfMonth()));
            }
            // soma adds only the parceled part, before ST is added, so the last installment
            // absorbs the whole rounding remainder.
            BigDecimal valor = i == prazos.size() - 1 ? valorParcelado.subtract(soma) : valorParcela;
            soma = soma.add(valor);
            if (i == 0) {
                valor = valor.add(st);
            }
            NotaFiscalDocumentoFinanceiro parcela = new NotaFiscalDocumentoFinanceiro();
            parcela.setVencimento(vencimento);
            parcela.setValor(valor);
            parcelas.add(parcela);
        }
        return parcelas;
    }

    @Override
    public NotaFiscalDocumentoFinanceiroDAO getDao() {
        return (NotaFiscalDocumentoFinanceiroDAO) super.getDao();
    }

    /**
     * Troca as parcelas (documentos financeiros) da nota fiscal pelos da lista.
     */
    public void gravarLista(Sessao sessao, Long idNotaFiscal, List<NotaFiscalDocumentoFinanceiro> lista) throws UnicoMensagemUsuarioException {
        verificaInicioTransacao();
        excluirPorIdNotaFiscal(sessao, idNotaFiscal);
        if (lista != null) {
            for (NotaFiscalDocumentoFinanceiro objeto : lista) {
                // Ids are cleared because the rows they pointed to were just deleted above.
                objeto.setId(null);
            }
            gravarLista(sessao, idNotaFiscal, lista, (objeto, id) -> objeto.setIdNotaFiscal(id));
        }
    }

    public static NotaFiscalDocumentoFinanceiroRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(NotaFiscalDocumentoFinanceiroRN.class);
    }
}
