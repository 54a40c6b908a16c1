/*
 * Registers a dashboard widget as FATURAMENTO_WIDGET that reports trigger FATURAMENTO and category
 * VENDAS and lists two modules. The two services arrive through the constructor, are stored in
 * final fields and come back unchanged from their getters; no method computes anything.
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

@Component("FATURAMENTO_WIDGET")
public class FaturamentoWidget implements Widget {

    private final IModuloSistema moduloService;
    private final IFuncionalidadeSistema funcionalidadeService;

    /**
     * Spring injects both parameters when it builds this bean; nothing here validates them.
     */
    public FaturamentoWidget(final IModuloSistema moduloService,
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
        // Each call returns a fresh fixed-size list with DOCUMENTO_AUXILIAR_FATURAMENTO first and
        // PVDAV second; add or remove throws UnsupportedOperationException.
        return Arrays.asList(Modulo.DOCUMENTO_AUXILIAR_FATURAMENTO, Modulo.PVDAV);
    }

}
