/*
 * Provides the item-selection window for a return-type invoice by extending
 * JanelaEcolhaItensNotaFiscal and overriding its hooks for the column list, the column sizing, the
 * quantity caption and the upper panel. The upper panel holds three yes/no combos, for freight,
 * insurance and other expenses. Each combo is created lazily and starts at SIM. The isDevolver*
 * methods read those combos back, so callers get true for all three unless the user changes them.
 * The column descriptors and the width setup address the same ten columns by position and must
 * stay aligned.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class JanelaEscolhaItensNotaFiscalDevolucao extends JanelaEcolhaItensNotaFiscal
{

    /**
     * Each combo stays null until its getter runs, and the getter then reuses the same instance
     * for the form and for the isDevolver* reads.
     */
    private UnicoEnumComboBox<EnumSimNao> comboDevolucaoFrete;
    private UnicoEnumComboBox<EnumSimNao> comboDevolucaoSeguro;
    private UnicoEnumComboBox<EnumSimNao> comboDevolucaoOutrasDespesas;

    public JanelaEscolhaItensNotaFiscalDevolucao(List<Long> itensSelecionados)
    {
        super(itensSelecionados, XorStringDecoderA.decode(""));
    }

    /**
     * Same as the one-argument constructor, but also forwards editarPreco to the superclass.
     */
    public JanelaEscolhaItensNotaFiscalDevolucao(List<Long> itensSelecionados, boolean editarPreco)
    {
        super(itensSelecionados, editarPreco, XorStringDecoderA.decode(""));
    }

    @Override
    protected String getDescricaoQuantidadeNovoFaturamento()
    {
        return XorStringDecoderA.decode("");
    }

    /**
     * Builds exactly ten column descriptors. Their order defines the column indices that
     * configuraCheckBoxTable later addresses as 0 to 9. Inserting or removing a column here shifts
     * every index used there.
     */
    @Override
    public List<UnicoTableModelTwoColuna> getColunasTableModel()
    {
        BigDecimalCellRenderer renderer = new BigDecimalCellRenderer(0);

        List<UnicoTableModelTwoColuna> colunas = new ArrayList();
        // Column 0 is the selection checkbox. It uses the JIDE boolean renderer and editor and has
        // a preferred width of 30, which configuraCheckBoxTable then fixes.
        colunas.add(new UnicoTableModelTwoColuna("", "", 30, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 30));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 70));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 300));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 20));
        // Columns 7, 8 and 9 share the single renderer instance created above rather than each
        // getting its own.
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, renderer));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, renderer));
        // Inserting at index 0 of an empty builder acts like append, so the header is the decoded
        // prefix followed by this class's getDescricaoQuantidadeNovoFaturamento text.
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(getDescricaoQuantidadeNovoFaturamento()).toString(), 80, renderer));
        return colunas;
    }

    @Override
    public void configuraCheckBoxTable()
    {
        // Setting the minimum and maximum width both to 30 pins the checkbox column at the same
        // width as its descriptor. Its header comes from the superclass's getCheckHeader.
        getTable().getColumnModel().getColumn(0).setHeaderRenderer(getCheckHeader());
        getTable().getColumnModel().getColumn(0).setMinWidth(30);
        getTable().getColumnModel().getColumn(0).setMaxWidth(30);
        getTable().getColumnModel().getColumn(0).setIdentifier("");
        // Minimum widths for columns 1 to 9. These calls assume the model has at least ten
        // columns, as built by getColunasTableModel.
        getTable().getColumnModel().getColumn(1).setMinWidth(60);
        getTable().getColumnModel().getColumn(2).setMinWidth(100);
        getTable().getColumnModel().getColumn(3).setMinWidth(90);
        getTable().getColumnModel().getColumn(4).setMinWidth(110);
        getTable().getColumnModel().getColumn(5).setMinWidth(180);
        getTable().getColumnModel().getColumn(6).setMinWidth(50);
        getTable().getColumnModel().getColumn(7).setMinWidth(90);
        getTable().getColumnModel().getColumn(8).setMinWidth(90);
        getTable().getColumnModel().getColumn(9).setMinWidth(100);
        getTable().putClientProperty(XorStringDecoderA.decode(""), Boolean.TRUE);
    }

    @Override
    protected void incluirPanelSuperior(UnicoFormPanel painel)
    {
        // A single form stacks the three combos, each at width 10, and is then added to the panel
        // supplied by the superclass.
        UnicoForm form = new UnicoForm(XorStringDecoderA.decode(""));

        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboDevolucaoFrete(), 10, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboDevolucaoSeguro(), 10, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboDevolucaoOutrasDespesas(), 10, false, false);
        painel.add(XorStringDecoderA.decode(""), form, true);
    }

    /**
     * Lazy creation with SIM as the default means isDevolverFrete returns true until the user
     * picks another value.
     */
    public UnicoEnumComboBox<EnumSimNao> getComboDevolucaoFrete()
    {
        if (comboDevolucaoFrete == null)
        {
            comboDevolucaoFrete = new UnicoEnumComboBox(EnumSimNao.class, "");
            comboDevolucaoFrete.setValor(EnumSimNao.SIM);
        }
        return comboDevolucaoFrete;
    }

    public UnicoEnumComboBox<EnumSimNao> getComboDevolucaoOutrasDespesas()
    {
        if (comboDevolucaoOutrasDespesas == null)
        {
            comboDevolucaoOutrasDespesas = new UnicoEnumComboBox(EnumSimNao.class, "");
            comboDevolucaoOutrasDespesas.setValor(EnumSimNao.SIM);
        }
        return comboDevolucaoOutrasDespesas;
    }

    public UnicoEnumComboBox<EnumSimNao> getComboDevolucaoSeguro()
    {
        if (comboDevolucaoSeguro == null)
        {
            comboDevolucaoSeguro = new UnicoEnumComboBox(EnumSimNao.class, "");
            comboDevolucaoSeguro.setValor(EnumSimNao.SIM);
        }
        return comboDevolucaoSeguro;
    }

    /**
     * Calling equals on the constant means a null combo value yields false instead of throwing.
     */
    public boolean isDevolverFrete()
    {
        return EnumSimNao.SIM.equals(getComboDevolucaoFrete().getValor());
    }

    public boolean isDevolverSeguro()
    {
        return EnumSimNao.SIM.equals(getComboDevolucaoSeguro().getValor());
    }

    public boolean isDevolverOutrasDespesas()
    {
        return EnumSimNao.SIM.equals(getComboDevolucaoOutrasDespesas().getValor());
    }
}
