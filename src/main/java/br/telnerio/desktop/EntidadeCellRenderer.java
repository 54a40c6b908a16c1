/*
 * Resolves a cell value to an Entidade, by id for a Long and by codigo for a String. A match is
 * shown as its codigo and nome joined by a separator from XorStringDecoderA, and unresolved values
 * are shown unchanged.
 */
package br.telnerio.desktop;

import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import unnamed.XorStringDecoderA;

public class EntidadeCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable tabela, Object valor, boolean selecionado, boolean temFoco, int linha, int coluna) {
        super.getTableCellRendererComponent(tabela, valor, selecionado, temFoco, linha, coluna);
        Entidade entidade = null;
        if (valor instanceof Long) {
            // The lookup through EntidadeCommonRN runs on every paint of the cell.
            entidade = EntidadeCommonRN.getInstance().buscarPorId((Long) valor);
        } else if (valor instanceof String) {
            entidade = EntidadeCommonRN.getInstance().buscarPorCodigo((String) valor);
        }
        if (entidade != null) {
            setValue(entidade.getCodigo() + XorStringDecoderA.decryptWithFixedKey("") + entidade.getNome());
        } else {
            // Other types and lookups that return null fall back to the raw value.
            setValue(valor);
        }
        return this;
    }

}
