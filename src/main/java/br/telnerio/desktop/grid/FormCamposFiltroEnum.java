/*
 * Filter for a column whose values belong to an enum class: the user picks several constants in a
 * checkbox-list combo, and the operator combo picks include, exclude or no filter.
 * alterouValorCombo enables the list and clears it on NAO_FILTRAR. getCondicao and
 * getExpressaoFiltro turn the chosen constants into a CONTIDO_EM or NAO_CONTIDO_EM filter. The
 * selected list is saved as the single value of an ItemFiltro.
 */
package br.telnerio.desktop.grid;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.desktop.UnicoEnumCheckBoxListComboBox;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;

import unnamed.XorStringDecoderA;

public class FormCamposFiltroEnum extends FormCamposFiltro<TipoFiltroColunaEnum> {

	public final static long serialVersionUID = -8004829149589796071L;

    private Class classeEnum;

    private UnicoEnumCheckBoxListComboBox cbxEnum;

    public FormCamposFiltroEnum(String nomeCampo, String rotulo, Class classeEnumerada,
            boolean pularPrimeiraLinha) {
        // The super constructor runs before classeEnum is assigned. getCbxEnum must therefore not
        // be called until after this assignment, or the list combo would be built for a null
        // class.
        super(nomeCampo, rotulo, pularPrimeiraLinha);

        this.classeEnum = classeEnumerada;

        addFormComponente(XorStringDecoderA.decode(""), null, getCbxEnum(), 12, false, true);
    }

    public UnicoEnumCheckBoxListComboBox getCbxEnum() {
        if (cbxEnum == null) {
            // Built from classeEnum, set by the constructor, and not rebuilt if that class
            // changes.
            cbxEnum = new UnicoEnumCheckBoxListComboBox(this.classeEnum, null);

            cbxEnum.addKeyListener(new KeyAdapter() {
                @Override
				public void keyReleased(KeyEvent evento) {
                    if (evento.getKeyCode() == KeyEvent.VK_ENTER) {
                        // Runs the shared apply action with a null event.
                        if (getAcaoAplicarFiltro() != null)
                            getAcaoAplicarFiltro().actionPerformed(null);
                    }
                }
            });
            // Stays disabled until alterouValorCombo sees an operator other than NAO_FILTRAR.
            cbxEnum.setEnabled(false);
        }
        return cbxEnum;
    }

    @Override
    public String getExpressaoFiltro() {
        String expressao = "";

        TipoFiltroColunaEnum valor = (TipoFiltroColunaEnum) getEnumComboBox().getValor();

        List valores;

        if (!TipoFiltroColunaEnum.NAO_FILTRAR.equals(valor)) {
            valores = getCbxEnum().getValor();

            // A null or empty selection produces no expression even when an operator is chosen, so
            // the result stays the empty string.
            if (valores != null && !valores.isEmpty()) {
                // CONTENHA returns right away. NAO_CONTENHA sets the variable and reaches the
                // shared return.
                if (TipoFiltroColunaEnum.CONTENHA.equals(valor))
					return new StringBuilder().insert(0, getCampo()).append(XorStringDecoderA.decode(""))
                            .append(Util.formataListaEnum(valores)).append(XorStringDecoderA.decode(""))
                            .toString();
                if (TipoFiltroColunaEnum.NAO_CONTENHA.equals(valor))
					expressao = new StringBuilder().insert(0, getCampo()).append(XorStringDecoderA.decode(""))
                            .append(Util.formataListaEnum(valores)).append(XorStringDecoderA.decode(""))
                            .toString();
            }
        }
        return expressao;
    }

    @Override
    public Condicao getCondicao() {
        Condicao condicao = null;

        TipoFiltroColunaEnum valor = (TipoFiltroColunaEnum) getEnumComboBox().getValor();

        List valores;

        if (!TipoFiltroColunaEnum.NAO_FILTRAR.equals(valor)) {
            valores = getCbxEnum().getValor();

            // With no constants checked, the result is null, as with NAO_FILTRAR. For example,
            // CONTENHA with two checked constants gives Condicao(campo, CONTIDO_EM, thatList).
            if (valores != null && !valores.isEmpty()) {
                if (TipoFiltroColunaEnum.CONTENHA.equals(valor))
					return new Condicao(getCampo(), Operador.CONTIDO_EM, valores);
                if (TipoFiltroColunaEnum.NAO_CONTENHA.equals(valor))
					condicao = new Condicao(getCampo(), Operador.NAO_CONTIDO_EM, valores);
            }
        }
        return condicao;
    }

    @Override
    protected void alterouValorCombo(TipoFiltroColunaEnum valor) {
        // Any operator but NAO_FILTRAR enables the list. NAO_FILTRAR disables it and clears the
        // checked constants.
        getCbxEnum().setEnabled(!TipoFiltroColunaEnum.NAO_FILTRAR.equals(valor));

        if (TipoFiltroColunaEnum.NAO_FILTRAR.equals(valor))
            getCbxEnum().setValor(null);
    }

    @Override
    public void focoNoCampoPesquisa() {
        UtilDesktop.setFocoNoComponente(getCbxEnum());
    }

    @Override
	public ItemFiltro getItemFiltro() {
		// The whole checked list is stored as one value, which carregarFiltro reads back at index
		// 0.
		return new ItemFiltro(this.getCampo(), (AbstractEnum) getEnumComboBox().getValor(),
				getCbxEnum().getValor());
	}

    @Override
	public void carregarFiltro(ItemFiltro filtro) {
		if (filtro != null) {
			// The operator is restored first; its listener can enable the list or, for
			// NAO_FILTRAR, clear it before index 0 is loaded.
			getEnumComboBox().setValor(filtro.getAbstractEnum());
			getCbxEnum().setValor(filtro.getValor(0));
		}
	}

	@Override
	public void limparPesquisa() {
		// Clears only the checked constants; the operator and enablement are unchanged.
		getCbxEnum().setValor(null);
	}
}
