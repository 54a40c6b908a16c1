/*
 * Base controller that configures a form panel in a fixed sequence. executar creates components,
 * sets properties, registers listeners, runs the listeners once, then adds validations, and each
 * step is an empty hook for subclasses. Sub-controllers and validations are kept in lists that
 * callers read back, and gravarPropriedades is a separate hook for saving.
 */
package evdemex.view.pdvconf;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoValidadorListener;

import java.awt.KeyboardFocusManager;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

/**
 * Controlador dos componentes dos paineis
 * Faz a configuracao dos componentes que compoem o painel
 */
public abstract class PanelControle<A extends UnicoFormPanel> {

    protected final A panel;
    /**
     * Uses the raw type, so sub-controllers may wrap any panel type.
     */
    private List<PanelControle> subControles = new ArrayList<PanelControle>();
    private List<ValidacaoControle> validacoes = new ArrayList<ValidacaoControle>();

    protected PanelControle(final A panel) {
        this.panel = panel;
    }

    /**
     * Returns true in this class; subclasses may override it.
     */
    public boolean isLicenciado() {
        return true;
    }

    public void executar() {
        this.inicializarComponentes();
        this.inicializarPropriedades();
        this.registrarListeners();
        // Runs after properties are loaded and listeners registered, so listener effects reflect
        // the initial values. Validations are attached last.
        this.executarListener();
        this.adicionarValidacoes();
    }

    protected void inicializarComponentes() {
        // implementar nas subclasses
    }

    protected void inicializarPropriedades() {
        // implementar nas subclasses
    }

    protected void registrarListeners() {
        // implementar nas subclasses
    }

    protected void executarListener() {
        // implementar nas subclasses
    }

    protected void adicionarValidacoes() {
        // implementar nas subclasses
    }

    public void gravarPropriedades() {
        // implementar nas subclasses
    }

    public A getPanel() {
        return this.panel;
    }

    public void addSub(PanelControle subControle) {
        this.subControles.add(subControle);
    }


    /**
     * Returns the live list, so a caller's changes affect this controller directly. The same holds
     * for getValidacoes.
     */
    public List<PanelControle> getSubControles() {
        return subControles;
    }


    public List<ValidacaoControle> getValidacoes() {
        return this.validacoes;
    }

    public void addValidacao(final JComponent componente, final UnicoValidadorListener listenerValidacao) {
        this.validacoes.add(new ValidacaoControle(componente, listenerValidacao));
    }

    /**
     * Opens variable selection for the given enum class, targeting whichever component currently
     * holds keyboard focus. That may be null when no component of this application has focus.
     */
    protected void selecionarVariavel(final Class<? extends AbstractEnum<?>> enumClass) {

        SelecaoVariavelView
                .invoke(
                        enumClass,
                        KeyboardFocusManager
                                .getCurrentKeyboardFocusManager()
                                .getFocusOwner());
    }

    /**
     * Calls executarListener on each direct sub-controller in insertion order. It does not descend
     * into their own sub-controllers.
     */
    public void executarListenersSubControles() {
        this.subControles.forEach(PanelControle::executarListener);
    }

}
