/*
 * Builds a form panel with one check box per enum value, laid out in a given number of columns,
 * and reads back which values are checked. The constructor that takes a class sorts its constants
 * by toString; the one that takes a list keeps the list order. The LinkedHashMap ties each value
 * to its box in insertion order, so layout order and the order of getSelecionados match.
 */
package br.telnerio.desktop;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class UnicoCheckboxEnumPanel<E extends AbstractEnum> extends UnicoForm {

    /**
     * If the list holds a value twice, put replaces the first box with the second, and that value
     * appears once.
     */
    private final Map<E,UnicoCheckBox> checks = new LinkedHashMap<>();
    private int colunas;
    private List<E> lista;
    
    public UnicoCheckboxEnumPanel(Class<E> listaEnum, int colunas) {
        this(null, listaEnum, colunas);
    }
    
    public UnicoCheckboxEnumPanel(String titulo, Class<E> listaEnum, int colunas) {
        this(titulo, enumToList(listaEnum), colunas);
    }
    
    public UnicoCheckboxEnumPanel(String titulo, List<E> lista, int colunas) {
        super(titulo);
        this.colunas = colunas;
        this.lista = lista;
        initComponentes();
    }

    private void initComponentes(){
        
        // Counts from 1 so that the last argument of addFormComponente is true for every
        // colunas-th box. With colunas 3 that is boxes 3, 6 and 9. colunas must not be 0, or %
        // throws ArithmeticException.
        int index = 1;
        int maxWidth = 0;

        // Define inicialmente os componentes e captura o tamanho da String mais longa.
        for (E e : lista) {
            
            UnicoCheckBox check = new UnicoCheckBox(e.toString(), e.toString());
            checks.put(e, check);

            int comprimento = check.getFontMetrics(check.getFont()).stringWidth(e.toString());
            if (maxWidth < comprimento) {
                maxWidth = comprimento;
            } 
        }
        
        // Largura de cada componente: um quarto da maior largura de texto, mais 2.
        maxWidth = (maxWidth / 4);

        // Monta o formulario baseado nos checks criados anteriormente.
        for (Map.Entry<E, UnicoCheckBox> e : checks.entrySet()) {
            // Form key is the value's id as text. Example: a widest text of 130 px gives 130/4 =
            // 32 by integer division, so 34 is passed as the width.
            addFormComponente(e.getKey().getId().toString(), null,e.getValue(), maxWidth +2, false, index++ % colunas == 0);
       }

        pack();
    }

    @Override
    public void pack() {
        super.pack();
        Border border = getBorder();
        if (border instanceof TitledBorder) {
            TitledBorder titledBorder = (TitledBorder)border;
            Dimension dimMinimaTitulo = titledBorder.getMinimumSize(this);

            Insets borderInsets = titledBorder.getBorderInsets(this);
            
            Dimension dimPreferida = getPreferredSize();
            
            // alturaMinima holds a width: the title's minimum width plus the left and right
            // insets. With a preferred width of 120, a title of 150 and insets of 5 and 5, the
            // adjusted width is 160 and the height stays as preferred.
            int alturaMinima = dimMinimaTitulo.width + borderInsets.right + borderInsets.left;
            int larguraMinima = Math.max(dimPreferida.width, alturaMinima);
            Dimension dimAjustada = new Dimension(larguraMinima, dimPreferida.height);
            setPreferredSize(dimAjustada);
        }
    }

    public void setValor(E chaveEnum, boolean selecionado) {
        UnicoCheckBox c = checks.get(chaveEnum);
        // Values with no box are ignored.
        if (c != null) {
            c.setSelected(selecionado);
        }
    }

    public List<E> getSelecionados() {
        List<E> selecionados = new ArrayList<>();
        for (Map.Entry<E, UnicoCheckBox> e : checks.entrySet()) {
            if (e.getValue().isSelected()) {
                selecionados.add(e.getKey());
            }
        }
        return selecionados;
    }

    public void marcarTodos() {
        checks.values().forEach(check -> check.setSelected(true));
    }

    private static <E extends AbstractEnum> List<E> enumToList(Class<E> classe) {
        // Sorted by toString, not by declaration order.
        return Stream.of(classe.getEnumConstants()).sorted((e1, e2) -> e1.toString().compareTo(e2.toString())).collect(Collectors.toList());
    }

}
