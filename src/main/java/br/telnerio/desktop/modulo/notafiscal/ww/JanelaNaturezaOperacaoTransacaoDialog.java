/*
 * Wraps the CFOP editing transaction in a modal dialog that collects a CFOP without persisting it.
 * The anonymous subclass keeps the inherited validation only for codes with certain prefixes. Its
 * save step just stores the edited object and sets the ok flag, then the dialog is disposed.
 * Because the constructor shows the modal dialog itself, it returns only after the dialog closes,
 * and callers then read isOk, getCfop and the replicate checkbox.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.aparencia.AbstractTema;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class JanelaNaturezaOperacaoTransacaoDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final NaturezaOperacaoTransacao transacao;

    /**
     * Stays false when the dialog is closed through fechar without a successful save.
     */
    private boolean ok = false;

    private UnicoCheckBox checkReplicarAcao;

    private NaturezaOperacao cfop;

    public JanelaNaturezaOperacaoTransacaoDialog(NaturezaOperacao operacao, String titulo) {

        this.transacao = new NaturezaOperacaoTransacao(titulo, XorStringDecoderA.decode(""), false) {

            private static final long serialVersionUID = 1L;

            @Override
            protected void verificaGravar() throws UnicoMensagemUsuarioException {
                // This local shadows the dialog's field, so validation never changes what getCfop
                // returns.
                NaturezaOperacao cfop = ((NaturezaOperacao) getObjeto());
                String codigo = cfop.getCodigo();

                if (codigo.startsWith("") || codigo.startsWith("") || codigo.startsWith(XorStringDecoderA.decode(""))) {
                    super.verificaGravar();
                } else {
                    // Any other prefix is rejected with a user message instead of running the
                    // inherited checks.
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
            }

            @Override
            protected void grava(Sessao sessao) throws UnicoMensagemUsuarioException {
                // Assigns the dialog's field rather than saving anything; the caller decides what
                // to do with the object.
                cfop = (NaturezaOperacao) this.getObjeto();
                ok = true;
            }

            @Override
            protected void depoisGravar() {
                JanelaNaturezaOperacaoTransacaoDialog.this.dispose();
            }

            @Override
            public void fechar() throws UnicoMensagemUsuarioException {
                super.fechar();
                JanelaNaturezaOperacaoTransacaoDialog.this.dispose();
            }
        };

        this.transacao.setModo(0);
        this.transacao.getBtnCfopImportadas().setEnabled(false);

        this.setTitle(XorStringDecoderA.decode(""));

        if (operacao != null) {
            try {
                transacao.getFormPanel().populaView(operacao);
                // Queued on the event thread, so it runs once the modal dialog is showing and
                // handling events. It focuses the code field and sets the output and input
                // PIS/COFINS CST combos from the given operation.
                SwingUtilities.invokeLater(() -> {
                    this.transacao.getFormPanel().getTxtCodigo().requestFocus();
                    ((NaturezaOperacaoView) this.transacao.getFormPanel()).getComboCstPisCofinsSaida().setValor(operacao.getCstpis());
                    ((NaturezaOperacaoView) this.transacao.getFormPanel()).getComboCstPisCofinsEntrada().setValor(operacao.getCstPisEntrada());
                });

            } catch (UnicoMensagemUsuarioException e) {
                // A failure to fill the form is only logged, and the dialog still opens.
                UnicoTratamentoExcecao.logar(e);
            }
        }

        UnicoFormPanel paneCkechReplicar = new UnicoFormPanel<>();
        paneCkechReplicar.add(getCheckReplicarAcao());

        this.setLayout(new BorderLayout());
        this.getContentPane().add(paneCkechReplicar, XorStringDecoderA.decode(""));
        this.getContentPane().add(transacao, XorStringDecoderA.decode(""));

        this.setSize(new Dimension(1120, 675));
        this.setModal(true);

        this.setIconImage(AbstractTema.getInstance().getIcone().getImage());
        this.setLocationRelativeTo(null);
        // On a modal dialog this call blocks until the dialog is disposed, so all setup above must
        // come before it.
        this.setVisible(true);
    }

    public UnicoCheckBox getCheckReplicarAcao() {
        if (checkReplicarAcao == null) {
            checkReplicarAcao = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            // Starts checked; this class never reads it, callers do through the getter.
            checkReplicarAcao.setSelected(true);
        }

        return checkReplicarAcao;
    }

    public NaturezaOperacao getCfop() throws UnicoMensagemUsuarioException {
        return this.cfop;
    }

    public boolean isOk() {
        return this.ok;
    }
}
