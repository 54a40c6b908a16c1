/*
 * Main window for the standalone TEF functions, each button opening its own view with the shared
 * TefDecorator. Recharge and bank correspondent calls get a fresh TefOperacao on every click,
 * while admin, BIN and CPF calls do not. The two status icons and habilitarBotoes are the hooks
 * those views use to report back to this frame. The window can also be iconified and restored
 * through minimizar and maximizar.
 */
package br.telnerio.tef.desktop;

import br.telnerio.tef.domain.model.TefOperacao;
import br.telnerio.tef.infraestrutura.TefDecorator;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.time.LocalDateTime;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import unnamed.XorStringDecoderB;

/**
 * Janela principal das funções TEF avulsas: menu administrativo, recarga de celular, correspondente bancário, BIN e CPF. Ao fim
 * de uma recarga ou de um pagamento de conta, o ícone da operação mostra o último comprovante e os botões de nova
 * operação ficam desabilitados até a janela ser reaberta.
 */
public class TefMainView extends JFrame {

    private final TefDecorator tef;
    private final TefRecargaIcon recargaIcon;
    private final TefCorrespondenteIcon correspondenteIcon;
    private final JButton botaoAdm;
    private final JButton botaoRecarga;
    private final JButton botaoCorrespondente;

    public TefMainView(TefDecorator tef) {
        super(tef.getNome());
        this.tef = tef;
        // Closing disposes only this window; the application keeps running.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // The icons receive this frame, so they can reach the window they belong to.
        recargaIcon = new TefRecargaIcon(this);
        correspondenteIcon = new TefCorrespondenteIcon(this);

        botaoAdm = new JButton(XorStringDecoderB.decode(""));
        botaoAdm.addActionListener(e -> new TefAdmView(this, tef).adm());
        botaoRecarga = new JButton(XorStringDecoderB.decode(""));
        // novaOperacao runs at click time, so each recharge gets its own identifier and timestamp.
        botaoRecarga.addActionListener(e -> new TefRecargaView(this, tef, novaOperacao()).recarga());
        botaoCorrespondente = new JButton(XorStringDecoderB.decode(""));
        botaoCorrespondente.addActionListener(e -> new TefCorrespondenteView(this, tef, novaOperacao()).corresponder());
        JButton botaoBin = new JButton(XorStringDecoderB.decode(""));
        botaoBin.addActionListener(e -> new TefBinView(tef).capturarBin());
        JButton botaoCpf = new JButton(XorStringDecoderB.decode(""));
        botaoCpf.addActionListener(e -> new TefCpfView(tef).cpf());

        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.CENTER));
        botoes.add(botaoAdm);
        botoes.add(botaoRecarga);
        botoes.add(botaoCorrespondente);
        botoes.add(botaoBin);
        botoes.add(botaoCpf);

        JPanel icones = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        icones.add(recargaIcon);
        icones.add(correspondenteIcon);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(botoes, BorderLayout.CENTER);
        getContentPane().add(icones, BorderLayout.SOUTH);
        // pack sizes the window from its contents first, then setLocationRelativeTo(null) centres
        // that size on the screen.
        pack();
        setLocationRelativeTo(null);
    }

    // operação avulsa: identificada por um código novo, na data e hora atuais
    private TefOperacao novaOperacao() {
        TefOperacao operacao = new TefOperacao();
        operacao.setDataHora(LocalDateTime.now());
        // The remainder is taken before Math.abs, so the identifier is between 0 and 999999 with
        // no zero padding: a remainder of -123456 becomes "123456" and a remainder of 42 becomes
        // "42".
        operacao.setIdentificador(Long.toString(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1_000_000L)));
        return operacao;
    }

    public TefDecorator getTef() {
        return tef;
    }

    public TefRecargaIcon getRecargaIcon() {
        return recargaIcon;
    }

    public TefCorrespondenteIcon getCorrespondenteIcon() {
        return correspondenteIcon;
    }

    /**
     * Only the recharge and correspondent buttons are toggled; admin, BIN and CPF stay enabled.
     */
    public void habilitarBotoes(boolean habilitar) {
        botaoRecarga.setEnabled(habilitar);
        botaoCorrespondente.setEnabled(habilitar);
    }

    public void minimizar() {
        // ORing in ICONIFIED keeps any other state bits, such as maximized, so the window returns
        // to the same size later.
        setExtendedState(getExtendedState() | Frame.ICONIFIED);
    }

    public void maximizar() {
        // Clears only the ICONIFIED bit, which restores the previous state rather than forcing
        // maximized, and then raises the window.
        setExtendedState(getExtendedState() & ~Frame.ICONIFIED);
        toFront();
    }
}
