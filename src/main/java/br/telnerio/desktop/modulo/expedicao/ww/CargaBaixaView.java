/*
 * A Swing panel for settling a load's documents. A disabled header form shows the load's code,
 * date, transport, driver and route, and two tabs list its CargaDocumento entries split by status
 * into delivered and not-delivered tables. Four buttons, each also bound to a function key, act on
 * the selected row of one table. Two of them flip the document's status and re-split both lists
 * through alterarStatusDocumento. The other two edit the document's history text in a
 * JanelaHistoricoBaixaCarga dialog. Every component is built lazily by its getter, so
 * initComponents and the listeners always reach the same instances.
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.StatusCargaDocumento;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.vendas.CargaDocumento;
import br.telnerio.commons.domain.regranegocio.RotaCommonRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.MeioTransporteRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.Janela;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

public class CargaBaixaView extends UnicoFormPanel {

	/**
	 * Each component field stays null until its getter first runs. Read them through the getters,
	 * never directly.
	 */
	private UnicoTextField editCodigo;
	private UnicoEntidadeComponente editMotorista;
	private UnicoDateField editData;
	private UnicoAutoCompletionComboBox comboMeioTransporte;
	private UnicoAutoCompletionComboBox comboRota;
	private UnicoTable<CargaDocumento> tableDocumentosEntregues;
	private UnicoTable<CargaDocumento> tableDocumentosNaoEntregues;
	private UnicoButton botaoEntregue;
	private UnicoButton botaoNaoEntregue;
	private UnicoButton botaoHistoricoNaoEntregue;
	private UnicoButton botaoHistoricoEntregue;

	public CargaBaixaView() {
		initComponents();
	}

	private void initComponents() {
		// Calling the button getters here builds each button with its listener before the key is
		// bound to that button's action. F2 and F3 act on the delivered table, F4 and F5 on the
		// not-delivered table.
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, getBotaoNaoEntregue().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, getBotaoHistoricoEntregue().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, getBotaoEntregue().getActionPerformed());
		Janela.configuraTeclaAtalho(this, KeyEvent.VK_F5, 0, getBotaoHistoricoNaoEntregue().getActionPerformed());
		// Every header component is created disabled by its getter, so this form only displays the
		// load's data.
		UnicoForm formDadosGerais = new UnicoForm("");
		formDadosGerais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "", getEditCodigo(), 20,
				false);
		formDadosGerais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), getEditData(), 15, true);
		formDadosGerais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), getComboMeioTransporte(), 20, true);
		formDadosGerais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), getEditMotorista(), 50, true);
		formDadosGerais.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), getComboRota(), 50, true);
		UnicoFormPanel entradaSaidaPanel = new UnicoFormPanel(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""));
		// The delivered tab holds the buttons that read the delivered table's selection: send back
		// to not-delivered, and edit history.
		UnicoTableBotoesPanel panelEntregues = new UnicoTableBotoesPanel();
		panelEntregues.setLarguraPadraoBotao(120);
		panelEntregues.setPreferredSize(new Dimension(800, 300));
		panelEntregues.setTable(getTableDocumentosEntregues());
		panelEntregues.addBotao(getBotaoNaoEntregue());
		panelEntregues.addBotao(getBotaoHistoricoEntregue());
		entradaSaidaPanel.add(XorStringDecoderA.decryptWithFixedKey(""), panelEntregues, true);
		entradaSaidaPanel.addNovaTab(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""));
		// This mirrors the delivered tab: the not-delivered tab holds the buttons that read this
		// table's selection.
		UnicoTableBotoesPanel panelNaoEntregues = new UnicoTableBotoesPanel();
		panelNaoEntregues.setLarguraPadraoBotao(120);
		panelNaoEntregues.setPreferredSize(new Dimension(800, 300));
		panelNaoEntregues.setTable(getTableDocumentosNaoEntregues());
		panelNaoEntregues.addBotao(getBotaoEntregue());
		panelNaoEntregues.addBotao(getBotaoHistoricoNaoEntregue());
		entradaSaidaPanel.add(XorStringDecoderA.decryptWithFixedKey(""), panelNaoEntregues, true);
		add(XorStringDecoderA.decryptWithFixedKey(""), formDadosGerais, true);
		add(XorStringDecoderA.decryptWithFixedKey(""), entradaSaidaPanel, true);
	}

	public UnicoTextField getEditCodigo() {
		if (this.editCodigo == null) {
			this.editCodigo = new UnicoTextField(20, XorStringDecoderA.decryptWithFixedKey(""));
			this.editCodigo.setEnabled(false);
		}
		return this.editCodigo;
	}

	public UnicoEntidadeComponente getEditMotorista() {
		if (this.editMotorista == null) {
			this.editMotorista = new UnicoEntidadeComponente(TipoEntidade.MOTORISTA);
			this.editMotorista.setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
			this.editMotorista.setEnabled(false);
		}
		return this.editMotorista;
	}

	public UnicoDateField getEditData() {
		if (this.editData == null) {
			this.editData = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
			this.editData.setEnabled(false);
		}
		return this.editData;
	}

	public UnicoTable<CargaDocumento> getTableDocumentosEntregues() {
		if (this.tableDocumentosEntregues == null) {
			// getColunas returns a new list on each call, so the two tables never share the same
			// column list object.
			this.tableDocumentosEntregues = new UnicoTable(getColunas(), true);
		}
		return this.tableDocumentosEntregues;
	}

	public UnicoTable<CargaDocumento> getTableDocumentosNaoEntregues() {
		if (this.tableDocumentosNaoEntregues == null) {
			this.tableDocumentosNaoEntregues = new UnicoTable(getColunas(), true);
		}
		return this.tableDocumentosNaoEntregues;
	}

	/**
	 * Both tables get the same five column definitions, with widths 20, 150, 15, 20 and 150. The
	 * third column renders dates and the fourth BigDecimal values.
	 */
	private List<UnicoTableModelTwoColuna> getColunas() {
		List<UnicoTableModelTwoColuna> retorno = new ArrayList();
		retorno.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), 20));
		retorno.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 150));
		retorno.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), 15, new DateCellRenderer()));
		retorno.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), 20, new BigDecimalCellRenderer()));
		retorno.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""),
				XorStringDecoderA.decryptWithFixedKey(""), 150));
		return retorno;
	}

	public UnicoAutoCompletionComboBox getComboMeioTransporte() {
		if (this.comboMeioTransporte == null) {
			this.comboMeioTransporte = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""),
					null);
			// Options come from the MeioTransporteRN singleton, but the combo is disabled, so the
			// user cannot change the choice.
			this.comboMeioTransporte.setRegraNegocio(MeioTransporteRN.getInstance());
			this.comboMeioTransporte.setEnabled(false);
		}
		return this.comboMeioTransporte;
	}

	public UnicoAutoCompletionComboBox getComboRota() {
		if (this.comboRota == null) {
			this.comboRota = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 1341);
			// Options come from the RotaCommonRN singleton. Like the other header fields, the
			// combo is disabled.
			this.comboRota.setRegraNegocio(RotaCommonRN.getInstance());
			this.comboRota.setEnabled(false);
		}
		return this.comboRota;
	}

	public UnicoButton getBotaoEntregue() {
		if (this.botaoEntregue == null) {
			this.botaoEntregue = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			this.botaoEntregue.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evento) {
					// getSelectedRow returns -1 when no row is selected, so pressing the button or
					// F4 without a selection does nothing.
					if (CargaBaixaView.this.getTableDocumentosNaoEntregues().getSelectedRow() > -1) {
						CargaDocumento objeto = (CargaDocumento) CargaBaixaView.this.getTableDocumentosNaoEntregues()
								.getObjetoSelecionadoSortable();
						// This button reads the not-delivered table and sets ENTREGUE, so the
						// chosen document moves to the delivered tab.
						CargaBaixaView.this.alterarStatusDocumento(objeto, StatusCargaDocumento.ENTREGUE);
					}
				}
			});
		}
		return this.botaoEntregue;
	}

	public UnicoButton getBotaoNaoEntregue() {
		if (this.botaoNaoEntregue == null) {
			this.botaoNaoEntregue = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			this.botaoNaoEntregue.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evento) {
					if (CargaBaixaView.this.getTableDocumentosEntregues().getSelectedRow() > -1) {
						CargaDocumento objeto = (CargaDocumento) CargaBaixaView.this.getTableDocumentosEntregues()
								.getObjetoSelecionadoSortable();
						// This is the reverse of the delivered button: it takes the delivered
						// table's selection and sets NAO_ENTREGUE.
						CargaBaixaView.this.alterarStatusDocumento(objeto, StatusCargaDocumento.NAO_ENTREGUE);
					}
				}
			});
		}
		return this.botaoNaoEntregue;
	}

	/**
	 * Changes one document's status, then rebuilds both tables from their combined contents. The
	 * document's own status therefore decides which table shows it. A null document, which can
	 * come from an empty selection lookup, leaves everything unchanged.
	 */
	private void alterarStatusDocumento(CargaDocumento documento, StatusCargaDocumento status) {
		if (documento != null) {
			documento.setStatus(status);
			// The history is cleared on every status change, so a moved document arrives in its
			// new table with no history. The history buttons can set one afterwards.
			documento.setHistorico(null);
			// Junta os documentos das duas tabelas e redistribui conforme o status
			List<CargaDocumento> documentos = new ArrayList();
			documentos.addAll(getTableDocumentosNaoEntregues().getFonteDados());
			documentos.addAll(getTableDocumentosEntregues().getFonteDados());
			// Sorting by id makes both rebuilt lists follow id order wherever each document came
			// from. Example: not-delivered holds ids 3 and 7, delivered holds 5. After id 7 is
			// marked ENTREGUE, the merged list is 3, 7, 5, which sorts to 3, 5, 7. Delivered
			// becomes [5, 7] and not-delivered becomes [3].
			documentos.sort((o1, o2) -> Util.compararObjetos(o1.getId(), o2.getId()));
			// Only the exact ENTREGUE and NAO_ENTREGUE values are kept, so a document with any
			// other status appears in neither table after a rebuild.
			getTableDocumentosEntregues().setFonteDados((List)documentos.stream()
					.filter(d -> d.getStatus().equals(StatusCargaDocumento.ENTREGUE)).collect(Collectors.toList()));
			getTableDocumentosNaoEntregues().setFonteDados((List)documentos.stream()
					.filter(d -> d.getStatus().equals(StatusCargaDocumento.NAO_ENTREGUE)).collect(Collectors.toList()));
			// Both tables get new data lists, so both must be notified, including the one the
			// document left.
			getTableDocumentosEntregues().fireTableDataChanged();
			getTableDocumentosNaoEntregues().fireTableDataChanged();
		}
	}

	public UnicoButton getBotaoHistoricoNaoEntregue() {
		if (this.botaoHistoricoNaoEntregue == null) {
			this.botaoHistoricoNaoEntregue = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			this.botaoHistoricoNaoEntregue.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evento) {
					if (CargaBaixaView.this.getTableDocumentosNaoEntregues().getSelectedRow() > -1) {
						CargaDocumento objeto = (CargaDocumento) CargaBaixaView.this.getTableDocumentosNaoEntregues()
								.getObjetoSelecionadoSortable();
						// The table is passed along so the dialog's result refreshes only the
						// table the document was picked from.
						CargaBaixaView.this.chamaJanelaHistorico(objeto, CargaBaixaView.this.getTableDocumentosNaoEntregues());
					}
				}
			});
		}
		return this.botaoHistoricoNaoEntregue;
	}

	public UnicoButton getBotaoHistoricoEntregue() {
		if (this.botaoHistoricoEntregue == null) {
			this.botaoHistoricoEntregue = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			this.botaoHistoricoEntregue.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evento) {
					if (CargaBaixaView.this.getTableDocumentosEntregues().getSelectedRow() > -1) {
						CargaDocumento objeto = (CargaDocumento) CargaBaixaView.this.getTableDocumentosEntregues()
								.getObjetoSelecionadoSortable();
						CargaBaixaView.this.chamaJanelaHistorico(objeto, CargaBaixaView.this.getTableDocumentosEntregues());
					}
				}
			});
		}
		return this.botaoHistoricoEntregue;
	}

	/**
	 * Opens the history dialog for one document and writes the edited text back only when the
	 * dialog reports isOk. The status is untouched, so the document stays in the same table and
	 * only that table is refreshed. A null document opens nothing.
	 */
	private void chamaJanelaHistorico(CargaDocumento documento, UnicoTable tabela) {
		if (documento != null) {
			// The third argument is true when the current transaction is not editable. The dialog
			// also receives the current status alongside the existing history.
			JanelaHistoricoBaixaCarga janela = new JanelaHistoricoBaixaCarga(documento.getHistorico(), documento.getStatus(), !getTransacao().isTranscaoEditavel());
			janela.setVisible(true);
			if (janela.isOk()) {
				documento.setHistorico(janela.getHistorico());
				tabela.fireTableDataChanged();
			}
		}
	}
}
