/*
 * Declares a sales-category dashboard widget registered as FATURAMENTO_CLIENTE_WIDGET, with
 * trigger FATURAMENTO, category VENDAS and two required modules. The constructor stores the two
 * injected services and the getters return them as is. Every other method returns constants, so
 * instances carry no changing state.
 */
package br.telnerio.core.dashboard.widget;

import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.domain.pojo.enuns.dashboard.GatilhoDashBoard;
import br.telnerio.core.dashboard.base.enums.CategoriaDashBoard;
import br.telnerio.core.dashboard.base.interfaces.IFuncionalidadeSistema;
import br.telnerio.core.dashboard.base.interfaces.IModuloSistema;
import br.telnerio.core.dashboard.base.interfaces.Widget;

import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * The bean name is explicit, so code that fetches this widget by name depends on this exact
 * string.
 */
@Component("FATURAMENTO_CLIENTE_WIDGET")
public class FaturamentoPorClienteWidget implements Widget {

    private final IModuloSistema moduloService;
    private final IFuncionalidadeSistema funcionalidadeService;

    /**
     * Spring uses this single constructor to inject both services; neither argument is checked for
     * null.
     */
    public FaturamentoPorClienteWidget(final IModuloSistema moduloService,
                                       final IFuncionalidadeSistema funcionalidadeService) {
        this.moduloService = moduloService;
        this.funcionalidadeService = funcionalidadeService;
    }

    @Override
    public IModuloSistema getModuloService() {
        return moduloService;
    }

    @Override
    public IFuncionalidadeSistema getFuncionalidadeService() {
        return funcionalidadeService;
    }

    @Override
    public GatilhoDashBoard getTipo() {
        return GatilhoDashBoard.FATURAMENTO;
    }

    @Override
    public CategoriaDashBoard getCategoria() {
        return CategoriaDashBoard.VENDAS;
    }

    @Override
    public List<Modulo> getModulos() {
        // Fixed-size list in this order; add or remove on it throws UnsupportedOperationException.
        return Arrays.asList(Modulo.DOCUMENTO_AUXILIAR_FATURAMENTO, Modulo.PVDAV);
    }


}
