/*
 * Applies business rules for transport documents (CT-e), working from the NF-e distribution XMLs
 * that feed them. A typical flow first checks a batch of NF-e with validaDadosXml, then derives
 * the parties, notes, delivery address, cargo totals, main product and simplified deliveries from
 * the same list. Separate paths split an amount into installments, build the observation text,
 * package XML and DACTE files for e-mail, and check whether a CT-e may be substituted, annulled,
 * complemented, cancelled or transmitted. Persistence goes through the ConhecimentoTransporteDAO
 * passed to the superclass, and other rule classes are reached through their getInstance
 * singletons.
 */
package br.telnerio.commons.modulo.cte.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeDistribuicaoInterface;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DestinatarioNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EnderecoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.DicionarioDados;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Email;
import br.telnerio.commons.core.util.InputStreamDataSource;
import br.telnerio.commons.core.util.OutputStreamDataSource;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteCarga;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteEntregaSimplificada;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteNota;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteVeiculo;
import br.telnerio.commons.domain.pojo.conhecimento.EntidadeTipoUnidadeMedida;
import br.telnerio.commons.domain.pojo.enuns.CalculoIbpt;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimentoComplementoViagem;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoCte;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.VersaoCte;
import br.telnerio.commons.domain.pojo.enuns.contabil.ModuloSistemaPeriodoContabil;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoConhecimento;
import br.telnerio.commons.domain.pojo.manifesto.ManifestoDocumento;
import br.telnerio.commons.domain.pojo.vendas.MeioTransporte;
import br.telnerio.commons.domain.regranegocio.ConhecimentoTransporteCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.PeriodoContabilRN;
import br.telnerio.commons.modulo.cte.ImprimirDacte;
import br.telnerio.commons.modulo.cte.dao.ConhecimentoTransporteDAO;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeTipoUnidadeMedidaRN;
import br.telnerio.commons.modulo.expedicao.regranegocio.MeioTransporteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.manifesto.regranegocio.ManifestoConhecimentoRN;
import br.telnerio.commons.modulo.manifesto.regranegocio.ManifestoDocumentoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.IbptRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.commons.sped.fiscal.TipoFreteRedespacho;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.ZipOutputStream;

import javax.activation.DataSource;

import unnamed.XorStringDecoderB;

public class ConhecimentoTransporteRN
		extends ConhecimentoTransporteCommonRN {

	/**
	 * Shared instance handed out by getInstance; it is filled lazily on the first call.
	 */
	private static ConhecimentoTransporteRN instance;

	/**
	 * Passes a new ConhecimentoTransporteDAO to the superclass, which is what lets getDao narrow
	 * its type with a cast.
	 */
	public ConhecimentoTransporteRN() {
		super(new ConhecimentoTransporteDAO());
	}

	/**
	 * Builds nothing itself: on first use it asks PoolRegraNegocio for the pooled instance and
	 * then keeps returning that cached reference.
	 */
	public static ConhecimentoTransporteRN getInstance() {
		if (instance == null) {
			instance = PoolRegraNegocio.getInstance().getRegraNegocio(ConhecimentoTransporteRN.class);
		}
		return instance;
	}

	/**
	 * The cast always succeeds for instances built by this class's constructor, since the DAO held
	 * by the superclass is the one passed there.
	 */
	@Override
	public ConhecimentoTransporteDAO getDao() {
		return (ConhecimentoTransporteDAO) super.getDao();
	}

	/**
	 * Returns a grid whose query always filters on the session filial's id; when
	 * somenteAutorizadas is true it also keeps only rows in the authorized status or one of the
	 * three contingency emission statuses listed. Each added Referencia brings the joined source
	 * that the following condition or order needs, so a reference should stay paired with the
	 * condition or order after it.
	 */
	public GridControler<?> getGridTableCombo(Sessao sessao, boolean somenteAutorizadas) {
		List<ColunaSQL> colunas = new ArrayList<>();

		// The first column has width 0, unlike the visible columns after it, which take widths
		// from 80 to 300.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), 90, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
				90, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), 100, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), 80, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), 300, true));

		GridControler<ConhecimentoTransporte> retorno = new GridControler<>(sessao, this, colunas, false);

		retorno.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		retorno.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL,
				sessao.getFilial().getId()));

		if (somenteAutorizadas) {
			retorno.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			// CONTIDO_EM matches any of the four status ids, so a CT-e in one of the three
			// contingency statuses counts as usable just like one in the authorized status.
			retorno.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
					StatusConhecimento.CTE_AUTORIZADA.getId(),
					StatusConhecimento.CTE_EMITIDA_CONTINGENCIA_EPEC.getId(),
					StatusConhecimento.CTE_EMITIDA_CONTINGENCIA_FSDA.getId(),
					StatusConhecimento.CTE_EMITIDA_CONTINGENCIA_SVC.getId()));
		}

		retorno.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey("")));
		retorno.addOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));

		return retorno;
	}

	/**
	 * Throws on the first NF-e already attached to the CT-e, then applies the stricter per-party
	 * rules for a normal CT-e or the looser ones for a grouped (globalizado) CT-e.
	 */
	public void validaDadosXml(List<NfeDistribuicao> distribuicoes, String cnpjCpfDestinatario,
			String cnpjCpfRemetente, List<ConhecimentoTransporteNota> notas, boolean globalizado)
			throws UnicoMensagemUsuarioException {
		for (NfeDistribuicao distribuicao : distribuicoes) {
			// A fixed text is stripped from the NF-e key before comparing; buscaConhecimentosNota
			// strips the same text when it stores keys, so both sides have the same form and the
			// duplicate check can match.
			String chave = distribuicao.getNfeXML().getInformacao().getChave()
					.replace(XorStringDecoderB.decryptWithFixedKey(""), "");
			for (ConhecimentoTransporteNota notasExistentesCte : notas) {
				if (chave.equals(notasExistentesCte.getChaveAcesso())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey("") + chave);
				}
			}
		}

		if (!globalizado) {
			validaDadosXmlNaoGlobalizado(distribuicoes, cnpjCpfDestinatario, cnpjCpfRemetente, notas);
		} else {
			validaDadosXmlGlobalizado(distribuicoes, cnpjCpfDestinatario, cnpjCpfRemetente, notas);
		}
	}

	/**
	 * Every NF-e must have the same recipient and the same sender as the given values. A null
	 * argument adopts the first NF-e's value, so with null inputs the rule becomes "all notes
	 * agree with each other". For example, if the first note's sender is X and the second's is Y,
	 * the loop throws on the second. Only null triggers adoption; an empty string is compared as
	 * is. The helpers return formatted documents, so given values must already be in the format
	 * Util.formataCpfCnpj produces.
	 */
	private void validaDadosXmlNaoGlobalizado(List<NfeDistribuicao> distribuicoes, String cnpjCpfDestinatario,
			String cnpjCpfRemetente, List<ConhecimentoTransporteNota> notas) throws UnicoMensagemUsuarioException {
		for (NfeDistribuicao distribuicao : distribuicoes) {
			String destinatarioNota = getCnpjCpfDestinatario(distribuicao);
			String remetenteNota = getCnpjCpfRemetente(distribuicao);

			if (cnpjCpfDestinatario == null) {
				cnpjCpfDestinatario = destinatarioNota;
			}
			if (cnpjCpfRemetente == null) {
				cnpjCpfRemetente = remetenteNota;
			}

			if (!destinatarioNota.equals(cnpjCpfDestinatario)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""));
			}
			if (!remetenteNota.equals(cnpjCpfRemetente)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""));
			}
		}
	}

	/**
	 * The sender is the NF-e issuer. Its CNPJ is used, falling back to the CPF when the CNPJ is
	 * null or empty, and the result is formatted so it can be compared with other formatted
	 * values.
	 */
	private String getCnpjCpfRemetente(NfeDistribuicao distribuicao) {
		String remetenteNota = distribuicao.getNfeXML().getInformacao().getEmitente().getCnpj();
		if (Util.stringNullOrEmpty(remetenteNota)) {
			remetenteNota = distribuicao.getNfeXML().getInformacao().getEmitente().getCpf();
		}
		remetenteNota = Util.formataCpfCnpj(remetenteNota);
		return remetenteNota;
	}

	/**
	 * Tries the recipient's CNPJ, then the CPF, then the foreign id, each only when the previous
	 * one is null or empty, and formats the result for comparison.
	 */
	private String getCnpjCpfDestinatario(NfeDistribuicao distribuicao) {
		String destinatarioNota = distribuicao.getNfeXML().getInformacao().getDestinatario().getCnpj();
		if (Util.stringNullOrEmpty(destinatarioNota)) {
			destinatarioNota = distribuicao.getNfeXML().getInformacao().getDestinatario().getCpf();
		}
		if (Util.stringNullOrEmpty(destinatarioNota)) {
			destinatarioNota = distribuicao.getNfeXML().getInformacao().getDestinatario().getIdEstrangeiro();
		}
		destinatarioNota = Util.formataCpfCnpj(destinatarioNota);
		return destinatarioNota;
	}

	/**
	 * A given sender or recipient is enforced only when it is non-empty. Independently of that,
	 * the notes must all share one sender or all share one recipient. For example, three notes
	 * from the same issuer to three different recipients pass, while two notes that differ in both
	 * parties throw.
	 */
	private void validaDadosXmlGlobalizado(List<NfeDistribuicao> distribuicoes, String cnpjCpfDestinatario,
			String cnpjCpfRemetente, List<ConhecimentoTransporteNota> notas) throws UnicoMensagemUsuarioException {
		boolean validaDestinatario = !Util.stringNullOrEmpty(cnpjCpfDestinatario);
		boolean validaRemetente = !Util.stringNullOrEmpty(cnpjCpfRemetente);
		// The loop runs only if at least one party was given, so a call with neither skips
		// straight to the shared-party check below.
		if (validaDestinatario || validaRemetente) {
			String cpfCnpjDestinatario;
			String cpfCnpjRemetente;
			for (NfeDistribuicao notaFiscalEletronica : distribuicoes) {
				cpfCnpjDestinatario = getCnpjCpfDestinatario(notaFiscalEletronica);
				cpfCnpjRemetente = getCnpjCpfRemetente(notaFiscalEletronica);
				if (validaDestinatario && !cpfCnpjDestinatario.equals(cnpjCpfDestinatario)) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey(""));
				}
				if (validaRemetente && !cpfCnpjRemetente.equals(cnpjCpfRemetente)) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey(""));
				}
			}
		}

		if (!possuiMesmoRemetente(distribuicoes) && !possuiMesmoDestinatario(distribuicoes)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

	/**
	 * Uses the first note's formatted recipient as the reference and stops at the first note that
	 * differs. An empty list returns true.
	 */
	public boolean possuiMesmoDestinatario(List<NfeDistribuicao> distribuicoes) {
		String cpfCnpjDestinatario = null;
		String cpfCnpjDestinatarioNota;

		for (NfeDistribuicao distribuicao : distribuicoes) {
			cpfCnpjDestinatarioNota = getCnpjCpfDestinatario(distribuicao);

			if (cpfCnpjDestinatario == null) {
				cpfCnpjDestinatario = cpfCnpjDestinatarioNota;
			}

			if (!cpfCnpjDestinatario.equals(cpfCnpjDestinatarioNota)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Same scheme as possuiMesmoDestinatario, applied to the issuer document built by
	 * getCnpjCpfRemetente.
	 */
	public boolean possuiMesmoRemetente(List<NfeDistribuicao> distribuicoes) {
		String cpfCnpjRemetente = null;
		String cpfCnpjRemetenteNota;

		for (NfeDistribuicao distribuicao : distribuicoes) {
			cpfCnpjRemetenteNota = getCnpjCpfRemetente(distribuicao);

			if (cpfCnpjRemetente == null) {
				cpfCnpjRemetente = cpfCnpjRemetenteNota;
			}

			if (!cpfCnpjRemetente.equals(cpfCnpjRemetenteNota)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Only the first NF-e is examined, since the loop returns on its first pass; an empty list
	 * gives null. The lookup uses the issuer's CNPJ alone, without the CPF fallback that
	 * getCnpjCpfRemetente applies.
	 */
	public Entidade verificaSeExisteRemetente(Sessao sessao, List<NfeDistribuicao> distribuicoes) throws UnicoMensagemUsuarioException {
		for (NfeDistribuicao nfe : distribuicoes) {
			Entidade remetente = EntidadeRN.getInstance().buscarPorCpfCnpj(nfe.getNfeXML().getInformacao().getEmitente().getCnpj());
			// An existing entity whose cliente flag is 0 is switched to 1 and saved before it is
			// returned, so any caller that finds a sender this way marks it as a client as a side
			// effect.
			if(remetente != null && remetente.getCliente() == 0) {
				remetente.setCliente(1);
				EntidadeRN.getInstance().alterar(remetente, sessao);
			}
			return remetente;
		}
		return null;
	}

	/**
	 * As with the sender, only the first NF-e counts and an empty list yields null. The recipient
	 * is treated as foreign when its address state equals a fixed code. In that case its foreign
	 * id is used; otherwise the CNPJ is used, then the CPF. cpfCnpjDest stays empty when none of
	 * these applies.
	 */
	public Entidade verificaSeExisteDestinatario(Sessao sessao, List<NfeDistribuicao> distribuicoes) throws UnicoMensagemUsuarioException {
		for (NfeDistribuicao nfe : distribuicoes) {
			DestinatarioNFE destinatario = nfe.getNfeXML().getInformacao().getDestinatario();
			boolean isExterior = destinatario.getEndereco().getEstado().equals(XorStringDecoderB.decryptWithFixedKey(""));
			String cpfCnpjDest = "";
			if (isExterior) {
				cpfCnpjDest = destinatario.getIdEstrangeiro();
			}else if (!Util.stringNullOrEmpty(destinatario.getCnpj())) {
				cpfCnpjDest = destinatario.getCnpj();
			} else if (!Util.stringNullOrEmpty(destinatario.getCpf())) {
				cpfCnpjDest = destinatario.getCpf();
			}
			Entidade destinatarioEntidade;
			// A foreign recipient with no id cannot be found by document, so the lookup uses the
			// country code and the name. In every other case the search is by document, and the
			// second argument is false only for foreign recipients.
			if (isExterior && Util.stringNullOrEmpty(cpfCnpjDest)) {
				destinatarioEntidade = EntidadeRN.getInstance().buscaEntidadeExterior(destinatario.getEndereco().getCodigoPais(), destinatario.getNome());
			} else {
				destinatarioEntidade = EntidadeRN.getInstance().buscarPorCpfCnpj(cpfCnpjDest, !isExterior);
			}
			// Same side effect as for the sender: a found entity whose cliente flag is 0 is marked
			// as a client and saved.
			if(destinatarioEntidade != null && destinatarioEntidade.getCliente() == 0) {
				destinatarioEntidade.setCliente(1);
				EntidadeRN.getInstance().alterar(destinatarioEntidade, sessao);
			}
			return destinatarioEntidade;
		}
		return null;
	}

	/**
	 * Builds one CT-e note per NF-e, in input order, with nothing persisted here. gerarEntregas
	 * also calls it with a single-element list to build the note it attaches to a delivery.
	 */
	public List<ConhecimentoTransporteNota> buscaConhecimentosNota(List<NfeDistribuicao> distribuicoes) {
		List<ConhecimentoTransporteNota> conhecimentoNotas = new ArrayList<ConhecimentoTransporteNota>();

		for (NfeDistribuicao distribuicao : distribuicoes) {
			ConhecimentoTransporteNota notaCte = new ConhecimentoTransporteNota();
			notaCte.setChaveAcesso(
							distribuicao.getNfeXML().getInformacao().getChave().replace(XorStringDecoderB.decryptWithFixedKey(""), ""));
			LocalDate dataEmissaoNota = distribuicao.getNfeXML().getInformacao().getIdentificacaoNFE().getDataEmissao();
			// Some NF-e carry only a date-time of issue. Its date part is used then, and the
			// note's date stays null when both values are absent.
			if (dataEmissaoNota == null) {
				LocalDateTime dataHoraEmissao = distribuicao.getNfeXML().getInformacao().getIdentificacaoNFE().getDataHoraEmissao();
				if (dataHoraEmissao != null) {
					dataEmissaoNota = dataHoraEmissao.toLocalDate();
				}
			}
			notaCte.setDataEmissaoNota(dataEmissaoNota);
			notaCte.setNumeroNota(distribuicao.getNfeXML().getInformacao().getIdentificacaoNFE().getNumero());
			notaCte.setSerie(distribuicao.getNfeXML().getInformacao().getIdentificacaoNFE().getSerie());
			// The note value is the NF-e's ICMS total block total.
			notaCte.setValorNota(distribuicao.getNfeXML().getInformacao().getTotal().getTotalIcms().getTotal());
			// The whole distribution object is serialized with XStream and kept both as UTF-8
			// bytes and as text. buscaListaArquivosItensJaGravados later reads the bytes back into
			// an NfeDistribuicao.
			String xml = XStreamUtil.toXml(distribuicao, false, NfeDistribuicao.class);
			notaCte.setArquivoXml(xml.getBytes(StandardCharsets.UTF_8));
			notaCte.setXml(xml);
			notaCte.setModelo(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA);
			notaCte.setDescricaoModelo(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.toString());
			conhecimentoNotas.add(notaCte);
		}

		return conhecimentoNotas;
	}

	/**
	 * Returns the address fields of the first NF-e that has a delivery location and ignores any
	 * later ones. It returns null, not an empty map, when none has one.
	 */
	public HashMap<String, Object> buscaEnderecoEntrega(List<NfeDistribuicao> distribuicoes) {
		HashMap<String, Object> hMapRetorno = null;

		for (NfeDistribuicao distribuicao : distribuicoes) {
			EnderecoNFE enderecoEntrega = distribuicao.getNfeXML().getInformacao().getLocalEntrega();

			if (enderecoEntrega != null) {
				hMapRetorno = new HashMap<>();
				hMapRetorno.put(XorStringDecoderB.decryptWithFixedKey(""), enderecoEntrega.getLogradouro());

				String numero = enderecoEntrega.getNumero();
				if (!Util.stringNullOrEmpty(numero)) {
					// The street number is cut to the column size read from the data dictionary so
					// it fits when saved. For example, with a size of 6, "123456B" becomes
					// "123456". Null or empty numbers are stored unchanged.
					int tamanhoNumero = DicionarioDados.getInstance()
							.getTabela(XorStringDecoderB.decryptWithFixedKey("")).getColuna(XorStringDecoderB.decryptWithFixedKey(""))
							.getTamanho();
					if (numero.length() > tamanhoNumero) {
						numero = numero.substring(0, tamanhoNumero);
					}
				}

				hMapRetorno.put(XorStringDecoderB.decryptWithFixedKey(""), numero);
				hMapRetorno.put(XorStringDecoderB.decryptWithFixedKey(""), enderecoEntrega.getComplemento());
				hMapRetorno.put(XorStringDecoderB.decryptWithFixedKey(""), enderecoEntrega.getBairro());

				// Both the person type and the document stay null when the delivery location has
				// neither a CNPJ nor a CPF. When both are present, the CNPJ wins and the type is
				// JURIDICA.
				TipoPessoa tipoPessoa = null;
				String cpfCnpj = null;

				if (!Util.stringNullOrEmpty(enderecoEntrega.getCnpj())) {
					tipoPessoa = TipoPessoa.JURIDICA;
					cpfCnpj = enderecoEntrega.getCnpj();
				} else if (!Util.stringNullOrEmpty(enderecoEntrega.getCpf())) {
					tipoPessoa = TipoPessoa.FISICA;
					cpfCnpj = enderecoEntrega.getCpf();
				}

				hMapRetorno.put(XorStringDecoderB.decryptWithFixedKey(""), tipoPessoa);
				hMapRetorno.put(XorStringDecoderB.decryptWithFixedKey(""), cpfCnpj);
				// The city is looked up by its IBGE code and the state by its code. Either lookup
				// may leave null in the map if nothing matches.
				hMapRetorno.put(XorStringDecoderB.decryptWithFixedKey(""),
						CidadeRN.getInstance().buscarPorCodigoIBGE(enderecoEntrega.getCodigoCidade()));
				hMapRetorno.put(XorStringDecoderB.decryptWithFixedKey(""),
						EstadoRN.getInstance().buscarPorCodigo(enderecoEntrega.getEstado()));
				break;
			}
		}

		return hMapRetorno;
	}

	/**
	 * Maps each distinct item unit code found in the NF-e items to the recipient's configured
	 * unit-type entry. A unit seen again reuses the stored value instead of querying again.
	 * destinatario must not be null, since its id is read for each lookup. The result is the input
	 * agrupaCargas expects.
	 */
	public HashMap<String, EntidadeTipoUnidadeMedida> buscarUnidadesMedida(List<NfeDistribuicao> distribuicoes,
			Entidade destinatario) {
		HashMap<String, EntidadeTipoUnidadeMedida> hMapRetorno = new HashMap<>();
		EntidadeTipoUnidadeMedida entidadeTipoUnidadeMedida;

		for (NfeDistribuicao distribuicao : distribuicoes) {
			List<DetalheNFE> detalhes = distribuicao.getNfeXML().getInformacao().getItens();
			for (DetalheNFE detalhe : detalhes) {
				String unidadeMedida = detalhe.getProduto().getUnidadeMedida();
				entidadeTipoUnidadeMedida = hMapRetorno.get(unidadeMedida);
				if (entidadeTipoUnidadeMedida == null) {
					entidadeTipoUnidadeMedida = EntidadeTipoUnidadeMedidaRN.getInstance()
							.buscarPorEntidadeCodigo(destinatario.getId(), unidadeMedida);
					hMapRetorno.put(unidadeMedida, entidadeTipoUnidadeMedida);
				}
			}
		}

		return hMapRetorno;
	}

	/**
	 * Sums item quantities per unit type, not per raw unit code, so two unit codes mapped to the
	 * same type share one cargo line. For example, items of 10 and 5 in two codes mapped to type
	 * T, plus 3 in a code mapped to U, give T = 15 and U = 3. Cargo lines already on the CT-e seed
	 * the map and are increased in place. The returned list follows HashMap order.
	 */
	public List<ConhecimentoTransporteCarga> agrupaCargas(Map<String, EntidadeTipoUnidadeMedida> unidadesMedida,
			List<NfeDistribuicao> distribuicoes, List<ConhecimentoTransporteCarga> cargasExistentesCte) {
		ConhecimentoTransporteCarga carga;

		HashMap<Object, ConhecimentoTransporteCarga> mapCargas = new HashMap<>();

		if (cargasExistentesCte != null) {
			for (ConhecimentoTransporteCarga cc : cargasExistentesCte) {
				mapCargas.put(cc.getUnidadeMedida(), cc);
			}
		}

		for (NfeDistribuicao distribuicao : distribuicoes) {
			List<DetalheNFE> detalhes = distribuicao.getNfeXML().getInformacao().getItens();
			for (DetalheNFE detalhe : detalhes) {
				BigDecimal qtd = detalhe.getProduto().getQuantidade();

				// Every item's unit code must have a non-null entry in unidadesMedida, because the
				// entry's type is read with no check.
				EntidadeTipoUnidadeMedida etum = unidadesMedida.get(detalhe.getProduto().getUnidadeMedida());

				carga = mapCargas.get(etum.getTipoUnidade());
				if (carga == null) {
					carga = new ConhecimentoTransporteCarga();
					carga.setDescricaoUnidadeMedida(etum.getTipoUnidade().getDescricao());
					carga.setUnidadeMedida(etum.getTipoUnidade());
					carga.setQuantidade(qtd);
					mapCargas.put(etum.getTipoUnidade(), carga);
				} else {
					carga.setQuantidade(carga.getQuantidade().add(qtd));
				}
			}
		}

		return new ArrayList<ConhecimentoTransporteCarga>(mapCargas.values());
	}

	/**
	 * Sums quantities per product description across all NF-e items and returns the description
	 * with the largest total. For example, A with 3 and 4 against B with 6 gives A (7). Only a
	 * strictly greater total replaces the current choice, so a tie goes to whichever entry HashMap
	 * iteration yields first. With no items the result is the empty initial value.
	 */
	public String buscarProdutoPredominante(List<NfeDistribuicao> distribuicoes) {
		String produtoPredominante = "";
		String descricaoProduto;
		BigDecimal qtdProduto;
		HashMap<String, BigDecimal> mapProdutos = new HashMap<>();
		BigDecimal qtdMaxProduto = null;

		for (NfeDistribuicao distribuicao : distribuicoes) {
			List<DetalheNFE> detalhes = distribuicao.getNfeXML().getInformacao().getItens();
			for (DetalheNFE detalhe : detalhes) {
				descricaoProduto = detalhe.getProduto().getDescricao();
				qtdProduto = detalhe.getProduto().getQuantidade();

				BigDecimal qtd = mapProdutos.get(descricaoProduto);
				if (qtd == null) {
					mapProdutos.put(descricaoProduto, qtdProduto);
				} else {
					mapProdutos.put(descricaoProduto, qtd.add(qtdProduto));
				}
			}
		}

		for (Map.Entry<String, BigDecimal> entry : mapProdutos.entrySet()) {
			BigDecimal qtd = entry.getValue();
			if (qtdMaxProduto == null || qtd.compareTo(qtdMaxProduto) > 0) {
				qtdMaxProduto = qtd;
				produtoPredominante = entry.getKey();
			}
		}

		// The winner is cut to the size of its destination column so it can be saved as is.
		int tamanho = DicionarioDados.getInstance().getTabela(XorStringDecoderB.decryptWithFixedKey(""))
				.getColuna(XorStringDecoderB.decryptWithFixedKey("")).getTamanho();
		if (produtoPredominante.length() > tamanho) {
			produtoPredominante = produtoPredominante.substring(0, tamanho);
		}

		return produtoPredominante;
	}

	/**
	 * Splits valor into installments due after the condition's terms. A parcel count on the
	 * condition takes precedence over its term list: the count is turned into a term string by
	 * CondicaoPagamentoRN. The list is empty when the condition has neither. idEntidade is read
	 * only when vencimentoEntidade is true.
	 */
	public List<FinanceiroDado> geraParcelasFinanceiro(BigDecimal valor, boolean vencimentoEntidade,
			CondicaoPagamento condicao, Long idEntidade, LocalDate baseVencimento, Long idTipoDocumentoFinanceiro) {
		BigDecimal valorParcela;
		BigDecimal valorTotalParcelas;
		int numeroParcelas = 0;
		int[] prazos = null;
		FinanceiroDado fin;
		Entidade entidade;
		int diaVencimento = condicao.getDiaVencimento();
		List<FinanceiroDado> retorno = new ArrayList<>();

		// The entity's own due day overrides the condition's only when it is positive; an entity
		// that is missing or has day 0 keeps the condition's day.
		if (vencimentoEntidade) {
			entidade = EntidadeRN.getInstance().buscarPorId(idEntidade);
			if (entidade != null) {
				if (entidade.getDiaVencimento() > 0) {
					diaVencimento = entidade.getDiaVencimento();
				}
			}
		}

		if (!Util.stringNullOrEmpty(condicao.getPrazos()) || condicao.getParcelas() > 0) {
			String[] prazosAux;

			if (condicao.getParcelas() > 0) {
				prazosAux = CondicaoPagamentoRN.getInstance().numeroParcelas2Prazo(condicao.getParcelas())
						.split(XorStringDecoderB.decryptWithFixedKey(""));
			} else {
				prazosAux = condicao.getPrazos().split(XorStringDecoderB.decryptWithFixedKey(""));
			}

			numeroParcelas = prazosAux.length;
			prazos = new int[numeroParcelas];

			// An empty piece of the split term string leaves that term at 0, so that installment
			// falls due on baseVencimento itself.
			for (int i = 0; i < prazosAux.length; i++) {
				String sPrazos = prazosAux[i];
				if (!sPrazos.isEmpty()) {
					prazos[i] = Integer.parseInt(sPrazos);
				}
			}
		}

		valorParcela = BigDecimal.ZERO;
		if (valor.compareTo(BigDecimal.ZERO) > 0 && numeroParcelas > 0) {
			// Each installment is rounded up to two decimals, and the surplus is taken back from
			// the first one later. For example, 100 over 3 gives 33.34 each, which totals 100.02,
			// so the first becomes 33.32. When valor is zero or negative, every installment starts
			// at zero and the first receives all of valor.
			valorParcela = valor.divide(new BigDecimal(numeroParcelas), 2, RoundingMode.CEILING);
		}
		valorTotalParcelas = BigDecimal.ZERO;
		for (int i = 0; i < numeroParcelas; i++) {

			LocalDate dataVencimento = baseVencimento.plusDays(prazos[i]);

			// A positive due day replaces the day of the month that base plus term gives.
			// Impossible dates are retried one day lower, relying on DataHoraFactory.of throwing
			// DateTimeException for them. For example, day 31 in a February tries 31, 30 and 29 in
			// turn, and lands on 29 or 28.
			if (diaVencimento > 0) {
				// verifica se a data é valida...exemplo, 30/02
				int dia = diaVencimento;
				boolean diaValido = false;
				while (!diaValido) {
					try {
						dataVencimento = DataHoraFactory.of(dataVencimento.getYear(), dataVencimento.getMonthValue(),
								dia);
						diaValido = true;
					} catch (DateTimeException e) {
						diaValido = false;
					}
					dia--;
				}
			}

			fin = new FinanceiroDado();
			// The financial document type is looked up again for every installment, and each gets
			// the same type.
			fin.setTipoDocumento(TipoDocumentoFinanceiroRN.getInstance().buscarPorId(idTipoDocumentoFinanceiro));
			fin.setVencimento(dataVencimento);
			fin.setValor(valorParcela);
			retorno.add(fin);
			valorTotalParcelas = valorTotalParcelas.add(valorParcela);
		}

		// Applying the rounding difference to the first installment makes the installments add up
		// to exactly valor.
		if (!retorno.isEmpty()) {
			fin = retorno.get(0);
			fin.setValor(fin.getValor().add(valor.subtract(valorTotalParcelas)));
		}

		return retorno;
	}

	/**
	 * Builds the CT-e observation text from independent blocks, each added only when its data
	 * exists. The blocks are the approximate taxes, the retained percentage, the linked documents
	 * of a complement of values, the ICMS split, and the insurance, driver and vehicle details.
	 * Blocks are separated by line breaks, and an empty string is returned when none applies. Only
	 * cte, the session filial, and the financeiro, observacao and tributos arguments are read.
	 */
	public String gerarObservacaoConhecimentoTransporte(Sessao sessao, ConhecimentoTransporte cte, String observacao,
			TipoCte tipoCte, List<FinanceiroDado> financeiro, String tributos) {
		StringBuilder result = new StringBuilder();
		String msg = "";

		boolean existeMunicipal = !Util.bigDecimalNullOrZero(cte.getImpostoAproximadoMunicipal());
		boolean existeEstadual = !Util.bigDecimalNullOrZero(cte.getImpostoAproximadoEstadual());
		boolean existeFederal = !Util.bigDecimalNullOrZero(cte.getImpostoAproximadoFederal());

		// The amounts read here are the ones buscarDadosImpostoAproximado stores on the CT-e, so
		// that method must run first for this block to appear.
		if (existeMunicipal || existeEstadual || existeFederal) {
			String msgImposto = "";
			String chave = cte.getChaveIbpt();
			String fonte = cte.getFonteIbpt();

			if (existeFederal) {
				msgImposto = msgImposto + XorStringDecoderB.decryptWithFixedKey("")
						+ Util.bigDecimal2String(cte.getImpostoAproximadoFederal(), "")
						+ XorStringDecoderB.decryptWithFixedKey("");
			}
			if (existeEstadual) {
				if (!Util.stringNullOrEmpty(msgImposto)) {
					// The separator before the state part depends on whether a municipal part will
					// follow, so the joining text differs between two parts and the last of three.
					msgImposto = msgImposto + (existeMunicipal ? XorStringDecoderB.decryptWithFixedKey("")
							: XorStringDecoderB.decryptWithFixedKey(""));
				}
				msgImposto = msgImposto + XorStringDecoderB.decryptWithFixedKey("")
						+ Util.bigDecimal2String(cte.getImpostoAproximadoEstadual(), "")
						+ XorStringDecoderB.decryptWithFixedKey("");
			}
			if (existeMunicipal) {
				if (!Util.stringNullOrEmpty(msgImposto)) {
					msgImposto = msgImposto + XorStringDecoderB.decryptWithFixedKey("");
				}
				msgImposto = msgImposto + XorStringDecoderB.decryptWithFixedKey("")
						+ Util.bigDecimal2String(cte.getImpostoAproximadoMunicipal(), "")
						+ XorStringDecoderB.decryptWithFixedKey("");
			}

			msg = XorStringDecoderB.decryptWithFixedKey("") + msgImposto + Util.newLine();
			if (!Util.stringNullOrEmpty(fonte)) {
				msg = msg + XorStringDecoderB.decryptWithFixedKey("") + fonte + " ";
			}
			if (!Util.stringNullOrEmpty(tributos)) {
				msg = msg + tributos + XorStringDecoderB.decryptWithFixedKey("");
			}

			if (!Util.stringNullOrEmpty(chave)) {
				msg = msg + chave;
			}
			// result is still empty at this point, so the tax block is never preceded by a line
			// break.
			result.append(!Util.stringNullOrEmpty(result.toString()) ? Util.newLine() : "");
			result.append(msg);
		}

		// The retained percentage comes from the values map NaturezaOperacaoRN returns for the
		// CT-e's nature of operation, cast to BigDecimal.
		BigDecimal percRetido = (BigDecimal) NaturezaOperacaoRN.getInstance()
				.buscarValoresPorID(cte.getIdNaturezaOperacao(), XorStringDecoderB.decryptWithFixedKey(""))
				.get(XorStringDecoderB.decryptWithFixedKey(""));

		// This block is skipped unless both the percentage and the CT-e's total service value are
		// non-zero.
		if (!Util.bigDecimalNullOrZero(percRetido) && !Util.bigDecimalNullOrZero(cte.getValorTotalPrestacaoServicos())) {
			msg = "";

			msg = msg.replace(XorStringDecoderB.decryptWithFixedKey(""),
					Util.bigDecimal2String(percRetido, XorStringDecoderB.decryptWithFixedKey("")));
			msg = msg.replace(XorStringDecoderB.decryptWithFixedKey(""),
					Util.bigDecimal2String(
							Util.valorDesconto(cte.getValorTotalPrestacaoServicos(), percRetido, 2),
							""));
			if (!Util.stringNullOrEmpty(result.toString())) {
				msg = Util.newLine() + msg;
			}
			result.append(msg);
		}

		// Applies only to a complement-of-values CT-e that has installments and whose filial has
		// property 616 enabled. It writes observacao followed by each installment's due date and
		// value.
		if (TipoCte.COMPLEMENTO_VALORES.equals(tipoCte) && !Util.listNullOrEmpty(financeiro)
				&& PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 616)) {
			StringBuilder docsVinculados = new StringBuilder(XorStringDecoderB.decryptWithFixedKey("") + observacao);
			for (FinanceiroDado df : financeiro) {
				docsVinculados.append(Util.formataDataHora(df.getVencimento(), "")).append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(df.getValor()).append(" ");
			}
			result.append(result.length() == 0 ? "" : Util.newLine());
			result.append(docsVinculados.toString().trim()).append(XorStringDecoderB.decryptWithFixedKey(""));
		}

		// Written when either the destination or the origin ICMS is non-zero. The poverty-fund
		// amount is added only when it too is non-zero.
		if (!Util.bigDecimalNullOrZero(cte.getIcmsDestino()) || !Util.bigDecimalNullOrZero(cte.getIcmsOrigem())) {
			result.append(result.length() == 0 ? "" : Util.newLine());
			result.append(XorStringDecoderB.decryptWithFixedKey(""));
			result.append(XorStringDecoderB.decryptWithFixedKey(""))
					.append(Util.bigDecimal2String(cte.getIcmsDestino(), ""));
			if (!Util.bigDecimalNullOrZero(cte.getIcmsFundoPobreza())) {
				result.append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(Util.bigDecimal2String(cte.getIcmsFundoPobreza(), ""));
			}
			result.append(XorStringDecoderB.decryptWithFixedKey(""));
			result.append(XorStringDecoderB.decryptWithFixedKey(""))
					.append(Util.bigDecimal2String(cte.getIcmsOrigem(), ""))
					.append(XorStringDecoderB.decryptWithFixedKey(""));
			result.append(Util.newLine());
		}

		// The insurance, driver and vehicle details are added only for CT-e version 3 or later,
		// and only with the OUTRAS_INFORMACOES_CTE feature enabled.
		if (VersaoCte.isVersao3OuSuperior(sessao.getFilial().getParametroCTE().getVersao())
				&& FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OUTRAS_INFORMACOES_CTE)) {
			result.append(result.length() == 0 ? "" : Util.newLine());

			// The insurance heading appears when any one of the four insurance fields is set, and
			// each field is then written only if present.
			if (cte.getResponsavelSeguro() != null || !Util.stringNullOrEmpty(cte.getNomeSeguradora())
					|| !Util.stringNullOrEmpty(cte.getNumeroApolice())
					|| !Util.stringNullOrEmpty(cte.getNumeroAverbacao())) {
				result.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.newLine());
				if (!Util.stringNullOrEmpty(cte.getNomeSeguradora())) {
					result.append(XorStringDecoderB.decryptWithFixedKey("")).append(cte.getNomeSeguradora())
							.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				if (cte.getResponsavelSeguro() != null) {
					result.append(XorStringDecoderB.decryptWithFixedKey("")).append(cte.getResponsavelSeguro().getDescricao())
							.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				if (!Util.stringNullOrEmpty(cte.getNumeroApolice())) {
					result.append(XorStringDecoderB.decryptWithFixedKey("")).append(cte.getNumeroApolice()).append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				if (!Util.stringNullOrEmpty(cte.getNumeroAverbacao())) {
					result.append(XorStringDecoderB.decryptWithFixedKey("")).append(cte.getNumeroAverbacao())
							.append(XorStringDecoderB.decryptWithFixedKey(""));
				}
				result.append(Util.newLine());
			}

			// A driver id that is null or zero, or one with no matching entity, adds nothing. The
			// RNTRC line is added only when the driver has one.
			if (!Util.longNullOuZero(cte.getIdMotorista())) {
				Entidade motorista = EntidadeRN.getInstance().buscarPorId(cte.getIdMotorista());
				if (motorista != null) {
					result.append(XorStringDecoderB.decryptWithFixedKey(""));
					result.append(Util.newLine());
					result.append(XorStringDecoderB.decryptWithFixedKey("")).append(motorista.getNome())
							.append(XorStringDecoderB.decryptWithFixedKey("")).append(motorista.getCnpjCpf()).append(Util.newLine());
					if (!Util.stringNullOrEmpty(motorista.getRntrcTransportador())) {
						result.append(XorStringDecoderB.decryptWithFixedKey("")).append(motorista.getRntrcTransportador())
								.append(Util.newLine());
					}
				}
			}

			if (!Util.listNullOrEmpty(cte.getVeiculos())) {
				result.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.newLine());
				// Vehicles whose transport record is not found are skipped. The plate's state code
				// is appended only when the licensing state is found.
				for (ConhecimentoTransporteVeiculo veiculo : cte.getVeiculos()) {
					MeioTransporte meioTransporte = MeioTransporteRN.getInstance()
							.buscarPorId(veiculo.getIdMeioTransporte());
					if (meioTransporte != null) {
						Estado estadoPlaca = EstadoRN.getInstance().buscarPorId(meioTransporte.getIdEstadoLicenciamento());
						result.append(XorStringDecoderB.decryptWithFixedKey("")).append(meioTransporte.getTipoVeiculo().getDescricao())
								.append(XorStringDecoderB.decryptWithFixedKey("")).append(meioTransporte.getPlacaVeiculo())
								.append(estadoPlaca != null ? XorStringDecoderB.decryptWithFixedKey("") + estadoPlaca.getCodigo()
										: "")
								.append(Util.newLine());
					}
				}
			}
		}

		return result.toString();
	}

	/**
	 * Builds the e-mail attachments, both named from the access key. The authorized XML is
	 * included only when its bytes exist, and the DACTE PDF only when ImprimirDacte returns bytes.
	 * An empty list is possible.
	 */
	public List<DataSource> getAnexosEmail(ConhecimentoTransporte conhecimento) throws UnicoMensagemUsuarioException {
		String chave = conhecimento.getChaveAcesso();
		List<DataSource> listaDataSource = new ArrayList<>();

		if (conhecimento.getArquivoXmlAutorizada() != null) {
			listaDataSource.add(new InputStreamDataSource(chave + XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), new ByteArrayInputStream(conhecimento.getArquivoXmlAutorizada())));
		}
		byte[] pdf = ImprimirDacte.getInstance().geraDacte(conhecimento);
		if (pdf != null) {
			listaDataSource.add(new InputStreamDataSource(XorStringDecoderB.decryptWithFixedKey("") + chave + XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""), new ByteArrayInputStream(pdf)));
		}

		return listaDataSource;
	}

	/**
	 * Zips the authorized and cancelled XMLs of the filial's CT-e from the period and e-mails them
	 * to emailTo. It throws when the query finds no CT-e, when none of them has any XML stored, or
	 * when sending fails. It returns true whenever it returns normally.
	 */
	public boolean enviarEmailContador(Sessao sessao, LocalDate dataInicial, LocalDate dataFinal, String emailTo)
			throws UnicoMensagemUsuarioException {
		String cnpjFilial = sessao.getFilial().getCnpj();
		boolean possuiDfe = false;
		List<ConhecimentoTransporte> cteList = getDao().buscarConhecimentoPorPeriodo(dataInicial, dataFinal,
				sessao.getFilial().getId(), null, null, StatusConhecimento.CTE_AUTORIZADA, StatusConhecimento.CANCELADA);
		if (cteList == null || cteList.size() == 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
		DataSource dataSourceXML = null;
		ByteArrayOutputStream outputStreamXML = new ByteArrayOutputStream();
		ZipOutputStream zipXML = new ZipOutputStream(outputStreamXML);
		// A CT-e can add two entries, one for the authorized XML and one for the cancelled XML.
		// Each entry name is the access key plus a different suffix, so both entries fit in the
		// same zip.
		for (ConhecimentoTransporte cte : cteList) {
			String chave = cte.getChaveAcesso();
			if (cte.getArquivoXmlAutorizada() != null) {
				Util.escreveInputStreamInZipEntry(zipXML, cte.getArquivoXmlAutorizada(),
						chave + XorStringDecoderB.decryptWithFixedKey(""));
				if (!possuiDfe)
					possuiDfe = true;
			}
			if (cte.getArquivoXmlCancelada() != null) {
				Util.escreveInputStreamInZipEntry(zipXML, cte.getArquivoXmlCancelada(),
						chave + XorStringDecoderB.decryptWithFixedKey(""));
				if (!possuiDfe)
					possuiDfe = true;
			}
		}
		if (possuiDfe) {
			try {
				// The zip must be closed before its bytes are wrapped; closing writes the
				// archive's closing records, and without it the attachment would be an incomplete
				// archive.
				zipXML.close();
				outputStreamXML.close();
				dataSourceXML = new OutputStreamDataSource(
						XorStringDecoderB.decryptWithFixedKey("") + Util.limpaMascara(cnpjFilial, TipoMascara.CNPJ.getId()) + XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""), outputStreamXML);
			} catch (IOException e) {
				// IO failures while closing are rethrown as UnicoException, carrying the original
				// message.
				throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), e.getMessage());
			}
		} else {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}

		DataSource[] arquivos = { dataSourceXML };
		if (!Email.enviar(sessao, emailTo, null, XorStringDecoderB.decryptWithFixedKey("") + cnpjFilial,
				XorStringDecoderB.decryptWithFixedKey("") + cnpjFilial + XorStringDecoderB.decryptWithFixedKey("")
						+ Util.formataDataHora(dataInicial, "") + XorStringDecoderB.decryptWithFixedKey("")
						+ Util.formataDataHora(dataFinal, ""),
				arquivos, null, false)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}

		return true;
	}

	/**
	 * Delegates straight to the DAO; number and series together with the filial identify the CT-e.
	 */
	public ConhecimentoTransporte buscaConhecimento(String numero, String serie, Long idFilial) {
		return getDao().buscaConhecimento(numero, serie, idFilial);
	}

	public StatusConhecimento buscaStatusConhecimento(String numero, String serie, Long idFilial) {
		return getDao().buscaStatusConhecimento(numero, serie, idFilial);
	}

	/**
	 * Loads the financial event created from this CT-e (origin type -9). It keeps only the rows
	 * with no current-account entry id, null or zero, sorted by due date. It returns an empty list
	 * when there is no event, so callers never get null.
	 */
	public List<FinanceiroDado> buscaFinanceiro(Long idConhecimentoTransporte) {
		EventoFinanceiro eventoFinanceiro = EventoFinanceiroRN.getInstance().buscarPorIdOrigem(idConhecimentoTransporte,
				-9);
		if (eventoFinanceiro != null) {
			List<FinanceiroDado> listaFinanceiro = eventoFinanceiro.getListaDestinos();
			List<FinanceiroDado> listaDados = new ArrayList<>();
			if (listaFinanceiro != null) {
				for (FinanceiroDado fd : listaFinanceiro) {
					if (Util.longNullOuZero(fd.getIdContaCorrenteLancamento())) {
						listaDados.add(fd);
					}
				}
			}

			listaDados.sort(Comparator.comparing(FinanceiroDado::getVencimento));
			return listaDados;
		}
		return new ArrayList<>();
	}

	/**
	 * Adds every installment's value to valor, and adds one fixed constant to the limit for each
	 * installment. It returns true when 0 <= valor + installments - desconto <= installment count
	 * times that constant. With no installments the limit is zero, so only a net of exactly zero
	 * passes. The reassignment of valor is local, because BigDecimal is immutable.
	 */
	public boolean financeiroValido(List<FinanceiroDado> listaFinanceiro, BigDecimal valor, BigDecimal desconto) {
		BigDecimal valorParcelasAux = BigDecimal.ZERO;

		if (listaFinanceiro != null) {
			for (FinanceiroDado fd : listaFinanceiro) {
				valor = valor.add(fd.getValor());
				valorParcelasAux = valorParcelasAux.add(new BigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
			}
		}

		valor = valor.subtract(desconto);
		if (valor.compareTo(valorParcelasAux) <= 0 && valor.compareTo(BigDecimal.ZERO) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * A null or zero id is silently ignored; otherwise the CT-e is loaded and passed to the
	 * overload below.
	 */
	public void alterarStatusComplementoViagem(Sessao sessao, Long idConhecimentoTransporte,
			StatusConhecimentoComplementoViagem status, Long idNfseGerada) throws UnicoMensagemUsuarioException {
		if (Util.longNullOuZero(idConhecimentoTransporte)) return;
		ConhecimentoTransporte ct = buscarPorId(idConhecimentoTransporte);
		alterarStatusComplementoViagem(sessao, ct, status, idNfseGerada);
	}

	/**
	 * Sets the travel-complement status and the NFS-e link together and saves the CT-e. A null
	 * CT-e does nothing.
	 */
	public void alterarStatusComplementoViagem(Sessao sessao, ConhecimentoTransporte ct,
			StatusConhecimentoComplementoViagem status, Long idNfseGerada) throws UnicoMensagemUsuarioException {
		if (ct == null) return;
		ct.setStatusComplementoViagem(status);
		ct.setIdNfseGerada(idNfseGerada);
		alterar(ct, sessao);
	}

	/**
	 * Undoes the settlement done through an NFS-e: every CT-e linked to that NFS-e goes back to
	 * ABERTO with its NFS-e link cleared.
	 */
	public void estornarBaixaConhecimentoTransporteComplementoViagem(Sessao sessao, Long idNfseGerada) throws UnicoMensagemUsuarioException {
		if (idNfseGerada == null) return;
		List<ConhecimentoTransporte> listaCts = getDao().buscarConhecimentosPorNfseGeradaDeComplementoViagem(idNfseGerada);
		if (listaCts != null) {
			for (ConhecimentoTransporte ct : listaCts) {
				alterarStatusComplementoViagem(sessao, ct, StatusConhecimentoComplementoViagem.ABERTO, null);
			}
		}
	}

	/**
	 * Finds the CT-e that annuls idCte, meaning one whose origin is idCte with type
	 * ANULACAO_VALORES. The validators below use this lookup to block actions on an annulled CT-e.
	 */
	public ConhecimentoTransporte getCteAnuladoPeloCteOrigem(Long idCte) {
		return getDao().buscarPorIdConhecimentoOrigem(idCte, TipoCte.ANULACAO_VALORES);
	}

	/**
	 * Finds a CT-e whose origin is idCte and whose type is SUBSTITUTO or SUBSTITUTO_SIMPLIFICADO.
	 */
	public ConhecimentoTransporte getCteSbstituidoPeloCteOrigem(Long idCte) {
		return getDao().buscarPorIdConhecimentoOrigem(idCte, TipoCte.SUBSTITUTO, TipoCte.SUBSTITUTO_SIMPLIFICADO);
	}

	/**
	 * A null or empty key returns null without querying the DAO.
	 */
	public ConhecimentoTransporte buscarPorChaveAcesso(String chaveAcesso) {
		if (!Util.stringNullOrEmpty(chaveAcesso)) {
			return getDao().buscarPorChaveAcesso(chaveAcesso);
		}
		return null;
	}

	/**
	 * Runs its checks in order and stops at the first failure. It then mutates cte: when an
	 * annulment CT-e for it exists and has an access key, the borrower is flagged as not an ICMS
	 * contributor and that key is stored on cte.
	 */
	public void validaCteSubstituicao(Filial filial, ConhecimentoTransporte cte) throws UnicoMensagemUsuarioException {
		//Valida se a versão do CTE é 2.00 (CTE substituído só é válido para versões 3.00 ou superior)
		if (VersaoCte.V2.equals(filial.getParametroCTE().getVersao())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
		//Valida se já não existe um CTE substituto cadastrado para o CTE.
		ConhecimentoTransporte cteSubstituido = getCteSbstituidoPeloCteOrigem(cte.getId());
		if (cteSubstituido != null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("") + cteSubstituido.getNumeroConhecimento());
		}
		//Verifica se o CTE não é do Tipo Anulação de Valores
		if (cte.getTipoCte().getId().equals(TipoCte.ANULACAO_VALORES.getId())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
		//Validação de CTE de anulação.
		ConhecimentoTransporte cteAnulado = buscarPorChaveAcesso(cte.getChaveCTeAnulacao());
		ConhecimentoTransporte cteAnuladoPeloCteOrigem = getCteAnuladoPeloCteOrigem(cte.getId());

		//Se o cte tem chave de anulação, mas não corresponde a um cte de
		//anulação gerado do cte substituído.
		if (cteAnulado != null && cteAnuladoPeloCteOrigem == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("") + cteAnulado.getNumeroConhecimento()
							+ XorStringDecoderB.decryptWithFixedKey(""));
		}

		//Se o CTE de anulação existe, o tomador passa a não ser contribuinte do ICMS.
		if (cteAnuladoPeloCteOrigem != null && !Util.stringNullOrEmpty(cteAnuladoPeloCteOrigem.getChaveAcesso())) {
			cte.setTomadorContribuinteICMS(false);
			cte.setChaveCTeAnulacao(cteAnuladoPeloCteOrigem.getChaveAcesso());
		}
	}

	/**
	 * Cancellation is refused when any linked manifest has a status that forbids cancelling
	 * documents, when the CT-e is itself an annulment, when it holds an annulment key, or when
	 * another CT-e annuls it.
	 */
	public void validaCancelamentoCte(ConhecimentoTransporte cte) throws UnicoMensagemUsuarioException {
		List<ManifestoConhecimento> listaManifestoConhecimento = ManifestoConhecimentoRN.getInstance().buscarListaPorIdConhecimento(cte.getId());

		ManifestoDocumento manifestoDocumento;
		if (!Util.listNullOrEmpty(listaManifestoConhecimento)) {
			for (ManifestoConhecimento manifestoConhecimento : listaManifestoConhecimento) {
				manifestoDocumento = ManifestoDocumentoRN.getInstance().buscarPorId(manifestoConhecimento.getIdManifesto());
				if (manifestoDocumento != null) {
					if (!manifestoDocumento.getStatus().isPermiteCancelarDocumentos()) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
								XorStringDecoderB.decryptWithFixedKey("") + cte.getNumeroConhecimento()
										+ XorStringDecoderB.decryptWithFixedKey(""));
					}
				}

			}
		}

		//Verifica se o CTE não é do Tipo Anulação de Valores
		if (cte.getTipoCte().getId().equals(TipoCte.ANULACAO_VALORES.getId())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
		//Se o CTE possui uma chave de anulação.
		if (!Util.stringNullOrEmpty(cte.getChaveCTeAnulacao())) {
			ConhecimentoTransporte cteAnulado = buscarPorChaveAcesso(cte.getChaveCTeAnulacao());
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("") + cteAnulado.getNumeroConhecimento());
		}

		ConhecimentoTransporte cteAnuladoPeloCteOrigem = getCteAnuladoPeloCteOrigem(cte.getId());
		//Se o cte tem um CTE de Anulação.
		if (cteAnuladoPeloCteOrigem != null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("") + cte.getNumeroConhecimento()
							+ XorStringDecoderB.decryptWithFixedKey("")
							+ cteAnuladoPeloCteOrigem.getNumeroConhecimento());
		}
	}

	/**
	 * The only rule for the travel complement is that the CT-e is not an annulment.
	 */
	public void validaComplementoViagem(ConhecimentoTransporte cte) throws UnicoMensagemUsuarioException {
		//Verifica se o CTE não é do Tipo Anulação de Valores
		if (cte.getTipoCte().getId().equals(TipoCte.ANULACAO_VALORES.getId())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

	/**
	 * Allows a complement of values only for a CT-e that is not an annulment and is not annulled
	 * by another CT-e.
	 */
	public void validaCteComplementoValores(ConhecimentoTransporte cte) throws UnicoMensagemUsuarioException {
		//Verifica se o CTE não é do Tipo Anulação de Valores
		if (cte.getTipoCte().getId().equals(TipoCte.ANULACAO_VALORES.getId())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
		//Validação de CTE Complementar.
		ConhecimentoTransporte cteAnuladoPeloCteOrigem = getCteAnuladoPeloCteOrigem(cte.getId());
		//Se existe um CTE de anulação para este CTE.
		if (cteAnuladoPeloCteOrigem != null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("") + cte.getNumeroConhecimento()
							+ XorStringDecoderB.decryptWithFixedKey("")
							+ cteAnuladoPeloCteOrigem.getNumeroConhecimento());
		}
	}

	/**
	 * Same two rules as validaCteComplementoValores, applied to the complementary CT-e.
	 */
	public void validaCteComplementar(ConhecimentoTransporte cte) throws UnicoMensagemUsuarioException {
		//Verifica se o CTE não é do Tipo Anulação de Valores
		if (cte.getTipoCte().getId().equals(TipoCte.ANULACAO_VALORES.getId())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
		//Validação de CTE Complementar.
		ConhecimentoTransporte cteAnuladoPeloCteOrigem = getCteAnuladoPeloCteOrigem(cte.getId());
		if (cteAnuladoPeloCteOrigem != null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("") + cte.getNumeroConhecimento()
							+ XorStringDecoderB.decryptWithFixedKey("")
							+ cteAnuladoPeloCteOrigem.getNumeroConhecimento());
		}
	}

	/**
	 * Checks that annulment is possible, then picks and sets the nature of operation on cte. The
	 * choice follows the origin and destination states: the same state, different states, or any
	 * pair involving one fixed state code. Version and type come first, then any existing
	 * annulment and any settled installments of the original CT-e.
	 */
	public void validaCteAnulacao(Filial filial, ConhecimentoTransporte cte) throws UnicoMensagemUsuarioException {
		//Valida se a versão do CTE é 2.00 (CTE de anulação só é válido para versões 3.00 ou superior)
		if (VersaoCte.V2.equals(filial.getParametroCTE().getVersao())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
		//Verifica se o CTE não é do Tipo Anulação de Valores
		if (cte.getTipoCte().equals(TipoCte.ANULACAO_VALORES)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}
		ConhecimentoTransporte cteAnulado = getCteAnuladoPeloCteOrigem(cte.getId());
		//Se existe um CTE de Anulação para este CTE emitido.
		if (cteAnulado != null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("") + cte.getNumeroConhecimento()
							+ XorStringDecoderB.decryptWithFixedKey("") + cteAnulado.getNumeroConhecimento()
							+ XorStringDecoderB.decryptWithFixedKey(""));
		}

		//Verifica se existem duplicatas no CTE de origem com baixas.
		if (verificaDuplicatasBaixadas(cte)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));
		}

		Estado estadoOrigem = EstadoRN.getInstance().buscarPorId(cte.getIdEstadoOrigem());
		Estado estadoDestino = EstadoRN.getInstance().buscarPorId(cte.getIdEstadoDestino());
		NaturezaOperacao operacaoCte;
		String codigoNaturezaOperacao;
		//Se origem e destino estão no mesmo estado.
		if (estadoOrigem.getCodigo().equals(estadoDestino.getCodigo())
				&& !estadoOrigem.getCodigo().equals(XorStringDecoderB.decryptWithFixedKey(""))
				&& !estadoDestino.getCodigo().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
			//Buscar Natureza de Operação
			codigoNaturezaOperacao = XorStringDecoderB.decryptWithFixedKey("");
			operacaoCte = NaturezaOperacaoRN.getInstance().buscarPorCodigo(codigoNaturezaOperacao);
			//Se a base for de estados diferentes...
		} else if (!estadoOrigem.getCodigo().equals(estadoDestino.getCodigo())
				&& !estadoOrigem.getCodigo().equals(XorStringDecoderB.decryptWithFixedKey(""))
				&& !estadoDestino.getCodigo().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
			codigoNaturezaOperacao = XorStringDecoderB.decryptWithFixedKey("");
			operacaoCte = NaturezaOperacaoRN.getInstance().buscarPorCodigo(codigoNaturezaOperacao);

		} else {
			//Demais casos.
			codigoNaturezaOperacao = XorStringDecoderB.decryptWithFixedKey("");
			operacaoCte = NaturezaOperacaoRN.getInstance().buscarPorCodigo(codigoNaturezaOperacao);
		}

		// The chosen code must exist as a nature of operation; otherwise the error message names
		// the missing code.
		if (operacaoCte == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey("") + codigoNaturezaOperacao);
		} else {
			cte.setIdNaturezaOperacao(operacaoCte.getId());

		}
	}

	/**
	 * Only the rows buscaFinanceiro returns are checked, meaning those not yet tied to a
	 * current-account entry. The result is true if FinanceiroDadoRN reports a posting for any of
	 * them.
	 */
	public boolean verificaDuplicatasBaixadas(ConhecimentoTransporte cte) {
		List<FinanceiroDado> listaFinanceiro = buscaFinanceiro(cte.getId());
		boolean baixado = false;

		if (listaFinanceiro != null) {
			for (FinanceiroDado fd : listaFinanceiro) {
				if (FinanceiroDadoRN.getInstance().existeLancamento(fd)) {
					baixado = true;
				}
			}
		}
		return baixado;
	}

	/**
	 * Runs after transmission. It always copies the financial document type from filial property
	 * 322 onto the CT-e. It generates payable installments only for an annulment CT-e that ended
	 * in the authorized status.
	 */
	public void depoisTransmitir(Sessao sessao, ConhecimentoTransporte cte) throws UnicoMensagemUsuarioException {
		cte.setIdTipoDocumentoFinanceiro(
				PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 322));
		//Gerar as contas á pagar referente á um CTE de anulação de valores.
		if (TipoCte.ANULACAO_VALORES.equals(cte.getTipoCte())
				&& StatusConhecimento.CTE_AUTORIZADA.equals(cte.getStatus())) {
			// Called through the pooled getInstance rather than on this object directly.
			getInstance().geraDuplicatasContasAPagar(sessao, cte);
		}
	}


	/**
	 * Validações
	 * - Período Contábil.
	 * - Origem do CTE.
	 * - Duplicatas Baixadas.
	 *
	 * @param sessao Sessão do usuário.
	 * @param cte    CTE para ser transmitido.
	 * @throws UnicoMensagemUsuarioException Caso alguma validação de erro.
	 */
	public void validaTransmissao(Sessao sessao, ConhecimentoTransporte cte) throws UnicoMensagemUsuarioException {
		// Only annulment CT-e are checked. The accounts-payable period must be open for today's
		// date, and property 322 must be set because depoisTransmitir reads it. The original CT-e
		// must also have no settled installments.
		if (cte.getTipoCte().equals(TipoCte.ANULACAO_VALORES)) {
			PeriodoContabilRN.getInstance().validaPeriodoContabil(sessao, 0,
					ModuloSistemaPeriodoContabil.CONTAS_A_PAGAR, DataHoraFactory.getData());
			if (Util.longNullOuZero(
					PropriedadeRN.getInstance().getPropriedadeLong(sessao.getFilial(), 322))) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""));
			}
			ConhecimentoTransporte cteOrigem = buscarPorId(cte.getIdConhecimentoOrigem());
			if (verificaDuplicatasBaixadas(cteOrigem)) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey("") + cteOrigem.getNumeroConhecimento()
								+ XorStringDecoderB.decryptWithFixedKey(""));
			}
		}
	}

	public Integer countConhecimentosComplementares(Long idConhecimento) {
		return getDao().countConhecimentosComplementares(idConhecimento);
	}

	/**
	 * Returns null unless the status is authorized. Only then are the stored authorized XML bytes
	 * parsed into a distribution object.
	 */
	public CTeDistribuicaoInterface getXmlCTeAutorizado(ConhecimentoTransporte conhecimento)
			throws UnicoMensagemUsuarioException {
		CTeDistribuicaoInterface distribuicao = null;
		if (StatusConhecimento.CTE_AUTORIZADA.equals(conhecimento.getStatus())) {
			distribuicao = (CTeDistribuicaoInterface) XStreamUtil.toObjectCte(Util.inputStream2String(new ByteArrayInputStream(conhecimento.getArquivoXmlAutorizada())));
		}
		return distribuicao;
	}

	/**
	 * Does the reverse of buscaConhecimentosNota: each saved note's XML bytes are read back into
	 * an NfeDistribuicao, which allows the NF-e based checks and derivations to run again for
	 * stored notes. Notes with no bytes are skipped, and a null list gives an empty result.
	 */
	public List<NfeDistribuicao> buscaListaArquivosItensJaGravados(List<ConhecimentoTransporteNota> nfseNotas) {
		List<NfeDistribuicao> listaArquivos = new ArrayList<>();
		if (nfseNotas != null) {
			for (ConhecimentoTransporteNota nfseNota : nfseNotas) {
				if (nfseNota.getArquivoXml() != null) {
					listaArquivos.add((NfeDistribuicao) XStreamUtil.toObject(Util.byteArrayToString(nfseNota.getArquivoXml()),
							NfeDistribuicao.class));
				}
			}
		}

		return listaArquivos;
	}

	public List<ConhecimentoTransporte> buscarConhecimentosAutoCompleteMDFEWeb(Long idFilial, int limite, String filtro, Long idMdfe) {
		return getDao().buscarConhecimentosAutoCompleteMDFEWeb(idFilial, limite, filtro, idMdfe);
	}

	/**
	 * Fills the approximate-tax fields, which gerarObservacaoConhecimentoTransporte prints, from
	 * the rates found for the nature of operation's NBS code. Nothing changes when there is no
	 * nature or no NBS id. If all three rates are zero or null, the base and the amounts are zero.
	 */
	public void buscarDadosImpostoAproximado(Sessao sessao, ConhecimentoTransporte cte) {
		NaturezaOperacao natureza = NaturezaOperacaoRN.getInstance().buscarPorId(cte.getIdNaturezaOperacao());

		if (natureza != null && !Util.longNullOuZero(natureza.getIdNbs())) {
			HashMap<CalculoIbpt, Object> map = IbptRN.getInstance().buscarDadosParaCalculoImpostoAproximadoPorIdNbs(sessao, natureza.getIdNbs());
			BigDecimal aliquotaMunicipal = (BigDecimal) map.get(CalculoIbpt.ALIQUOTA_MUNICIPAL);
			BigDecimal aliquotaEstadual = (BigDecimal) map.get(CalculoIbpt.ALIQUOTA_ESTADUAL);
			BigDecimal aliquotaFederal = (BigDecimal) map.get(CalculoIbpt.ALIQUOTA_FEDERAL);
			BigDecimal valorMunicipal = BigDecimal.ZERO;
			BigDecimal valorEstadual = BigDecimal.ZERO;
			BigDecimal valorFederal = BigDecimal.ZERO;
			BigDecimal valorTotal = BigDecimal.ZERO;
			boolean existeMunicipal = !Util.bigDecimalNullOrZero(aliquotaMunicipal);
			boolean existeEstadual = !Util.bigDecimalNullOrZero(aliquotaEstadual);
			boolean existeFederal = !Util.bigDecimalNullOrZero(aliquotaFederal);

			if (existeMunicipal || existeEstadual || existeFederal) {
				valorTotal = cte.getValorTotalPrestacaoServicos();
			}
			if (existeMunicipal) {
				// Each amount is taken from the total service value and its rate with
				// Util.valorDesconto, to two decimals.
				valorMunicipal = Util.valorDesconto(valorTotal, aliquotaMunicipal, 2);
			}
			if (existeEstadual) {
				valorEstadual = Util.valorDesconto(valorTotal, aliquotaEstadual, 2);
			}
			if (existeFederal) {
				valorFederal = Util.valorDesconto(valorTotal, aliquotaFederal, 2);
			}

			cte.setBaseImpostoAproximado(valorTotal);
			cte.setPercImpostoAproximadoMunicipal(aliquotaMunicipal);
			cte.setPercImpostoAproximadoEstadual(aliquotaEstadual);
			cte.setPercImpostoAproximadoFederal(aliquotaFederal);
			cte.setImpostoAproximadoMunicipal(valorMunicipal);
			cte.setImpostoAproximadoEstadual(valorEstadual);
			cte.setImpostoAproximadoFederal(valorFederal);
			// The overall rate and amount are the sums of the three parts.
			cte.setPercImpostoAproximado(aliquotaMunicipal.add(aliquotaEstadual).add(aliquotaFederal));
			cte.setImpostoAproximado(valorMunicipal.add(valorEstadual).add(valorFederal));
			cte.setFonteIbpt((String) map.get(CalculoIbpt.FONTE));
			cte.setChaveIbpt((String) map.get(CalculoIbpt.CHAVE));
		}
	}

	/**
	 * Reads a date-time value stored for the filial and returns true when it is on or after the
	 * fixed moment given in the code.
	 */
	public boolean isNT2024001OuSuperior(Long idFilial) {
		LocalDateTime dataNotaTecnica = (LocalDateTime) getInstance().buscarValorPorID(idFilial, XorStringDecoderB.decryptWithFixedKey(""));
		if (dataNotaTecnica.compareTo(DataHoraFactory.of(2024, 8, 4, 0, 0, 1)) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Groups NF-e into simplified deliveries keyed by origin city id and destination city id.
	 * Existing deliveries are reused, and each NF-e becomes a note on its delivery. The result
	 * follows HashMap order.
	 */
	public List<ConhecimentoTransporteEntregaSimplificada> gerarEntregas(List<NfeDistribuicao> distribuicaoInterfaces,
			List<ConhecimentoTransporteEntregaSimplificada> listaConhecimentoTransporteEntregaSimplificada) {
		CacheLocal cache = new CacheLocal();
		// Existing deliveries must have distinct city pairs, since Collectors.toMap throws
		// IllegalStateException on a duplicate key.
		Map<String, ConhecimentoTransporteEntregaSimplificada> mapEntregas = listaConhecimentoTransporteEntregaSimplificada
				.stream().collect(Collectors.toMap(e -> e.getIdCidadeInicio() + "" + e.getIdCidadeFim(), Function.identity()));
		for (NfeDistribuicao nfeDistribuicaoInterface : distribuicaoInterfaces) {
			// The origin is the issuer's city. The destination is the delivery-location city when
			// one exists, otherwise the recipient's address city. CacheLocal keeps the city and
			// state lookups for the duration of this call.
			Cidade cidadeOrigem = cache.getCidadePorCodigoIbge(
					nfeDistribuicaoInterface.getNfeXML().getInformacao().getEmitente().getEndereco().getCodigoCidade());
			Cidade cidadeDestino = nfeDistribuicaoInterface.getNfeXML().getInformacao().getLocalEntrega() != null
					? cache.getCidadePorCodigoIbge(
					nfeDistribuicaoInterface.getNfeXML().getInformacao().getLocalEntrega().getCodigoCidade())
					: cache.getCidadePorCodigoIbge(
					nfeDistribuicaoInterface.getNfeXML().getInformacao().getDestinatario().getEndereco()
							.getCodigoCidade());

			// An NF-e whose origin or destination city is not found adds no delivery and no note.
			if (cidadeOrigem != null && cidadeDestino != null) {
				mapEntregas.computeIfAbsent(cidadeOrigem.getId() + "" + cidadeDestino.getId(),
						v -> {
							ConhecimentoTransporteEntregaSimplificada entrega = new ConhecimentoTransporteEntregaSimplificada();
							entrega.setIdCidadeInicio(cidadeOrigem.getId());
							entrega.setNomeCidadeInicio(cidadeOrigem.getNome());
							entrega.setIdEstadoInicio(cidadeOrigem.getIdEstado());
							entrega.setCodigoEstadoInicio(cache.getEstado(cidadeOrigem.getIdEstado()).getCodigo());
							entrega.setIdEstadoFim(cidadeDestino.getIdEstado());
							entrega.setIdCidadeFim(cidadeDestino.getId());
							entrega.setCodigoEstadoFim(cache.getEstado(cidadeDestino.getIdEstado()).getCodigo());
							entrega.setNomeCidadeFim(cidadeDestino.getNome());
							// New deliveries always start without redispatch.
							entrega.setRedespacho(TipoFreteRedespacho.SEM_REDESPACHO);
							return entrega;
						}).getNotasFiscais()
						.add(buscaConhecimentosNota(Collections.singletonList(nfeDistribuicaoInterface)).get(0));
			}
		}
		return new ArrayList<>(mapEntregas.values());
	}

}
