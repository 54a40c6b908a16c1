/*
 * Default behaviour shared by every module: unlocked by a fixed list of base products, with no
 * features, menu entries, preferences or tasks of its own. Activation comes from the inherited
 * InterfaceModulo defaults, so each instance only needs its Modulo.
 */
package br.telnerio.commons.core.licenca;

import br.telnerio.commons.core.sistema.BaseUnicoMenu;
import br.telnerio.commons.core.sistema.Propriedades;
import br.telnerio.commons.core.sistema.Sessao;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Comportamento comum dos módulos: liberados pelas licenças base e ativos quando licenciados e ligados no
 * configurador; menus e telas vêm das interfaces de módulo do desktop.
 */
class ModuloLicenciado implements InterfaceModulo {

    /**
     * One shared read-only list for all modules; holding any of these five products licenses every
     * module.
     */
    private static final List<ProdutoLicenca> LICENCAS = Collections.unmodifiableList(Arrays.asList(
        ProdutoLicenca.START, ProdutoLicenca.MANAGER, ProdutoLicenca.UNIPLUS, ProdutoLicenca.UNIPLUS_START,
        ProdutoLicenca.GNIO));

    private final Modulo modulo;

    ModuloLicenciado(Modulo modulo) {
        this.modulo = modulo;
    }

    @Override
    public Modulo getModulo() {
        return modulo;
    }

    @Override
    public List<ProdutoLicenca> getLicencas() {
        return LICENCAS;
    }

    @Override
    public List<Funcionalidade> getFuncionalidades() {
        // Empty, so modules expose no features through this class.
        return Collections.emptyList();
    }

    /**
     * Adds nothing to the menu; the other loading and task methods below likewise do nothing.
     */
    @Override
    public void carregarMenu(BaseUnicoMenu menu) {
    }

    @Override
    public void carregarAtalhoMenu(BaseUnicoMenu menu) {
    }

    @Override
    public void carregarPreferencias(Propriedades propriedades) {
    }

    @Override
    public void carregarPreferenciasInvisiveis(Propriedades propriedades) {
    }

    @Override
    public void executarTarefas(Sessao sessao) {
    }
}
