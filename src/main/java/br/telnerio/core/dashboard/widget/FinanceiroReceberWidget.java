/*
 * Declares the FINANCEIRO_RECEBER_WIDGET dashboard widget: trigger and category are both
 * FINANCEIRO, and the FINANCEIRO module is the only one listed. The two injected services are kept
 * in final fields and returned by their getters; every other method returns a constant.
 */
package br.telnerio.core.dashboard.widget;

import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.domain.pojo.enuns.dashboard.GatilhoDashBoard;
import br.telnerio.core.dashboard.base.enums.CategoriaDashBoard;
import br.telnerio.core.dashboard.base.interfaces.IFuncionalidadeSistema;
import br.telnerio.core.dashboard.base.interfaces.IModuloSistema;
import br.telnerio.core.dashboard.base.interfaces.Widget;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

@Component("FINANCEIRO_RECEBER_WIDGET")
public class FinanceiroReceberWidget implements Widget {
    private final IModuloSistema moduloService;
    private final IFuncionalidadeSistema funcionalidadeService;

    /**
     * Stores the references as given with no null check; they cannot be replaced afterwards
     * because the fields are final.
     */
    public FinanceiroReceberWidget(final IModuloSistema moduloService, final IFuncionalidadeSistema funcionalidadeService) {
        this.moduloService = moduloService;
        this.funcionalidadeService = funcionalidadeService;
    }

    @Override
    public IModuloSistema getModuloService() {
        return this.moduloService;
    }

    @Override
    public IFuncionalidadeSistema getFuncionalidadeService() {
        return this.funcionalidadeService;
    }

    @Override
    public GatilhoDashBoard getTipo() {
        return GatilhoDashBoard.FINANCEIRO;
    }

    @Override
    public CategoriaDashBoard getCategoria() {
        return CategoriaDashBoard.FINANCEIRO;
    }

    @Override
    public List<Modulo> getModulos() {
        // singletonList is immutable, so add, remove or set on the result throws
        // UnsupportedOperationException.
        return Collections.singletonList(Modulo.FINANCEIRO);
    }
}
