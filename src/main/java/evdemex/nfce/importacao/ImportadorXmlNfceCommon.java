/*
 * Shared helpers for validating and importing NFC-e XMLs issued outside the system. A cheap
 * root-element read classifies each file before any full parse, and tratarXmlAutorizado strips the
 * prolog before xmlToObject parses the note as a distribution or a bare NF-e. getChaveProduto
 * groups items by EAN or issuer code, and the value helpers read ISS data and recover the unit
 * price from the item.
 */
package evdemex.nfce.importacao;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ProdutoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIssNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import com.thoughtworks.xstream.XStreamException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import unnamed.XorStringDecoderB;

/**
 * Partes comuns da validação e da importação de XMLs de NFC-e emitidas fora do sistema: o tipo do XML (autorizado,
 * cancelamento, inutilização), a leitura da nota, a chave que identifica o produto de cada item e os valores
 * tirados dos itens.
 */
public final class ImportadorXmlNfceCommon {

	/** Tipo do documento de um arquivo XML de NFC-e. */
	public enum TipoXML {
		AUTORIZADO,
		CANCELADO,
		INUTILIZADO,
		DESCONHECIDO
	}

	private ImportadorXmlNfceCommon() {
	}

	/**
	 * O tipo do XML pelo elemento raiz, lido sem carregar o arquivo inteiro: a distribuição ou a própria NF-e são a nota
	 * autorizada, o evento é o cancelamento e o retorno da inutilização, a inutilização.
	 */
	public static TipoXML determinaTipoDeXmlRapidamente(File arquivo) {
		String raiz = getElementoRaiz(arquivo);
		// A missing, unreadable or empty file is DESCONHECIDO.
		if (raiz == null) {
			return TipoXML.DESCONHECIDO;
		}
		// Names are compared without case; any other root is DESCONHECIDO.
		if (raiz.equalsIgnoreCase(XorStringDecoderB.decode("")) || raiz.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
			return TipoXML.AUTORIZADO;
		}
		if (raiz.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
			return TipoXML.CANCELADO;
		}
		if (raiz.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
			return TipoXML.INUTILIZADO;
		}
		return TipoXML.DESCONHECIDO;
	}

	private static String getElementoRaiz(File arquivo) {
		if (arquivo == null || !arquivo.isFile()) {
			return null;
		}
		XMLInputFactory fabrica = XMLInputFactory.newInstance();
		// DTD support is turned off, so the reader does not process a DOCTYPE while looking for
		// the root.
		fabrica.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		try (InputStream entrada = new FileInputStream(arquivo)) {
			XMLStreamReader leitor = fabrica.createXMLStreamReader(entrada);
			try {
				while (leitor.hasNext()) {
					// Returns at the first start element, so only the prolog and the root tag are
					// read, never the whole file.
					if (leitor.next() == XMLStreamReader.START_ELEMENT) {
						return leitor.getLocalName();
					}
				}
			} finally {
				// The reader is closed here, and the stream by try-with-resources.
				leitor.close();
			}
		} catch (IOException | XMLStreamException e) {
			return null;
		}
		return null;
	}

	/**
	 * O XML da nota autorizada pronto para a leitura: sem a declaração e os espaços antes do elemento raiz e sem o
	 * marcador de ordem de bytes que alguns emissores gravam no início do arquivo.
	 */
	public static String tratarXmlAutorizado(String xml) {
		if (xml == null) {
			return null;
		}
		String texto = xml.trim();
		// trim does not remove the byte order mark, so it is dropped here after trimming.
		if (!texto.isEmpty() && texto.charAt(0) == '\uFEFF') {
			texto = texto.substring(1);
		}
		// Only the first processing instruction is removed: "<?xml version=\"1.0\"?>\n<root>"
		// becomes "<root>". One without "?>" is left as it is.
		if (texto.startsWith("<?")) {
			int fim = texto.indexOf("?>");
			if (fim > 0) {
				texto = texto.substring(fim + 2).trim();
			}
		}
		return texto;
	}

	/**
	 * A nota lida do XML: a distribuição (nota e protocolo) ou, quando não vem distribuída, só a NF-e. As duas classes
	 * são lidas de uma vez e a raiz do documento escolhe qual delas volta; null quando a raiz não é nenhuma das duas.
	 * Um XML que não se lê (mal formado ou de raiz desconhecida) é avisado ao usuário como mal formado.
	 */
	public static Object xmlToObject(String xml) throws UnicoMensagemUsuarioException {
		Object objeto;
		try {
			// XStream is given both classes and builds whichever one matches the root element.
			objeto = XStreamUtil.toObject(xml, NfeDistribuicao.class, NfeXML.class);
		} catch (XStreamException e) {
			// throwExXmlMalFormado always throws, so the return after it is never reached.
			throwExXmlMalFormado(e);
			return null;
		}
		if (objeto instanceof NfeDistribuicao) {
			// A distribution without its inner NF-e is treated like an unknown root and gives
			// null.
			return ((NfeDistribuicao) objeto).getNfeXML() != null ? objeto : null;
		}
		return objeto instanceof NfeXML ? objeto : null;
	}

	public static void throwExXmlMalFormado(Exception e) throws UnicoMensagemUsuarioException {
		// The message is a fixed prefix followed by the exception's message, and the exception is
		// kept as the cause.
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + e.getMessage(), e);
	}

	/**
	 * A chave que identifica o produto do item entre os itens dos XMLs: o EAN quando é um código de barras válido,
	 * senão o código do produto no emissor.
	 */
	public static String getChaveProduto(DetalheNFE detalhe, Sessao sessao) {
		return getChaveProduto(detalhe);
	}

	/** A mesma chave de {@link #getChaveProduto(DetalheNFE, Sessao)}, usada na importação com as críticas já resolvidas. */
	public static String getChaveProduto(DetalheNFE detalhe, ValidadorItensXmlNfce validador) {
		return getChaveProduto(detalhe);
	}

	private static String getChaveProduto(DetalheNFE detalhe) {
		ProdutoNFE produto = detalhe.getProduto();
		// The EAN is reduced to digits before the check, so formatting in the XML does not change
		// the key.
		String ean = Util.apenasNumeros(produto.getEan());
		// The EAN is used only when ProdutoRN accepts it as a valid barcode, so items from
		// different issuers that share a barcode fall under one key.
		if (!Util.stringNullOrEmpty(ean) && ProdutoRN.getInstance().isCodigoBarrasValido(ean)) {
			return ean;
		}
		// Otherwise the trimmed issuer code is the key; a null code gives "", so all such items
		// share the empty key.
		return produto.getCodigo() == null ? "" : produto.getCodigo().trim();
	}

	/** O item da lista de serviços do ISS do item; vazio para os itens que não são serviço. */
	public static String getCodigoListaServico(DetalheNFE detalhe) {
		ImpostoIssNFE iss = detalhe.getImposto() == null ? null : detalhe.getImposto().getIss();
		// A missing tax block, missing ISS or null list item all give "", which marks the item as
		// not being a service.
		if (iss == null || iss.getItemListaServico() == null) {
			return "";
		}
		return iss.getItemListaServico();
	}

	/** A situação tributária do ISS do item de serviço; vazia quando o item não traz ISS. */
	public static String getSituacaoTributariaServico(DetalheNFE detalhe) {
		ImpostoIssNFE iss = detalhe.getImposto() == null ? null : detalhe.getImposto().getIss();
		if (iss == null) {
			return "";
		}
		// A positive ISS rate selects the first code; a zero or null rate selects the second.
		return iss.getAliquota() != null && iss.getAliquota().compareTo(BigDecimal.ZERO) > 0 ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("");
	}

	/**
	 * O valor unitário do item: o do XML, ou, quando ele vezes a quantidade se afasta do valor bruto em mais de dois
	 * centavos, o valor bruto mais o desconto dividido pela quantidade.
	 */
	public static BigDecimal getValorUnitarioItem(BigDecimal quantidade, BigDecimal desconto, ProdutoNFE produto) {
		BigDecimal preco = produto.getPreco();
		BigDecimal valorBruto = produto.getValorBruto();
		if (preco == null || valorBruto == null || quantidade == null) {
			// With any input missing, the XML price is returned unchanged, or zero when the price
			// itself is null.
			return preco == null ? BigDecimal.ZERO : preco;
		}
		// The product is rounded HALF_EVEN to cents: price 3.333 times 3 gives 9.999, which
		// becomes 10.00.
		BigDecimal calculado = preco.multiply(quantidade).setScale(2, RoundingMode.HALF_EVEN);
		// Example: price 1.50, quantity 3 and gross 5.00 give 4.50, off by 0.50, so the price
		// becomes (5.00 + 0) / 3 = 1.666667. A positive quantity is required to avoid dividing by
		// zero.
		if (Util.isDiferencaMaiorQueDoisCentavos(calculado, valorBruto) && quantidade.compareTo(BigDecimal.ZERO) > 0) {
			preco = valorBruto.add(desconto == null ? BigDecimal.ZERO : desconto).divide(quantidade, 6, RoundingMode.HALF_EVEN);
		}
		return preco;
	}
}
