/*
 * Shows a text viewer dialog. Two left-aligned message labels sit stacked on one side, the
 * scrollable text fills the rest, and the OK and cancel buttons are relabeled. Callers fill the
 * labels through their getters and the body through setTexto.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.util.JanelaMostraTexto;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

public class JanelaMostrarItens extends JanelaMostraTexto {

    private UnicoLabel msgItens1;
    private UnicoLabel msgItens2;

    public JanelaMostrarItens() {
        super(XorStringDecoderA.decode(""));
        this.getBotaoOk().setText(XorStringDecoderA.decode(""));
        this.getBotaoCancelar().setText(XorStringDecoderA.decode(""));

        this.setPreferredSize(new Dimension(900, 250));

        // Packing after setting the preferred size gives the 900 by 250 size, and centring comes
        // after pack so it uses that final size.
        this.pack();
        this.setLocationRelativeTo(this.getFramePai());
    }

    @Override
    protected JPanel criarContentPanel() {

        UnicoPanel painel = new UnicoPanel(new BorderLayout(5, 5));
        painel.setBorder(javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5));

        UnicoPanel panelleft = new UnicoPanel();
        // A vertical BoxLayout stacks the two labels one above the other in the order they are
        // added.
        panelleft.setLayout(new BoxLayout(panelleft, BoxLayout.Y_AXIS));
        panelleft.add(this.getMsgItens1());
        panelleft.add(this.getMsgItens2());

        painel.add(panelleft, XorStringDecoderA.decode(""));

        painel.add(new JScrollPane(getTxtTexto()), XorStringDecoderA.decode(""));

        return painel;
    }

    @Override
    public void cancelarOperacao() throws UnicoMensagemUsuarioException {
        super.cancelarOperacao();
    }

    public UnicoLabel getMsgItens1() {
        if (msgItens1 == null) {
            // Built empty with the label suffix turned off, so text set later by the caller is
            // shown as given.
            msgItens1 = new UnicoLabel("");
            msgItens1.setUtilizarSufixoLabel(false);
            msgItens1.setHorizontalAlignment(SwingConstants.LEFT);
        }
        return msgItens1;
    }

    public UnicoLabel getMsgItens2() {
        if (msgItens2 == null) {
            msgItens2 = new UnicoLabel("");
            msgItens2.setUtilizarSufixoLabel(false);
            msgItens2.setHorizontalAlignment(SwingConstants.LEFT);
        }
        return msgItens2;
    }

    public void setTexto(String valor) {
        getTxtTexto().setValor(valor);
        // Moving the caret to the start keeps the scroll pane at the top of long text instead of
        // its end.
        getTxtTexto().setCaretPosition(0);
    }
}
