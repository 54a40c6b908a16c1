/*
 * Gathers filters for a report of production entries (apontamentos) and passes them to
 * ApontamentosProducaoRelatorio. The window shows two forms. The first holds order-level filters:
 * branches, emission and need periods, client, product and product list. The second holds
 * entry-level filters: a date-time period, operation, product, product list and user. Every
 * component is created once by its getter and shared by getFormPanelParametros and executar.
 * executar turns the client id into an Entidade and passes all values in a fixed order.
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
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.producao.relatorio.ApontamentosProducaoRelatorio;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoEscolhaEmpresaFilial;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoPromptTextFieldListaProdutos;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldPedidoCliente;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProducaoOperacao;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldUsuario;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.awt.Dimension;

import unnamed.XorStringDecoderA;

public class ApontamentosProducaoView extends JanelaRelatorio2 {

    private static final long serialVersionUID = 1L;

    /**
     * The order section and the entry section each have their own product prompt and product-list
     * prompt. Because they are separate instances, a value entered in one section never reaches
     * the argument meant for the other.
     */
    private UnicoPromptTextFieldProduto editProdutoOP;
    private UnicoEscolhaEmpresaFilial comboFiliais;
    private UnicoPeriodoComponente editPeriodoEmissao;
    private UnicoPeriodoComponente editPeriodoNecessidade;
    private UnicoEntidadeComponente editCliente;
    private UnicoPromptTextFieldPedidoCliente editPedidoCliente;
    private UnicoPromptTextFieldListaProdutos editListaProdutosOP;
    private UnicoPromptTextFieldProducaoOperacao editOperacao;
    private UnicoPromptTextFieldUsuario editUsuario;
    private UnicoPeriodoComponente editPeriodoApontamento;
    private UnicoPromptTextFieldProduto editProdutoApontamento;
    private UnicoPromptTextFieldListaProdutos editListaProdutosApontamento;

    public ApontamentosProducaoView() {
        // Unlike the progress report window, this constructor leaves the print orientation at the
        // base window's default.
        super(null, XorStringDecoderA.decryptWithFixedKey(""), true);
    }

    private UnicoPromptTextFieldProduto getEditProdutoOP() {
        if (editProdutoOP == null) {
            editProdutoOP = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
        }
        return editProdutoOP;
    }

    /**
     * A second product prompt, independent of getEditProdutoOP. executar passes its value after
     * the order product list and before the entry product list.
     */
    private UnicoPromptTextFieldProduto getEditProdutoApontamento() {
        if (editProdutoApontamento == null) {
            editProdutoApontamento = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
        }
        return editProdutoApontamento;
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

    public UnicoPeriodoComponente getEditPeriodoApontamento() {
        if (editPeriodoApontamento == null) {
            // This is the only period built with the true argument. executar reads it with
            // getDataHoraInicial and getDataHoraFinal, while the emission and need periods are
            // read with the date-only getters.
            editPeriodoApontamento = new UnicoPeriodoComponente(true);
        }
        return editPeriodoApontamento;
    }

    public UnicoEntidadeComponente getEditCliente() {
        if (editCliente == null) {
            editCliente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
        }
        return editCliente;
    }

    public UnicoPromptTextFieldListaProdutos getEditListaProdutosOP() {
        if (editListaProdutosOP == null) {
            editListaProdutosOP = new UnicoPromptTextFieldListaProdutos();
        }
        return editListaProdutosOP;
    }

    public UnicoPromptTextFieldListaProdutos getEditListaProdutosApontamento() {
        if (editListaProdutosApontamento == null) {
            editListaProdutosApontamento = new UnicoPromptTextFieldListaProdutos();
        }
        return editListaProdutosApontamento;
    }

    public UnicoPromptTextFieldPedidoCliente getEditPedidoCliente() {
        if (editPedidoCliente == null) {
            editPedidoCliente = new UnicoPromptTextFieldPedidoCliente();
            // The customer-order prompt is given a fixed preferred size of 100 by 20 pixels. The
            // other components keep the size their own classes compute.
            editPedidoCliente.setPreferredSize(new Dimension(100, 20));
        }
        return editPedidoCliente;
    }

    public UnicoPromptTextFieldProducaoOperacao getEditOperacao() {
        if (editOperacao == null) {
            editOperacao = new UnicoPromptTextFieldProducaoOperacao();
        }
        return editOperacao;
    }

    public UnicoPromptTextFieldUsuario getEditUsuario() {
        if (editUsuario == null) {
            editUsuario = new UnicoPromptTextFieldUsuario();
        }
        return editUsuario;
    }

    @Override
    public Remessa executar() throws UnicoMensagemUsuarioException {
        Entidade entidade = null;

        // The client is resolved only when longNullOuZero rejects the field's value, so the report
        // receives either the Entidade found by buscarPorId or null.
        if (!Util.longNullOuZero(getEditCliente().getValor())) {
            entidade = EntidadeRN.getInstance().buscarPorId(getEditCliente().getValor());
        }

        // Arguments are positional: output, filiais, emission start and end, need start and end,
        // entry date-time start and end, client, order product, order product list, entry product,
        // entry product list, customer order, operation, then user. The three period pairs sit
        // next to each other, so an argument swapped among them still compiles but filters on the
        // wrong period.
        return new ApontamentosProducaoRelatorio().getRelatorio(getSaidaRelatorio(), getComboFiliais().getFiliais(),
            getEditPeriodoEmissao().getDataInicial(), getEditPeriodoEmissao().getDataFinal(),
            getEditPeriodoNecessidade().getDataInicial(), getEditPeriodoNecessidade().getDataFinal(),
            getEditPeriodoApontamento().getDataHoraInicial(), getEditPeriodoApontamento().getDataHoraFinal(), entidade,
            getEditProdutoOP().getValor(), getEditListaProdutosOP().getValor(), getEditProdutoApontamento().getValor(),
            getEditListaProdutosApontamento().getValor(), getEditPedidoCliente().getValor(),
            getEditOperacao().getValor(), getEditUsuario().getValor());
    }

    @Override
    public UnicoFormPanel<?> getFormPanelParametros() {
        UnicoFormPanel parametros = new UnicoFormPanel();
        // The panel gets a title and, at the end, two forms: the order-level form first, then the
        // entry-level form.
        parametros.setTitulo(XorStringDecoderA.decryptWithFixedKey(""));
        UnicoForm forPeriodoParametro = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        forPeriodoParametro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getComboFiliais(), 50,
            false, true);
        forPeriodoParametro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
            XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodoEmissao(), 50, false, true);
        forPeriodoParametro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
            XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodoNecessidade(), 50, false, true);
        forPeriodoParametro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditCliente(), 50,
            false, true);
        forPeriodoParametro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
            XorStringDecoderA.decryptWithFixedKey(""), getEditProdutoOP(), 25, false, false);
        forPeriodoParametro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
            getEditProdutoOP().getTextDisplay(), 50, false, true);

        // This check guards only the order-section list filter. The entry section repeats the same
        // FAMILIA_PRODUTO test, so both list filters appear or stay hidden together. executar
        // reads both either way.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
            forPeriodoParametro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), getEditListaProdutosOP(), 25, false, false);
            forPeriodoParametro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
                getEditListaProdutosOP().getTextDisplay(), 50, false, true);
        }

        UnicoForm forApontamentoParametro = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        // The entry period opens the second form and is the only component in this window added
        // with 70 instead of 50.
        forApontamentoParametro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
            XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodoApontamento(), 70, false, true);
        // Operation, entry product, product list and user each follow the pair pattern: the prompt
        // with 25 and a final false, then its getTextDisplay with 50 and a final true.
        forApontamentoParametro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
            XorStringDecoderA.decryptWithFixedKey(""), getEditOperacao(), 25, false, false);
        forApontamentoParametro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
            getEditOperacao().getTextDisplay(), 50, false, true);
        forApontamentoParametro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
            XorStringDecoderA.decryptWithFixedKey(""), getEditProdutoApontamento(), 25, false, false);
        forApontamentoParametro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
            getEditProdutoApontamento().getTextDisplay(), 50, false, true);

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FAMILIA_PRODUTO)) {
            forApontamentoParametro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), getEditListaProdutosApontamento(), 25, false, false);
            forApontamentoParametro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null,
                getEditListaProdutosApontamento().getTextDisplay(), 50, false, true);
        }

        forApontamentoParametro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
            XorStringDecoderA.decryptWithFixedKey(""), getEditUsuario(), 25, false, false);
        forApontamentoParametro.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
            getEditUsuario().getTextDisplay(), 50, false, true);

        // Each form is added only after all its components are in place, and the order of these
        // two calls sets the order of the sections in the panel.
        parametros.add(XorStringDecoderA.decryptWithFixedKey(""), forPeriodoParametro, true);
        parametros.add(XorStringDecoderA.decryptWithFixedKey(""), forApontamentoParametro, true);

        return parametros;
    }

}
