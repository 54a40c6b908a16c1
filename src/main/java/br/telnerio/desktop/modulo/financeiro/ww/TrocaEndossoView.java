/*
 * Lets the user build a list of financial documents, picked in selection dialogs, to cover a given
 * settlement amount for one entity, and shows how much of that amount the picks cover. The
 * constructor fills the read-only header with the entity's code and name and the amount. Each add
 * or remove action changes the table's row list and then calls atualizaDados to recompute the
 * selected total and the remaining difference. Callers read the outcome through getDocumentos,
 * which loads each row's FinanceiroDado and copies fine, interest and paid values into it, and
 * through getValorPago. The static tipoFinanceiro, set while the title is built, decides whether
 * the cheque button appears.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.Janela;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

import unnamed.ObfuscatedBundle;

public class TrocaEndossoView extends UnicoDialog {

	public static final long serialVersionUID = 1L;

	/**
	 * Static, so it holds the type passed to the most recently constructed view; getTitulo writes
	 * it and getPanelTable reads it, so getTitulo must run before the table panel is built.
	 */
	private static TipoFinanceiro tipoFinanceiro;

    /**
     * Set once by the constructor: valorBaixa is the target amount used by atualizaDados and
     * getValorPago, while idEntidade and dataBaixa are handed to the document selection dialog.
     */
    private final Long idEntidade;
    private final BigDecimal valorBaixa;
    private final LocalDate dataBaixa;

    private UnicoTextField  txtCodigo;
    private UnicoTextField  txtNome;
    private UnicoNumberField txtValorBaixa;
    private UnicoNumberField txtValorSelecionado;
    private UnicoNumberField txtValorDiferenca;

    private UnicoButton botaoIncluir;
    private UnicoButton botaoIncluirChequesPeloLeitor;
    private UnicoButton botaoExcluir;

    /**
     * Each row is a MapResultSet whose values are read by bundle keys: an id for de-duplication
     * and loading, plus the monetary values summed and copied out.
     */
    private UnicoTable<MapResultSet> table;

    public TrocaEndossoView(TipoFinanceiro pTipoFinanceiro, Long pIdEntidade, BigDecimal pValorBaixa, LocalDate pDataBaixa) {
        // getTitulo is evaluated as the super argument, so the static type is assigned before any
        // other constructor statement runs.
        super(getTitulo(pTipoFinanceiro));
        this.idEntidade = pIdEntidade;
        this.valorBaixa = pValorBaixa;
        this.dataBaixa = pDataBaixa;

        // F3, F4 and F6 reuse the buttons' own actions; F6 is registered for every type even
        // though its button is placed on the panel only for PAGAR.
        Janela.configuraTeclaAtalho((JComponent) this.getContentPane(), KeyEvent.VK_F3, 0, getBotaoIncluir().getActionPerformed());
        Janela.configuraTeclaAtalho((JComponent) this.getContentPane(), KeyEvent.VK_F4, 0, getBotaoExcluir().getActionPerformed());
        Janela.configuraTeclaAtalho((JComponent) this.getContentPane(), KeyEvent.VK_F6, 0, getBotaoIncluirChequesPeloLeitor().getActionPerformed());

        // If no entity is found, the code and name fields stay blank.
        Entidade obj = EntidadeRN.getInstance().buscarPorId( pIdEntidade );

        if( obj != null ) {
            getTxtCodigo().setValor( obj.getCodigo() );
            getTxtNome().setValor( obj.getNome() );
        }

        // With no rows yet the difference equals the whole amount; the selected total stays at the
        // zero set by criarNumberField.
        getTxtValorBaixa().setValor( pValorBaixa );
        getTxtValorDiferenca().setValor(pValorBaixa);

    }

    /**
     * Builds the title as a base text plus one of two suffixes, chosen by whether the type equals
     * PAGAR; pTipoFinanceiro must be non-null because equals is called on it.
     */
    static String getTitulo(TipoFinanceiro pTipoFinanceiro) {
        tipoFinanceiro = pTipoFinanceiro;
        String  titulo = ObfuscatedBundle.getString("");
        return  titulo + (pTipoFinanceiro.equals(TipoFinanceiro.PAGAR) ?
        		ObfuscatedBundle.getString("") :
        		ObfuscatedBundle.getString("") );

    }

    @Override
    protected JPanel criarContentPanel() {
        // Two sections: the read-only header form and the table with its action buttons.
        UnicoFormPanel  panel = new UnicoFormPanel();
        panel.add( ObfuscatedBundle.getString(""), getPanelTopo(), true);
        panel.add( ObfuscatedBundle.getString(""), getPanelTable(), true);

        return panel;
    }

    private UnicoForm getPanelTopo() {
        UnicoForm   panel = new UnicoForm( "" );
        panel.addFormComponente( ObfuscatedBundle.getString(""), "",  getTxtCodigo(), 15, false, false);
        panel.addFormComponente( ObfuscatedBundle.getString(""), null, getTxtNome(), 50, false, true);
        panel.addFormComponente( ObfuscatedBundle.getString(""), ObfuscatedBundle.getString(""), getTxtValorBaixa(), 15, false, false);
        panel.addFormComponente( ObfuscatedBundle.getString(""), ObfuscatedBundle.getString(""), getTxtValorSelecionado(), 15, false, false);
        panel.addFormComponente( ObfuscatedBundle.getString(""), ObfuscatedBundle.getString(""), getTxtValorDiferenca(), 15, false, false);

        return panel;
    }

    private UnicoTableBotoesPanel   getPanelTable() {
        UnicoTableBotoesPanel  panel = new UnicoTableBotoesPanel();
        // Every button on the table panel gets a default width of 110.
        panel.setLarguraPadraoBotao(110);
        panel.setTable(getTable());

        panel.addBotao(getBotaoIncluir());

        // The cheque reader button is placed, and explicitly enabled, only for PAGAR; for other
        // types it is still created by the constructor's shortcut setup but never shown.
        if (tipoFinanceiro.equals(TipoFinanceiro.PAGAR) ) {
            getBotaoIncluirChequesPeloLeitor().setEnabled(true);
            panel.addBotao(getBotaoIncluirChequesPeloLeitor());
        }
        panel.addBotao(getBotaoExcluir());

        return panel;

    }

    private UnicoTextField getTxtCodigo() {
        // Created on first call and reused afterwards, so the constructor and the layout code
        // share one instance in whichever order they ask; the same pattern is used by all the
        // component getters.
        if( txtCodigo == null ) {
            txtCodigo = new UnicoTextField(20, "");
            // Code and name only display the entity and are skipped by keyboard focus.
            this.txtCodigo.setEditable(false);
            this.txtCodigo.setFocusable(false);
        }

        return txtCodigo;
    }

    private UnicoTextField getTxtNome() {
        if( txtNome == null ) {
            txtNome = new UnicoTextField(50, "");
            this.txtNome.setEditable(false);
            this.txtNome.setFocusable(false);
        }

        return txtNome;
    }

    private UnicoNumberField getTxtValorBaixa() {
        if( txtValorBaixa == null ) {
            txtValorBaixa = criarNumberField();
        }

        return txtValorBaixa;
    }

    private UnicoNumberField getTxtValorSelecionado() {
        if( txtValorSelecionado == null ) {
            txtValorSelecionado = criarNumberField();
        }

        return txtValorSelecionado;
    }

    public UnicoNumberField getTxtValorDiferenca() {
        if( txtValorDiferenca == null ) {
            txtValorDiferenca = criarNumberField();
        }

        return txtValorDiferenca;
    }

    /**
     * The three summary fields are read-only, unfocusable and start at zero, so only code such as
     * atualizaDados changes them.
     */
    private UnicoNumberField criarNumberField() {
        UnicoNumberField txt = new UnicoNumberField("", "");
        txt.setEditable(false);
        txt.setFocusable(false);
        txt.setValor(BigDecimal.ZERO);
        return txt;
    }

    private UnicoButton getBotaoIncluir() {
        if( botaoIncluir == null ) {
            botaoIncluir = new UnicoButton(ObfuscatedBundle.getString(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluir.setText(ObfuscatedBundle.getString(""));
            botaoIncluir.setNomeAcao(ObfuscatedBundle.getString(""));
            botaoIncluir.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                	selecionarDuplicatas();
                }
            } );
        }

        return botaoIncluir;
    }

    private UnicoButton getBotaoIncluirChequesPeloLeitor() {
        if( botaoIncluirChequesPeloLeitor == null ) {
            botaoIncluirChequesPeloLeitor = new UnicoButton(ObfuscatedBundle.getString(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirChequesPeloLeitor.setNomeAcao(ObfuscatedBundle.getString(""));
            botaoIncluirChequesPeloLeitor.setText(ObfuscatedBundle.getString(""));
            botaoIncluirChequesPeloLeitor.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                	selecionarCheques();
                }
            } );
        }

        return botaoIncluirChequesPeloLeitor;
    }

    private UnicoButton getBotaoExcluir() {
        if( botaoExcluir == null ) {
            botaoExcluir = new UnicoButton(ObfuscatedBundle.getString(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluir.setText(ObfuscatedBundle.getString(""));
            botaoExcluir.setNomeAcao(ObfuscatedBundle.getString(""));
            botaoExcluir.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    int selectedRow = getTable().getSelectedRow();

                    // getSelectedRow returns -1 when nothing is selected, in which case nothing is
                    // removed and the totals are left as they are.
                    if( selectedRow > -1 ) {
                        getTable().getModelo().remove( selectedRow );
                        getTable().getModelo().fireTableDataChanged();
                        // Recomputes the totals after the removal so the header matches the
                        // remaining rows.
                        atualizaDados();
                    }
                }
            } );
        }

        return botaoExcluir;
    }

    private UnicoTable<MapResultSet>    getTable() {
        if( table == null ) {
            table = new UnicoTable<>( getColunasTable() );
            this.table.setPreferredScrollableViewportSize(new Dimension( 600, 250 ));
            this.table.setFillsViewportHeight(true);
            // Single selection matches the remove action, which deletes one row at a time.
            this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            // Sets the width of the column at index 1 to 100.
            this.table.getColumnModel().getColumn(1).setWidth(100);
        }

        return table;
    }

    private List<UnicoTableModelTwoColuna>  getColunasTable() {
        // One two-decimal renderer instance is shared by the last two columns.
        BigDecimalCellRenderer renderer2 = new BigDecimalCellRenderer(2);

        // Six columns: two plain, one plain with a key, one date column and two monetary ones.
        List<UnicoTableModelTwoColuna>  colunas = new ArrayList<>(6);
        colunas.add( new UnicoTableModelTwoColuna( ObfuscatedBundle.getString(""), "") );
        colunas.add( new UnicoTableModelTwoColuna( ObfuscatedBundle.getString(""), ObfuscatedBundle.getString("") ) );
        colunas.add( new UnicoTableModelTwoColuna( ObfuscatedBundle.getString(""), ObfuscatedBundle.getString("") ) );
        colunas.add( new UnicoTableModelTwoColuna( ObfuscatedBundle.getString(""), ObfuscatedBundle.getString(""), new LocalDateCellRenderer("")) );
        colunas.add( new UnicoTableModelTwoColuna( ObfuscatedBundle.getString(""), ObfuscatedBundle.getString(""), renderer2) );
        colunas.add( new UnicoTableModelTwoColuna( ObfuscatedBundle.getString(""), ObfuscatedBundle.getString(""), renderer2) );

        return colunas;
    }

    private void selecionarDuplicatas() {
        // Opens the selection dialog for this type, entity and date; isOk is read right after
        // setVisible returns and rows are added only when it is true.
        SelecaoDuplicataTrocaEndosso selecao = new SelecaoDuplicataTrocaEndosso(tipoFinanceiro, idEntidade, dataBaixa);
        selecao.setVisible(true);
        if (selecao.isOk()) {

            // Identifica as finanças que já estão incluídas e não replica
            Set<Long> idDuplicatas = new HashSet<>( getTable().getModelo().getRowCount() );
            for( MapResultSet col : getTable().getModelo().getFonteDados() ){
                idDuplicatas.add( (Long) col.get( ObfuscatedBundle.getString("") ));
            }

            for( MapResultSet docSelecionado : selecao.getDocumentosSelecionados() ) {
                // Rows are compared by the Long id under the same bundle key used to fill the set;
                // only rows whose id is absent are appended.
                if( !idDuplicatas.contains( (Long) docSelecionado.get( ObfuscatedBundle.getString("") ) ) ) {
                    getTable().getModelo().add(docSelecionado);
                }
            }

            // The model is notified once after all additions, and the header totals are then
            // recomputed.
            getTable().getModelo().fireTableDataChanged();
            atualizaDados();
        }
    }

    private void selecionarCheques() {
        // Same flow as selecionarDuplicatas, but the source is the cheque dialog.
        SelecaoChequesEndosso selecao = new SelecaoChequesEndosso();
        selecao.setVisible(true);
        if (selecao.isOk()) {
            // Identifica os cheques que já estão incluídos e não replica
            Set<Long> idDuplicatasCheques = new HashSet<>( getTable().getModelo().getRowCount() );
            for( MapResultSet col : getTable().getModelo().getFonteDados() ){
                idDuplicatasCheques.add((Long) col.get( ObfuscatedBundle.getString("") ));
            }

            // Takes every row of the dialog's cheque table, not just highlighted ones.
            for( MapResultSet docSelecionado : selecao.getTableCheques().getFonteDados() ) {
                if( !idDuplicatasCheques.contains( (Long) docSelecionado.get( ObfuscatedBundle.getString("") ) ) ) {
                    getTable().getModelo().add(docSelecionado);
                }
            }

            getTable().getModelo().fireTableDataChanged();
            atualizaDados();
        }
    }

    private void atualizaDados() {
        // Sums one value per row and derives the difference; for example amount 100 with rows 30
        // and 50 gives selected 80 and difference 20, while rows 70 and 50 give selected 120 and
        // difference 0.
        BigDecimal valorAtualSelecionado = BigDecimal.ZERO;

        for( MapResultSet doc : getTable().getModelo().getFonteDados() ) {
            // Uses the first key's value when present, otherwise the fallback key; a row with
            // neither would make add fail with a NullPointerException.
            BigDecimal valor = (BigDecimal) ((doc.get( ObfuscatedBundle.getString("") ) != null)
                    ? doc.get( ObfuscatedBundle.getString("") )
                    : doc.get( ObfuscatedBundle.getString("") ));

            valorAtualSelecionado = valorAtualSelecionado.add(valor);
        }

        BigDecimal valorNaoPago = valorBaixa.subtract(valorAtualSelecionado);

        getTxtValorSelecionado().setValor(valorAtualSelecionado);
        // The difference is clamped at zero so selecting more than the amount never shows a
        // negative remainder.
        valorNaoPago = (valorNaoPago.compareTo(BigDecimal.ZERO) < 0 ? BigDecimal.ZERO : valorNaoPago);
        getTxtValorDiferenca().setValor(valorNaoPago);

    }


    /**
     * Walks the rows in table order and stops once the accumulated saldo reaches the header
     * amount; for example amount 100 and saldos 60, 50, 30 returns the first two (60, then 110),
     * and the third is loaded but not added.
     */
    public List<FinanceiroDado> getDocumentos() {
        List<FinanceiroDado>    lista = new ArrayList<>( getTable().getModelo().getRowCount() );
        FinanceiroDado          doc;

        BigDecimal  valorTotal = BigDecimal.ZERO;

        for( MapResultSet  col : getTable().getModelo().getFonteDados() ) {
            Long idFinanceircoDado = (Long) col.get( ObfuscatedBundle.getString("") );

            // Loads the stored document for the row's id; the setters below need a non-null
            // result.
            doc = FinanceiroDadoRN.getInstance().buscarPorId( idFinanceircoDado );

            if( valorTotal.compareTo(getTxtValorBaixa().getValor()) >= 0 ) {
                return lista;
            }

            // Fine, interest and paid value come from the table row and overwrite the loaded
            // values before the document is added.
            doc.setMulta((BigDecimal) col.get( ObfuscatedBundle.getString("") ));
            doc.setJuros((BigDecimal) col.get( ObfuscatedBundle.getString("") ));
            doc.setValorPago((BigDecimal) col.get( ObfuscatedBundle.getString("") ));

            lista.add(doc);
            // The running total uses the loaded document's saldo after these values are set, not
            // the row's displayed value.
            valorTotal = valorTotal.add(doc.getSaldo());
        }

        return lista;
    }

    /**
     * Returns the smaller of the amount and the selected total: amount 100 with selected 80 gives
     * 80, with selected 120 or 100 gives 100.
     */
    public BigDecimal getValorPago() {
        BigDecimal   valorPago = this.valorBaixa.subtract( getTxtValorSelecionado().getValor() );

        if( valorPago.compareTo(BigDecimal.ZERO) <= 0 ) {
            return this.valorBaixa;

        } else {
            return getTxtValorSelecionado().getValor();
        }
    }



}
