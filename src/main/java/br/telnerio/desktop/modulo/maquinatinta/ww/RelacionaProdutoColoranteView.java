/*
 * Lets the user link each dispenser colorant to a product, working only on an in-memory list. On
 * construction it builds the form and table, then loads all colorants and fills in product code
 * and name from the system cache. A double-click or the alter button copies the selected row into
 * produtoAlterado and shows its product in the prompt. The OK button writes the prompt's product
 * back into that row, marks it changed, and can also give the same product to every colorant still
 * without one. The owning transaction persists the rows flagged as changed.
 */
package br.telnerio.desktop.modulo.maquinatinta.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.dispenser.DispenserColorante;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.maquinatinta.regranegocio.DispenserColoranteRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.iIIiIiiiiIiIi;

public class RelacionaProdutoColoranteView
    extends UnicoFormPanel
{
    public static final long serialVersionUID = 2471204256005597672L;
    private UnicoTable<DispenserColorante> tableColorantes;
    private UnicoPromptTextFieldProduto editProduto;
    private UnicoButton botaoOk;
    private UnicoButton botaoAlterar;
    private UnicoCheckBox checkAlterarTodosProdutos;
    /**
     * Working copy of the row being edited. carregaProdutoParaAlterar sets it and gravaProduto
     * clears it; while it is null, OK does nothing.
     */
    private DispenserColorante produtoAlterado;
    /**
     * Table position the working copy came from, where gravaProduto puts it back; -1 means no edit
     * is in progress.
     */
    private int index = -1;

    public RelacionaProdutoColoranteView()
    {
        // initComponents runs first so the table is already placed in the layout when carregaDados
        // fills it.
        initComponents();
        carregaDados();
    }

    public void initComponents()
    {
        UnicoForm form = new UnicoForm(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditProduto(), 22, false, false);
        form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null, getEditProduto().getTextDisplay(), 50, false, true);
        form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null, getCheckAlterarTodosProdutos(), 50, false, false);
        form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getBotaoOk(), 15, true);
        UnicoTableBotoesPanel painelTabela = new UnicoTableBotoesPanel();
        painelTabela.setPreferredSize(new Dimension(600, 400));
        // The table and the alter button share one panel, giving a button path to the same edit
        // that a double-click starts.
        painelTabela.setTable(getTableColorantes());
        painelTabela.addBotao(getBotaoAlterar());
        this.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), form, true);
        this.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), painelTabela, true);
    }

    public UnicoTable<DispenserColorante> getTableColorantes()
    {
        // Created once on first call, so every caller, including the transaction's grava, works on
        // this one table and its data list.
        if(tableColorantes == null)
        {
            tableColorantes = new UnicoTable<DispenserColorante>(getColunas());
            tableColorantes.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent me)
                {
                    super.mouseClicked(me);
                    // A click count of two or more starts the edit, so a single click only selects
                    // the row.
                    if(me.getClickCount() >= 2)
                    {
                        carregaProdutoParaAlterar();
                    }
                }
            });
        }

        return tableColorantes;
    }

    private List<UnicoTableModelTwoColuna> getColunas()
    {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
        colunas.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), "", iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null, 80));
        colunas.add(new UnicoTableModelTwoColuna("", iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null, 200));
        colunas.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null, 50));
        colunas.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null, 80));
        colunas.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null, 200));
        return colunas;
    }

    public UnicoPromptTextFieldProduto getEditProduto()
    {
        if(editProduto == null)
        {
            editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
        }
        return editProduto;
    }

    public UnicoButton getBotaoOk()
    {
        if(botaoOk == null)
        {
            botaoOk = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), IconesFactory.Botoes.GRAVAR);
            botaoOk.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent ae)
                    {
                        // OK only updates the in-memory row; nothing is persisted until the
                        // transaction's grava runs.
                        gravaProduto();
                    }
                }
            );
        }
        return botaoOk;
    }

    public UnicoButton getBotaoAlterar()
    {
        if(botaoAlterar == null)
        {
            botaoAlterar = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterar.addActionListener(new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent ae)
                    {
                        carregaProdutoParaAlterar();
                    }
                }
            );
        }
        return botaoAlterar;
    }

    public void carregaProdutoParaAlterar()
    {
        // With no selection getSelectedRow gives -1, and no row is loaded.
        index = getTableColorantes().getSelectedRow();
        if(index >= 0)
        {
            // The row is cloned so that prompt edits do not show in the table until OK writes the
            // copy back at index; if OK is never pressed, the original row stays unchanged.
            produtoAlterado = (DispenserColorante) getTableColorantes().getFonteDados().get(index).clonar();
            if(produtoAlterado != null)
            {
                getEditProduto().setValor(produtoAlterado.getIdProdutoReferenciado());
                getEditProduto().grabFocus();
            }
        }
    }

    public void gravaProduto()
    {
        if (produtoAlterado != null)
        {
            // An empty prompt clears the link. Id, code and description are set to null and the
            // row is still marked changed, so grava still sends it.
            if(getEditProduto().getValor() == null)
            {
                produtoAlterado.setIdProdutoReferenciado(null);
                produtoAlterado.setCodigoProdutoReferenciado(null);
                produtoAlterado.setDescricaoProdutoReferenciado(null);
                produtoAlterado.setAlterado(true);
            }
            else
            {
                produtoAlterado.setIdProdutoReferenciado(getEditProduto().getValor().getId());
                produtoAlterado.setCodigoProdutoReferenciado(getEditProduto().getValor().getCodigo());
                produtoAlterado.setDescricaoProdutoReferenciado(getEditProduto().getValor().getNome());
                produtoAlterado.setAlterado(true);
            }
            // The copy replaces the original at the remembered position, then the table is
            // refreshed to show the new code and description.
            getTableColorantes().getFonteDados().set(index, produtoAlterado);
            getTableColorantes().fireTableDataChanged();
            // Resetting the edit state means that pressing OK again without loading a row does
            // nothing.
            index = -1;
            produtoAlterado = null;
            // This runs after the edited row is written back, so that row already holds the
            // product and is not treated as unreferenced. With an empty prompt the bulk step
            // returns at once.
            if(getCheckAlterarTodosProdutos().isSelected())
            {
                alterarTodosProdutosNaoReferenciados();
            }
        }
    }

    public UnicoCheckBox getCheckAlterarTodosProdutos()
    {
        if(checkAlterarTodosProdutos == null)
        {
            checkAlterarTodosProdutos = new UnicoCheckBox(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
        }
        return checkAlterarTodosProdutos;
    }

    public void alterarTodosProdutosNaoReferenciados()
    {
        // Without a selected product there is nothing to apply
        if (getEditProduto().getValor() == null)
        {
            return;
        }

        List<DispenserColorante> colorantes = getTableColorantes().getFonteDados();

        for (DispenserColorante colorante : colorantes)
        {
            // Only rows for which Util.longNullOuZero holds on the referenced product id are
            // filled; rows with any other id keep their product.
            if (Util.longNullOuZero(colorante.getIdProdutoReferenciado()))
            {
                // These rows are changed in place in the table's list, unlike the cloned
                // single-row edit, and each is flagged so grava sends it.
                colorante.setIdProdutoReferenciado(getEditProduto().getValor().getId());
                colorante.setCodigoProdutoReferenciado(getEditProduto().getValor().getCodigo());
                colorante.setDescricaoProdutoReferenciado(getEditProduto().getValor().getNome());
                colorante.setAlterado(true);
            }
        }
        getTableColorantes().fireTableDataChanged();
    }

    public void carregaDados()
    {
        // Each loaded colorant's code and description are then filled from the cached product that
        // matches its stored product id.
        List<DispenserColorante> colorantes = DispenserColoranteRN.getInstance().buscarLista();

        if (colorantes != null)
        {
            for (DispenserColorante colorante : colorantes)
            {
                Produto produto = CacheSistema.getInstance().getProduto(colorante.getIdProdutoReferenciado());
                // When the cache has no product for the id, the colorant's code and description
                // are left as loaded.
                if (produto != null)
                {
                    colorante.setCodigoProdutoReferenciado(produto.getCodigo());
                    colorante.setDescricaoProdutoReferenciado(produto.getNome());
                }
            }
        }

        // A null list is still handed to the table; the transaction's grava checks for null before
        // it iterates.
        getTableColorantes().setFonteDados(colorantes);
        getTableColorantes().fireTableDataChanged();
    }

}
