/*
 * Supplies a Swing table with one row per ConfiguracaoMicroTerminal in dados and four fixed
 * columns whose headers come from decoded strings. getValueAt reads a row by index and maps each
 * column to one getter of that row's object.
 */
package Sistema.Util.PdvConf.Controle;

import Sistema.Model.PromocaoKit;
import Sistema.Remoto.Model.Conveniado;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import evlarix.pojo.ConfiguracaoMicroTerminal;

public class TableModelConfigTerminal extends AbstractTableModel {

    /**
     * Held by reference: setDados stores the caller's list and getDados returns the same object,
     * so outside changes to it show up in the table.
     */
    private List<ConfiguracaoMicroTerminal> dados = new ArrayList<ConfiguracaoMicroTerminal>();
    private String[] colunas = new String[]{Conveniado.unscramble(""),
        PromocaoKit.decodeKitText(""),
        Conveniado.unscramble(""),
        PromocaoKit.decodeKitText(""),};

    @Override
    public int getRowCount() {
        // A null list, which setDados can set, is reported as zero rows.
        if (this.dados != null) {
            return this.dados.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getColumnCount() {
        return this.colunas.length;
    }

    @Override
    public String getColumnName(int column) {
        return this.colunas[column];
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        // Column order is IP, getMarcaBalanca, getModeloBalanca, then getCodigoPontoImpressao,
        // matching the order of the header array; any other column index yields null.
        ConfiguracaoMicroTerminal model = dados.get(rowIndex);
        if (columnIndex == 0) {
            return model.getIp();
        }
        if (columnIndex == 1) {
            return model.getMarcaBalanca();
        }
        if (columnIndex == 2) {
           return model.getModeloBalanca();
        }
        if (columnIndex == 3) {
            return model.getCodigoPontoImpressao();
        }
        return null;
    }

    public List<ConfiguracaoMicroTerminal> getDados() {
        return dados;
    }

    public void setDados(List<ConfiguracaoMicroTerminal> dados) {
        this.dados = dados;
    }
}
