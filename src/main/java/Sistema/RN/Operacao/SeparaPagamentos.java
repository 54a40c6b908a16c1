/*
 * Sorts the current operation's payment entries into the closing-receipt object held by the shared
 * operation context. Credit-voucher entries, TEF card entries and TEF cheque entries are each
 * collapsed into one aggregate entry, and other entries go to the other-payments list. For
 * transaction type 838, only the receipt is kept. separar walks the entries once, then appends the
 * aggregates and stamps their original payments with successive GNF numbers taken from the fiscal
 * printer. All fields are read when the object is built, so build it only after the context holds
 * the operation to be closed.
 */
package Sistema.RN.Operacao;

import Sistema.Control.PdvControl;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.PagamentoFechamentoCupom;
import Sistema.Tef.TefDiscado;

import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.math.BigDecimal;
import java.util.ArrayList;

public class SeparaPagamentos {

    /**
     * These references are captured once at construction, so this instance keeps working on the
     * same context, operation and closing object even if the controller's context is later
     * replaced.
     */
    private final PdvControl pdvControl = PdvControl.getPdvControl();
    private final OperacaoContexto operacaoContexto = pdvControl.getOperacaoContexto();
    private final Operacao operacao = operacaoContexto.getOperacao();
    private final PagamentoFechamentoCupom pagamentosFechamento = operacaoContexto.getPagamentoFechamentoCupom();
    private final TotalizadoresOperacao totalizacaoOperacao = operacaoContexto.getTotalizadores();

    public SeparaPagamentos() {
    }

    public void separar() {

        Pagamento pagamento;

        boolean isPagamentoTef;

        DetalhePagamento detalhePagamento;

        // Each entry goes to at most one place: the credit branch, a TEF branch, or the
        // other-payments list. TEF entries of an unhandled type are skipped entirely.
        for (DetalhePagamento pedaco : operacaoContexto.getDetalhePagamentos()) {

            // pedaco may be reassigned to a copy below, so detalhePagamento and pagamento keep
            // pointing at the source entry and its Pagamento; those originals are what go into the
            // composition lists and later receive the GNF.
            detalhePagamento = pedaco;
            pagamento = pedaco.getPagamento();
            isPagamentoTef = false;

            // An entry counts as TEF only if its TEF receipt exists and has at least one line; an
            // empty receipt sends the entry to the other-payments branch.
            if (pedaco.getComprovanteTef() != null) {
                if (detalhePagamento.getComprovanteTef().getNumeroLinhasComprovante() > 0) {
                    isPagamentoTef = true;
                }
            }

            // Tested before the TEF check, so a credit-voucher entry takes this branch even when
            // it also carries a TEF receipt.
            if (detalhePagamento.isComprovanteCredito()) {
                // é um pagamento de credito.
                pedaco = duplicaPagamento(pedaco);
                pedaco.getPagamentosComposicaoTef().add(pagamento);
                pagamentosFechamento.setComprovanteCredito(pedaco.getComprovante());
                pagamentosFechamento.setPagamentoCredito(pedaco);
            } else if (isPagamentoTef) {
                // Cases 0 and 11 have empty blocks with no break, so they fall through into case
                // 12; all three types are merged into the same TEF aggregate.
                switch (detalhePagamento.getComprovanteTef().getTipoTransacao()) {
                    case 0: {
                        //nao faz nada... deve ser somado ao tef.
                    }
                    case 11: {
                        //nao faz nada... deve ser somado ao tef.
                    }
                    case 12:
                        // The first TEF entry becomes the aggregate: a copy whose total starts
                        // from the launched value plus change. For example, 50.00 launched with
                        // 10.00 change gives 60.00.
                        if (pagamentosFechamento.getPagamentoTef() == null) {
                            pedaco = duplicaPagamento(pedaco);
                            pagamentosFechamento.setPagamentoTef(pedaco);
                            pagamentosFechamento.setComprovanteTef(pedaco.getComprovanteTef());
                            //totaliza
                            BigDecimal soma = pedaco.getPagamento().getValorTotal().add(pedaco.getComprovanteTef().getTroco());
                            pedaco.getPagamento().setValorTotal(soma);

                            pedaco.getPagamentosComposicaoTef().add(detalhePagamento.getPagamento());
                            pagamentosFechamento.setPagamentoTef(pedaco);
                        } else {
                            // Later TEF entries append their reduced receipt after a
                            // "***PICOTE***" marker line, then merge the full receipt, and add
                            // their own total plus change to the aggregate. Note that the first
                            // entry counted getValorLancado through the copy, while these count
                            // getPagamento().getValorTotal().
                            if (!detalhePagamento.getComprovanteTef().getComprovanteReduzido().isEmpty()) {
                                pagamentosFechamento.getComprovanteTef().getComprovante().add("***PICOTE***");
                                pagamentosFechamento.getComprovanteTef().getComprovante().addAll(detalhePagamento.getComprovanteTef().getComprovanteReduzido());
                            }
                            pagamentosFechamento.getComprovanteTef().mesclaComprovante(detalhePagamento.getComprovanteTef());
                            //totalizar
                            BigDecimal soma = pagamentosFechamento.getPagamentoTef().getPagamento().getValorTotal()
                                    .add(detalhePagamento.getPagamento().getValorTotal())
                                    .add(detalhePagamento.getComprovanteTef().getTroco());
                            pagamentosFechamento.getPagamentoTef().getPagamento().setValorTotal(soma);
                            pagamentosFechamento.getPagamentoTef().getPagamentosComposicaoTef().add(detalhePagamento.getPagamento());

                        }
                        break;

                    // Cheque TEF follows the same first-copy-then-accumulate pattern as card TEF,
                    // but merges receipts without appending a reduced copy.
                    case 6: {
                        if (pagamentosFechamento.getPagamentoTefCheque() == null) {
                            pedaco = duplicaPagamento(pedaco);
                            pagamentosFechamento.setComprovanteTefCheque(pedaco.getComprovanteTef());
                            pagamentosFechamento.setPagamentoTefCheque(pedaco);
                            //totalizar
                            BigDecimal soma = pedaco.getPagamento().getValorTotal()
                                    .add(pedaco.getComprovanteTef().getTroco());

                            pedaco.getPagamento().setValorTotal(soma);

                            pedaco.getPagamentosComposicaoTef().add(detalhePagamento.getPagamento());
                        } else {
                            pagamentosFechamento.getComprovanteTefCheque().mesclaComprovante(detalhePagamento.getComprovanteTef());
                            //totalizar
                            BigDecimal soma = pagamentosFechamento.getPagamentoTefCheque().getPagamento().getValorTotal()
                                    .add(detalhePagamento.getPagamento().getValorTotal())
                                    .add(detalhePagamento.getComprovanteTef().getTroco());
                            pagamentosFechamento.getPagamentoTefCheque().getPagamento().setValorTotal(soma);
                            pagamentosFechamento.getPagamentoTefCheque().getPagamentosComposicaoTef().add(detalhePagamento.getPagamento());
                        }
                        break;
                    }
                    // Type 838 only gathers receipts. The first one is stored as-is and later ones
                    // are merged into it; no payment entry is added to any list and none receives
                    // a GNF.
                    case 838: {
                        if (pagamentosFechamento.getComprovanteResgateDotz() == null) {
                            pagamentosFechamento.setComprovanteResgateDotz(detalhePagamento.getComprovanteTef());
                        } else {
                            pagamentosFechamento.getComprovanteResgateDotz().mesclaComprovante(detalhePagamento.getComprovanteTef());
                        }
                        break;
                    }
                    default:
                        // Inside the switch, continue moves on to the next loop entry, so any
                        // other transaction type ends up in no list.
                        continue;
                }

            } else {
                // For financing-contract sales paid with a contract finalizer, a new entry is
                // recorded whose value is net of the financial surcharge, instead of the original
                // entry.
                if (operacao.getTipo() == TipoOperacao.VENDA_CONTRATO_FINANCIAMENTO && detalhePagamento.getFinalizador().isContrato()) {
                    pagamentosFechamento.getOutrosPagamentos().add(
                            getPagamentoVista(detalhePagamento, totalizacaoOperacao.getAcrescimoFinanceiro()));
                } else {
                    pagamentosFechamento.getOutrosPagamentos().add(detalhePagamento);
                }
            }
        }

        // GNF numbers are assigned by counting up from the printer's current GNF. A non-sale first
        // skips one number. For example, with the printer at 100, a sale with credit and card TEF
        // gives credit 101 and TEF 102; the same as a non-sale gives 102 and 103.
        int gnf = this.pdvControl.getImpressoraFiscal().getGNF();

        if(!operacao.getTipo().isVenda()){
            gnf++;
        }
        
        // The order credit, cheque, card TEF fixes both which GNF each group gets and where it
        // lands in the other-payments list. Only the composing original payments are stamped, not
        // the aggregate's own Pagamento.
        if (pagamentosFechamento.getPagamentoCredito() != null) {
            gnf++;
            pagamentosFechamento.getOutrosPagamentos().add(pagamentosFechamento.getPagamentoCredito());
            for (Pagamento p : pagamentosFechamento.getPagamentoCredito().getPagamentosComposicaoTef()) {
                p.setGnfVinculado(gnf);
            }
        }

        if (pagamentosFechamento.getPagamentoTefCheque() != null) {
            gnf++;
            addPagamentoTef(pagamentosFechamento.getPagamentoTefCheque());
            for (Pagamento p : pagamentosFechamento.getPagamentoTefCheque().getPagamentosComposicaoTef()) {
                p.setGnfVinculado(gnf);
            }
        }

        if (pagamentosFechamento.getPagamentoTef() != null) {
            gnf++;

            addPagamentoTef(pagamentosFechamento.getPagamentoTef());

            for (Pagamento p : pagamentosFechamento.getPagamentoTef().getPagamentosComposicaoTef()) {
                p.setGnfVinculado(gnf);
            }
        }
        
        //NAO FISCAIS ESTAO COM CCFGNF
        if(!operacao.getTipo().isCupomFiscal()) {
            for(DetalhePagamento pag : operacaoContexto.getDetalhePagamentos()) {
                pag.getPagamento().setGnf(operacao.getCcfgnf());
            }
        }
    }

    /**
     * With a TefDiscado the aggregate is appended. Otherwise it is inserted at index 0, so the
     * card TEF, which is added after the cheque, ends up first.
     */
    private void addPagamentoTef(DetalhePagamento pagamentoTef) {
        if (pdvControl.getTef() instanceof TefDiscado) {
            pagamentosFechamento.getOutrosPagamentos().add(pagamentoTef);
        } else {
            pagamentosFechamento.getOutrosPagamentos().add(0, pagamentoTef);
        }
    }

    /**
     * Builds the aggregate's starting entry. Its new Pagamento carries only valorTotal, taken from
     * the source's launched value. The receipt-line list is copied into a new ArrayList, so lines
     * added to the aggregate do not grow the source list.
     */
    private DetalhePagamento duplicaPagamento(DetalhePagamento p) {

        DetalhePagamento detalhePagamento;

        Pagamento pagamento = new Pagamento();
        pagamento.setValorTotal(p.getValorLancado());

        detalhePagamento = new DetalhePagamento();
        detalhePagamento.setPagamento(pagamento);
        detalhePagamento.setFinalizador(p.getFinalizador());
        detalhePagamento.setComprovanteCredito(p.isComprovanteCredito());

        if (p.getComprovante() != null) {
            detalhePagamento.setComprovante(new ArrayList<String>(p.getComprovante()));
        }

        detalhePagamento.setComprovanteTef(p.getComprovanteTef());

        return detalhePagamento;
    }

    /**
     * Makes the contract-paid entry net of surcharge. For example, a total of 110.00 with a 10.00
     * surcharge gives 100.00. The due date, document, finalizer, installments and receipts are
     * carried over, and the TEF composition list is copied when present.
     */
    private DetalhePagamento getPagamentoVista(DetalhePagamento dp, BigDecimal acrescimoFinanceiro) {

        BigDecimal valor = dp.getPagamento().getValorTotal();
        valor = valor.subtract(acrescimoFinanceiro);

        Pagamento pagamentoVista = new Pagamento();
        pagamentoVista.setValorTotal(valor);
        pagamentoVista.setDataVencimento(dp.getPagamento().getDataVencimento());
        pagamentoVista.setDocumento(dp.getPagamento().getDocumento());


        DetalhePagamento verAqui = new DetalhePagamento();

        verAqui.setFinalizador(dp.getFinalizador());

        verAqui.setParcelas(dp.getParcelas());
        verAqui.setComprovanteTef(dp.getComprovanteTef());
        verAqui.setComprovante(dp.getComprovante());
        verAqui.setPagamento(pagamentoVista);

        if (dp.getPagamentosComposicaoTef() != null) {
            verAqui.setPagamentosComposicaoTef(new ArrayList<Pagamento>(dp.getPagamentosComposicaoTef()));
        }

        return verAqui;
    }

    // Decodifica o texto de tras para frente, alternando as chaves XOR 73 e 71.
    public static String decodeString(String padrao) {
		// Walking from the last index down, keys alternate starting with 73. For example, a length
		// of 3 uses keys 73, 71, 73 on indices 2, 1, 0, and a length of 2 uses 73, 71. The break
		// stops an odd-length input once index 0 has been handled.
		final int quantidadeCaracteres = padrao.length();
		char[] caracteres = new char[quantidadeCaracteres];
		int i = quantidadeCaracteres - 1;
		while (i >= 0) {
			caracteres[i] = (char) (padrao.charAt(i--) ^ 73);
			if (i < 0)
				break;
			caracteres[i] = (char) (padrao.charAt(i--) ^ 71);
		}
		return new String(caracteres);
	}

	public static String IIiIiiiIIIII(String s) {
		return s;
	}

	/**
	 * Returns its argument unchanged.
	 */
	public static String decodifica(String s) {
		return s;
	}
}
