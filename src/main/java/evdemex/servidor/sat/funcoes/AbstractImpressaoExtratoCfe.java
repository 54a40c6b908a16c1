/*
 * Appends receipt lines to the buffer from AbstractImpressao, sized by its normal, condensed and
 * expanded column counts. Subclasses call the section printers in their own order. With markup on,
 * a line starts with a marker the printer reads; otherwise plain text is written.
 */
package evdemex.servidor.sat.funcoes;

import br.telnerio.commons.core.util.Util;

import java.time.LocalDate;
import java.time.LocalDateTime;

import evdemex.AbstractImpressao;
import evdemex.pojo.sat.AbstractExtratoCfe;

import unnamed.XorStringDecoderB;

// Partes comuns dos extratos do CF-e SAT: cabeçalho, consumidor, chave de acesso e QR Code
public abstract class AbstractImpressaoExtratoCfe extends AbstractImpressao implements IImpressaoExtrato {

	private static final String CONDENSADO = "<COND>";
	private static final String EXPANDIDO = "<EXP>";
	private static final String QRCODE = "<QRCODE>";

	// com marcações: a impressora térmica entende condensado, expandido e QR Code
	private final boolean marcacoes;

	protected AbstractImpressaoExtratoCfe(Integer[] colunas, boolean marcacoes) {
		super(colunas);
		this.marcacoes = marcacoes;
	}

	protected void linhaCondensada(String texto) {
		if (marcacoes) {
			getSb().append(CONDENSADO);
		}
		getSb().append(texto).append('\n');
	}

	protected void linhaExpandida(String texto) {
		if (marcacoes) {
			getSb().append(EXPANDIDO);
		}
		getSb().append(texto).append('\n');
	}

	protected void linhaCentralizada(String texto) {
		int largura = getTamanhoNormal();
		// Integer halving with a floor of zero: a width of 48 and a 20-character text give 14
		// spaces, and a longer text is written without indent.
		int margem = Math.max((largura - texto.length()) / 2, 0);
		getSb().append(Util.replicate(' ', margem)).append(texto).append('\n');
	}

	protected void linhas(String texto, int largura) {
		if (Util.stringNullOrEmpty(texto)) {
			return;
		}
		// Existing line breaks are kept and each piece is wrapped on its own; null or empty text
		// prints nothing.
		for (String parte : texto.split("\n")) {
			for (String linha : Util.wrapStr(parte, largura)) {
				getSb().append(linha).append('\n');
			}
		}
	}

	// rótulo à esquerda, valor à direita
	protected void linhaValor(String rotulo, String valor, int largura) {
		// The value is padded to the width left after the label: 48 columns and a 10-character
		// label leave 38, and a label wider than the line gets no padding.
		getSb().append(rotulo).append(Util.padr(valor, Math.max(largura - rotulo.length(), 0))).append('\n');
	}

	protected void imprimirCabecalho(AbstractExtratoCfe extrato, String titulo) {
		getSb().append(getTraco());
		linhaCentralizada(titulo + extrato.getNumero());
		linhaCentralizada(XorStringDecoderB.decode(""));
		if (extrato.isTeste()) {
			linhaCentralizada(XorStringDecoderB.decode(""));
		}
		getSb().append(getTraco());
	}

	protected void imprimirConsumidor(AbstractExtratoCfe extrato) {
		if (!Util.stringNullOrEmpty(extrato.getCnpjCpfConsumidor())) {
			linhaCondensada(XorStringDecoderB.decode("") + extrato.getCnpjCpfConsumidor());
		}
		if (!Util.stringNullOrEmpty(extrato.getNomeConsumidor())) {
			linhaCondensada(XorStringDecoderB.decode("") + extrato.getNomeConsumidor());
		}
	}

	// hEmi traz só a hora (a data lida é a da época): a data de emissão vem de dEmi
	protected void imprimirIdentificacao(String numeroSerie, LocalDate data, LocalDateTime hora, String chaveAcesso) {
		linhaCentralizada(XorStringDecoderB.decode("") + numeroSerie);
		if (hora != null) {
			// Without an emission time no date line is printed; without a date, the time value is
			// printed as it came.
			linhaCentralizada(Util.formataDataHora(data != null ? LocalDateTime.of(data, hora.toLocalTime()) : hora, XorStringDecoderB.decode("")));
		}
		linhaCondensada(formatarChave(chaveAcesso));
	}

	protected void imprimirQrCode(String qrCode) {
		if (Util.stringNullOrEmpty(qrCode)) {
			return;
		}
		// Without markup, the QR content is printed as wrapped condensed text.
		if (marcacoes) {
			getSb().append(QRCODE).append(qrCode).append('\n');
		} else {
			linhas(qrCode, getTamanhoCondensado());
		}
	}

	// chave de acesso em grupos de quatro dígitos
	protected String formatarChave(String chave) {
		if (chave == null) {
			return "";
		}
		// Capacity covers one space per four characters; a 44-digit key becomes 11 groups with 10
		// spaces.
		StringBuilder formatada = new StringBuilder(chave.length() + chave.length() / 4);
		for (int i = 0; i < chave.length(); i++) {
			if (i > 0 && i % 4 == 0) {
				formatada.append(' ');
			}
			formatada.append(chave.charAt(i));
		}
		return formatada.toString();
	}
}
