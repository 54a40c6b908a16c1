/*
 * Checks the response that ElginTefPagamento builds for an approved result: the payment method,
 * instalment plan and instalment count come from the TefRequest. The private getResponse is
 * reached by reflection and given an empty ElginTefResult, so every asserted value can only come
 * from the request. The view is passed as null, and getResponse runs without it.
 */
package br.telnerio.tef.infraestrutura.elgin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.tef.domain.enums.UniTefFormaPagamento;
import br.telnerio.tef.domain.model.TefPgtoResponse;
import br.telnerio.tef.domain.model.TefRequest;

import java.lang.reflect.Method;
import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * The approved Elgin payment carries the payment method and installment plan, which the receipt window reads unchecked.
 */
class ElginTefPagamentoTest {

    @Test
    void respostaTrazFormaDePagamentoEParcelamentoDoPedido() throws Exception {
        TefRequest request = new TefRequest();
        request.setFormaPagamento(UniTefFormaPagamento.CREDITO_PARCELADO_ADMINISTRADORA);
        request.setValor(new BigDecimal("150.90"));
        ElginTefPagamento pagamento = new ElginTefPagamento(request, null, new ElginTef());

        Method getResponse = ElginTefPagamento.class.getDeclaredMethod("getResponse", ElginTefResult.class);
        getResponse.setAccessible(true);
        TefPgtoResponse response = (TefPgtoResponse) getResponse.invoke(pagamento, new ElginTefResult());

        // Both values derive from the UniTefFormaPagamento constant, through its
        // getTefFormaPagamento and getParcelamento, so changing that constant's mapping changes
        // these results.
        assertEquals(UniTefFormaPagamento.CREDITO_PARCELADO_ADMINISTRADORA.getTefFormaPagamento(), response.getTefFormaPagamento());
        assertEquals(UniTefFormaPagamento.CREDITO_PARCELADO_ADMINISTRADORA.getParcelamento(), response.getParcelamento());
    }

    @Test
    void respostaTrazAsParcelasDoPedido() throws Exception {
        TefRequest request = new TefRequest();
        request.setFormaPagamento(UniTefFormaPagamento.CREDITO_PARCELADO_ADMINISTRADORA);
        request.setValor(new BigDecimal("150.90"));
        // Only this test sets an instalment count; the first one leaves it at the TefRequest
        // default.
        request.setParcelas(3);
        ElginTefPagamento pagamento = new ElginTefPagamento(request, null, new ElginTef());

        Method getResponse = ElginTefPagamento.class.getDeclaredMethod("getResponse", ElginTefResult.class);
        getResponse.setAccessible(true);
        TefPgtoResponse response = (TefPgtoResponse) getResponse.invoke(pagamento, new ElginTefResult());

        assertEquals(3, response.getParcelas());
    }
}
