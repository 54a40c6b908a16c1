/*
 * Resolves fiscal operation natures (CFOP records) for invoices and service orders. It builds CFOP
 * codes from a prefix based on movement and state, looks the records up through
 * NaturezaOperacaoDAO, and assembles grids, web lists and combos for choosing them. The main
 * search, buscarCfopsPorOperacaoFiscal, first tries a fiscal rule when that feature is licensed.
 * Otherwise it ranks the DAO's candidates by how many criteria they fill, breaks ties by NCM
 * specificity, and fails with a user message unless exactly one candidate remains. Other methods
 * classify codes by their first digit, derive return CFOPs, validate codes and choose defaults
 * from filial properties or the service-order configuration.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CfopPadrao;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.NaturezaOperacaoNcm;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CFOPDevolucao;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.TipoCfopConsignacaoEntrada;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNaturezaOperacaoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.nfe.LocalDestinoOperacaoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoContribuinte;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoFiltroRegraFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.RegraFiscal;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.dao.NaturezaOperacaoDAO;
import br.telnerio.commons.modulo.ordemservico.regranegocio.ConfiguracaoOrdemServicoRN;
import br.telnerio.commons.modulo.produto.regranegocio.NcmRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoNaturezaOperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NaturezaOperacaoRN extends NaturezaOperacaoCommonRN {

	public final static String TIPO_OPERACAO_CFOP_BRINDE = "";

	/**
	 * Binds a NaturezaOperacaoDAO to the inherited business rule. getDao casts back to this type,
	 * so handing the superclass any other DAO would make every getDao call fail with a
	 * ClassCastException.
	 */
	public NaturezaOperacaoRN() {
		super(new NaturezaOperacaoDAO());
	}

	/**
	 * Builds the CFOP digits without loading a record. The DAO derives a prefix from the movement,
	 * the filial's state and the taxation code, and getDigitosIniciais completes it for the
	 * operation type. The result is null for unhandled types, or when type 1 finds no sale record.
	 */
	public String getCFOP(int tipoOperacao, String codTributacao, TipoMovimento tipoMovimento, Filial filial) {
		String siglaEstado = filial.getEstado();
		String prefixo = getDao().getPrefixoCodigoCfop(tipoMovimento, siglaEstado, codTributacao);
		String digitosIniciais = getDigitosIniciais(tipoOperacao, prefixo);
		return digitosIniciais;
	}

	/**
	 * Same derivation as getCFOP, but a null or empty result is turned into a user exception whose
	 * text includes the prefix. The record is then looked up by those digits, and the method can
	 * still return null when nothing matches.
	 */
	public NaturezaOperacao getObjetoCFOPDefault(int tipoOperacao, String codTributacao, TipoMovimento tipoMovimento, Filial filial)
			throws UnicoMensagemUsuarioException {
		String siglaEstado = filial.getEstado();
		String prefixo = getDao().getPrefixoCodigoCfop(tipoMovimento, siglaEstado, codTributacao);
		String digitosIniciais = getDigitosIniciais(tipoOperacao, prefixo);

		if (Util.stringNullOrEmpty(digitosIniciais)) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("") + prefixo
					+ XorStringDecoderB.decryptWithFixedKey(""));
		}

		NaturezaOperacao retorno = buscarPorDigitosIniciais(digitosIniciais);
		return retorno;
	}

	/**
	 * Type 1 asks the DAO for the record under the prefix that counts as a sale and uses that
	 * record's full code. Types 2, 3, 5, 6, 7, 10, 18, 20, 21 and 22 append a fixed suffix of
	 * their own to the prefix. Any other type leaves the result null.
	 */
	public String getDigitosIniciais(int tipoOperacao, String prefixo) {
		String retorno = null;
		switch (tipoOperacao) {
			case 1:
				NaturezaOperacao naturezaVenda = getDao().buscarPorConsideraVenda(prefixo);
				// With no sale record under the prefix, retorno stays null, and
				// getObjetoCFOPDefault rejects that.
				if (naturezaVenda != null) {
					retorno = naturezaVenda.getCodigo();
				}
				break;

			case 2:
				retorno = prefixo + XorStringDecoderB.decryptWithFixedKey("");
				break;

			case 3:
				retorno = prefixo + XorStringDecoderB.decryptWithFixedKey("");
				break;

			case 5:
				retorno = prefixo + XorStringDecoderB.decryptWithFixedKey("");
				break;

			case 6:
				retorno = prefixo + XorStringDecoderB.decryptWithFixedKey("");
				break;

			case 7:
				retorno = prefixo + XorStringDecoderB.decryptWithFixedKey("");
				break;

			case 10:
				retorno = prefixo + XorStringDecoderB.decryptWithFixedKey("");
				break;

			case 18:
				retorno = prefixo + XorStringDecoderB.decryptWithFixedKey("");
				break;

			case 20:
				retorno = prefixo + XorStringDecoderB.decryptWithFixedKey("");
				break;

			case 21:
				retorno = prefixo + XorStringDecoderB.decryptWithFixedKey("");
				break;

			case 22:
				retorno = prefixo + XorStringDecoderB.decryptWithFixedKey("");
				break;

			default:
				break;
		}

		return retorno;
	}

	/**
	 * The filial's state is only checked for existence. The list itself comes from the DAO with no
	 * state argument, and an empty list of capacity 0 is returned when the state is not found. The
	 * result of FilialRN.buscarPorId is dereferenced directly, so idFilial must resolve to a
	 * filial.
	 */
	public List<String> getTributacaoesEspeciais(Long idFilial) {
		Filial filial = FilialRN.getInstance().buscarPorId(idFilial);
		Estado estado = EstadoRN.getInstance().buscarPorId(filial.getIdEstado());
		if (estado != null) {
			return getDao().getTributacaoesEspeciais();
		}
		return new ArrayList<String>(0);
	}

	/**
	 * Narrows the inherited DAO to NaturezaOperacaoDAO, whose specific queries the rest of this
	 * class calls.
	 */
	@Override
	public NaturezaOperacaoDAO getDao() {
		return (NaturezaOperacaoDAO) super.getDao();
	}

	/**
	 * Callers obtain the instance from PoolRegraNegocio instead of constructing one, so they share
	 * whatever the pool keeps for this class.
	 */
	public static NaturezaOperacaoRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(NaturezaOperacaoRN.class);
	}

	public NaturezaOperacao buscarPor(String cfop) {
		return getDao().buscarPor(cfop);
	}

	public NaturezaOperacao buscarPorDigitosIniciais(String codigo) {
		return getDao().buscarPorDigitosIniciais(codigo);
	}

	/**
	 * Returns false when the id resolves to no record, so a missing record and a non-sale record
	 * look the same to callers.
	 */
	public boolean isConsideraVendaCompra(Long idNaturezaOperacao) {
		NaturezaOperacao naturezaOperacao = buscarPorId(idNaturezaOperacao);
		if (naturezaOperacao != null) {
			return naturezaOperacao.isConsideravenda();
		}
		return false;
	}

	/**
	 * Returns false when the id resolves to no record, as isConsideraVendaCompra does.
	 */
	public boolean isDigitarTotalItemManualmente(Long idNaturezaOperacao) {
		NaturezaOperacao naturezaOperacao = buscarPorId(idNaturezaOperacao);
		if (naturezaOperacao != null) {
			return naturezaOperacao.isDigitarTotalItemManualmente();
		}
		return false;
	}

	/**
	 * Atualiza o campo tipo valor preco recebendo da natureza operacao
	 */
	public void atualizarTipoValorPreco() {
		getDao().atualizarTipoValorPreco();
	}

	/**
	 * Builds a picker whose default conditions read as a group: the code begins with the
	 * movement's in-state or out-of-state CFOP start, or either of two flags equals 1. That group
	 * is ANDed with the filial conditions. The non-default conditions add AND (field = 0 OR field
	 * IS NULL). A null sessao is tolerated, and then the columns are built without a filial and no
	 * filial conditions are added.
	 */
	public GridControler getGridCFOPInternaExterna(Sessao sessao, boolean internaEstado, TipoMovimento tipoMovimento) {
		GridControler retorno = new GridControler(sessao, this, getDao().getColunasCFOP(sessao != null ? sessao.getFilial() : null), false);
		retorno.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
		retorno.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		retorno.addReferenciaDefault(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
		// The parentheses keep the three alternatives together, so the AND that follows applies to
		// the whole group and not only to the last flag.
		retorno.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
		// internaEstado picks between the movement's in-state and out-of-state CFOP starts for the
		// COMECE_COM match.
		retorno.addCodicaoDefault(new Condicao("", Operador.COMECE_COM, internaEstado ? tipoMovimento
				.getInicioCFOPEstado() : tipoMovimento.getInicioCFOPForaEstado()));

		retorno.addCodicaoDefault(new Condicao(OperadorLogico.OU));
		retorno.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
		retorno.addCodicaoDefault(new Condicao(OperadorLogico.OU));
		retorno.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
		retorno.addCodicaoDefault(new Condicao(Separador.FECHA_PARENTESIS));

		// Joins the alternatives group to the filial conditions that the DAO supplies next.
		retorno.addCodicaoDefault(new Condicao(OperadorLogico.E));
		if (sessao != null && sessao.getFilial() != null)
			retorno.getCondicoesDefault().addAll(getDao().getCondicoesPorFilial(sessao.getFilial()));

		retorno.addReferencia(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

		// These go into the grid's own condition list, separate from the defaults, and start with
		// E so they chain after the default block.
		retorno.addCondicao(new Condicao(OperadorLogico.E));
		retorno.addCondicao(new Condicao(Separador.ABRE_PARENTESIS));
		retorno.addCondicao(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 0));
		retorno.addCondicao(new Condicao(OperadorLogico.OU));
		retorno.addCondicao(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NULL));
		retorno.addCondicao(new Condicao(Separador.FECHA_PARENTESIS));

		retorno.addOrdemDefault(new Ordem(""));

		// Column 0 supplies the picked value and column 1 the shown description, so getColunasCFOP
		// must keep that order.
		retorno.setColunaValor(0);
		retorno.setColunaDescricao(1);
		// When the filial's boolean property 264 is set, column 3 is also searched, in addition to
		// columns 1 and 2. A null sessao skips the property lookup and uses the two-column search.
		if (sessao != null && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 264)) {
			retorno.setColunasIndicePesquisa(new int[]{1, 2, 3});
		} else {
			retorno.setColunasIndicePesquisa(new int[]{1, 2});
		}

		return retorno;
	}

	/**
	 * Reuses the select built by getGridCFOPInternaExterna, so the web list applies the same
	 * default filters, and then adds the web columns.
	 */
	public List<NaturezaOperacao> getListaCFOPInternaExternaWeb(Sessao sessao, boolean internaEstado, TipoMovimento tipoMovimento, String nomePS,
			int limite) {
		GridControler gridControler = getGridCFOPInternaExterna(sessao, internaEstado, tipoMovimento);
		USelect select = gridControler.getSelect();
		getDao().addColunasWeb(select);

		// A non-empty nomePS adds an AND group that matches either of two fields with CONTEM, so
		// the text can hit either one.
		if (!Util.stringNullOrEmpty(nomePS)) {
			select.add(new Referencia(""));
			select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			select.add(new Condicao(OperadorLogico.E));
			select.add(new Condicao(Separador.ABRE_PARENTESIS));
			select.add(new Condicao("", Operador.CONTEM, nomePS));
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTEM, nomePS));
			select.add(new Condicao(Separador.FECHA_PARENTESIS));
		}
		// A limite of 0 means no limit is set on the select.
		if (limite != 0) {
			select.setLimit(limite);
		}
		return getDao().getListaNaturezasOperacoesDTOWeb(sessao, select);
	}

	public List<NaturezaOperacao> getComboWeb(Sessao sessao, Filial filial, TipoMovimento tipoMovimento, LocalDestinoOperacaoNFE localDestino) {
		return getDao().getSelectComboWeb(sessao, filial, tipoMovimento, localDestino);
	}

	/**
	 * The grid overloads chain toward the five-argument form: this one passes a null code and
	 * description, and the four-argument form fixes tipoDocumento to 0.
	 */
	public GridControler getGridCFOP(Sessao sessao, TipoMovimento tipoMovimento) {
		return getGridCFOP(sessao, tipoMovimento, null, null);
	}

	/**
	 * Metodo para pegar o grid do CFOP pela descricao passada
	 */
	public GridControler getGridCFOP(Sessao sessao, TipoMovimento tipoMovimento, String descricao) {
		return getGridCFOP(sessao, tipoMovimento, null, descricao);
	}

	/**
	 * sessao must be non-null because its filial picks the columns. The DAO builds the whole
	 * select from the movement, code, description and document type.
	 */
	public GridControler getGridCFOP(Sessao sessao, TipoMovimento tipoMovimento, String codigo, String descricao, int tipoDocumento) {
		GridControler retorno = new GridControler(sessao, this, getDao().getColunasCFOP(sessao.getFilial()), false);
		retorno.setSelect(getDao().getSelectCombo(sessao, tipoMovimento, codigo, descricao, tipoDocumento));
		return retorno;
	}

	/**
	 * Metodo para pegar o grid do CFOP filtrado pela filial, tipo de movimento
	 * (Entrada/Saida) e local de destino
	 */
	public GridControler<NaturezaOperacaoRN> getGridCFOPProdutoFilial(Sessao sessao, Filial filial, TipoMovimento tipoMovimento, LocalDestinoOperacaoNFE localDestino) {
		// The columns follow the session's filial, while the select filters by the filial
		// argument, so the two can refer to different filiais.
		GridControler<NaturezaOperacaoRN> retorno = new GridControler<NaturezaOperacaoRN>(sessao, this, getDao().getColunasCFOP(sessao.getFilial()),
				false);
		retorno.setSelect(getDao().getSelectCombo(filial, tipoMovimento, localDestino));
		return retorno;
	}

	public GridControler getGridCFOP(Sessao sessao, TipoMovimento tipoMovimento, String codTributacao, String descricao) {
		return getGridCFOP(sessao, tipoMovimento, codTributacao, descricao, 0);
	}

	public GridControler getGridCFOPCteAnulacao(Sessao sessao) {
		// The columns come from the session filial, and the DAO's CTe annulment select takes no
		// arguments.
		GridControler retorno = new GridControler(sessao, this, getDao().getColunasCFOP(sessao.getFilial()), false);
		retorno.setSelect(getDao().getSelectComboCteAnulacao());
		return retorno;
	}

	public List<NaturezaOperacao> getListaCFOPCteAnulacaoWeb(Sessao sessao) {
		// Same select as getGridCFOPCteAnulacao, extended with the web columns and returned as a
		// list of records.
		USelect select = getDao().getSelectComboCteAnulacao();
		getDao().addColunasWeb(select);
		return getDao().getListaNaturezasOperacoesDTOWeb(sessao, select);
	}

	public GridControler<NaturezaOperacaoRN> getGridCFOPPorPrefixo(Sessao sessao, String prefixo) {
		// The columns come from the session filial, and the select is restricted by the DAO to
		// codes under the given prefix.
		GridControler<NaturezaOperacaoRN> retorno = new GridControler<NaturezaOperacaoRN>(sessao, this,
				getDao().getColunasCFOP(sessao.getFilial()), false);
		retorno.setSelect(getDao().getSelectComboPorPrefixo(sessao, prefixo));
		return retorno;
	}

	public List<NaturezaOperacao> getNaturezasPorPrefixoAutoCompleteTypeWeb(Sessao sessao, String tipoMovimento, String nome, int idx) {
		return getDao().getNaturezasPorPrefixoAutoCompleteTypeWeb(sessao, tipoMovimento, nome, idx);
	}

	public List<NaturezaOperacao> getNaturezasAutoCompleteTypeWeb(Sessao sessao, TipoMovimento tipoMovimento, String nomePS, String cfop, int skip,
			String order, int idx) {
		return getDao().getNaturezasAutoCompleteTypeWeb(sessao, tipoMovimento, nomePS, cfop, skip, order, idx);
	}

	/**
	 * Pegar a CFOP da tributacao padrao
	 */
	public Long getCFOPDefault(int tipoOperacao, String codTributacao, TipoMovimento tipoMovimento, Filial filial)
			throws UnicoMensagemUsuarioException {
		// Exceptions from getObjetoCFOPDefault propagate unchanged. A found record yields its id,
		// and a lookup that matched nothing yields null.
		NaturezaOperacao naturezaOperacao = getObjetoCFOPDefault(tipoOperacao, codTributacao, tipoMovimento, filial);
		if (naturezaOperacao != null) {
			return naturezaOperacao.getId();
		}
		return null;
	}

	public NaturezaOperacao buscarCfopConsignacaoEntrada(String cfopRetorno, Filial filial) {
		return getDao().buscarCfopConsignacaoEntrada(cfopRetorno, filial);
	}

	public NaturezaOperacao buscarTipoVenda(Long idNaturezaOperacao) {
		return getDao().buscarTipoVenda(idNaturezaOperacao);
	}

	/**
	 * Only a first character of 5, 6 or 7 counts as an outgoing code, so "5102" gives true and
	 * "1102" gives false.
	 */
	public boolean isNaturezaOperacaoSaida(String codigo) {
		boolean ret = false;
		char primeiroDigito = Util.pegaPrimeiroCharString(codigo);
		if (primeiroDigito == '5' || primeiroDigito == '6' || primeiroDigito == '7') {
			ret = true;
		}
		return ret;
	}

	/**
	 * Only a first character of 1, 2 or 3 counts as incoming. Codes starting with 4, 8, 9 or 0 are
	 * neither incoming nor outgoing.
	 */
	public boolean isNaturezaOperacaoEntrada(String codigo) {
		boolean ret = false;
		char primeiroDigito = Util.pegaPrimeiroCharString(codigo);
		if (primeiroDigito == '1' || primeiroDigito == '2' || primeiroDigito == '3') {
			ret = true;
		}
		return ret;
	}

	public NaturezaOperacao getObjetoCFOPDevolucao(int tipoOperacao, String prefixo, String cfopNota) {
		// A null derived code means the note's CFOP has no mapped return code for this operation
		// type, and then no lookup is made.
		String cfop = getCFOPDevolucao(tipoOperacao, prefixo, cfopNota);
		if (cfop != null) {
			return getDao().buscarPorDigitosIniciais(cfop);
		}
		return null;
	}

	/**
	 * Type 1 checks the note's CFOP against the 5102 and 5405 constants in that order. Type 2
	 * checks 5405, then 5102, then 6102. The result keeps the mapped return code minus its first
	 * digit, with prefixo supplying that digit: with prefix "2" and a four-digit return code, the
	 * result is "2" followed by its last three digits. cfopNota must be non-null, and startsWith
	 * means longer codes beginning with those ids also match.
	 */
	public String getCFOPDevolucao(int tipoOperacao, String prefixo, String cfopNota) {
		String retorno = null;
		switch (tipoOperacao) {
			case 1:
				if (cfopNota.startsWith(CFOPDevolucao.CFOP_5102.getId())) {
					retorno = prefixo + CFOPDevolucao.CFOP_5102.getCfopDevolucao().substring(1);
				} else if (cfopNota.startsWith(CFOPDevolucao.CFOP_5405.getId())) {
					retorno = prefixo + CFOPDevolucao.CFOP_5405.getCfopDevolucao().substring(1);
				}
				break;
			case 2:
				if (cfopNota.startsWith(CFOPDevolucao.CFOP_5405.getId())) {
					retorno = prefixo + CFOPDevolucao.CFOP_5405.getCfopDevolucao().substring(1);
				} else if (cfopNota.startsWith(CFOPDevolucao.CFOP_5102.getId())) {
					retorno = prefixo + CFOPDevolucao.CFOP_5102.getCfopDevolucao().substring(1);
				} else if (cfopNota.startsWith(CFOPDevolucao.CFOP_6102.getId())) {
					retorno = prefixo + CFOPDevolucao.CFOP_6102.getCfopDevolucao().substring(1);
				}
				break;
			default:
				break;
		}

		return retorno;

	}

	/**
	 * The first character of the taxation code is searched in each constant's taxation list, with
	 * 5102 checked first, so a character present in both lists maps to 5102. The result is null if
	 * neither list holds it. An empty tributacao makes substring(0, 1) throw.
	 */
	public String getCFOPVendaCupomFiscalPorTributacao(String tributacao) {
		String retorno = null;
		if (Util.stringExistsIn(tributacao.substring(0, 1), CFOPDevolucao.CFOP_5102.getTributacoes())) {
			retorno = CFOPDevolucao.CFOP_5102.getId();
		} else if (Util.stringExistsIn(tributacao.substring(0, 1), CFOPDevolucao.CFOP_5405.getTributacoes())) {
			retorno = CFOPDevolucao.CFOP_5405.getId();
		}

		return retorno;
	}

	public NaturezaOperacao buscarCFOPCupomFiscal(String tributacao) {
		return getDao().buscarCFOPCupomFiscal(tributacao);
	}

	/**
	 * Retorna <tt>true</tt> se o código está presente na lista informada.
	 */
	public boolean codigoExistsIn(List<String> codigos, Long filial) {
		return getDao().codigoExistsIn(codigos, filial);
	}

	/**
	 * Only reorders the cnpjEntidade and filial arguments before calling the full search.
	 */
	public NaturezaOperacao buscarCfopsPorOperacaoFiscal(Long idProduto, Long idOperacaoFiscal, TipoContribuinte contribuinteICMS,
			String prefixoCFOP, boolean operacaoSaida, boolean obterCodigoProduto, String cnpjEntidade, Filial filial, Long idEntidade, int tipoOperacao)
			throws UnicoMensagemUsuarioException {
		return buscarCfopsPorOperacaoFiscal(idProduto, idOperacaoFiscal, contribuinteICMS, prefixoCFOP, operacaoSaida, obterCodigoProduto, filial,
				cnpjEntidade, idEntidade, tipoOperacao);
	}

	/**
	 * Calls the full search with a fixed cnpjEntidade argument, for callers that have no entity
	 * CNPJ.
	 */
	public NaturezaOperacao buscarCfopsPorOperacaoFiscal(Long idProduto, Long idOperacaoFiscal, TipoContribuinte contribuinteICMS, String prefixoCFOP,
			boolean operacaoSaida, boolean obterCodigoProduto, Filial filial, Long idEntidade, int tipoOperacao) throws UnicoMensagemUsuarioException {
		return buscarCfopsPorOperacaoFiscal(idProduto, idOperacaoFiscal, contribuinteICMS, prefixoCFOP, operacaoSaida, obterCodigoProduto, filial, "",
				idEntidade, tipoOperacao);
	}

	public NaturezaOperacao buscarCfopsPorOperacaoFiscal(Long idProduto, Long idOperacaoFiscal, TipoContribuinte contribuinteICMS, String prefixoCFOP,
			boolean operacaoSaida, boolean obterCodigoProduto, Filial filial, String cnpjEntidade, Long idEntidade, int movimento)
			throws UnicoMensagemUsuarioException {
		// A missing operation id or product ends the search with null and no exception. Only the
		// final stage throws when nothing matches.
		NaturezaOperacao retorno = null;

		if (Util.longNullOuZero(idOperacaoFiscal)) {
			return null;
		}

		Produto produto = ProdutoRN.getInstance().buscarPorId(idProduto);
		if (produto == null) {
			return null;
		}

		Entidade entidade = EntidadeRN.getInstance().buscarPorId(idEntidade);

		// With the REGRA_FISCAL feature active, a matching rule that names a non-zero target
		// nature wins outright. A rule with no target falls through to the scoring search.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.REGRA_FISCAL)) {
			RegraFiscal regraFiscal = RegraFiscalRN.getInstance().buscarRegra(TipoFiltroRegraFiscal.CFOP, filial, produto, entidade,
					(operacaoSaida ? TipoNotaFiscal.SAIDA : TipoNotaFiscal.ENTRADA), prefixoCFOP,
					OperacaoFiscalRN.getInstance().buscarPorId(idOperacaoFiscal), movimento, contribuinteICMS);

			if (regraFiscal != null && !Util.longNullOuZero(regraFiscal.getIdNaturezaOperacaoAplicacao())) {
				return buscarPorId(regraFiscal.getIdNaturezaOperacaoAplicacao());
			}
		}

		TipoMovimento tipoMovimento = operacaoSaida ? TipoMovimento.SAIDA : TipoMovimento.ENTRADA;
		// The CFOP start comes from the movement direction, the filial's state and prefixoCFOP,
		// and the DAO uses it to restrict the candidates.
		String inicioCFOP = getPrefixoCodigoCfop(tipoMovimento, filial.getEstado(), prefixoCFOP);

		TipoProduto tipoProduto = produto.getTipoProduto();
		CstICMS cstIcms = produto.getSituacaoTributaria();
		CstSNICMS cstSnIcms = produto.getSituacaoTributariaSN();
		Long idNcm = produto.getIdNcm();
		// A service without an NCM uses its complementary law id in the NCM's place, so the NCM
		// lookup, the scoring and the tie break all run on that id.
		if (produto.getTipo().equals(TipoRegistroProduto.SERVICO) && Util.longNullOuZero(idNcm)) {
			idNcm = produto.getIdLeiComplementar();
		}

		// contribuinteSN is SIM only for CONTRIBUINTE_ICMS and NAO otherwise, and never null, so
		// its score point depends only on the candidate.
		EnumSimNao contribuinteSN = (TipoContribuinte.CONTRIBUINTE_ICMS.equals(contribuinteICMS) ? EnumSimNao.SIM : EnumSimNao.NAO);
		TipoEnquadramentoFilial tipoEnquadramentoFilial = filial.getTipoEnquadramento();
		Long tipoEntidade = null;
		if (entidade != null) {
			tipoEntidade = entidade.getIdTipoEntidadeOpFiscal();
		}

		Long idEstadoOrigem = null;
		Long idIncentivoFiscalOrigem = null;
		Long idEstadoDestino = null;
		// For outgoing notes the filial is the origin, and the destination is the entity's state
		// or the filial's own state. For incoming notes the roles swap, and the origin's incentive
		// comes from the entity when there is one. An existing entity must have an address.
		if (operacaoSaida) {
			idEstadoOrigem = filial.getIdEstado();
			idIncentivoFiscalOrigem = filial.getIdIncentivofiscal();
			idEstadoDestino = entidade != null ? entidade.getEndereco().getIdEstado() : filial.getIdEstado();
		} else {
			idEstadoDestino = filial.getIdEstado();
			idEstadoOrigem = entidade != null ? entidade.getEndereco().getIdEstado() : filial.getIdEstado();
			idIncentivoFiscalOrigem = entidade != null ? entidade.getIdIncentivofiscal() : filial.getIdIncentivofiscal();
		}

		Ncm ncm = NcmRN.getInstance().buscarPorId(idNcm);
		String codigoNcm = ncm != null ? ncm.getCodigo() : "";

		// The DAO returns the candidates for all these criteria. The scoring below only ranks what
		// it returns.
		List<NaturezaOperacao> operacoes = getDao().buscarCfopsPorOperacaoFiscal(idOperacaoFiscal, inicioCFOP, idEstadoOrigem, idIncentivoFiscalOrigem,
				tipoProduto, cstIcms, idNcm, contribuinteSN, cstSnIcms, tipoEnquadramentoFilial, cnpjEntidade, filial.getCnpj(), operacaoSaida, filial,
				tipoEntidade, idEntidade, idEstadoDestino, codigoNcm);

		List<NaturezaOperacao> operacoesPontuacao = new ArrayList<NaturezaOperacao>();
		StringBuilder dadosOperacao = new StringBuilder();
		int maiorPontuacao = 0;
		// Each criterion scores one point when both the input and the candidate have it set;
		// equality is not rechecked here. For example, with origin state, product type and CST
		// given, a candidate setting all three scores 3 and displaces a generic candidate that
		// scores 0. maiorPontuacao starts at 0, so when no candidate scores, all of them stay
		// tied.
		for (NaturezaOperacao operacao : operacoes) {
			int pontuacao = 0;
			if (!Util.longNullOuZero(idEstadoOrigem) && !Util.longNullOuZero(operacao.getIdEstadoorigem())) {
				pontuacao++;
			}
			if (!Util.longNullOuZero(idEstadoDestino) && !Util.longNullOuZero(operacao.getIdEstadoDestino())) {
				pontuacao++;
			}
			if (!Util.longNullOuZero(idIncentivoFiscalOrigem) && !Util.longNullOuZero(operacao.getIdIncentivofiscalorigem())) {
				pontuacao++;
			}
			if (tipoProduto != null && operacao.getTipoProduto() != null) {
				pontuacao++;
			}
			if (cstIcms != null && operacao.getSituacaoTributaria() != null) {
				pontuacao++;
			}
			if (contribuinteSN != null && operacao.getContribuinte() != null) {
				pontuacao++;
			}
			if (tipoEnquadramentoFilial != null && operacao.getTipoEnquadramentoOrigem() != null) {
				pontuacao++;
			}
			if (!Util.longNullOuZero(idNcm) && operacao.getNcms() != null && operacao.getNcms().size() > 0) {
				pontuacao++;
			}
			if (!Util.longNullOuZero(tipoEntidade) && !Util.longNullOuZero(operacao.getIdTipoEntidadeOpFiscal())) {
				pontuacao++;
			}
			if (!Util.longNullOuZero(idEntidade) && !Util.longNullOuZero(operacao.getIdEntidadeOperacaoFiscal())) {
				pontuacao++;
			}
			// A new maximum discards the earlier leaders, and an equal score joins the tied list.
			if (pontuacao > maiorPontuacao) {
				maiorPontuacao = pontuacao;
				operacoesPontuacao = new ArrayList<NaturezaOperacao>();
				operacoesPontuacao.add(operacao);
			} else if (pontuacao == maiorPontuacao) {
				operacoesPontuacao.add(operacao);
			}
			// Each candidate's id and score are collected for the single INFO log line written
			// after the loop.
			dadosOperacao.append(XorStringDecoderB.decryptWithFixedKey("")).append(operacao.getId()).append("").append(pontuacao).append(XorStringDecoderB.decryptWithFixedKey(""));
		}

		LogSistema.escreve(Log.INFO, XorStringDecoderB.decryptWithFixedKey("") + idOperacaoFiscal + XorStringDecoderB.decryptWithFixedKey("") + idProduto
				+ dadosOperacao);

		// The tie break runs only when several candidates are tied and every one of them has an
		// NCM entry that possuiNcmInformadoOpFiscal accepts for the product's NCM id or code.
		// Otherwise the tie stands and the search fails below.
		if (operacoesPontuacao.size() > 1) {
			boolean possuiNcm = true;
			Long idNcmFinal = idNcm;
			// desempate por NCM somente quando todas as operacoes empatadas possuem o NCM informado
			possuiNcm = operacoesPontuacao.stream().allMatch(o -> o.getNcms().stream().anyMatch(n -> n.possuiNcmInformadoOpFiscal(idNcmFinal, codigoNcm)));

			if (possuiNcm) {
				List<NaturezaOperacao> operacoesFinais = new ArrayList<NaturezaOperacao>();
				int maiorPontuacaoNcm = 0;
				for (NaturezaOperacao operacao : operacoesPontuacao) {
					int pontuacaoNcm = 0;
					// An exact NCM id match scores 8 and stops the scan. Otherwise each partial
					// NCM that prefixes the product's code scores its trimmed length, and the
					// longest one is kept. With code "84713012", partials "8471" and "847130" give
					// 6. Ties at the top survive together again.
					for (NaturezaOperacaoNcm operNcm : operacao.getNcms()) {
						if (!Util.longNullOuZero(idNcm) && idNcm.equals(operNcm.getIdNcm())) {
							pontuacaoNcm = 8;
							break;
						} else if (!Util.stringNullOrEmpty(codigoNcm) && !Util.stringNullOrEmpty(operNcm.getNcmParcial())
								&& codigoNcm.startsWith(operNcm.getNcmParcial())) {
							int tamanho = operNcm.getNcmParcial().trim().length();
							if (tamanho > pontuacaoNcm) {
								pontuacaoNcm = tamanho;
							}
						}
					}
					if (pontuacaoNcm > maiorPontuacaoNcm) {
						maiorPontuacaoNcm = pontuacaoNcm;
						operacoesFinais = new ArrayList<NaturezaOperacao>();
						operacoesFinais.add(operacao);
					} else if (pontuacaoNcm == maiorPontuacaoNcm) {
						operacoesFinais.add(operacao);
					}
				}

				operacoesPontuacao = operacoesFinais;
			}
		}

		// Only a single survivor is returned. Zero or several survivors raise an exception, with
		// different text for the ambiguous and the empty case, and the product code is added when
		// obterCodigoProduto is set.
		if (operacoesPontuacao.size() == 1) {
			retorno = operacoesPontuacao.get(0);
		} else {
			String msg = operacoesPontuacao.size() > 1 ? XorStringDecoderB.decryptWithFixedKey("")
					: XorStringDecoderB.decryptWithFixedKey("");
			msg += (obterCodigoProduto ? XorStringDecoderB.decryptWithFixedKey("") + produto.getCodigo() + XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey(""));
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), msg);
		}

		return retorno;
	}

	/**
	 * Delegates to the DAO. buscarCfopsPorOperacaoFiscal and buscarIdNaturezaOperacaoOrdemServico
	 * both use it to get CFOP starts.
	 */
	public String getPrefixoCodigoCfop(TipoMovimento tipoMovimento, String uf, String prefixoCFOP) {
		return getDao().getPrefixoCodigoCfop(tipoMovimento, uf, prefixoCFOP);
	}

	/**
	 * The code must be at least four characters long and start with 1, 2, 3, 5, 6 or 7: "5102"
	 * passes, while "510" and "4102" fail. When property 372 or 747 is set for the filial, the
	 * first four characters must also exist as a CfopPadrao code. cfop must be non-null.
	 */
	public void validarCodigoCfop(String cfop, Filial filial) throws UnicoMensagemUsuarioException {
		if (cfop.length() < 4) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		char primeiroDigito = Util.pegaPrimeiroCharString(cfop);
		if (primeiroDigito != '1' && primeiroDigito != '2' && primeiroDigito != '3' && primeiroDigito != '5' && primeiroDigito != '6'
				&& primeiroDigito != '7') {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 372)
				|| PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 747)) {
			CfopPadrao cfopPadrao = CfopPadraoRN.getInstance().buscarPorCodigo(cfop.substring(0, 4));
			if (cfopPadrao == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
			}
		}
	}

	/**
	 * The exception is raised when the nature does lower stock, meaning isNaoBaixarEstoque is
	 * false. An id that resolves to no record passes without error.
	 */
	public void validarCfopControlePerda(Long idNaturezaOperacao) throws UnicoMensagemUsuarioException {
		NaturezaOperacao naturezaOperacao = buscarPorId(idNaturezaOperacao);
		if (naturezaOperacao != null && !naturezaOperacao.isNaoBaixarEstoque()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")
					+ naturezaOperacao.getCodigo() + XorStringDecoderB.decryptWithFixedKey(""));
		}
	}

	/**
	 * Nothing is chosen unless usarCfopTransferencia is set. Codes that are equal ignoring case
	 * use property 678. Differing codes use 680 for a non-contributor, or else 679. An unset 680
	 * falls through to 679, but an unset 678 returns null, because the later branches need
	 * differing codes. cfopTransferenciaReq must be non-null.
	 */
	public Long buscarCFOPPreferencialVenda(String cfopTransferenciaReq, String opFiscalCFOPTransferencia, boolean usarCfopTransferencia,
			TipoContribuinte tipoContribuinte, Filial filial) {
		Long idCfopRetorno = null;

		boolean cfopIgual = cfopTransferenciaReq.equalsIgnoreCase(opFiscalCFOPTransferencia);

		Long idCfopPadrao = PropriedadeRN.getInstance().getPropriedadeLong(filial, 678);
		Long idCfopConsumidorFinal = PropriedadeRN.getInstance().getPropriedadeLong(filial, 679);
		Long idCfopCpfConsumidorFinal = PropriedadeRN.getInstance().getPropriedadeLong(filial, 680);

		boolean consumidorFinal = TipoContribuinte.NAO_CONTRIBUINTE.equals(tipoContribuinte);

		if (usarCfopTransferencia && cfopIgual && !Util.longNullOuZero(idCfopPadrao)) {
			idCfopRetorno = idCfopPadrao;
		} else if (usarCfopTransferencia && !cfopIgual && consumidorFinal && !Util.longNullOuZero(idCfopCpfConsumidorFinal)) {
			idCfopRetorno = idCfopCpfConsumidorFinal;
		} else if (usarCfopTransferencia && !cfopIgual && !Util.longNullOuZero(idCfopConsumidorFinal)) {
			idCfopRetorno = idCfopConsumidorFinal;
		}

		return idCfopRetorno;
	}

	public List<Long> getListaIdCFOPTransferenciaEntrada() {
		return getDao().getListaIdCFOPTransferenciaEntrada();
	}

	public NaturezaOperacao buscarCfopAcertoConsignacaoEntrada(Filial filial, TipoMovimento tipoMovimento, String estadoFilialDestino,
			String estadoEntidade, TipoCfopConsignacaoEntrada tipoCfop) {
		return getDao().buscarCfopAcertoConsignacaoEntrada(filial, tipoMovimento, estadoFilialDestino, estadoEntidade, tipoCfop);
	}

	public Long buscarIdNaturezaOperacaoOrdemServico(Sessao sessao, Produto produto, Entidade entidade, boolean operacaoVenda)
			throws UnicoMensagemUsuarioException {
		// The service-order configuration of the session's filial is required, and its absence is
		// reported as a user exception before any lookup.
		ConfiguracaoOrdemServico config = ConfiguracaoOrdemServicoRN.getInstance().buscarPorIdFilial(sessao);
		if (config == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		Long idNaturezaOperacao = null;
		boolean operacaoInterna = true;
		boolean empresaSimplesNacional = false;
		String siglaEstadoEntidade = "";
		if (entidade != null) {
			empresaSimplesNacional = entidade.isSubstitutoTributarioISS();
			Estado estadoEntidade = EstadoRN.getInstance().buscarPorId(entidade.getEndereco().getIdEstado());
			if (estadoEntidade != null) {
				siglaEstadoEntidade = estadoEntidade.getCodigo();
			}
		}
		String siglaEstadoFilial = "";
		Estado estadoFilial = EstadoRN.getInstance().buscarPorId(sessao.getFilial().getIdEstado());
		if (estadoFilial != null) {
			siglaEstadoFilial = estadoFilial.getCodigo();
		}
		// The operation counts as internal when there is no entity, or when the filial's state
		// code equals the entity's.
		operacaoInterna = entidade == null || siglaEstadoFilial.equals(siglaEstadoEntidade);

		// A null product skips every step and returns null.
		if (produto != null) {
			if (operacaoVenda) {
				// For sales, the state-derived prefix plus a fixed suffix is looked up in
				// CacheSistema first. The entity's state code is passed in the prefixoCFOP
				// position.
				String prefixoCfop = getPrefixoCodigoCfop(TipoMovimento.SAIDA, siglaEstadoFilial, siglaEstadoEntidade);
				NaturezaOperacao naturezaOperacaoCfop = CacheSistema.getInstance().getNaturezaOperacaoPorCodigo(prefixoCfop + "");
				if (naturezaOperacaoCfop != null) {
					idNaturezaOperacao = naturezaOperacaoCfop.getId();
				}
			}

			// Next, the product's own configured CFOP is tried, which requires an entity. An
			// entity without a contributor type is treated as an ICMS contributor.
			if (Util.longNullOuZero(idNaturezaOperacao) && entidade != null) {
				idNaturezaOperacao = ProdutoNaturezaOperacaoRN.getInstance().buscarCfop(sessao.getFilial().getId(), produto, TipoMovimento.SAIDA,
						entidade.getTipoContribuinte() != null ? entidade.getTipoContribuinte().getContribuinteICMS() : EnumSimNao.SIM,
						operacaoInterna ? LocalDestinoOperacaoNFE.INTERNA : LocalDestinoOperacaoNFE.INTERESTADUAL,
						TipoNaturezaOperacaoProduto.VENDA_COMPRA);
			}

			// Last, the configuration supplies a CFOP by product kind and internal or external
			// scope. Services of entities flagged by isSubstitutoTributarioISS use the ST variant
			// only when that id is set.
			if (Util.longNullOuZero(idNaturezaOperacao)) {
				if (TipoRegistroProduto.SERVICO.equals(produto.getTipo())) {
					if (operacaoInterna) {
						if (empresaSimplesNacional && !Util.longNullOuZero(config.getIdCFOPInternaServicoST())) {
							idNaturezaOperacao = config.getIdCFOPInternaServicoST();
						} else {
							idNaturezaOperacao = config.getIdCFOPInternaServico();
						}
					} else {
						if (empresaSimplesNacional && !Util.longNullOuZero(config.getIdCFOPExternaServicoST())) {
							idNaturezaOperacao = config.getIdCFOPExternaServicoST();
						} else {
							idNaturezaOperacao = config.getIdCFOPExternaServico();
						}
					}
				} else {
					if (operacaoInterna) {
						idNaturezaOperacao = config.getIdCFOPInternaProduto();
					} else {
						idNaturezaOperacao = config.getIdCFOPExternaProduto();
					}
				}
			}
		}

		return idNaturezaOperacao;
	}

	/**
	 * Delegates to the DAO, which keeps those ids from the given list that have financial
	 * integration.
	 */
	public List<Long> buscarIdsComIntegracaoComFinanceiro(List<Long> listaIdsNatureza) {
		return getDao().buscarIdsComIntegracaoComFinanceiro(listaIdsNatureza);
	}

	/**
	 * Answered by the DAO from the id alone, unlike validarCfopControlePerda, which loads the
	 * record through buscarPorId.
	 */
	public boolean isNaturezaNaoBaixarEstoque(Long id) {
		return getDao().isNaturezaNaoBaixarEstoque(id);
	}

}
