/*
 * Undoes every transaction recorded in the control file as pending and reports each one as a
 * TefAdmResponse.
 */
package br.telnerio.tef.infraestrutura.elgin;

import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefAdmResponse;
import br.telnerio.tef.domain.port.UniTefEstornoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Desfaz no TEF Elgin as transações que ficaram sem confirmação (venda não concluída, queda de energia): cada uma é
 * desfeita pelo seu sequencial e o arquivo de controle é apagado; devolve uma resposta por transação desfeita.
 */
class ElginTefFinalizacao {

    private final UniTefEstornoView view;
    private final ElginTef tef;

    ElginTefFinalizacao(final UniTefEstornoView view, final ElginTef tef) {
        this.view = view;
        this.tef = tef;
    }

    public List<TefAdmResponse> estornar() throws UniTefException {
        // Checked first, so the native library is never called when TEF is not configured.
        tef.lancarExcecaoSeNaoConfigurado();
        final var pendencias = tef.getControle().getTransacoesPendentes();
        final List<TefAdmResponse> respostas = new ArrayList<>(pendencias.size());
        for (final ElginTefTransacaoPendente pendencia : pendencias) {
            // false is the action that undoes the transaction; the first failure throws and stops
            // the loop.
            final var result = tef.getClient().confirmarOperacao(pendencia.getSequencial(), false);
            if (!result.isOk()) {
                throw new UniTefException(result.getMensagemErro());
            }
            final var resposta = new TefAdmResponse();
            // nsu is the pending sequencial as text, the same value that ElginTefPagamento reports
            // as nsu.
            resposta.setNsu(String.valueOf(pendencia.getSequencial()));
            resposta.setValor(pendencia.getValor());
            respostas.add(resposta);
        }
        // Reached only when every pending transaction was undone, so after any failure the entries
        // stay in the control file for another attempt.
        tef.getControle().apagar(pendencias);
        return respostas;
    }

    public UniTefEstornoView getView() {
        return view;
    }
}
