/*
 * Lets the operator pick one price list (pauta) for the PDV from a combo. The current pauta id is
 * passed in, and the matching entry is selected. Confirming stores the chosen entry's id, and the
 * caller reads it with getPauta after the dialog closes. Cancel leaves the value passed in
 * unchanged.
 */
package Sistema.evlarix;

import Sistema.Componentes.BotaoEvlarix;
import Sistema.Componentes.ComboBox;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.FormPanel;
import Sistema.RN.Operacao.CancelaOperacaoAberta;
import Sistema.RN.Operacao.SeparaPagamentos;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.PautaPrecoRN;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class JanelaPautaEvlarix extends Dialog
{
    private ComboBox combo;

    /**
     * Holds the pauta id to hand back: the initial id until confirm, then the selected id, or 0
     * when nothing was selected.
     */
    private Long pauta;

    /**
     * Kept in the same order as the combo entries, so a combo index maps straight to a PautaPreco.
     */
    private List<PautaPreco> pautas;

    public JanelaPautaEvlarix(Long pautaAtual)
    {
        super(getPC().getFrame(), CancelaOperacaoAberta.xorDecodeText(""));
        pauta = pautaAtual;

        BotaoEvlarix btnConfirmar = new BotaoEvlarix(SeparaPagamentos.decodeString(""));
        BotaoEvlarix btnCancelar = new BotaoEvlarix(CancelaOperacaoAberta.xorDecodeText(""));

        JPanel pButtons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        pButtons.add(btnConfirmar);
        pButtons.add(btnCancelar);

        combo = new ComboBox(false, false, false);
        // Built non-editable, so the operator can only choose one of the loaded names.
        combo.setEnviaTeclaAcao(false);

        FormPanel pPauta = new FormPanel(SeparaPagamentos.decodeString(""), 14, Densidade.ALTA);
        pPauta.addComponent(combo, "", true);

        // Must run after the combo exists and before the layout, since it fills the combo and sets
        // its initial selection.
        carregarPautas();

        JPanel panel = new JPanel();
        panel.setOpaque(false);
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.setLayout(new BorderLayout());
        panel.add(pPauta, CancelaOperacaoAberta.xorDecodeText(""));
        panel.add(pButtons, SeparaPagamentos.decodeString(""));

        add(panel);
        setLocationRelativeTo(null);
        setSize(new Dimension(300, 150));
        setLocationRelativeTo(getPC().getFrame());
        desabilitaMenuFiscal();
        setDefaultCloseOperation(javax.swing.JFrame.HIDE_ON_CLOSE);
        setHabilitaESC(false);

        ActionListener acaoConfirmar = new ActionListener()
        {
            public void actionPerformed(ActionEvent arg0)
            {
                salvarPautaSelecionada();

                JanelaPautaEvlarix.this.setVisible(false);
            }
        };

        btnConfirmar.addActionListener(acaoConfirmar);

        ActionListener acaoCancelar = new ActionListener()
        {
            public void actionPerformed(ActionEvent arg0)
            {
                JanelaPautaEvlarix.this.setVisible(false);
            }
        };

        btnCancelar.addActionListener(acaoCancelar);

        // ESC hides the dialog without calling salvarPautaSelecionada, so getPauta then still
        // returns the id passed in; F10 runs the confirm action.
        getRootPane().registerKeyboardAction(acaoCancelar,
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        getRootPane().registerKeyboardAction(acaoConfirmar,
                KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                combo.requestFocus();
            }
        });
    }

    /**
     * The list comes from the price-list register when the PAUTA_PRECO_CADASTRO feature is active;
     * otherwise it holds the pautas enabled for this PDV's session. The combo index matching the
     * current id is selected. Equal ids later in the list override earlier ones, and a null
     * current id matches nothing.
     */
    private void carregarPautas()
    {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO))
        {
            pautas = PautaPrecoRN.getInstance().buscarListaPautasPDV(getPC().getSessao().getIdFilial());
        }
        else
        {
            pautas = PautaPreco.getInstance().getPautasAtivadasParaOPDV(getPC().getSessao());
        }

        PautaPreco pautaPreco;

        for (int i = 0; i < pautas.size(); i++)
        {
            pautaPreco = pautas.get(i);
            combo.addItem(pautaPreco.getNome());

            if (pautaPreco.getId().equals(pauta))
            {
                combo.setSelectedIndex(i);
            }
        }
    }

    private void salvarPautaSelecionada()
    {
        // Example: with three pautas and the second one selected, index 1 gives
        // pautas.get(1).getId(). An index of -1, meaning no selection, falls to the else branch
        // and stores 0.
        int pauta = combo.getSelectedIndex();

        if (pauta >= 0 && pauta < pautas.size())
        {
            this.pauta = pautas.get(pauta).getId();
        }
        else
        {
            this.pauta = 0L;
        }
    }

    public Long getPauta()
    {
        return pauta;
    }
}
