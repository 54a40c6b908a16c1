/*
 * Records the pickup of selected sale items and prints pickup receipts. The constructor loads a
 * RetiradaView with documents for one pickup situation. It adds a save button, also bound to F10,
 * and a reprint button, and enables only one of the two: save when the situation is PENDENTE,
 * reprint otherwise. Saving splits the selected items with positive quantity by which id they
 * carry, updates each group inside one transaction and commits. It then offers a receipt and
 * clears the view. Receipts are built from the table's documents, one report per customer name.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaSituacao;
import br.telnerio.commons.domain.pojo.vendas.RetiradaDocumento;
import br.telnerio.commons.domain.pojo.vendas.RetiradaItem;
import br.telnerio.commons.modulo.expedicao.relatorio.ReciboRetiradaRelatorio;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.JanelaRelatorio;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class RetiradaTransacao extends Janela {

	/**
	 * Single-method callback that receives an enable flag; being a functional interface, a lambda
	 * can implement it.
	 */
	@FunctionalInterface
	public interface ListenerAtualizaBotao{
		void setEnable(boolean r);
	}
	
	private RetiradaView retiradaView;
	
	private UnicoButton btnGravar;
	private UnicoButton btnReimprimirRecibo;
	
	public RetiradaTransacao(String titulo, String subtitulo, List<RetiradaDocumento> lista, TipoRetiradaSituacao tipoRetiradaSituacao) {
		super(titulo, subtitulo);
		
		retiradaView = new RetiradaView(tipoRetiradaSituacao);
		retiradaView.getTableDocumentos().setFonteDados(lista);
	
		addPainelTrabalho(retiradaView);
		
		// getBtnGravar creates the button here if needed, so F10 triggers the same listener that a
		// click on save does.
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F10, 0, getBtnGravar().getActionPerformed());
		
		addButtonAcao(getBtnGravar());
		addButtonAcao(getBtnReimprimirRecibo());
	
		// Queued on the Swing event thread so the enable state is set after both buttons have been
		// added to the window.
		SwingUtilities.invokeLater(()-> {
			atualizaBotao(TipoRetiradaSituacao.PENDENTE.equals(tipoRetiradaSituacao));
		});
	}
	
	private void atualizaBotao(boolean estado) {
		this.getBtnGravar().setEnabled(estado);
		this.getBtnReimprimirRecibo().setEnabled(!estado);
	}	

	
	/**
	 * Created once on first call. The listener closes the window only if the save finishes without
	 * throwing; on UnicoMensagemUsuarioException the window stays open and the error is reported.
	 */
	private UnicoButton getBtnGravar() {
		if(this.btnGravar == null){
			this.btnGravar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			
			this.btnGravar.addActionListener(event -> {
				try {
					atualizaInformacoesRetirada();
					
					fechar();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
			
		return this.btnGravar;
	}
	
	public UnicoButton getBtnReimprimirRecibo() {
		if(this.btnReimprimirRecibo == null) {
			this.btnReimprimirRecibo = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.IMPRIMIR);
			this.btnReimprimirRecibo.addActionListener(event -> {
				try {
					imprimirReciboRetirada();
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		
		return this.btnReimprimirRecibo;
	}
	
	private void atualizaInformacoesRetirada() throws UnicoMensagemUsuarioException {
	
		List<RetiradaItem> itensSelecionados = this.retiradaView.getItensSelecionados();
		
		// Checked before the transaction starts, so an empty or null selection never opens one.
		if(Util.listNullOrEmpty(itensSelecionados)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		ConnectionSql.inicioTransacao();
		
		// An item goes to this list when its nota fiscal item id is non-null and nonzero and its
		// quantity is above zero; a quantity of 0 gives compareTo 0, not below 0, so it is
		// skipped.
		List<RetiradaItem> itensNfItem = itensSelecionados
				.stream()
				.filter(item->{
					if(!Util.longNullOuZero(item.getIdNotaFiscalItem()) && 
					    BigDecimal.ZERO.compareTo(item.getQuantidade()) < 0)
						return true;
					
					return false;
				})
				.collect(Collectors.toList());
	
		if(!Util.listNullOrEmpty(itensNfItem))
			NotaFiscalItemRN.getInstance().atualizaInformacoesRetiradaItens(Contexto.getInstance().getSessao(), itensNfItem);
		
		// Filtered independently of the previous list, so an item with both ids set and positive
		// quantity is sent to both business-rule updates.
		List<RetiradaItem> itensItem = itensSelecionados
				.stream()
				.filter(item->{
					if(!Util.longNullOuZero(item.getIdItem()) &&
						BigDecimal.ZERO.compareTo(item.getQuantidade()) < 0)
						return true;
					
					return false;
				})
				.collect(Collectors.toList());
		
		if(!Util.listNullOrEmpty(itensItem))
			ItemRN.getInstance().atualizaInformacoesRetiradaItens(Contexto.getInstance().getSessao(), itensItem);
	
		// Reached only after both updates return normally; an exception from either leaves this
		// method before the commit.
		ConnectionSql.commit();
		
		MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		
		// An answer of 0 prints the receipt; this must happen before limpaDados, because printing
		// reads the table's documents.
		if(MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")) == 0)
			imprimirReciboRetirada();
		
		this.retiradaView.limpaDados();
	}
	

	private void imprimirReciboRetirada() throws UnicoMensagemUsuarioException {
		List<RetiradaDocumento> lista;
		List<RetiradaDocumento> fonteDados;
		// In PENDENTE mode, removeIf edits each document's own item list. This drops unselected
		// items and items with zero quantity from the table's data itself, and documents left with
		// no items are excluded from printing.
		if(TipoRetiradaSituacao.PENDENTE.equals(this.retiradaView.getSituacao())) {
			fonteDados = this.retiradaView.getTableDocumentos().getFonteDados();
			
			// keeps only selected items with quantity, and documents that still have items
			lista = fonteDados
						.stream()
						.filter(doc -> {
							doc.getItens().removeIf(item->{
									if(item.isSelecionado() && BigDecimal.ZERO.compareTo(item.getQuantidade()) != 0)
										return false;
									else
										return true;
								}
							);
							
							return doc.getItens().isEmpty() ? false : true;
						}).collect(Collectors.toList());
			
		}else {
			fonteDados = this.retiradaView.getTableDocumentos().getFonteDados();
			
			lista = fonteDados;
		}
		
		if(!Util.listNullOrEmpty(lista)) {
			
			// Documents are grouped by customer name; for example, three documents for two
			// customers produce two reports.
			Map<String, List<RetiradaDocumento>> map = lista
					.stream().collect(Collectors.groupingBy(RetiradaDocumento::getNomeCliente));
			
			map.entrySet().forEach(entry -> {
				// Errors are handled per report, so a failure for one customer does not stop the
				// reports for the remaining customers.
				try {
					
					JanelaRelatorio.visualizar(ReciboRetiradaRelatorio.getInstance().getRelatorio(Contexto.getInstance().getSessao(), entry.getValue()));
				} catch (UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
						
			});
			
		}
		
	}

}
