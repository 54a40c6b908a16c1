/*
 * Builds the parameter form for a sales evolution report and passes its values to
 * RelatorioEvolucaoVendasRelatorio when executar runs. The inputs are a branch selection, a year
 * option, a product group hierarchy, a product, a seller and a client (both entity prompts), a
 * percentage-comparison flag and a grouping choice. As in the other report windows, each component
 * is created lazily by its getter and cached in a field, so the form and executar share one
 * instance of each. The constructor picks the default component and switches the print output to
 * landscape before the form is used.
 */
package br.telnerio.desktop.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoAgrupamentoEvolucaoVendas;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.commons.modulo.vendas.relatorio.RelatorioEvolucaoVendasRelatorio;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumButtonGroup;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

import unnamed.StringDecoder;

public class RelatorioEvolucaoVendasView extends JanelaRelatorio2 {

    public static final long serialVersionUID = -6885443609081784301L;

    private UnicoEscolhaEmpresaFilial cbxFilial;

    private UnicoHierarquiaComponente cbxHierarquia;

    private UnicoPromptTextFieldProduto editProduto;

    private UnicoPromptTextFieldEntidade txtVendedor;

    private UnicoPromptTextFieldEntidade txtCliente;

    private UnicoComboBox cbxAnos;

    private UnicoEnumButtonGroup<TipoAgrupamentoEvolucaoVendas> impressaoGroup;

    private UnicoCheckBox chkPercentualComparacao;

    public RelatorioEvolucaoVendasView() {
        super(null, StringDecoder.decode(""), true);

        // The branch chooser is registered as the window's default component; calling the getter
        // here also creates it before the form is built.
        setComponenteDefault(getComboFilial());

        // Landscape is preselected on the inherited print-output panel, so printed output uses
        // landscape unless the user changes it.
        getSaidaImpressaoPanel().getRadPaisagem().setSelected(true);
    }

    public UnicoCheckBox getChkPercentualComparacao() {
        if (chkPercentualComparacao == null) {
            chkPercentualComparacao = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
        }
        return chkPercentualComparacao;
    }

    public UnicoEscolhaEmpresaFilial getComboFilial() {
        if (cbxFilial == null) {
            cbxFilial = new UnicoEscolhaEmpresaFilial();
        }
        return cbxFilial;
    }

    public UnicoHierarquiaComponente getCbxHierarquia() {
        if (cbxHierarquia == null) {
            cbxHierarquia = new UnicoHierarquiaComponente(StringDecoder.decode(""), null, HierarquiaGrupoProdutoRN.getInstance());
            // Turned off so a hierarchy node does not have to be at the last level to be selected.
            cbxHierarquia.setSelecionaApenasUltimoNivel(false);
        }
        return cbxHierarquia;
    }

    public UnicoPromptTextFieldProduto getEditProduto() {
        if (editProduto == null) {
            // The prompt is restricted to TipoRegistroProduto.PRODUTO records.
            editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
        }
        return editProduto;
    }

    private UnicoPromptTextFieldEntidade getTxtVendedor() {
        if (txtVendedor == null) {
            // The seller field looks up entities of type REPRESENTANTE, while the client field
            // below uses CLIENTE; both share the same prompt class.
            txtVendedor = new UnicoPromptTextFieldEntidade(TipoEntidade.REPRESENTANTE);
        }
        return txtVendedor;
    }

    private UnicoPromptTextFieldEntidade getTxtCliente() {
        if (txtCliente == null) {
            txtCliente = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
        }
        return txtCliente;
    }

    public UnicoEnumButtonGroup<TipoAgrupamentoEvolucaoVendas> getImpressaoGroup() {
        if (impressaoGroup == null) {
            impressaoGroup = new UnicoEnumButtonGroup<TipoAgrupamentoEvolucaoVendas>(StringDecoder.decode(""), TipoAgrupamentoEvolucaoVendas.class);
            // PRODUTO is the preselected grouping, so a report run without touching the group uses
            // that grouping.
            impressaoGroup.setValor(TipoAgrupamentoEvolucaoVendas.PRODUTO);
        }
        return impressaoGroup;
    }

    private UnicoComboBox getCbxAnos() {
        if (cbxAnos == null) {
            cbxAnos = new UnicoComboBox(StringDecoder.decode(""));
            // The combo holds three entries and starts on index 1. executar passes
            // getSelectedIndex rather than the entry text, so the report sees 0, 1 or 2.
            // Reordering or inserting entries would change what each position means to the report
            // without any compile error.
            cbxAnos.setModel(new DefaultComboBoxModel(new String[] { "", "", StringDecoder.decode("") }));
            cbxAnos.setSelectedIndex(1);
        }
        return cbxAnos;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        List filiais = getComboFilial().getFiliais();
        // Arguments are read from the components in a fixed order matching the report method's
        // signature. The year goes as an index, and the checkbox goes as its selected state.
        return new RelatorioEvolucaoVendasRelatorio().getRelatorio(getSaidaRelatorio(), filiais, getCbxHierarquia().getValor(),
                getEditProduto().getValor(), getImpressaoGroup().getValor(), getCbxAnos().getSelectedIndex(), getTxtVendedor().getValor(),
                getChkPercentualComparacao().isSelected(), getTxtCliente().getValor());
    }

    @Override
    public UnicoFormPanel getFormPanelParametros() {
        UnicoFormPanel fpParametros = new UnicoFormPanel();

        UnicoForm form = new UnicoForm(StringDecoder.decode(""));
        form.addFormComponente(StringDecoder.decode(""), null, getComboFilial(), 0, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getCbxAnos(), 10, false, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getCbxHierarquia(), 50, false, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditProduto(), 20, false, false);
        // The product prompt and its text display are added as two separate form components, each
        // obtained from the same cached prompt. The seller and client pairs below follow the same
        // pattern.
        form.addFormComponente(StringDecoder.decode(""), null, getEditProduto().getTextDisplay(), 50, false, true);
        form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtVendedor(), 20, false);
        form.addFormComponente(StringDecoder.decode(""), null, getTxtVendedor().getTextDisplay(), 50, true);
        form.addFormComponente(StringDecoder.decode(""), "", getTxtCliente(), 20, false);
        form.addFormComponente(StringDecoder.decode(""), null, getTxtCliente().getTextDisplay(), 50, true);
        form.addFormComponente(StringDecoder.decode(""), "", getChkPercentualComparacao(), 35, false, true);
        form.addFormComponente(StringDecoder.decode(""), "", getImpressaoGroup(), 50, false, true);
        fpParametros.add(StringDecoder.decode(""), form, true);
        return fpParametros;
    }

}
