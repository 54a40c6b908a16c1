/*
 * Declares the operations a payment backend exposes: configuration, payment, top-up, banking
 * correspondent, CPF and BIN capture, administrative functions, confirmation, cancellation,
 * power-failure check and abort. Operator interaction goes through the view ports passed to each
 * call, and failures surface as UniTefException. lancarExcecaoSeNaoConfigurado lets a caller check
 * configuration before invoking an operation. That is how TefDecorator uses it.
 */
package br.telnerio.tef.domain.port;

import br.telnerio.tef.domain.enums.UniTefFormaPagamento;
import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefAdmResponse;
import br.telnerio.tef.domain.model.TefBinResponse;
import br.telnerio.tef.domain.model.TefCobResponse;
import br.telnerio.tef.domain.model.TefConfig;
import br.telnerio.tef.domain.model.TefPgtoResponse;
import br.telnerio.tef.domain.model.TefRecResponse;
import br.telnerio.tef.domain.model.TefRequest;

import java.util.ArrayList;
import java.util.List;

public interface Tef {
    void configurar(TefConfig config) throws UniTefException;

    TefPgtoResponse pagamento(TefRequest request, UniTefView view) throws UniTefException;

    TefRecResponse recargaCelular(TefRequest request, UniTefView view) throws UniTefException;

    TefCobResponse correspondenteBancario(TefRequest request, UniTefView view) throws UniTefException;

    String getCpf(boolean[] cancela) throws UniTefException;

    TefBinResponse getBin(boolean credito, UniTefBinView view) throws UniTefException;

    TefAdmResponse adm(TefRequest request, UniTefView view) throws UniTefException;

    void confirmar() throws UniTefException;

    List<TefAdmResponse> cancelar(UniTefEstornoView view) throws UniTefException;

    boolean isQuedaEnergia() throws UniTefException;

    boolean existeFormaPagamento(UniTefFormaPagamento formaPagamento);

    void abortar() throws UniTefException;

    boolean isViewParaEstorno();

    void lancarExcecaoSeNaoConfigurado() throws UniTefException;

    /**
     * Walks the enum in declaration order and keeps each value the implementation accepts,
     * returning a new list that is empty when none are supported.
     */
    default List<UniTefFormaPagamento> getFormasPagamento() {
        UniTefFormaPagamento[] pgtos = UniTefFormaPagamento.values();
        List<UniTefFormaPagamento> lista = new ArrayList<>(pgtos.length);
        for (UniTefFormaPagamento pgto : pgtos) {
            if (existeFormaPagamento(pgto)) {
                lista.add(pgto);
            }
        }
        return lista;
    }
}
