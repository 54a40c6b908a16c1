/*
 * Produces bank payment slips (boletos) for collection documents, either by handing a prepared
 * batch to GeraBoletoRN or by building batches for one invoice and merging the resulting PDFs into
 * one stream. The invoice path reads the invoice's documents and groups them by account, wallet,
 * collection instruction and instruction days. For each group it resolves the account, wallet and
 * bank, asks CobrancaEscrituralRN for the slip data, then runs the group through geraBoleto.
 * geraBoleto prepares the output directory on every call and stores it in an instance field of the
 * shared singleton before delegating. The short invoice variant takes its defaults from the most
 * recently generated remittance file.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.uboleto.UBoleto;
import br.telnerio.commons.core.uboleto.boleto.Boleto;
import br.telnerio.commons.core.uboleto.enums.InstrucaoCobranca;
import br.telnerio.commons.core.uboleto.enums.LayoutArquivo;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Banco;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteCarteira;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRemessa;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.DocumentoCobranca;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoImpressaoUBoleto;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.TipoSaidaBoleto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.BancoCommonRN;
import br.telnerio.commons.domain.regranegocio.ContaCorrenteCarteiraCommonRN;
import br.telnerio.commons.domain.regranegocio.financeiro.cobranca.CobrancaEscrituralRN;
import br.telnerio.commons.domain.regranegocio.financeiro.cobranca.GeraBoletoRN;
import br.telnerio.commons.modulo.cobrancaescritural.regranegocio.ArquivoRemessaRN;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class GeraBoletoRNSimplificada extends AbstractRegraNegocioSimplificada {

	/**
	 * Base directory under the application directory; its subfolder name is produced by the
	 * decoder when the class loads.
	 */
	public static final String DIR_COBRANCA = Util.getDiretorioAplicacao()
			+ Util.fileSeparator +
			XorStringDecoderB.decryptWithFixedKey("") +
			Util.fileSeparator;
	/**
	 * Default output directory, one level below DIR_COBRANCA, used when the branch has no
	 * configured path.
	 */
	private static final String DIR_BOLETO = DIR_COBRANCA
			+ XorStringDecoderB.decryptWithFixedKey("") + Util.fileSeparator;

	/**
	 * Output path set by montaDiretorio on each geraBoleto call; because it lives on the
	 * singleton, all callers share the last value written.
	 */
	private String CAMINHO_BOLETO;

	/**
	 * Created lazily by getInstance.
	 */
	private static GeraBoletoRNSimplificada instance;

	/**
	 * Passes every argument unchanged to GeraBoletoRN and returns its map; geraBoletosNotaFiscal
	 * keeps only the ByteArrayOutputStream entries of its lists.
	 */
	public HashMap<String, List<Object>> geraBoleto(Sessao sessao, List<DocumentoCobranca> listaDocumentoCobranca,
	                                                UBoleto uBoleto, HashMap<String, List<Boleto>> mapaBoletos, ContaCorrente contaCorrenteSelecionada,
	                                                TipoSaidaBoleto tipoSaidaBoleto, Long idContaCorrenteCarteira, TipoImpressaoUBoleto tipoImpressaoUBoleto,
	                                                String mensagemUsuario) throws UnicoMensagemUsuarioException {

		// Runs before delegating so the directory exists; a failure here stops generation with the
		// exception.
		montaDiretorio(sessao);

		GeraBoletoRN geraBoletoRN = GeraBoletoRN.getInstance();

		return geraBoletoRN.geraBoleto(sessao, listaDocumentoCobranca, uBoleto, mapaBoletos,
				contaCorrenteSelecionada, tipoSaidaBoleto, idContaCorrenteCarteira, tipoImpressaoUBoleto,
				mensagemUsuario);
	}

	/**
	 * Creates the instance on the first call; later calls return the same object.
	 */
	public static GeraBoletoRNSimplificada getInstance() {
		if (instance == null) {
			instance = new GeraBoletoRNSimplificada();
		}
		return instance;
	}

	/**
	 * Reads branch property 369; a null or empty value selects DIR_BOLETO, and the chosen
	 * directory is then created.
	 */
	private void montaDiretorio(Sessao sessao) throws UnicoMensagemUsuarioException {

		// a configured path takes precedence over the default boleto directory
		String diretorio = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 369);

		if (!Util.stringNullOrEmpty(diretorio)) {
			CAMINHO_BOLETO = diretorio;
		} else {
			CAMINHO_BOLETO = DIR_BOLETO;
		}

		Util.criarDiretorio(CAMINHO_BOLETO);

	}

	/**
	 * Returns null when no remittance has been generated yet; otherwise copies the remittance's
	 * account, wallet, protest instruction, instruction days and discount as defaults and calls
	 * the full overload with no user message.
	 */
	public ByteArrayOutputStream geraBoletosNotaFiscal(Sessao sessao, Long idNotaFiscal) throws UnicoMensagemUsuarioException {
		ArquivoRemessa ultimaRemessa;
		if ((ultimaRemessa = ArquivoRemessaRN.getInstance().buscarUltimaRemessaGerada()) == null) {
			return null;
		}
		Long idContaCorrente = ultimaRemessa.getIdContaCorrente();
		Long id;
		// A null or zero wallet id leaves the default wallet null, so any group that falls back to
		// the defaults is later skipped.
		ContaCorrenteCarteira contaCorrenteCarteira = Util
				.longNullOuZero(id = ultimaRemessa.getIdContaCorrenteCarteira()) ?
				null : ContaCorrenteCarteiraCommonRN.getInstance().buscarPorId(id);
		InstrucaoCobranca protesto = InstrucaoCobranca.getPorId(ultimaRemessa.getInstrucaoProtesto());
		int diasInstrucaoCobranca = ultimaRemessa.getNumeroDiasInstrucao();
		BigDecimal percentualDesconto = ultimaRemessa.getPercDescontoAteVencimento();
		return geraBoletosNotaFiscal(sessao, idNotaFiscal, idContaCorrente, contaCorrenteCarteira,
				protesto, diasInstrucaoCobranca, percentualDesconto, null);
	}

	/**
	 * Returns null when the invoice has no documents for remittance; the defaults apply only to
	 * groups whose key yields no account id.
	 */
	public ByteArrayOutputStream geraBoletosNotaFiscal(Sessao sessao, Long idNotaFiscal,
	                                                   Long idContaCorrentePadrao,
	                                                   ContaCorrenteCarteira contaCorrenteCarteiraPadrao,
	                                                   InstrucaoCobranca protestoPadrao,
	                                                   int diasInstrucaoCobrancaPadrao,
	                                                   BigDecimal percentualDescontoPadrao,
	                                                   String mensagem) throws UnicoMensagemUsuarioException {
		List<DocumentoCobranca> listaDocumentos;
		if (Util.listNullOrEmpty(listaDocumentos = FinanceiroDadoRN.getInstance().buscaDocumentosParaRemessaPorIdNotaFiscal(sessao, idNotaFiscal))) {
			return null;
		}
		// The key joins account id, wallet id, instruction id and instruction days with no
		// separator, so documents sharing all four values form one group; e.g. account 12, wallet
		// 3, instruction 1 and 5 days give the key 12315.
		Map<String, List<DocumentoCobranca>> agrupamento =
				listaDocumentos.stream().collect(Collectors.groupingBy(doc -> doc.getIdContaCorrente() + "" +
						doc.getIdContaCorrenteCarteira() + "" +
						doc.getInstrucaoCobranca().getId() + "" +
						doc.getDiasInstrucaoCobranca()));
		List<byte[]> boletos = new ArrayList<>();

		for (Map.Entry<String, List<DocumentoCobranca>> entry : agrupamento.entrySet()) {
			String key = entry.getKey();
			String[] chave = key.split("");
			Long idConta = null;
			ContaCorrenteCarteira carteira = null;
			int diasInstrucao = 0;
			InstrucaoCobranca instrucaoCobranca = null;
			// Parses the key back into its four fields; a NumberFormatException clears the account
			// so the defaults below take over.
			try {
				idConta = Long.valueOf(chave[0]);
				Long id;
				// The wallet is looked up only for a non-zero id; otherwise it stays null and the
				// group is skipped, unless the account fallback replaces it.
				if (!Util.longNullOuZero(id = Long.valueOf(chave[1]))) {
					carteira = ContaCorrenteCarteiraCommonRN.getInstance().buscarPorId(id);
				}
				instrucaoCobranca = InstrucaoCobranca.getPorId(Integer.valueOf(chave[2]));
				diasInstrucao = Integer.parseInt(chave[3]);
			} catch (NumberFormatException nfe) {
				idConta = null;
			}
			// group key without a usable account: fall back to the given defaults
			if (Util.longNullOuZero(idConta)) {
				idConta = idContaCorrentePadrao;
				carteira = contaCorrenteCarteiraPadrao;
				instrucaoCobranca = protestoPadrao;
				diasInstrucao = diasInstrucaoCobrancaPadrao;
			}
			// Neither the group nor the defaults supplied an account, so generation stops with a
			// user-facing message.
			if (Util.longNullOuZero(idConta)){
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			}
			List<DocumentoCobranca> docs = entry.getValue();
			ContaCorrente conta;
			// Groups whose account or wallet cannot be resolved are skipped without notice, so
			// their documents produce no slip.
			if ((conta = ContaCorrenteRN.getInstance().buscarPorId(idConta)) == null) {
				continue;
			}
			if (carteira == null) {
				continue;
			}
			TipoImpressaoUBoleto tipoImpressao = conta.getTipoImpressaoUBoleto();
			Banco banco;
			// A missing bank aborts the whole call, discarding groups already processed; the
			// message includes the account description.
			if ((banco = BancoCommonRN.getInstance().buscarPorId(conta.getIdbanco())) == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey("") + conta.getDescricao() + XorStringDecoderB.decryptWithFixedKey(""));
			}
			UBoleto uBoleto = new UBoleto(banco.getCodigo(), carteira.getCarteira());
			// One specific remittance layout value selects CNAB400; any other value selects
			// CNAB240.
			LayoutArquivo layoutArquivo = conta.getLayoutArquivoRemessa().equals(XorStringDecoderB.decryptWithFixedKey("")) ? LayoutArquivo.CNAB400 : LayoutArquivo.CNAB240;
			uBoleto.populaDiferencasEntreArquivoRemessaEBoleto(layoutArquivo);
			CobrancaEscrituralRN cobrancaEscrituralRN = CobrancaEscrituralRN.getInstance();
			// Uses the group's instruction and days, but the caller's discount percentage for
			// every group.
			HashMap<String, List<Boleto>> boletosMap = cobrancaEscrituralRN.geraUboleto(sessao, docs, conta, banco, carteira, true, false, TipoSaidaBoleto.BYTE_ARRAY, mensagem, null, tipoImpressao, percentualDescontoPadrao, instrucaoCobranca, diasInstrucao);

			HashMap<String, List<Object>> map = geraBoleto(sessao, docs, uBoleto, boletosMap, conta, TipoSaidaBoleto.BYTE_ARRAY, carteira.getId(), tipoImpressao, mensagem);

			// Results are collected in the grouping map's iteration order, which need not match
			// the order of the documents.
			map.values().forEach(list -> list.forEach(ret -> {
				if (ret instanceof ByteArrayOutputStream) {
					boletos.add(((ByteArrayOutputStream) ret).toByteArray());
				}
			}));
		}
		ByteArrayOutputStream concat = new ByteArrayOutputStream();

		// Merges all collected PDFs into the one stream returned to the caller.
		Util.concatPDFs(boletos, concat, false);
		return concat;
	}
}
