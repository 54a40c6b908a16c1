/*
 * Builds a text filter for one grid column: a TipoFiltroColunaString combo picks the comparison
 * and a single text field holds the value. getExpressaoFiltro doubles single quotes and builds a
 * text expression, handing the four LIKE-style types to the SGBDManager singleton for
 * case-insensitive matching. getCondicao passes the raw text into a Condicao instead.
 * alterouValorCombo enables the field for every type except NAO_FILTRAR. In the field, Enter
 * applies the filter and the down arrow moves focus to a component supplied by the base class.
 */
package br.telnerio.desktop.grid;

import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import unnamed.XorStringDecoderA;

/**
 * Formulário de filtro por Strings.
 * 
 */
public class FormCamposFiltroString extends FormCamposFiltro<TipoFiltroColunaString> {

	public static final long serialVersionUID = 1302337568255805880L;

	private UnicoTextField txtTexto;

	public FormCamposFiltroString(String nomeCampoDB, String descricaoCampo, boolean retornaCondicaoSempre) {
		super(nomeCampoDB, descricaoCampo, retornaCondicaoSempre);
		// Calling the getter here creates the text field, so every later method works on the same
		// instance.
		this.addFormComponente(XorStringDecoderA.decode(""), null, getTxtTexto(), 15, false, true);
	}

	private UnicoTextField getTxtTexto() {
		if (this.txtTexto == null) {
			this.txtTexto = new UnicoTextField(1024, XorStringDecoderA.decode(""));
			// Enter is handled by the key listener below, which applies the filter rather than
			// relying on the field's own Enter behaviour.
			this.txtTexto.setPularCampoComEnter(false);
			this.txtTexto.addKeyListener(new KeyAdapter() {

				@Override
				public void keyPressed(KeyEvent evento) {
					// Runs on keyPressed, and the Enter check and the down-arrow check are
					// independent of each other.
					if (evento.getKeyCode() == KeyEvent.VK_ENTER && getAcaoAplicarFiltro() != null) {
						getAcaoAplicarFiltro().actionPerformed(null);
					}
					// Focus moves on the down arrow only when the base class returns a target
					// component; otherwise the key does nothing here.
					if (getComponenteComFocoSePressionarSetaPraBaixo() != null && evento.getKeyCode() == KeyEvent.VK_DOWN) {
						UtilDesktop.setFocoNoComponente(getComponenteComFocoSePressionarSetaPraBaixo());
					}
				}
			});
			// Starts disabled until the combo selects a type other than NAO_FILTRAR.
			this.txtTexto.setEnabled(false);
		}
		return txtTexto;
	}

	@Override
	public String getExpressaoFiltro() {
		String expressao = "";
		// The text is escaped once and that result feeds every branch below, the SGBDManager calls
		// included.
		String texto = escaparLiteral(this.getTxtTexto().getValorString());
		TipoFiltroColunaString tipoSelecionado = (TipoFiltroColunaString) getEnumComboBox().getValor();
		if (TipoFiltroColunaString.NAO_FILTRAR.equals(tipoSelecionado)) {
			return expressao;
		} else if (TipoFiltroColunaString.IGUAL_A.equals(tipoSelecionado)) {
			// Equality and inequality wrap the escaped text between fixed texts; the containment
			// and prefix or suffix types are built by SGBDManager.
			return (getCampo() + XorStringDecoderA.decode("") + texto + XorStringDecoderA.decode(""));
		} else if (TipoFiltroColunaString.DEFERENTE_DE.equals(tipoSelecionado)) {
			return (getCampo() + XorStringDecoderA.decode("") + texto + XorStringDecoderA.decode(""));
		} else if (TipoFiltroColunaString.CONTENHA.equals(tipoSelecionado)) {
			return SGBDManager.getInstance().likeCaseInsensitive(getCampo(), texto);
		} else if (TipoFiltroColunaString.NAO_CONTENHA.equals(tipoSelecionado)) {
			return SGBDManager.getInstance().notLikeCaseInsensitive(getCampo(), texto);
		} else if (TipoFiltroColunaString.COMECE_COM.equals(tipoSelecionado)) {
			return SGBDManager.getInstance().likeInicioCaseInsensitive(getCampo(), texto);
		} else if (TipoFiltroColunaString.TERMINE_COM.equals(tipoSelecionado)) {
			return SGBDManager.getInstance().likeFinalCaseInsensitive(getCampo(), texto);
		}
		return expressao;
	}

	/**
	 * Null passes through as null, and each single quote is doubled, so O'Brien becomes O''Brien
	 * and the quote stays inside a quoted literal.
	 */
	private static String escaparLiteral(String valor) {
		return valor == null ? null : valor.replace("'", "''");
	}

	@Override
	public Condicao getCondicao() {
		Condicao condicaoInstanciada = null;
		// Uses the unescaped text: the quote doubling applies only to the expression string, not
		// to the value placed in a Condicao.
		String texto = this.getTxtTexto().getValorString();
		TipoFiltroColunaString tipoSelecionado = (TipoFiltroColunaString) getEnumComboBox().getValor();
		// Returns null when the text is null or empty, when the type is NAO_FILTRAR, or when the
		// type matches no branch.
		if (!Util.stringNullOrEmpty(texto) && !TipoFiltroColunaString.NAO_FILTRAR.equals(tipoSelecionado)) {
			if (TipoFiltroColunaString.IGUAL_A.equals(tipoSelecionado)) {
				return new Condicao(getCampo(), Operador.IGUAL, texto);
			} else if (TipoFiltroColunaString.DEFERENTE_DE.equals(tipoSelecionado)) {
				return new Condicao(getCampo(), Operador.DIFERENTE, texto);
			} else if (TipoFiltroColunaString.CONTENHA.equals(tipoSelecionado)) {
				return new Condicao(getCampo(), Operador.CONTEM, texto);
			} else if (TipoFiltroColunaString.NAO_CONTENHA.equals(tipoSelecionado)) {
				return new Condicao(getCampo(), Operador.NAO_CONTEM, texto);
			} else if (TipoFiltroColunaString.COMECE_COM.equals(tipoSelecionado)) {
				return new Condicao(getCampo(), Operador.COMECE_COM, texto);
			} else if (TipoFiltroColunaString.TERMINE_COM.equals(tipoSelecionado)) {
				return new Condicao(getCampo(), Operador.TERMINE_COM, texto);
			}
		}
		return condicaoInstanciada;
	}

	@Override
	protected void alterouValorCombo(TipoFiltroColunaString novoTipo) {
		this.getTxtTexto().setEnabled(!TipoFiltroColunaString.NAO_FILTRAR.equals(novoTipo));
		// Choosing NAO_FILTRAR both disables the field and clears it, so no stale text remains.
		if (TipoFiltroColunaString.NAO_FILTRAR.equals(novoTipo)) {
			this.getTxtTexto().setValor(null);
		}
	}

	@Override
	public void focoNoCampoPesquisa() {
		UtilDesktop.setFocoNoComponente(getTxtTexto());
	}

	@Override
	public void setValorPesquisa(Object valorPesquisa) {
		// Only String values are taken; any other object, null included, leaves the field
		// unchanged.
		if (valorPesquisa instanceof String) {
			this.getTxtTexto().setValor(valorPesquisa);
		}
	}

	@Override
	public ItemFiltro getItemFiltro() {
		// Stores a single value at position 0, which carregarFiltro reads back.
		return new ItemFiltro(this.getCampo(), (AbstractEnum) this.getEnumComboBox().getValor(), this.getTxtTexto().getValor());
	}

	@Override
	public void carregarFiltro(ItemFiltro itemFiltro) {
		if (itemFiltro != null) {
			this.getEnumComboBox().setValor(itemFiltro.getAbstractEnum());
			// getValor(0) returns null when the item holds no values, which clears the field.
			this.getTxtTexto().setValor(itemFiltro.getValor(0));
		}
	}

	@Override
	public void limparPesquisa() {
		// Clears the text only; the combo selection and the field's enabled state are left as they
		// were.
		this.getTxtTexto().setValor(null);
	}
}
