/*
 * Enumerates fiscal document models, each with a string id, the model code written to SPED and
 * three flags: transport, credit-generating table use and block B. Static helpers build named
 * subsets of the constants for entry, return, CT-e, producer notes and the sales filter. The
 * return subset and the sales filter widen for MEI, decided from the session's branch CNPJ through
 * LicencaManager or from a caller flag. Instance methods answer SPED layout questions and
 * membership tests.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Modelos de documento fiscal (tabela 4.1.1 do SPED). O id e o codigo do modelo.
 */
public enum ModeloNotaFiscal implements AbstractEnum<String> {

	/**
	 * Constructor arguments in order are id, SPED model code, transporte,
	 * utilizaTabelaGeradoraCredito and gerarBlocoB. Two constants reach SPED model "01":
	 * NOTA_FISCAL_MODELO_1 with id "1" and NOTA_FISCAL_MODELO_01 with id "01". getModelosEntrada
	 * leaves out the "01" one, and the return and producer lists use the "1" one.
	 */
	NOTA_FISCAL_MODELO_1("1", "01", false, false, false),
	NOTA_FISCAL_MODELO_01("01", "01", false, false, false),
	NOTA_FISCAL_MODELO_1A("1A", "1A", false, false, false),
	NOTA_FISCAL_MODELO_1B("1B", "1B", false, false, false),
	NOTA_FISCAL_VENDA_CONSUMIDOR("02", "02", false, false, false),
	CUPOM_FISCAL("2D", "2D", false, false, false),
	NOTA_FISCAL_PRODUTOR_RURAL("04", "04", false, false, false),
	/**
	 * utilizaTabelaGeradoraCredito is true for ids 06, 07, 21, 22, 28, 29, 57, 62, 66 and 67.
	 * transporte is true only for 07, 57 and 67, which is what isTransporte reports.
	 */
	NOTA_FISCAL_ENERGIA_ELETRICA("06", "06", false, true, false),
	NOTA_FISCAL_SERVICO_TRANSPORTE("07", "07", true, true, false),
	CONHECIMENTO_TRANSPORTE_ELETRONICO("57", "57", true, true, false),
	CONHECIMENTO_TRANSPORTE_ELETRONICO_OS("67", "67", true, true, false),
	NOTA_FISCAL_SERVICO_COMUNICACAO("21", "21", false, true, false),
	NOTA_FISCAL_SERVICO_TELECOMUNICACAO("22", "22", false, true, false),
	NOTA_FISCAL_CONTA_FORNC_GAS("28", "28", false, true, false),
	NOTA_FISCAL_CONTA_FORNC_AGUA("29", "29", false, true, false),
	NOTA_FISCAL_ELETRONICA("55", "55", false, false, false),
	CUPOM_FISCAL_SAT("59", "59", false, false, false),
	NFCOM("62", "62", false, true, false),
	NOTA_FISCAL_CONSUMIDOR_ELETRONICA("65", "65", false, false, false),
	NOTA_FISCAL_ENERGIA_ELETRICA_ELETRONICA("66", "66", false, true, false),
	/**
	 * Only NFS_E, NFS_E_SAIDA and NOTA_FISCAL_DE_SERVICOS_SIMPLIFICADA pass true for gerarBlocoB.
	 * For these three and the two MEI constants, the id and SPED code come from
	 * XorStringDecoderA.decode calls instead of literals.
	 */
	NFS_E(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false, false, true),
	NFS_E_SAIDA(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false, false, true),
	NOTA_FISCAL_DE_SERVICOS_SIMPLIFICADA(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false, false, true),
	/**
	 * MEI and MEI_PDV have every flag false. They join the return list only for MEI branches and
	 * the sales filter only when mei is true, and getModelosEntrada always leaves them out.
	 */
	MEI(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false, false, false),
	MEI_PDV(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false, false, false);

	private final String id;
	private final String descricao;
	private final String nomeParaExportacaoXML;
	private final String extensaoParaExportacaoXML;
	private final String modeloSpedFiscal;
	private final boolean transporte;
	private final boolean utilizaTabelaGeradoraCredito;
	private final boolean gerarBlocoB;
	private final String registroObservacaoFiscal;
	private final String registroAjusteObservacaoFiscal;

	/**
	 * Only the id, the SPED code and the three flags vary per constant. descricao, the two
	 * XML-export names and the two registro strings are set inside the constructor through
	 * XorStringDecoderA.decode, so adding a constant means supplying just the five arguments.
	 */
	private ModeloNotaFiscal(String id, String modeloSpedFiscal, boolean transporte, boolean utilizaTabelaGeradoraCredito, boolean gerarBlocoB) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.nomeParaExportacaoXML = XorStringDecoderA.decode("");
		this.extensaoParaExportacaoXML = XorStringDecoderA.decode("");
		this.modeloSpedFiscal = modeloSpedFiscal;
		this.transporte = transporte;
		this.utilizaTabelaGeradoraCredito = utilizaTabelaGeradoraCredito;
		this.gerarBlocoB = gerarBlocoB;
		this.registroObservacaoFiscal = XorStringDecoderA.decode("");
		this.registroAjusteObservacaoFiscal = XorStringDecoderA.decode("");
	}

	public static ModeloNotaFiscal getById(String id) {
		// Delegates to EnumUtils.getPorId with this enum's class and the given id.
		return EnumUtils.getPorId(ModeloNotaFiscal.class, id);
	}

	public static List<ModeloNotaFiscal> getListaParaConhecimentoEntrada() {
		// Arrays.asList returns a fixed-size list, so add or remove on the result of this method,
		// getModelosCTe or getModelosNotaProdutor throws UnsupportedOperationException. Each call
		// builds a new list, so callers never share one.
		return Arrays.asList(CONHECIMENTO_TRANSPORTE_ELETRONICO, CONHECIMENTO_TRANSPORTE_ELETRONICO_OS, NOTA_FISCAL_SERVICO_TRANSPORTE);
	}

	public static List<ModeloNotaFiscal> getModelosCTe() {
		return Arrays.asList(CONHECIMENTO_TRANSPORTE_ELETRONICO, CONHECIMENTO_TRANSPORTE_ELETRONICO_OS);
	}

	/**
	 * Modelos de documento que podem ser devolvidos; os cupons entram quando pedidos e os de MEI quando a filial da sessao e MEI.
	 */
	public static List<ModeloNotaFiscal> getModelosDevolucao(boolean incluirCupons, Sessao sessao) {
		// The base list is copied into an ArrayList so the conditional adds below can grow it.
		// Trace: incluirCupons true with a MEI branch gives 4 + 4 + MEI_PDV + MEI = 10 models,
		// while incluirCupons false with no MEI branch gives only the first 4.
		List<ModeloNotaFiscal> lista = new ArrayList<>(Arrays.asList(NOTA_FISCAL_ELETRONICA, NOTA_FISCAL_MODELO_1, NOTA_FISCAL_MODELO_1A,
				NOTA_FISCAL_PRODUTOR_RURAL));
		if (incluirCupons) {
			lista.addAll(Arrays.asList(NOTA_FISCAL_CONSUMIDOR_ELETRONICA, CUPOM_FISCAL_SAT, CUPOM_FISCAL, NOTA_FISCAL_VENDA_CONSUMIDOR));
			// MEI_PDV needs both conditions. When a branch is present and incluirCupons is true,
			// isMei runs again at the next check, so LicencaManager is asked twice in one call.
			if (isMei(sessao)) {
				lista.add(MEI_PDV);
			}
		}
		// MEI is added whatever incluirCupons says, so a MEI branch always gets it, placed after
		// MEI_PDV when both appear.
		if (isMei(sessao)) {
			lista.add(MEI);
		}
		return lista;
	}

	public static List<ModeloNotaFiscal> getModelosEntrada() {
		List<ModeloNotaFiscal> lista = new ArrayList<>();
		// Walks values() in declaration order and skips four constants. Of the 25 declared, 21
		// come back, including NFS_E and NOTA_FISCAL_MODELO_1.
		for (ModeloNotaFiscal modelo : values()) {
			if (modelo != MEI && modelo != MEI_PDV && modelo != NFS_E_SAIDA && modelo != NOTA_FISCAL_MODELO_01) {
				lista.add(modelo);
			}
		}
		return lista;
	}

	public static List<ModeloNotaFiscal> getModelosFiltroRelatorioVendas(boolean mei) {
		// The base filter has five models. With mei true it grows to seven, with MEI and then
		// MEI_PDV at the end.
		List<ModeloNotaFiscal> lista = new ArrayList<>(Arrays.asList(NOTA_FISCAL_ELETRONICA, NOTA_FISCAL_CONSUMIDOR_ELETRONICA, CUPOM_FISCAL_SAT,
				CUPOM_FISCAL, NFS_E_SAIDA));
		if (mei) {
			lista.add(MEI);
			lista.add(MEI_PDV);
		}
		return lista;
	}

	public static List<ModeloNotaFiscal> getModelosNotaProdutor() {
		return Arrays.asList(NOTA_FISCAL_PRODUTOR_RURAL, NOTA_FISCAL_MODELO_1, NOTA_FISCAL_ELETRONICA);
	}

	private static boolean isMei(Sessao sessao) {
		// Returns false without consulting the license when the session or its branch is null.
		// Otherwise the answer comes from LicencaManager.getInstance().isMEI on the branch's CNPJ.
		return sessao != null && sessao.getFilial() != null && LicencaManager.getInstance().isMEI(sessao.getFilial().getCnpj());
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String getModeloSpedFiscal() {
		return modeloSpedFiscal;
	}

	public boolean isTransporte() {
		return transporte;
	}

	public boolean isUtilizaTabelaGeradoraCredito() {
		return utilizaTabelaGeradoraCredito;
	}

	public boolean isGerarBlocoB() {
		return gerarBlocoB;
	}

	/**
	 * Documentos escriturados em C100/D100, que aceitam observacoes do lancamento fiscal (C195/C197 e D195/D197).
	 */
	public boolean isPermiteC195C197() {
		// The listed constants return false. Any other constant, including one added later, falls
		// to default and returns true, so a new model without these records needs an explicit case
		// here.
		switch (this) {
			case CUPOM_FISCAL:
			case NOTA_FISCAL_VENDA_CONSUMIDOR:
			case CUPOM_FISCAL_SAT:
			case NFS_E:
			case NFS_E_SAIDA:
			case NOTA_FISCAL_DE_SERVICOS_SIMPLIFICADA:
			case MEI:
			case MEI_PDV:
				return false;
			default:
				return true;
		}
	}

	/**
	 * Documentos eletronicos cuja serie vai no C100 com tres digitos.
	 */
	public boolean isFormatarSerieC100() {
		// Compares by identity, so exactly these two constants qualify. CUPOM_FISCAL_SAT and all
		// others return false.
		return this == NOTA_FISCAL_ELETRONICA || this == NOTA_FISCAL_CONSUMIDOR_ELETRONICA;
	}

	public String getRegistroObservacaoFiscal() {
		return registroObservacaoFiscal;
	}

	public String getRegistroAjusteObservacaoFiscal() {
		return registroAjusteObservacaoFiscal;
	}

	@Override
	public String toString() {
		// Returns descricao as set by the constructor, not the constant name, so use name() to get
		// the identifier.
		return descricao;
	}

	public boolean in(ModeloNotaFiscal... modelos) {
		// Wraps the arguments in a list and tests with contains, which for enum constants amounts
		// to identity. Called with no arguments, it returns false.
		return Arrays.asList(modelos).contains(this);
	}

	/** Nome da pasta do modelo na exportacao dos XML para o contador. */
	public String getNomeParaExportacaoXML() {
		return nomeParaExportacaoXML;
	}

	/** Extensao dos arquivos do modelo na exportacao dos XML (vazia quando o modelo nao define). */
	public String getExtensaoParaExportacaoXML() {
		return extensaoParaExportacaoXML;
	}
}
