/*
 * Default hooks for a grid configuration window: no descriptions (null) and every column value
 * permitted, unless a subclass overrides them.
 */
package br.telnerio.desktop;

public class CustomizadorJanelaConfiguracaoGrid {

    public String getDescricaoNodePrincipal() {
        return null;
    }

    public String getDescricaoColuna(String nomeTabela, String nomeColuna) {
        return null;
    }

    public boolean verificaPermissaoUsuarioColunaValor(String nomeTabela, String nomeColuna) {
        return true;
    }

}
