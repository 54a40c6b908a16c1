/*
 * Holds the single main menu, rebuilt from the module and functionality flag maps read through the
 * configurator singletons. It can also relabel the service-order entries with the name a branch
 * configured. recriarMenus first clears the menu, then has ModuloManager add the menus and
 * afterwards the shortcuts, both from the same two maps.
 */
package br.telnerio.commons.core.sistema;

import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.domain.regranegocio.ConfiguradorFuncionalidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.ConfiguradorModuloCommonRN;

import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Menu principal do sistema, montado pelos módulos e funcionalidades ativos.
 */
public class UnicoMenu extends BaseUnicoMenu {

    /**
     * Eager singleton; the private constructor prevents any other instance.
     */
    private static final UnicoMenu INSTANCE = new UnicoMenu();
    private static final int ID_PROPRIEDADE_OBJETO_ORDEM_SERVICO = 0;

    private UnicoMenu() {
    }

    public static UnicoMenu getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so two rebuilds cannot interleave their clear and load steps; clearing first
     * keeps entries from being added twice.
     */
    public synchronized void recriarMenus() {
        limpar();
        Map<Integer, Boolean> mapModulos = ConfiguradorModuloCommonRN.getInstance().buscarMapModulos();
        Map<Integer, Boolean> mapFuncionalidades = ConfiguradorFuncionalidadeCommonRN.getInstance()
            .buscarMapFuncionalidades();
        ModuloManager.getInstance().carregarMenu(this, mapModulos, mapFuncionalidades);
        ModuloManager.getInstance().carregarAtalhoMenu(this, mapModulos, mapFuncionalidades);
    }

    /** Troca, nos itens de menu da ordem de serviço, o nome do objeto padrão pelo configurado para a filial. */
    public void alterarDescricaoObjetoOrdemServico(Sessao sessao) {
        String padrao = XorStringDecoderB.decode("");
        String configurado = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(),
            ID_PROPRIEDADE_OBJETO_ORDEM_SERVICO);
        // Nothing changes when the default text is empty or when the branch has no non-blank value
        // configured.
        if (padrao.isEmpty() || configurado == null || configurado.trim().isEmpty()) {
            return;
        }
        for (ItemMenu item : getListaMenu()) {
            if (item.getNome() != null && item.getNome().contains(padrao)) {
                // Every occurrence in the name is replaced, using the configured value trimmed.
                item.setNome(item.getNome().replace(padrao, configurado.trim()));
            }
        }
    }
}
