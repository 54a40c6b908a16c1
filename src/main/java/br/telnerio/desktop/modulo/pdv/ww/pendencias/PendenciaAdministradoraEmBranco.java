/*
 * Shows payments that have no card administrator in a table, lets the user assign one row by row,
 * and then saves them all. Choosing a row with the select button or a double-click opens
 * AdministradoraBandeiraCartaoDialog. The chosen administrator and brand names are written into
 * that Pagamento, and its finalizer's document type sets the TEF payment form. Edits stay in the
 * table's data source until gravarObjeto hands the whole list to PagamentoRN.
 */
package br.telnerio.desktop.modulo.pdv.ww.pendencias;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.BandeiraCartao;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.MouseClickedListener;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.StringDecoder;

public class PendenciaAdministradoraEmBranco extends UnicoDialog {


	/**
	 * Created lazily by getTable; gravarObjeto reads its data source back, so the edits made on
	 * its rows are what gets persisted.
	 */
	private UnicoTable<Pagamento> table;
	private UnicoButton botaoSelecionar;
	
	public PendenciaAdministradoraEmBranco(List<Pagamento> lista){
		super(StringDecoder.decode(""));
		// Filling the table calls getTable, which creates it on first use, so this constructor and
		// criarContentPanel share one table instance whichever runs first.
		getTable().setFonteDados(lista);

		addBotao(getBotaoSelecionar());
	}

	private UnicoButton getBotaoSelecionar() {
		if(botaoSelecionar == null){
			botaoSelecionar = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.SELECIONAR);
			botaoSelecionar.addActionListener(evento -> selecionarAdministradora());
		}
		return botaoSelecionar;
	}

	/**
	 * Reached from the select button and from a double-click on a row; it does nothing when no row
	 * is selected or when the administrator dialog does not report OK.
	 */
	private void selecionarAdministradora() {
		int row;
		if((row = getTable().getSelectedRow()) < 0){
			return;
		}      
		final AdministradoraBandeiraCartaoDialog administradoraBandeira = new AdministradoraBandeiraCartaoDialog();
		administradoraBandeira.setVisible(true);
		if(!administradoraBandeira.isOk()){
			return;
		}

		final AdministradoraCartao administradora = administradoraBandeira.getAdministradora();
		final BandeiraCartao bandeira = administradoraBandeira.getBandeira();

		Pagamento pagamento = getTable().getFonteDados().get(row);

		Finalizador finalizador = FinalizadorRN.getInstance().buscarPorCodigo(pagamento.getFinalizador());

		// The administrator name always replaces the network name, while the brand name is
		// replaced only when a brand was chosen; otherwise the payment keeps its previous brand
		// name.
		pagamento.setNomeRede(administradora.getNome());
		if(bandeira !=null){
			pagamento.setNomeBandeira(bandeira.getNome());
		}
		// POS credit and POS debit finalizers map to the credit or debit TEF form id; any other
		// document type, or a finalizer code that finds nothing, leaves the TEF form unchanged.
		if(finalizador!=null){
			if(finalizador.getTipoDocumento() == TipoDocumentoFinalizador.POS_CREDITO){
				pagamento.setTefFormaPagamento(TipoFormaPagamentoTef.CREDITO.getId());
			}else if(finalizador.getTipoDocumento() == TipoDocumentoFinalizador.POS_DEBITO){
				pagamento.setTefFormaPagamento(TipoFormaPagamentoTef.DEBITO.getId());
			}
		}
		// Refreshes the table so the edited row shows its new network and brand names.
		getTable().fireTableDataChanged();
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		List<Pagamento> lista = getTable().getFonteDados();
		PagamentoRN.getInstance().atualizarPagamentoSemAdm(lista, Contexto.getInstance().getSessao());
	}

	@Override
	protected JPanel criarContentPanel() {
		UnicoPanel pnlPrincipal = new UnicoPanel(new BorderLayout());
		JScrollPane scroll = new JScrollPane(getTable());
		pnlPrincipal.add(scroll, StringDecoder.decode(""));
		return pnlPrincipal;

	}

	private UnicoTable<Pagamento> getTable() {
		if (table == null) {
			table = new UnicoTable<Pagamento>(getColunas());
			// Preferred viewport of 600 by 300 pixels sizes the scroll pane that criarContentPanel
			// wraps around the table.
			table.setPreferredScrollableViewportSize(new Dimension(600, 300));
			// Any click count above one, such as a double-click, runs the same selection as the
			// button.
			table.addMouseListener((MouseClickedListener) evento -> {
				if (evento.getClickCount() > 1){
					selecionarAdministradora();
				}
			});
		}

		return table;
	}

	private List<UnicoTableModelTwoColuna> getColunas() {
		// Five columns; the first is given a width of 20, and the last gets a
		// BigDecimalCellRenderer for its numeric values.
		return UnicoTableModelTwoColuna.builder()
				.novaColuna(StringDecoder.decode(""))
				.descricao(StringDecoder.decode(""))
				.tamanho(20)


				.novaColuna(StringDecoder.decode(""))
				.descricao(StringDecoder.decode(""))
				.novaColuna(StringDecoder.decode(""))
				.descricao(StringDecoder.decode(""))
				.novaColuna(StringDecoder.decode(""))
				.descricao(StringDecoder.decode(""))
				.novaColuna(StringDecoder.decode(""))
				.descricao(StringDecoder.decode(""))
				.render(new BigDecimalCellRenderer(2, 2))
				.getLista();
	}


}
