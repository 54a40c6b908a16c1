/*
 * Builds a numeric range filter for one grid column: a combo of TipoFiltroColunaNumero picks the
 * comparison, and two number fields hold the start value and the end value. When the combo
 * changes, alterouValorCombo turns the fields on or off, and the later methods read them back.
 * getExpressaoFiltro turns the selection into a text expression and getCondicao turns it into a
 * Condicao. getItemFiltro and carregarFiltro save and restore the same state as an ItemFiltro.
 * Pressing Enter runs the apply action supplied by the base class.
 */
package br.telnerio.desktop.grid;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

/**
 * Formulário de filtro de intervalo ( de - até ) Numérico.
 * 
 */
public class FormCamposFiltroNumero extends FormCamposFiltro<TipoFiltroColunaNumero> {

	public static final long serialVersionUID = 3032371290903972042L;

	private UnicoNumberField txtNumeroDe;

	private UnicoNumberField txtNumeroAte;

	/**
	 * Read by both getters when they create their fields, so it must be set before either getter
	 * first runs.
	 */
	private boolean usarCasasDecimais;

	public FormCamposFiltroNumero(String nomeCampoDB, String descricaoCampo, boolean usarCasasDecimais, boolean retornaCondicaoNull) {
		super(nomeCampoDB, descricaoCampo, retornaCondicaoNull);
		// Assigned before the two addFormComponente calls below, because those calls run the
		// getters that build the fields with 6 or 0 decimals from this flag.
		this.usarCasasDecimais = usarCasasDecimais;
		this.addFormComponente(XorStringDecoderA.decode(""), null, getTxtNumeroDe(), 8, false, false);
		this.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroAte(), 8, false, true);
	}

	/**
	 * @return the txtNumeroDe
	 */
	public UnicoNumberField getTxtNumeroDe() {
		// Lazy creation: the first call builds and wires the field, and every later call returns
		// the same instance.
		if (this.txtNumeroDe == null) {
			this.txtNumeroDe = new UnicoNumberField(12, this.usarCasasDecimais ? 6 : 0, XorStringDecoderA.decode(""));
			this.txtNumeroDe.setComportamentoAtual(0);
			this.txtNumeroDe.addKeyListener(new KeyAdapter() {

				@Override
				public void keyReleased(KeyEvent evento) {
					// Enter here applies the filter only when the end field is disabled, that is,
					// for single-value types. Under ENTRE the user moves on and presses Enter in
					// the end field instead.
					if (evento.getKeyCode() == KeyEvent.VK_ENTER && getAcaoAplicarFiltro() != null && !getTxtNumeroAte().isEnabled()) {
						getAcaoAplicarFiltro().actionPerformed(null);
					}
				}
			});
			// Starts disabled; alterouValorCombo enables it once a type other than NAO_FILTRAR is
			// chosen.
			this.txtNumeroDe.setEnabled(false);
		}
		return txtNumeroDe;
	}

	/**
	 * @return the txtNumeroAte
	 */
	public UnicoNumberField getTxtNumeroAte() {
		if (this.txtNumeroAte == null) {
			this.txtNumeroAte = new UnicoNumberField(12, this.usarCasasDecimais ? 6 : 0, XorStringDecoderA.decode(""));
			this.txtNumeroAte.setComportamentoAtual(0);
			// Rejects a start above the end: start 10 and end 5 gives a positive compareTo and
			// throws, while 5 and 5 gives 0 and passes. BigDecimal.compareTo ignores scale, so 5.0
			// and 5.000000 count as equal.
			this.txtNumeroAte.addValidador(new UnicoValidadorListener() {

				@Override
				public void validaCampo(UnicoFormComponent componente, String valorCampo) throws UnicoMensagemUsuarioException {
					BigDecimal valorDE = getTxtNumeroDe().getValor();
					BigDecimal valorATE = getTxtNumeroAte().getValor();
					if (valorDE.compareTo(valorATE) > 0) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
				}
			});
			this.txtNumeroAte.addKeyListener(new KeyAdapter() {

				@Override
				public void keyReleased(KeyEvent evento) {
					// Unlike the start field, Enter here always applies the filter when an action
					// is set.
					if (evento.getKeyCode() == KeyEvent.VK_ENTER && getAcaoAplicarFiltro() != null) {
						getAcaoAplicarFiltro().actionPerformed(null);
					}
				}
			});
			this.txtNumeroAte.setEnabled(false);
		}
		return txtNumeroAte;
	}

	@Override
	protected void alterouValorCombo(TipoFiltroColunaNumero novoTipo) {
		// The end field is enabled only for ENTRE and the start field for every type except
		// NAO_FILTRAR. Moving from ENTRE to IGUAL_A disables the end field but keeps its value.
		this.getTxtNumeroAte().setEnabled(TipoFiltroColunaNumero.ENTRE.equals(novoTipo));
		this.getTxtNumeroDe().setEnabled(!TipoFiltroColunaNumero.NAO_FILTRAR.equals(novoTipo));
		// Only NAO_FILTRAR clears the values, so getItemFiltro and getCondicao see empty fields
		// afterwards.
		if (TipoFiltroColunaNumero.NAO_FILTRAR.equals(novoTipo)) {
			this.getTxtNumeroDe().setValor(null);
			this.getTxtNumeroAte().setValor(null);
		}
	}

	@Override
	public String getExpressaoFiltro() {
		String expressao = "";
		BigDecimal numeroDE = this.getTxtNumeroDe().getValor();
		TipoFiltroColunaNumero tipoSelecionado = (TipoFiltroColunaNumero) getEnumComboBox().getValor();
		if (TipoFiltroColunaNumero.NAO_FILTRAR.equals(tipoSelecionado)) {
			return expressao;
		} else if (TipoFiltroColunaNumero.IGUAL_A.equals(tipoSelecionado)) {
			// Each single-value branch joins the column name, an operator text and the start
			// value; only ENTRE below also reads the end value.
			return getCampo() + XorStringDecoderA.decode("") + numeroDE + XorStringDecoderA.decode("");
		} else if (TipoFiltroColunaNumero.DEFERENTE_DE.equals(tipoSelecionado)) {
			return getCampo() + XorStringDecoderA.decode("") + numeroDE + XorStringDecoderA.decode("");
		} else if (TipoFiltroColunaNumero.MENOR_IGUAL.equals(tipoSelecionado)) {
			return getCampo() + XorStringDecoderA.decode("") + numeroDE + XorStringDecoderA.decode("");
		} else if (TipoFiltroColunaNumero.MAIOR_IGUAL.equals(tipoSelecionado)) {
			return getCampo() + XorStringDecoderA.decode("") + numeroDE + XorStringDecoderA.decode("");
		} else if (TipoFiltroColunaNumero.ENTRE.equals(tipoSelecionado)) {
			BigDecimal numeroATE = this.getTxtNumeroAte().getValor();
			return (getCampo() + XorStringDecoderA.decode("") + numeroDE + XorStringDecoderA.decode("") + numeroATE + XorStringDecoderA.decode(""));
		}
		// Reached when the combo value matches none of the types, for example when nothing is
		// selected, and yields the empty expression.
		return expressao;
	}

	@Override
	public Condicao getCondicao() {
		Condicao condicaoInstanciada = null;
		BigDecimal numeroDE = this.getTxtNumeroDe().getValor();
		TipoFiltroColunaNumero tipoSelecionado = (TipoFiltroColunaNumero) getEnumComboBox().getValor();
		// Unlike getExpressaoFiltro, an empty start field gives no condition here even when a
		// comparison type is selected.
		if (numeroDE == null || TipoFiltroColunaNumero.NAO_FILTRAR.equals(tipoSelecionado)) {
			return condicaoInstanciada;
		} else if (TipoFiltroColunaNumero.IGUAL_A.equals(tipoSelecionado)) {
			return new Condicao(getCampo(), Operador.IGUAL, numeroDE);
		} else if (TipoFiltroColunaNumero.DEFERENTE_DE.equals(tipoSelecionado)) {
			return new Condicao(getCampo(), Operador.DIFERENTE, numeroDE);
		} else if (TipoFiltroColunaNumero.MENOR_IGUAL.equals(tipoSelecionado)) {
			return new Condicao(getCampo(), Operador.MENOR_IGUAL_QUE, numeroDE);
		} else if (TipoFiltroColunaNumero.MAIOR_IGUAL.equals(tipoSelecionado)) {
			return new Condicao(getCampo(), Operador.MAIOR_IGUAL_QUE, numeroDE);
		} else if (TipoFiltroColunaNumero.ENTRE.equals(tipoSelecionado)) {
			BigDecimal numeroATE = this.getTxtNumeroAte().getValor();
			return new Condicao(getCampo(), Operador.ENTRE, numeroDE, numeroATE);
		}
		return condicaoInstanciada;
	}

	@Override
	public void focoNoCampoPesquisa() {
		UtilDesktop.setFocoNoComponente(getTxtNumeroDe());
	}

	@Override
	public ItemFiltro getItemFiltro() {
		// Values are stored in the order start, end, so carregarFiltro reads them back as
		// positions 0 and 1. The end value is stored even when its field is disabled.
		return new ItemFiltro(this.getCampo(), (AbstractEnum) this.getEnumComboBox().getValor(), this.getTxtNumeroDe().getValor(), this.getTxtNumeroAte()
				.getValor());
	}

	@Override
	public void carregarFiltro(ItemFiltro itemFiltro) {
		if (itemFiltro != null) {
			// The type is restored first because the check below depends on the end field's
			// enabled state, which alterouValorCombo sets per type.
			this.getEnumComboBox().setSelectedItem(itemFiltro.getAbstractEnum());
			this.getTxtNumeroDe().setValor(itemFiltro.getValor(0));
			// getValor(1) returns null when the item holds fewer than two values.
			if (this.getTxtNumeroAte().isEnabled()) {
				this.getTxtNumeroAte().setValor(itemFiltro.getValor(1));
			}
		}
	}

	@Override
	public void limparPesquisa() {
		// Clears only the values; the combo selection and the enabled state of each field stay as
		// they were.
		this.getTxtNumeroDe().setValor(null);
		this.getTxtNumeroAte().setValor(null);
	}
}
