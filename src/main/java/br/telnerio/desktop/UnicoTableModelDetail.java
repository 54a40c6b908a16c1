package br.telnerio.desktop;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.PojoDetailList;

import java.util.Collection;

import javax.swing.JTable;

/**
 * Classe que representa o modelo de tabela genérico.
 */
public class UnicoTableModelDetail<E extends AbstractPojo> extends UnicoTableModelTwo<E> {

    /**
     * serialVersionUID
     */
    public static final long serialVersionUID = 6997709168450556027L;

    /**
     * Construtor da classe.
     * 
     * @param table
     *            Table que está sendo gerenciada.
     * @param colunas
     *            Colunas da tabela.
     */
    public UnicoTableModelDetail(JTable table, Collection<UnicoTableModelTwoColuna> colunas) {
        super(colunas);
    }

    /**
     * Construtor da classe.
     * 
     * @param table
     *            Table que está sendo gerenciada.
     * @param colunas
     *            Colunas da tabela.
     */
    public UnicoTableModelDetail(JTable table, UnicoTableModelTwoColuna[] colunas) {
        super(colunas);
    }

    @Override
    public PojoDetailList<E> getFonteDados() {
        if (isFonteDadosNull()) {
            setFonteDados(new PojoDetailList<E>());
        }
        return (PojoDetailList<E>) super.getFonteDados();
    }

}
