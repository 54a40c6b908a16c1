/*
 * Default InterfaceFuncionalidade for a feature with no class of its own. Its loading hooks are
 * empty, so it adds no menus, preferences or tasks, and it names the five base licences as the
 * ones that enable it. Activation combines isLicenciado and isFuncionalidadeAtivo, both inherited
 * from the interface.
 */
package br.telnerio.commons.core.licenca;

import br.telnerio.commons.core.sistema.BaseUnicoMenu;
import br.telnerio.commons.core.sistema.Propriedades;
import br.telnerio.commons.core.sistema.Sessao;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Comportamento das funcionalidades sem classe própria: liberadas pelas licenças base, ativas quando licenciadas e
 * ligadas no configurador; menus, preferências e tarefas vêm das telas que as usam.
 */
class FuncionalidadeLicenciada implements InterfaceFuncionalidade {

    /**
     * One unmodifiable list shared by every instance, so an attempt to change it throws
     * UnsupportedOperationException instead of altering other features.
     */
    private static final List<ProdutoLicenca> LICENCAS = Collections.unmodifiableList(Arrays.asList(
        ProdutoLicenca.START, ProdutoLicenca.MANAGER, ProdutoLicenca.UNIPLUS, ProdutoLicenca.UNIPLUS_START,
        ProdutoLicenca.GNIO));

    private final Funcionalidade funcionalidade;

    FuncionalidadeLicenciada(Funcionalidade funcionalidade) {
        this.funcionalidade = funcionalidade;
    }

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

    @Override
    public List<ProdutoLicenca> getLicencas() {
        return LICENCAS;
    }

    @Override
    public boolean isAtivado() {
        // Short-circuited, so the configurator check runs only when the licence check passes.
        return isLicenciado() && isFuncionalidadeAtivo();
    }

    @Override
    public Funcionalidade getFuncionalidade() {
        return funcionalidade;
    }

    @Override
    public List<Funcionalidade> getFuncionalidadesAgregadas() {
        return Collections.emptyList();
    }
}
