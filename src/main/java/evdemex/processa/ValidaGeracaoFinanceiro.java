/*
 * Static checks run before a TEF payment's financial title is created. Each failed rule throws
 * UnicoMensagemUsuarioException, and nothing is stored. The private constructor keeps the class
 * from being instantiated.
 */
package evdemex.processa;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;

import unnamed.XorStringDecoderB;

/**
 * Validações antes de gerar o título financeiro de um pagamento.
 */
public final class ValidaGeracaoFinanceiro {

    private ValidaGeracaoFinanceiro() {
    }

    /**
     * O título de um pagamento TEF precisa da administradora do cartão (vencimento e taxa), da forma de pagamento
     * TEF e de ao menos uma parcela.
     */
    public static void validarFinanceiroTef(Pagamento pagamento) throws UnicoMensagemUsuarioException {
        // Checks run in order: card administrator, then TEF payment form, then installment count.
        // Only the first failure is reported. A null pagamento fails here with a
        // NullPointerException rather than a user message.
        if (pagamento.getAdmCartao() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + pagamento.getFinalizador()
                    + XorStringDecoderB.decode("") + pagamento.getDocumento());
        }
        // An id that matches no TipoFormaPagamentoTef constant is rejected the same way as a null
        // one.
        if (pagamento.getTefFormaPagamento() == null
                || EnumUtils.getPorId(TipoFormaPagamentoTef.class, pagamento.getTefFormaPagamento()) == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + pagamento.getTefFormaPagamento());
        }
        // Zero and negative counts are rejected; 1 is the smallest accepted value.
        if (pagamento.getTotalParcelas() == null || pagamento.getTotalParcelas() <= 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + pagamento.getTotalParcelas());
        }
    }
}
