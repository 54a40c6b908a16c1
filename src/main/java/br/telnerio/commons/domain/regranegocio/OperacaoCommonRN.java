/*
 * Business rules for sale operations (Operacao) and their child records: saving them with a
 * duplicate-UUID check, PAF hashes and archived NFC-e XML, cascading insert, update, delete and
 * load of child lists, and cash/term and card-fee totals. incluir runs the UUID check,
 * verificaInicioTransacao and hashing before the insert, then archives XML and increments the
 * per-table record counter. excluir removes children before the operation and then decrements that
 * counter. Every cash-versus-term decision goes through isPagamentoAVista, applied row by row over
 * Sql cursors returned by the DAO, and each cursor is closed after its loop.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.sql.model.TipoDadoBase;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.OperacaoCommonDAO;
import br.telnerio.commons.domain.pojo.ControleSupervisorPdv;
import br.telnerio.commons.domain.pojo.DataValorCompraCliente;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.MovimentoEstoque;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.OperacaoValores;
import br.telnerio.commons.domain.pojo.OperacaoVasilhame;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Recebimento;
import br.telnerio.commons.domain.pojo.TrocaPdv;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.EventoDocumentoFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoFinalizador;
import br.telnerio.commons.domain.pojo.enuns.TipoFormaPagamentoTef;
import br.telnerio.commons.domain.pojo.enuns.TipoOrigemDocumentoFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRetornoDataValorCompraCliente;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusProcessamento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoRetaguarda;
import br.telnerio.commons.domain.pojo.notafiscal.PendenciaNfe;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartaoTaxa;
import br.telnerio.commons.domain.pojo.pafecf.CancelamentoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.domain.pojo.pafecf.FinanciamentoOperacao;
import br.telnerio.commons.domain.pojo.pafecf.ItemDesconto;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;
import br.telnerio.commons.domain.pojo.pafecf.TrocaPdvItem;
import br.telnerio.commons.domain.pojo.pafecf.TrocoTef;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.DocumentoFiscalXmlRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.PendenciaNfeRN;
import br.telnerio.commons.modulo.pdv.PagamentoOperacaoCustomizavel;
import br.telnerio.commons.modulo.pdv.dao.ColunaCustomizavelPagamentoNFCe;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoTaxaRN;
import br.telnerio.commons.modulo.pdv.regranegocio.CancelamentoOperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioCresceVendasRN;
import br.telnerio.commons.modulo.pdv.regranegocio.EnvioMercafacilRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemDescontoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoVasilhameRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import evdemex.HashInclusaoExclusao;
import evdemex.HashPafEcf;
import evdemex.HashPafNfce;

import unnamed.XorStringDecoderB;

/**
 * Rule class bound to OperacaoCommonDAO. Query methods mostly pass straight to getDao(), while the
 * overridden lifecycle methods add hashing, XML archiving and child cascades around the superclass
 * persistence.
 */
public class OperacaoCommonRN extends AbstractRegraNegocio<Operacao, OperacaoCommonDAO> {
	
	/**
	 * Built eagerly with the default DAO. Other code, including this class's own calls to sibling
	 * RNs, reaches rule objects through getInstance in the same way.
	 */
	private static final OperacaoCommonRN instance = new OperacaoCommonRN();

	public static OperacaoCommonRN getInstance() {
		
		return instance;
	}	

	public OperacaoCommonRN() {
		
		super(new OperacaoCommonDAO());
	}

	/**
	 * Runs the same rules against whatever OperacaoCommonDAO is supplied, instead of the default
	 * one built by the no-argument constructor.
	 */
	public OperacaoCommonRN(OperacaoCommonDAO dao) {
		
		super(dao);
	}
	
	/**
	 * Action 2 skips every check. An authorized operation, or one authorized with pending issues,
	 * must carry an authorized XML that passes the signature check. A VENDA with status CANCELADA
	 * must carry a signed cancellation XML. Any other combination passes without checks, including
	 * a cancelled operation of another type.
	 */
	@Override
	public void validarObjeto(final int acao, final Operacao entidade, final Sessao sessao) throws UnicoMensagemUsuarioException {
		
		if (acao == 2) {

			return;
		}

		if (entidade.getStatusNfce() == StatusNfce.AUTORIZADA || entidade.getStatusNfce() == StatusNfce.AUTORIZADA_COM_PENDENCIA) {

			// The null check comes first because isXmlSemAssinatura builds a String from the bytes
			// and cannot accept null. Each message includes the NFC-e number so the user can tell
			// which document failed.
			if (entidade.getXmlNfceAutorizado() == null) {

				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + entidade.getNumeroNfce() + XorStringDecoderB.decode(""));
			}

			if (isXmlSemAssinatura(entidade.getXmlNfceAutorizado())) {

				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + entidade.getNumeroNfce() + XorStringDecoderB.decode(""));
			}

		} else if (entidade.getTipo() == TipoOperacao.VENDA && entidade.getStatusNfce() == StatusNfce.CANCELADA) {

			if (entidade.getXmlNfceCancelamento() == null) {

				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + entidade.getNumeroNfce() + XorStringDecoderB.decode(""));
			}

			if (isXmlSemAssinatura(entidade.getXmlNfceCancelamento())) {

				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + entidade.getNumeroNfce() + XorStringDecoderB.decode(""));
			}
		}
	}

	/**
	 * Decodes the bytes as UTF-8 and looks for a start marker, then for an end marker searched
	 * from the start marker's position, so an end marker that appears only before the start does
	 * not count. The method returns true, meaning the signature is missing, unless both markers
	 * are found.
	 */
	private boolean isXmlSemAssinatura(final byte[] xml) {
		
		final String conteudo = new String(xml, StandardCharsets.UTF_8);
		final int indexInicial = conteudo.indexOf(XorStringDecoderB.decode(""));
		final int indexFinal = conteudo.indexOf(XorStringDecoderB.decode(""), indexInicial);
		
		// Equivalent to !(both found). When the start marker is absent, the result is true no
		// matter what the second search returns.
		return indexInicial != -1 && indexFinal != -1 ? false : true;
	}

	/**
	 * Utilizado para o consultar vendas, onde fica listado os dados de cupons
	 * 
	 * @param sessao
	 * @param dataInicial
	 * @param dataFinal
	 * @param numeroPdv
	 * @param exibirCancelados
	 * @return
	 */
	public GridControler<OperacaoCommonRN> getGrid(final Sessao sessao, final LocalDate dataInicial, final LocalDate dataFinal, final int numeroPdv,
					final boolean exibirCancelados) {
		
		// Column list for the sales grid. The ColunaSQL overloads differ in arity, and only the
		// net-value column is marked for totalizing. The grid then gets checkbox selection, four
		// orderings and fixed filters: a field other than 1, the session's branch, and an
		// inclusive date range from dataInicial to dataFinal.
		final List<Coluna> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL(""));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode("")));
		// Unlike its neighbours, which pass true, this column's boolean argument follows
		// LicencaManager.isEnterprise(), so its behaviour depends on the installed licence.
		colunas.add(new ColunaSQL("", "", 50, LicencaManager.getInstance().isEnterprise()));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 80, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		ColunaSQL colunaLiquido = new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true);
		// Only this column is totalized, so it is the one the grid sums across the listed rows.
		colunaLiquido.setTotalizar(true);
		colunas.add(colunaLiquido);
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 150, true));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode("")));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode("")));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		
		final GridControler<OperacaoCommonRN> grid = new GridControler<>(sessao, this, colunas, XorStringDecoderB.decode(""));
		grid.setUsarCheckbox(true);
		grid.addOrdem(new Ordem(XorStringDecoderB.decode("")));
		grid.addOrdem(new Ordem(XorStringDecoderB.decode("")));
		grid.addOrdem(new Ordem(XorStringDecoderB.decode("")));
		grid.addOrdem(new Ordem(XorStringDecoderB.decode("")));
		grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, 1));
		grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getCodigoFilial()));
		grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
		grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));

		// A numeroPdv of 0 or below adds no PDV condition and lists every terminal of the branch.
		// For example, 3 restricts the grid to PDV 3.
		if (numeroPdv > 0) {

			grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroPdv));
		}

		// With exibirCancelados false, the flag column must equal the integer id of
		// EnumSimNao.NAO. With true, no condition is added and cancelled sales appear alongside
		// the others.
		if (!exibirCancelados) {

			grid.addCondicao(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}
		
		// The three payment-based columns are added as customizable columns after the SQL columns,
		// using the same PagamentoOperacaoCustomizavel constants that
		// getColunaGridCustomozavelOperacaoWW exposes.
		grid.addColunaCustomizavel(new ColunaCustomizavelPagamentoNFCe(sessao, PagamentoOperacaoCustomizavel.PAGAMENTO));
		grid.addColunaCustomizavel(new ColunaCustomizavelPagamentoNFCe(sessao, PagamentoOperacaoCustomizavel.ADMINISTRADO_CARTAO));
		grid.addColunaCustomizavel(new ColunaCustomizavelPagamentoNFCe(sessao, PagamentoOperacaoCustomizavel.BANDEIRA_CARTAO));
		
		return grid;
	}
	

	/**
	 * Método que contem as colunas customizadas utilizadas nas operações
	 * 
	 * @param usuario
	 * @return
	 */
	public List<Coluna> getColunaGridCustomozavelOperacaoWW(final Sessao usuario) {
		
		// Each column takes its id and label from the PagamentoOperacaoCustomizavel constant and
		// is typed CHARACTER_VARYING. setVirtual(true) marks it as not backed by a table column,
		// matching the customizable columns that getGrid attaches.
		final List<Coluna> listaColunas = new ArrayList<>();
		final Coluna colunaPagamentoCidade = new Coluna(PagamentoOperacaoCustomizavel.PAGAMENTO.getId(), TipoDadoBase.CHARACTER_VARYING, PagamentoOperacaoCustomizavel.PAGAMENTO.getDescricao());
		colunaPagamentoCidade.setVirtual(true);
		listaColunas.add(colunaPagamentoCidade);
		
		final Coluna colunaAdministradoCartao = new Coluna(PagamentoOperacaoCustomizavel.ADMINISTRADO_CARTAO.getId(), TipoDadoBase.CHARACTER_VARYING, PagamentoOperacaoCustomizavel.ADMINISTRADO_CARTAO.getDescricao());
		colunaAdministradoCartao.setVirtual(true);
		listaColunas.add(colunaAdministradoCartao);
		
		final Coluna colunaBandeiraCartao = new Coluna(PagamentoOperacaoCustomizavel.BANDEIRA_CARTAO.getId(), TipoDadoBase.CHARACTER_VARYING, PagamentoOperacaoCustomizavel.BANDEIRA_CARTAO.getDescricao());
		colunaBandeiraCartao.setVirtual(true);
		listaColunas.add(colunaBandeiraCartao);

		return listaColunas;
	}
	


	/***
	 * Utilizado para as promp para o Econf
	 * 
	 * @param sessao
	 * @return
	 */
	public PromptControler<Operacao, OperacaoCommonRN> getGridPromptEconf(final Sessao sessao) {
		
		// Prompt grid for Econf. The first column gets width 0 and false, unlike the others, which
		// get 30 and true. The grid is paginated and built with the constructor that takes a
		// boolean instead of a title string.
		final List<Coluna> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 30, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));

		final GridControler<OperacaoCommonRN> gridControler = new GridControler<>(sessao, this, colunas, false);
		gridControler.setPaginado(true);

		// References and conditions are added in pairs. Together they limit the prompt to
		// operations of the session's branch, with model NFC-e and status AUTORIZADA, compared by
		// the status id as an int.
		gridControler.addReferenciaDefault(new Referencia("", XorStringDecoderB.decode("")));
		gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getFilial().getCodigo()));
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId()));
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNfce.AUTORIZADA.getId().intValue()));
		gridControler.addOrdemDefault(new Ordem("", true));
		gridControler.setAliasTabela(XorStringDecoderB.decode(""));

		// The prompt wraps the paginated grid plus two ColunaSQL arguments, and is rebuilt on each
		// call.
		return new PromptControler<>(gridControler, new ColunaSQL(""), new ColunaSQL(XorStringDecoderB.decode("")));
	}

	/**
	 * The order matters. The UUID is checked or generated first, so the hash covers it. Hashing
	 * uses novo=true, so both hashes are always produced. The XML is archived only after the
	 * insert so it can be linked to operacao.getId(). Any UnicoMensagemUsuarioException stops the
	 * sequence; a duplicate UUID, for example, throws before anything is written.
	 */
	@Override
	public Long incluir(final Operacao operacao, final Sessao sessao) throws UnicoMensagemUsuarioException {
		
		verificaUUIDDuplicado(operacao);
		verificaInicioTransacao();
		gerarHash(operacao, true);
		final Long idOperacao = super.incluir(operacao, sessao);
		gravarDocumentoFiscalXml(operacao, sessao);
		// The record counter for the table moves only after the insert and XML archiving succeed;
		// excluir decrements it the same way after its delete.
		HashInclusaoExclusao.incrementaHashRegistros(getTabela());

		return idOperacao;
	}

	/**
	 * Hashes are regenerated only when the stored ones still validate, because gerarHash receives
	 * novo=false. The XML is archived before super.alterar, using the status already set on the
	 * object being saved.
	 */
	@Override
	public void alterar(final Operacao operacao, final Sessao sessao) throws UnicoMensagemUsuarioException {
		
		gerarHash(operacao, false);
		gravarDocumentoFiscalXml(operacao, sessao);
		super.alterar(operacao, sessao);
	}

	/**
	 * The operation type is tested before the status: CANCELADO_SAT always archives a cancellation
	 * event. NEGADA archives a denial event using the authorized-XML field. AUTORIZADA archives
	 * the authorization. CANCELADA archives the authorization again and, for the NFC-e model only,
	 * the cancellation too. Any other status, including AUTORIZADA_COM_PENDENCIA, archives
	 * nothing.
	 */
	private void gravarDocumentoFiscalXml(final Operacao operacao, final Sessao sessao) throws UnicoMensagemUsuarioException {
		
		final StatusNfce statusNfce = operacao.getStatusNfce();
		
		if (operacao.getTipo() == TipoOperacao.CANCELADO_SAT) {

			gravarDocumentoXml(operacao, sessao, EventoDocumentoFiscal.CANCELAMENTO, operacao.getXmlNfceCancelamento());

		} else if (statusNfce == StatusNfce.NEGADA) {

			gravarDocumentoXml(operacao, sessao, EventoDocumentoFiscal.DENEGACAO, operacao.getXmlNfceAutorizado());

		} else if (statusNfce == StatusNfce.AUTORIZADA) {

			gravarDocumentoXml(operacao, sessao, EventoDocumentoFiscal.AUTORIZACAO, operacao.getXmlNfceAutorizado());

		} else if (statusNfce == StatusNfce.CANCELADA) {

			gravarDocumentoXml(operacao, sessao, EventoDocumentoFiscal.AUTORIZACAO, operacao.getXmlNfceAutorizado());
			
			// A cancelled operation of another model keeps only its authorization XML archived,
			// since the cancellation event is written only when the model id equals the NFC-e id.
			if (operacao.getModeloNfce().equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId())) {
				gravarDocumentoXml(operacao, sessao, EventoDocumentoFiscal.CANCELAMENTO, operacao.getXmlNfceCancelamento());
			}
		}
	}

	/**
	 * Every document is filed with origin NFCE, keyed by operation id and access key, and carries
	 * the final time and net value. The sixth argument is passed as null.
	 */
	private void gravarDocumentoXml(final Operacao operacao, final Sessao sessao, final EventoDocumentoFiscal evento, final byte[] xml) throws UnicoMensagemUsuarioException {
		
		DocumentoFiscalXmlRN.getInstance().gravarDocumento(sessao, evento, TipoOrigemDocumentoFiscal.NFCE, operacao.getId(), operacao.getChaveAcessoNfce(), null, xml, operacao.getHoraFinal(),
						operacao.getValorLiquido());
	}

	/**
	 * Deletes children before the operation, each through its own RN's excluir, so the rules of
	 * those RNs run per row. The order is supervisor controls, payments, items, receipts,
	 * financing, TEF change, NF-e pendencies and the cancellation record. Only then is the
	 * operation removed and the table's record counter decremented.
	 */
	@Override
	public void excluir(final Operacao operacao, final Sessao sessao) throws UnicoMensagemUsuarioException {
		
		verificaInicioTransacao();

		for (final ControleSupervisorPdv pdv : ControleSupervisorPdvCommonRN.getInstance().buscarListaPorOperacao(operacao.getId())) {

			ControleSupervisorPdvCommonRN.getInstance().excluir(pdv, sessao);
		}

		for (final Pagamento pagamento : PagamentoCommonRN.getInstance().buscarListaPorOperacao(operacao.getId())) {

			PagamentoCommonRN.getInstance().excluir(pagamento, sessao);
		}

		for (final Item item : ItemCommonRN.getInstance().buscarListaPorIdOperacao(operacao.getId())) {

			ItemCommonRN.getInstance().excluir(item, sessao);
		}

		for (final Recebimento recebimento : RecebimentoCommonRN.getInstance().buscarListaPorOperacao(operacao.getId())) {

			RecebimentoCommonRN.getInstance().excluir(recebimento, sessao);
		}

		for (final FinanciamentoOperacao finan : FinanciamentoOperacaoCommonRN.getInstance().buscarListaPorOperacao(operacao.getId())) {

			FinanciamentoOperacaoCommonRN.getInstance().excluir(finan, sessao);
		}

		for (final TrocoTef troco : TrocoTefCommonRN.getInstance().buscarListaPorOperacao(operacao.getId())) {

			TrocoTefCommonRN.getInstance().excluir(troco, sessao);
		}

		for (final PendenciaNfe pendencia : PendenciaNfeRN.getInstance().buscarListaPorNfce(operacao.getId())) {

			PendenciaNfeRN.getInstance().excluir(pendencia, sessao);
		}
		
		// At most one cancellation record is looked up per operation, and null means there is
		// nothing to remove.
		final CancelamentoOperacao cancelamento = CancelamentoOperacaoRN.getInstance().buscarPorIdOperacao(operacao.getId());

		if (cancelamento != null) {

			CancelamentoOperacaoRN.getInstance().excluir(cancelamento, sessao);
		}

		super.excluir(operacao, sessao);
		
		HashInclusaoExclusao.decrementaHashRegistros(getTabela());
	}

	/**
	 * Altera todos os itens, pagamento e operação
	 * 
	 * @param operacao
	 * @param sessao
	 * @throws UnicoMensagemUsuarioException
	 */
	public void alterarOperacaoCompleta(final Operacao operacao, final Sessao sessao) throws UnicoMensagemUsuarioException {
		
		// The operation itself is updated first through alterar, so its hash and XML are handled
		// before any child. Null or empty child lists are skipped. Items and payments go through
		// ItemRN and PagamentoRN from the pdv module, while receipts, financing and TEF change use
		// the Common RNs.
		alterar(operacao, sessao);

		if (!Util.collectionNullOrEmpty(operacao.getItens())) {

			for (final Item item : operacao.getItens()) {

				ItemRN.getInstance().alterar(item, sessao);
			}
		}

		if (!Util.collectionNullOrEmpty(operacao.getPagamentos())) {

			for (final Pagamento pagamento : operacao.getPagamentos()) {

				PagamentoRN.getInstance().alterar(pagamento, sessao);
			}
		}

		if (!Util.collectionNullOrEmpty(operacao.getRecebimentos())) {

			for (final Recebimento recebimento : operacao.getRecebimentos()) {

				RecebimentoCommonRN.getInstance().alterar(recebimento, sessao);
			}
		}

		if (!Util.collectionNullOrEmpty(operacao.getFinanciamentos())) {

			for (final FinanciamentoOperacao finan : operacao.getFinanciamentos()) {

				FinanciamentoOperacaoCommonRN.getInstance().alterar(finan, sessao);
			}
		}

		if (!Util.collectionNullOrEmpty(operacao.getTrocos())) {

			for (final TrocoTef troco : operacao.getTrocos()) {

				TrocoTefCommonRN.getInstance().alterar(troco, sessao);
			}
		}
	}

	/**
	 * Grava todos os item, pagamento e operação
	 * 
	 * @param operacao
	 * @param sessao
	 * @throws UnicoMensagemUsuarioException
	 */
	public Long incluirOperacaoCompleta(final Operacao operacao, final Sessao sessao) throws UnicoMensagemUsuarioException {
		
		// The operation is inserted first because every child needs its id. Each gravarLista call
		// receives the new id together with the setter for that child's operation-id field.
		// Payments are not written for NFCE_OPERACAO_NAO_FISCAL operations. Receipts, financing,
		// TEF change and returnable containers are written for every type.
		final Long idOperacao = incluir(operacao, sessao);
		ItemCommonRN.getInstance().gravarLista(sessao, idOperacao, operacao.getItens(), Item::setIdOperacao);

		if (operacao.getTipo() != TipoOperacao.NFCE_OPERACAO_NAO_FISCAL) {

			PagamentoCommonRN.getInstance().gravarLista(sessao, idOperacao, operacao.getPagamentos(), Pagamento::setIdOperacao);
		}

		RecebimentoCommonRN.getInstance().gravarLista(sessao, idOperacao, operacao.getRecebimentos(), Recebimento::setIdOperacao);
		FinanciamentoOperacaoCommonRN.getInstance().gravarLista(sessao, idOperacao, operacao.getFinanciamentos(), FinanciamentoOperacao::setIdOperacao);
		TrocoTefCommonRN.getInstance().gravarLista(sessao, idOperacao, operacao.getTrocos(), TrocoTef::setIdOperacao);
		OperacaoVasilhameRN.getInstance().gravarLista(sessao, idOperacao, operacao.getVasilhames(), OperacaoVasilhame::setIdOperacao);
		final TrocaPdv trocaPdv = operacao.getTroca();

		// A trade is included before its items, and trocaPdv.getId() is read after that include to
		// link the items. Both steps are skipped when the operation carries no trade.
		if (trocaPdv != null) {

			trocaPdv.setIdOperacao(idOperacao);
			TrocaPdvCommonRN.getInstance().incluir(trocaPdv, sessao);
			TrocaPdvItemCommonRN.getInstance().gravarLista(sessao, trocaPdv.getId(), trocaPdv.getItens(), TrocaPdvItem::setIdTrocaPdv);
		}
		
		return idOperacao;
	}

	/**
	 * Busca todas as dependences da operação
	 * 
	 * @param idOperacao
	 * @return
	 */
	public Operacao buscarOperacaoCompletaPorId(final Long idOperacao) {
		
		// A missing id returns null without loading children. A found operation gets every child
		// list through carregarOperacao.
		final Operacao operacao = buscarPorId(idOperacao);

		if (operacao != null) {

			carregarOperacao(operacao);
		}

		return operacao;
	}

	public int getNumeroReplicacoesPendentes() {
		return getDao().getNumeroReplicacoesPendentes();
	}

	public List<Operacao> buscarOperacoesParaReplicar(final int total) {
		return carregarListasDaOperacao(getDao().buscarOperacoesParaReplicar(total));
	}

	public List<Operacao> buscarOperacoesDeCancelamentoPendentes(final int total) {
		return carregarListasDaOperacao(getDao().buscarOperacoesDeCancelamentoPendentes(total));
	}

	/**
	 * Loads each operation in place and returns the same list. Each element triggers its own set
	 * of child queries, so the number of queries grows with the list size.
	 */
	private List<Operacao> carregarListasDaOperacao(final List<Operacao> operacoes) {
		
		for (final Operacao operacao : operacoes) {

			carregarOperacao(operacao);
		}
		
		return operacoes;
	}

	/**
	 * The CFOP comes from a single PDV configuration key, so every operation loaded here receives
	 * the same value whatever its id. The children are then loaded one lookup per kind. Discounts
	 * come last because they attach to the item list set just before.
	 */
	public void carregarOperacao(final Operacao operacao) {
		
		operacao.setCfop(ConfiguracaoPdvCommonRN.getInstance().buscarValorPorChave(XorStringDecoderB.decode("")));
		operacao.setItens(ItemCommonRN.getInstance().buscarListaPorIdOperacao(operacao.getId(), false));
		operacao.setPagamentos(PagamentoCommonRN.getInstance().buscarListaPorOperacao(operacao.getId()));
		operacao.setRecebimentos(RecebimentoCommonRN.getInstance().buscarListaPorOperacao(operacao.getId()));
		operacao.setFinanciamentos(FinanciamentoOperacaoCommonRN.getInstance().buscarListaPorOperacao(operacao.getId()));
		operacao.setTrocos(TrocoTefCommonRN.getInstance().buscarListaPorOperacao(operacao.getId()));
		operacao.setControleSupervisorPdvs(ControleSupervisorPdvCommonRN.getInstance().getListControleSupervisorFaltaReplicar(operacao.getId()));
		operacao.setCalculadora(CalculadoraFechamentoPdvCommonRN.getInstance().buscarPorIdOperacao(operacao.getId()));
		operacao.setTroca(TrocaPdvCommonRN.getInstance().buscarPorOperacao(operacao.getId()));
		operacao.setEnviosMercafacil(EnvioMercafacilRN.getInstance().buscarListaPorIdOperacao(operacao.getId()));
		operacao.setVasilhames(OperacaoVasilhameRN.getInstance().buscarListaPorIdOperacao(operacao.getId()));
		operacao.setEnvioCresceVendas(EnvioCresceVendasRN.getInstance().buscarPorOperacao(operacao.getId()));
		carregarDescontosItens(operacao);
	}

	/**
	 * Fetches the discounts of all items in one call, passing an array of the item ids. It returns
	 * early when there are no items or no discounts. Each discount is attached to the item whose
	 * id matches its idItem; a discount with no matching item is dropped.
	 */
	private void carregarDescontosItens(final Operacao operacao) {

		final List<Item> itens = operacao.getItens();

		if (Util.collectionNullOrEmpty(itens)) {

			return;
		}

		final List<ItemDesconto> descontos = ItemDescontoRN.getIntance().buscarListaDescontos(itens.stream().map(Item::getId).toArray(Long[]::new));

		if (descontos.isEmpty()) {

			return;
		}

		// Ordena pelo id para permitir a pesquisa binária
		itens.sort(Comparator.comparing(Item::getId));

		for (final ItemDesconto desconto : descontos) {

			final Item item = Util.pesquisaBinaria(itens, Item::getId, desconto.getIdItem());

			if (item != null) {

				item.getDescontos().add(desconto);
			}
		}
	}

	/**
	 * Método para gerar o hash de cada operacao
	 * 
	 * @param operacao
	 * @param novo
	 */
	private void gerarHash(final Operacao operacao, final boolean novo) {
		
		// A new record always gets both hashes. An existing record gets a new hash only when the
		// current one still validates for this table and id, so a record already flagged invalid
		// keeps its old hash. The PAF-ECF and PAF-NFC-e hashes are decided independently.
		if (novo || HashPafEcf.getInstance().isHashValido(getTabela(), operacao.getId())) {

			operacao.setHash(HashPafEcf.getInstance().gerarHash(operacao, getTabela()));
		}

		if (novo || HashPafNfce.getInstance().isHashValido(getTabela(), operacao.getId())) {

			operacao.setHashPafNfce(HashPafNfce.getInstance().gerarHash(operacao, getTabela()));
		}
	}
	
	/**
	 * Verifica se a operação tem todas as formas de pagamento 'a vista'
	 * 
	 * @param idOperacao
	 * @return
	 */
	public boolean isOperacaoVendaAVista(final Long idOperacao) {
		
		// Starts as true, so an operation with no payment rows counts as cash. The loop stops
		// reading after the first payment that isPagamentoAVista rejects. The cursor is closed
		// before returning.
		boolean aVista = true;
		final Sql sql = getDao().getPagamentosOperacao(idOperacao);

		while (sql.next() && aVista) {

			final String filial = sql.getString("");
			final LocalDate dataVencimento = sql.getDate(XorStringDecoderB.decode(""));
			final LocalDate dataEmissao = sql.getDate(XorStringDecoderB.decode(""));
			final int numeroParcelas = sql.getInt(XorStringDecoderB.decode(""));
			final TipoFormaPagamentoTef tipoFormaPagamento = EnumUtils.getPorId(TipoFormaPagamentoTef.class, sql.getInt(XorStringDecoderB.decode("")));
			aVista = isPagamentoAVista(filial, dataEmissao, dataVencimento, tipoFormaPagamento, numeroParcelas);
		}

		sql.close();
		return aVista;
	}
	
	/**
	 * Converts the branch code with FilialRN.toId and applies the Long-based rules.
	 */
	public boolean isPagamentoAVista(final String codigoFilial, final LocalDate dataEmissao, final LocalDate dataVencimento, final TipoFormaPagamentoTef tipoFormaPagamento, final int numeroParcelas) {
		
		return isPagamentoAVista(FilialRN.getInstance().toId(codigoFilial), dataEmissao, dataVencimento, tipoFormaPagamento, numeroParcelas);
	}
	
	/**
	 * DEBITO is always cash. CREDITO is cash only when property 858 is enabled for the branch and
	 * there is at most one instalment, so 3 instalments is always term. Any other type, including
	 * null, is judged by the days between issue and due date: issued on the 10th and due on the
	 * 11th gives 1, which is cash; due on the 12th gives 2, which is term.
	 */
	public boolean isPagamentoAVista(final Long codigoFilial, final LocalDate dataEmissao, final LocalDate dataVencimento, final TipoFormaPagamentoTef tipoFormaPagamento, final int numeroParcelas) {

		if (tipoFormaPagamento == TipoFormaPagamentoTef.DEBITO) {
			
			return true;
		} else if (tipoFormaPagamento == TipoFormaPagamentoTef.CREDITO) {

			if (PropriedadeRN.getInstance().getPropriedadeBoolean(codigoFilial, 858) && numeroParcelas <= 1) {
				
				return true;
			} else {
				return false;
			}
		}

		// Despite its name, this holds a day count. A due date before the issue date gives a
		// negative count and therefore counts as cash.
		final Long quantidadeParcelas = ChronoUnit.DAYS.between(dataEmissao, dataVencimento);
		return quantidadeParcelas.intValue() <= 1;
	}	
	
	/**
	 * @param dataInicial
	 * @param dataFinal
	 * @param filialIntegracao
	 * @return
	 */
	public List<Operacao> buscarOperacoesNotaFiscalConsumidorSef(final LocalDate dataInicial, final LocalDate dataFinal, final String filialIntegracao) {
		
		return getDao().buscarOperacoesNotaFiscalConsumidorSef(dataInicial, dataFinal, filialIntegracao);
	}

	/**
	 * @param dataInicial
	 * @param dataFinal
	 * @param filialIntegracao
	 * @return
	 */
	public List<Operacao> buscarOperacoesEDoc(final LocalDate dataInicial, final LocalDate dataFinal, final String filialIntegracao) {
		
		return getDao().buscarOperacoesEDoc(dataInicial, dataFinal, filialIntegracao);
	}
	
	
	/**
	 * Habilita ou desabilita o controle de devoluções
	 * 
	 * @param devolucao
	 * @param sessao
	 * @throws UnicoMensagemUsuarioException
	 */
	public void habilitarControleDevolucao(final boolean devolucao, final Sessao sessao) throws UnicoMensagemUsuarioException {
		
		// Verificar se existe uma forma de pagamento para devoluções configurada
		final Finalizador finalizadorDevolucao = FinalizadorCommonRN.getInstance().buscarPorCodigo(5);
		// The defaults describe the disabled state. Enabling switches the finalizador to generate
		// financial records, sets payables generation and sets the DEVOLUCAO document type. When
		// finalizador code 5 does not exist, the method returns silently without changing
		// anything.
		boolean naoGerarFinanceiro = true;
		TipoRetaguarda tipoRetaguarda = TipoRetaguarda.NAO_GERAR_FINANCEIRO;
		TipoDocumentoFinalizador tipoDocumento = TipoDocumentoFinalizador.SEM_DOCUMENTO;
		
		if (devolucao) {
			
			naoGerarFinanceiro = false;
			tipoRetaguarda = TipoRetaguarda.GERAR_CONTAS_PAGAR;
			tipoDocumento = TipoDocumentoFinalizador.DEVOLUCAO;
		}
		
		if (finalizadorDevolucao != null) {
			
			// setValor receives the "do not generate financial records" flag, so it is true when
			// returns control is disabled.
			finalizadorDevolucao.setValor(naoGerarFinanceiro);
			finalizadorDevolucao.setTipoRetaguarda(tipoRetaguarda);
			finalizadorDevolucao.setTipoDocumento(tipoDocumento);
			FinalizadorCommonRN.getInstance().alterar(finalizadorDevolucao, sessao);
		}
	}
	
	/**
	 * Verifica se o controle de devoluções está habilitado
	 * 
	 * @return true - usa/false - nao usa
	 */
	public boolean isControleDevolucaoHabilitado() {
		
		return getDao().isControleDevolucaoHabilitado();
	}
	
	/**
	 * Método para buscar uma lista de cupom com serviço/frete
	 * 
	 * @param usuario
	 * @param dataInicial
	 * @param dataFinal
	 * @return
	 */
	public List<Operacao> buscarListaCuponsComServico(final Sessao usuario, final LocalDate dataInicial, final LocalDate dataFinal) {
		
		return getDao().buscarListaCuponsComServico(usuario, dataInicial, dataFinal);
	}
	
	/**
	 * avista is unboxed in the loop, so it must be non-null. Rows matching the requested class are
	 * summed. For example, a debit of 30.00 plus a 3-instalment credit of 70.00 gives 30.00 for
	 * true and 70.00 for false.
	 */
	public BigDecimal buscaValorDaVendaPorTipoAVistaAPrazo(final Long idOperacao, final Boolean avista) {
		
		BigDecimal total = BigDecimal.ZERO;
		final Sql sql = getDao().getPagamentosOperacao(idOperacao);

		while (sql.next()) {

			final String filial = sql.getString("");
			final LocalDate dataVencimento = sql.getDate(XorStringDecoderB.decode(""));
			final LocalDate dataEmissao = sql.getDate(XorStringDecoderB.decode(""));
			final int numeroParcelas = sql.getInt(XorStringDecoderB.decode(""));
			final TipoFormaPagamentoTef tipoFormaPagamento = EnumUtils.getPorId(TipoFormaPagamentoTef.class, sql.getInt(XorStringDecoderB.decode("")));

			if (avista) {
				
				if(isPagamentoAVista(filial, dataEmissao, dataVencimento, tipoFormaPagamento, numeroParcelas)) {
					
					total = total.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
				}				
			}  else {
				
				if(!isPagamentoAVista(filial, dataEmissao, dataVencimento, tipoFormaPagamento, numeroParcelas)) {
					
					total = total.add(sql.getBigDecimal(XorStringDecoderB.decode("")));
				}	
			}
		}

		sql.close();
		return total;
	}
	
	/**
	 * Método para buscar um valor das vendas dá vista/prazo dado um período
	 * @param dataInicial
	 * @param dataFinal
	 * @return
	 */
	public OperacaoValores buscaValorDaVendaPorTipoAVistaAPrazoPeriodo(LocalDate dataInicial, LocalDate dataFinal) {
		
		Map<Long, BigDecimal> valoresTotaisAvista = new HashMap<>();
		Map<Long, BigDecimal> valoresTotaisPrazo = new HashMap<>();
		
		// Passes -1L together with the period to the same DAO query used for a single operation;
		// the DAO resolves how that id and the dates filter the rows.
		final Sql sql = getDao().getPagamentosOperacao(-1L, dataInicial, dataFinal);

		while (sql.next()) {

			final String filial = sql.getString("");
			final LocalDate dataVencimento = sql.getDate(XorStringDecoderB.decode(""));
			final LocalDate dataEmissao = sql.getDate(XorStringDecoderB.decode(""));
			final int numeroParcelas = sql.getInt(XorStringDecoderB.decode(""));
			final TipoFormaPagamentoTef tipoFormaPagamento = EnumUtils.getPorId(TipoFormaPagamentoTef.class, sql.getInt(XorStringDecoderB.decode("")));
			
			// The amounts are accumulated per operation id in separate maps. An operation paid
			// partly in cash and partly on term appears in both, for example cash rows of 20.00
			// and 15.00 giving 35.00 in the cash map.
			if(isPagamentoAVista(filial, dataEmissao, dataVencimento, tipoFormaPagamento, numeroParcelas)) {
				
				// Results 'a vista'
				final Long idOperacao = sql.getLong(XorStringDecoderB.decode(""));		
				valoresTotaisAvista.put(idOperacao, valoresTotaisAvista.getOrDefault(idOperacao, BigDecimal.ZERO).add(sql.getBigDecimal(XorStringDecoderB.decode(""))));
				
			} else {
				
				// Results 'a prazo'
				final Long idOperacao = sql.getLong(XorStringDecoderB.decode(""));
				valoresTotaisPrazo.put(idOperacao, valoresTotaisPrazo.getOrDefault(idOperacao, BigDecimal.ZERO).add(sql.getBigDecimal(XorStringDecoderB.decode(""))));
			}
		}
		
		sql.close();		
		OperacaoValores operacaoValores = new OperacaoValores();
		operacaoValores.setValoresAvista(valoresTotaisAvista);
		operacaoValores.setValoresAprazo(valoresTotaisPrazo);
		
		return operacaoValores;
	}	

	/**
	 * Verifica se o Z fecha com o movimentado nas operações
	 * 
	 * @param filial
	 * @param data
	 * @param caixa
	 * @return
	 */
	public boolean isMovimentoFechaComReducaoZ(final String filial, final LocalDate data, final String caixa) {
		
		// Without a ReducaoZ for the date and till, the result is false. Otherwise the Z totals
		// are rebuilt into a map keyed the way the DAO keys the day's movement by taxation, and
		// both sides must agree in total and entry by entry. The tolerance is parsed from a string
		// each time.
		final ReducaoZ zCaixa = ReducaoZCommonRN.getInstance().buscarReducaoZ(data, caixa);

		if (zCaixa == null) {

			return false;
		}

		// Buscar movimento do dia por tributacao
		final Map<String, BigDecimal> movimentoPorOperacao = getDao().getMovimentoPorTributacao(filial, data, caixa);

		// Compara valores
		final Map<String, BigDecimal> mapaZ = new HashMap<>(movimentoPorOperacao.size() + 10);

		// Icms
		addTributacao(mapaZ, XorStringDecoderB.decode(""), zCaixa.getIcmsIsento());
		// Only positive Z totals enter the map, so a zero total never requires a matching movement
		// entry.
		addTributacao(mapaZ, XorStringDecoderB.decode(""), zCaixa.getIcmsNaoTributado());
		addTributacao(mapaZ, XorStringDecoderB.decode(""), zCaixa.getIcmsSubstituicaoTributaria());

		// ISS
		addTributacao(mapaZ, XorStringDecoderB.decode(""), zCaixa.getIssIsento());
		addTributacao(mapaZ, XorStringDecoderB.decode(""), zCaixa.getIssNaoTributado());
		addTributacao(mapaZ, XorStringDecoderB.decode(""), zCaixa.getIssSubstituicaoTributaria());

		// Valores por alíquota
		for (int i = 1; i <= 9; i++) {

			// Reads numbered properties 1 to 9 reflectively by concatenating a prefix with the
			// index. Each index may add a regular entry and a substitution entry, each keyed by
			// its own prefix plus the rate.
			final BigDecimal valor = (BigDecimal) BeanUtil.get(zCaixa, XorStringDecoderB.decode("") + i);
			
			if (valor.compareTo(BigDecimal.ZERO) > 0) {

				final BigDecimal valorAliquota = (BigDecimal) BeanUtil.get(zCaixa, XorStringDecoderB.decode("") + i);
				// The rate is multiplied by Util.CEM and rounded to an integer with HALF_EVEN,
				// then given to Util.zeroEsquerda with width 4. HALF_EVEN sends 1750.5 to 1750 and
				// 1751.5 to 1752. If two indexes produce the same key, put keeps the later value.
				String aliquota = valorAliquota.multiply(Util.CEM).setScale(0, RoundingMode.HALF_EVEN).toString();
				mapaZ.put(XorStringDecoderB.decode("") + Util.zeroEsquerda(aliquota, 4), valor);
			}

			final BigDecimal valorSubstituicao = (BigDecimal) BeanUtil.get(zCaixa, XorStringDecoderB.decode("") + i);

			if (valorSubstituicao.compareTo(BigDecimal.ZERO) > 0) {

				final BigDecimal valorAliquota = (BigDecimal) BeanUtil.get(zCaixa, XorStringDecoderB.decode("") + i);
				String aliquota = valorAliquota.multiply(Util.CEM).setScale(0, RoundingMode.HALF_EVEN).toString();
				mapaZ.put("" + Util.zeroEsquerda(aliquota, 4), valorSubstituicao);
			}
		}

		// soma os valores
		BigDecimal totalOperacao = BigDecimal.ZERO;
		BigDecimal totalZ = BigDecimal.ZERO;

		for (BigDecimal value : movimentoPorOperacao.values()) {

			totalOperacao = totalOperacao.add(value);
		}

		for (BigDecimal value : mapaZ.values()) {

			totalZ = totalZ.add(value);
		}

		final BigDecimal percentual = new BigDecimal(XorStringDecoderB.decode(""));
		// Compares the grand totals first. If their absolute difference exceeds the tolerance, the
		// result is false before any per-key check runs.
		BigDecimal zTotal = totalOperacao.subtract(totalZ).abs();

		if (zTotal.compareTo(percentual) > 0) {

			return false;
		}

		// The comparison runs in both directions. The first call requires every movement key to
		// exist in the Z map, and the second requires every Z key to exist in the movement, each
		// within the tolerance.
		if (!compararMap(movimentoPorOperacao, mapaZ) || !compararMap(mapaZ, movimentoPorOperacao)) {

			return false;
		}

		return true;
	}

	/**
	 * Returns false at the first key of mapIntegracao that is absent from mapDados or whose values
	 * differ by more than the tolerance. An empty mapIntegracao returns true.
	 */
	private boolean compararMap(final Map<String, BigDecimal> mapIntegracao, final Map<String, BigDecimal> mapDados) {
		
		final BigDecimal percentual = new BigDecimal(XorStringDecoderB.decode(""));
		final Iterator<Map.Entry<String, BigDecimal>> iter = mapIntegracao.entrySet().iterator();

		while (iter.hasNext()) {

			final Map.Entry<String, BigDecimal> entry = iter.next();
			final BigDecimal mapDado = mapDados.get(entry.getKey());

			if (mapDado == null) {

				return false;
			}

			BigDecimal diferenca = mapDado.subtract(entry.getValue()).abs();

			if (diferenca.compareTo(percentual) > 0) {

				return false;
			}
		}

		return true;
	}

	/**
	 * Adiciona tributação.
	 * 
	 * @param map
	 * @param tipoTributacao
	 * @param valor
	 */
	private void addTributacao(final Map<String, BigDecimal> map, final String tipoTributacao, final BigDecimal valor) {
		
		// valor must be non-null, because compareTo is called on it. Zero and negative values are
		// left out of the map.
		if (valor.compareTo(BigDecimal.ZERO) > 0) {

			map.put(tipoTributacao, valor);
		}
	}
	

	/**
	 * Busca a data do movimento anterior 
	 * @param filial
	 * @param data
	 * @param numPdv
	 * @return
	 */
	public LocalDate getDataMovimentoAnterior(String filial, LocalDate data, String numPdv) {
				
		return getDao().getDataMovimentoAnterior(filial, data, numPdv);		
	}
	
	public Operacao buscarPorChaveAcesso(final String chaveAcesso) {
		
		return getDao().buscarPorChaveAcesso(chaveAcesso);
	}
	
	public Operacao buscarPorUUID(final UUID uuid) {
		
		return getDao().buscarPorUUID(uuid);
	}	

	public Operacao buscarPor(String filial, LocalDate dataEmissao, String caixa, int serie, int numero, int modelo) {
		
		return getDao().buscarPor(filial, dataEmissao, caixa, serie,numero, modelo);		
	}
	
	private void verificaUUIDDuplicado(Operacao entidade) throws UnicoMensagemUsuarioException {
		
		// A null UUID is replaced with a random one on the entity itself, so the caller sees it
		// and the later hash covers it. The lookup runs either way, and an existing operation with
		// the same UUID throws, naming the UUID.
		if(entidade.getUuid() == null) {
			entidade.setUuid(UUID.randomUUID());
			
		}
		
		Operacao operacao = buscarPorUUID(entidade.getUuid());
		
		if(operacao != null) {
			
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + entidade.getUuid());
		}
	}
	
	/**
	 * Grava o cancelamento da operação e também o pagamento
	 * 
	 * @param operacao
	 * @param sessao
	 * @throws UnicoMensagemUsuarioException
	 */
	public void gravarCancelamento(final Operacao operacao, final Sessao sessao) throws UnicoMensagemUsuarioException {
		
		// The cancelled flag and, for NFC-e, the CANCELADA status are set before the user and date
		// checks. A failed check therefore leaves the in-memory object marked as cancelled,
		// although nothing has been saved yet.
		verificaInicioTransacao();
		operacao.setCancelado(true);

		if (operacao.isNfce()) {
			
			operacao.setStatusNfce(StatusNfce.CANCELADA);
		}

		if (Util.stringNullOrEmpty(operacao.getCanceladoUsuario())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		if (operacao.getCanceladoData() == null) {
			
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		// Saved through alterar, so gravarDocumentoFiscalXml sees CANCELADA and archives the
		// authorization XML, plus the cancellation XML for the NFC-e model.
		this.alterar(operacao, sessao);

		List<Pagamento> pagamentos = PagamentoCommonRN.getInstance().buscarListaPorOperacao(operacao.getId());

		if (!Util.collectionNullOrEmpty(pagamentos)) {

			for (Pagamento pagamento : pagamentos) {

				pagamento.setIndicadorEstorno("");
				// Every payment of the operation is reversed in full: the reversal amount equals
				// its valorTotal, and each payment is saved individually.
				pagamento.setValorEstorno(pagamento.getValorTotal());
				PagamentoCommonRN.getInstance().alterar(pagamento, sessao);
			}
		}
	}
	
	/**
	 * Busca todos os valores de taxa de uma venda com cartão
	 * 
	 * @param idOperacao
	 * @param vista - se utiliza filtro de pagamentos 'a vista'
	 * @param idAdministradoraCartao
	 * @return
	 */
	public BigDecimal getValorTaxaVendaComCartao(final Long idOperacao, final Boolean vista, final Long idAdministradoraCartao) throws UnicoMensagemUsuarioException {

		// When vista is null, every card row counts. When it is true only cash rows count, and
		// when false only term rows count. Each counted row's fee is its value times the rate from
		// getTaxaPorFilial. Only positive fees are added, each divided by Util.CEM to two decimals
		// with HALF_DOWN before summing.
		final Sql sql = getDao().getFinalizadoresVendaCartao(idOperacao);
		BigDecimal totalTaxa = BigDecimal.ZERO;

		while (sql.next()) {

			final String filial = sql.getString("");
			final String nomeAdministrador = sql.getString(XorStringDecoderB.decode(""));
			final int numeroParcelas = sql.getInt(XorStringDecoderB.decode(""));
			final BigDecimal valor = sql.getBigDecimal(XorStringDecoderB.decode(""));
			final LocalDate dataVencimento = sql.getDate(XorStringDecoderB.decode(""));
			final LocalDate dataEmissao = sql.getDate(XorStringDecoderB.decode(""));
			final TipoFormaPagamentoTef tipoFormaPagamento = EnumUtils.getPorId(TipoFormaPagamentoTef.class, sql.getInt(XorStringDecoderB.decode("")));

			// Se existe um filtro de pagamento 'a vista'
			if (vista != null) {
				
				// The branches only skip rows whose class differs from the requested one, so a
				// cash row is kept when vista is true and dropped when it is false.
				final boolean avista = isPagamentoAVista(filial, dataEmissao, dataVencimento, tipoFormaPagamento, numeroParcelas);

				if (avista) {

					if (!vista) {

						continue;
					}
				} else {

					if (vista) {

						continue;
					}
				}
			}

			// Buscar o custo das taxas
			BigDecimal taxa = valor.multiply(AdministradoraCartaoTaxaRN.getInstance().getTaxaPorFilial(nomeAdministrador, tipoFormaPagamento, numeroParcelas, idAdministradoraCartao));

			if (taxa.compareTo(BigDecimal.ZERO) > 0) {

				// HALF_DOWN rounds each row separately: a quotient of 1.235 becomes 1.23 and 1.236
				// becomes 1.24. The sum of rounded rows can therefore differ slightly from
				// rounding the total.
				totalTaxa = totalTaxa.add(taxa.divide(Util.CEM, 2, RoundingMode.HALF_DOWN));
			}
		}

		sql.close();
		return totalTaxa;
	}
	
	/**
	 * Método para buscar o valor das taxas de cartão das vendas à vista/prazo dado um período
	 * @param dataInicial
	 * @param dataFinal
	 * @return
	 */
	public OperacaoValores getValorTaxaVendaComCartaoPorPeriodo(LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
		
		// Both lists are loaded once and then searched for every row, instead of one lookup per
		// row. The fees are accumulated per operation id into separate cash and term maps.
		final Sql sql = getDao().getFinalizadoresVendaCartaoPorPeriodo(dataInicial, dataFinal);
		OperacaoValores operacaoValores = new OperacaoValores();
		
		final List<AdministradoraCartaoTaxa> listaTaxas = AdministradoraCartaoTaxaRN.getInstance().buscarLista();
		final List<AdministradoraCartao> listaAdministradoras = AdministradoraCartaoRN.getInstance().buscarLista();
		Map<Long, BigDecimal> valoresTotaisTaxaAvista = new HashMap<>();
		Map<Long, BigDecimal> valoresTotaisTaxaAprazo = new HashMap<>();
		
		while (sql.next()) {
			
			final Long idOperacao = sql.getLong(XorStringDecoderB.decode(""));
			final String filial = sql.getString("");
			final String nomeAdministrador = sql.getString(XorStringDecoderB.decode(""));
			final int numeroParcelas = sql.getInt(XorStringDecoderB.decode(""));
			final LocalDate dataEmissao = sql.getDate(XorStringDecoderB.decode(""));
			final LocalDate dataVencimento = sql.getDate(XorStringDecoderB.decode(""));
			final BigDecimal valor = sql.getBigDecimal(XorStringDecoderB.decode(""));
			final TipoFormaPagamentoTef tipoFormaPagamento = EnumUtils.getPorId(TipoFormaPagamentoTef.class, sql.getInt(XorStringDecoderB.decode("")));
			// Stays 0L when no administrator's name matches exactly. buscaTaxaPorLista then finds
			// a rate only for a rate row whose administrator id is 0; otherwise the fee is zero
			// and the row is skipped.
			Long idCartaoAdministradora = 0L;
			
			if(Util.stringNullOrEmpty(nomeAdministrador)) {
				
				// The cursor is closed here because throwing skips the close after the loop.
				sql.close();
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
			
			for (AdministradoraCartao administradoraCartao : listaAdministradoras) {
				
				// Matching is by exact, case-sensitive name, and the first match wins.
				if(administradoraCartao.getNome().equals(nomeAdministrador)) {
					
					idCartaoAdministradora = administradoraCartao.getId();
					break;
				}															
			}
			
			BigDecimal taxa = valor.multiply(buscaTaxaPorLista(tipoFormaPagamento, numeroParcelas, listaTaxas, idCartaoAdministradora));
			if (taxa.compareTo(BigDecimal.ZERO) > 0) {
				
				BigDecimal valorTaxaCartao = taxa.divide(Util.CEM, 2, RoundingMode.HALF_DOWN);
				
				if(isPagamentoAVista(filial, dataEmissao, dataVencimento, tipoFormaPagamento, numeroParcelas)) {
					
					// Results 'a vista'
					valoresTotaisTaxaAvista.put(idOperacao, valoresTotaisTaxaAvista.getOrDefault(idOperacao, BigDecimal.ZERO).add(valorTaxaCartao));
					
				} else {
					
					// Results 'a prazo'
					valoresTotaisTaxaAprazo.put(idOperacao, valoresTotaisTaxaAprazo.getOrDefault(idOperacao, BigDecimal.ZERO).add(valorTaxaCartao));
				}																				
			}
	
			
		}
		sql.close();
		operacaoValores.setValoresTaxaAvista(valoresTotaisTaxaAvista);
		operacaoValores.setValoresTaxaAprazo(valoresTotaisTaxaAprazo);
		return operacaoValores;
	}	

	/**
	 * Método que retorna as taxas das administradoras de cartão
	 * 
	 * @param formaPagamento
	 * @param numeroParcelas
	 * @param listaTaxas
	 * @param idAdministrador
	 * @return
	 */
	private BigDecimal buscaTaxaPorLista(final TipoFormaPagamentoTef formaPagamento, int numeroParcelas, List<AdministradoraCartaoTaxa> listaTaxas, Long idAdministrador) {
		
		// A null list gives zero. The first row with the same administrator id and exactly the
		// same instalment count wins. CREDITO returns that row's credit rate, while any other
		// payment type returns its debit rate. For example, 4 instalments against rows for 1, 2
		// and 3 finds nothing and gives zero.
		BigDecimal taxa = BigDecimal.ZERO;
		
		if(listaTaxas == null) {
			return BigDecimal.ZERO;
		}
		
		for (AdministradoraCartaoTaxa linhaTaxa : listaTaxas) {
			
			if(linhaTaxa.getIdAdministradora().equals(idAdministrador) && linhaTaxa.getNumeroParcelas() == numeroParcelas) {
				
				if(formaPagamento == TipoFormaPagamentoTef.CREDITO) {
					return linhaTaxa.getTaxaCredito();					
				} else {
					return linhaTaxa.getTaxaDebito();
				}				
			}			
		}
		
		return taxa;		
	}
	
	/**
	 * Método que retorna a versão que gerou a última venda
	 * @return
	 */
	public String buscarVersaoEvdemexUltimaVenda() {
		
		// The lookups from here on pass their parameters straight to the DAO, with no extra rule
		// in this class.
		return getDao().buscarVersaoEvdemexUltimaVenda();
	}
	
	public List<Integer> buscaPdvsEnvioEnvioScanntech(final Filial filial) {
		
		return getDao().buscaPdvsEnvioEnvioScanntech(filial);		
	}
	
	public List<Operacao> buscaProcessamentosPendentes(final Filial filial, final int pdv, final boolean forcar) {
		
		return getDao().buscaProcessamentosPendentes(filial, pdv, forcar);		
	}

	public List<Operacao> buscaProcessamentosComErroTransmissaoDiaria(final Filial filial, final int pdv, final boolean forcar) {
		
		return getDao().buscaProcessamentosComErroTransmissaoDiaria(filial, pdv, forcar);		
	}

	public List<Long> buscaListaIdsParaReenvioScanntech(final LocalDate data, final int pdv, final List<String> licencas) {
		
		return getDao().buscaListaIdsParaReenvioScanntech(data, pdv, licencas);
	}
	
	public USelect buscaVendasFechamentoScanntech(final Filial filial, final LocalDate data, final int caixa) {
		
		return getDao().buscaVendasFechamentoScanntech(filial, data, caixa);		
	}
	
	public DataValorCompraCliente buscarDataValorCompraCliente(final String cliente, final TipoRetornoDataValorCompraCliente tipoRetorno) {
		
		return getDao().buscarDataValorCompraCliente(cliente, tipoRetorno);		
	}
	
	public List<FinanceiroDado> buscarFormasPagamentoPdv(final Long idOperacao) {
		
		// Builds one FinanceiroDado per payment, copying its value and document. Payments whose
		// finalizador code Util.intNullOuZero flags are skipped, as are codes with no Finalizador
		// record.
		final List<FinanceiroDado> formasPagamento = new ArrayList<>();

		final List<Pagamento> pagamentos = PagamentoCommonRN.getInstance().buscarListaPorOperacao(idOperacao);

		if (!Util.listNullOrEmpty(pagamentos)) {

			for (final Pagamento pagamento : pagamentos) {

				if (Util.intNullOuZero(pagamento.getFinalizador())) {

					continue;
				}

				final Finalizador finalizador = FinalizadorCommonRN.getInstance().buscarPorCodigo(pagamento.getFinalizador());

				if (finalizador == null) {
					continue;
				}

				final FinanceiroDado fin = new FinanceiroDado();

				// A back-office document type stored on the finalizador takes priority and must be
				// numeric for Long.valueOf. Otherwise a fixed id is chosen by finalizador type,
				// and PIX also carries the payment's current account. Any other type leaves the
				// document type unset.
				if (!Util.stringNullOrEmpty(finalizador.getTipoDocumentoRetaguarda())) {
					fin.setTipoDocumento(TipoDocumentoFinanceiroCommonRN.getInstance().buscarPorId(Long.valueOf(finalizador.getTipoDocumentoRetaguarda())));
				} else if (finalizador.getTipoDocumento().equals(TipoDocumentoFinalizador.SEM_DOCUMENTO) || finalizador.getTipoDocumento().equals(TipoDocumentoFinalizador.DINHEIRO)) {
					fin.setTipoDocumento(TipoDocumentoFinanceiroCommonRN.getInstance().buscarPorId(-1L));
				} else if (finalizador.getTipoDocumento().equals(TipoDocumentoFinalizador.PIX)) {
					fin.setTipoDocumento(TipoDocumentoFinanceiroCommonRN.getInstance().buscarPorId(-14L));
					fin.setIdContaCorrente(pagamento.getIdContaCorrente());
				} else if (finalizador.getTipoDocumento().equals(TipoDocumentoFinalizador.CONTRA_VALE)) {
					fin.setTipoDocumento(TipoDocumentoFinanceiroCommonRN.getInstance().buscarPorId(-19L));
				} else if (finalizador.getTipoDocumento().equals(TipoDocumentoFinalizador.PRE_PAGO)) {
					fin.setTipoDocumento(TipoDocumentoFinanceiroCommonRN.getInstance().buscarPorId(-11L));
				} 

				fin.setValor(pagamento.getValorTotal());
				fin.setDocumento(pagamento.getDocumento());

				formasPagamento.add(fin);
			}
		}

		return formasPagamento;
	}	
	
	/**
	 * Busca a operação que gerou a troca, para preencher os campos que não existem na troca
	 * @param sessao
	 * @param operacaoOrigem
	 * @throws UnicoMensagemUsuarioException 
	 */
	public Operacao getOperacaoTroca(final Sessao sessao, final Operacao operacaoOrigem) throws UnicoMensagemUsuarioException {
			
		// Requires the origin to carry a trade whose idOperacaoTroca points to an existing
		// operation. Loads that operation and overwrites its subtotal discount, rounding, client,
		// net value and item list from the trade. The result is returned without being saved here.
		TrocaPdv trocaPdv = operacaoOrigem.getTroca();
		final List<Item> itens = new ArrayList<>(trocaPdv.getItens().size());
		Operacao operacaoTroca  = buscarPorId(trocaPdv.getIdOperacaoTroca());
		operacaoTroca.setDescontoSubtotal(BigDecimal.ZERO);
		operacaoTroca.setArredondamento(BigDecimal.ZERO);
		operacaoTroca.setCliente(operacaoOrigem.getCliente());
		operacaoTroca.setValorLiquido(trocaPdv.getValorLiquido());
		operacaoTroca.setItens(itens);
		
		for (final TrocaPdvItem trocaItem : trocaPdv.getItens()) {
			
			final Item item = ItemRN.getInstance().buscarPorId(trocaItem.getIdItem());
			
			Long idLote = trocaItem.getIdLote();
			Produto produto = ProdutoRN.getInstance().buscarPorCodigo(item.getProduto());
			
			// Each trade item's original item and its product must exist; a missing product throws
			// with the product's code and name.
			if (produto == null) {
				
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + item.getProduto() + "" + item.getNomeProduto() + XorStringDecoderB.decode(""));
			}
			
			// The lot is re-derived only when the branch uses automatic lots for the product and
			// the product has lots. An unprocessed original then blocks the trade, naming the
			// NFC-e series and number or the COO.
			if (LoteCommonRN.getInstance().isLoteAutomatico(sessao.getFilial(), produto) && produto.isPossuiLote()) {
				
				if (operacaoTroca.getStatusProcessamento() != StatusProcessamento.PROCESSADO) {

					// Verifica se a nota de saída está processada, caso contrário, nenhuma nota de troca pode ser feita
					final StringBuilder sb = new StringBuilder();
					sb.append(XorStringDecoderB.decode(""));			
					if(operacaoTroca.isNfce()) {
						sb.append(XorStringDecoderB.decode("")).append(operacaoTroca.getSerieNfce()).append(XorStringDecoderB.decode("")). append(operacaoTroca.getNumeroNfce());
					} else {
						sb.append(XorStringDecoderB.decode("")).append(operacaoTroca.getCoo());
					}
					
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), sb.toString());			
				}			
			
				MovimentoEstoque movimento = MovimentoEstoqueRN.getInstance().buscarMovimento(sessao.getIdFilial(), produto.getId(), 0, 1, item.getIdOperacao(), item.getId());
				
				// A stock movement for the original item replaces the trade's lot; without one,
				// the lot from the trade item is kept.
				if (movimento != null) {
					
					idLote = movimento.getIdLote();
				}			
			}
			
			item.setIdLote(idLote);
			item.setVariacoes(trocaItem.getVariacoes());
			item.setQuantidade(trocaItem.getQuantidade());
			item.setDescontoItem(trocaItem.getDesconto());
			item.setAcrescimoItem(trocaItem.getAcrescimo());
			item.setPrecoBruto(trocaItem.getValorBruto());
			item.setPrecoLiquido(trocaItem.getValorLiquido());
			// Quantity, prices, discount and surcharge come from the trade item. Promotion
			// discount, subtotal discount and rounding are zeroed, so only the trade's own values
			// remain.
			item.setDescontoPromocao(BigDecimal.ZERO);
			item.setDescontoSubtotal(BigDecimal.ZERO);
			item.setArredondamento(BigDecimal.ZERO);
			itens.add(item);			
		}
		
		return operacaoTroca;
	}
}
