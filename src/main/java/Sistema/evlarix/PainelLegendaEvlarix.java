/*
 * Shows a legend of table states: each entry is an icon with a bold count beside it, and an
 * optional large total value can follow them. The constructor builds one label per state and wraps
 * it in a Legenda. It places the entries left to right and adds the totals block only when the
 * configuration allows it. The setNum methods later rewrite those same label objects with a prefix
 * plus the count. The mostrar methods show or hide a whole entry, icon included.
 */
package Sistema.evlarix;

import Sistema.Componentes.Label;
import Sistema.Componentes.RoundedPanelEvlarix;
import Sistema.Componentes.EvlarixLabel;
import Sistema.Control.PdvControl;
import Sistema.Periferico.Teclado.TecladoFactory;
import Sistema.RN.Operacao.CancelaOperacao;
import Sistema.RN.Operacao.SeparaPagamentos;
import Sistema.RN.Operacao.SubTotalizaVenda;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.IconeEvlarix;

import java.awt.BorderLayout;
import java.math.BigDecimal;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class PainelLegendaEvlarix extends RoundedPanelEvlarix {
    /**
     * Pairs an icon with a text label that the caller supplies, inside a transparent BorderLayout
     * panel. It keeps the caller's Label object rather than creating its own, so text the outer
     * panel sets on that label shows up here.
     */
    private static class Legenda extends JPanel {
        private Label txt;

    	private JLabel img;

        public Legenda(IconeEvlarix icone, Label txt) {
            // Passes an empty tooltip so that entries without a hint go through the same
            // construction path.
            this(icone, txt, "");
        }

        public Legenda(IconeEvlarix icone, Label txt, String tooltip) {
            img = new JLabel(icone.getIcon());
            this.txt = txt;
            // Centering is applied here to the caller's label, so every entry's count is centered
            // however the caller created it.
            this.txt.setHorizontalAlignment(SwingConstants.CENTER);
            this.img.setToolTipText(tooltip);
            // Non-opaque so the rounded parent's background shows around the icon and text.
            setOpaque(false);
            setLayout(new BorderLayout());
            add(img, TecladoFactory.xorTransform(""));
            add(this.txt, CancelaOperacao.xorDecodeText(""));
        }
    }

    private Label abertas;
    private Label livres;
    private Label reservadas;
    private Label bloqueadas;
    private Label abertasSemConsumo;
    private Label conferenciaEmitida;
    private Label comComanda;

    private Legenda legAbertas;
    private Legenda legLivres;
    private Legenda legReservadas;
    private Legenda legBloqueadas;
    private Legenda legAbertasSemConsumo;
    private Legenda legConferenciaEmitida;
    private Legenda legComComanda;

    private Label labelValorTotal;

    public PainelLegendaEvlarix() {
        // One font size for all seven count labels and the caption under the total; the value
        // label itself uses 24.
        float tamanhoFonte = 11;
        abertas = new EvlarixLabel(SeparaPagamentos.decodeString(""), EvlarixLabel.Estilo.NEGRITO, tamanhoFonte);
        abertas.setOpaque(false);
        abertasSemConsumo = new EvlarixLabel(SubTotalizaVenda.decodeString(""), EvlarixLabel.Estilo.NEGRITO, tamanhoFonte);
        abertasSemConsumo.setOpaque(false);

        livres = new EvlarixLabel(SeparaPagamentos.decodeString(""), EvlarixLabel.Estilo.NEGRITO, tamanhoFonte);
        livres.setOpaque(false);
        reservadas = new EvlarixLabel(SubTotalizaVenda.decodeString(""), EvlarixLabel.Estilo.NEGRITO, tamanhoFonte);
        reservadas.setOpaque(false);
        bloqueadas = new EvlarixLabel(SeparaPagamentos.decodeString(""), EvlarixLabel.Estilo.NEGRITO, tamanhoFonte);
        bloqueadas.setOpaque(false);
        conferenciaEmitida = new EvlarixLabel(SubTotalizaVenda.decodeString(""), EvlarixLabel.Estilo.NEGRITO, tamanhoFonte);
        conferenciaEmitida.setOpaque(false);
        comComanda = new EvlarixLabel(SeparaPagamentos.decodeString(""), EvlarixLabel.Estilo.NEGRITO, tamanhoFonte);
        comComanda.setOpaque(false);
        // Each wrapper receives the field label itself, which is how later setNum calls change the
        // text shown inside these entries.
        legAbertas = new Legenda(IconeEvlarix.MESA_OCUPADA, abertas);
        legAbertasSemConsumo = new Legenda(IconeEvlarix.MESA_OCUPADA_SEM_CONSUMO, abertasSemConsumo);
        legLivres = new Legenda(IconeEvlarix.TIPO_PEDIDO_MESA, livres);
        legReservadas = new Legenda(IconeEvlarix.MESA_RESERVADA, reservadas);
        legBloqueadas = new Legenda(IconeEvlarix.MESA_BLOQUEADA, bloqueadas);
        legConferenciaEmitida = new Legenda(IconeEvlarix.MESA_CONFERENCIA_EMITIDA, conferenciaEmitida);
        // Only the comanda entry gets a tooltip on its icon.
        legComComanda = new Legenda(IconeEvlarix.MESA_COM_COMANDA, comComanda, SubTotalizaVenda.decodeString(""));

        // Starts with no text; it shows a value only after setValorTotal runs.
        labelValorTotal = new EvlarixLabel("", EvlarixLabel.Estilo.NEGRITO, 24.0F);
        labelValorTotal.setOpaque(false);
        labelValorTotal.setHorizontalAlignment(SwingConstants.CENTER);

        Label labelTotal = new EvlarixLabel(SeparaPagamentos.decodeString(""), EvlarixLabel.Estilo.NEGRITO, tamanhoFonte);
        labelTotal.setOpaque(false);
        labelTotal.setHorizontalAlignment(SwingConstants.CENTER);
        JPanel totaisConteudoPanel = new JPanel();
        totaisConteudoPanel.setOpaque(false);
        totaisConteudoPanel.setLayout(new BorderLayout());
        totaisConteudoPanel.add(labelValorTotal, SubTotalizaVenda.decodeString(""));
        totaisConteudoPanel.add(labelTotal, SeparaPagamentos.decodeString(""));

        this.setLayout(new BorderLayout());
        JPanel painelConteudo = new JPanel();
        painelConteudo.setOpaque(false);

        // An X_AXIS BoxLayout lays the entries out left to right in the order they are added
        // below.
        painelConteudo.setLayout(new BoxLayout(painelConteudo, BoxLayout.X_AXIS));
        painelConteudo.add(legAbertas);
        painelConteudo.add(legAbertasSemConsumo);
        painelConteudo.add(legLivres);
        painelConteudo.add(legReservadas);
        painelConteudo.add(legBloqueadas);
        painelConteudo.add(legComComanda);

        // The configuration integer is read with a default of 1, so a missing key still shows the
        // totals block. Any other stored value, for example 0, leaves it out of the layout;
        // setValorTotal still updates labelValorTotal, but nothing of it is on screen.
        if(PdvControl.getPdvControl().getConfiguracao().getInt(SubTotalizaVenda.decodeString(""), 1) == 1){
            painelConteudo.add(totaisConteudoPanel);
        }
        this.add(painelConteudo, SeparaPagamentos.decodeString(""));
        this.setOpaque(false);
    }

    public void setNumAbertas(int num) {
        // The new text is a decoded prefix followed by the count, so a count of 5 gives the prefix
        // then "5". Each setter repaints the whole panel afterwards.
        this.abertas.setText(SubTotalizaVenda.decodeString("") + num);
        repaint();
    }

    public void setNumAbertasSemConsumo(int num) {
        this.abertasSemConsumo.setText(SeparaPagamentos.decodeString("") + num);
        repaint();
    }

    public void setNumLivres(int num) {
        this.livres.setText(SubTotalizaVenda.decodeString("") + num);
        repaint();
    }

    public void setNumReservadas(int num) {
        this.reservadas.setText(SeparaPagamentos.decodeString("") + num);
        repaint();
    }

    public void setNumBloqueadas(int num) {
        this.bloqueadas.setText(SubTotalizaVenda.decodeString("") + num);
        repaint();
    }

    public void setNumConferenciaEmitida(int num) {
        this.conferenciaEmitida.setText(SeparaPagamentos.decodeString("") + num);
        repaint();
    }

    public void setNumConsumoComComanda(int num) {
        this.comComanda.setText(SubTotalizaVenda.decodeString("") + num);
        repaint();
    }

    public void setValorTotal(BigDecimal valor) {
        // The number pattern comes from the decode helper, and Util.formataNumero turns valor into
        // the text shown in the large label.
        String formato = SeparaPagamentos.decodeString("");
        this.labelValorTotal.setText(Util.formataNumero(valor, formato, 0));
        repaint();
    }

    public void mostrarNumReservadas(boolean visible) {
        // Hides or shows the complete entry, icon and count together, not just the number.
        legReservadas.setVisible(visible);
    }

    public void mostrarNumAbertasSemConsumo(boolean visible) {
        legAbertasSemConsumo.setVisible(visible);
    }

    public void mostrarNumLivres(boolean visible) {
        legLivres.setVisible(visible);
    }

    public void mostrarNumConferenciaEmitida(boolean visible) {
        legConferenciaEmitida.setVisible(visible);
    }

    public void mostrarNumComComanda(boolean visible) {
        legComComanda.setVisible(visible);
    }
}
