/*
 * Lists registered services in a grid and opens ServicoTransacao for the selected row. The
 * constructor sets the grid controller, a price renderer, customizable columns and a header
 * checkbox. Ticking or unticking that checkbox runs filtrar, which replaces the controller's
 * references and conditions and reloads the table. Column captions for the product table can come
 * from an Extras record.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.modulo.cadastros.regranegocio.ExtrasRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.CustomizadorJanelaConfiguracaoGrid;
import br.telnerio.desktop.PrecoCellRenderer;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 *  Janela de visualizacao dos servicos cadastrados.
 */
@SuppressWarnings({"unchecked", "serial"})
public class ServicoWW extends JanelaTrabalharCom<ProdutoRN> {

	public static final long serialVersionUID = 5306359630436694205L;
	
	// Created lazily by getCheckInativo, so the constructor and filtrar always get the same
	// instance with one listener.
	private UnicoCheckBox checkInativo;
	
	/**
	 * Configura a grade de servicos e o filtro de inativos.
	 */
	public ServicoWW() {
		super(null, XorStringDecoderA.decode(""));
		
		// The controller, renderer, description column and customizable columns are all set before
		// montaJanela, which builds the window from them.
		getTablePanel().setGridControler(ProdutoRN.getInstance().getGridServico(Contexto.getInstance().getSessao()));
		getTablePanel().getMapRenderer().put(XorStringDecoderA.decode(""), new PrecoCellRenderer(2, XorStringDecoderA.decode("")));
		setColunaDescricao(XorStringDecoderA.decode(""));
		getTablePanel().setColunasCustomizavel(ProdutoRN.getInstance().getColunaGridCustomozavelServicoWW(Contexto.getInstance().getSessao()));
		getTablePanel().setCustomizadorJanelaConfiguracaoGrid(new CustomizadorJanelaConfiguracaoGrid() {
			@Override
			public String getDescricaoColuna(String nomeColuna, String tabela) {
				// For the product table, a column whose name matches the pattern takes its caption
				// from the property of the same name on the Extras record. Every other column, or
				// a missing Extras record, returns null.
				if (tabela.equals(ProdutoRN.getInstance().getTabela())) {
					Extras extras = ExtrasRN.getInstance().buscarPorNomeTabela(XorStringDecoderA.decode(""));
					if (nomeColuna.matches(XorStringDecoderA.decode("")) && extras != null) {
						return (String) BeanUtil.get(extras, nomeColuna);
					}
				}
				return null;
			}
		});
		setBtnDuplicarVisible(true);
		montaJanela();

// APLICANDO PARAMETROS BASICOS NA TABELA
		if (getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer() != null) {
			getTablePanel().getUnicoConfiguradorColunaPopupMenuCustomizer()
					.setColunasCustomizaveis(ProdutoRN.getInstance().getColunaGridCustomozavelServicoWW(Contexto.getInstance().getSessao()));
		}
		
		addComponenteCabecalho(getCheckInativo());
	}

	/**
	 * @return the checkInativo
	 */
	private UnicoCheckBox getCheckInativo() {
		if (checkInativo == null) {
			checkInativo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			// Every toggle of the box filters again, and filtering happens only on a toggle.
			checkInativo.addActionListener((ActionEvent e) -> {
				filtrar();
			});
		}
		return checkInativo;
	}
	
	// Builds new reference and condition lists on each call and replaces the controller's lists
	// rather than adding to them. With the box unticked, one reference and one condition that a
	// column equals 0 are added. With it ticked, both lists are empty and the grid loads without
	// that filter.
	private void filtrar() {
		  ArrayList<Condicao> lstCondicoes = new ArrayList<Condicao>();
	      List<Referencia> lstReferencia = new ArrayList<Referencia>();


	      if(!(getCheckInativo().isSelected())){
	             Referencia referencia = new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
	             lstReferencia.add(referencia);

	             Condicao condicaoDataCancelamento = new Condicao(XorStringDecoderA.decode(""),
	            		 Operador.IGUAL, 0 );
	             lstCondicoes.add(condicaoDataCancelamento);
	      } 

	      getTablePanel().getGridControler().setReferencias(lstReferencia);
	      getTablePanel().getGridControler().setCondicoes(lstCondicoes);		
	      getTablePanel().atualizaTabela();
	}
	
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
        // Each call creates a new transaction window that shares this window's id.
        return new ServicoTransacao(getId(), XorStringDecoderA.decode(""));
    }
}
