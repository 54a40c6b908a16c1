/*
 * Parameter window for a Simples Nacional report, with a required period, an option to list
 * products and a comment panel. executar first validates the cached parameter panel. It then
 * rejects the run with a user message when the current branch is not under Simples Nacional, and
 * otherwise passes the session, output, branch, dates and the product flag to
 * ApuracaoSimplesNacionalRelatorio.
 */
package br.telnerio.desktop.modulo.notafiscal.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.modulo.financeiro.relatorio.dre.ApuracaoSimplesNacionalRelatorio;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.BorderLayout;
import java.awt.Font;

import unnamed.XorStringDecoderA;

public class ApuracaoSimplesNacionalRelatorioView extends JanelaRelatorio2 {

    private UnicoPeriodoComponente editPeriodo;
    private UnicoFormPanel formPanelParametros;
    private UnicoCheckBox checkListarProdutos;
    private UnicoLabel lblComentarios;
    private UnicoPanel panelComentario;

    public ApuracaoSimplesNacionalRelatorioView() {
        super(null, XorStringDecoderA.decode(""), true);
    }

    private UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
            editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
            // Marks the period as mandatory, which validaForm in executar checks before any report
            // work is done.
            editPeriodo.setObrigatorio(true);
        }
        return editPeriodo;
    }

    public UnicoCheckBox getCheckListarProdutos() {
        if (checkListarProdutos == null) {
            checkListarProdutos = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkListarProdutos;
    }

    public UnicoPanel getPanelComentario() {
        if (panelComentario == null) {
            // The comment label is placed in a BorderLayout panel using a constraint string.
            panelComentario = new UnicoPanel(new BorderLayout());
            panelComentario.setTitulo("");
            panelComentario.add(getLblComentarios(), XorStringDecoderA.decode(""));

        }
        return panelComentario;
    }

    public UnicoLabel getLblComentarios() {
        if (lblComentarios == null) {
            lblComentarios = new UnicoLabel();
            // The style value 0 equals Font.PLAIN, so the text is plain at size 12.
            lblComentarios.setFont(new java.awt.Font(XorStringDecoderA.decode(""), 0, 12));
            lblComentarios.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
            lblComentarios.setVerticalAlignment(javax.swing.SwingConstants.TOP);
            lblComentarios.setName(XorStringDecoderA.decode(""));
            lblComentarios.setText(XorStringDecoderA.decode(""));
        }
        return lblComentarios;
    }

    @Override
    public UnicoFormPanel getFormPanelParametros() throws UnicoMensagemUsuarioException {
        // The panel is cached, so the validaForm call in executar checks the same panel instance
        // the user filled in.
        if (formPanelParametros == null) {
            formPanelParametros = new UnicoFormPanel();

            UnicoForm form = new UnicoForm();
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, false, true);
            form.addFormComponente(XorStringDecoderA.decode(""), "", this.getCheckListarProdutos(), 50, false, true);

            // The comment panel is added before the form with the period and check box.
            formPanelParametros.add(XorStringDecoderA.decode(""), this.getPanelComentario(), true);
            formPanelParametros.add(XorStringDecoderA.decode(""), form, true);
        }
        return formPanelParametros;

    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {

        // Validation runs first, so the branch check and the report only run when the required
        // period is filled.
        getFormPanelParametros().validaForm();

        // The branch's Simples Nacional flag is read from the session context at run time. When it
        // is false the method throws before any report is built.
        if (!Contexto.getInstance().getFilial().isSimplesNacional()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""));
        }

        // Unlike the PIS/COFINS ECF view, this report receives the session and the whole branch
        // object rather than just its id.
        return new ApuracaoSimplesNacionalRelatorio().getRelatorio(
                Contexto.getInstance().getSessao(),
                getSaidaRelatorio(),
                Contexto.getInstance().getFilial(),
                getEditPeriodo().getDataInicial(),
                getEditPeriodo().getDataFinal(),
                getCheckListarProdutos().isSelected());

    }
}
