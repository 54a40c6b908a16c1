package br.telnerio.desktop.modulo.cadastros.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FilialParametroFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoFilialParametroFiscal;
import br.telnerio.commons.domain.pojo.fiscal.FilialClassificacaoTributaria;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.DateRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.fiscal.PanelClassificacaoTributariaIbsCbs;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;

import unnamed.XorStringDecoderA;

public class FilialView extends UnicoFormPanel<Filial> {

	private UnicoFormPanel formParametrosFiscais;
	private int idxParametroFiscal = -1;

	private UnicoDateField editDataParametroFiscal;
	private UnicoEnumComboBox<TipoFilialParametroFiscal> comboTipoParametroFiscal;
	private UnicoNumberField editAliquotaParametroFiscal;

	private UnicoButton botaoIncluirParametroFiscal;
	private UnicoButton botaoExcluirParametroFiscal;
	private UnicoButton botaoAlterarParametroFiscal;
	private UnicoButton botaooGravarParametroFiscal;
	private UnicoTextField editIndicadorOperacaoNFSe;

	private PanelClassificacaoTributariaIbsCbs panelIbsCbs;

	private ArrayList<UnicoTableModelTwoColuna> getColunasTableParametrosFiscais() {
		@SuppressWarnings("rawtypes")
		ArrayList list = new ArrayList();
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new DateRenderer(XorStringDecoderA.decryptWithFixedKey(""))));
		list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), new BigDecimalCellRenderer(2)));

		return list;
	}

	public UnicoDateField getEditDataParametroFiscal() {
		if (editDataParametroFiscal == null) {
			editDataParametroFiscal = new UnicoDateField("");
			editDataParametroFiscal.setMascara(XorStringDecoderA.decryptWithFixedKey(""));

		}
		return editDataParametroFiscal;
	}

	public UnicoEnumComboBox<TipoFilialParametroFiscal> getComboTipoParametroFiscal() {
		if (comboTipoParametroFiscal == null) {
			comboTipoParametroFiscal = new UnicoEnumComboBox<>(TipoFilialParametroFiscal.class, "");
		}
		return comboTipoParametroFiscal;
	}

	public UnicoNumberField getEditAliquotaParametroFiscal() {
		if (editAliquotaParametroFiscal == null) {
			editAliquotaParametroFiscal = new UnicoNumberField("", "");
		}
		return editAliquotaParametroFiscal;
	}

	public UnicoButton getBotaoIncluirParametroFiscal() {
		if (botaoIncluirParametroFiscal == null) {
			botaoIncluirParametroFiscal = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
			botaoIncluirParametroFiscal.addActionListener(evento -> limparParametroFiscal());
		}

		return botaoIncluirParametroFiscal;
	}

	private void limparParametroFiscal() {
		idxParametroFiscal = -1;

		getEditDataParametroFiscal().setValor(null);
		getEditAliquotaParametroFiscal().setValor(BigDecimal.ZERO);
		getComboTipoParametroFiscal().setValor(null);

		UtilDesktop.setFocoNoComponente(getComboTipoParametroFiscal());
	}

	public UnicoButton getBotaoExcluirParametroFiscal() {
		if (botaoExcluirParametroFiscal == null) {
			botaoExcluirParametroFiscal = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluirParametroFiscal.addActionListener(evento -> excluirParametroFiscalSelecionado());
		}
		return botaoExcluirParametroFiscal;
	}

	public void excluirParametroFiscalSelecionado() {
		if (getTableParametrosFiscais().getSelectedRow() > -1) {
			getTableParametrosFiscais().getFonteDados().remove(getTableParametrosFiscais().getSelectedRow());
			getTableParametrosFiscais().fireTableDataChanged();

			limparParametroFiscal();
		}
	}

	public UnicoButton getBotaoAlterarParametroFiscal() {
		if (botaoAlterarParametroFiscal == null) {
			botaoAlterarParametroFiscal = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
			botaoAlterarParametroFiscal.addActionListener(evento -> alterarParametroFiscal());
		}
		return botaoAlterarParametroFiscal;
	}

	private void alterarParametroFiscal() {
		FilialParametroFiscal obj;
		if (getTableParametrosFiscais().getSelectedRow() > -1) {
			limparParametroFiscal();
			idxParametroFiscal = getTableParametrosFiscais().getSelectedRow();

			obj = (FilialParametroFiscal) getTableParametrosFiscais().getObjeto(idxParametroFiscal);

			getComboTipoParametroFiscal().setValor(obj.getTipo());
			getEditDataParametroFiscal().setValor(obj.getData());
			getEditAliquotaParametroFiscal().setValor(obj.getValor());
		}
	}

	public UnicoButton getBotaooGravarParametroFiscal() {
		if (botaooGravarParametroFiscal == null) {
			botaooGravarParametroFiscal = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
			botaooGravarParametroFiscal.addActionListener(evento -> gravarParametroFiscal());
		}
		return botaooGravarParametroFiscal;
	}

	private void gravarParametroFiscal() {
		if (getComboTipoParametroFiscal().getValor() == null) {
			UtilDesktop.setFocoNoComponente(getComboTipoParametroFiscal());
			return;
		}

		if (getComboTipoParametroFiscal().getValor().isData() && getEditDataParametroFiscal().getValor() == null) {
			UtilDesktop.setFocoNoComponente(getEditDataParametroFiscal());
			return;
		}

		if (getComboTipoParametroFiscal().getValor().isValor() && Util.bigDecimalNullOrZero(getEditAliquotaParametroFiscal().getValor())) {
			UtilDesktop.setFocoNoComponente(getEditAliquotaParametroFiscal());
			return;
		}

		if (TipoFilialParametroFiscal.FAF.equals(getComboTipoParametroFiscal().getValor()) && !this.validarParametroFaf(getEditDataParametroFiscal().getLocalDate())) {
			MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""),
					XorStringDecoderA.decryptWithFixedKey(""));
			return;
		}

		FilialParametroFiscal obj = idxParametroFiscal == -1 ? new FilialParametroFiscal()
				: (FilialParametroFiscal) getTableParametrosFiscais().getObjeto(idxParametroFiscal);

		obj.setTipo(getComboTipoParametroFiscal().getValor());
		obj.setData(getComboTipoParametroFiscal().getValor().isData() ? getEditDataParametroFiscal().getLocalDate() : null);
		obj.setValor(getComboTipoParametroFiscal().getValor().isValor() ? getEditAliquotaParametroFiscal().getValor() : BigDecimal.ZERO);

		if (idxParametroFiscal == -1) {
			getTableParametrosFiscais().adicionar(obj);
		} else {
			getTableParametrosFiscais().atualizar(idxParametroFiscal, obj);
		}
		getTableParametrosFiscais().fireTableDataChanged();
		limparParametroFiscal();
	}

	// Returns false when another row (not the one being edited) already has the month and year of the given date.
	public boolean validarParametroFaf(LocalDate data) {
		FilialParametroFiscal filialParametroFiscal;
		boolean retorno = true;

		for (int i = 0; i < getTableParametrosFiscais().getFonteDados().size(); i++) {
			if (i != idxParametroFiscal) {
				filialParametroFiscal = (FilialParametroFiscal) getTableParametrosFiscais().getObjeto(i);

				if (filialParametroFiscal.getData().getYear() == data.getYear()
						&& filialParametroFiscal.getData().getMonthValue() == data.getMonthValue()) {
					retorno = false;
					break;
				}
			}
		}

		return retorno;
	}

	public UnicoFormPanel getFormParametrosFiscais() {
		if (formParametrosFiscais == null) {
			formParametrosFiscais = new UnicoFormPanel();

			UnicoForm usoForm = new UnicoForm();
			
			usoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoParametroFiscal(), 10, false, false);
			usoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditDataParametroFiscal(), 12, false, false);
			usoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditAliquotaParametroFiscal(), 10, false, false);
			usoForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaooGravarParametroFiscal(), 15, true);

			UnicoTableBotoesPanel usoTableBotoesPanel = new UnicoTableBotoesPanel();
			usoTableBotoesPanel.setTable(getTableParametrosFiscais());
			usoTableBotoesPanel.addBotao(getBotaoIncluirParametroFiscal());
			usoTableBotoesPanel.addBotao(getBotaoAlterarParametroFiscal());
			usoTableBotoesPanel.addBotao(getBotaoExcluirParametroFiscal());

			formParametrosFiscais.add(XorStringDecoderA.decryptWithFixedKey(""), usoForm, true);
			formParametrosFiscais.add(XorStringDecoderA.decryptWithFixedKey(""), usoTableBotoesPanel, true);
		}

		return formParametrosFiscais;
	}

	public PanelClassificacaoTributariaIbsCbs getPanelIbsCbs() {
		if (panelIbsCbs == null) {
			panelIbsCbs = new PanelClassificacaoTributariaIbsCbs<>(FilialClassificacaoTributaria.class);
		}
		return panelIbsCbs;
	}

	public UnicoFormPanel<?> getPanelNFSe() {
		UnicoFormPanel painel = new UnicoFormPanel();

		UnicoForm form = new UnicoForm("");
		form.setTabela(XorStringDecoderA.decryptWithFixedKey(""));
		form.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
				getEditIndicadorOperacaoNFSe(), 15, true);

		painel.add(XorStringDecoderA.decryptWithFixedKey(""), form);

		return painel;
	}

	public UnicoTextField getEditIndicadorOperacaoNFSe() {
		if (editIndicadorOperacaoNFSe == null) {
			editIndicadorOperacaoNFSe = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
		}
		return editIndicadorOperacaoNFSe;
	}

}
