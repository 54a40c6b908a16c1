/*
 * Renders the rows of a Swing table whose column 0 holds combination items. Each cell first gets
 * its colours: the table's selection colours when selected, the theme's zebra colours on even
 * rows, or the table foreground on a transparent cell. The row object is always read from column
 * 0. When it is a ContaClienteItemCombinacao, column 0 is passed to the image renderer and column
 * 1 gets text assembled by renderCombinacaoItem, getOpcionaisStr and truncarNome. Every other cell
 * shows empty text.
 */
package Sistema.evlarix;

import Sistema.RN.EspelhoVendaPOS;
import Sistema.RN.Operacao.ProcessamentoOperacao;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import evlarix.pojo.ContaClienteItemCombinacao;
import evlarix.pojo.ContaClienteItemCombinacaoOpcional;
import evlarix.regranegocio.ContaClienteItemCombinacaoRN;

import evdemex.AparenciaEvdeMex;

public class CombinacaoItemTableCellRenderer extends DefaultTableCellRenderer {

    /**
     * Resolved once in the static block below. It holds the family that Font actually reports, so
     * if the requested font is not installed, the text carries the substitute family Java picks.
     */
    private static final String FONT_FAMILY;
    /**
     * Names longer than this are cut to 47 characters plus a decoded suffix. A 60-character
     * code-plus-name, for example, keeps its first 47 characters.
     */
    private static final int CARACTERES_POR_LINHA_NOME_PRODUTO_CUPOM = 50;
    static {
        FONT_FAMILY = new Font(ProcessamentoOperacao.decodeString(""), Font.PLAIN, 18).getFamily();
    }

    /**
     * Handles column 0 of combination rows, so the image cell gets its own component instead of
     * this label.
     */
    private ItemImageTableCellRenderer imageCellRenderer;

    public CombinacaoItemTableCellRenderer() {
        setOpaque(true);
        setFocusable(false);
        this.imageCellRenderer = new ItemImageTableCellRenderer();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {

        //<editor-fold defaultstate="collapsed" desc="Pintando de acordo com o tema">
        if (isSelected) {
            setBackground(table.getSelectionBackground());
            setForeground(table.getSelectionForeground());
            setOpaque(true);
        } else {
            Color fundo = AparenciaEvdeMex.getTema().getCorTabelaZebraFundo();
            Color frente = AparenciaEvdeMex.getTema().getCorTabelaZebraFrente();

            // Only even rows get zebra colours, and only when the theme defines both of them.
            // Other rows go transparent so the table's own background shows through.
            if (row % 2 == 0 && fundo != null && frente != null) {
                setBackground(fundo);
                setForeground(frente);
                setOpaque(true);
            } else {
                setForeground(table.getForeground());
                setOpaque(false);
            }
        }

        //</editor-fold>
        Object objeto = null;

        // Column 0 is read whatever column is being painted, because the column 1 text is built
        // from the object stored in column 0.
        if (table.getValueAt(row, 0) != null) {
            objeto = table.getValueAt(row, 0);
        }

        String texto = "";

        if (objeto instanceof ContaClienteItemCombinacao) {
            if (column == 1) {
                texto = renderCombinacaoItem((ContaClienteItemCombinacao) objeto);
            } else if (column == 0) {
                // The image renderer's component is returned directly, so the colours set above do
                // not apply to it.
                return this.imageCellRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            }
        }

        setText(texto);

        return this;
    }

    private static String renderCombinacaoItem(ContaClienteItemCombinacao objeto) {

        // The total quantity is looked up by item id on every repaint of the cell.
        long qtdGrade = ContaClienteItemCombinacaoRN.getInstance().getQuantidadeTotal(objeto.getIdItem());
        StringBuilder combinacaoStr = new StringBuilder();

        combinacaoStr.insert(0, ProcessamentoOperacao.decodeString("") + FONT_FAMILY + EspelhoVendaPOS.decodeText(""));
        combinacaoStr.append(ProcessamentoOperacao.decodeString("")
                + truncarNome(objeto.getCodigoProduto() + EspelhoVendaPOS.decodeText("") + objeto.getNome())
                + ProcessamentoOperacao.decodeString(""));

        // Items flagged as not counting in the fraction show only their own quantity. Other items
        // also show the total from qtdGrade.
        if (objeto.isNaoContarNaFracao()) {
            combinacaoStr.append(EspelhoVendaPOS.decodeText("") + objeto.getQtd() + ProcessamentoOperacao.decodeString(""));
        } else {
            combinacaoStr.append(EspelhoVendaPOS.decodeText("") + objeto.getQtd() + ProcessamentoOperacao.decodeString("") + qtdGrade + EspelhoVendaPOS.decodeText(""));
        }

        combinacaoStr.append(getOpcionaisStr(objeto));
        combinacaoStr.append(ProcessamentoOperacao.decodeString(""));

        return combinacaoStr.toString();

    }

    /**
     * Builds two sections, one for the "com" extras and one for the "sem" extras. Each entry is
     * written as quantity, separator, name and trailing delimiter. A section with entries then has
     * the single character at the last delimiter replaced, which closes the list.
     */
    private static String getOpcionaisStr(ContaClienteItemCombinacao ccic) {

        StringBuilder opcionaisStr = new StringBuilder();
        opcionaisStr.append(EspelhoVendaPOS.decodeText(""));
        if (ccic.getOpcionaisTipoCom().size() > 0) {
            opcionaisStr.append(ProcessamentoOperacao.decodeString(""));
            for (Object item : ccic.getOpcionaisTipoCom()) {
                ContaClienteItemCombinacaoOpcional opicional = (ContaClienteItemCombinacaoOpcional) item;
                // The quantity is truncated to an int, so 1.5 is shown as 1.
                opcionaisStr.append(opicional.getQuantidade().intValue());
                opcionaisStr.append(EspelhoVendaPOS.decodeText(""));
                opcionaisStr.append(opicional.getNome());
                opcionaisStr.append(ProcessamentoOperacao.decodeString(""));
            }
            int index = opcionaisStr.lastIndexOf(EspelhoVendaPOS.decodeText(""));
            opcionaisStr.replace(index, index + 1, ProcessamentoOperacao.decodeString(""));
        }
        opcionaisStr.append(EspelhoVendaPOS.decodeText(""));
        opcionaisStr.append(ProcessamentoOperacao.decodeString(""));

        if (ccic.getOpcionaisTipoSem().size() > 0) {
            opcionaisStr.append(EspelhoVendaPOS.decodeText(""));
            for (Object item : ccic.getOpcionaisTipoSem()) {
                // The cast means every element of the list must be a
                // ContaClienteItemCombinacaoOpcional, otherwise a ClassCastException is thrown.
                ContaClienteItemCombinacaoOpcional oicional = (ContaClienteItemCombinacaoOpcional) item;
                opcionaisStr.append(oicional.getQuantidade().intValue());
                opcionaisStr.append(ProcessamentoOperacao.decodeString(""));
                opcionaisStr.append(oicional.getNome());
                opcionaisStr.append(EspelhoVendaPOS.decodeText(""));
            }
            int index = opcionaisStr.lastIndexOf(ProcessamentoOperacao.decodeString(""));
            opcionaisStr.replace(index, index + 1, EspelhoVendaPOS.decodeText(""));
        }
        opcionaisStr.append(ProcessamentoOperacao.decodeString(""));

        if (ccic.getOpcionaisTipoCom().size() > 0 || ccic.getOpcionaisTipoSem().size() > 0) {
            opcionaisStr.append("");
        }

        return opcionaisStr.toString();
    }

    private static String truncarNome(String nome) {

        // The check is strict, so a name of exactly 50 characters is returned unchanged.
        if (nome.length() > CARACTERES_POR_LINHA_NOME_PRODUTO_CUPOM) {
            nome = nome.substring(0, CARACTERES_POR_LINHA_NOME_PRODUTO_CUPOM - 3) + EspelhoVendaPOS.decodeText("");
        }

        return nome;

    }

}
