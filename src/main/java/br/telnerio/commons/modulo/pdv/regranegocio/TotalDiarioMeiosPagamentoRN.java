/*
 * Keeps running daily totals per payment means and document type, fed by point-of-sale operations
 * and by outgoing invoices. Each entry point turns its source into signed amounts, negative for a
 * reversal, and passes them to acumular. acumular finds the row for that date, branch, means and
 * type and either inserts it or adds the amount to it. A reversal only cancels a sale when it
 * resolves to the same date, branch, means and type.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.pojo.pafecf.TotalDiarioMeiosPagamento;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.CondicaoPagamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.pdv.dao.TotalDiarioMeiosPagamentoDAO;

import java.math.BigDecimal;
import java.time.LocalDate;

import unnamed.XorStringDecoderB;

/**
 * Totais diários por meio de pagamento (PAF-ECF): para cada dia, filial, meio de pagamento e tipo de documento, o
 * valor recebido, somado a cada venda e estornado a cada cancelamento.
 */
public class TotalDiarioMeiosPagamentoRN extends AbstractRegraNegocio<TotalDiarioMeiosPagamento, TotalDiarioMeiosPagamentoDAO> {

    public TotalDiarioMeiosPagamentoRN() {
        super(new TotalDiarioMeiosPagamentoDAO());
    }

    /**
     * Soma (ou, no estorno, subtrai) os pagamentos da operação do PDV nos totais do dia. O PDV grava uma linha por
     * parcela, cada uma com o valor total do pagamento: soma-se o valor da parcela.
     */
    public void gravarTotalDiaMeiosPagamento(Sessao sessao, Operacao operacao, boolean estorno) throws UnicoMensagemUsuarioException {
        // Payments are read by operation id, so an operation without an id adds nothing.
        if (operacao == null || operacao.getId() == null) {
            return;
        }
        for (Pagamento pagamento : PagamentoRN.getInstance().buscarListaPorOperacao(operacao.getId())) {
            // Each payment row counts its installment value minus its change, with null fields as
            // zero: an installment of 100 with 20 change adds 80.
            BigDecimal valor = nz(pagamento.getValorParcela()).subtract(nz(pagamento.getTroco()));
            // Rows that net to zero are skipped, so they never create an empty total row.
            if (valor.signum() == 0) {
                continue;
            }
            // Operations take the session's branch and use the operation's NFC-e model as document
            // type. Invoices below use their own branch and series instead.
            acumular(sessao, operacao.getData(), sessao.getIdFilial(), getMeioPagamento(pagamento), operacao.getModeloNfce(),
                    estorno ? valor.negate() : valor);
        }
    }

    /** Soma a nota fiscal de saída (que conta como venda) nos totais do dia, pela sua condição de pagamento. */
    public void gravarTotalDiaMeiosPagamento(Sessao sessao, NotaFiscal notaFiscal, CacheLocal cache) throws UnicoMensagemUsuarioException {
        gravarNotaFiscal(sessao, notaFiscal, false);
    }

    /** Retira a nota fiscal dos totais do dia (alteração ou cancelamento da nota). */
    public void estornaTotalDiaMeiosPagamento(Sessao sessao, NotaFiscal notaFiscal, CacheLocal cache) throws UnicoMensagemUsuarioException {
        gravarNotaFiscal(sessao, notaFiscal, true);
    }

    private void gravarNotaFiscal(Sessao sessao, NotaFiscal notaFiscal, boolean estorno) throws UnicoMensagemUsuarioException {
        if (notaFiscal == null) {
            return;
        }
        // The invoice counts as one amount, its total value, and a null or zero total changes
        // nothing.
        BigDecimal valor = nz(notaFiscal.getValorTotalNota());
        if (valor.signum() == 0) {
            return;
        }
        // The payment means is a value read from the invoice's payment condition. With no
        // condition id, or no value found, the amount is filed under an empty means.
        Object condicao = Util.longNullOuZero(notaFiscal.getIdCondicaoPagto()) ? null
                : CondicaoPagamentoCommonRN.getInstance().buscarValorPorID(notaFiscal.getIdCondicaoPagto(), XorStringDecoderB.decode(""));
        acumular(sessao, notaFiscal.getData(), notaFiscal.getIdFilial(), condicao == null ? "" : condicao.toString(),
                notaFiscal.getSerie(), estorno ? valor.negate() : valor);
    }

    private static String getMeioPagamento(Pagamento pagamento) {
        // A payment with no finalizer code is also filed under an empty means.
        if (pagamento.getFinalizador() == null) {
            return "";
        }
        Finalizador finalizador = FinalizadorRN.getInstance().buscarPorCodigo(pagamento.getFinalizador());
        // The finalizer's name is the key, and a code that no longer resolves is used as its own
        // text instead.
        return finalizador != null ? finalizador.getNome() : String.valueOf(pagamento.getFinalizador());
    }

    private void acumular(Sessao sessao, LocalDate data, Long idFilial, String meioPagamento, String tipoDocumento, BigDecimal valor)
            throws UnicoMensagemUsuarioException {
        // A null document type is matched with IS NULL, because an equality test never matches a
        // null column.
        TotalDiarioMeiosPagamento total = getDao().buscarPor(
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, meioPagamento),
                tipoDocumento == null ? new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL)
                        : new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoDocumento));
        // No row exists yet, so a new one starts at this amount, which is negative when the day's
        // first event is a reversal.
        if (total == null) {
            total = new TotalDiarioMeiosPagamento();
            total.setData(data);
            total.setIdFilial(idFilial);
            total.setMeioPagamento(meioPagamento);
            total.setTipoDocumento(tipoDocumento);
            total.setValor(valor);
            incluir(total, sessao);
        } else {
            // For an existing row the amount is added, with a null stored value counting as zero.
            total.setValor(nz(total.getValor()).add(valor));
            alterar(total, sessao);
        }
    }

    private static BigDecimal nz(BigDecimal valor) {
        return valor == null ? BigDecimal.ZERO : valor;
    }

    public static TotalDiarioMeiosPagamentoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TotalDiarioMeiosPagamentoRN.class);
    }
}
