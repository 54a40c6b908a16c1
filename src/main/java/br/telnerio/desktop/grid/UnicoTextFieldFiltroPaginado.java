/*
 * Turns the text of one search box into a parenthesized list of conditions over the configured
 * columns, joined by OU. The text is parsed once as date, date-time and number, then each eligible
 * column gets at most one condition by its value class: exact match for dates, date-times and
 * numbers, description lookup for enums, code match, or substring match for text, which may be
 * split into an E or OU group. setColunas must be called first; without columns getFiltro returns
 * an empty list.
 */
package br.telnerio.desktop.grid;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.util.CPFCNPJ;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.desktop.UnicoTextField;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

public class UnicoTextFieldFiltroPaginado extends UnicoTextField {

	/**
	 * Null or empty means getFiltro yields no conditions.
	 */
	private List<ColunaSQL> colunas;

	public UnicoTextFieldFiltroPaginado() {
		super(1024, XorStringDecoderA.decode(""));
	}

	public void setColunas(List<ColunaSQL> colunas) {
		this.colunas = colunas;
	}

	public List<Condicao> getFiltro() {
		List<Condicao> listCondicao = new ArrayList<>();
		// When the text passes CPFCNPJ.isValido, what Util.isCPFCNPJ returns for it replaces the
		// typed text; otherwise the typed text is used as it is.
		String valor = CPFCNPJ.isValido(this.getValorString(), 2) ? Util.isCPFCNPJ(this.getValorString()) : this.getValorString();

		if (!Util.listNullOrEmpty(this.colunas) && Util.stringNullOrEmpty(valor) == false) {

			// Parsed once before the loop because the result does not depend on the column; each
			// is null when the text does not fit that type.
			LocalDate data = this.isData(valor);
			LocalDateTime dataHora = this.isDataHora(valor);
			BigDecimal numero = this.isNumero(valor);

			for (ColunaSQL coluna : this.colunas) {
				// Descarta as colunas que não possuem um tipo de valor válido,
				// não visiveis e virtuais
				if (coluna.getClasseValor() == null || !coluna.isVisivel() || coluna.isVirtual()) {
					continue;
				}

				// Descarta colunas com função diferente de TO_NUMBER ou com subquery
				if ((coluna.getFuncao() != null && !Funcao.TO_NUMBER.equals(coluna.getFuncao())) || coluna.getSubquery() != null) {
					continue;
				}

				// quando a coluna tiver funcao unica, não considerar na pesquisa.
				if (coluna.getFuncaoUnico() != null) {
					continue;
				}

				Condicao condicao = null;

				// The branches are tried in order (date, date-time, number, enum, code, text) and
				// the first that matches decides the column's condition.
				if (this.isColunaData(coluna)) {
					// Only years 1 to 9998 are accepted; a parsed year of 0 or 9999 gives this
					// column no condition.
					if (data != null && data.getYear() > 0 && data.getYear() < 9999) {
						// Exato
						condicao = new Condicao(coluna.getAlias(), Operador.IGUAL, data);
					}
				} else if (this.isColunaDataHora(coluna)) {
					if (dataHora != null && dataHora.getYear() > 0 && dataHora.getYear() < 9999) {
						// Exato
						condicao = new Condicao(coluna.getAlias(), Operador.IGUAL, dataHora);
					}
				} else if (this.isColunaNumero(coluna)) {
					if (numero != null) {
						condicao = new Condicao(coluna.getAlias(), Operador.IGUAL, numero);
					}
				} else if (coluna.getClasseEnum() != null) {
					// verificar se há equivalencia em alguns enums
					List<AbstractEnum> listaEnums = Arrays.asList(coluna.getClasseEnum().getEnumConstants());
					List<AbstractEnum> lista = new ArrayList<>();
					for (AbstractEnum enu : listaEnums) {
						if (enu.getDescricao().toLowerCase().contains(valor.toLowerCase())) {
							lista.add(enu);
						}
					}
					if (!lista.isEmpty()) {
						condicao = new Condicao(coluna.getAlias(), Operador.CONTIDO_EM, lista);
					}
				} else if (this.isCampoCodigo(coluna)) {
					// Em campos de código com TO_NUMBER, a comparação é exata
					boolean exibir = true;
					// A TO_NUMBER code column takes only digit-only text and compares it with
					// IGUAL; other code columns use CONTEM.
					if (Funcao.TO_NUMBER.equals(coluna.getFuncao()) && !Util.isApenasNumeros(valor)) {
						exibir = false;
					}
					if (exibir) {
						condicao = Funcao.TO_NUMBER.equals(coluna.getFuncao()) ? new Condicao(coluna.getAlias(), Operador.IGUAL, valor) : new Condicao(coluna.getAlias(), Operador.CONTEM, valor);
					}
				} else if (coluna.getClasseValor().isAssignableFrom(String.class)) {
					// O campo de filtro Suporta as Expressões E OU
					if (valor.contains(XorStringDecoderA.decode(""))) {
						montaCondicaoComExtencao(listCondicao, valor.split(XorStringDecoderA.decode("")), coluna.getAlias(), OperadorLogico.E);
					} else if (valor.contains(XorStringDecoderA.decode(""))) {
						montaCondicaoComExtencao(listCondicao, valor.split(XorStringDecoderA.decode("")), coluna.getAlias(), OperadorLogico.OU);
					} else {
						condicao = new Condicao(coluna.getAlias(), Operador.CONTEM, valor);
					}
				}

				if (condicao != null) {
					// OU goes only between conditions, never before the first: three matching
					// columns give c1 OU c2 OU c3.
					if (!listCondicao.isEmpty()) {
						listCondicao.add(new Condicao(OperadorLogico.OU));
					}
					listCondicao.add(condicao);
				}

			}
		}

		// Caso exista alguma condição, adicionar um parênteses no início e no
		// final para não conflitar com os filtros da consulta principal.
		if (!Util.listNullOrEmpty(listCondicao)) {
			// Added only when something was produced, so an empty result stays empty instead of
			// becoming a bare pair of parentheses.
			listCondicao.add(0, new Condicao(Separador.ABRE_PARENTESIS));
			listCondicao.add(new Condicao(Separador.FECHA_PARENTESIS));
		}
		return listCondicao;
	}

	private void montaCondicaoComExtencao(List<Condicao> listCondicao, String[] webValores, String campo, OperadorLogico operadorLogicoAlternativo) {
		// An empty array appends nothing. Otherwise the group is preceded by OU when the list
		// already has content, and three terms give ( campo CONTEM t1 op campo CONTEM t2 op campo
		// CONTEM t3 ), with the operator only between terms.
		if (!Util.arrayNullOrEmpty(webValores)) {
			if (!listCondicao.isEmpty()) {
				listCondicao.add(new Condicao(OperadorLogico.OU));
			}
			listCondicao.add(new Condicao(Separador.ABRE_PARENTESIS));
			for (int i = 0; i < webValores.length; i++) {
				listCondicao.add(new Condicao(campo, Operador.CONTEM, webValores[i]));
				if (i < webValores.length - 1) {
					listCondicao.add(new Condicao(operadorLogicoAlternativo));
				}
			}
			listCondicao.add(new Condicao(Separador.FECHA_PARENTESIS));
		}
	}

	private boolean isColunaData(ColunaSQL coluna) {
		return coluna.getClasseValor().isAssignableFrom(Date.class) || coluna.getClasseValor().isAssignableFrom(java.util.Date.class) || coluna.getClasseValor().isAssignableFrom(LocalDate.class);
	}

	private boolean isColunaDataHora(ColunaSQL coluna) {
		return coluna.getClasseValor().isAssignableFrom(Timestamp.class);
	}

	private boolean isColunaNumero(ColunaSQL coluna) {
		return coluna.getClasseValor().isAssignableFrom(Integer.class) || coluna.getClasseValor().isAssignableFrom(BigDecimal.class) || coluna.getClasseValor().isAssignableFrom(Long.class);
	}

	private LocalDate isData(String valor) {
		String[] formatosData = new String[] {
				"",
				XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""),
				XorStringDecoderA.decode("") };

		// Formats are tried in array order and the first one that parses wins; null means none
		// fit.
		for (String formatoData : formatosData) {
			LocalDate data = DataHoraFactory.string2LocalDate(valor, formatoData);
			if (data != null) {
				return data;
			}
		}
		return null;
	}

	private LocalDateTime isDataHora(String valor) {
		String[] formatosDataHora = new String[] {
				"",
				XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""),
				XorStringDecoderA.decode("") };

		// Same first-match order as isData, using date-time parsing.
		for (String formatoDataHora : formatosDataHora) {
			LocalDateTime dataHora = DataHoraFactory.string2LocalDateTime(valor, formatoDataHora);
			if (dataHora != null) {
				return dataHora;
			}
		}
		return null;
	}

	private BigDecimal isNumero(String valor) {
		try {
			// After the removal, each comma becomes a point, so "12,5" parses as 12.5; text
			// BigDecimal rejects yields null instead of an exception.
			valor = valor.replace(XorStringDecoderA.decode(""), "");
			valor = valor.replace(',', '.');
			return new BigDecimal(valor);
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	private boolean isCampoCodigo(ColunaSQL coluna) {
		// A column counts as a code column only when its name equals this one fixed value.
		return coluna.getNome().equals(XorStringDecoderA.decode(""));
	}

}
