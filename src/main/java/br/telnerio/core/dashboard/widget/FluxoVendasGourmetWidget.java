/*
 * Declares the FLUXO_VENDAS_GOURMET_WIDGET dashboard widget: GOURMET trigger and category, the
 * EVLARIX module, and the GOURMET_START, GOURMET and EVLARIX2 license products. The constructor
 * stores the two injected services in final fields that the getters return unchanged, and every
 * other method returns a constant.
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

@Component("FLUXO_VENDAS_GOURMET_WIDGET")
public class FluxoVendasGourmetWidget implements Widget {
    private final IModuloSistema moduloService;
    private final IFuncionalidadeSistema funcionalidadeService;

    /**
     * Spring injects both services through this single constructor; a null argument would be
     * stored and returned as is.
     */
    public FluxoVendasGourmetWidget(final IModuloSistema moduloService, final IFuncionalidadeSistema funcionalidadeService) {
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
        return GatilhoDashBoard.GOURMET;
    }

    @Override
    public CategoriaDashBoard getCategoria() {
        return CategoriaDashBoard.GOURMET;
    }

    @Override
    public List<Modulo> getModulos() {
        // The singleton list is immutable; add, remove or set throws
        // UnsupportedOperationException.
        return Collections.singletonList(Modulo.EVLARIX);
    }

    @Override
    public List<ProdutoLicenca> getLicencas() {
        // Arrays.asList yields a fixed-size list in the order shown, so add or remove on it
        // throws.
        return Arrays.asList(ProdutoLicenca.GOURMET_START, ProdutoLicenca.GOURMET, ProdutoLicenca.EVLARIX2);
    }
}
