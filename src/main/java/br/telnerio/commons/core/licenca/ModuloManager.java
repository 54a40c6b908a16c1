/*
 * Builds preference property sets, menus, menu shortcuts, configurator lists and task runs by
 * walking every Modulo enum constant in declaration order. For each module it decides whether the
 * module is active from licensing, the stored on/off maps, whether the module is configurable and
 * whether the system runs in web mode, then hands the module's functionalities to
 * FuncionalidadeManager. Visible and invisible preference sets are cached per filial id until
 * recarregarPreferencias clears and rebuilds them. Module activation answers are cached in
 * cacheModulos until limparCache. The caches are plain HashMaps, and only the two isAtivo methods
 * are synchronized.
 */
package br.telnerio.commons.core.licenca;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.BaseUnicoMenu;
import br.telnerio.commons.core.sistema.ItemMenu;
import br.telnerio.commons.core.sistema.Propriedades;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.configurador.ConfiguradorFuncionalidade;
import br.telnerio.commons.domain.pojo.configurador.ConfiguradorModulo;
import br.telnerio.commons.domain.regranegocio.ConfiguradorFuncionalidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.ConfiguradorModuloCommonRN;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ModuloManager {

    /**
     * Eagerly created single instance; the private constructor keeps getInstance as the only way
     * in.
     */
    private static final ModuloManager instance = new ModuloManager();

    /**
     * Visible preferences keyed by sessao.getIdFilial(); carregarPreferencias fills it and only
     * recarregarPreferencias empties it.
     */
    private Map<Long, Propriedades> mapPropriedadesVisiveis = new HashMap<>();
    /**
     * Invisible preferences per filial id, with the same fill and clear rules as the visible map.
     */
    private Map<Long, Propriedades> mapPropriedadesInvisiveis = new HashMap<>();
    /**
     * Created lazily by getCacheModulos and holds the first isAtivado answer per module outside
     * web/Yoda mode.
     */
    private Map<Modulo, Boolean> cacheModulos;

    private ModuloManager() {
    }

    public static ModuloManager getInstance() {
        return instance;
    }

    /**
     * A cache hit for the filial returns the stored set as is, so later calls with different
     * mapModulos or mapFuncionalidades do not change it until recarregarPreferencias runs.
     */
    public Propriedades carregarPreferencias(final Sessao sessao, final Map<Integer, Boolean> mapModulos,
                                             final Map<Integer, Boolean> mapFuncionalidades) {
        Propriedades propriedadesCache;
        if ((propriedadesCache = this.mapPropriedadesVisiveis.get(sessao.getIdFilial())) != null)
            return propriedadesCache;

        final Propriedades propriedades = new Propriedades();

        for (final Modulo modulo : Modulo.class.getEnumConstants()) {
            final Propriedades propriedadesModulo = new Propriedades();
            modulo.getInterfaceModulo().carregarPreferencias(propriedadesModulo);

            // A module id missing from mapModulos counts as disabled.
            boolean ativadoPreferencia = mapModulos.getOrDefault(modulo.getId(), false);

            // For a module that is not configurable for this session, the stored flag is ignored
            // and the module's own isAtivado answer is used.
            if (!modulo.getInterfaceModulo().isConfiguravel(sessao))
                ativadoPreferencia = modulo.getInterfaceModulo().isAtivado();

            // Example: a licensed module with preference true, running on web but not marked web,
            // gives false && ... → inactive. Off web, the web check passes for every module.
            final boolean ativo = modulo.getInterfaceModulo().isLicenciado()
                    && (ativadoPreferencia && (!UnicoSistema.isWeb() || modulo.getInterfaceModulo().isWeb()));

            // listAtivo receives only active modules' properties, while getList below receives
            // every module's properties whatever their state.
            if (ativo)
                propriedades.getListAtivo().addAll(propriedadesModulo.getList());

            propriedades.getList().addAll(propriedadesModulo.getList());
            propriedades.getGrupos().putAll(propriedadesModulo.getGrupos());

            // Functionalities are loaded even for inactive modules; the module's ativo flag is
            // passed so their properties can be placed accordingly.
            FuncionalidadeManager.getInstance().carregarPreferencias(sessao, ativo, mapFuncionalidades,
                    modulo.getInterfaceModulo().getFuncionalidades(), propriedades);
        }

        // Only the visible set is sorted; the invisible set is cached unsorted.
        propriedades.ordenar();

        this.mapPropriedadesVisiveis.put(sessao.getIdFilial(), propriedades);

        return propriedades;
    }

    /**
     * Unlike the visible path, a non-configurable licensed module counts as enabled here without
     * consulting isAtivado. Example: not configurable, licensed, off web → ativo is true even if
     * the mapModulos entry is false.
     */
    public Propriedades carregarPreferenciasInvisiveis(final Sessao sessao, final Map<Integer, Boolean> mapModulos,
                                                       final Map<Integer, Boolean> mapFuncionalidades) {
        Propriedades propriedadesCache;
        if ((propriedadesCache = this.mapPropriedadesInvisiveis.get(sessao.getIdFilial())) != null)
            return propriedadesCache;

        final Propriedades propriedades = new Propriedades();

        for (final Modulo modulo : Modulo.class.getEnumConstants()) {
            final Propriedades propriedadesModulo = new Propriedades();
            modulo.getInterfaceModulo().carregarPreferenciasInvisiveis(propriedadesModulo);

            final boolean ativo = modulo.getInterfaceModulo().isLicenciado()
                    && ((!modulo.getInterfaceModulo().isConfiguravel(sessao)
                    || mapModulos.getOrDefault(modulo.getId(), false)))
                    && ((!UnicoSistema.isWeb() || modulo.getInterfaceModulo().isWeb()));

            if (ativo)
                propriedades.getListAtivo().addAll(propriedadesModulo.getList());

            propriedades.getList().addAll(propriedadesModulo.getList());
            propriedades.getGrupos().putAll(propriedadesModulo.getGrupos());

            FuncionalidadeManager.getInstance().carregarPreferenciasInvisiveis(ativo, mapFuncionalidades,
                    modulo.getInterfaceModulo().getFuncionalidades(), propriedades);
        }

        // The first result per filial stays cached until recarregarPreferencias clears this map.
        this.mapPropriedadesInvisiveis.put(sessao.getIdFilial(), propriedades);

        return propriedades;
    }

    /**
     * Uses no cache, no activation checks and no filial. Both visible and invisible preferences of
     * each module go into one set, and listAtivo is left untouched.
     */
    public Propriedades carregarTodasPreferencias() {
        final Propriedades propriedades = new Propriedades();

        for (final Modulo modulo : Modulo.class.getEnumConstants()) {
            final Propriedades propriedadesModulo = new Propriedades();
            modulo.getInterfaceModulo().carregarPreferencias(propriedadesModulo);
            modulo.getInterfaceModulo().carregarPreferenciasInvisiveis(propriedadesModulo);

            propriedades.getList().addAll(propriedadesModulo.getList());
            propriedades.getGrupos().putAll(propriedadesModulo.getGrupos());

            FuncionalidadeManager.getInstance().carregarTodasPreferencias(
                    modulo.getInterfaceModulo().getFuncionalidades(), propriedades);
        }

        return propriedades;
    }

    /**
     * In web/Yoda mode with every licence released, this returns true for any module without
     * consulting it or the cache.
     */
    public synchronized boolean isAtivo(final Modulo modulo) {
        if (UnicoSistema.isWebOrYoda() && LicencaManager.getInstance().isLiberarTodosAsLicencas())
            return true;

        return verificaModuloAtivo(modulo);
    }

    /**
     * The first module whose functionality list contains the given functionality decides the
     * answer. A functionality owned by no module is reported active, and the release-all shortcut
     * is not applied here.
     */
    public synchronized boolean isAtivo(final Funcionalidade funcionalidade) {
        for (final Modulo modulo : Modulo.class.getEnumConstants())
            if (modulo.getInterfaceModulo().getFuncionalidades() != null
                    && modulo.getInterfaceModulo().getFuncionalidades().contains(funcionalidade))
                return verificaModuloAtivo(modulo);

        return true;
    }

    /**
     * In web/Yoda mode each call asks the module directly; elsewhere the first answer is cached.
     */
    private boolean verificaModuloAtivo(final Modulo modulo) {
        if (UnicoSistema.isWebOrYoda())
            return modulo.getInterfaceModulo().isAtivado();

        Boolean ativo;
        // Once cached, a module's answer stays fixed until limparCache, so activation changes made
        // meanwhile are not seen.
        if ((ativo = getCacheModulos().get(modulo)) == null) {
            ativo = modulo.getInterfaceModulo().isAtivado();
            getCacheModulos().put(modulo, ativo);
        }

        return ativo;
    }

    private Map<Modulo, Boolean> getCacheModulos() {
        if (cacheModulos == null)
            cacheModulos = new HashMap<>();
        return cacheModulos;
    }

    /**
     * Both the owning module and the module's own micro check must agree; the && skips the second
     * call when the module is inactive.
     */
    public boolean isMicroFuncionalidadeAtiva(final MicroFuncionalidade microFuncionalidade) {
        return verificaModuloAtivo(microFuncionalidade.getModulo())
                && microFuncionalidade.getModulo().getInterfaceModulo().isMicroFuncionalidadeAtiva(microFuncionalidade);
    }

    /**
     * An empty mapModulos admits every licensed module. A non-empty map admits only ids mapped to
     * true; for example, {3=true} admits only module 3.
     */
    public void carregarAtalhoMenu(final BaseUnicoMenu menu, final Map<Integer, Boolean> mapModulos,
                                   final Map<Integer, Boolean> mapFuncionalidades) {
        for (final Modulo modulo : Modulo.class.getEnumConstants()) {
            if (modulo.getInterfaceModulo().isLicenciado()
                    && (mapModulos.isEmpty() || mapModulos.getOrDefault(modulo.getId(), false))) {
                modulo.getInterfaceModulo().carregarAtalhoMenu(menu);
                // Functionality shortcuts are added only when the module declares a non-empty
                // list.
                if (!Util.listNullOrEmpty(modulo.getInterfaceModulo().getFuncionalidades()))
                    FuncionalidadeManager.getInstance().carregarAtalhoMenu(mapFuncionalidades,
                            modulo.getInterfaceModulo().getFuncionalidades(), menu);
            }
        }
    }

    public void carregarMenu(final BaseUnicoMenu menu, final Map<Integer, Boolean> mapModulos,
                             final Map<Integer, Boolean> mapFuncionalidades) {

        final Map<Modulo, List<?>> menusPorModulo = new HashMap<>();
        // The functionality menu map is emptied before rebuilding so entries from a previous load
        // do not linger.
        FuncionalidadeManager.getInstance().getMenusPorFuncionalidade().clear();
        for (final Modulo modulo : Modulo.class.getEnumConstants()) {
            if (modulo.getInterfaceModulo().isLicenciado()
                    && (mapModulos.isEmpty() || mapModulos.getOrDefault(modulo.getId(), false))) {
                // Copies are taken because carregarMenu mutates the menu's lists. removeAll on the
                // after-copies leaves the items this module added, matched by ItemMenu equality.
                final List<ItemMenu> menuAntes = new ArrayList<>(menu.getListaMenu());
                final List<ItemMenu> relatoriosAntes = new ArrayList<>(menu.getListaRelatorioGerado());
                modulo.getInterfaceModulo().carregarMenu(menu);
                final List<ItemMenu> menuDepois = new ArrayList<>(menu.getListaMenu());
                final List<ItemMenu> relatoriosDepois = new ArrayList<>(menu.getListaRelatorioGerado());
                menuDepois.removeAll(menuAntes);
                relatoriosDepois.removeAll(relatoriosAntes);
                // Items the module added to the generated-reports list are appended after its menu
                // items.
                menuDepois.addAll(relatoriosDepois);
                if (!Util.listNullOrEmpty(modulo.getInterfaceModulo().getFuncionalidades()))
                    FuncionalidadeManager.getInstance().carregaMenu(mapFuncionalidades,
                            modulo.getInterfaceModulo().getFuncionalidades(), menu);

                menusPorModulo.put(modulo, menuDepois.stream()
                                                     .map(ItemMenu::getId)
                                                     .collect(Collectors.toList()));
            }
        }
    }

    /**
     * Unlike carregarMenu, this walks every module regardless of licence or stored maps and uses a
     * fresh menu, so results do not depend on prior menu state.
     */
    public List<ItemMenu> buscarItensMenu(Sessao sessao) {
        final BaseUnicoMenu menu = new BaseUnicoMenu();
        List<ItemMenu> itens = new ArrayList<>();
        for (final Modulo modulo : Modulo.class.getEnumConstants()) {
            boolean ativado = modulo.getInterfaceModulo().isAtivado();
            final List<ItemMenu> menuAntes = new ArrayList<>(menu.getListaMenu());
            final List<ItemMenu> relatoriosAntes = new ArrayList<>(menu.getListaRelatorioGerado());
            modulo.getInterfaceModulo().carregarMenu(menu);
            final List<ItemMenu> menuDepois = new ArrayList<>(menu.getListaMenu());
            final List<ItemMenu> relatoriosDepois = new ArrayList<>(menu.getListaRelatorioGerado());
            menuDepois.removeAll(menuAntes);
            relatoriosDepois.removeAll(relatoriosAntes);
            menuDepois.addAll(relatoriosDepois);
            // An item is marked active only when its module isAtivado and the item is released for
            // the given session.
            menuDepois.forEach(item -> item.setAtivo((ativado && item.isItemMenuLiberado(sessao))));
            itens.addAll(menuDepois);
            // Functionality items follow the module's own items and share the same menu instance.
            itens.addAll(FuncionalidadeManager.getInstance().buscarItensMenu(modulo.getInterfaceModulo().getFuncionalidades(), menu));
        }
        return itens;
    }

    /**
     * Only modules passing verificaModuloAtivo run, so outside web/Yoda the cached activation
     * applies. An exception from one module stops the loop, and later modules do not run.
     */
    public void executarTarefas(final Sessao sessao) throws UnicoMensagemUsuarioException {
        for (final Modulo modulo : Modulo.class.getEnumConstants()) {
            if (this.verificaModuloAtivo(modulo)) {
                modulo.getInterfaceModulo().executarTarefas(sessao);
                if (!Util.listNullOrEmpty(modulo.getInterfaceModulo().getFuncionalidades()))
                    FuncionalidadeManager.getInstance().executarTarefas(sessao,
                            modulo.getInterfaceModulo().getFuncionalidades());
            }
        }
    }

    /**
     * Modules are listed in enum order, each built with isLicenciado passed for both boolean
     * arguments. A module whose functionality list is null gets no setFuncionalidades call.
     */
    public List<ConfiguradorModulo> getModulosPorFamilia(final Familia familia) throws UnicoMensagemUsuarioException {
        final List<ConfiguradorModulo> modulosConfiguradores = new ArrayList<>();
        ConfiguradorModulo configuradorModulo;
        for (final Modulo modulo : Modulo.class.getEnumConstants()) {
            if (modulo.getInterfaceModulo().isPertenceFamilia(familia)) {
                modulosConfiguradores.add(configuradorModulo = new ConfiguradorModulo(modulo.getId(),
                        modulo.getDescricao(), modulo.getInterfaceModulo().isLicenciado(),
                        modulo.getInterfaceModulo().isLicenciado()));

                if (modulo.getInterfaceModulo().getFuncionalidades() != null) {
                    final List<ConfiguradorFuncionalidade> funcionalidadesConfiguradoras = new ArrayList<>();
                    for (final Funcionalidade funcionalidade : modulo.getInterfaceModulo().getFuncionalidades())
                        if (funcionalidade.getInterfaceFuncionalidade().isPertenceFamilia(familia)) {
                            final ConfiguradorFuncionalidade configuradorFuncionalidade = new ConfiguradorFuncionalidade(
                                    funcionalidade.getId(), funcionalidade.getDescricao(),
                                    funcionalidade.getInterfaceFuncionalidade().isLicenciado(),
                                    funcionalidade.getInterfaceFuncionalidade().isValorDefault());

                            // Each functionality configurator goes through this check before it is
                            // added to the list.
                            ConfiguradorFuncionalidadeCommonRN.getInstance()
                                                              .verificaPreferenciaSubstituida(configuradorFuncionalidade);

                            funcionalidadesConfiguradoras.add(configuradorFuncionalidade);
                        }

                    // Sorted by description through Comparator.comparing, so a null description
                    // makes the sort throw NullPointerException.
                    funcionalidadesConfiguradoras.sort(Comparator.comparing(ConfiguradorFuncionalidade::getDescricao));

                    configuradorModulo.setFuncionalidades(funcionalidadesConfiguradoras);
                }
            }
        }

        return modulosConfiguradores;
    }

    /**
     * Only activation and functionality-menu caches are cleared; cached preference sets survive
     * until recarregarPreferencias.
     */
    public void limparCache() {
        getCacheModulos().clear();
        FuncionalidadeManager.getInstance().getMenusPorFuncionalidade().clear();
    }

    public void recarregarPreferencias(final Sessao sessao) {
        // Both maps must be cleared first; otherwise the two loads below would return the old
        // cached sets through their cache-hit branch.
        mapPropriedadesVisiveis.clear();
        mapPropriedadesInvisiveis.clear();

        // Fresh module and functionality maps are read so the rebuilt sets reflect the current
        // stored configuration.
        Map<Integer, Boolean> mapModulos = ConfiguradorModuloCommonRN.getInstance().buscarMapModulos();
        Map<Integer, Boolean> mapFuncionalidades = ConfiguradorFuncionalidadeCommonRN.getInstance()
                                                                                     .buscarMapFuncionalidades();

        carregarPreferencias(sessao, mapModulos, mapFuncionalidades);
        carregarPreferenciasInvisiveis(sessao, mapModulos, mapFuncionalidades);
    }

}
