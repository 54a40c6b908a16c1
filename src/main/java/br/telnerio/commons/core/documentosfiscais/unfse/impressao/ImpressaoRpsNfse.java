/*
 * Builds a PDF of an RPS or NFS-e document with JasperReports and returns it with a file name.
 * imprimir first calls montaDadosImpressao, which fills a shared parameter map with values for the
 * whole document and a data source with one row map per service. imprimir then picks a template
 * from the provider's configuration according to the print type, fills it, and exports it to PDF
 * bytes. The output name is built from the document number and the current date and time. Template
 * I/O and Jasper failures are rethrown as UnicoMensagemUsuarioException.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.impressao;

import br.telnerio.commons.core.documentosfiscais.unfse.Fatura;
import br.telnerio.commons.core.documentosfiscais.unfse.Parametros;
import br.telnerio.commons.core.documentosfiscais.unfse.Prestador;
import br.telnerio.commons.core.documentosfiscais.unfse.Rps;
import br.telnerio.commons.core.documentosfiscais.unfse.Servico;
import br.telnerio.commons.core.documentosfiscais.unfse.Tomador;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.StatusRps;
import br.telnerio.commons.core.documentosfiscais.unfse.enums.TipoImpressao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

import recursos.documentosfiscais.RecursosDocumentosFiscais;

import unnamed.XorStringDecoderB;

/**
 * Holds no per-call state; callers reach the one shared object through getInstance because the
 * constructor is private.
 */
@SuppressFBWarnings(value = "OBL_UNSATISFIED_OBLIGATION", justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class ImpressaoRpsNfse {

	/**
	 * Stays null until the first getInstance call, then holds the object returned on every later
	 * call.
	 */
	private static ImpressaoRpsNfse instance;

	/**
	 * Creates the instance on the first call and returns that same object on each call after.
	 */
	public static ImpressaoRpsNfse getInstance() {
		if (ImpressaoRpsNfse.instance == null)
			ImpressaoRpsNfse.instance = new ImpressaoRpsNfse();
		return ImpressaoRpsNfse.instance;
	}

	private ImpressaoRpsNfse() {
		super();
	}

	/**
	 * Returns the PDF bytes and an output file name for rps. prestador supplies the template name
	 * through getProvedorDisponivel, and parametros feeds the print options read in
	 * montaDadosImpressao. Option lookups that throw are caught there, so they don't fail the
	 * print; only template loading, filling and export errors reach the caller.
	 */
	public RetornoImpressaoRpsNfse imprimir(final Rps rps, final Prestador prestador, final Parametros parametros,
			final TipoImpressao tipoImpressao) throws UnicoMensagemUsuarioException {

		// Both collections start empty and montaDadosImpressao fills them in place: parameters
		// takes values for the whole document, and datasource takes one map per service, keyed by
		// report field.
		final Map<String, Object> parameters = new HashMap<>();
		final List<Map<String, ?>> datasource = new ArrayList<>();
		this.montaDadosImpressao(rps, prestador, parametros, tipoImpressao, parameters, datasource);

		// The moment of printing, formatted by Util.formataDataHora, makes output names from
		// different calls for the same document differ.
		final String dataHora = Util.formataDataHora(DataHoraFactory.getDataHora(), XorStringDecoderB.decryptWithFixedKey(""));

		// rps.getNumero() is used when it is present; a null or empty number falls back to
		// getNumeroNotaFiscal(). For example, an empty number and a nota fiscal number of 123 give
		// prefix, 123, timestamp, suffix.
		String nomeArquivoSaida = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
				.append(Util.stringNullOrEmpty(rps.getNumero()) ? rps.getNumeroNotaFiscal() : rps.getNumero())
				.append("").append(dataHora).append(XorStringDecoderB.decryptWithFixedKey("")).toString();
		// For an RPS print the default name is discarded and rebuilt from getNumeroNotaFiscal,
		// whatever getNumero holds.
		if (TipoImpressao.RPS.equals(tipoImpressao))
			nomeArquivoSaida = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(rps.getNumeroNotaFiscal()).append("")
					.append(dataHora).append(XorStringDecoderB.decryptWithFixedKey("")).toString();

		// Uses the same RPS test as the file name to choose between the provider's RPS template
		// and its DANFSE template, so the layout follows the provider configured in prestador.
		final String nomeArquivoEntrada = new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey(""))
				.append(TipoImpressao.RPS.equals(tipoImpressao) ? prestador.getProvedorDisponivel().getNomeArquivoRps()
						: prestador.getProvedorDisponivel().getNomeArquivoDanfse())
				.toString();

		// Try-with-resources closes the template stream after the fill. JRMapCollectionDataSource
		// hands each map in datasource to the report as one row.
		try (final InputStream template = RecursosDocumentosFiscais.get(nomeArquivoEntrada);) {
			final byte[] relatorio = JasperExportManager.exportReportToPdf(
					JasperFillManager.fillReport(template, parameters, new JRMapCollectionDataSource(datasource)));
			return new RetornoImpressaoRpsNfse(nomeArquivoSaida, relatorio);
		} catch (final IOException | JRException e) {
			// The cause's message is appended to a fixed prefix, so the user sees what failed in
			// loading or exporting.
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					new StringBuilder().insert(0, XorStringDecoderB.decryptWithFixedKey("")).append(e.getMessage()).toString());
		}
	}

	/**
	 * Fills parameters and datasource in place from rps, prestador and the parametros options. It
	 * first builds text shared by every row: the distinct service-item descriptions and the
	 * observation block. It then adds one row per service and the report-wide parameters. rps must
	 * have a non-null tomador and service list.
	 */
	private void montaDadosImpressao(final Rps rps, final Prestador prestador, final Parametros parametros,
			final TipoImpressao tipoImpressao, final Map<String, Object> parameters, final List<Map<String, ?>> datasource) {
		final String prestadorDocumento = prestador.getCpfCnpj();

		final Tomador tomador = rps.getTomador();
		// Appends each item description only the first time its item code appears, with a
		// separator between entries. For example, services with codes A, B, A yield two
		// descriptions.
		final List<String> itens = new ArrayList<>();
		final StringBuilder descricaoItensListaServicos = new StringBuilder();
		for (final Servico servico : rps.getServicos())
			if (!itens.contains(servico.getCodigoItemListaServico())) {
				if (descricaoItensListaServicos.length() > 0)
					descricaoItensListaServicos.append(XorStringDecoderB.decryptWithFixedKey(""));
				descricaoItensListaServicos.append(servico.getDescricaoItemListaServico());
				itens.add(servico.getCodigoItemListaServico());
			}
		// Parâmetros RPS
		boolean imprimeFatura;
		// If the getString lookup throws UnicoMensagemUsuarioException, the invoice list is left
		// out of the observations instead of the print failing.
		try {
			imprimeFatura = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).toUpperCase()
					.startsWith("") || parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("");
		} catch (UnicoMensagemUsuarioException e) {
			imprimeFatura = false;
		}
		// Each later section adds a line break only when text already exists, so the block never
		// starts with an empty line.
		final StringBuilder obsNfse = new StringBuilder();

		// A NORMAL status puts a fixed line at the top of the observations.
		if (StatusRps.NORMAL.equals(rps.getStatusRps())) {
			obsNfse.append(XorStringDecoderB.decryptWithFixedKey(""));
			obsNfse.append(Util.newLine());
		}
		boolean imprimeLocalPrestacao;
		// Same fallback as the invoice flag: a failed lookup turns off the place-of-service note.
		try {
			imprimeLocalPrestacao = parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).toUpperCase()
					.startsWith("") || parametros.getString(XorStringDecoderB.decryptWithFixedKey("")).equals("");
		} catch (UnicoMensagemUsuarioException e) {
			imprimeLocalPrestacao = false;
		}

		// Serviço prestado fora do município do prestador
		if (imprimeLocalPrestacao && !prestador.getCodigoIBGEMunicipio().equals(rps.getCodigoIBGEMunicipioPrestacaoServico())) {
			// Separates this note from the status line when that line was written.
			if (obsNfse.length() > 0)
				obsNfse.append(Util.newLine());
			// A non-null, non-zero withheld ISS adds an extra text before the municipality name
			// and UF.
			if (!Util.bigDecimalNullOrZero(rps.getValorISSRetido()))
				obsNfse.append(XorStringDecoderB.decryptWithFixedKey(""));
			obsNfse.append(XorStringDecoderB.decryptWithFixedKey("")).append(rps.getNomeMunicipioPrestacaoServico())
					.append(XorStringDecoderB.decryptWithFixedKey("")).append(rps.getSiglaUfPrestacaoServico());
			obsNfse.append(Util.newLine());
			obsNfse.append(XorStringDecoderB.decryptWithFixedKey(""));
			// The nature-of-operation description wins when present. Otherwise the first service's
			// isTributaMunicipioPrestador picks between two fixed texts for the whole document, so
			// this branch needs at least one service.
			if (rps.getNaturezaOperacao() != null)
				obsNfse.append(rps.getNaturezaOperacao().getDescricao());
			else if (rps.getServicos().get(0).isTributaMunicipioPrestador())
				obsNfse.append(XorStringDecoderB.decryptWithFixedKey(""));
			else
				obsNfse.append(XorStringDecoderB.decryptWithFixedKey(""));
		}

		// The free-text observation from rps comes after the generated notes.
		if (!Util.stringNullOrEmpty(rps.getObservacao())) {
			if (obsNfse.length() > 0)
				obsNfse.append(Util.newLine());
			obsNfse.append(rps.getObservacao());
		}

		// Lists invoices only when the option is on and at least one exists. Each invoice adds its
		// sequence, due date and formatted value, each followed by separator text.
		if (imprimeFatura && (rps.getFaturas().size() > 0)) {
			if (obsNfse.length() > 0)
				obsNfse.append(Util.newLine());
			obsNfse.append(XorStringDecoderB.decryptWithFixedKey(""));
			// One formatter is reused for every invoice value.
			final DecimalFormat df = new DecimalFormat("");
			for (final Fatura fatura : rps.getFaturas()) {
				obsNfse.append(fatura.getSequencia());
				obsNfse.append(XorStringDecoderB.decryptWithFixedKey(""));
				obsNfse.append(Util.formataDataHora(fatura.getDataVencimento(), ""));
				obsNfse.append(XorStringDecoderB.decryptWithFixedKey(""));
				obsNfse.append(df.format(fatura.getValor()));
				obsNfse.append(XorStringDecoderB.decryptWithFixedKey(""));
			}
		}

		// Builds one row per service. Receipt, provider, customer, total and observation values
		// repeat in every row, so each row is complete on its own.
		for (final Servico servico : rps.getServicos()) {
			final Map<String, Object> dados = new HashMap<>();
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), Util.formataDataHora(rps.getDataHoraEmissao(), ""));
			dados.put("", Util.formataDataHora(rps.getDataHoraEmissao(), ""));
			// Without a verification code, the field falls back to the idNotaFiscal text passed to
			// Util.zeroEsquerda with width 32, so getIdNotaFiscal must be non-null in that case.
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), Util.stringNullOrEmpty(rps.getCodigoVerificacao()) ? Util.zeroEsquerda(rps.getIdNotaFiscal().toString(), 32) : rps.getCodigoVerificacao());
			// Chooses one of two texts by whether withheld ISS is null or zero, the same test used
			// for the observation note.
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), Util.bigDecimalNullOrZero(rps.getValorISSRetido())
					? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""));
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getDescricaoConfiguracaoAdicional1());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getDescricaoConfiguracaoAdicional2());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getDescricaoConfiguracaoAdicional3());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getDescricaoSituacaoTributariaNfse());
			// Chooses one of two texts by the provider's Simples Nacional option.
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), prestador.isOptanteSimplesNacional()
					? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""));
			// Uses the same municipality comparison as the observation block;
			// getCodigoIBGEMunicipio must be non-null.
			dados.put(XorStringDecoderB.decryptWithFixedKey(""),
					prestador.getCodigoIBGEMunicipio().equals(rps.getCodigoIBGEMunicipioPrestacaoServico())
							? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""));
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), null);
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getNumero());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getNumeroNotaFiscal());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getSerie());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getModelo());

			dados.put(XorStringDecoderB.decryptWithFixedKey(""), prestador.getRazaoSocial());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), prestador.getNomeFantasia());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), prestadorDocumento);
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), prestador.getInscricaoEstadual());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), prestador.getInscricaoMunicipal());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), prestador.getLogradouro());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), prestador.getNumero());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), prestador.getComplemento());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), prestador.getBairro());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), prestador.getCep());

			// Falls back to the trade name when the customer's legal name is null or empty.
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), Util.stringNullOrEmpty(tomador.getRazaoSocial())
					? tomador.getNomeFantasia() : tomador.getRazaoSocial());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), tomador.getLogradouro());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), tomador.getNumero());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), tomador.getComplemento());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), tomador.getBairro());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), tomador.getCep());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), tomador.getTelefone());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), tomador.getEmail());

			// Joins the item code and service description with separator text.
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), new StringBuilder().insert(0, servico.getCodigoItemListaServico())
					.append(XorStringDecoderB.decryptWithFixedKey("")).append(servico.getDescricao()).toString());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), descricaoItensListaServicos.toString());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), servico.getCodigoCNAE());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), servico.getCodigoTributacaoMunicipio());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), servico.getDescricaoItemListaServico());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), servico.getUnidadeMedida());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), servico.getQuantidade());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), servico.getValorTotal());
			// Recomputes the line total as quantity times unit price, rounded to 2 places with
			// HALF_EVEN. For example, 2.5 × 1.01 = 2.525 becomes 2.52, and 3 × 1.125 = 3.375
			// becomes 3.38. Both values must be non-null.
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), servico.getQuantidade()
					.multiply(servico.getPrecoUnitario()).setScale(2, RoundingMode.HALF_EVEN));
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), servico.getPrecoUnitario());

			dados.put(XorStringDecoderB.decryptWithFixedKey(""), tomador.getCodigoIBGEMunicipio());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), null);
			// Uses fixed text when the provider has no special tax regime.
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), prestador.getRegimeEspecialTributacao() != null
					? prestador.getRegimeEspecialTributacao().getDescricao() : XorStringDecoderB.decryptWithFixedKey(""));

			dados.put(XorStringDecoderB.decryptWithFixedKey(""), servico.getValorBaseCalculoISS());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getValorBaseCalculoISS());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), servico.getAliquotaISS());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), servico.getAliquotaRetencaoPIS());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), servico.getAliquotaRetencaoCOFINS());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), servico.getAliquotaRetencaoINSS());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), servico.getAliquotaRetencaoIR());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), servico.getAliquotaRetencaoCSLL());

			dados.put(XorStringDecoderB.decryptWithFixedKey(""), obsNfse.toString());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getValorDesconto());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), null);
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getValorISS());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getValorISSRetido());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getValorRetencaoPIS());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getValorRetencaoCOFINS());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getValorRetencaoIR());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getValorRetencaoCSLL());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getValorRetencaoINSS());

			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getValorRetencaoPIS());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getValorRetencaoCOFINS());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getValorRetencaoIR());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getValorRetencaoCSLL());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getValorRetencaoINSS());

			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getValorOutrasRetencoes());
			// Total minus the ISS base; for example, 1000 − 800 gives 200. Both values must be
			// non-null.
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getTotalNota().subtract(rps.getValorBaseCalculoISS()));
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getValorDescontoSubTotal());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getTotalServicos());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getValorLiquido());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getTotalNota());
			// Services total plus discount; for example, 900 + 100 gives 1000. Both values must be
			// non-null.
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getTotalServicos().add(rps.getValorDesconto()));

			dados.put(XorStringDecoderB.decryptWithFixedKey(""), tomador.getCpfCnpj());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), tomador.getInscricaoMunicipal());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), tomador.getInscricaoEstadual());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), prestador.getTelefone());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), tomador.getUf());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), rps.getMotivoCancelamento());
			dados.put(XorStringDecoderB.decryptWithFixedKey(""), Util.formataDataHora(rps.getDataCancelamento(), ""));
			datasource.add(dados);
		}

		// Logo streams start null and stay null when no path is configured or loading fails, so
		// the report gets null for a missing image.
		FileInputStream imagemCabecalho = null;
		InputStream imagemPrefeitura = null;
		String caminho = null;
		// The assignment inside the condition reuses caminho. The header logo is read from the
		// file system, and a missing file is swallowed.
		if (!Util.stringNullOrEmpty(caminho = prestador.getCaminhoLogo()))
			try {
				imagemCabecalho = new FileInputStream(caminho);
			} catch (final FileNotFoundException e) {
				imagemCabecalho = null;
			}

		// The city-hall logo is loaded through RecursosDocumentosFiscais instead of the file
		// system; a NullPointerException from that load leaves the image null.
		if (!Util.stringNullOrEmpty(caminho = prestador.getCaminhoLogoPrefeitura()))
			try {
				imagemPrefeitura = RecursosDocumentosFiscais.get(caminho);
			} catch (final NullPointerException e) {
				imagemPrefeitura = null;
			}

		// Report-wide parameters are set once, after all rows are built.
		parameters.put(XorStringDecoderB.decryptWithFixedKey(""), imagemCabecalho);
		parameters.put(XorStringDecoderB.decryptWithFixedKey(""), imagemPrefeitura);
		parameters.put(XorStringDecoderB.decryptWithFixedKey(""), prestador.getSitePrefeitura());
		parameters.put(XorStringDecoderB.decryptWithFixedKey(""), tomador.getMunicipio());
		parameters.put(XorStringDecoderB.decryptWithFixedKey(""), prestador.getMunicipio());
		parameters.put(XorStringDecoderB.decryptWithFixedKey(""), prestador.getUf());

		parameters.put(XorStringDecoderB.decryptWithFixedKey(""), tomador.getMunicipio());
		parameters.put(XorStringDecoderB.decryptWithFixedKey(""), prestador.getLogradouro());
		parameters.put(XorStringDecoderB.decryptWithFixedKey(""), prestador.getBairro());
		parameters.put(XorStringDecoderB.decryptWithFixedKey(""), prestador.getCep());
		parameters.put(XorStringDecoderB.decryptWithFixedKey(""), prestador.getUf());

		// These two flags come from the status; a status that is neither NORMAL nor CANCELADO sets
		// both to false.
		parameters.put(XorStringDecoderB.decryptWithFixedKey(""), StatusRps.NORMAL.equals(rps.getStatusRps()));
		parameters.put(XorStringDecoderB.decryptWithFixedKey(""), StatusRps.CANCELADO.equals(rps.getStatusRps()));
		// Both of these image parameters are fixed resources from RecursosDocumentosFiscais, not
		// per-document data.
		parameters.put(XorStringDecoderB.decryptWithFixedKey(""),
				RecursosDocumentosFiscais.get(XorStringDecoderB.decryptWithFixedKey("")));
		parameters.put(XorStringDecoderB.decryptWithFixedKey(""),
				RecursosDocumentosFiscais.get(XorStringDecoderB.decryptWithFixedKey("")));

		// Calls equals on tipoImpressao itself, so a null print type fails here, unlike the
		// null-tolerant RPS checks in imprimir.
		parameters.put(XorStringDecoderB.decryptWithFixedKey(""), tipoImpressao.equals(TipoImpressao.NFSE));
	}

}
