/*
 * Describes a feature that adds menu entries, preferences and startup tasks, and decides whether
 * it is unlocked and switched on. Licensing is decided by passing getLicencas to the license
 * manager. Activation is read from the configurator map by the feature id, falling back to
 * isValorDefault. The other defaults let an implementation override only what differs.
 */
package br.telnerio.commons.core.licenca;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.BaseUnicoMenu;
import br.telnerio.commons.core.sistema.Propriedades;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.regranegocio.ConfiguradorFuncionalidadeCommonRN;

import java.util.List;

/**
 * Comportamento de uma funcionalidade: menus, preferências e tarefas, as licenças que a liberam e se está ativada
 * no configurador.
 */
public interface InterfaceFuncionalidade {

    void carregarMenu(BaseUnicoMenu menu);

    void carregarAtalhoMenu(BaseUnicoMenu menu);

    void carregarPreferencias(Propriedades propriedades);

    void carregarPreferenciasInvisiveis(Propriedades propriedades);

    void executarTarefas(Sessao sessao) throws UnicoMensagemUsuarioException;

    List<ProdutoLicenca> getLicencas();

    boolean isAtivado();

    Funcionalidade getFuncionalidade();

    List<Funcionalidade> getFuncionalidadesAgregadas();

    /** Alguma licença instalada libera a funcionalidade. */
    default boolean isLicenciado() {
        // The answer comes entirely from liberarMenu, so getLicencas must list every product that
        // should unlock the feature.
        return LicencaManager.getInstance().liberarMenu(getLicencas());
    }

    /** Ativada no configurador; sem configuração vale o valor padrão. */
    default boolean isFuncionalidadeAtivo() {
        Boolean ativo = ConfiguradorFuncionalidadeCommonRN.getInstance().buscarMapFuncionalidades()
            .get(getFuncionalidade().getId());
        // A stored false turns the feature off even when isValorDefault is true, and only a
        // missing entry falls back to the default. Unlike the module version, licensing is not
        // checked here.
        return ativo != null ? ativo : isValorDefault();
    }

    /**
     * Features start off unless configured otherwise; override this to make one start enabled.
     */
    default boolean isValorDefault() {
        return false;
    }

    default boolean isPertenceFamilia(Familia familia) {
        // True as soon as any listed product belongs to the family; an empty license list yields
        // false.
        for (ProdutoLicenca produto : getLicencas()) {
            if (produto.isPertenceNaFamilia(familia)) {
                return true;
            }
        }
        return false;
    }

    default boolean isFuncionalidadeEditavel() {
        return true;
    }

    default boolean isWeb() {
        return true;
    }

    default boolean isConfiguravel(Sessao sessao) {
        return true;
    }

    default void executarTarefasAposAtivacao(Sessao sessao) throws UnicoMensagemUsuarioException {
    }

    default void executarTarefasAposDesativacao(Sessao sessao) throws UnicoMensagemUsuarioException {
    }
}
