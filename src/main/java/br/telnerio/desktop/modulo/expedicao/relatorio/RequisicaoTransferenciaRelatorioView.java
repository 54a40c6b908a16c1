/*
 * Builds a report window for transfer requisitions whose filter form holds branch combos, a
 * period, a product group hierarchy, a product, a free-text requisition list, a status and an
 * ordering. executar reads every filter and passes them in a fixed order to
 * RequisicaoTransferenciaRelatorio.getRelatorio. Each widget is created on first use by its getter
 * and cached in a field, so the form and executar share the same instances. The branch combos
 * appear on the form only when there is more than one branch, but executar still reads them.
 */
package br.telnerio.desktop.modulo.expedicao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.expedicao.OrdenacaoRequisicaoTransferenciaRelatorio;
import br.telnerio.commons.domain.pojo.enuns.expedicao.StatusRequisicaoTransferenciaRelatorio;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.modulo.expedicao.relatorio.RequisicaoTransferenciaRelatorio;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.UnicoEnumButtonGroup;
import br.telnerio.desktop.UnicoFilialComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.Font;

import javax.swing.SwingConstants;

import unnamed.XorStringDecoderA;

public class RequisicaoTransferenciaRelatorioView
        extends JanelaRelatorio2 {

    private UnicoFilialComboBox comboFilialRequisitada;
    private UnicoFilialComboBox comboFilialSolicitante;
    private UnicoPeriodoComponente editPeriodo;
    private UnicoHierarquiaComponente comboHierarquia;
    private UnicoPromptTextFieldProduto editProduto;
    private UnicoEnumButtonGroup<StatusRequisicaoTransferenciaRelatorio> status;
    private UnicoTextArea txtAreaRequisicoes;
    private UnicoLabel lbRequisicoes;
    private UnicoEnumButtonGroup<OrdenacaoRequisicaoTransferenciaRelatorio> ordenacao;

    public RequisicaoTransferenciaRelatorioView() {
        super(null, XorStringDecoderA.decode(""), true);

        // getLbRequisicoes() is evaluated as the receiver before the Font arguments, so the field
        // is already set when lbRequisicoes is read directly here. The label keeps its font name
        // and size and only becomes bold.
        getLbRequisicoes().setFont(new Font(lbRequisicoes.getFont().getFontName(), Font.BOLD, lbRequisicoes.getFont().getSize()));
        getLbRequisicoes().setHorizontalAlignment(SwingConstants.LEFT);

    }

    @Override
    public UnicoFormPanel<?> getFormPanelParametros() throws UnicoMensagemUsuarioException {
        UnicoFormPanel fp = new UnicoFormPanel();
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));

        // With a single branch there is nothing to choose, so the combos are left off the form.
        // They are still created later when executar calls their getters.
        if (FilialCommonRN.getInstance().getFiliais().size() > 1) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFilialRequisitada(), 50, true);
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFilialSolicitante(), 50, true);
        }

        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditPeriodo(), 50, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboHierarquia(), 36, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProduto(), 20, false);
        // The product prompt's text display is added as a separate component right after the
        // product field itself.
        form.addFormComponente(XorStringDecoderA.decode(""), null, getEditProduto().getTextDisplay(), 50, true);

        form.addFormComponente(XorStringDecoderA.decode(""), null, new UnicoLabel(""), 0, 0, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getLbRequisicoes(), 400, 0, true);

        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAreaRequisicoes(), 70, 3, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getStatus(), 70, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "", getOrdenacao(), 70, true);
        fp.add(form);

        return fp;
    }

    private UnicoFilialComboBox getComboFilialRequisitada() {
        if (comboFilialRequisitada == null) {
            comboFilialRequisitada = new UnicoFilialComboBox(null, XorStringDecoderA.decode(""), null, true);
        }
        return comboFilialRequisitada;
    }

    public UnicoFilialComboBox getComboFilialSolicitante() {
        if (comboFilialSolicitante == null) {
            // Starts with no value chosen, which is unlike the requested-branch combo; it is read
            // in executar through getFiliais(true).
            comboFilialSolicitante = new UnicoFilialComboBox(null, XorStringDecoderA.decode(""), null, true);
            comboFilialSolicitante.setValor(null);
        }
        return comboFilialSolicitante;
    }

    private UnicoPeriodoComponente getEditPeriodo() {
        if (editPeriodo == null) {
            editPeriodo = new UnicoPeriodoComponente();
            // Defaults to the first through last day of the current month and is marked required,
            // so both dates are expected to be present in executar.
            editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
            editPeriodo.setObrigatorio(true);
        }
        return editPeriodo;
    }

    private UnicoHierarquiaComponente getComboHierarquia() {
        if (comboHierarquia == null) {
            comboHierarquia = new UnicoHierarquiaComponente(XorStringDecoderA.decode(""), null, HierarquiaGrupoProdutoRN.getInstance());
            // Allows choosing a group at any level of the hierarchy, not just the deepest one.
            comboHierarquia.setSelecionaApenasUltimoNivel(false);
        }
        return comboHierarquia;
    }

    private UnicoPromptTextFieldProduto getEditProduto() {
        if (editProduto == null) {
            editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
        }
        return editProduto;
    }

    private UnicoEnumButtonGroup<StatusRequisicaoTransferenciaRelatorio> getStatus() {
        if (status == null) {
            status = new UnicoEnumButtonGroup<>(XorStringDecoderA.decode(""), StatusRequisicaoTransferenciaRelatorio.class);
            // Defaults to ABERTOS so the report has a status even if the user never changes it.
            status.setValor(StatusRequisicaoTransferenciaRelatorio.ABERTOS);
        }
        return status;
    }

    private UnicoTextArea getTxtAreaRequisicoes() {
        if (txtAreaRequisicoes == null) {
            txtAreaRequisicoes = new UnicoTextArea("");
        }
        return txtAreaRequisicoes;
    }

    private UnicoLabel getLbRequisicoes() {
        if (lbRequisicoes == null) {
            lbRequisicoes = new UnicoLabel(XorStringDecoderA.decode(""));
        }
        return lbRequisicoes;
    }

    private UnicoEnumButtonGroup<OrdenacaoRequisicaoTransferenciaRelatorio> getOrdenacao() {
        if (ordenacao == null) {

            ordenacao = new UnicoEnumButtonGroup<OrdenacaoRequisicaoTransferenciaRelatorio>(XorStringDecoderA.decode(""), OrdenacaoRequisicaoTransferenciaRelatorio.class);
            // Defaults to REQUISICAO, so the report always has an ordering.
            ordenacao.setValor(OrdenacaoRequisicaoTransferenciaRelatorio.REQUISICAO);
        }
        return ordenacao;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {

        // The argument order must match getRelatorio's parameters. The requested combo is read
        // with getFiliais() and the requesting one with getFiliais(true). The requisition list is
        // passed as the text area's raw string.
        return new RequisicaoTransferenciaRelatorio().getRelatorio(this.getSaidaRelatorio(),
                getComboFilialRequisitada().getFiliais(),
                getComboFilialSolicitante().getFiliais(true),
                getEditPeriodo().getDataInicial(),
                getEditPeriodo().getDataFinal(),
                getComboHierarquia().getValor(),
                getTxtAreaRequisicoes().getValorSring(),
                getEditProduto().getValor(),
                getStatus().getValor(),
                getOrdenacao().getValor());

    }
}
