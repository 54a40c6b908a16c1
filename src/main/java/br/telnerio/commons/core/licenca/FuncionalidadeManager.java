/*
 * Singleton that decides whether a feature is active and gathers each module's feature
 * preferences, menu items and tasks. A feature is active when its module is active and its own
 * interface reports it activated. Outside the web modes isAtiva caches that answer per feature,
 * and both limparCache and any clear of the menu map drop the cache. The loaders share one
 * pattern: each feature fills a fresh Propriedades or the menu, and the new entries are merged
 * into the caller's collections.
 */
package br.telnerio.commons.core.licenca;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.BaseUnicoMenu;
import br.telnerio.commons.core.sistema.ItemMenu;
import br.telnerio.commons.core.sistema.Propriedades;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Estado das funcionalidades: ativa quando o módulo a que pertence está ativo e ela mesma está licenciada e ligada
 * no configurador. Também junta os menus, preferências e tarefas das funcionalidades de cada módulo.
 */
public class FuncionalidadeManager {

    private static final FuncionalidadeManager INSTANCE = new FuncionalidadeManager();

    /**
     * Guarded by this instance's lock, which isAtiva, limparCache and the menu map's clear all
     * take.
     */
    private final Map<Funcionalidade, Boolean> cache = new EnumMap<>(Funcionalidade.class);
    /**
     * Menus carregados por funcionalidade. O ModuloManager esvazia este mapa ao limpar o seu cache (depois de
     * carregar as licenças, por exemplo): o estado guardado das funcionalidades é descartado junto.
     */
    private final Map<Funcionalidade, List<?>> menusPorFuncionalidade = new EnumMap<Funcionalidade, List<?>>(Funcionalidade.class) {
        private static final long serialVersionUID = 1L;

        // Overridden so that any clear, from here or from outside through
        // getMenusPorFuncionalidade, also empties the activation cache. The menu map itself is
        // cleared before the lock is taken.
        @Override
        public void clear() {
            super.clear();
            // Reentrant: limparCache already holds this lock when it calls clear, so no deadlock
            // arises.
            synchronized (FuncionalidadeManager.this) {
                cache.clear();
            }
        }
    };

    private FuncionalidadeManager() {
    }

    public static FuncionalidadeManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isAtiva(Funcionalidade funcionalidade) {
        // In the web modes nothing is cached, and the release-all-licences switch overrides both
        // checks.
        if (UnicoSistema.isWebOrYoda()) {
            return LicencaManager.getInstance().isLiberarTodosAsLicencas()
                || (ModuloManager.getInstance().isAtivo(funcionalidade)
                && funcionalidade.getInterfaceFuncionalidade().isAtivado());
        }
        // Elsewhere the first answer is kept, so a later licence change is seen only after
        // limparCache or a clear of the menu map.
        Boolean ativa = cache.get(funcionalidade);
        if (ativa == null) {
            ativa = ModuloManager.getInstance().isAtivo(funcionalidade)
                && funcionalidade.getInterfaceFuncionalidade().isAtivado();
            cache.put(funcionalidade, ativa);
        }
        return ativa;
    }

    public synchronized void limparCache() {
        cache.clear();
        menusPorFuncionalidade.clear();
    }

    public Map<Funcionalidade, List<?>> getMenusPorFuncionalidade() {
        return menusPorFuncionalidade;
    }

    /**
     * Configurator value for the feature's id; when the map has no entry, the feature's own
     * default decides, so a missing id whose isValorDefault is true counts as on.
     */
    private static boolean isLigada(Map<Integer, Boolean> mapFuncionalidades, Funcionalidade funcionalidade) {
        return mapFuncionalidades.getOrDefault(funcionalidade.getId(),
            funcionalidade.getInterfaceFuncionalidade().isValorDefault());
    }

    /**
     * Adds every feature's visible preferences to the full list and the groups. They join the
     * active list only when the module is active, the feature is on and licensed, and, in the web
     * build, the feature supports the web. A null feature list adds nothing.
     */
    public void carregarPreferencias(Sessao sessao, boolean moduloAtivo, Map<Integer, Boolean> mapFuncionalidades,
        List<Funcionalidade> funcionalidades, Propriedades propriedades) {
        if (funcionalidades == null) {
            return;
        }
        for (Funcionalidade funcionalidade : funcionalidades) {
            InterfaceFuncionalidade interfaceFuncionalidade = funcionalidade.getInterfaceFuncionalidade();
            Propriedades propriedadesFuncionalidade = new Propriedades();
            interfaceFuncionalidade.carregarPreferencias(propriedadesFuncionalidade);
            // Configurable features follow the configurator map; the others use their own
            // activation check.
            boolean ligada = interfaceFuncionalidade.isConfiguravel(sessao) ? isLigada(mapFuncionalidades, funcionalidade)
                : interfaceFuncionalidade.isAtivado();
            if (moduloAtivo && ligada && interfaceFuncionalidade.isLicenciado()
                && (!UnicoSistema.isWeb() || interfaceFuncionalidade.isWeb())) {
                propriedades.getListAtivo().addAll(propriedadesFuncionalidade.getList());
            }
            propriedades.getList().addAll(propriedadesFuncionalidade.getList());
            // Groups from later features replace earlier ones with the same key.
            propriedades.getGrupos().putAll(propriedadesFuncionalidade.getGrupos());
        }
    }

    /**
     * Same as carregarPreferencias but for hidden preferences: the configurator map is always
     * consulted and the web condition does not apply.
     */
    public void carregarPreferenciasInvisiveis(boolean moduloAtivo, Map<Integer, Boolean> mapFuncionalidades,
        List<Funcionalidade> funcionalidades, Propriedades propriedades) {
        if (funcionalidades == null) {
            return;
        }
        for (Funcionalidade funcionalidade : funcionalidades) {
            InterfaceFuncionalidade interfaceFuncionalidade = funcionalidade.getInterfaceFuncionalidade();
            Propriedades propriedadesFuncionalidade = new Propriedades();
            interfaceFuncionalidade.carregarPreferenciasInvisiveis(propriedadesFuncionalidade);
            if (moduloAtivo && isLigada(mapFuncionalidades, funcionalidade) && interfaceFuncionalidade.isLicenciado()) {
                propriedades.getListAtivo().addAll(propriedadesFuncionalidade.getList());
            }
            propriedades.getList().addAll(propriedadesFuncionalidade.getList());
            propriedades.getGrupos().putAll(propriedadesFuncionalidade.getGrupos());
        }
    }

    /**
     * Loads visible and hidden preferences into one Propriedades per feature with no activation
     * filter, so the list holds every preference whatever its licence.
     */
    public void carregarTodasPreferencias(List<Funcionalidade> funcionalidades, Propriedades propriedades) {
        if (funcionalidades == null) {
            return;
        }
        for (Funcionalidade funcionalidade : funcionalidades) {
            Propriedades propriedadesFuncionalidade = new Propriedades();
            funcionalidade.getInterfaceFuncionalidade().carregarPreferencias(propriedadesFuncionalidade);
            funcionalidade.getInterfaceFuncionalidade().carregarPreferenciasInvisiveis(propriedadesFuncionalidade);
            propriedades.getList().addAll(propriedadesFuncionalidade.getList());
            propriedades.getGrupos().putAll(propriedadesFuncionalidade.getGrupos());
        }
    }

    /**
     * An empty configurator map lets every licensed feature add its shortcuts; otherwise only
     * features switched on do. A null feature list throws, unlike the preference loaders.
     */
    public void carregarAtalhoMenu(Map<Integer, Boolean> mapFuncionalidades, List<Funcionalidade> funcionalidades,
        BaseUnicoMenu menu) {
        for (Funcionalidade funcionalidade : funcionalidades) {
            if (funcionalidade.getInterfaceFuncionalidade().isLicenciado()
                && (mapFuncionalidades.isEmpty() || isLigada(mapFuncionalidades, funcionalidade))) {
                funcionalidade.getInterfaceFuncionalidade().carregarAtalhoMenu(menu);
            }
        }
    }

    public void carregaMenu(Map<Integer, Boolean> mapFuncionalidades, List<Funcionalidade> funcionalidades,
        BaseUnicoMenu menu) {
        for (Funcionalidade funcionalidade : funcionalidades) {
            if (funcionalidade.getInterfaceFuncionalidade().isLicenciado()
                && (mapFuncionalidades.isEmpty() || isLigada(mapFuncionalidades, funcionalidade))) {
                // Snapshot taken before the feature loads, so the difference afterwards is what it
                // added: a menu of 10 items that grows to 13 records the 3 new ids. removeAll
                // compares by equals, so an added item equal to one already present is not
                // recorded.
                List<ItemMenu> antes = new ArrayList<>(menu.getListaMenu());
                antes.addAll(menu.getListaRelatorioGerado());
                funcionalidade.getInterfaceFuncionalidade().carregarMenu(menu);
                List<ItemMenu> depois = new ArrayList<>(menu.getListaMenu());
                depois.addAll(menu.getListaRelatorioGerado());
                depois.removeAll(antes);
                // Replaces any earlier record for the feature, so loading the menu twice keeps
                // only the second round's ids.
                menusPorFuncionalidade.put(funcionalidade,
                    depois.stream().map(ItemMenu::getId).collect(Collectors.toList()));
            }
        }
    }

    /**
     * Collects every feature's menu items without the licence or configurator filter and marks
     * each one with its feature's activation state; the items also remain in the given menu.
     */
    public List<ItemMenu> buscarItensMenu(List<Funcionalidade> funcionalidades, BaseUnicoMenu menu) {
        List<ItemMenu> itens = new ArrayList<>();
        if (funcionalidades == null) {
            return itens;
        }
        for (Funcionalidade funcionalidade : funcionalidades) {
            List<ItemMenu> antes = new ArrayList<>(menu.getListaMenu());
            antes.addAll(menu.getListaRelatorioGerado());
            funcionalidade.getInterfaceFuncionalidade().carregarMenu(menu);
            List<ItemMenu> depois = new ArrayList<>(menu.getListaMenu());
            depois.addAll(menu.getListaRelatorioGerado());
            depois.removeAll(antes);
            boolean ativa = funcionalidade.getInterfaceFuncionalidade().isAtivado();
            depois.forEach(item -> item.setAtivo(ativa));
            itens.addAll(depois);
        }
        return itens;
    }

    /**
     * Runs tasks only for features that isAtiva accepts, so the cached answer applies; an
     * exception from one task stops the loop, and the remaining features' tasks do not run.
     */
    public void executarTarefas(Sessao sessao, List<Funcionalidade> funcionalidades)
        throws UnicoMensagemUsuarioException {
        for (Funcionalidade funcionalidade : funcionalidades) {
            if (isAtiva(funcionalidade)) {
                funcionalidade.getInterfaceFuncionalidade().executarTarefas(sessao);
            }
        }
    }
}
