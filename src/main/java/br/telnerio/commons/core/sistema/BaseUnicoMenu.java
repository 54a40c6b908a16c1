/*
 * Collects menu items into three lists. add routes each item by isRelatorio into the report list
 * or the regular list; addAtalho fills the shortcut list separately; limpar empties all three. The
 * getters return the live lists, so changes made by callers show up here.
 */
package br.telnerio.commons.core.sistema;

import java.util.ArrayList;
import java.util.List;

/**
 * Menus que os módulos e funcionalidades carregam: os programas, os relatórios gerados e os atalhos.
 */
public class BaseUnicoMenu {

    private final List<ItemMenu> listaMenu = new ArrayList<>();
    private final List<ItemMenu> listaRelatorioGerado = new ArrayList<>();
    private final List<ItemMenu> listaAtalhos = new ArrayList<>();

    public List<ItemMenu> getListaMenu() {
        return listaMenu;
    }

    public List<ItemMenu> getListaRelatorioGerado() {
        return listaRelatorioGerado;
    }

    public List<ItemMenu> getListaAtalhos() {
        return listaAtalhos;
    }

    /**
     * A report item goes only to the report list, never to both; a null item throws when
     * isRelatorio is called.
     */
    public void add(ItemMenu item) {
        if (item.isRelatorio()) {
            listaRelatorioGerado.add(item);
        } else {
            listaMenu.add(item);
        }
    }

    public void addAtalho(ItemMenu item) {
        listaAtalhos.add(item);
    }

    public void limpar() {
        listaMenu.clear();
        listaRelatorioGerado.clear();
        listaAtalhos.clear();
    }
}
