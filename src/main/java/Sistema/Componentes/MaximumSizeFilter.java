/*
 * Document filter that caps a text area at maxRows lines of maxCols characters each. Inserts go
 * through replace, which applies the change first and then trims: overlong lines are cut, lines
 * past maxRows are dropped, and tecla, when positive, is sent as a key press through UIUtil.
 */
package Sistema.Componentes;

import Sistema.RN.Mercafacil.EnvioCouponMercafacil;
import Sistema.Util.UIUtil;

import br.telnerio.commons.core.execoes.UnicoException;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;
import javax.swing.text.Element;

/**
 * Filtro para limitar quantidade de linhas digitadas no TextArea
 */
@SuppressWarnings("empty-statement")
public class MaximumSizeFilter
        extends DocumentFilter {

    private final int maxRows;
    private final int maxCols;
    /**
     * Key code sent after rows are cut; zero or a negative value sends nothing.
     */
    private final int tecla;

    public MaximumSizeFilter(int maxRows, int maxCols, int tecla) {
        this.maxRows = maxRows;
        this.maxCols = maxCols;
        this.tecla = tecla;
    }

    @Override
    public void insertString(FilterBypass fb, int off, String str, AttributeSet attr) {
        // Inserts become zero-length replacements, so both paths share the trimming.
        replace(fb, off, 0, str, attr);
    }

    @Override
    @SuppressWarnings("empty-statement")
    public void replace(FilterBypass fb, int off, int len, String str, AttributeSet attr) {
        try {
            Document doc = fb.getDocument();
            // The edit is applied before the checks, so the limits are measured on the resulting
            // text.
            fb.replace(off, len, str, attr);
            Element root = doc.getDefaultRootElement();
            for (int i = 0; i < root.getElementCount(); i++) {
                Element line = root.getElement(i);
                // The count leaves out the line's newline: with maxCols 5 and the line abcdefg,
                // count is 7 and two characters are removed from start plus 5.
                int count = line.getEndOffset() - line.getStartOffset() - 1;
                if (count > maxCols) {
                    fb.remove(line.getStartOffset() + maxCols, count - maxCols);
                };    ;
            };
            if (root.getElementCount() > maxRows) {
                Element line = root.getElement(maxRows);
                int delta = line.getStartOffset();
                // Starting one character before the first extra line also removes the newline
                // before it. The root's end offset includes the document's implicit final newline.
                // For maxRows 2 and a\nb\nc, delta is 4 and the end is 6, so two characters are
                // removed from offset 3, leaving a\nb.
                fb.remove(delta - 1, root.getEndOffset() - delta);
                if (tecla > 0) {
                    UIUtil.enviaTecla(tecla);
                };
            };
        } catch (BadLocationException e) {
            // A bad offset is rethrown unchecked as UnicoException, with the cause kept.
            throw new UnicoException(EnvioCouponMercafacil.unscramble(""), e);
        };
    }

}
