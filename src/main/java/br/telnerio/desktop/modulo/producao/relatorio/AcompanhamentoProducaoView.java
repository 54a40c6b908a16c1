/*
 * Gathers the filter values for a production-progress report in a report window and passes them to
 * AcompanhamentoProducaoRelatorio. Each input component is created by its getter on the first call
 * and reused after that. As a result, the form built by getFormPanelParametros and the values read
 * back in executar come from the same instances. getFormPanelParametros lays the components out in
 * one form. executar reads them, resolves the client id into an Entidade, and returns the Remessa
 * the report produces.
 */
package br.telnerio.desktop.modulo.producao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.producao.StatusProducaoOrdem;
import br.telnerio.commons.domain.pojo.enuns.producao.TipoCalculoPercentualProduzidoOP;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.producao.relatorio.AcompanhamentoProducaoRelatorio;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldListaProdutos;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldPedidoCliente;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.Dimension;

import unnamed.XorStringDecoderA;

public class AcompanhamentoProducaoView extends JanelaRelatorio2 {

    public static final long serialVersionUID = 1L;

    /**
     * Each field stays null until its getter first runs, so other code reads the components
     * through the getters and never through the fields.
     */
    private UnicoPromptTextFieldProduto editProduto;
    private UnicoEscolhaEmpresaFilial comboFiliais;
    private UnicoPeriodoComponente editPeriodoEmissao;
    private UnicoPeriodoComponente editPeriodoNecessidade;
    private UnicoEntidadeComponente editCliente;
    private UnicoPromptTextFieldPedidoCliente editPedidoCliente;
    private UnicoPromptTextFieldListaProdutos editListaProdutos;
    private UnicoEnumComboBox<StatusProducaoOrdem> comboStatus;
    private UnicoEnumComboBox<TipoCalculoPercentualProduzidoOP> comboTipoCalculoPercentualProduzido;

    public AcompanhamentoProducaoView() {
        // The landscape option is set after the superclass constructor returns, because
        // getSaidaImpressaoPanel belongs to the base window built by that call.
        super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
        getSaidaImpressaoPanel().getRadPaisagem().setSelected(true);
    }

    /**
     * Private, unlike the other getters, but both the form and executar go through it, so they
     * share one product prompt built with TipoRegistroProduto.PRODUTO.
     */
    private UnicoPromptTextFieldProduto getEditProduto() {
        if (editProduto == null) {
            editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
        }
        return editProduto;
    }

    public UnicoEscolhaEmpresaFilial getComboFiliais() {
        if (comboFiliais == null) {
            comboFiliais = new UnicoEscolhaEmpresaFilial();
        }
        return comboFiliais;
    }

    public UnicoPeriodoComponente getEditPeriodoEmissao() {
        if (editPeriodoEmissao == null) {
            editPeriodoEmissao = new UnicoPeriodoComponente();
        }
        return editPeriodoEmissao;
    }

    public UnicoPeriodoComponente getEditPeriodoNecessidade() {
        if (editPeriodoNecessidade == null) {
            editPeriodoNecessidade = new UnicoPeriodoComponente();
        }
        return editPeriodoNecessidade;
    }

    public UnicoEntidadeComponente getEditCliente() {
        if (editCliente == null) {
            editCliente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
        }
        return editCliente;
    }

    public UnicoPromptTextFieldListaProdutos getEditListaProdutos() {
        if (editListaProdutos == null) {
            editListaProdutos = new UnicoPromptTextFieldListaProdutos();
        }
        return editListaProdutos;
    }

    public UnicoEnumComboBox<StatusProducaoOrdem> getComboStatus() {
        if (comboStatus == null) {
            comboStatus = new UnicoEnumComboBox<StatusProducaoOrdem>(StatusProducaoOrdem.class, true,
                    XorStringDecoderA.decryptWithFixedKey(""));
            // The selection is cleared right after construction, so the status filter starts
            // empty. The calculation-type combo gets no such reset and keeps its component's
            // default selection.
            comboStatus.setSelectedItem(null);
        }
        return comboStatus;
    }

    public UnicoEnumComboBox<TipoCalculoPercentualProduzidoOP> getComboTipoCalculoPercentualProduzido() {
        if (comboTipoCalculoPercentualProduzido == null) {
            comboTipoCalculoPercentualProduzido = new UnicoEnumComboBox<TipoCalculoPercentualProduzidoOP>(
                    TipoCalculoPercentualProduzidoOP.class, XorStringDecoderA.decryptWithFixedKey(""));
        }
        return comboTipoCalculoPercentualProduzido;
    }

    public UnicoPromptTextFieldPedidoCliente getEditPedidoCliente() {
        if (editPedidoCliente == null) {
            editPedidoCliente = new UnicoPromptTextFieldPedidoCliente();
            // The customer-order prompt is the only component here given a fixed preferred size,
            // 100 by 20 pixels.
            editPedidoCliente.setPreferredSize(new Dimension(100, 20));
        }
        return editPedidoCliente;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        Entidade entidade = null;

        // The client is looked up only when longNullOuZero rejects the field's value. The report
        // therefore receives either the Entidade from buscarPorId or null, never a bare id.
        if (!Util.longNullOuZero(getEditCliente().getValor())) {
            entidade = EntidadeRN.getInstance().buscarPorId(getEditCliente().getValor());
        }

        // getRelatorio takes its filters by position: output, filiais, emission start and end,
        // need start and end, client, product, product list, customer order, status, then
        // calculation type. The two date pairs have matching types, so swapping them still
        // compiles but filters on the wrong period. The casts restore the enum types of the combo
        // values.
        return new AcompanhamentoProducaoRelatorio().getRelatorio(getSaidaRelatorio(), getComboFiliais().getFiliais(),
                getEditPeriodoEmissao().getDataInicial(), getEditPeriodoEmissao().getDataFinal(),
                getEditPeriodoNecessidade().getDataInicial(), getEditPeriodoNecessidade().getDataFinal(), entidade,
                getEditProduto().getValor(), getEditListaProdutos().getValor(), getEditPedidoCliente().getValor(),
                (StatusProducaoOrdem) getComboStatus().getValor(),
                (TipoCalculoPercentualProduzidoOP) getComboTipoCalculoPercentualProduzido().getValor());
    }

    @Override
    public UnicoFormPanel<?> getFormPanelParametros() {
        UnicoFormPanel parametros = new UnicoFormPanel();
        UnicoForm forPeriodoParametro = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        forPeriodoParametro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getComboFiliais(), 50,
                false, true);
        forPeriodoParametro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodoEmissao(), 50, false, true);
        forPeriodoParametro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodoNecessidade(), 50, false, true);
        forPeriodoParametro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditCliente(), 50,
                false, true);
        // The product prompt and its getTextDisplay are added back to back: the prompt with 25 and
        // a final false, the display with 50 and a final true. The product-list pair below follows
        // the same pattern.
        forPeriodoParametro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), getEditProduto(), 25, false, false);
        forPeriodoParametro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
                getEditProduto().getTextDisplay(), 50, false, true);

        // The product-list filter is added only when FAMILIA_PRODUTO is active. executar still
        // reads it through the lazy getter, so with the feature off the report gets the value of a
        // component never placed on the form.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
            forPeriodoParametro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""), getEditListaProdutos(), 25, false, false);
            forPeriodoParametro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
                    getEditListaProdutos().getTextDisplay(), 50, false, true);
        }

        forPeriodoParametro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), getComboStatus(), 50, false, true);
        forPeriodoParametro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), getComboTipoCalculoPercentualProduzido(), 50, false, true);

        parametros.add(XorStringDecoderA.decryptWithFixedKey(""), forPeriodoParametro, true);

        return parametros;
    }
}
