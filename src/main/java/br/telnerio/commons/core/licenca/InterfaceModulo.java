/*
 * Describes a system module: what it adds to menus, preferences and startup tasks, which products
 * unlock it and whether it is in use. isAtivado chains two checks: licensing through the license
 * manager first, then the per-module configurator map. isModuloDefault covers modules that were
 * never configured, and isAtivarAoLicenciar reuses that same default.
 */
package br.telnerio.commons.core.licenca;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.BaseUnicoMenu;
import br.telnerio.commons.core.sistema.Propriedades;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.regranegocio.ConfiguradorModuloCommonRN;

import java.util.List;

/**
 * Comportamento de um módulo: menus, preferências, tarefas e funcionalidades, as licenças que o liberam e se está
 * ativado no configurador.
 */
public interface InterfaceModulo {

    Modulo getModulo();

    List<ProdutoLicenca> getLicencas();

    List<Funcionalidade> getFuncionalidades();

    void carregarMenu(BaseUnicoMenu menu);

    void carregarAtalhoMenu(BaseUnicoMenu menu);

    void carregarPreferencias(Propriedades propriedades);

    void carregarPreferenciasInvisiveis(Propriedades propriedades);

    void executarTarefas(Sessao sessao) throws UnicoMensagemUsuarioException;

    default boolean isLicenciado() {
        return LicencaManager.getInstance().liberarMenu(getLicencas());
    }

    /** Licenciado e ativado no configurador; sem configuração vale {@link #isModuloDefault()}. */
    default boolean isAtivado() {
        // Licensing is checked first, so a stored true in the configurator can never enable an
        // unlicensed module.
        if (!isLicenciado()) {
            return false;
        }
        Boolean ativo = ConfiguradorModuloCommonRN.getInstance().buscarMapModulos().get(getModulo().getId());
        // Example: a licensed module with no map entry returns isModuloDefault, which is true
        // unless overridden.
        return ativo != null ? ativo : isModuloDefault();
    }

    default boolean isModuloDefault() {
        return true;
    }

    default boolean isAtivarAoLicenciar() {
        return isModuloDefault();
    }

    default boolean isConfiguravel(Sessao sessao) {
        return true;
    }

    default boolean isWeb() {
        return true;
    }

    default boolean isPertenceFamilia(Familia familia) {
        for (ProdutoLicenca produto : getLicencas()) {
            if (produto.isPertenceNaFamilia(familia)) {
                return true;
            }
        }
        return false;
    }

    default boolean isMicroFuncionalidadeAtiva(MicroFuncionalidade microFuncionalidade) {
        // Compares enum constants by identity. A micro feature counts as active here only when it
        // names this very module, with no licensing or configurator check.
        return microFuncionalidade.getModulo() == getModulo();
    }
}
