package br.telnerio.commons.core.util;

import br.telnerio.commons.core.execoes.EnumCodigoErro;
import br.telnerio.commons.core.licenca.ProdutoLicenca;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.Normalizer;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;

import unnamed.XorStringDecoderB;

public class Util {

	public static boolean isEmailValido(String email) {
		email = email.trim();
		boolean retorno = false;
		if (!stringNullOrEmpty(email)) {
			// Uma lista de e-mails separados é validada item a item
			String separador = email.contains("") ? ""
					: email.contains(XorStringDecoderB.decryptWithFixedKey("")) ? XorStringDecoderB.decryptWithFixedKey("") : null;
			if (stringNullOrEmpty(separador)) {
				if (email.length() >= 7 && email.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
					String[] strings = email.split(XorStringDecoderB.decryptWithFixedKey(""));
					retorno = strings.length == 2 && !strings[0].equalsIgnoreCase("")
							&& strings[1].contains(XorStringDecoderB.decryptWithFixedKey("")) && !strings[1].contains(" ");
					if (retorno) {
						String[] dominios = strings[1].split(XorStringDecoderB.decryptWithFixedKey(""));
						retorno = dominios.length >= 2;
						if (retorno) {
							for (String dominio : dominios) {
								retorno = retorno && !dominio.equalsIgnoreCase("") && ! dominio.matches(XorStringDecoderB.decryptWithFixedKey(""));
							}
						}
					}
				}
			} else {
				for (String string : email.split(separador)) {
					if (!isEmailValido(string))
						return false;
				}
				return true;
			}
		}
		return retorno;
	}

	public static String[] separaExtensaoArquivo(String nomeCompleto) {
		String[] retorno = new String[2];
		if (nomeCompleto != null) {
			if (nomeCompleto.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
				retorno[0] = nomeCompleto.substring(0, nomeCompleto.lastIndexOf(XorStringDecoderB.decryptWithFixedKey("")));
				retorno[1] = nomeCompleto.substring(nomeCompleto.lastIndexOf(XorStringDecoderB.decryptWithFixedKey("")));
			} else {
				retorno[0] = nomeCompleto;
				retorno[1] = "";
			}
		}
		return retorno;
	}

	public static String joinSemVazios(String separador, String... itens) {
		return joinSemVazios(separador, Arrays.asList(itens));
	}

	public static String joinSemVazios(String separador, List<String> itens) {
		return itens.stream().filter(StringUtils::isNotBlank).collect(Collectors.joining(separador));
	}

	public static String normalizaStringXMLEntity(String string) {
		List<String[]> replaces = new ArrayList<>();
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), " " });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), " " });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), "" });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), "" });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), "" });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), "\t" });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), "\r\n" });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), "" });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), "" });
		replaces.add(new String[] { XorStringDecoderB.decryptWithFixedKey(""), "" });
		string = string.replace(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		for (String[] replace : replaces) {
			string = string.replace(replace[0], replace[1]);
		}
		return string;
	}

	public static String isCPFCNPJ(String documento) {
		return isApenasNumeros(documento) && (documento.length() == 11 || documento.length() == 14) ? formataCpfCnpj(documento) : documento;
	}

	public static BigDecimal removeZerosDireita(BigDecimal value, int scale, RoundingMode roundingMode) {
		value = value.stripTrailingZeros();
	    return value.scale() < scale ? value.setScale(scale, roundingMode) : value;
	}

	public static String formatarTelefoneGourmet(String strDoc) {
		if (!stringNullOrEmpty(strDoc)) {
			strDoc = apenasNumeros(strDoc);
			return strDoc.length() <= 11 ? formatarString(zeroEsquerda(strDoc, 11), XorStringDecoderB.decryptWithFixedKey("")) : formatarString(strDoc, XorStringDecoderB.decryptWithFixedKey(""));
		} else {
			return "";
		}
	}

	public static String extraiUltimoTextoEntreChars(String textoCompleto, String caracterInicial, String caracterFinal) {
		String retorno = textoCompleto;
		if (textoCompleto != null && textoCompleto.contains(caracterInicial) && textoCompleto.contains(caracterFinal)) {
			int i = textoCompleto.lastIndexOf(caracterFinal);
			if (textoCompleto.substring(0, i-1).contains(caracterInicial)) {
				retorno = textoCompleto.substring(textoCompleto.substring(0, i-1).lastIndexOf(caracterInicial) +1, i);
			}
		}
		return retorno;
	}

	public static String extraiCodigoErroMensagem(String mensagem) {
		Matcher matcher;
		for (String codigo : EnumCodigoErro.getLista()) {
			matcher = Pattern.compile(XorStringDecoderB.decryptWithFixedKey("") + codigo + XorStringDecoderB.decryptWithFixedKey("")).matcher(mensagem);
			if (matcher.find())
				return matcher.group(0).replace(XorStringDecoderB.decryptWithFixedKey(""), "").replace(XorStringDecoderB.decryptWithFixedKey(""), "");
		}
		return null;
	}

	public static void gerarEnumLicencaGeradorLicenca() {
		StringBuilder sb = new StringBuilder();
		java.util.Arrays.stream(ProdutoLicenca.values())
		.filter(item -> item.isAtivoParaCompra() && !item.equals(ProdutoLicenca.TODOS))
		.forEach(item -> sb.append(item.name())
				.append(XorStringDecoderB.decryptWithFixedKey(""))
				.append(item.getPrefixo())
				.append(XorStringDecoderB.decryptWithFixedKey(""))
				.append(item.getDescricao())
				.append(XorStringDecoderB.decryptWithFixedKey(""))
				.append(item.isBase())
				.append(XorStringDecoderB.decryptWithFixedKey(""))
				.append("\r\n"));
		// Copia o texto gerado para a área de transferência
		StringSelection stringSelection = new StringSelection(sb.toString());
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(stringSelection, stringSelection);
	}

	public static <K, V extends Comparable<V>> K listaProcuraBinaria(List<K> lista, V chave, Function<K, V> extratorMembroProcura) {
		int baixo = 0;
		int alto = lista.size() - 1;
		while (baixo <= alto) {
			int meio = (baixo + alto) >>> 1;
			V atual = extratorMembroProcura.apply(lista.get(meio));
			int comp = atual.compareTo(chave);
			if (comp < 0) {
				baixo = meio + 1;
			} else if (comp > 0) {
				alto = meio - 1;
			} else {
				return lista.get(meio);
			}
		}
		return null;
	}

	public static String mascararCpfCnpj(String doc) {
		doc = apenasNumeros(doc);
		if (doc.isEmpty()) {
			return "";
		} else if (doc.length() == 11) {
			return String.join("", doc.substring(0, 3), XorStringDecoderB.decryptWithFixedKey(""), doc.substring(9, 11));
		} else {
			return formataCpfCnpj(doc);
		}
	}

	public static void geraEnumProdutoLicencaWeb() {
		String enumparam = XorStringDecoderB.decryptWithFixedKey("");
		String parambegin = XorStringDecoderB.decryptWithFixedKey("");
		String parambend = XorStringDecoderB.decryptWithFixedKey("");
		StringBuilder sb = new StringBuilder();
		sb.append(XorStringDecoderB.decryptWithFixedKey("")).append("\r\n");
		java.util.Arrays.stream(ProdutoLicenca.values())
				.forEach(item -> sb.append(item.name())
						.append(enumparam)
						.append(item.name())
						.append(parambegin)
						.append(item.getDescricao())
						.append(parambend)
						.append("\r\n"));
		// Copia o texto gerado para a área de transferência
		StringSelection stringSelection = new StringSelection(sb.toString());
		Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
		clipboard.setContents(stringSelection, stringSelection);
	}

	public static <T, K extends Comparable<K>> T pesquisaBinaria(List<T> lista, Function<T, K> extratorMembroProcura,
			K chaveProcura) {
		int baixo = 0;
		int alto = lista.size() - 1;
		while (baixo <= alto) {
			int meio = (baixo + alto) / 2;
			T atual = lista.get(meio);
			int comp = extratorMembroProcura.apply(atual).compareTo(chaveProcura);
			if (comp < 0) {
				baixo = meio + 1;
			} else if (comp > 0) {
				alto = meio - 1;
			} else {
				return atual;
			}
		}
		return null;
	}

	public static Integer string2Integer(String valor, Integer padrao) {
		int retorno;
		try {
			retorno = Integer.parseInt(valor);
		} catch (NumberFormatException | NullPointerException e) {
			retorno = padrao;
		}
		return retorno;
	}

	public static String geraFullStackTrace(String mensagem, int maxLevels) {
		StackTraceElement[] stacks = new Throwable().getStackTrace();
		int stackTraceLevel = maxLevels > 0 ? maxLevels : stacks.length;
		int aux = 2;
		StringBuilder sb = new StringBuilder();
		sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(mensagem == null ? "" : mensagem)
				.append("\r\n");
		// Ignora os dois primeiros níveis da pilha
		while (aux < stacks.length && aux < stackTraceLevel)
			sb.append(stacks[aux++].toString()).append("\r\n");
		sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(XorStringDecoderB.decryptWithFixedKey(""));
		return sb.toString();
	}

	public static DateTimeFormatter getLocalDateTimeFormatLog() {
		return getLocalDateFormat(XorStringDecoderB.decryptWithFixedKey(""));
	}

	public static DateTimeFormatter getLocalDateFormatLog() {
		return getLocalDateFormat("");
	}

	public static DateTimeFormatter getLocalDateFormat(String formato) {
		return DateTimeFormatter.ofPattern(formato, Locale.getDefault());
	}

	public static String normalizarNomeArquivoDiretorio(String nome) {
		return normalizarNomeArquivoDiretorio(nome, "");
	}

	public static String normalizarNomeArquivoDiretorio(String nome, String ignorar) {
		if (stringNullOrEmpty(ignorar))
			ignorar = "";
		return nome.replaceAll("", ignorar);
	}

	public static String normalize(String str) {
		if (str == null) {
			return "";
		}
		return Normalizer.normalize(str, Normalizer.Form.NFD).trim();
	}

	public static String stringToAscii(String str) {
		if (str == null) {
			return "";
		}
		return Normalizer.normalize(str, Normalizer.Form.NFD)
				.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "").replaceAll(XorStringDecoderB.decryptWithFixedKey(""), " ").trim();
	}

	public static LocalDate string2LocalDate(String data) {
		return string2LocalDate(data, "");
	}

}
