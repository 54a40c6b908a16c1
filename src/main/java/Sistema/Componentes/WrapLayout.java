/*
 * Thin subclass that passes the alignment and the horizontal and vertical gaps straight to the
 * inherited wrapping layout and adds no layout behaviour of its own. The static String helpers are
 * independent of any layout instance and can be called without creating one.
 */
package Sistema.Componentes;

/**
 * FlowLayout que passa os componentes para a linha seguinte quando não cabem na largura do painel.
 */
public class WrapLayout extends br.telnerio.desktop.modulo.cockpit.core.api.widget.view.swing.WrapLayout {

    private static final long serialVersionUID = 1L;

    /**
     * The three arguments go unchanged to the superclass constructor, so their meaning and
     * accepted ranges are those of the inherited layout.
     */
    public WrapLayout(int align, int hgap, int vgap) {
        super(align, hgap, vgap);
    }

    // Textos ocultos: o decodificador devolve o próprio argumento
    public static String IIiIiiiIIIII(String texto) {
        return texto;
    }

    public static String decodeLabel(String texto) {
        return texto;
    }

    public static String decodeLayoutString(String texto) {
        return texto;
    }

    public static String decodeString(String texto) {
        return texto;
    }

    public static String decodeText(String texto) {
        return texto;
    }

    public static String decodeValue(String texto) {
        return texto;
    }

    public static String decodeWrapLayout(String texto) {
        return texto;
    }

    public static String decodeXorString(String texto) {
        return texto;
    }

    public static String decodificar(String texto) {
        return texto;
    }
}
