/*
 * Wraps another Tef and forwards every call to it. For each operation except configurar,
 * existeFormaPagamento and isViewParaEstorno, it first calls the wrapped
 * lancarExcecaoSeNaoConfigurado, so an unconfigured backend fails before doing work. Request-based
 * operations also have their operation code stamped ("PAG", "CEL", "COB", "ADM") before
 * delegation. Most calls add an info log line, and payment also logs the form, value and
 * installments.
 */
package br.telnerio.tef.infraestrutura;

import br.telnerio.tef.domain.enums.UniTefFormaPagamento;
import br.telnerio.tef.domain.exceptions.UniTefException;
import br.telnerio.tef.domain.model.TefAdmResponse;
import br.telnerio.tef.domain.model.TefBinResponse;
import br.telnerio.tef.domain.model.TefCobResponse;
import br.telnerio.tef.domain.model.TefConfig;
import br.telnerio.tef.domain.model.TefPgtoResponse;
import br.telnerio.tef.domain.model.TefRecResponse;
import br.telnerio.tef.domain.model.TefRequest;
import br.telnerio.tef.domain.port.Tef;
import br.telnerio.tef.domain.port.UniTefBinView;
import br.telnerio.tef.domain.port.UniTefEstornoView;
import br.telnerio.tef.domain.port.UniTefView;
import br.telnerio.tef.infraestrutura.discado.TefDiscado;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TefDecorator implements Tef {
    private static final Logger log = LoggerFactory.getLogger(TefDecorator.class);
    private final Tef wrapped;

    public TefDecorator(Tef wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void configurar(TefConfig config) throws UniTefException {
        // Logs only the wrapped class's simple name, then delegates; no configuration check is
        // done here, because this is the call that configures.
        log.info("Configurando {}", wrapped.getClass().getSimpleName());
        wrapped.configurar(config);
    }

    @Override
    public TefPgtoResponse pagamento(TefRequest request, UniTefView view) throws UniTefException {
        logarInicioPagamento(request);
        // The code is set before the configuration check, so the request is modified even when the
        // check throws.
        request.setOperacao("PAG");
        wrapped.lancarExcecaoSeNaoConfigurado();
        return wrapped.pagamento(request, view);
    }

    @Override
    public TefRecResponse recargaCelular(TefRequest request, UniTefView view) throws UniTefException {
        log.info("Iniciando recarga de celular");
        request.setOperacao("CEL");
        wrapped.lancarExcecaoSeNaoConfigurado();
        return wrapped.recargaCelular(request, view);
    }

    @Override
    public TefCobResponse correspondenteBancario(TefRequest request, UniTefView view) throws UniTefException {
        log.info("Iniciando correspondente bancário");
        request.setOperacao("COB");
        wrapped.lancarExcecaoSeNaoConfigurado();
        return wrapped.correspondenteBancario(request, view);
    }

    @Override
    public String getCpf(boolean[] cancela) throws UniTefException {
        log.info("Capturando CPF");
        wrapped.lancarExcecaoSeNaoConfigurado();
        // The cancellation array is passed through unchanged to the wrapped implementation.
        String cpf = wrapped.getCpf(cancela);
        // The captured CPF itself is not written to the log.
        log.info("CPF capturado");
        return cpf;
    }

    @Override
    public TefBinResponse getBin(boolean credito, UniTefBinView view) throws UniTefException {
        log.info("Capturando Bin");
        wrapped.lancarExcecaoSeNaoConfigurado();
        return wrapped.getBin(credito, view);
    }

    @Override
    public TefAdmResponse adm(TefRequest request, UniTefView view) throws UniTefException {
        log.info("Iniciando função administrativa");
        request.setOperacao("ADM");
        wrapped.lancarExcecaoSeNaoConfigurado();
        return wrapped.adm(request, view);
    }

    @Override
    public void confirmar() throws UniTefException {
        log.info("Confirmando transações");
        wrapped.lancarExcecaoSeNaoConfigurado();
        wrapped.confirmar();
    }

    @Override
    public List<TefAdmResponse> cancelar(UniTefEstornoView view) throws UniTefException {
        log.info("Cancelando transações");
        wrapped.lancarExcecaoSeNaoConfigurado();
        return wrapped.cancelar(view);
    }

    @Override
    public boolean isQuedaEnergia() throws UniTefException {
        // No log line here, unlike the other operations, since this is only a status query.
        wrapped.lancarExcecaoSeNaoConfigurado();
        return wrapped.isQuedaEnergia();
    }

    @Override
    public boolean existeFormaPagamento(UniTefFormaPagamento formaPagamento) {
        // Delegated without the configuration check, so it also works before configurar.
        return wrapped.existeFormaPagamento(formaPagamento);
    }

    @Override
    public void abortar() throws UniTefException {
        wrapped.lancarExcecaoSeNaoConfigurado();
        wrapped.abortar();
    }

    @Override
    public boolean isViewParaEstorno() {
        return wrapped.isViewParaEstorno();
    }

    @Override
    public void lancarExcecaoSeNaoConfigurado() throws UniTefException {
        // Pure pass-through; the decorator keeps no configuration state of its own.
        wrapped.lancarExcecaoSeNaoConfigurado();
    }

    public boolean isDiscado() {
        // True only when the directly wrapped object is a TefDiscado; a TefDiscado behind another
        // wrapper layer gives false.
        return wrapped instanceof TefDiscado;
    }

    public String getNome() {
        // Reports the wrapped class's name, not this decorator's, matching the name logged in
        // configurar.
        return wrapped.getClass().getSimpleName();
    }

    private void logarInicioPagamento(TefRequest request) {
        log.info("Iniciando pagamento");
        // Logs the request's own values, which come from the caller before any backend processing.
        log.info("Forma: {}", request.getFormaPagamento());
        log.info("Valor: {} Parcelas: {}", request.getValor(), request.getParcelas());
    }
}
