package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FilialTabelaSimplesNacionalServico;
import br.telnerio.commons.domain.pojo.FilialTributacaoPafSN;
import br.telnerio.commons.domain.pojo.enuns.TributacaoProduto;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class FilialView extends UnicoFormPanel<Filial> {

	private int indexTabelaSimplesNacionalServicoAlterada = -1;
	private FilialTabelaSimplesNacionalServico tabelaSimplesNacionalServicoAlterada;
	private UnicoTableBotoesPanel tablePanelAliquotasSimplesNacionalServico;
	private UnicoButton botaoAlterarAliquotaSimplesNacionalServico;
	private UnicoButton botaoExcluirAliquotaSimplesNacionalServico;
	private UnicoForm formAliquotaSimplesNacionalServico;
	private UnicoTable<FilialTabelaSimplesNacionalServico> tableAliquotasSimplesNacionalServico;
	private UnicoForm formPanelTributacaoPaf;
	private UnicoTableBotoesPanel tablePanelTributacaoPaf;
	private UnicoTable<FilialTributacaoPafSN> tableTributacaoPaf;
	private UnicoButton botaoIncluirTributacaoPaf;
	private UnicoButton botaoExcluirTributacaoPaf;
	private UnicoEnumComboBox<TributacaoProduto> comboTributacaoPaf;
	private UnicoButton botaoOkTributacaoPaf;

	public UnicoForm getFormPanelTributacaoPaf() {
		if (formPanelTributacaoPaf == null) {
			formPanelTributacaoPaf = new UnicoForm();
			formPanelTributacaoPaf.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTributacaoPaf(), 50, false, false);
			formPanelTributacaoPaf.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoOkTributacaoPaf(), 10, true);
		}
		return formPanelTributacaoPaf;
	}

	public UnicoTableBotoesPanel getTablePanelTributacaoPaf() {
		if (tablePanelTributacaoPaf == null) {
			tablePanelTributacaoPaf = new UnicoTableBotoesPanel();
			tablePanelTributacaoPaf.setTable(getTableTributacaoPaf());
			tablePanelTributacaoPaf.addBotao(getBotaoIncluirTributacaoPaf());
			tablePanelTributacaoPaf.addBotao(getBotaoExcluirTributacaoPaf());
		}
		return tablePanelTributacaoPaf;
	}

	public UnicoButton getBotaoExcluirTributacaoPaf() {
		if (botaoExcluirTributacaoPaf == null) {
			botaoExcluirTributacaoPaf = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirTributacaoPaf.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					int selectedRow = getTableTributacaoPaf().getSelectedRow();
					if (selectedRow > -1) {
						int indice = getTableTributacaoPaf().getSortedRowAt(selectedRow);
						getTableTributacaoPaf().getModelo().getFonteDados().remove(indice);
						getTableTributacaoPaf().getModelo().fireTableDataChanged();
						limparCamposTributacaoPaf();
					}
				}
			});
		}
		return botaoExcluirTributacaoPaf;
	}

	private void limparCamposTributacaoPaf() {
		getComboTributacaoPaf().setValor(null);
		getComboTributacaoPaf().requestFocus();
	}

	public UnicoButton getBotaoIncluirTributacaoPaf() {
		if (botaoIncluirTributacaoPaf == null) {
			botaoIncluirTributacaoPaf = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirTributacaoPaf.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					limparCamposTributacaoPaf();
				}
			});
		}
		return botaoIncluirTributacaoPaf;
	}

	public UnicoButton getBotaoOkTributacaoPaf() {
		if (botaoOkTributacaoPaf == null) {
			botaoOkTributacaoPaf = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			botaoOkTributacaoPaf.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					confirmaDadosTributacaoPaf();
				}
			});
		}
		return botaoOkTributacaoPaf;
	}

	private void confirmaDadosTributacaoPaf() {
		TributacaoProduto tributacao = (TributacaoProduto) getComboTributacaoPaf().getValor();
		if (tributacao == null) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			getComboTributacaoPaf().requestFocus();
			return;
		}
		if (isTributacaoPafJaExiste(tributacao)) {
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
			getComboTributacaoPaf().requestFocus();
			return;
		}

		FilialTributacaoPafSN add = new FilialTributacaoPafSN();
		add.setTributacao(tributacao);
		getTableTributacaoPaf().getFonteDados().add(add);
		getTableTributacaoPaf().fireTableDataChanged();
		limparCamposTributacaoPaf();
	}

	private boolean isTributacaoPafJaExiste(TributacaoProduto tributacao) {
		boolean retorno = false;
		for (FilialTributacaoPafSN filialTributacao : getTableTributacaoPaf().getFonteDados()) {
			if (filialTributacao.getTributacao().equals(tributacao)) {
				retorno = true;
				break;
			}
		}
		return retorno;
	}

	public UnicoEnumComboBox<TributacaoProduto> getComboTributacaoPaf() {
		if (comboTributacaoPaf == null) {
			comboTributacaoPaf = new UnicoEnumComboBox<TributacaoProduto>(TributacaoProduto.class, XorStringDecoderA.decryptWithFixedKey(""));
		}
		return comboTributacaoPaf;
	}

	public UnicoTable<FilialTributacaoPafSN> getTableTributacaoPaf() {
		if (tableTributacaoPaf == null) {
			tableTributacaoPaf = new UnicoTable<FilialTributacaoPafSN>(getColunasTabelaTributacaoPaf());
			tableTributacaoPaf.setPreferredScrollableViewportSize(new Dimension(450, 80));
		}
		return tableTributacaoPaf;
	}

	private List<UnicoTableModelTwoColuna> getColunasTabelaTributacaoPaf() {
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
		return colunas;
	}

	public UnicoTableBotoesPanel getTablePanelAliquotasSimplesNacionalServico() {
		if (tablePanelAliquotasSimplesNacionalServico == null) {
			tablePanelAliquotasSimplesNacionalServico = new UnicoTableBotoesPanel();
			tablePanelAliquotasSimplesNacionalServico.setTable(getTableAliquotasSimplesNacionalServico());
			tablePanelAliquotasSimplesNacionalServico.addBotao(getBotaoIncluirAliquotaSimplesNacionalServico());
			tablePanelAliquotasSimplesNacionalServico.addBotao(getBotaoAlterarAliquotaSimplesNacionalServico());
			tablePanelAliquotasSimplesNacionalServico.addBotao(getBotaoExcluirAliquotaSimplesNacionalServico());
		}
		return tablePanelAliquotasSimplesNacionalServico;
	}

	public UnicoTable<FilialTabelaSimplesNacionalServico> getTableAliquotasSimplesNacionalServico() {
		if (tableAliquotasSimplesNacionalServico == null) {
			tableAliquotasSimplesNacionalServico = new UnicoTable<FilialTabelaSimplesNacionalServico>(getColunasTabelaAliquotaSimplesNacionalServico());
			tableAliquotasSimplesNacionalServico.setPreferredScrollableViewportSize(new Dimension(450, 80));
		}
		return tableAliquotasSimplesNacionalServico;
	}

	private List<UnicoTableModelTwoColuna> getColunasTabelaAliquotaSimplesNacionalServico() {
		LocalDateCellRenderer localDateCellRenderer =  new LocalDateCellRenderer(XorStringDecoderA.decryptWithFixedKey(""));
		BigDecimalCellRenderer bigDecimalCellRenderer = new BigDecimalCellRenderer(2);
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80, localDateCellRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRenderer));
		colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, bigDecimalCellRenderer));
		return colunas;
	}

	public UnicoForm getFormAliquotaSimplesNacionalServico() {
		if (formAliquotaSimplesNacionalServico == null) {
			formAliquotaSimplesNacionalServico = new UnicoForm();
			formAliquotaSimplesNacionalServico.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodoSimplesNacionalServico(), 15, false, false);
			formAliquotaSimplesNacionalServico.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAliquotaIrpjServico(), 15, false, false);
			formAliquotaSimplesNacionalServico.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAliquotaCsllServico(), 15, false, false);
			formAliquotaSimplesNacionalServico.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAliquotaPisPasepServico(), 15, false, true);
			formAliquotaSimplesNacionalServico.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAliquotaCofinsServico(), 15, false, false);
			formAliquotaSimplesNacionalServico.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAliquotaCppServico(), 15, false, false);
			formAliquotaSimplesNacionalServico.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAliquotaIssServico(), 15, false, false);
			formAliquotaSimplesNacionalServico.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoOkTabelaSimplesNacionalServico(), 10, true);
		}
		return formAliquotaSimplesNacionalServico;
	}

	public UnicoButton getBotaoAlterarAliquotaSimplesNacionalServico() {
		if (botaoAlterarAliquotaSimplesNacionalServico == null) {
			botaoAlterarAliquotaSimplesNacionalServico = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarAliquotaSimplesNacionalServico.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					indexTabelaSimplesNacionalServicoAlterada = getTableAliquotasSimplesNacionalServico().getSelectedRow();
					if (indexTabelaSimplesNacionalServicoAlterada > -1) {
						// Corrigindo o indice a partir da ordenação da tabela
						indexTabelaSimplesNacionalServicoAlterada = getTableAliquotasSimplesNacionalServico().getSortedRowAt(indexTabelaSimplesNacionalServicoAlterada);
						tabelaSimplesNacionalServicoAlterada = (FilialTabelaSimplesNacionalServico) getTableAliquotasSimplesNacionalServico().getModelo().getFonteDados().get(indexTabelaSimplesNacionalServicoAlterada);

						getEditPeriodoSimplesNacionalServico().setValor(tabelaSimplesNacionalServicoAlterada.getPeriodo());
						getEditAliquotaCofinsServico().setValor(tabelaSimplesNacionalServicoAlterada.getAliquotaCofins());
						getEditAliquotaCsllServico().setValor(tabelaSimplesNacionalServicoAlterada.getAliquotaCsll());
						getEditAliquotaIssServico().setValor(tabelaSimplesNacionalServicoAlterada.getAliquotaIss());
						getEditAliquotaIrpjServico().setValor(tabelaSimplesNacionalServicoAlterada.getAliquotaIrpj());
						getEditAliquotaPisPasepServico().setValor(tabelaSimplesNacionalServicoAlterada.getAliquotaPisPasep());
						getEditAliquotaCppServico().setValor(tabelaSimplesNacionalServicoAlterada.getAliquotaCpp());

						getEditPeriodoSimplesNacionalServico().requestFocus();
					}
				}
			});
		}
		return botaoAlterarAliquotaSimplesNacionalServico;
	}

	public UnicoButton getBotaoExcluirAliquotaSimplesNacionalServico() {
		if (botaoExcluirAliquotaSimplesNacionalServico == null) {
			botaoExcluirAliquotaSimplesNacionalServico = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirAliquotaSimplesNacionalServico.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					int selectedRow = getTableAliquotasSimplesNacionalServico().getSelectedRow();
					if (selectedRow > -1) {
						int indice = getTableAliquotasSimplesNacionalServico().getSortedRowAt(selectedRow);
						getTableAliquotasSimplesNacionalServico().getModelo().getFonteDados().remove(indice);
						getTableAliquotasSimplesNacionalServico().getModelo().fireTableDataChanged();
						limparCamposAliquotaSimplesNacionalServico();
					}
				}
			});
		}
		return botaoExcluirAliquotaSimplesNacionalServico;
	}

	private void limparCamposAliquotaSimplesNacionalServico() {
		tabelaSimplesNacionalServicoAlterada = null;
		indexTabelaSimplesNacionalServicoAlterada = -1;

		getEditPeriodoSimplesNacionalServico().setValor(null);
		getEditAliquotaCofinsServico().setValor(BigDecimal.ZERO);
		getEditAliquotaCsllServico().setValor(BigDecimal.ZERO);
		getEditAliquotaIssServico().setValor(BigDecimal.ZERO);
		getEditAliquotaIrpjServico().setValor(BigDecimal.ZERO);
		getEditAliquotaPisPasepServico().setValor(BigDecimal.ZERO);
		getEditAliquotaCppServico().setValor(BigDecimal.ZERO);

		getEditPeriodoSimplesNacionalServico().requestFocus();
	}

}
