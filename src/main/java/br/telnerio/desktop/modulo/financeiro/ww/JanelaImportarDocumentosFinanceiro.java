/*
 * Reuses the receivables document listing as a picker: the user marks rows and imports them. The
 * constructor removes every inherited button and adds one import button, also bound to F10. All
 * permission hooks return false, so printing, viewing, editing and the other inherited actions are
 * disabled. On import, each marked row's id is checked against its stored document and kept only
 * if that document is open, and then the window closes. Afterward the caller calls getItens to get
 * discount items for the collected ids and the stored date, so the import must happen first.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.enuns.StatusDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.DescontoDocumentoFinanceiroItem;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.modulo.financeiro.regranegocio.DescontoDocumentoFinanceiroItemRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.XorStringDecoderA;

public class JanelaImportarDocumentosFinanceiro extends FinanceiroWW {

	private LocalDate dataPrevista;
	
	private List<Long> idsDocumentos = new ArrayList<>();

	private UnicoButton btnImportar;

	public JanelaImportarDocumentosFinanceiro(LocalDate dataPrevista) {
		super(TipoFinanceiro.RECEBER);
		this.dataPrevista = dataPrevista;
	
		getPanelBotoes().removeTodosBotoes();
		
		configuraTeclaAtalho(KeyEvent.VK_F10, getBtnImportar().getActionPerformed());
		
		addButtonAcao(getBtnImportar());
	}

	private UnicoButton getBtnImportar() {
		if (btnImportar == null) {
			btnImportar = new UnicoButton( XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.IMPORTAR);
			btnImportar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// A user-message exception from the import is passed to the shared error
						// handler, and the window stays open.
						importar();
					} catch (UnicoMensagemUsuarioException ex) {
						UnicoTratamentoExcecao.tratarErro(ex);
					}
				}
			});
		}
		return btnImportar;
	}

	private void importar() throws UnicoMensagemUsuarioException{
		List<LinkedHashMap> linhas = getTablePanel().getLinhasMarcadas();
		// Importing with no rows marked stops with a message, and nothing is collected.
		if (linhas.isEmpty()) {
			throw new UnicoMensagemUsuarioException( XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
		}
		
		for (LinkedHashMap<Object, Object> linha : linhas) {
			// Each marked row carries its document id under a fixed map key. Ids whose document is
			// not found are skipped without any message.
			Long id = (Long) linha.get("");
			FinanceiroDado documentoFinanceiro = FinanceiroDadoRN.getInstance().buscarPorId(id);
			if (documentoFinanceiro != null) {
				// Every document must have the open status. If one does not, the loop stops with a
				// message, but the ids added before that point stay in the list.
				if (!documentoFinanceiro.getStatus().equals(StatusDocumentoFinanceiro.ABERTO.getId())) {
					throw new UnicoMensagemUsuarioException( XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				}
				// The list is never cleared, so a second import appends to it, and an id marked
				// twice is added twice.
				idsDocumentos.add(id);
			}
		}
		
		fechar();
	}
	
	public List<DescontoDocumentoFinanceiroItem> getItens(boolean aplicar) {
		// Discount items come from the business rule using the collected ids, the planned date and
		// the caller's flag. Before any import the id list is empty.
		return DescontoDocumentoFinanceiroItemRN.getInstance().getItensDesconto(idsDocumentos, dataPrevista, aplicar);
	}
	
	@Override
	protected boolean podeImprimir() throws UnicoMensagemUsuarioException {
		return false;
	}

	@Override
	protected boolean podeVisualizar() throws UnicoMensagemUsuarioException {
		return false;
	}

	@Override
	protected boolean podeIncluir() throws UnicoMensagemUsuarioException {
		return false;
	}

	@Override
	protected boolean podeAlterar() throws UnicoMensagemUsuarioException {
		return false;
	}

	@Override
	protected boolean podeDuplicar() throws UnicoMensagemUsuarioException {
		return false;
	}

	@Override
	protected boolean podeExcluir() throws UnicoMensagemUsuarioException {
		return false;
	}

	@Override
	protected boolean podeAlterarDuploClickGrid() throws UnicoMensagemUsuarioException {
		return false;
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		// No child transaction window is opened from this picker.
		return null;
	}

}
