/*
 * Shows the outgoing invoices in a grid, lets the user filter them, and asks NumeroPinRN for a PIN
 * covering the invoices selected in the grid. The filter panel rebuilds the grid controller
 * through aplicaFiltro. Both action buttons call processarNotas, differing only in the zerarPin
 * flag. processarNotas checks that every selected invoice has the same client and no conflicting
 * carrier before it collects their NF-e keys. The PIN comes back as a string and is shown in a
 * message. The grid has no include, edit, delete, view, print or audit actions and no child
 * transaction.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NumeroPinRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

@SuppressWarnings({"unused", "unchecked"})
public class PinWW extends JanelaTrabalharCom<NotaFiscalRN>{
	
	// Created lazily by getPanelFiltro. aplicaFiltro reads this field directly, so the panel must
	// exist first; the constructor ensures this by calling getPanelFiltro.
	private FiltroProcessaNotas panelFiltro;
	
	// Backs btnGerarPinTxZero, the button that passes zerarPin = true.
	private UnicoButton btnGerarPin;
	private UnicoButton btnGerarPinTx;

	public PinWW() {
		super(null, XorStringDecoderA.decode(""));

		// Starts with the SAIDA grid and null dates and client. aplicaFiltro later replaces this
		// controller with the filter values.
		getTablePanel().setGridControler(
				NotaFiscalRN.getInstance().getGridPin(Contexto.getInstance().getSessao(), TipoNotaFiscal.SAIDA, null, null, null));
		setBtnIncluirVisible(false);
		setBtnAlterarVisible(false);
		setBtnExcluirVisible(false);
		setBtnVisualizarVisible(false);
		setBtnImprimirVisible(false);
		setBtnAuditoriaVisible(false);

		montaJanela();
		addPainelTrabalho(getPanelFiltro(), 0);
		addButtonAcao(btnGerarPinTx());
		addButtonAcao(btnGerarPinTxZero());

		JPanel p = new JPanel();
		p.setBackground(Color.RED);
		p.setForeground(Color.RED);
		p.setSize(50, 50);
	}
	
	// Builds the button once and returns the same instance on later calls. A click runs
	// processarNotas(false), and a UnicoMensagemUsuarioException is routed to
	// UnicoTratamentoExcecao instead of escaping the listener.
	public UnicoButton btnGerarPinTx() {
		if(btnGerarPinTx == null) {
			btnGerarPinTx = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PROCESSAR);
			btnGerarPinTx.setNomeAcao(XorStringDecoderA.decode(""));
			btnGerarPinTx.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						processarNotas(false);
					} catch (UnicoMensagemUsuarioException erro) {
						UnicoTratamentoExcecao.tratarErro(erro);
					}					
				}
			});
		}
		return btnGerarPinTx;
	}

	// Same lazy pattern as btnGerarPinTx but stored in btnGerarPin, and the click calls
	// processarNotas(true).
	public UnicoButton btnGerarPinTxZero() {
		if(btnGerarPin == null) {
			btnGerarPin = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.PROCESSAR);
			btnGerarPin.setNomeAcao(XorStringDecoderA.decode(""));
			btnGerarPin.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						processarNotas(true);
					} catch (UnicoMensagemUsuarioException erro) {
						UnicoTratamentoExcecao.tratarErro(erro);
					}
				}
			});
		}
		return btnGerarPin;
	}
	
	// A run of the filter triggers aplicaFiltro through the listener registered here.
	public FiltroProcessaNotas getPanelFiltro() {
		if (panelFiltro == null) {
			panelFiltro = new FiltroProcessaNotas();
			panelFiltro.setAcaoExecutaFiltro(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					aplicaFiltro();
				}
			});
		}
		return panelFiltro;
	}
	
	private void aplicaFiltro() {
		LocalDate dataDe = panelFiltro.getTxtDataDe().getLocalDate();
		LocalDate dataAte = panelFiltro.getTxtDataAte().getLocalDate();
		Long idCliente = panelFiltro.getComboCliente().getValor();

		// Installs a new controller rather than changing the existing one, then refreshes so the
		// table reflects the new date range and client.
		getTablePanel().setGridControler(
				NotaFiscalRN.getInstance().getGridPin(Contexto.getInstance().getSessao(), TipoNotaFiscal.SAIDA, dataDe, dataAte, idCliente));
		getTablePanel().atualizaTabela();

	}

	// Walks the selected ids in order, loading each invoice and its client and carrier entities.
	// The first non-null client and the first non-null carrier become the references. Example: for
	// ids [10, 11] where 10 has client A and no carrier and 11 has client A and carrier T, both
	// keys are collected and T becomes the reference carrier at the second pass. A selection that
	// fails a check stops with an error message and no PIN.
	public void processarNotas(boolean zerarPin) throws UnicoMensagemUsuarioException {
		List<String> chaves = new ArrayList<String>();
		List<Long> ids = getTablePanel().getIdsSelecionados("");

		Entidade eCliente = null;
		Entidade eClientePrincipal = null;
		
		for (int i = 0; i < ids.size(); i++) {
			Long id = ids.get(i);
			Entidade eClienteNf = null;
			Entidade eTransp = null;
			
			NotaFiscal nf = NotaFiscalRN.getInstance().buscarPorId(id);
			
			if (nf != null) {
				eClienteNf = EntidadeRN.getInstance().buscarPorId(nf.getIdEntidade());
				
				// A null or zero carrier id leaves eTransp null, so that invoice skips the carrier
				// comparison below.
				if(!Util.longNullOuZero(nf.getIdTransportadora()))
					eTransp = EntidadeRN.getInstance().buscarPorId(nf.getIdTransportadora());
			}
			
			if (eCliente == null)
				eCliente = eClienteNf;

			if (eClientePrincipal == null)
				eClientePrincipal = eTransp;
			
			// Reached with eCliente still null when the first invoice was not found or has no
			// client entity.
			if(eCliente == null) {
				MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				return;
			}
			
			// Any later invoice whose client differs under Entidade.equals aborts, including one
			// that could not be loaded (eClienteNf null).
			if (!eCliente.equals(eClienteNf)) {
				MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				return;
			} 
			
			// Invoices without a carrier are accepted next to ones that have a carrier. Only two
			// different non-null carriers abort.
			if (eClientePrincipal != null && eTransp != null && !eClientePrincipal.equals(eTransp)) {
				MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				return;
			
			}
			
			
			if(nf != null)
				chaves.add(nf.getChaveNfe());
		}

		// Covers an empty selection, which leaves the loop unrun and the key list empty.
		if(Util.listNullOrEmpty(chaves)) {
			MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			return;
		}
			
		// zerarPin is passed through unchanged. The reference carrier may be null when no selected
		// invoice has one.
		String pin = NumeroPinRN.getInstance().getPin(chaves, Contexto.getInstance().getSessao(), zerarPin, eCliente, eClientePrincipal);

		MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + pin);

	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// This window has no child transaction to open.
		return null;
	}

}
