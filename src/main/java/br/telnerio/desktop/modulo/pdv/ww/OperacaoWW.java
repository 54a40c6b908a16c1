/*
 * Shows a grid of point-of-sale operations from OperacaoRN and lets the user filter it by branch,
 * date period, a numeric COO field and whether cancelled rows are shown. The constructor builds
 * the grid for today's date, installs a renderer and customizable columns, and mounts the filter
 * panel at the top of the window. The filter fields are created lazily through their getters and
 * are shared by the constructor, filtrar and limparFiltro. filtrar rebuilds every grid condition
 * from the current field values and then reloads the table. limparFiltro resets the fields to
 * their defaults and then calls filtrar, so both paths end in the same query.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.awt.Component;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Collections;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import unnamed.Mensagens;

public class OperacaoWW extends AbstractOperacaoWW<OperacaoRN> {

    private UnicoCheckBox chkMostrarCancelados;
	private UnicoNumberField txtCoo;

    public OperacaoWW() {
        super(Mensagens.getString(""));
        
        LocalDate dataInicio = DataHoraFactory.getData();
        Sessao sessao = Contexto.getInstance().getSessao();
        
		// The first query uses today as both start and end of the period, plus the current COO
		// value and checkbox state. This matches what limparFiltro later restores.
		GridControler gridControler = OperacaoRN.getInstance().getGrid(sessao, dataInicio, dataInicio, getTxtCoo().getValor().intValue(), getChkMostrarCancelados().isSelected());
        
        // The grid controller must be set before montaJanela, because the table panel is built
        // around it.
        getTablePanel().setGridControler(gridControler);
        
        // For the column registered here, a value that is an empty string is shown as a message
        // text instead of a blank cell. Null values are left as they are.
        getTablePanel().getMapRenderer().put(Mensagens.getString(""), new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                if (value != null && value.toString().isEmpty()) value = Mensagens.getString("");
            	// The super call sets up this label with the substituted value. The renderer
            	// itself is returned so the table paints it.
            	super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,column);
                return this;
            }            
        });
        
        setColunaDescricao(Mensagens.getString(""));
        
        getTablePanel().setColunasCustomizavel(OperacaoRN.getInstance().getColunaGridCustomozavelOperacaoWW(Contexto.getInstance().getSessao()));
        montaJanela();
        
        // The column popup customizer is null-checked because it may not exist after montaJanela.
        // When it exists, it gets the same customizable column list as the table panel.
        if(getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer() != null) {
        	getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer().setColunasCustomizaveis(OperacaoRN.getInstance().getColunaGridCustomozavelOperacaoWW(Contexto.getInstance().getSessao()));
        }
        
        getTablePanel().doUseTotalizador(true);
        addButtonAcao(getBotaoRastreabilidade());  
        
        addPainelTrabalho(createPanelFiltro(), 0);
    }
    
    private UnicoFormPanel createPanelFiltro() {
        UnicoForm panelFiltroPeriodo = new UnicoForm();
        panelFiltroPeriodo.setMargem(1, 1, 1, 1);

        // The branch combo is added only under an enterprise license. Otherwise the panel starts
        // with the period field.
        if (LicencaManager.getInstance().isEnterprise()) {
            panelFiltroPeriodo.addFormComponente(Mensagens.getString(""), Mensagens.getString(""), getCmbFilial(), 60, false, true);
        }
        panelFiltroPeriodo.addFormComponente(Mensagens.getString(""), Mensagens.getString(""), getTxtPeriodo(), 15, false, false);         
        panelFiltroPeriodo.addFormComponente(Mensagens.getString(""), Mensagens.getString(""), getTxtCoo(), 15, false, false); 
        panelFiltroPeriodo.addFormComponente(Mensagens.getString(""), null, getChkMostrarCancelados(), 20, false, false);
        panelFiltroPeriodo.addFormComponente(Mensagens.getString(""), null, getBotaoFiltrar(), 13, false, false);
        panelFiltroPeriodo.addFormComponente(Mensagens.getString(""), null, getBotaoLimparFiltro(), 15, false, false);

        UnicoFormPanel panelFiltro = new UnicoFormPanel();
        panelFiltro.add(Mensagens.getString(""), panelFiltroPeriodo, true);
        panelFiltro.packAllForms(); 

        return panelFiltro;    	
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new OperacaoTransacao(this.getIdJanelaPai(), Mensagens.getString(""));
    }

    @Override
    protected void filtrar() {
    	// Reuses the grid's controller and clears its conditions first. Without the clear, each
    	// click of the filter button would stack another copy of every condition.
    	GridControler gridControlerFiltro = getTablePanel().getGridControler();
        gridControlerFiltro.limparCondicoes();
        
        // bracket left: field IS NULL
        gridControlerFiltro.addCondicao(new Condicao(Separador.ABRE_PARENTESIS));
        gridControlerFiltro.addCondicao(new Condicao(Mensagens.getString(""), Operador.IS_NULL));
        // OR field <> 1
        gridControlerFiltro.addCondicao(new Condicao(OperadorLogico.OU));
        gridControlerFiltro.addCondicao(new Condicao(Mensagens.getString(""), Operador.DIFERENTE, 1));
        // bracket right
        gridControlerFiltro.addCondicao(new Condicao(Separador.FECHA_PARENTESIS));
        // and
        gridControlerFiltro.addCondicao(new Condicao(OperadorLogico.E));
        
        String codigosFiliais[] = getCmbFilial().getCodigosFiliais();
        // The branch condition is added only when at least one branch code is selected. An empty
        // or null array applies no branch restriction.
        if (!Util.arrayNullOrEmpty(codigosFiliais)) gridControlerFiltro.addCondicao(new Condicao(Mensagens.getString(""), Operador.CONTIDO_EM, codigosFiliais));
        // Each period bound is optional. Leaving one date empty leaves that side of the range
        // open.
        if (getTxtPeriodo().getDataInicial() != null) gridControlerFiltro.addCondicao(new Condicao(Mensagens.getString(""), Operador.MAIOR_IGUAL_QUE, getTxtPeriodo().getDataInicial()));
        if (getTxtPeriodo().getDataFinal() != null) gridControlerFiltro.addCondicao(new Condicao(Mensagens.getString(""), Operador.MENOR_IGUAL_QUE, getTxtPeriodo().getDataFinal())); 
        // A COO of null or zero means "any". limparFiltro sets it to zero, so after a reset no COO
        // condition is added.
        if (!Util.bigDecimalNullOrZero(getTxtCoo().getValor())) gridControlerFiltro.addCondicao(new Condicao(Mensagens.getString(""), Operador.IGUAL, getTxtCoo().getValor().intValue())); 
        // With the box unchecked, only rows whose field equals the NAO id are kept. Checking the
        // box drops this condition, so cancelled rows appear too.
        if (!getChkMostrarCancelados().isSelected()) gridControlerFiltro.addCondicao(new Condicao(Mensagens.getString(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        
        atualizaTabela();        
    }

    @Override
    protected void limparFiltro() {
    	LocalDate dataInicio = DataHoraFactory.getData();
    	
        // The reset selects only the branch of the current context, not every branch.
        getCmbFilial().setValor(Collections.singletonList(Contexto.getInstance().getFilial().getId()));
        getTxtPeriodo().setDataInicial(dataInicio);
        getTxtPeriodo().setDataFinal(dataInicio);
    	getTxtCoo().setValor(BigDecimal.ZERO);
        getChkMostrarCancelados().setSelected(false);
        

        // Re-running filtrar applies the reset values at once, so the grid never shows results
        // from stale conditions.
        filtrar();
    }
    
    private UnicoNumberField getTxtCoo() {
		if (txtCoo == null) {
			txtCoo = new UnicoNumberField(Mensagens.getString(""));
			txtCoo.setTamanho(10);
			// The field is created once and reused. The constructor reads its value before the
			// filter panel exists, and this getter guarantees the field is there.
			txtCoo.setComportamentoAtual(2);
		}
		return txtCoo;
	}
    
    public UnicoCheckBox getChkMostrarCancelados() {
        if (chkMostrarCancelados == null) {
            chkMostrarCancelados = new UnicoCheckBox(Mensagens.getString(""));
            chkMostrarCancelados.setText(Mensagens.getString(""));
        }

        return chkMostrarCancelados;
    }    

}
