/*
 * Base for every SEDIF-SN record. A subclass names its record code through
 * RegistroSedifSnAnotacao, builds its line with the append helpers into a StringBuilder, ends it
 * with appendFim or finalizaLayout, and reports field problems from validarRegistro. The is*Valido
 * checks return a message, or null when the value passes, and addErro turns a non-null message
 * into an UnicoException carrying the record code. Every field goes through getCampo, so all
 * fields are trimmed and framed the same way.
 */
package br.telnerio.commons.sped.sedifsn;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojoSimplificado;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public abstract class RegistroSedifSn extends AbstractPojoSimplificado {

	public static final long serialVersionUID = 5549281130557262079L;

	private StringBuilder sb;

	/**
	 * Read once from a system property when the class loads. appendFim and finalizaLayout end
	 * every line with it.
	 */
	private static final String LS = System.getProperty(XorStringDecoderB.decode(""));

	protected List<SedifSnException> excecoes;

	public abstract String getLayout();

	public List<SedifSnException> getExcecoes() {
		if (excecoes == null) {
			excecoes = new ArrayList<>();
		}
		return excecoes;
	}

	/** As críticas do registro (campos fora do leiaute); null ou vazia quando não há. */
	public List<UnicoException> validarRegistro() throws SedifSnException {
		return null;
	}

	/** Acrescenta a crítica, quando a verificação devolveu uma mensagem. */
	protected void addErro(List<UnicoException> erros, String mensagem) {
		// A null message adds nothing, so a check can be passed straight in, as in addErro(erros,
		// isCepValido(cep)). When the message is non-null, erros must not be null.
		if (mensagem != null) {
			erros.add(new UnicoException(XorStringDecoderB.decode(""), getRegistro() + XorStringDecoderB.decode("") + mensagem));
		}
	}

	public String getRegistro() {
		// Reads the code from the runtime annotation on the concrete class. A class without the
		// annotation gets the empty string, both in messages and in contarRegistros counts.
		if (this.getClass().isAnnotationPresent(RegistroSedifSnAnotacao.class)) {
			RegistroSedifSnAnotacao notacaoRegistro = this.getClass().getAnnotation(RegistroSedifSnAnotacao.class);
			return notacaoRegistro.registro();
		}
		return "";
	}

	protected String isCodigoIBGEValido(Long codigoIbge) {

		// Null and 0 fail, and so does any code longer than 7 characters, such as 35503080. A
		// minus sign counts toward the length.
		if (codigoIbge == null || codigoIbge == 0) {
			return XorStringDecoderB.decode("");
		} else if (codigoIbge.toString().length() > 7) {
			return XorStringDecoderB.decode("");
		}
		return null;
	}

	protected String isTelefoneValido(String telefone) {
		if (telefone == null) {
			telefone = "";
		}
		// A phone number that is empty after Util.apenasNumeros passes. A non-empty one needs at
		// least 11 characters, so 1133334444 (10) fails.
		telefone = Util.apenasNumeros(telefone);

		if (!telefone.isEmpty() && telefone.length() < 11) {
			return XorStringDecoderB.decode("");
		}
		return null;
	}

	protected String isCepValido(String cep) {
		if (cep == null) {
			cep = "";
		}
		// Unlike the phone check, an empty or null CEP fails. Only exactly 8 characters after
		// Util.apenasNumeros pass.
		cep = Util.apenasNumeros(cep);

		if (cep.length() != 8) {
			return XorStringDecoderB.decode("");
		}
		return null;
	}

	protected String isInscricaoSuframaValida(String inscricaoSuframa) {
		if (inscricaoSuframa != null) {
			inscricaoSuframa = inscricaoSuframa.trim();

			if (inscricaoSuframa.length() > 9) {
				return XorStringDecoderB.decode("");
			}
		}
		return null;
	}

	/**
	 * Without a decimals argument, the number keeps its own scale, so 12.50 is written with two
	 * decimals. Null is handled like zero.
	 */
	protected void appendNumero(StringBuilder layout, BigDecimal numero) {
		if (numero == null) {
			appendNumero(layout, null, 0);
		} else {
			appendNumero(layout, numero, numero.scale());
		}
	}

	protected void appendNumero(StringBuilder layout, BigDecimal numero, int decimais) {
		// Null and zero at any scale are written as the same field. Other numbers are rescaled
		// with HALF_EVEN only when the scale differs; for example, 2.345 at 2 decimals becomes
		// 2.34. The text then goes through a replace before it is written.
		if (numero == null || numero.compareTo(BigDecimal.ZERO) == 0) {
			layout.append(getCampo(""));
		} else {
			if (numero.scale() != decimais) {
				numero = numero.setScale(decimais, RoundingMode.HALF_EVEN);
			}
			layout.append(getCampo(numero.toString().replace(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))));
		}
	}

	protected void appendNumeroEmBranco(StringBuilder layout, BigDecimal numero, int decimais) {
		if (numero == null || numero.compareTo(BigDecimal.ZERO) == 0) {
			layout.append(getCampo(""));
		} else {
			if (numero.scale() != decimais) {
				numero = numero.setScale(decimais, RoundingMode.HALF_EVEN);
			}
			layout.append(getCampo(numero.toString().replace(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""))));
		}
	}

	protected void appendString(StringBuilder layout, Object texto) {
		if (texto == null) {
			appendString(layout, "");
		} else {
			appendString(layout, texto.toString());
		}
	}

	protected void appendString(StringBuilder layout, String texto) {
		// Null goes to getCampo as is. Otherwise accents are removed and the text is cut to its
		// first 255 characters, so a 300-character name keeps characters 0 to 254.
		if (texto == null) {
			layout.append(getCampo(texto));
		} else {
			texto = Util.removerAcentos(texto);

			texto = texto.replace("", "");

			if (texto.length() > 255) {
				texto = texto.substring(0, 255);
			}

			layout.append(getCampo(texto));
		}
	}

	protected void appendString(StringBuilder layout, String texto, int tamanho) {

		if (texto == null) {
			layout.append(getCampo(texto));
		} else {
			texto = Util.removerAcentos(texto);

			if (texto.length() > tamanho) {
				texto = texto.substring(0, tamanho);
			}

			layout.append(getCampo(texto));
		}

	}

	protected void appendSimNao(StringBuilder layout, boolean simNao) {
		layout.append(getCampo(simNao ? "" : ""));
	}

	protected void appendData(StringBuilder layout, LocalDate data) {
		if (data == null) {
			layout.append(getCampo(""));
		} else {
			layout.append(getCampo(Util.formataDataHora(data, XorStringDecoderB.decode(""))));
		}

	}

	protected void appendDataMesAno(StringBuilder layout, LocalDate data) {
		if (data == null) {
			layout.append(getCampo(""));
		} else {
			layout.append(getCampo(Util.formataDataHora(data, XorStringDecoderB.decode(""))));
		}
	}

	protected void appendCnpj(StringBuilder layout, String cnpj) {
		layout.append(getCampo(Util.apenasNumeros(cnpj)));
	}

	protected void appendCpf(StringBuilder layout, String cpf) {
		layout.append(getCampo(Util.apenasNumeros(cpf)));
	}

	protected void appendIE(StringBuilder layout, String ie) {
		// One special value goes through appendString. Any other value is reduced by
		// Util.apenasNumeros and cut to its first 14 characters.
		if (ie.equalsIgnoreCase("")) {
			appendString(layout, "");
		} else {
			ie = Util.apenasNumeros(ie);
			if (ie.length() > 14) {
				ie = ie.substring(0, 14);
			}
			layout.append(getCampo(ie));
		}
	}

	protected void appendCep(StringBuilder layout, String cep) {

		layout.append(getCampo(Util.apenasNumeros(cep)));
	}

	protected void appendFone(StringBuilder layout, String fone) {

		fone = Util.apenasNumeros(fone);

		// Numbers of 11 characters or more lose their first character and keep the next 10, so
		// 11987654321 becomes 1987654321. Shorter numbers are written whole.
		if (fone.length() >= 11) {
			fone = fone.substring(1, 11);
		}

		layout.append(getCampo(fone));
	}

	protected void appendZeros(StringBuilder layout, Object texto, int tamanho) {

		if (texto == null) {
			layout.append(getCampo(Util.zeroEsquerda("", tamanho)));
		} else {
			layout.append(getCampo(Util.zeroEsquerda(texto.toString(), tamanho)));
		}

	}

	protected void appendFim(StringBuilder layout) {
		layout.append("").append(LS);
	}

	private String getCampo(Object valor) {
		// Every field passes through here. Non-null values are trimmed first, so " 12 " is written
		// as 12.
		return valor == null ? ""
				: "".concat(valor.toString().trim());
	}

	protected String finalizaLayout() {
		return "".concat(LS);
	}

	public StringBuilder getSb() {
		if (sb == null) {
			sb = new StringBuilder();
		}
		return sb;
	}

	protected void appendEnum(StringBuilder campoLayout, AbstractEnum enuz) {
		campoLayout.append(getCampo(enuz != null ? enuz.getId() : ""));
	}

}
