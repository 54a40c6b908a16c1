/*
 * Declares the VENDAS_ESTADO_WIDGET dashboard widget, with trigger FATURAMENTO, category VENDAS,
 * and the NOTAFISCAL and PDV modules. The two services given to the constructor are held in final
 * fields and returned unchanged by their getters; the other methods return constants.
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

@Component("VENDAS_ESTADO_WIDGET")
public class VendasPorEstadoWidget implements Widget {
    private final IModuloSistema moduloService;
    private final IFuncionalidadeSistema funcionalidadeService;

    /**
     * Spring injects both services through this constructor; neither is checked for null.
     */
    public VendasPorEstadoWidget(final IModuloSistema moduloService, final IFuncionalidadeSistema funcionalidadeService) {
        this.moduloService = moduloService;
        this.funcionalidadeService = funcionalidadeService;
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
    public IModuloSistema getModuloService() {
        return moduloService;
    }

    @Override
    public IFuncionalidadeSistema getFuncionalidadeService() {
        return funcionalidadeService;
    }

    @Override
    public List<Modulo> getModulos() {
        // Fixed-size list with NOTAFISCAL before PDV; set is allowed, but add or remove throws
        // UnsupportedOperationException.
        return Arrays.asList(Modulo.NOTAFISCAL, Modulo.PDV);
    }
}
