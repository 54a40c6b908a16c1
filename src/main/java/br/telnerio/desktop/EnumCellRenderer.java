/*
 * Shows an id stored in a cell as the descricao of the matching AbstractEnum in the class given at
 * construction. The text is worked out first and then passed to the default renderer, so selection
 * and focus styling still apply.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.util.EnumSimNaoBoolean;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class EnumCellRenderer<E> extends DefaultTableCellRenderer {

    public static final long serialVersionUID = 7004771418449355649L;

    private Class classeEnum;
    /**
     * Text shown when no enum constant matches; when it is also null the cell is blank.
     */
    private Object valorDefaultSeNulo;

    public EnumCellRenderer(Class classeEnum) {
        this(classeEnum, null);
    }

    public EnumCellRenderer(Class classeEnum, Object valorDefaultSeNulo) {
        this.classeEnum = classeEnum;
        this.valorDefaultSeNulo = valorDefaultSeNulo;
    }

    @Override
    public Component getTableCellRendererComponent(JTable tabela, Object valor, boolean selecionado, boolean temFoco, int linha, int coluna) {

        super.getTableCellRendererComponent(tabela, getDescricaoEnum(valor), selecionado, temFoco, linha, coluna);

        return this;
    }

    /**
     * Turns a cell value into its display text, or null when nothing matches.
     */
    private String getDescricaoEnum(Object valor) {
        // Converte o valor booleano para inteiro
        if (valor instanceof Boolean) {
            // For EnumSimNaoBoolean the Boolean is looked up unchanged; other enum classes look up
            // true as id 1 and false as id 0.
            if (!classeEnum.equals(EnumSimNaoBoolean.class)) {
                valor = Boolean.parseBoolean(valor.toString()) ? 1 : 0;
            }
        }

        // A value that is already an enum constant uses its toString, not getDescricao.
        if (valor instanceof AbstractEnum) {
            return valor.toString();
        }

        valor = EnumUtils.getPorId(classeEnum, valor);
        if (valor != null) {
            return ((AbstractEnum) valor).getDescricao();
        } else if (this.valorDefaultSeNulo != null) {
            return this.valorDefaultSeNulo.toString();
        }
        // Returning null makes the default renderer show an empty cell.
        return null;
    }
}
