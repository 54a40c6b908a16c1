package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteDocumentoAnterior;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteEmissorDocumentoAnterior;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoDocumentoTransporteAnterior;
import br.telnerio.desktop.DateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class ConhecimentoTransporteView extends UnicoFormPanel<ConhecimentoTransporte> {

	private UnicoButton botaoAlterarEmissorAnterior;
	private UnicoButton botaoExcluirEmissorAnterior;

	private UnicoTableBotoesPanel tablePanelDocumentosAnteriores;
	private UnicoForm formDocumentosAnteriores;
	private UnicoButton botaoGravarDocumentoAnterior;
	private UnicoButton botaoAlterarDocumentoAnterior;
	private UnicoButton botaoExcluirDocumentoAnterior;

	private UnicoTable<ConhecimentoTransporteDocumentoAnterior> tableDocumentosAnteriores;

	private ConhecimentoTransporteDocumentoAnterior documentoAnterior;

	public UnicoButton getBotaoAlterarEmissorAnterior() {
		if (botaoAlterarEmissorAnterior == null) {
			botaoAlterarEmissorAnterior = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarEmissorAnterior.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoAlterarEmissorAnterior.addActionListener(evento -> alterarEmissorAnterior());
		}
		return botaoAlterarEmissorAnterior;
	}

	public UnicoButton getBotaoExcluirEmissorAnterior() {
		if (botaoExcluirEmissorAnterior == null) {
			botaoExcluirEmissorAnterior = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirEmissorAnterior.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoExcluirEmissorAnterior.addActionListener(evento -> excluirEmissoresSelecionados());
		}
		return botaoExcluirEmissorAnterior;
	}

	public void excluirEmissoresSelecionados() {
		if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")) == 2) {
			return;
		}

		int[] selecionadas = getTableEmissoresAnteriores().getSelectedRows();

		if (selecionadas.length > 0) {
			List<ConhecimentoTransporteEmissorDocumentoAnterior> remover = new ArrayList<ConhecimentoTransporteEmissorDocumentoAnterior>();
			for (int x : selecionadas) {
				remover.add((ConhecimentoTransporteEmissorDocumentoAnterior) getTableEmissoresAnteriores().getFonteDados().get(x));
			}
			for (ConhecimentoTransporteEmissorDocumentoAnterior item : remover) {
				getTableEmissoresAnteriores().getFonteDados().remove(item);
			}
		}

		getTableEmissoresAnteriores().fireTableDataChanged();
		limparCamposEmissor();
	}

	public UnicoTableBotoesPanel getTablePanelDocumentosAnteriores() {
		if (tablePanelDocumentosAnteriores == null) {
			tablePanelDocumentosAnteriores = new UnicoTableBotoesPanel();
			tablePanelDocumentosAnteriores.setPreferredSize(new java.awt.Dimension(700, 160));
			tablePanelDocumentosAnteriores.setLarguraPadraoBotao(120);
			tablePanelDocumentosAnteriores.setTable(getTableDocumentosAnteriores());
			tablePanelDocumentosAnteriores.addBotao(getBotaoIncluirDocumentoAnterior());
			tablePanelDocumentosAnteriores.addBotao(getBotaoImportarXmlDocumentoAnterior());
			tablePanelDocumentosAnteriores.addBotao(getBotaoAlterarDocumentoAnterior());
			tablePanelDocumentosAnteriores.addBotao(getBotaoExcluirDocumentoAnterior());
		}
		return tablePanelDocumentosAnteriores;
	}

	public UnicoForm getFormDocumentosAnteriores() {
		if (formDocumentosAnteriores == null) {
			formDocumentosAnteriores = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
			formDocumentosAnteriores.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoDocumentoAnterior(), 20, false, false);
			formDocumentosAnteriores.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditChaveCteAnterior(), 45, false, false);
			formDocumentosAnteriores.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditNumeroDocumentoAnterior(), 15, false, false);
			formDocumentosAnteriores.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditSerieDocumentoAnterior(), 5, false, false);
			formDocumentosAnteriores.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditSubserieDocumentoAnterior(), 5, false, false);
			formDocumentosAnteriores.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataEmissaoDocumentoAnterior(), 15, false, false);
			formDocumentosAnteriores.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getBotaoGravarDocumentoAnterior(), 10, false, false);
		}
		return formDocumentosAnteriores;
	}

	public UnicoTable<ConhecimentoTransporteDocumentoAnterior> getTableDocumentosAnteriores() {
		if (tableDocumentosAnteriores == null) {
			tableDocumentosAnteriores = new UnicoTable<ConhecimentoTransporteDocumentoAnterior>(getColunasTableDocumentosAnteriores());
			tableDocumentosAnteriores.getColumnModel().getColumn(3).setMinWidth(40);
			tableDocumentosAnteriores.getColumnModel().getColumn(3).setMaxWidth(40);
			// duplo clique carrega o documento selecionado para edição
			tableDocumentosAnteriores.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent evento) {
					if (evento.getClickCount() == 2) {
						alterarDocumentoAnterior();
					}
				}
			});
		}
		return tableDocumentosAnteriores;
	}

	public void alterarDocumentoAnterior() {
		if (getTableDocumentosAnteriores().getSelectedRow() >= 0) {
			documentoAnterior = getTableDocumentosAnteriores().getObjeto(getTableDocumentosAnteriores().getSelectedRow());
			getComboTipoDocumentoAnterior().setValor(documentoAnterior.getTipoDocumento());
			getComboTipoDocumentoAnterior().requestFocus();
			getEditChaveCteAnterior().setValor(documentoAnterior.getChaveAcesso());
			getEditNumeroDocumentoAnterior().setValor(documentoAnterior.getNumeroDocumento());
			getEditSerieDocumentoAnterior().setValor(documentoAnterior.getSerie());
			getEditSubserieDocumentoAnterior().setValor(documentoAnterior.getSubserie());
			getEditDataEmissaoDocumentoAnterior().setValor(documentoAnterior.getDataEmissao());
		}
	}

	public List<UnicoTableModelTwoColuna> getColunasTableDocumentosAnteriores() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 30));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 220));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 30));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 3));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 30, new DateCellRenderer()));
		return colunas;
	}

	public UnicoButton getBotaoAlterarDocumentoAnterior() {
		if (botaoAlterarDocumentoAnterior == null) {
			botaoAlterarDocumentoAnterior = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarDocumentoAnterior.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoAlterarDocumentoAnterior.addActionListener(evento -> alterarDocumentoAnterior());
		}
		return botaoAlterarDocumentoAnterior;
	}

	public UnicoButton getBotaoExcluirDocumentoAnterior() {
		if (botaoExcluirDocumentoAnterior == null) {
			botaoExcluirDocumentoAnterior = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirDocumentoAnterior.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoExcluirDocumentoAnterior.addActionListener(evento -> excluirDocumentosAnterioresSelecionados());
		}
		return botaoExcluirDocumentoAnterior;
	}

	public void excluirDocumentosAnterioresSelecionados() {
		if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")) == 2) {
			return;
		}

		int[] selecionadas = getTableDocumentosAnteriores().getSelectedRows();

		if (selecionadas.length > 0) {
			List<ConhecimentoTransporteDocumentoAnterior> remover = new ArrayList<ConhecimentoTransporteDocumentoAnterior>();
			for (int x : selecionadas) {
				remover.add((ConhecimentoTransporteDocumentoAnterior) getTableDocumentosAnteriores().getFonteDados().get(x));
			}
			for (ConhecimentoTransporteDocumentoAnterior item : remover) {
				getTableDocumentosAnteriores().getFonteDados().remove(item);
			}
		}

		getTableDocumentosAnteriores().fireTableDataChanged();
		limparCamposDocumentoAnterior();
	}

	public void limparCamposDocumentoAnterior() {
		documentoAnterior = null;
		getComboTipoDocumentoAnterior().aplicaValorDefault();
		getEditChaveCteAnterior().setValor(null);
		getEditNumeroDocumentoAnterior().setValor(null);
		getEditDataEmissaoDocumentoAnterior().setValor(null);
		getEditSerieDocumentoAnterior().setValor(null);
		getEditSubserieDocumentoAnterior().setValor(null);
		getComboTipoDocumentoAnterior().requestFocus();
	}

	private void habilitarComponentesDocumentosAnteriores(boolean documentoEmPapel) {
		getEditChaveCteAnterior().setVisible(!documentoEmPapel);
		getEditNumeroDocumentoAnterior().setVisible(documentoEmPapel);
		getEditDataEmissaoDocumentoAnterior().setVisible(documentoEmPapel);
		getEditSerieDocumentoAnterior().setVisible(documentoEmPapel);
		getEditSubserieDocumentoAnterior().setVisible(documentoEmPapel);
		getFormDocumentosAnteriores().repack();
		getComboTipoDocumentoAnterior().requestFocus();
	}

	public UnicoButton getBotaoGravarDocumentoAnterior() {
		if (botaoGravarDocumentoAnterior == null) {
			botaoGravarDocumentoAnterior = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			botaoGravarDocumentoAnterior.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
			botaoGravarDocumentoAnterior.addActionListener(evento -> gravarDocumentoAnterior());
		}

		return botaoGravarDocumentoAnterior;
	}

	public void gravarDocumentoAnterior() {
		if (getTableEmissoresAnteriores().getSelectedRow() < 0) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}

		if (getComboTipoDocumentoAnterior().getValor() == null) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			getComboTipoDocumentoAnterior().requestFocus();
			return;
		}

		boolean documentoEmPapel = (((TipoDocumentoTransporteAnterior) getComboTipoDocumentoAnterior().getValor()).isDocumentoEmPapel());

		if (documentoEmPapel) {
			if (Util.stringNullOrEmpty(getEditNumeroDocumentoAnterior().getValorString())) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				getEditNumeroDocumentoAnterior().requestFocus();
				return;
			}

			if (Util.stringNullOrEmpty(getEditSerieDocumentoAnterior().getValorString())) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				getEditSerieDocumentoAnterior().requestFocus();
				return;
			}

			if (getEditDataEmissaoDocumentoAnterior().getLocalDate() == null) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				getEditDataEmissaoDocumentoAnterior().requestFocus();
				return;
			}
		} else {
			String chave = getEditChaveCteAnterior().getValorString();

			if (Util.stringNullOrEmpty(chave)) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				getEditChaveCteAnterior().requestFocus();
				return;
			}

			chave = Util.apenasNumeros(chave);

			// a chave de acesso tem 44 dígitos
			if (chave.length() != 44) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				getEditChaveCteAnterior().requestFocus();
				return;
			}

			// o último dígito da chave é o dígito verificador dos anteriores
			String chaveSemDigito = getEditChaveCteAnterior().getValorString().substring(0, getEditChaveCteAnterior().getValorString().length() - 1);
			if (!getEditChaveCteAnterior().getValorString().endsWith(Util.digitoVerificador(chaveSemDigito, 1))) {
				MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
				getEditChaveCteAnterior().requestFocus();
				return;
			}
		}

		if (documentoAnterior == null) {
			documentoAnterior = new ConhecimentoTransporteDocumentoAnterior();
			getTableDocumentosAnteriores().getModelo().add(documentoAnterior);
		}

		documentoAnterior.setTipoDocumento((TipoDocumentoTransporteAnterior) getComboTipoDocumentoAnterior().getValor());

		if (documentoEmPapel) {
			documentoAnterior.setChaveAcesso("");
			documentoAnterior.setNumeroDocumento(getEditNumeroDocumentoAnterior().getValorString());
			documentoAnterior.setSerie(getEditSerieDocumentoAnterior().getValorString());
			documentoAnterior.setSubserie(getEditSubserieDocumentoAnterior().getValorString());
			documentoAnterior.setDataEmissao(getEditDataEmissaoDocumentoAnterior().getLocalDate());
		} else {
			documentoAnterior.setChaveAcesso(getEditChaveCteAnterior().getValorString());
			documentoAnterior.setNumeroDocumento("");
			documentoAnterior.setSerie("");
			documentoAnterior.setSubserie("");
			documentoAnterior.setDataEmissao(null);
		}

		getTableDocumentosAnteriores().fireTableDataChanged();
		limparCamposDocumentoAnterior();
	}
}
