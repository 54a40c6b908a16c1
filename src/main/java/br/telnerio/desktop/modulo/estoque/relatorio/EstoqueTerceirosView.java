/*
 * Builds the parameter screen for the EstoqueTerceirosRelatorio report and runs it. Each input
 * component is created lazily by its getter and kept in a field. As a result,
 * getFormPanelParametros, which lays the components out, and executar, which reads their values,
 * work on the same instances. executar hands the session, the chosen output, the selected
 * branches, the period dates, the entity, the product, and the status combo's index and text to
 * the report, and returns the Remessa it builds.
 */
package br.telnerio.desktop.modulo.estoque.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.estoque.relatorio.EstoqueTerceirosRelatorio;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import unnamed.XorStringDecoderA;

public class EstoqueTerceirosView extends JanelaRelatorio2 { 

    /** Filial. */
    private UnicoEscolhaEmpresaFilial comboFilial;

    /** Entidade. */
    private UnicoPromptTextFieldEntidade editEntidade; 

    /** Produto. */
    private UnicoPromptTextFieldProduto editProduto;

    /** Status Saldo Complemetar Fiscal. */
    private UnicoComboBox comboStatusSaldoFiscal;

    /** Periodo. */
    private UnicoPeriodoComponente editPeriodo;

    /**
     * Construtor.
     */
    public EstoqueTerceirosView() {
        // Passes no parent and a fixed title to the JanelaRelatorio2 base; what the trailing true
        // does is decided in that base class.
        super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
    }

    /** {@inheritDoc} */
    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {

        // Every argument is read through a getter, so a component never shown still yields its
        // default value instead of a null field. For example, the period yields the month-start
        // and month-end dates from getEditPeriodo. The status combo is passed twice, as its
        // position (0 to 2) and as the selected item cast to String, so the report receives both
        // forms.
        Remessa r = new EstoqueTerceirosRelatorio().getRelatorio(Contexto.getInstance()
                .getSessao(),
                this.getSaidaRelatorio(), this.getComboFilial().getFiliais(), this.getEditPeriodo()
                        .getDataInicial(),
                this.getEditPeriodo().getDataFinal(), this.getEditEntidade().getValor(),
                this.getEditProduto().getValor(), this.getComboStatusSaldoFiscal()
                        .getSelectedIndex(),
                (String) this.getComboStatusSaldoFiscal().getValor());
        return r;
    }

    /** {@inheritDoc} */
    @Override
    public UnicoFormPanel getFormPanelParametros() throws UnicoMensagemUsuarioException {
        // Calling getEditPeriodo here also creates the period component before layout, and makes
        // its start-date text field the default component of the window.
        this.setComponenteDefault(this.getEditPeriodo().getTxtDataInicio());

        UnicoFormPanel formPanel = new UnicoFormPanel<>();

        UnicoForm f = new UnicoForm();
        f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getComboFilial(), 0, true);
        f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditPeriodo(),
                50, false, true);
        // The entity prompt and its getTextDisplay() are added as a pair: the 25-wide input and
        // the 50-wide description shown next to it. The product rows below follow the same
        // pattern.
        f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditEntidade(), 25, false,
                false);
        f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getEditEntidade().getTextDisplay(), 50, false, true);

        f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getEditProduto(), 25, false, false);
        f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, this.getEditProduto().getTextDisplay(), 50, false, true);

        f.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), this.getComboStatusSaldoFiscal(), 20, false,
                true);

        // All parameter rows live in this single form, added to the panel as one section.
        formPanel.add(XorStringDecoderA.decryptWithFixedKey(""), f, true);

        return formPanel;
    }

    /**
     * Filial.
     * @return Filial.
     */
    public UnicoEscolhaEmpresaFilial getComboFilial() {
        // Lazy creation means the first caller, either layout or executar, builds the instance and
        // every later call returns the same one.
        if (this.comboFilial == null) {
            this.comboFilial = new UnicoEscolhaEmpresaFilial();
        }
        return this.comboFilial;
    }

    /**
     * Entidade.
     * @return Entidade.
     */
    public UnicoPromptTextFieldEntidade getEditEntidade() {
        if (this.editEntidade == null) {
            // Limits the entity search to the FORNECEDOR and CLIENTE entity types.
            this.editEntidade = new UnicoPromptTextFieldEntidade(TipoEntidade.FORNECEDOR,
                    TipoEntidade.CLIENTE);
        }
        return this.editEntidade;
    }

    /**
     * Produto.
     * @return produto.
     */
    public UnicoPromptTextFieldProduto getEditProduto() {
        if (this.editProduto == null) {
            // Limits the product search to registrations of type PRODUTO.
            this.editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
        }
        return this.editProduto;
    }

    /**
     * Selecionar.
     * @return status.
     */
    public UnicoComboBox getComboStatusSaldoFiscal() {
        if (this.comboStatusSaldoFiscal == null) {
            // The three items are added in a fixed order, and executar sends the selected
            // position, so reordering them changes what index the report receives.
            this.comboStatusSaldoFiscal = new UnicoComboBox(XorStringDecoderA.decryptWithFixedKey(""));
            this.comboStatusSaldoFiscal.addItem(XorStringDecoderA.decryptWithFixedKey(""));
            this.comboStatusSaldoFiscal.addItem(XorStringDecoderA.decryptWithFixedKey(""));
            this.comboStatusSaldoFiscal.addItem(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return this.comboStatusSaldoFiscal;
    }

    /**
     * Periodo.
     * @return periodo.
     */
    private UnicoPeriodoComponente getEditPeriodo() {
        if (this.editPeriodo == null) {
            this.editPeriodo = new UnicoPeriodoComponente();
            // The period is marked mandatory and starts filled with the dates DataHoraFactory
            // gives for the start and end of the month.
            this.editPeriodo.setObrigatorio(true);
            this.editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
            this.editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
        }
        return this.editPeriodo;
    }

}
