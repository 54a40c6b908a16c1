/*
 * Holds a byte array payload tied to one Widget, with a Long id exposed through the AbstractPojo
 * getId and setId overrides.
 */
package br.telnerio.commons.domain.pojo;

public class WidgetDados extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Widget widget;
    /**
     * The array is stored and returned by reference, so a caller that edits the array obtained
     * from getDados also changes this object's content.
     */
    private byte[] dados;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Widget getWidget() {
        return widget;
    }

    public void setWidget(Widget valor) {
        widget = valor;
    }

    public byte[] getDados() {
        return dados;
    }

    public void setDados(byte[] valor) {
        dados = valor;
    }
}
