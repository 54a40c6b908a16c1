/*
 * Shows a dialog listing the registered branches that do not yet have a license, so the user can
 * pick one. getTable loads every branch and drops those whose CNPJ matches the main license or one
 * of its enterprise licenses. getFilial returns the branch in the selected row, or null when
 * nothing is selected.
 */
package br.telnerio.desktop.licenca;

import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.LicencaCommonRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unico.pojo.Licenca;

import unnamed.XorStringDecoderA;

public class JanelaEscolherFilial extends UnicoDialog {

    public static final long serialVersionUID = -2388667062841274629L;

    private UnicoTable<Filial> table;

    public JanelaEscolherFilial() {
        super(XorStringDecoderA.decode(""));
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel dialogPanel = new UnicoFormPanel<> (); 

        dialogPanel.add(XorStringDecoderA.decode(""), new JScrollPane(getTable()), true);

        return dialogPanel;
    }

    public UnicoTable<Filial> getTable() {
        // The table and its filtered list are built once, on first access.
        if (table == null) {
            table = new UnicoTable<> (getColunas());
            table.setPreferredScrollableViewportSize(new Dimension(400, 200));

            List<Filial> filiais = FilialCommonRN.getInstance().buscarLista();
            Licenca licenca = LicencaCommonRN.getInstance().buscarLicencaPrincipal();
            List<String> cnpjs = new ArrayList<> ();
            String cnpj;

            // Without a main license nothing is excluded, and every branch is listed.
            if (licenca != null) {
                cnpjs.add(licenca.getCnpj());

                for (Licenca lic : licenca.getEnterprises()) {
                    cnpjs.add(lic.getCnpj());
                }

                // Remove from the list the branches that already have a license
                for (String cnpjExistente : cnpjs) {
                    for (Filial filial : filiais) {
                        cnpj = filial.getCnpj();
                        if (cnpj.equalsIgnoreCase(cnpjExistente)) {
                            filiais.remove(filial); 
                            break;
                        }
                    }
                }
            }
            table.setFonteDados(filiais);
        }

        return table;
    }

    private List<UnicoTableModelTwoColuna> getColunas() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<> (); 

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), ""));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));

        return colunas;
    }

    public Filial getFilial() {
        Filial filial = null;
        // getSelectedRow returns -1 when no row is selected, so null is returned; otherwise the
        // row index picks the branch from the table's data source.
        if (getTable().getSelectedRow() > -1) {
            filial = getTable().getFonteDados().get(getTable().getSelectedRow());
        }

        return filial;
    }
}
