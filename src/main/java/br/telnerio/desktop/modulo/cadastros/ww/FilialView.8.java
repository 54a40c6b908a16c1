package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FilialTabelaSimplesNacional;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.StringDecoder;

public class FilialView extends UnicoFormPanel<Filial> {

	private UnicoForm formAliquotaSimplesNacional;
	private UnicoTable<FilialTabelaSimplesNacional> tableAliquotasSimplesNacional;
	private UnicoTableBotoesPanel tablePanelAliquotasSimplesNacional;
	private UnicoButton botaoOkTabelaSimplesNacional, botaoExcluirAliquotaSimplesNacional, botaoIncluirAliquotaSimplesNacional, botaoAlterarAliquotaSimplesNacional;
	
	private UnicoDateField editPeriodoSimplesNacional;
	private UnicoNumberField editAliquotaCofins, editAliquotaCpp, editAliquotaIpi, editAliquotaCsll, editAliquotaIcms, editAliquotaIrpj, editAliquotaPisPasep;
	
	private UnicoFormPanel panelTabelaSimplesNacional;
	private int indexTabelaSimplesNacionalAlterada = -1;
	private FilialTabelaSimplesNacional tabelaSimplesNacionalAlterada;
	
	public UnicoFormPanel getPanelTabelaSimplesNacional() {
		if (panelTabelaSimplesNacional == null) {
			panelTabelaSimplesNacional = new UnicoFormPanel<>(StringDecoder.decode(""), StringDecoder.decode(""));
			UnicoFormPanel panelAliquotaSimplesNacional = new UnicoFormPanel<>();
			panelAliquotaSimplesNacional.setTitulo(StringDecoder.decode(""));
			panelAliquotaSimplesNacional.add(StringDecoder.decode(""), this.getFormAliquotaSimplesNacional(), true);
			panelAliquotaSimplesNacional.add(StringDecoder.decode(""), this.getTablePanelAliquotasSimplesNacional(), true);
			panelTabelaSimplesNacional.add(StringDecoder.decode(""), panelAliquotaSimplesNacional, true);
			
			UnicoFormPanel panelAliquotaSimplesNacionalServico = new UnicoFormPanel<>();
			panelAliquotaSimplesNacionalServico.setTitulo(StringDecoder.decode(""));
			panelAliquotaSimplesNacionalServico.add(StringDecoder.decode(""), this.getFormAliquotaSimplesNacionalServico(), true);
			panelAliquotaSimplesNacionalServico.add(StringDecoder.decode(""), this.getTablePanelAliquotasSimplesNacionalServico(), true);
			panelTabelaSimplesNacional.add(StringDecoder.decode(""), panelAliquotaSimplesNacionalServico, true);

			panelTabelaSimplesNacional.addNovaTab(StringDecoder.decode(""), StringDecoder.decode(""));
			panelTabelaSimplesNacional.add(StringDecoder.decode(""), this.getPanelCstPisCofins(), true);
			panelTabelaSimplesNacional.add(StringDecoder.decode(""), this.getPanelCsosn(), true);
			panelTabelaSimplesNacional.add(StringDecoder.decode(""), this.getPanelTributacaoPaf(), true);
		}
		return panelTabelaSimplesNacional;
	}
	
	public UnicoForm getFormAliquotaSimplesNacional() {
		if (formAliquotaSimplesNacional == null) {
			formAliquotaSimplesNacional = new UnicoForm();
			formAliquotaSimplesNacional.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getEditPeriodoSimplesNacional(), 15, false, false);
			formAliquotaSimplesNacional.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getEditAliquotaIrpj(), 15, false, false);
			formAliquotaSimplesNacional.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getEditAliquotaCsll(), 15, false, false);
			formAliquotaSimplesNacional.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getEditAliquotaPisPasep(), 15, false, true);
			
			formAliquotaSimplesNacional.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getEditAliquotaCofins(), 15, false, false);
			formAliquotaSimplesNacional.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getEditAliquotaCpp(), 15, false, false);
			formAliquotaSimplesNacional.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getEditAliquotaIcms(), 15, false, false);
			formAliquotaSimplesNacional.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getEditAliquotaIpi(), 15, false, false);
			
			formAliquotaSimplesNacional.addFormComponente(StringDecoder.decode(""), this.getBotaoOkTabelaSimplesNacional(), 10, true);
		}
		return formAliquotaSimplesNacional;
	}
	
	public UnicoTableBotoesPanel getTablePanelAliquotasSimplesNacional() {
		if (tablePanelAliquotasSimplesNacional == null) {
			tablePanelAliquotasSimplesNacional = new UnicoTableBotoesPanel();
			tablePanelAliquotasSimplesNacional.setTable(this.getTableAliquotasSimplesNacional());
			tablePanelAliquotasSimplesNacional.addBotao(this.getBotaoIncluirAliquotaSimplesNacional());
			tablePanelAliquotasSimplesNacional.addBotao(this.getBotaoAlterarAliquotaSimplesNacional());
			tablePanelAliquotasSimplesNacional.addBotao(this.getBotaoExcluirAliquotaSimplesNacional());
		}
		return tablePanelAliquotasSimplesNacional;
	}
	
	public UnicoButton getBotaoIncluirAliquotaSimplesNacional() {
		if (botaoIncluirAliquotaSimplesNacional == null) {
			botaoIncluirAliquotaSimplesNacional = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirAliquotaSimplesNacional.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					limparCamposAliquotaSimplesNacional();
				}
			});
		}
		return botaoIncluirAliquotaSimplesNacional;
	}
	
	private void limparCamposAliquotaSimplesNacional() {
		tabelaSimplesNacionalAlterada = null;
		indexTabelaSimplesNacionalAlterada = -1;
		this.getEditPeriodoSimplesNacional().setValor(null);
		this.getEditAliquotaCofins().setValor(BigDecimal.ZERO);
		this.getEditAliquotaCpp().setValor(BigDecimal.ZERO);
		this.getEditAliquotaIpi().setValor(BigDecimal.ZERO);
		this.getEditAliquotaCsll().setValor(BigDecimal.ZERO);
		this.getEditAliquotaIcms().setValor(BigDecimal.ZERO);
		this.getEditAliquotaIrpj().setValor(BigDecimal.ZERO);
		this.getEditAliquotaPisPasep().setValor(BigDecimal.ZERO);
		this.getEditPeriodoSimplesNacional().requestFocus();
	}

	public UnicoButton getBotaoAlterarAliquotaSimplesNacional() {
		if (botaoAlterarAliquotaSimplesNacional == null) {
			botaoAlterarAliquotaSimplesNacional = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarAliquotaSimplesNacional.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent event) {
					indexTabelaSimplesNacionalAlterada = getTableAliquotasSimplesNacional().getSelectedRow();
					if (indexTabelaSimplesNacionalAlterada > -1) {
						
						// converts the selected view row into the row of the underlying data source
						indexTabelaSimplesNacionalAlterada = getTableAliquotasSimplesNacional().getSortedRowAt(indexTabelaSimplesNacionalAlterada);
						tabelaSimplesNacionalAlterada = getTableAliquotasSimplesNacional().getModelo().getFonteDados().get(indexTabelaSimplesNacionalAlterada);
						
						getEditPeriodoSimplesNacional().setValor(tabelaSimplesNacionalAlterada.getPeriodo());
						getEditAliquotaCofins().setValor(tabelaSimplesNacionalAlterada.getAliquotaCofins());
						getEditAliquotaCpp().setValor(tabelaSimplesNacionalAlterada.getAliquotaCpp());
						getEditAliquotaIpi().setValor(tabelaSimplesNacionalAlterada.getAliquotaIpi());
						getEditAliquotaCsll().setValor(tabelaSimplesNacionalAlterada.getAliquotaCsll());
						getEditAliquotaIcms().setValor(tabelaSimplesNacionalAlterada.getAliquotaIcms());
						getEditAliquotaIrpj().setValor(tabelaSimplesNacionalAlterada.getAliquotaIrpj());
						getEditAliquotaPisPasep().setValor(tabelaSimplesNacionalAlterada.getAliquotaPisPasep());
						
						getEditPeriodoSimplesNacional().requestFocus();
					}
				}
			});
		}
		return botaoAlterarAliquotaSimplesNacional;
	}

	public UnicoButton getBotaoExcluirAliquotaSimplesNacional() {
		if (botaoExcluirAliquotaSimplesNacional == null) {
			botaoExcluirAliquotaSimplesNacional = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirAliquotaSimplesNacional.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					int index= getTableAliquotasSimplesNacional().getSelectedRow();
					if (index > -1) {
						int indice = getTableAliquotasSimplesNacional().getSortedRowAt(index);
						getTableAliquotasSimplesNacional().getModelo().getFonteDados().remove(indice);
						getTableAliquotasSimplesNacional().getModelo().fireTableDataChanged();
						limparCamposAliquotaSimplesNacional();
					}
				}
			});
		}
		return botaoExcluirAliquotaSimplesNacional;
	}
	
	public UnicoTable<FilialTabelaSimplesNacional> getTableAliquotasSimplesNacional() {
		if (tableAliquotasSimplesNacional == null) {
			tableAliquotasSimplesNacional = new UnicoTable<>(this.getColunasTabelaAliquotaSimplesNacional());
			tableAliquotasSimplesNacional.setPreferredScrollableViewportSize(new Dimension(450, 80));
		}
		return tableAliquotasSimplesNacional;
	}

	private List<UnicoTableModelTwoColuna> getColunasTabelaAliquotaSimplesNacional() {
		LocalDateCellRenderer renderizadorData = new LocalDateCellRenderer(StringDecoder.decode(""));
		BigDecimalCellRenderer renderizadorAliquota = new BigDecimalCellRenderer(2);
		List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 80, renderizadorData));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100, renderizadorAliquota));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100, renderizadorAliquota));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100, renderizadorAliquota));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100, renderizadorAliquota));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100, renderizadorAliquota));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100, renderizadorAliquota));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100, renderizadorAliquota));
		colunas.add(new UnicoTableModelTwoColuna(StringDecoder.decode(""), StringDecoder.decode(""), 100, renderizadorAliquota));
		return colunas;
	}
	
	public UnicoDateField getEditPeriodoSimplesNacional() {
		if (editPeriodoSimplesNacional == null) {
			editPeriodoSimplesNacional = new UnicoDateField(StringDecoder.decode(""));
			editPeriodoSimplesNacional.setMascara(StringDecoder.decode(""));
		}
		return editPeriodoSimplesNacional;
	}

	public UnicoNumberField getEditAliquotaCsll() {
		if (editAliquotaCsll == null) {
			editAliquotaCsll = new UnicoNumberField("", StringDecoder.decode(""));
		}
		return editAliquotaCsll;
	}

	public UnicoNumberField getEditAliquotaCofins() {
		if (editAliquotaCofins == null) {
			editAliquotaCofins = new UnicoNumberField("", StringDecoder.decode(""));
		}
		return editAliquotaCofins;
	}

	public UnicoNumberField getEditAliquotaCpp() {
		if (editAliquotaCpp == null) {
			editAliquotaCpp = new UnicoNumberField("", StringDecoder.decode(""));
		}
		return editAliquotaCpp;
	}

	public UnicoNumberField getEditAliquotaIpi() {
		if (editAliquotaIpi == null) {
			editAliquotaIpi = new UnicoNumberField("", StringDecoder.decode(""));
		}
		return editAliquotaIpi;
	}

	public UnicoNumberField getEditAliquotaIcms() {
		if (editAliquotaIcms == null) {
			editAliquotaIcms = new UnicoNumberField("", StringDecoder.decode(""));
		}
		return editAliquotaIcms;
	}

	public UnicoNumberField getEditAliquotaIrpj() {
		if (editAliquotaIrpj == null) {
			editAliquotaIrpj = new UnicoNumberField("", StringDecoder.decode(""));
		}
		return editAliquotaIrpj;
	}

	public UnicoNumberField getEditAliquotaPisPasep() {
		if (editAliquotaPisPasep == null) {
			editAliquotaPisPasep = new UnicoNumberField("", StringDecoder.decode(""));
		}
		return editAliquotaPisPasep;
	}
	
	public UnicoButton getBotaoOkTabelaSimplesNacional() {
		if (botaoOkTabelaSimplesNacional == null) {
			botaoOkTabelaSimplesNacional = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.GRAVAR);
			botaoOkTabelaSimplesNacional.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					confirmaDadosAliquotaSimplesNacional();
				}
			});
		}
		return botaoOkTabelaSimplesNacional;
	}
}
