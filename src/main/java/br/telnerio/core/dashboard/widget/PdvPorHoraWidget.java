/*
 * Declares the PDV_POR_HORA_WIDGET dashboard widget, with PDV as trigger, category and sole
 * module, and UNIPLUS and GNIO as accepted license products. The constructor stores the two
 * injected services in final fields returned by their getters. All other methods return constants,
 * so an instance has no state that changes.
 */
package br.telnerio.core.dashboard.widget;

import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.domain.pojo.enuns.dashboard.GatilhoDashBoard;
import br.telnerio.core.dashboard.base.enums.CategoriaDashBoard;
import br.telnerio.core.dashboard.base.interfaces.IFuncionalidadeSistema;
import br.telnerio.core.dashboard.base.interfaces.IModuloSistema;
import br.telnerio.core.dashboard.base.interfaces.Widget;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

@Component("PDV_POR_HORA_WIDGET")
public class PdvPorHoraWidget implements Widget {

    private final IModuloSistema moduloService;
    private final IFuncionalidadeSistema funcionalidadeService;

    /**
     * Both arguments are stored as given, with no null check.
     */
    public PdvPorHoraWidget(final IModuloSistema moduloService, final IFuncionalidadeSistema funcionalidadeService) {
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
        return GatilhoDashBoard.PDV;
    }

    @Override
    public CategoriaDashBoard getCategoria() {
        return CategoriaDashBoard.PDV;
    }

    @Override
    public List<Modulo> getModulos() {
        // Immutable singleton list; add, remove or set throws UnsupportedOperationException.
        return Collections.singletonList(Modulo.PDV);
    }

    @Override
    public List<ProdutoLicenca> getLicencas() {
        // Fixed-size list with UNIPLUS first, then GNIO; add or remove on it throws.
        return Arrays.asList(ProdutoLicenca.UNIPLUS, ProdutoLicenca.GNIO);
    }

}
