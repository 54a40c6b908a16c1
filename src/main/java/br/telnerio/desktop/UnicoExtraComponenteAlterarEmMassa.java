/*
 * Adapts an extra-field component to bulk editing by passing true as the last superclass argument.
 * For checkbox-type fields it swaps the checkbox for a Sim/Não enum combo and returns the chosen
 * option's id as text. Plain combo fields start with no value. Any other field type defers to the
 * inherited value.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoCampoExtra;

import unnamed.XorStringDecoderA;

public class UnicoExtraComponenteAlterarEmMassa extends UnicoExtraComponente {

    public UnicoExtraComponenteAlterarEmMassa(String titulo, String dica, String codigoIdentificador, boolean isePrazo) {
        super(titulo, dica, codigoIdentificador, isePrazo, true);
    }

    @Override
    protected UnicoFormComponent getUnicoCheckBox() {
        UnicoEnumComboBox<EnumSimNao> combo = new UnicoEnumComboBox<>(EnumSimNao.class, true, XorStringDecoderA.decode(""));
        return combo;
    }

    @Override
    protected UnicoComboBox getUnicoComboBox() {
        UnicoComboBox combo = super.getUnicoComboBox();
        // The inherited combo is reset to null, so nothing is preselected.
        combo.setValor(null);
        return combo;
    }

    @Override
    public String getValor() {

        String valor = "";

        // For CHECBOX fields, the combo's displayed value is matched against the enum's descricao
        // field. The value becomes that constant's id as a string. It stays an empty string when
        // nothing is chosen or no description matches.
        if (this.getTipoCampoExtra().equals(TipoCampoExtra.CHECBOX)) {
            if (this.getFormComponent().getValor() != null) {
                EnumSimNao valorCombo = EnumUtils.getPorCampo(EnumSimNao.class, "descricao", Util.all2Atring(this
                        .getFormComponent().getValor()));
                if (valorCombo != null) {
                    valor = valorCombo.getId().toString();
                }
            }
        } else {
            valor = super.getValor();

        }

        return valor;
    }
}
