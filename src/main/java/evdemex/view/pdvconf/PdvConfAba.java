/*
 * Base for configuration tabs that hold a title and add inner tabs only when a flag, a licensed
 * feature or an active module allows it. Every novaAba overload funnels into the boolean one. That
 * method registers the tab under an id built by gerarIdAba and adds the panel under the raw id
 * plus a decoded suffix. habilitarAba finds the tab by the same generated id to enable or disable
 * it.
 */
package evdemex.view.pdvconf;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.desktop.UnicoFormPanel;

import unnamed.XorStringDecoderA;

public abstract class PdvConfAba extends UnicoFormPanel {

    private String titulo;

    protected PdvConfAba(final String titulo) {
        this.titulo = titulo;
        // Both constructors turn off validation on save.
        this.setValidarAoGravar(false);
    }

    protected PdvConfAba(final String titulo, final String cardid, final String nomeAbas){
        super(cardid, nomeAbas);
        this.titulo = titulo;
        this.setValidarAoGravar(false);
    }

    protected void novaAba(final String id, final String nome, final UnicoFormPanel panel) {
        this.novaAba(id, nome, panel, true);
    }

    protected void novaAba(final String id, final String nome, final UnicoFormPanel panel, final Funcionalidade funcionalidade) {
        this.novaAba(id, nome, panel, FuncionalidadeManager.getInstance().isAtiva(funcionalidade));
    }

    protected void novaAba(final String id, final String nome, final UnicoFormPanel panel, final Modulo modulo) {
        this.novaAba(id, nome, panel, ModuloManager.getInstance().isAtivo(modulo));
    }

    /**
     * When ativo is false nothing is added, so a later habilitarAba for this id finds no tab and
     * does nothing.
     */
    protected void novaAba(final String id, final String nome, final UnicoFormPanel panel, final boolean ativo) {
        if (ativo) {
            this.addNovaTab(this.gerarIdAba(id), nome);
            this.add(id + XorStringDecoderA.decryptWithFixedKey(""), panel, true);
        }
    }

    public void habilitarAba(final String id, final boolean habilitada) {
        int index;
        // A result of -1 means the tab was never added, for example because its feature or module
        // was inactive.
        if ((index = this.getTabIndex(this.gerarIdAba(id))) != -1) {
            this.getTabbedPane().setEnabledAt(index, habilitada);
        }
    }

    private String gerarIdAba(final String id) {
        // Inserting id at position 0 of an empty builder and then appending gives id followed by
        // the suffix. novaAba and habilitarAba both rely on this one method, so their ids match.
        return new StringBuilder().insert(0, id).append(XorStringDecoderA.decryptWithFixedKey("")).toString();
    }

    @Override
    public String getTitulo() {
        return this.titulo;
    }

}
