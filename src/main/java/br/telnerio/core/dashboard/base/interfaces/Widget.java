/*
 * Describes a dashboard widget and decides whether it may be shown. A widget is available only
 * when LicencaManager releases the menu for its licences and at least one of its modules is active
 * in its module service.
 */
package br.telnerio.core.dashboard.base.interfaces;

import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import br.telnerio.commons.domain.pojo.enuns.dashboard.GatilhoDashBoard;
import br.telnerio.core.dashboard.base.enums.CategoriaDashBoard;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Widget do dashboard: o tipo de dado, a categoria, os módulos de que depende e as licenças que o liberam.
 */
public interface Widget {

    IModuloSistema getModuloService();

    IFuncionalidadeSistema getFuncionalidadeService();

    GatilhoDashBoard getTipo();

    CategoriaDashBoard getCategoria();

    List<Modulo> getModulos();

    /** Sem indicação própria, os produtos base liberam o widget. */
    default List<ProdutoLicenca> getLicencas() {
        // Implementations override this to change which licences release the widget.
        return Arrays.stream(ProdutoLicenca.values()).filter(ProdutoLicenca::isBase).collect(Collectors.toList());
    }

    /** Liberado pela licença e com algum dos seus módulos ativo. */
    default boolean isDisponivel() {
        // The licence check runs first and short-circuits the module queries. anyMatch is false
        // for an empty list, so a widget with no modules is never available.
        return LicencaManager.getInstance().liberarMenu(getLicencas())
            && getModulos().stream().anyMatch(getModuloService()::isAtivo);
    }
}
