/*
 * Table model that shows a list of ConfiguracaoMicroTerminal rows in five columns: IP, scale
 * brand, scale model, print point name, and a text for the print layout code. The table asks for
 * row count, column names and cell values. setDados and getDados swap or expose the backing list.
 */
package evdemex.view.pdvconf.global.gourmet;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import evlarix.pojo.ConfiguracaoMicroTerminal;

import unnamed.XorStringDecoder;

public class TableModelConfigTerminal extends AbstractTableModel {

    private List<ConfiguracaoMicroTerminal> dados = new ArrayList<>();
    private String[] colunas = { XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""),
            XorStringDecoder.decryptWithFixedKey(""), XorStringDecoder.decryptWithFixedKey(""),
            XorStringDecoder.decryptWithFixedKey("") };

    @Override
    public int getRowCount() {
        // A null list from setDados shows as an empty table.
        if (dados != null) {
            return dados.size();
        }
        return 0;
    }

    @Override
    public int getColumnCount() {
        return colunas.length;
    }

    @Override
    public String getColumnName(int columnIndex) {
        // The column index goes straight into the array. Titles follow the same order as the
        // branches in getValueAt.
        return colunas[columnIndex];
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        ConfiguracaoMicroTerminal configuracao = dados.get(rowIndex);

        if (columnIndex == 0) {
            return configuracao.getIp();
        } else if (columnIndex == 1) {
            return configuracao.getMarcaBalanca();
        } else if (columnIndex == 2) {
            return configuracao.getModeloBalanca();
        } else if (columnIndex == 3) {
            return configuracao.getNomePontoImpressao();
        } else if (columnIndex == 4) {
            // Layout codes 0, 1 and 2 each map to a fixed text. Any other code, for example 3,
            // skips every branch and returns null.
            int codigoLayout = configuracao.getLayoutImpressao();
            if (codigoLayout == 0) {
                return XorStringDecoder.decryptWithFixedKey("");
            } else if (codigoLayout == 1) {
                return XorStringDecoder.decryptWithFixedKey("");
            } else if (codigoLayout == 2) {
                return XorStringDecoder.decryptWithFixedKey("");
            }
        }

        // This line is also reached for any column index outside 0 to 4.
        return null;
    }

    public List<ConfiguracaoMicroTerminal> getDados() {
        return dados;
    }

    public void setDados(List<ConfiguracaoMicroTerminal> dados) {
        // The caller's list is stored as given, and getDados returns that same list.
        this.dados = dados;
    }
}
