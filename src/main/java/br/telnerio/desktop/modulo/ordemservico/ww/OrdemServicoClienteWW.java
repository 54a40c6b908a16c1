/*
 * Lists the service-order items of one customer, using a grid filtered by the customer id.
 * Including and deleting are hidden, so rows can only be opened through OrdemServicoTransacao. The
 * renderer colours the status column from each status's palette. On every selection change, the
 * Alter button is re-enabled or disabled according to the row's status and the user's preference.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusOrdemServico;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoItemRN;
import br.telnerio.desktop.UnicoConfiguradorTableCellRenderer;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Color;
import java.awt.Component;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.XorStringDecoderA;

public class OrdemServicoClienteWW extends JanelaTrabalharCom<OrdemServicoItemRN> {

	public OrdemServicoClienteWW(Long idCliente) {
		super(null, XorStringDecoderA.decode(""));
		// The customer's name goes into both the title and the id, so each customer gets a
		// separately identified window.
		String nomeCliente = EntidadeRN.getInstance().buscarPorId(idCliente).getNome();
		setTitulo(XorStringDecoderA.decode("") + nomeCliente);
		setId(XorStringDecoderA.decode("") + nomeCliente);
		// The filtered grid controller is set before montaJanela builds the window.
		getTablePanel().setGridControler(OrdemServicoItemRN.getInstance().getGridPorIdCliente(Contexto.getInstance().getSessao(), idCliente));
		setBtnIncluirVisible(false);
		setBtnExcluirVisible(false);
		setColunaID(XorStringDecoderA.decode(""));
		setColunaDescricao(XorStringDecoderA.decode(""));
		montaJanela();
		getTablePanel().setConfiguradorTableCellRenderer(new UnicoConfiguradorTableCellRenderer() {
			
			@Override
			public void configuraRenderer(Component comp, int row, int col) {
				// Renderer components are reused across cells in Swing, so every branch sets a
				// background. Only the status column takes its status colour, while unknown
				// statuses and all other columns go back to white.
				if(col == getTable().getIndexColuna(XorStringDecoderA.decode(""))) {
					Integer status = (Integer) getTablePanel().getTable().getValorPorIdColuna(XorStringDecoderA.decode(""), row);
					StatusOrdemServico statusAlterar = EnumUtils.getPorId(StatusOrdemServico.class, status);
					if(statusAlterar != null){
						comp.setBackground(statusAlterar.getPaleta().getCor());
					} else {
						comp.setBackground(Color.WHITE);
					}
				} else {
					comp.setBackground(Color.WHITE);
				}
			}
		});
		getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Button state is recalculated each time the selected row changes.
				configuraBotoes();
			}
		});
	}
	
	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// If building the transaction fails, the error is reported and null is returned.
		OrdemServicoTransacao ordemTransacao = null;
	    try { 
	    	ordemTransacao = new OrdemServicoTransacao(getId(),"");
		} 
		catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}
		return ordemTransacao;
	}
	
	/**
	 * Acts only when a row is selected and its status id maps to a known status; otherwise the
	 * button is left as it was. For example, a status that permits changes with the user
	 * preference off ends up disabled, because both conditions must hold.
	 */
	private void configuraBotoes() {
		if(isLinhaSelecionada()) {
			StatusOrdemServico statusAlterar = EnumUtils.getPorId(StatusOrdemServico.class, getValorFromLinhaSelecionadaInt(XorStringDecoderA.decode("")));
			if(statusAlterar != null) {
				getBtnAlterar().setEnabled(statusAlterar.isPermiteAlterar());
				if(getBtnAlterar().isEnabled()) {
					if(!Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarOS()) {
						getBtnAlterar().setEnabled(false);
					}
				}
			}
		}
	}
	
}
