package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.IOpcional;
import br.telnerio.commons.domain.pojo.ProdutoOpcional;
import br.telnerio.commons.domain.pojo.enuns.EnumComSem;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JOptionPane;

import unnamed.StringDecoder;

public class JanelaAlterarProdutosEmMassa extends UnicoDialog {

	private UnicoFormPanel<?> formTabelaNutricional;
	private UnicoForm coluna1ValorNutricional;
	private UnicoForm coluna2ValorNutricional;
	private ProdutoOpcional produtoOpcional;
	private UnicoLabel labelPauta1;
	private UnicoLabel labelPauta2;
	private UnicoLabel labelPauta3;
	private UnicoLabel labelPauta4;
	private UnicoNumberField txtPrecoPauta1;
	private UnicoNumberField txtPrecoPauta2;
	private UnicoNumberField txtPrecoPauta3;
	private UnicoNumberField txtPrecoPauta4;
	private UnicoNumberField txtQuantidadePauta1;
	private UnicoNumberField txtQuantidadePauta2;
	private UnicoNumberField txtQuantidadePauta3;
	private UnicoNumberField txtQuantidadePauta4;
	private UnicoNumberField editComissao1;
	private UnicoNumberField editComissaoAVista1;
	private UnicoNumberField editComissaoAPrazo1;
	private UnicoNumberField editComissaoQuitacao1;
	private UnicoNumberField editComissao2;
	private UnicoNumberField editComissaoAVista2;
	private UnicoNumberField editComissaoAPrazo2;
	private UnicoNumberField editComissaoQuitacao2;

	private void gravarOpcional() {

		if (Util.stringNullOrEmpty(getTxtOpcional().getValorString())) {
			getTxtOpcional().requestFocus();
			MensagemSistema.showMensagemAtencao(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
			return;
		}

		if ((getComboSemCom().getValor() == null)) {
			getComboSemCom().requestFocus();
			MensagemSistema.showMensagemAtencao(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
			return;
		}

		Long idOpcional = this.getTxtOpcional().getValor().getId();
		EnumComSem comSem = (EnumComSem) this.getComboSemCom().getValor();

		for (ProdutoOpcional po : this.getTableOpcionais().getFonteDados()) {
			if (po.getIdOpcional().equals(idOpcional) && (po.getComSem().equals(comSem))) {
				/**
				 * Verifica se o produto ja não existe na tabela. Se o item selecionado for alterado não
				 * entra neste if. Ou seja, se achar alguem identico e a variavel da classe estiver nula
				 * (não estiver alterando) então, não deixa ele inserir. Porem se achou alguem identico,
				 * e a variavel da classe não for null (está alterando) ele deixa entrar, o mesmo não
				 * esta criando uma linh nova na tabela, sendo assim nao esta duplicando
				 */
				if (this.produtoOpcional == null) {
					getComboSemCom().requestFocus();
					MensagemSistema.showMensagemAtencao(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
					return;
				}
			}
		}

		if (produtoOpcional == null) {
			this.produtoOpcional = new ProdutoOpcional();
			this.getTableOpcionais().getModelo().add(produtoOpcional);
		}

		this.produtoOpcional.setIdOpcional(idOpcional);
		this.produtoOpcional.setDescricaoOpcional( ((IOpcional) getTxtOpcional().getValor()).getDescricao());
		this.produtoOpcional.setComSem(comSem);
		this.produtoOpcional.setValorAdicional(this.getTxtValorAdicional().getValor());

		this.getTableOpcionais().fireTableDataChanged();

		limparCamposOpcional();

	}

	private void excluirOpcionalSelecionado() {

		if (MensagemSistema.showMensagemPerguntaOKCANCEL(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey("")) == JOptionPane.CANCEL_OPTION) {
			return;
		}

		int linhas[] = this.getTableOpcionais().getSelectedRows();
		if (linhas.length > 0) {

			List<ProdutoOpcional> listaTmp = new ArrayList<ProdutoOpcional>();
			for (int linha : linhas) {
				ProdutoOpcional item = this.getTableOpcionais().getFonteDados().get(linha);
				listaTmp.add(item);
			}

			for (ProdutoOpcional item : listaTmp) {
				this.getTableOpcionais().getFonteDados().remove(item);
			}
		}

		this.getTableOpcionais().fireTableDataChanged();

		limparCamposOpcional();

	}

	private UnicoFormPanel<?> getFormTabelaNutricional() {
		if (formTabelaNutricional == null) {
			formTabelaNutricional = new UnicoFormPanel<>();
			formTabelaNutricional.setTitulo(StringDecoder.decryptWithFixedKey(""));
			formTabelaNutricional.add(StringDecoder.decryptWithFixedKey(""), getColuna1ValorNutricional(), false);
			formTabelaNutricional.add(StringDecoder.decryptWithFixedKey(""), getColuna2ValorNutricional(), false);
		}
		return formTabelaNutricional;
	}

	private UnicoForm getColuna1ValorNutricional() {
		if (coluna1ValorNutricional == null) {
			coluna1ValorNutricional = new UnicoForm();
			coluna1ValorNutricional.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getEditValorEnergetico(), 15, true);
			coluna1ValorNutricional.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getEditCarboidratos(), 15, true);
			coluna1ValorNutricional.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getEditProteina(), 15, true);
			coluna1ValorNutricional.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getEditFibraAlimentar(), 15, true);
		}
		return coluna1ValorNutricional;
	}

	private UnicoForm getColuna2ValorNutricional() {
		if (coluna2ValorNutricional == null) {
			coluna2ValorNutricional = new UnicoForm();
			coluna2ValorNutricional.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getEditGordurasTotais(), 15, true);
			coluna2ValorNutricional.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getEditGordurasSaturadas(), 15, true);
			coluna2ValorNutricional.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getEditGordurasTrans(), 15, true);
			coluna2ValorNutricional.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getEditSodio(), 15, true);
		}
		return coluna2ValorNutricional;
	}

	private UnicoLabel getLabelPauta1() {
		if (labelPauta1 == null) {
			labelPauta1 = new UnicoLabel(StringDecoder.decryptWithFixedKey(""));
		}
		return labelPauta1;
	}

	private UnicoLabel getLabelPauta2() {
		if (labelPauta2 == null) {
			labelPauta2 = new UnicoLabel(StringDecoder.decryptWithFixedKey(""));
		}
		return labelPauta2;
	}

	private UnicoLabel getLabelPauta3() {
		if (labelPauta3 == null) {
			labelPauta3 = new UnicoLabel(StringDecoder.decryptWithFixedKey(""));
		}
		return labelPauta3;
	}

	private UnicoLabel getLabelPauta4() {
		if (labelPauta4 == null) {
			labelPauta4 = new UnicoLabel(StringDecoder.decryptWithFixedKey(""));
		}
		return labelPauta4;
	}

	private UnicoNumberField getTxtPrecoPauta1() {
		if (txtPrecoPauta1 == null) {
			txtPrecoPauta1 = new UnicoNumberField(12, 2, StringDecoder.decryptWithFixedKey(""));
		}
		return txtPrecoPauta1;
	}

	private UnicoNumberField getTxtPrecoPauta2() {
		if (txtPrecoPauta2 == null) {
			txtPrecoPauta2 = new UnicoNumberField(12, 2, StringDecoder.decryptWithFixedKey(""));
		}
		return txtPrecoPauta2;
	}

	private UnicoNumberField getTxtPrecoPauta3() {
		if (txtPrecoPauta3 == null) {
			txtPrecoPauta3 = new UnicoNumberField(12, 2, StringDecoder.decryptWithFixedKey(""));
		}
		return txtPrecoPauta3;
	}

	private UnicoNumberField getTxtPrecoPauta4() {
		if (txtPrecoPauta4 == null) {
			txtPrecoPauta4 = new UnicoNumberField(12, 2, StringDecoder.decryptWithFixedKey(""));
		}
		return txtPrecoPauta4;
	}

	private UnicoNumberField getTxtQuantidadePauta1() {
		if (txtQuantidadePauta1 == null) {
			txtQuantidadePauta1 = new UnicoNumberField(15, 6, StringDecoder.decryptWithFixedKey(""));
		}
		return txtQuantidadePauta1;
	}

	private UnicoNumberField getTxtQuantidadePauta2() {
		if (txtQuantidadePauta2 == null) {
			txtQuantidadePauta2 = new UnicoNumberField(15, 6, StringDecoder.decryptWithFixedKey(""));
		}
		return txtQuantidadePauta2;
	}

	private UnicoNumberField getTxtQuantidadePauta3() {
		if (txtQuantidadePauta3 == null) {
			txtQuantidadePauta3 = new UnicoNumberField(15, 6, StringDecoder.decryptWithFixedKey(""));
		}
		return txtQuantidadePauta3;
	}

	private UnicoNumberField getTxtQuantidadePauta4() {
		if (txtQuantidadePauta4 == null) {
			txtQuantidadePauta4 = new UnicoNumberField(15, 6, StringDecoder.decryptWithFixedKey(""));
		}
		return txtQuantidadePauta4;
	}

	private UnicoNumberField getEditComissao1() {
		if (editComissao1 == null) {
			editComissao1 = new UnicoNumberField("", StringDecoder.decryptWithFixedKey(""));
			editComissao1.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent evento) {
					super.focusLost(evento);
					if (!evento.isTemporary()) {
						if ((getEditComissao1().getValor() != null) && (getEditComissao1().getValor().compareTo(BigDecimal.ZERO) == 1)) {
							getEditComissaoAPrazo1().setEnabled(false);
							getEditComissaoAVista1().setEnabled(false);
							getEditComissaoAPrazo1().setFocusable(false);
							getEditComissaoAVista1().setFocusable(false);
							getEditComissaoAPrazo1().setValor(null);
							getEditComissaoAVista1().setValor(null);
							getEditComissaoQuitacao1().grabFocus();
						} else {
							getEditComissaoAPrazo1().setEnabled(true);
							getEditComissaoAVista1().setEnabled(true);
							getEditComissaoAPrazo1().setFocusable(true);
							getEditComissaoAVista1().setFocusable(true);
							getEditComissaoAVista1().grabFocus();
						}
					}
				}
			});
		}
		return editComissao1;
	}

	private UnicoNumberField getEditComissaoAVista1() {
		if (editComissaoAVista1 == null) {
			editComissaoAVista1 = new UnicoNumberField("", StringDecoder.decryptWithFixedKey(""));
		}
		return editComissaoAVista1;
	}

	private UnicoNumberField getEditComissaoAPrazo1() {
		if (editComissaoAPrazo1 == null) {
			editComissaoAPrazo1 = new UnicoNumberField("", StringDecoder.decryptWithFixedKey(""));
		}
		return editComissaoAPrazo1;
	}

	private UnicoNumberField getEditComissaoQuitacao1() {
		if (editComissaoQuitacao1 == null) {
			editComissaoQuitacao1 = new UnicoNumberField("", StringDecoder.decryptWithFixedKey(""));
		}
		return editComissaoQuitacao1;
	}

	private UnicoNumberField getEditComissao2() {
		if (editComissao2 == null) {
			editComissao2 = new UnicoNumberField("", StringDecoder.decryptWithFixedKey(""));
			editComissao2.addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent evento) {
					super.focusLost(evento);
					if (!evento.isTemporary()) {
						if ((getEditComissao2().getValor() != null) && (getEditComissao2().getValor().compareTo(BigDecimal.ZERO) == 1)) {
							getEditComissaoAPrazo2().setEnabled(false);
							getEditComissaoAVista2().setEnabled(false);
							getEditComissaoAPrazo2().setFocusable(false);
							getEditComissaoAVista2().setFocusable(false);
							getEditComissaoAPrazo2().setValor(null);
							getEditComissaoAVista2().setValor(null);
							getEditComissaoQuitacao2().grabFocus();
						} else {
							getEditComissaoAPrazo2().setEnabled(true);
							getEditComissaoAVista2().setEnabled(true);
							getEditComissaoAPrazo2().setFocusable(true);
							getEditComissaoAVista2().setFocusable(true);
							getEditComissaoAVista2().grabFocus();
						}
					}
				}
			});
		}
		return editComissao2;
	}

	private UnicoNumberField getEditComissaoAVista2() {
		if (editComissaoAVista2 == null) {
			editComissaoAVista2 = new UnicoNumberField("", StringDecoder.decryptWithFixedKey(""));
		}
		return editComissaoAVista2;
	}

	private UnicoNumberField getEditComissaoAPrazo2() {
		if (editComissaoAPrazo2 == null) {
			editComissaoAPrazo2 = new UnicoNumberField("", StringDecoder.decryptWithFixedKey(""));
		}
		return editComissaoAPrazo2;
	}

	private UnicoNumberField getEditComissaoQuitacao2() {
		if (editComissaoQuitacao2 == null) {
			editComissaoQuitacao2 = new UnicoNumberField("", StringDecoder.decryptWithFixedKey(""));
		}
		return editComissaoQuitacao2;
	}
}
