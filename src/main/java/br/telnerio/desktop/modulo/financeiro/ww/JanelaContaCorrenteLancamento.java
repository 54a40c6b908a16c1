/*
 * Modal dialog for entering one current-account entry against bank accounts. It builds a
 * ContaCorrenteLancamentoView forced into inclusion mode and, when an entry was passed in, fills
 * the form from it. getObjeto later writes the form values back into that same entry, or into a
 * new one if none was given. Order matters in the constructor: criarContentPanel must assign the
 * view before carregaDados reads from it, and packing comes last. gravarObjeto runs the view's
 * validation before the superclass save.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.enuns.TipoLancamentoContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteLancamento;
import br.telnerio.commons.domain.pojo.financeiro.TipoContaCorrente;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.TipoRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.Janela;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaContaCorrenteLancamento extends UnicoDialog {

    private ContaCorrenteLancamento lancamento;

    private ContaCorrenteLancamentoView view;

    /**
     * The entry may be null, in which case the form starts empty and getObjeto creates a new
     * entry.
     */
    public JanelaContaCorrenteLancamento(ContaCorrenteLancamento lancamento) {
        super(XorStringDecoderA.decryptWithFixedKey(""));
        this.lancamento = lancamento;

        this.setModal(true);
        setLayout(new BorderLayout());

        // This step creates and assigns the view field; carregaDados dereferences it on the next
        // line, so these two calls cannot be swapped.
        setContentPane(criarContentPanel());

        carregaDados();

        view.repackAllForms();
        this.pack();
        this.setLocationRelativeTo(null);
    }

    @Override
    public void montaComponentesNaTela(JFrame janelaPai) {
    }

    @Override
    public void montaComponentesNaTela(JFrame janelaPai, boolean detalhe) {
    }

    @Override
    protected JPanel criarContentPanel() {
        // The anonymous view keeps its own width and takes the height it asks for, then recenters
        // and packs this dialog. It always reports inclusion mode, even when an existing entry is
        // loaded.
        view = new ContaCorrenteLancamentoView(TipoContaCorrente.BANCOS) {

            @Override
            public void redimensionaJanela(int height) {
                JanelaContaCorrenteLancamento.this.setSize(new Dimension(this.getWidth(), height));
                JanelaContaCorrenteLancamento.this.setLocationRelativeTo(null);
                JanelaContaCorrenteLancamento.this.pack();
            }

            @Override
            public boolean isModoInclusao() {
                return true;
            }
        };

        UnicoFormPanel formPanel = new UnicoFormPanel();
        formPanel.setLayout(new BorderLayout());
        formPanel.add(view, XorStringDecoderA.decryptWithFixedKey(""));
        formPanel.add(getPanelBotoes(), XorStringDecoderA.decryptWithFixedKey(""));

        // F10 fires the OK button's action and Escape fires Cancel's, both while focus is anywhere
        // inside the form panel.
        Janela.configuraTeclaAtalho(formPanel, KeyEvent.VK_F10, 0, getBotaoOk().getActionPerformed());
        Janela.configuraTeclaAtalho(formPanel, KeyEvent.VK_ESCAPE, 0, getBotaoCancelar()
                .getActionPerformed());

        return formPanel;
    }

    public void atualizaComboTransferencia() {
        view.atualizaComboTransferencia();
    }

    /**
     * Does nothing for a null entry. The operation combo is set to index 1 when the type matches
     * the debit id, ignoring case, and to 0 otherwise. Index 2, transfer, is never chosen here.
     */
    private void carregaDados() {
        if (this.lancamento != null) {
            this.view.getComboData().setValor(this.lancamento.getDatahora());
            this.view.getChkBoxAdiantamentoIndentificado().setSelected(this.lancamento.isDepositoNaoIdentificado());
            this.view.getTxtHistorico().setValor(this.lancamento.getHistorico());
            this.view.getComboCliente().setValor(this.lancamento.getIdEntidade());
            this.view.getComboContabil().setValor(this.lancamento.getIdplanocontas());
            this.view.getPainelCentroCusto().setRateiosCentrosCustos(this.lancamento.getRateiosCentroCusto());
            this.view.getComboOperacao().setSelectedIndex(
                    this.lancamento.getTipo().equalsIgnoreCase(TipoLancamentoContaCorrente.DEBITO.getId()) ? 1 : 0);
            this.view.getPainelCentroCusto().getRadioPercentual()
                    .setSelected(TipoRateioCentroCusto.PERCENTUAL.equals(this.lancamento.getTipoRateioCentroCusto()));
            this.view.getPainelCentroCusto().getRadioValor()
                    .setSelected(TipoRateioCentroCusto.VALOR.equals(this.lancamento.getTipoRateioCentroCusto()));

            // Shown as an absolute value, so a stored -150.00 appears as 150.00; the sign is
            // carried by the operation combo instead.
            this.view.getTxtValor().setValor(this.lancamento.getValor().abs());

            // The conciliation date is reset to today rather than taken from the entry.
            this.view.getEditDataConciliacao().setLocalDate(DataHoraFactory.getData());

            // A credit (index 0) puts the entry's account in the destination combo, and a debit
            // (index 1) puts it in the origin combo.
            if (this.view.getComboOperacao().getSelectedIndex() == 0) {
                this.view.getComboDestino().setValor(this.lancamento.getIdcontacorrente());

            } else if (this.view.getComboOperacao().getSelectedIndex() == 1) {
                this.view.getComboOrigem().setValor(this.lancamento.getIdcontacorrente());

            }

            this.view.atualizaComponentesNaTela();

        }
    }

    /**
     * Reuses the loaded entry so its other fields survive. A null or zero account id skips the
     * chart-of-accounts lookup.
     */
    public ContaCorrenteLancamento getObjeto() throws UnicoMensagemUsuarioException {
        if (lancamento == null) {
            lancamento = new ContaCorrenteLancamento();
        }

        Long idPlanoContas = view.getComboContabil().getValor();
        HierarquiaPlanoContas planoContas = null;
        if (!Util.longNullOuZero(idPlanoContas)) {
            planoContas = HierarquiaPlanoContasRN.getInstance().buscarPorId(idPlanoContas);
        }

        lancamento.setDataConciliacao(view.getEditDataConciliacao().getLocalDate());
        // The conciliation user is always the user logged into the current context.
        lancamento.setIdUsuarioConciliacao(Contexto.getInstance().getUsuario().getId());
        lancamento.setDatahora(this.view.getComboData().getLocalDate());
        lancamento.setDepositoNaoIdentificado(this.view.getChkBoxAdiantamentoIndentificado().isSelected());
        lancamento.setHistorico(this.view.getTxtHistorico().getValorSring());
        lancamento.setIdEntidade(this.view.getComboCliente().getValor());
        lancamento.setIdplanocontas(idPlanoContas);
        // Cost-centre splits are copied only when the chosen account requires a cost centre;
        // otherwise any splits already on the entry are left unchanged.
        if (planoContas != null && planoContas.isCentroCustoObrigatorio()) {
            lancamento.setRateiosCentroCusto(this.view.getPainelCentroCusto().getRateios());
        }
        // Only index 1 yields debit, so a transfer (index 2) is stored as a credit with the
        // transfer flag set.
        lancamento.setTipo(this.view.getComboOperacao().getSelectedIndex() == 1 ? TipoLancamentoContaCorrente.DEBITO.getId() : TipoLancamentoContaCorrente.CREDITO.getId());
        lancamento.setTipoRateioCentroCusto(this.view.getPainelCentroCusto().getRadioPercentual().isSelected() ? TipoRateioCentroCusto.PERCENTUAL : TipoRateioCentroCusto.VALOR);
        lancamento.setValor(this.view.getTxtValor().getValor());
        lancamento.setTransferencia(this.view.getComboOperacao().getSelectedIndex() == 2);
        lancamento.setIdFilial(this.view.getComboFilial().getValorLong());
        // Outgoing branch, origin and destination accounts are written only for transfers. For a
        // credit or debit the entry's account id is not updated from the combos.
        if (lancamento.isTransferencia()) {
            lancamento.setIdFilialSaida(this.view.getComboFilialSaida().getValorLong());
            lancamento.setIdcontacorrente(this.view.getComboOrigem().getValorLong());
            lancamento.setIdContaDestino(this.view.getComboDestino().getValorLong());
        }
        lancamento.setDocumento(this.view.getTxtIdentificacaoAdiantamentoCliente().getValorString());

        return this.lancamento;
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        // If validaForm throws, the exception propagates and the superclass save is never reached.
        this.view.validaForm();
        super.gravarObjeto();
    }

}
