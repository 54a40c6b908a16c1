/*
 * All payments use the one finalizer chosen on the VendaNfce. With financial documents, each
 * becomes one installment, and any remainder of the operation value becomes one extra payment.
 * Without documents, a single payment covers the whole value. The built list replaces the
 * operation's payments, and the method returns a one-entry map of that finalizer by code. When the
 * operation's net value is null or zero, it is taken from the items instead.
 */
package evdemex.servidor;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.VendaNfce;
import br.telnerio.commons.domain.pojo.VendaNfceDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.XorStringDecoderB;

/**
 * Pagamentos da NFC-e de uma venda da retaguarda: uma parcela por documento financeiro da venda, no meio de
 * pagamento escolhido na venda, e a parte à vista (o que as parcelas não cobrem) como mais um pagamento;
 * sem documentos, um pagamento do valor líquido da operação.
 */
public class DocumentoEletronicoDavPagamento {

    /**
     * Only used to put the branch code into the missing-finalizer message.
     */
    private final Sessao sessao;

    public DocumentoEletronicoDavPagamento(Sessao sessao) {
        this.sessao = sessao;
    }

    /**
     * Grava os pagamentos na operação e devolve os meios de pagamento usados, pelo código.
     */
    public Map<Integer, Finalizador> addPagamentos(Operacao operacao, VendaNfce vendaNfce, List<?> documentos) throws UnicoMensagemUsuarioException {
        // A null or zero finalizer id, or an id that finds nothing, ends in the exception below;
        // payments are never built without a finalizer.
        Finalizador finalizador = Util.longNullOuZero(vendaNfce.getIdFinalizador()) ? null : FinalizadorRN.getInstance().buscarPorId(vendaNfce.getIdFinalizador());
        if (finalizador == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + sessao.getCodigoFilial());
        }

        List<Pagamento> pagamentos = new ArrayList<>();
        List<VendaNfceDocumentoFinanceiro> parcelas = new ArrayList<>();
        // documentos may be null or mixed; only VendaNfceDocumentoFinanceiro entries become
        // installments, and anything else is ignored.
        if (documentos != null) {
            for (Object documento : documentos) {
                if (documento instanceof VendaNfceDocumentoFinanceiro) {
                    parcelas.add((VendaNfceDocumentoFinanceiro) documento);
                }
            }
        }
        // A null or zero net value falls back to the item sum.
        BigDecimal valorOperacao = Util.bigDecimalNullOrZero(operacao.getValorLiquido()) ? getValorLiquidoItens(operacao) : operacao.getValorLiquido();
        if (parcelas.isEmpty()) {
            // A single payment, numbered 1 of 1, due on the operation date.
            pagamentos.add(novoPagamento(finalizador, valorOperacao, 1, 1, operacao.getData()));
        } else {
            int numero = 1;
            BigDecimal totalParcelas = BigDecimal.ZERO;
            for (VendaNfceDocumentoFinanceiro parcela : parcelas) {
                // A null installment value adds nothing to the total, and novoPagamento turns it
                // into a zero-valued payment.
                if (parcela.getValor() != null) {
                    totalParcelas = totalParcelas.add(parcela.getValor());
                }
                // Installments are numbered 1 to n, each with a total of n, in document order and
                // due on the document's own date.
                Pagamento pagamento = novoPagamento(finalizador, parcela.getValor(), numero++, parcelas.size(), parcela.getVencimento());
                pagamento.setDocumento(parcela.getNumeroCheque());
                pagamento.setBanco(parcela.getCodigoBanco());
                pagamento.setAgencia(parcela.getAgencia());
                pagamento.setEmitente(parcela.getNomeEmitente());
                pagamento.setCpfCnpj(parcela.getCpfCnpjEmitente());
                pagamentos.add(pagamento);
            }
            // a parte à vista (fora das parcelas) entra como mais um pagamento no mesmo meio, para o documento fechar no total
            BigDecimal valorAVista = valorOperacao.subtract(totalParcelas);
            if (valorAVista.signum() > 0) {
                Pagamento aVista = novoPagamento(finalizador, valorAVista, 1, 1, operacao.getData());
                // numeroParcela stays 1 of 1, but contador continues after the installments; with
                // two installments it is 3, so counters stay distinct.
                aVista.setContador(pagamentos.size() + 1);
                pagamentos.add(aVista);
            }
        }
        operacao.setPagamentos(pagamentos);

        Map<Integer, Finalizador> finalizadores = new HashMap<>();
        // Always one entry, keyed by the finalizer's code.
        finalizadores.put(finalizador.getCodigo(), finalizador);
        return finalizadores;
    }

    /**
     * Valor líquido da operação pelos itens: a NFC-e do DAV grava os pagamentos antes de ratear os brindes e somar os
     * totais, então é a soma do valor líquido dos itens vendidos (sem os cancelados e os pais de kit) menos o dos
     * brindes, que o rateio tira do total.
     */
    private static BigDecimal getValorLiquidoItens(Operacao operacao) {
        BigDecimal total = BigDecimal.ZERO;
        BigDecimal brindes = BigDecimal.ZERO;
        if (operacao.getItens() == null) {
            // A null item list gives zero, so a null or zero net value plus no items yields one
            // zero-valued payment.
            return total;
        }
        for (Item item : operacao.getItens()) {
            if (item.isBrinde()) {
                brindes = brindes.add(item.getPrecoLiquido());
            }
            if (item.isCancelado() || item.getKit() == TipoKit.KIT_PAI) {
                continue;
            }
            total = total.add(item.getPrecoLiquido());
        }
        return total.subtract(brindes).max(BigDecimal.ZERO);
    }

    private static Pagamento novoPagamento(Finalizador finalizador, BigDecimal valor, int numero, int total, LocalDate vencimento) {
        // A null value becomes zero. valorParcela and valorTotal are always equal, and change is
        // always zero.
        BigDecimal valorParcela = valor == null ? BigDecimal.ZERO : valor;
        Pagamento pagamento = new Pagamento();
        // Each payment gets a fresh random UUID, so payments built twice for the same sale have
        // different identifiers.
        pagamento.setUuid(UUID.randomUUID());
        pagamento.setFinalizador(finalizador.getCodigo());
        pagamento.setNomeFinalizador(finalizador.getNome());
        // contador and numeroParcela start equal; only the cash-portion payment later has its
        // contador changed by the caller.
        pagamento.setContador(numero);
        pagamento.setNumeroParcela(numero);
        pagamento.setTotalParcelas(total);
        pagamento.setDataVencimento(vencimento);
        pagamento.setValorParcela(valorParcela);
        pagamento.setValorTotal(valorParcela);
        pagamento.setTroco(BigDecimal.ZERO);
        return pagamento;
    }
}
