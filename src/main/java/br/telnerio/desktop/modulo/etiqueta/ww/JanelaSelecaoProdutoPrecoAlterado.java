/*
 * Lets the user pick which products with changed prices to collect for a price list (pautaPreco):
 * either since the last print or within a typed period. Two radio buttons switch the period form.
 * The default one disables the form and clears both dates, and the other enables it. On
 * confirmation, gravarObjeto checks the period, fetches the products for the session, drops those
 * with an active variation and marks the dialog not OK when none remain; the caller then reads the
 * list through getProdutos.
 */
package br.telnerio.desktop.modulo.etiqueta.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class JanelaSelecaoProdutoPrecoAlterado extends UnicoDialog {

    private UnicoPeriodoComponente editPeriodo;
    /**
     * Price list id passed unchanged to the product query; it is stored as given, with no null
     * check.
     */
    private Long pautaPreco;
    private UnicoRadioButton rbUtimaImpressao;
    private UnicoRadioButton rbPeriodo;
    private UnicoButtonGroup buttonGroup;
    private UnicoForm formBase;
    /**
     * Result of the last gravarObjeto call that reached the query; null until then, and left
     * unchanged when the date check fails.
     */
    private List<Produto> produtos;

    public JanelaSelecaoProdutoPrecoAlterado(Long pauta) {
        super(XorStringDecoderA.decode(""));

        this.pautaPreco = pauta;
        
        // The period form starts disabled; "last print" is the default option
        SwingUtilities.invokeLater(() -> formBase.setEnabled(false));
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel panel = new UnicoFormPanel();
        panel.setTitulo("");

        panel.add(XorStringDecoderA.decode(""), getButtonGroup(), true);

        formBase = new UnicoForm(XorStringDecoderA.decode(""));
        formBase.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 35, true);

        panel.add(XorStringDecoderA.decode(""), formBase, true);

        return panel;
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        
        // The order check runs only when both ends are set; with one or both null the query is
        // called with those nulls, which is what the last-print option produces.
        if (getEditPeriodo().getDataHoraInicial() != null && getEditPeriodo().getDataHoraFinal() != null) {

            // For example, a start one day after the end gives compareTo > 0, so the error is
            // shown and the method returns before querying.
            if (getEditPeriodo().getDataHoraInicial().compareTo(getEditPeriodo().getDataHoraFinal()) > 0) {

                MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                setOk(false);

                return;
            }
        }

        produtos = ProdutoRN.getInstance().buscarProdutosComAlteracaoPreco(Contexto.getInstance().getSessao(), pautaPreco, getEditPeriodo().getDataHoraInicial(),
                getEditPeriodo().getDataHoraFinal());

        
        // Products with an active variation are removed from the fetched list in place, so a
        // result made only of such products also ends as empty.
        produtos.removeIf(produto -> VariacaoRN.getInstance().isProdutoPossuiVariacaoAtiva(produto.getId()));

        if (Util.listNullOrEmpty(produtos)) {
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            setOk(false);

            return;
        }
    }

    private UnicoRadioButton getRbPeriodo() {

        if (rbPeriodo == null) {
            rbPeriodo = new UnicoRadioButton(XorStringDecoderA.decode(""));

            rbPeriodo.setText(XorStringDecoderA.decode(""));
            // Only enables the form; dates cleared by the other option stay empty until typed
            // again.
            rbPeriodo.addActionListener(evento -> formBase.setEnabled(true));
        }

        return rbPeriodo;
    }

    private UnicoRadioButton getRbUtimaImpressao() {

        if (rbUtimaImpressao == null) {
            rbUtimaImpressao = new UnicoRadioButton(XorStringDecoderA.decode(""));
            rbUtimaImpressao.setText(XorStringDecoderA.decode(""));
            // Selected from the start, matching the form being disabled at construction.
            rbUtimaImpressao.setSelected(true);
            rbUtimaImpressao.addActionListener(evento -> {
                formBase.setEnabled(false);
                // Both dates are cleared so gravarObjeto sends nulls instead of a period hidden
                // behind the disabled form.
                getEditPeriodo().setDataHoraInicial(null);
                getEditPeriodo().setDataHoraFinal(null);
            });
        }

        return rbUtimaImpressao;
    }

    private UnicoButtonGroup getButtonGroup() {

        if (buttonGroup == null) {
            buttonGroup = new UnicoButtonGroup(XorStringDecoderA.decode(""));
            // Building the group also creates both radio buttons through their lazy getters.
            buttonGroup.addRadioButton(XorStringDecoderA.decode(""), getRbUtimaImpressao(), 28, false);
            buttonGroup.addRadioButton(XorStringDecoderA.decode(""), getRbPeriodo(), 20, false);
        }

        return buttonGroup;
    }

    private UnicoPeriodoComponente getEditPeriodo() {

        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente(true);
        }

        return editPeriodo;
    }

    public List<Produto> getProdutos() {
        return produtos;
    }
}
