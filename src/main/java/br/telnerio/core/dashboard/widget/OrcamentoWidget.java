/*
 * Declares the ORCAMENTO_WIDGET dashboard widget, whose trigger and category are both VENDAS and
 * whose modules are DOCUMENTO_AUXILIAR_FATURAMENTO and PVDAV. Both injected services are stored in
 * final fields and returned unchanged; the other getters return constants.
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

@Component("ORCAMENTO_WIDGET")
public class OrcamentoWidget implements Widget {

    private final IModuloSistema moduloService;
    private final IFuncionalidadeSistema funcionalidadeService;

    /**
     * Spring supplies both services through this constructor; nothing checks them for null.
     */
    public OrcamentoWidget(final IModuloSistema moduloService,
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
        // Trigger and category share the VENDAS name but come from two different enums,
        // GatilhoDashBoard and CategoriaDashBoard.
        return GatilhoDashBoard.VENDAS;
    }

    @Override
    public CategoriaDashBoard getCategoria() {
        return CategoriaDashBoard.VENDAS;
    }

    @Override
    public List<Modulo> getModulos() {
        // Fixed-size list; add or remove throws UnsupportedOperationException.
        return Arrays.asList(Modulo.DOCUMENTO_AUXILIAR_FATURAMENTO, Modulo.PVDAV);
    }

}
