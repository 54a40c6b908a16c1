/*
 * Panel with a read-only table of production orders and a footer showing two counts. The table is
 * built lazily on the first getTbOrdens call and then reused; the constructor makes that first
 * call to place it, so it exists for the panel's whole life. Callers fill the table model through
 * getTbOrdens, update the footer through the two setters, and call repaintTimer to redraw the
 * elapsed-time column drawn by EvlarixTimerCellRenderer.
 */
package Sistema.evlarix;

import Sistema.Componentes.EvlarixLabel;
import Sistema.Componentes.EvlarixTable;
import Sistema.Componentes.RoundedPanel;
import Sistema.Util.FontePdv;

import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoTableModelTwo;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import evlarix.pojo.OrdemProducaoEvlarix;

/**
 * Lista das ordens de produção da cozinha (pedido, situação e o tempo desde o pedido, com as cores de alerta) e, no
 * rodapé, quantas ordens há e quantos itens tem a ordem escolhida.
 */
public class PainelProducao extends RoundedPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Built on the first getTbOrdens call; always access it through that getter.
     */
    private EvlarixTable<OrdemProducaoEvlarix> tbOrdens;
    private final EvlarixLabel lblNumOrdens = new EvlarixLabel(EvlarixLabel.Estilo.NEGRITO, 16.0F);
    private final EvlarixLabel lblNumItens = new EvlarixLabel(EvlarixLabel.Estilo.NEGRITO, 16.0F);

    public PainelProducao() {
        setLayout(new BorderLayout(0, 5));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(getTbOrdens().getPanelWithScroll(), BorderLayout.CENTER);

        JPanel rodape = new JPanel(new GridLayout(1, 2, 5, 0));
        rodape.setOpaque(false);
        rodape.add(lblNumOrdens);
        rodape.add(lblNumItens);
        add(rodape, BorderLayout.SOUTH);

        // Shows zeros until the first update, so the footer is never blank.
        setNumOrdensProducao(0);
        setNumItens(BigDecimal.ZERO);
    }

    public EvlarixTable<OrdemProducaoEvlarix> getTbOrdens() {
        if (tbOrdens == null) {
            List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
            colunas.add(new UnicoTableModelTwoColuna(BalcaoCommonAcao.IIiIiiiIIIII(""), BalcaoCommonAcao.IIiIiiiIIIII(""), 80));
            colunas.add(new UnicoTableModelTwoColuna(BalcaoCommonAcao.IIiIiiiIIIII(""), BalcaoCommonAcao.IIiIiiiIIIII(""), 120));
            // Only the third column has its own renderer; the others use the table's defaults.
            colunas.add(new UnicoTableModelTwoColuna(BalcaoCommonAcao.IIiIiiiIIIII(""), BalcaoCommonAcao.IIiIiiiIIIII(""), 120, new EvlarixTimerCellRenderer()));
            // The anonymous model maps each order to its three columns and makes every cell
            // read-only.
            UnicoTableModelTwo<OrdemProducaoEvlarix> modelo = new UnicoTableModelTwo<OrdemProducaoEvlarix>(colunas) {
                @Override
                public Object getValueAt(int linha, int coluna) {
                    OrdemProducaoEvlarix ordem = get(linha);
                    switch (coluna) {
                        case 0:
                            return ordem.getNumeroDoPedido();
                        case 1:
                            // An order with no status shows an empty cell instead of failing.
                            return ordem.getSituacao() == null ? "" : ordem.getSituacao().getDescricao();
                        default:
                            // Every column other than 0 and 1 ends here, so the third column
                            // receives the elapsed time for the timer renderer.
                            return ordem.getTempoDecorrido();
                    }
                }

                @Override
                public boolean isCellEditable(int linha, int coluna) {
                    return false;
                }
            };
            tbOrdens = new EvlarixTable<>(modelo);
            tbOrdens.setFont(FontePdv.NEGRITO_16);
            tbOrdens.setRowHeight(36);
        }
        return tbOrdens;
    }

    /**
     * Takes the count from the caller; the panel does not count the table rows itself.
     */
    public void setNumOrdensProducao(int numOrdens) {
        lblNumOrdens.setText(BalcaoCommonAcao.IIiIiiiIIIII("") + numOrdens);
    }

    public void setNumItens(BigDecimal numItens) {
        // A null item count is shown as zero, using a mask chosen from the number's own decimal
        // places.
        BigDecimal quantidade = numItens == null ? BigDecimal.ZERO : numItens;
        lblNumItens.setText(BalcaoCommonAcao.IIiIiiiIIIII("")
                + Util.formataNumero(quantidade, Util.getMascaraQuantidade(Util.getCasasDecimais(quantidade)), 0));
    }

    // o tempo de cada ordem corre: redesenha a coluna do cronômetro
    public void repaintTimer() {
        // Only repaints: no data is reloaded, so the list of orders itself must be updated through
        // the model.
        getTbOrdens().repaint();
    }
}
