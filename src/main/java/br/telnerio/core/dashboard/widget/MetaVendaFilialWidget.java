/*
 * Declares the META_VENDA_FILIAL_WIDGET dashboard widget, with trigger FATURAMENTO, category
 * VENDAS, the VENDAS module and the UNIPLUS license product. The two services received by the
 * constructor are kept in final fields and handed back by their getters; the remaining methods
 * return constants.
 */
package br.telnerio.core.dashboard.widget;

import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.domain.pojo.enuns.dashboard.GatilhoDashBoard;
import br.telnerio.core.dashboard.base.enums.CategoriaDashBoard;
import br.telnerio.core.dashboard.base.interfaces.IFuncionalidadeSistema;
import br.telnerio.core.dashboard.base.interfaces.IModuloSistema;
import br.telnerio.core.dashboard.base.interfaces.Widget;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * The explicit bean name is the key for lookups by name, so renaming it breaks them.
 */
@Component("META_VENDA_FILIAL_WIDGET")
public class MetaVendaFilialWidget implements Widget {

    private final IModuloSistema moduloService;
    private final IFuncionalidadeSistema funcionalidadeService;

    /**
     * No null check: the references are stored exactly as injected.
     */
    public MetaVendaFilialWidget(final IModuloSistema moduloService, final IFuncionalidadeSistema funcionalidadeService) {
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
        return Collections.singletonList(Modulo.VENDAS);
    }

    @Override
    public List<ProdutoLicenca> getLicencas() {
        // One-element immutable list; any add, remove or set throws UnsupportedOperationException.
        return Collections.singletonList(ProdutoLicenca.UNIPLUS);
    }
}
