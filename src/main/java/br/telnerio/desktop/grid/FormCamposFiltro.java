/*
 * Base Swing form for filtering one column: an operator combo whose enum type comes from the
 * subclass's generic argument, followed by value fields that each subclass adds. Selecting a combo
 * item calls alterouValorCombo, which subclasses override to enable, disable or clear their
 * fields. getCondicao and getExpressaoFiltro turn the combo value and fields into a filter, while
 * getItemFiltro and carregarFiltro save and restore that state. The apply action is stored here
 * and is run by the subclasses' Enter-key handlers.
 */
package br.telnerio.desktop.grid;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.ParameterizedType;

import unnamed.XorStringDecoderA;

public abstract class FormCamposFiltro<E extends AbstractEnum> extends UnicoForm {

	public final static long serialVersionUID = -8407371641155554134L;

    private String campo;

    private UnicoEnumComboBox<E> enumComboBox;

    private boolean pularPrimeiraLinha = false;

    private ActionListener acaoAplicarFiltro;

    private Component componenteComFocoSePressionarSetaPraBaixo;

    /**
     * The combo is added here, before the subclass constructor body runs, so it always comes first
     * on the form and subclass fields are laid out after it.
     */
    public FormCamposFiltro(String nomeCampo, String rotulo, boolean pularPrimeiraLinha) {
        super();
        this.campo = nomeCampo;
        this.pularPrimeiraLinha = pularPrimeiraLinha;

        this.setMargem(0, 3, 0, 0);
        addFormComponente(XorStringDecoderA.decode(""), rotulo, getEnumComboBox(), 15, false,
                this.pularPrimeiraLinha);
    }

    public String getCampo() {
        return campo;
    }

    // classe do enum informada como argumento generico pela subclasse
    private Class getGenericSuperClass() {
        // Only the runtime class's direct generic superclass is read. FormCamposFiltroData, which
        // extends FormCamposFiltro<TipoFiltroColunaData>, yields TipoFiltroColunaData. A class
        // that extends one of those subclasses, or extends this one raw, gets null instead.
        if (getClass().getGenericSuperclass() instanceof ParameterizedType) {
            return (Class) ((ParameterizedType) getClass().getGenericSuperclass())
                    .getActualTypeArguments()[0];
        }
        return null;
    }

    public UnicoEnumComboBox<E> getEnumComboBox() {
        // Created lazily on first call, which happens in the constructor, so every later call
        // returns the same combo.
        if (enumComboBox == null) {
            enumComboBox = new UnicoEnumComboBox<E>(getGenericSuperClass(), XorStringDecoderA.decode(""));

            enumComboBox.addItemListener(new ItemListener() {
                @Override
				public void itemStateChanged(ItemEvent evento) {
                    // A selection change fires a DESELECTED event for the old item and a SELECTED
                    // event for the new one, so filtering on SELECTED calls alterouValorCombo
                    // once, with the new value.
                    if (evento.getStateChange() == ItemEvent.SELECTED) {
                        alterouValorCombo((E) getEnumComboBox().getValor());
                    }
                }
            });
        }
        return enumComboBox;
    }

    /**
     * No-op hook called with the newly selected value; subclasses override it to keep their fields
     * in step with the operator.
     */
    protected void alterouValorCombo(E valor) {

    }

    public abstract String getExpressaoFiltro();

    public abstract void limparPesquisa();

    public abstract Condicao getCondicao();

    public void excluirOpcaoNaoFiltrar() {
        // Removes from the combo whatever EnumUtils.getPorId returns for id -1 in the combo's enum
        // class.
        getEnumComboBox()
                .removeItem(EnumUtils.getPorId(getEnumComboBox().getClasse(), Integer.valueOf(-1)));
    }

    public void focoNoCampoPesquisa() {
    }

    public void setValorPesquisa(Object valor) {

	}

    /**
     * The base focoNoCampoPesquisa is empty, so focus requests do nothing unless a subclass
     * overrides it.
     */
    @Override
    public void requestFocus() {
        // substituir de acordo com o componente que deve receber o foco
        focoNoCampoPesquisa();
    }

    @Override
    public boolean requestFocusInWindow() {
        // Reports true whether or not focus actually moved.
        focoNoCampoPesquisa();
        return true;
    }

    /**
     * The subclasses call actionPerformed(null) on Enter, so this listener must accept a null
     * event.
     */
    public void setAcaoAplicarFiltro(ActionListener acaoAplicarFiltro) {
        this.acaoAplicarFiltro = acaoAplicarFiltro;
    }

    public ActionListener getAcaoAplicarFiltro() {
        return acaoAplicarFiltro;
    }

    public void carregarFiltro(ItemFiltro itemFiltro) {

    }

    /**
     * Defaults to null; subclasses override it to snapshot their fields for carregarFiltro.
     */
    public ItemFiltro getItemFiltro() {
        return null;
    }

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    public Component getComponenteComFocoSePressionarSetaPraBaixo() {
        return componenteComFocoSePressionarSetaPraBaixo;
    }

    public void setComponenteComFocoSePressionarSetaPraBaixo(Component componente) {
        componenteComFocoSePressionarSetaPraBaixo = componente;
    }
}
