/*
 * Fills the combo with an enum's constants, optionally after an empty string item. getSelectedItem
 * is narrowed to the enum type by an isInstance check, so the empty item reads as null. getValor
 * returns the raw item instead.
 */
package Sistema.Componentes;

/**
 * Caixa de seleção com as constantes de um enum, opcionalmente precedidas de um item vazio (sem filtro).
 */
public class ComboBoxEnum<E> extends ComboBox<Object> {

    private static final long serialVersionUID = 1L;

    private final Class<E> classe;

    public ComboBoxEnum(Class<E> classe) {
        this(classe, false);
    }

    public ComboBoxEnum(Class<E> classe, boolean itemVazio) {
        this.classe = classe;
        if (itemVazio) {
            addItem("");
        }
        // Precondition: classe must be an enum type. For any other class getEnumConstants returns
        // null and this loop throws NullPointerException.
        for (E constante : classe.getEnumConstants()) {
            addItem(constante);
        }
    }

    // A constante escolhida; o item vazio devolve null
    @Override
    public E getSelectedItem() {
        Object item = super.getSelectedItem();
        return classe.isInstance(item) ? classe.cast(item) : null;
    }

    // O item escolhido como está na lista: a constante, ou o texto vazio do item vazio
    public Object getValor() {
        return super.getSelectedItem();
    }

    // Seleciona a constante; null ou o texto vazio selecionam o item vazio, se houver
    public void setValor(Object valor) {
        if (valor == null || "".equals(valor)) {
            // Item 0 counts as the empty item only if it is not a constant. Without an empty item,
            // the selection is cleared to -1.
            setSelectedIndex(getItemCount() > 0 && !classe.isInstance(getItemAt(0)) ? 0 : -1);
        } else {
            setSelectedItem(valor);
        }
    }
}
