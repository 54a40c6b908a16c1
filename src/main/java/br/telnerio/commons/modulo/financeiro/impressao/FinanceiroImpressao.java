/*
 * Builds three printable financial documents from a list of FinanceiroDado records. The payment
 * booklet collects branch header parameters, a logo and one row map per record, fills a Jasper
 * report with them and returns PDF bytes. The installment listing and the contract are both
 * written through a UViewer and returned as its Remessa. The installment path groups consecutive
 * records by event: impDadosVenda opens a header and a four-column level for each group, and the
 * novoNivelIniciado field tells the caller that a level is open and must be closed. The contract
 * path fills a map of template variables and substitutes them into the supplied text lines.
 */
package br.telnerio.commons.modulo.financeiro.impressao;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Extenso;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.EncargoFinanceiro;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.ParametroCalculoEncargo;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.domain.pojo.generico.VariavelTextoGenerico;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.TipoDocumentoFinanceiroCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

import relatorios.Relatorio;

import unnamed.XorStringDecoderB;

public class FinanceiroImpressao {

	/**
	 * Created lazily by getInstance and then shared by every caller, so the novoNivelIniciado flag
	 * below is shared as well.
	 */
	private static FinanceiroImpressao instance = null;

	/**
	 * Set by impDadosVenda when it opens a level in the viewer. Cleared by imprimirParcelamento
	 * right after fimNivel, so each opened level is closed once before the group's title is ended.
	 */
	private boolean novoNivelIniciado = false;

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static FinanceiroImpressao getInstance() {
		if (instance == null) {
			instance = new FinanceiroImpressao();
		}
		return instance;
	}

	/**
	 * Imprime o carnê de pagamento do financeiro a partir da lista de dados do
	 * financeiro.
	 * 
	 * @param sessao
	 *                       Sessão do usuário.
	 * @param listaDadosDocs
	 *                       Lista de dados do financeiro.
	 * @return Array de bytes com o relatório.
	 * @throws UnicoMensagemUsuarioException
	 *                                       Exceção caso haja erro na geração do
	 *                                       relatório.
	 */
	public byte[] imprimirCarnePagamento(Sessao sessao,
			List<FinanceiroDado> listaDadosDocs) throws UnicoMensagemUsuarioException {
		Map<String, Object> parametros = null;
		List<Map<String, ?>> datas = null;
		BigDecimal valorJuros = BigDecimal.ZERO;
		BigDecimal valorMulta = BigDecimal.ZERO;

		// A null or empty list is rejected with a user message before any lookup, because the code
		// below reads the first element.
		if (Util.listNullOrEmpty(listaDadosDocs)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}

		// The entity is taken from the first record only, and every row map below prints that one
		// name.
		Entidade entidade = EntidadeCommonRN.getInstance().buscarPorId(listaDadosDocs
				.get(0).getIdEntidade());
		parametros = new HashMap<String, Object>();

		Filial filial = sessao.getFilial();
		String numero = "";
		// The street-number suffix is added only when the branch has a number; otherwise the
		// address parameter holds the bare street.
		if (!Util.stringNullOrEmpty(filial.getNumero())) {
			numero = XorStringDecoderB.decryptWithFixedKey("") + filial.getNumero();
		}
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""),
				filial.getRazaoSocialCompleta());
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), filial.getEndereco() + numero);
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), filial.getBairro());
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), filial.getCidade());
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), filial.getEstado());
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), filial.getCep());
		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), filial.getTelefone());

		Image imageLogotipoEmpresa = null;
		// Property 50 selects the logo. It is read with the branch in web mode and with null
		// otherwise. When it is empty, the application icon is used. Otherwise a logo stored on
		// the branch takes priority. Failing that, web mode reads the property as a URL and falls
		// back to the icon, while desktop mode passes it to Toolkit as a file name.
		if (Util.stringNullOrEmpty(PropriedadeRN.getInstance().getPropriedadeString(
				(UnicoSistema.isWeb()) ? filial : null, 50))) {
			imageLogotipoEmpresa = IconesFactory
					.getImageIcon(IconesFactory.Aplicacao.ICONE_APLICACAO).getImage();
		} else {
			String nomeArquivoLogotipo = PropriedadeRN.getInstance()
					.getPropriedadeString((UnicoSistema.isWeb()) ? filial : null, 50);
			if (filial.getLogoFilial() != null) {
				imageLogotipoEmpresa = Util.getImageFromBytes(filial.getLogoFilial());
			} else {
				if (UnicoSistema.isWeb()) {
					imageLogotipoEmpresa = Util.getImageFromUrl(nomeArquivoLogotipo);
					if (imageLogotipoEmpresa == null) {
						imageLogotipoEmpresa = IconesFactory
								.getImageIcon(IconesFactory.Aplicacao.ICONE_APLICACAO).getImage();
					}
				} else {
					// This path has no fallback to the icon. Toolkit.createImage defers loading,
					// so an unreadable path is not detected at this point.
					imageLogotipoEmpresa = Toolkit.getDefaultToolkit()
							.createImage(nomeArquivoLogotipo);
				}

			}
		}

		parametros.put(XorStringDecoderB.decryptWithFixedKey(""), imageLogotipoEmpresa);

		DecimalFormat formato = new DecimalFormat("");

		Map<String, Integer> mapaQuantidade = new HashMap<String, Integer>();
		List<Map<String, ?>> mapaSubreport = new ArrayList<Map<String, ?>>();
		Map<String, Object> mapaDataDocumentos = null;

		// For each record: pick the interest and fine percentages, count the installments in the
		// record's origin/event group, compute the amounts, and append one row map for the report
		// data source.
		for (FinanceiroDado dado : listaDadosDocs) {

			// Both parameter maps are fetched on every pass. The document-type map wins, and the
			// branch map keyed by the session branch id is the fallback. One of the two must hold
			// an entry, since parametro is dereferenced right after.
			Map<Long, ParametroCalculoEncargo> parametroCalculoEncargos = FinanceiroDadoRN
					.getInstance().getParametrosCalculoEncargo();
			Map<Long, ParametroCalculoEncargo> parametroCalculoEncargoTipoDocumento = TipoDocumentoFinanceiroCommonRN
					.getInstance().getParametrosCalculoEncargoPorTipoDocumento();
			if (dado != null) {
				ParametroCalculoEncargo parametro = new ParametroCalculoEncargo();
				parametro = parametroCalculoEncargoTipoDocumento
						.get(dado.getTipoDocumento().getId());
				if (parametro == null) {
					parametro = parametroCalculoEncargos.get(sessao.getIdFilial());
				}
				valorJuros = parametro.getPercentualJuros();
				valorMulta = parametro.getPercentualMulta();
			}

			// The key joins origin type, origin id and event with no separator, so the count query
			// runs once per group. For example, type 1, origin 42 and event 7 give the key 1427.
			String chaveQuantidade = dado.getTipoOrigem() + ""
					+ dado.getIdOrigem() + "" + dado.getEvento();

			Integer quantidade = mapaQuantidade.get(chaveQuantidade);
			// The count is queried only when it is not cached and both origin id and event are
			// non-zero. Otherwise quantidade stays null and the installment column shows the
			// installment alone.
			if (quantidade == null && (!Util.longNullOuZero(dado.getIdOrigem())
					&& !Util.longNullOuZero(dado.getEvento()))) {
				List<FinanceiroDado> listaDados = FinanceiroDadoRN.getInstance()
						.buscarListaPorIdOrigemTipoOrigemEvento(dado.getTipoOrigem(),
								dado.getIdOrigem(), dado.getEvento());
				quantidade = listaDados.size();
				mapaQuantidade.put(chaveQuantidade, quantidade);
			}

			// Fine = saldo × percentage / 100, kept at scale 10 and then rounded to 2 places, so
			// 250.00 at 2% gives 5.00. Interest is also divided by 30: 250.00 at 1% gives 2.50 /
			// 30 = 0.0833333333, which rounds to 0.08.
			BigDecimal valorDocumentoMulta = dado.getSaldo().multiply(valorMulta)
					.divide(Util.CEM, 10, RoundingMode.HALF_EVEN).setScale(2,
							RoundingMode.HALF_EVEN);
			BigDecimal valorDocumentoJuros = dado.getSaldo().multiply(valorJuros)
					.divide(Util.CEM, 10, RoundingMode.HALF_EVEN)
					.divide(new BigDecimal(30), 10, RoundingMode.HALF_EVEN)
					.setScale(2, RoundingMode.HALF_EVEN);

			String mensagemMultaJuros = null;
			// The message variant depends on which rounded amounts are non-zero. It stays null
			// when both round to zero; for example, saldo 1.00 at 1% interest gives 0.00.
			if (!Util.bigDecimalNullOrZero(valorDocumentoMulta)
					&& !Util.bigDecimalNullOrZero(valorDocumentoJuros)) {
				mensagemMultaJuros = XorStringDecoderB.decryptWithFixedKey("")
						+ formato.format(valorDocumentoMulta)
						+ XorStringDecoderB.decryptWithFixedKey("")
						+ formato.format(valorDocumentoJuros)
						+ XorStringDecoderB.decryptWithFixedKey("");
			} else if (!Util.bigDecimalNullOrZero(valorDocumentoMulta)) {
				mensagemMultaJuros = XorStringDecoderB.decryptWithFixedKey("")
						+ formato.format(valorDocumentoMulta)
						+ XorStringDecoderB.decryptWithFixedKey("");
			} else if (!Util.bigDecimalNullOrZero(valorDocumentoJuros)) {
				mensagemMultaJuros = XorStringDecoderB.decryptWithFixedKey("")
						+ formato.format(valorDocumentoJuros)
						+ XorStringDecoderB.decryptWithFixedKey("");
			}

			// A fresh map is built per row. Its keys must match the field names of the compiled
			// report read below, since JRMapCollectionDataSource looks fields up by key.
			mapaDataDocumentos = new HashMap<String, Object>();
			mapaDataDocumentos.put(XorStringDecoderB.decryptWithFixedKey(""),
					(entidade != null ? entidade.getNome() : null));
			mapaDataDocumentos.put(XorStringDecoderB.decryptWithFixedKey(""),
					DataHoraFactory.localDate2Date(dado.getVencimento()));
			mapaDataDocumentos.put("", dado.getSaldo());
			mapaDataDocumentos.put(XorStringDecoderB.decryptWithFixedKey(""), dado.getDocumento());
			// When the group count is known, this column receives a String joining installment and
			// count. Otherwise it receives the raw installment value.
			mapaDataDocumentos.put(XorStringDecoderB.decryptWithFixedKey(""),
					(quantidade != null
							? dado.getParcela() + XorStringDecoderB.decryptWithFixedKey("") + quantidade
							: dado.getParcela()));
			mapaDataDocumentos.put(XorStringDecoderB.decryptWithFixedKey(""), mensagemMultaJuros);
			mapaSubreport.add(mapaDataDocumentos);
		}
		// datas refers to the same list object; nothing is copied.
		datas = mapaSubreport;

		try {
			// fillReport reads the compiled report from the stream and exportReportToPdf turns the
			// filled print into bytes. JRException and IOException are both reported to the user
			// as a UnicoMensagemUsuarioException.
			InputStream is = Relatorio.getRelatorio("");
			byte[] b = JasperExportManager
					.exportReportToPdf(JasperFillManager.fillReport(is, parametros,
							new JRMapCollectionDataSource(datas)));
			is.close();

			return b;
		} catch (JRException | IOException e) {
			throw new UnicoMensagemUsuarioException(
					XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}

	}

	/**
	 * Imprime o parcelamento do financeiro a partir da lista de dados do
	 * financeiro.
	 * 
	 * @param sessao
	 *                       Sessão do usuário.
	 * @param listaDadosDocs
	 *                       Lista de dados do financeiro.
	 * @return Remessa com os dados impressos.
	 * @throws UnicoMensagemUsuarioException
	 *                                       Exceção caso haja erro na geração do
	 *                                       relatório.
	 */
	public Remessa imprimirParcelamento(Sessao sessao,
			List<FinanceiroDado> listaDadosDocs) throws UnicoMensagemUsuarioException {
		// The viewer starts as a single column of width 100 for the header lines. The levels
		// opened by impDadosVenda switch to four columns of 25.
		UViewer v = new UViewer(true, XorStringDecoderB.decryptWithFixedKey(""), 1, null,
				new int[] { 100 });
		v.inicioRelatorio();
		String tituloRelatorio = "";
		BigDecimal valSubtotal = BigDecimal.ZERO;

		v.setZebrado(false);
		v.inicioLinha();
		// The branch name, its address line and its city line share one row.
		v.escreveColuna(sessao.getFilial().getNome());
		v.escreveColuna(sessao.getFilial().getEndereco() + " "
				+ sessao.getFilial().getNumero() + " "
				+ sessao.getFilial().getBairro());
		v.escreveColuna(sessao.getFilial().getCidade() + " "
				+ sessao.getFilial().getEstado() + XorStringDecoderB.decryptWithFixedKey("")
				+ sessao.getFilial().getCep());
		v.fimLinha();

		v.escreveTexto(tituloRelatorio);

		EntidadeRN entidadeRN = new EntidadeRN();
		// Precondition: listaDadosDocs must be non-empty, because the first element is read here
		// without a check.
		Entidade entidade = entidadeRN.buscarPorId(listaDadosDocs.get(0).getIdEntidade());
		if (entidade != null) {
			v.inicioLinha();
			v.escreveColuna(entidade.getNome() + XorStringDecoderB.decryptWithFixedKey("")
					+ entidade.getCnpjCpf());
			v.escreveColuna(entidade.getEndereco().getEndereco() + " "
					+ entidade.getEndereco().getNumero() + " "
					+ entidade.getEndereco().getBairro());

			String nomeCidade = "";
			String nomeEstado = "";

			CidadeRN cidadeRN = new CidadeRN();
			EstadoRN estadoRN = new EstadoRN();
			// When a lookup returns null, the city or state name falls back to an empty string, so
			// the line still prints.
			Cidade cidade = cidadeRN.buscarPorId(entidade.getEndereco().getIdCidade());
			Estado estado = estadoRN.buscarPorId(entidade.getEndereco().getIdEstado());

			if (cidade != null) {
				nomeCidade = cidade.getNome();
			}
			if (estado != null) {
				nomeEstado = estado.getNome();
			}
			v.escreveColuna(nomeCidade + " " + nomeEstado + XorStringDecoderB.decryptWithFixedKey("")
					+ entidade.getEndereco().getCep());
			v.fimLinha();
		}

		// Grouping relies on the list being ordered by event, because a header is emitted whenever
		// the event differs from the previous record's. For events 7, 7, 9 there are two headers,
		// before the first and the third records.
		Long evento = 0l;
		for (FinanceiroDado dados : listaDadosDocs) {
			if (!evento.equals(dados.getEvento())) {
				// Before a new group starts, the previous group's level and title are closed. This
				// is skipped for the first group because evento starts at 0.
				if (!evento.equals(0l)) {
					if (novoNivelIniciado) {
						v.fimNivel();
						novoNivelIniciado = false;
					}
					v.fimTitulo();
				}
				impDadosVenda(dados, v);
				// A null or zero event is stored as 0, which the closing step above treats as
				// having no previous group.
				evento = (Util.longNullOuZero(dados.getEvento())) ? 0L : dados.getEvento();
			}
			// Each record writes one four-cell row: document, due date, saldo plus charges, and an
			// empty cell.
			v.inicioLinha();
			v.escreveColuna(dados.getDocumento());
			v.escreveColuna(Util.formataDataHora(dados.getVencimento(), ""));
			v.escreveColuna(dados.getSaldo().add(dados.getValorEncargos()));
			v.escreveColuna("");
			v.fimLinha();

			// Four blank cells, then a blank four-cell row and an empty row, separate one record
			// from the next.
			v.escreveColuna(" ");
			v.escreveColuna(" ");
			v.escreveColuna(" ");
			v.escreveColuna(" ");

			v.inicioLinha();
			v.escreveColuna(" ");
			v.escreveColuna(" ");
			v.escreveColuna(" ");
			v.escreveColuna(" ");
			v.fimLinha();

			v.inicioLinha();
			v.fimLinha();

			// The subtotal adds the same saldo + encargos figure shown in the row. For example,
			// 100.00 + 2.50 and 100.00 + 0.00 give 202.50.
			valSubtotal = valSubtotal.add(dados.getSaldo().add(dados.getValorEncargos()));
		}
		// Closes the last group's level and title so the viewer is balanced before the footer
		// starts.
		if (novoNivelIniciado) {
			v.fimNivel();
			novoNivelIniciado = false;
		}
		v.fimTitulo();

		v.inicioRodape();
		// The footer goes in column 1 and shows the subtotal formatted to 2 decimals.
		v.escreveRodape(1, XorStringDecoderB.decryptWithFixedKey("")
				+ Util.formataNumero(valSubtotal, "", 2));

		v.fimRodape();
		v.fimRelatorio();
		return v.getRemessa();
	}

	/**
	 * Imprime o contrato da lista de dados financeiros para o cliente.
	 * 
	 * @param sessao
	 *                        Sessão do usuário.
	 * @param listaLinhas
	 *                        Lista com as linhas do texto genérico do contrato.
	 * @param listaDadosDocs
	 *                        Lista dos dados do financeiro para o contrato.
	 * @return Remessa com os dados impressos.
	 * @throws UnicoMensagemUsuarioException
	 *                                       Exceção caso haja erro na geração do
	 *                                       contrato.
	 */
	public Remessa imprimirContrato(Sessao sessao, List<String> listaLinhas,
			List<FinanceiroDado> listaDadosDocs) throws UnicoMensagemUsuarioException {
		// Template variables are keyed by VariavelTextoGenerico ids. Any id with no value here is
		// replaced by empty text during substitution.
		Map<String, String> mapaTextoGenerico = new HashMap<String, String>();
		BigDecimal valorTotal = BigDecimal.ZERO;
		Entidade entidade = null;
		if (!Util.listNullOrEmpty(listaDadosDocs)) {
			// The total sums getValor, not saldo: 300.00 and 200.00 give 500.00, which Extenso
			// also renders in words. With an empty list the total stays zero and the in-words
			// variable is never set.
			valorTotal = listaDadosDocs.stream().map(FinanceiroDado::getValor)
					.reduce(BigDecimal.ZERO, BigDecimal::add);
			entidade = EntidadeCommonRN.getInstance().buscarPorId(listaDadosDocs
					.get(0).getIdEntidade());
			Extenso extenso = new Extenso(valorTotal);
			mapaTextoGenerico.put(
					VariavelTextoGenerico.VALOR_TOTAL_DOCUMENTOS_POR_EXTENSO.getId(),
					extenso.toString());
		}

		mapaTextoGenerico.put(VariavelTextoGenerico.VALOR_TOTAL_DOCUMENTOS.getId(),
				new DecimalFormat("").format(valorTotal));

		if (!Util.listNullOrEmpty(listaDadosDocs)) {
			StringBuilder observacao = new StringBuilder();

			// Only records with history text contribute. The document-number prefix is added only
			// when more than one record qualifies, so a single history is printed bare.
			List<FinanceiroDado> lista = listaDadosDocs.stream()
					.filter(d -> (!Util.stringNullOrEmpty(d.getHistorico())))
					.collect(Collectors.toList());
			boolean inserirNumeroDocumento = (lista.size() > 1);

			lista.forEach((t) -> {
				observacao.append((inserirNumeroDocumento
						? (XorStringDecoderB.decryptWithFixedKey("") + t.getDocumento()
								+ XorStringDecoderB.decryptWithFixedKey(""))
						: ""))
						.append(t.getHistorico()).append(Util.lineSeparator);
			});
			mapaTextoGenerico.put(
					VariavelTextoGenerico.OBSERVACAO_DOCUMENTOS.getId(),
					observacao.toString());
		}

		mapaTextoGenerico
				.put(VariavelTextoGenerico.RAZAO_SOCIAL_FILIAL.getId(),
						sessao.getFilial().getRazaoSocialCompleta());
		mapaTextoGenerico.put(VariavelTextoGenerico.NOME_FILIAL.getId(),
				sessao.getFilial().getNome());
		mapaTextoGenerico.put(VariavelTextoGenerico.CNPJ_FILIAL.getId(),
				sessao.getFilial().getCnpj());
		mapaTextoGenerico.put(
				VariavelTextoGenerico.INSCRICAO_ESTADUAL_FILIAL.getId(),
				sessao.getFilial().getInscricaoEstadual());
		mapaTextoGenerico.put(VariavelTextoGenerico.ENDERECO_FILIAL.getId(),
				sessao.getFilial().getEndereco());
		mapaTextoGenerico.put(VariavelTextoGenerico.NUMERO_ENDERECO_FILIAL.getId(),
				sessao.getFilial().getNumero());
		mapaTextoGenerico.put(VariavelTextoGenerico.CIDADE_FILIAL.getId(),
				sessao.getFilial().getCidade());
		mapaTextoGenerico.put(VariavelTextoGenerico.CEP_FILIAL.getId(),
				sessao.getFilial().getCep());
		mapaTextoGenerico.put(VariavelTextoGenerico.UF_FILIAL.getId(),
				sessao.getFilial().getEstado());

		// Entity variables are set only when the list was non-empty and the lookup found the
		// entity. A missing city aborts with a user message.
		if (entidade != null) {
			mapaTextoGenerico.put(
					VariavelTextoGenerico.RAZAO_SOCIAL_ENTIDADE.getId(),
					entidade.getRazaoSocial());
			mapaTextoGenerico.put(VariavelTextoGenerico.NOME_ENTIDADE.getId(),
					entidade.getNome());
			mapaTextoGenerico.put(VariavelTextoGenerico.CNPJ_CPF_ENTIDADE.getId(),
					entidade.getCnpjCpf());
			mapaTextoGenerico.put(
					VariavelTextoGenerico.INSCRICAO_ESTADUAL_ENTIDADE.getId(),
					entidade.getInscricaoEstadual());
			mapaTextoGenerico.put(VariavelTextoGenerico.ENDERECO_ENTIDADE.getId(),
					entidade.getEndereco().getEndereco());
			mapaTextoGenerico.put(VariavelTextoGenerico.BAIRRO_ENTIDADE.getId(),
					entidade.getEndereco().getBairro());
			mapaTextoGenerico.put(VariavelTextoGenerico.COMPLEMENTO_ENTIDADE.getId(),
					entidade.getEndereco().getComplemento());
			mapaTextoGenerico.put(
					VariavelTextoGenerico.NUMERO_ENDERECO_ENTIDADE.getId(),
					entidade.getEndereco().getNumero());
			Cidade cidade = CidadeRN.getInstance()
					.buscarPorId(entidade.getEndereco().getIdCidade());
			if (cidade == null) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""));
			}
			String cidadeEntidade = cidade.getNome();
			mapaTextoGenerico.put(VariavelTextoGenerico.CIDADE_ENTIDADE.getId(),
					cidadeEntidade);
			Estado estado = new EstadoRN().buscarPorId(entidade.getEndereco()
					.getIdEstado());
			// The state contributes its code, while imprimirParcelamento prints the state name.
			String siglaEstadoEntidade = estado.getCodigo();
			mapaTextoGenerico.put(VariavelTextoGenerico.UF_ENTIDADE.getId(),
					siglaEstadoEntidade);
			mapaTextoGenerico.put(VariavelTextoGenerico.CEP_ENTIDADE.getId(),
					entidade.getEndereco().getCep());
			mapaTextoGenerico.put(VariavelTextoGenerico.PROFISSAO_ENTIDADE.getId(),
					entidade.getProfissao());
		}

		mapaTextoGenerico.put(VariavelTextoGenerico.DATA.getId(),
				Util.formataDataHora(DataHoraFactory.getData(), XorStringDecoderB.decryptWithFixedKey("")));
		if (!Util.listNullOrEmpty(listaDadosDocs)) {
			BigDecimal valorTotalComEncargo = BigDecimal.ZERO;
			BigDecimal valorTotalSemEncargo = BigDecimal.ZERO;
			StringBuilder dadosLinha = new StringBuilder();
			StringBuilder dadosLinhaSemEncargos = new StringBuilder();
			DecimalFormat formato = new DecimalFormat("");
			for (FinanceiroDado dado : listaDadosDocs) {
				// Charge parameters are looked up by document type (null when the record has
				// none), branch and boleto account.
				ParametroCalculoEncargo parametroCalculoEncargo = FinanceiroDadoRN
						.getInstance().getParametroCalculoEncargo(
								dado.getTipoDocumento() != null
										? dado.getTipoDocumento().getId() : null,
								dado.getIdFilial(), dado.getIdContaGeraBoleto());
				valorTotalSemEncargo = valorTotalSemEncargo.add(dado.getSaldo());
				// The line amount starts from valor, subtracts the discount and adds interest and
				// fine. For example, 100.00 − 0.00 + 1.20 + 2.00 = 103.20. When encargos is null,
				// valor is printed unchanged.
				BigDecimal saldo = dado.getValor();

				// Charges are computed as of today over saldo, counted from the recalculation due
				// date when present and from the due date otherwise. The last argument is true
				// only when a recalculation date exists and differs from the due date.
				EncargoFinanceiro encargos = FinanceiroDadoRN.getInstance()
						.calcularEncargosFinanceiros(DataHoraFactory.getData(),
								dado.getSaldo(),
								dado.getVencimentoCalculoEncargos() != null
										? dado.getVencimentoCalculoEncargos()
										: dado.getVencimento(),
								parametroCalculoEncargo, dado.getVencimentoCalculoEncargos() != null
										&& dado.getVencimentoCalculoEncargos()
												.compareTo(dado.getVencimento()) != 0);
				if (encargos != null) {
					saldo = saldo.subtract(encargos.getDesconto())
							.add(encargos.getValorJuros())
							.add(encargos.getValorMulta());
					valorTotalComEncargo = valorTotalComEncargo.add(dado.getSaldo())
							.subtract(encargos.getDesconto())
							.add(encargos.getValorJuros()).add(encargos
									.getValorMulta());
				}

				// Both builders grow in step, so one check adds a separator to each before every
				// line except the first.
				if (dadosLinha.length() > 0) {
					dadosLinha.append(Util.lineSeparator);
					dadosLinhaSemEncargos.append(Util.lineSeparator);
				}
				// The two lines carry the same fields and differ only in the final amount: the
				// adjusted saldo here, valor in the version without charges.
				dadosLinha.append(XorStringDecoderB.decryptWithFixedKey("") + dado.getDocumento()
						+ XorStringDecoderB.decryptWithFixedKey("")
						+ dado.getTipoDocumento().getDescricao() + XorStringDecoderB.decryptWithFixedKey("")
						+ Util.formataDataHora(dado.getEmissao(), "")
						+ XorStringDecoderB.decryptWithFixedKey("") + Util
								.formataDataHora(dado.getVencimento(), "")
						+ XorStringDecoderB.decryptWithFixedKey("") + formato.format(saldo));
				dadosLinhaSemEncargos.append(XorStringDecoderB.decryptWithFixedKey("") + dado.getDocumento()
						+ XorStringDecoderB.decryptWithFixedKey("")
						+ dado.getTipoDocumento().getDescricao() + XorStringDecoderB.decryptWithFixedKey("")
						+ Util.formataDataHora(dado.getEmissao(), "")
						+ XorStringDecoderB.decryptWithFixedKey("") + Util
								.formataDataHora(dado.getVencimento(), "")
						+ XorStringDecoderB.decryptWithFixedKey("") + formato.format(dado.getValor()));
			}
			mapaTextoGenerico
					.put(VariavelTextoGenerico.DOCUMENTOS_CONTRATO.getId(),
							dadosLinha.toString());
			mapaTextoGenerico.put(
					VariavelTextoGenerico.DOCUMENTOS_CONTRATO_SEM_ENCARGOS.getId(),
					dadosLinhaSemEncargos.toString());
		}

		// The contract is rendered as one row of one column, with each template line written as a
		// cell.
		UViewer v = new UViewer(true, "", 1, null, new int[] { 100 });
		v.inicioRelatorio();
		v.inicioLinha();
		for (String linha : listaLinhas) {
			// Only lines containing the marker are processed. Such a line is trimmed, the regex
			// given to replaceAll is stripped, and each contract variable id is then replaced by
			// its value or by empty text. Lines without the marker are written exactly as
			// received.
			if (linha.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
				String linhaSubstituida = linha.trim()
						.replaceAll(XorStringDecoderB.decryptWithFixedKey(""), "");
				for (VariavelTextoGenerico variavel : VariavelTextoGenerico
						.getListaVariaveisPorLocalUsoTextoGenerico(
								LocalUsoTextoGenerico.RELATORIO_CONTRATO)) {
					String variavelLinha = mapaTextoGenerico
							.get(variavel.getId()) != null
									? mapaTextoGenerico.get(variavel.getId()) : "";
					linhaSubstituida = linhaSubstituida.replace(variavel.getId(), variavelLinha);
					// linha is updated inside the loop, so the substituted text is what gets
					// written even when the loop exits early.
					linha = linhaSubstituida;
					// Para de substituir quando a linha não tem mais variáveis
					if (!linhaSubstituida.contains(XorStringDecoderB.decryptWithFixedKey(""))) {
						break;
					}
				}
			}
			v.escreveColuna(linha);
		}
		v.fimLinha();
		v.fimRelatorio();
		return v.getRemessa();
	}

	/**
	 * Writes one event group's header. The label is chosen by the event's origin type 1 to 5 and
	 * keeps its default for other types or when no event is found. The header also carries the
	 * document, the launch date (or the emission date when there is no event) and the event value.
	 * It then opens a four-column level with a title row and sets novoNivelIniciado so that the
	 * caller closes both.
	 */
	private void impDadosVenda(FinanceiroDado dado, UViewer v) {
		EventoFinanceiro evento = new EventoFinanceiroRN()
				.buscarPorId(dado.getEvento());
		String labelOrigem = XorStringDecoderB.decryptWithFixedKey("");
		if (evento != null && evento.getTipoOrigem() != null) {
			switch (evento.getTipoOrigem()) {
				case 1:
					labelOrigem = XorStringDecoderB.decryptWithFixedKey("");
					break;
				case 2:
					labelOrigem = XorStringDecoderB.decryptWithFixedKey("");
					break;
				case 3:
					labelOrigem = XorStringDecoderB.decryptWithFixedKey("");
					break;
				case 4:
					labelOrigem = XorStringDecoderB.decryptWithFixedKey("");
					break;
				case 5:
					labelOrigem = XorStringDecoderB.decryptWithFixedKey("");
					break;
				default:
					break;
			}
		}

		v.inicioLinha();
		v.escreveTexto(XorStringDecoderB.decryptWithFixedKey("")
				+ labelOrigem + XorStringDecoderB.decryptWithFixedKey("")
				+ dado.getDocumento() + XorStringDecoderB.decryptWithFixedKey("")
				+ (Util.formataDataHora(
						(evento != null)
								? evento.getLancamento().toLocalDate()
								: dado.getEmissao(),
						""))
				+ ((evento != null)
						? (XorStringDecoderB.decryptWithFixedKey("")
								+ Util.formataNumero(evento.getValor(), "", 2))
						: ""));
		v.fimLinha();
		// The level and title opened here stay open until imprimirParcelamento calls fimNivel and
		// fimTitulo for this group.
		v.inicioNivel(new int[] { 25, 25, 25, 25 });
		novoNivelIniciado = true;
		v.inicioTitulo();
		v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
		v.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
		v.escreveTitulo("", false);
	}
}
