/*
 * Product-picking form: a prompt field where the user chooses a product, plus a disabled text
 * field that shows the chosen product's name. When the prompt reports a selection, atualizaProduto
 * stores it, copies the name into the description field and walks up the component tree to ask the
 * enclosing InventarioMovimentacaoContagemView to refresh. The set* methods pass filter values
 * (supplier, group, group list, family, product type) to the prompt and reconfigure it at once.
 * The constructor builds both fields, so the txtProduto field is non-null by the time any of those
 * setters run.
 */
package br.telnerio.desktop.modulo.inventarioestoque.ww.componentes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.inventarioestoque.ww.InventarioMovimentacaoContagemView;

import java.awt.Container;
import java.util.List;

import javax.swing.BorderFactory;

import unnamed.Textos;

public class UFProduto extends UnicoForm {

    private static final long serialVersionUID = 1L;
    private UnicoPromptTextFieldProduto txtProduto;
    private UnicoTextField txtProdutoDescricao;
    /**
     * Last product reported by the prompt; null before any selection and after limpar. getProduto
     * reads it.
     */
    private Produto produto;

    public UFProduto() {
        addFormComponente(Textos.texto(""), Textos.texto(""), getTxtProduto(), 24, false, false);
        addFormComponente(Textos.texto(""), "", getTxtProdutoDescricao(), 40, false, true);
        setMargem(0, 0, 0, 0);
        setBorder(BorderFactory.createEmptyBorder());
    }

    public UnicoPromptTextFieldProduto getTxtProduto() {

        if (txtProduto == null) {
            txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
            txtProduto.setValidaComponenteAoGravar(true);
            txtProduto.setObrigatorio(false);
            txtProduto.setPermiteSairCampoComEnterTabQuandoInvalido(false);

            // Every selection made in the prompt goes through atualizaProduto, which keeps produto
            // in step with the field.
            txtProduto.addPromptListener(this::atualizaProduto);
        }

        return txtProduto;
    }

    public void atualizaProduto(Produto produto) throws UnicoMensagemUsuarioException {
        this.produto = produto;
        // A null product leaves the description field as it was; only a non-null product
        // overwrites it with its name.
        if (produto != null) {
            getTxtProdutoDescricao().setValor(produto.getNome());
        }

        this.refreshPanel(this);
    }

    public UnicoTextField getTxtProdutoDescricao() {
        if (txtProdutoDescricao == null) {
            txtProdutoDescricao = new UnicoTextField(50, Textos.texto(""));
            txtProdutoDescricao.setEnabled(false);
        }
        return txtProdutoDescricao;
    }

    /**
     * Recurses through getParent until the direct parent is an InventarioMovimentacaoContagemView,
     * then calls its refreshComponent with 1 and stops. The form is expected to sit somewhere
     * below such a view.
     */
    public void refreshPanel(Container componente) throws UnicoMensagemUsuarioException {

        if (componente.getParent() instanceof InventarioMovimentacaoContagemView) {
            ((InventarioMovimentacaoContagemView) componente.getParent()).refreshComponent(1);
            return;
        }

        refreshPanel(componente.getParent());
    }

    public Produto getProduto() {
        return this.produto;
    }

    /**
     * Clears the stored product and both fields, then triggers the same parent refresh that a
     * selection does.
     */
    public void limpar() throws UnicoMensagemUsuarioException {
        this.produto = null;
        // The cast picks the Long overload of setValor for the null argument.
        getTxtProduto().setValor((Long) null);
        getTxtProdutoDescricao().setValor(null);
        refreshPanel(this);
    }

    public void ativar(boolean value) {
        getTxtProduto().setEnabled(value);
    }

    @Override
    public void requestFocus() {
        this.getTxtProduto().grabFocus();
    }


    /**
     * Each filter setter ends with configuraPrompt, so the prompt is reconfigured as soon as the
     * value changes.
     */
    public void setIdFornecedor(Long idFornecedor, TipoProduto tipoProduto) {
        txtProduto.setIdFornecedorInventarioMovimentacao(idFornecedor, tipoProduto);
        txtProduto.configuraPrompt();
    }

    public void setIdGrupo(Long idGrupo, TipoProduto tipoProduto) {
        txtProduto.setIdGrupo(idGrupo, tipoProduto);
        txtProduto.configuraPrompt();
    }

    public void setListaIdGrupo(List<Long> listaIdGrupo, TipoProduto tipoProduto) {
        txtProduto.setListaIdGrupo(listaIdGrupo, tipoProduto);
        txtProduto.configuraPrompt();
    }

    public void setIdFamilia(Long idFamilia, TipoProduto tipoProduto) {
        txtProduto.setIdFamilia(idFamilia, tipoProduto);
        txtProduto.configuraPrompt();
    }

    public void setTipoProduto(TipoProduto tipoProduto) {
        txtProduto.setTipoProduto(tipoProduto);
        txtProduto.configuraPrompt();
    }
}
