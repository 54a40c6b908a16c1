/*
 * Prints a list of Bloco X pendency rows through UViewer and returns the resulting Remessa.
 * Columns and widths come from the ColunaPendenciaBlocoX annotations of the first row's class, and
 * every row is then written cell by cell against that same column list. The UViewer calls must
 * stay in order: report start, title block, one line per row, report end, then getRemessa.
 */
package evdemex.geracaoarquivo.blocox;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

/** Relatório das pendências do Bloco X mostradas na aba escolhida: as colunas anotadas das linhas. */
public class BlocoXPendenciaRelatorio {

    public Remessa imprimir(SaidaRelatorio saida, List<? extends BlocoX> pendencias) throws UnicoMensagemUsuarioException {
        // Null or empty input returns null with no UViewer created, so callers must handle a
        // missing Remessa.
        if (pendencias == null || pendencias.isEmpty()) {
            return null;
        }
        // Only the first element's class decides the columns, so every row in the list is expected
        // to be of that class.
        List<Field> colunas = BlocoX.getColunas(pendencias.get(0).getClass());
        // larguras[i] is the width of colunas.get(i), keeping titles, widths and cells aligned by
        // index.
        int[] larguras = new int[colunas.size()];
        for (int i = 0; i < colunas.size(); i++) {
            larguras[i] = colunas.get(i).getAnnotation(ColunaPendenciaBlocoX.class).largura();
        }

        // UViewer receives the output target, a decoded fixed text and the widths in column order.
        UViewer uViewer = new UViewer(saida, XorStringDecoderB.decode(""), larguras);
        uViewer.inicioRelatorio();
        uViewer.inicioTitulo();
        for (Field coluna : colunas) {
            uViewer.escreveTitulo(coluna.getAnnotation(ColunaPendenciaBlocoX.class).nome(), true);
        }
        uViewer.fimTitulo();

        for (BlocoX pendencia : pendencias) {
            uViewer.inicioLinha();
            for (Field coluna : colunas) {
                Object valor = pendencia.getValor(coluna);
                // Dispatches on runtime type so dates and numbers use their typed UViewer
                // overloads; a row with quantidade 3 passes Integer 3, not the text "3".
                if (valor instanceof LocalDate) {
                    uViewer.escreveColuna((LocalDate) valor);
                } else if (valor instanceof Integer) {
                    uViewer.escreveColuna((Integer) valor);
                } else if (valor instanceof BigDecimal) {
                    uViewer.escreveColuna((BigDecimal) valor);
                } else {
                    // Anything else is printed as text, and a null value becomes an empty cell
                    // instead of the word null.
                    uViewer.escreveColuna(valor == null ? "" : valor.toString());
                }
            }
            uViewer.fimLinha();
        }
        uViewer.fimRelatorio();
        return uViewer.getRemessa();
    }
}
