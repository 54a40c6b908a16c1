/*
 * Converts pricing records between the Precificacao and Precificado shapes, builds Precificado
 * records from price-formation data, saves them together with their per-pauta prices, and defines
 * the grid and queries used to list and print them. Every conversion checks the
 * PAUTA_PRECO_CADASTRO feature. When it is on, pauta prices travel as a list. When it is off, they
 * travel in four fixed fields. Each insert calls incluir first and then
 * PrecificadoPautaPrecoRN.gravarLista with the id of the newly included record, so that order must
 * be kept. Callers get the shared instance through getInstance, which takes it from the
 * business-rule pool.
 */
package br.telnerio.commons.modulo.preco.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumPrecificado;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoLog;
import br.telnerio.commons.domain.pojo.FormacaoPrecoPautaPreco;
import br.telnerio.commons.domain.pojo.Precificacao;
import br.telnerio.commons.domain.pojo.PrecificacaoPautaPreco;
import br.telnerio.commons.domain.pojo.Precificado;
import br.telnerio.commons.domain.pojo.PrecificadoPautaPreco;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PrecificacaoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.PrecificadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PrecificadoPautaPrecoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.estoque.regranegocio.SaldoEstoqueRN;
import br.telnerio.commons.modulo.preco.dao.PrecificadoDAO;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Business rules for Precificado records: they are built from Precificacao or FormacaoPreco data,
 * saved through the inherited incluir, and queried through PrecificadoDAO.
 */
public class PrecificadoRN extends PrecificadoCommonRN {

	/**
	 * Construtor padrao.
	 */
	public PrecificadoRN() {
		// The parent stores this PrecificadoDAO, and the getDao override below casts it back to
		// that type, so both must use the same DAO class.
		super(new PrecificadoDAO());
	}

	/**
	 * Builds the user-filtered grid for the session's user, runs its select through the DAO into
	 * Precificado objects, and converts each one with getPrecificacao, keeping the query's order.
	 * ids must not be null because it is turned into an array; if it is empty, no id restriction
	 * is added.
	 */
	public List<Precificacao> buscarItensPrecificadosWeb(Sessao sessao, LocalDateTime dataInicio, LocalDateTime dataFim, final List<Long> ids) {
		// An empty idsFiltro array sends getGridTipoFiltroIdUsuario into its idUsuario equality
		// branch, so only the session user's rows are listed.
		final USelect comandoSelect = getGridTipoFiltroIdUsuario(sessao, sessao.getIdUsuario(), dataInicio, dataFim, ids.toArray(new Long[]{}), new Long[]{}).getSelect();
		final List<Precificado> list = getDao().transformarListaMapResultParaListObjeto(getDao().transformarSqlParaListaMap(comandoSelect));
		// Sized to the query result, which always gives one Precificacao per Precificado.
		final List<Precificacao> lista = new ArrayList<>(list.size());
		list.forEach(precificado -> lista.add(getPrecificacao(precificado)));
		return lista;
	}

	/**
	 * Fetches four columns from this entity's table for the given ids and maps each row to a
	 * partial Precificado used for labels. Only note item id, origem, new price and product id are
	 * filled; every other field keeps its default. ids must not be null.
	 */
	public List<Precificado> getDadosEtiqueta(final List<Long> ids) {
		final USelect select = new USelect(getTabela());

		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));

		// The ids are passed as an array to the CONTIDO_EM operator, which restricts the rows to
		// those keys.
		select.add(new Condicao("", Operador.CONTIDO_EM, ids.toArray(new Long[]{})));

		final Sql sql = new Sql(select);

		// executaQuery runs this mapper once per row. Under JDBC, getLong and getInt return 0 for
		// SQL NULL, so a missing note item id arrives as 0 rather than null.
		return sql.executaQuery(rs -> {
			final Precificado clone = new Precificado();
			clone.setIdNotaFiscalItem(rs.getLong(XorStringDecoderB.decode("")));
			clone.setOrigem(rs.getInt(XorStringDecoderB.decode("")));
			clone.setPrecoNovo(rs.getBigDecimal(XorStringDecoderB.decode("")));
			clone.setIdProduto(rs.getLong(XorStringDecoderB.decode("")));
			return clone;
		});
	}

	/**
	 * Builds the grid used to list Precificado rows. It assembles the column list, appends
	 * optional columns based on a filial property and the pauta feature, then attaches the default
	 * reference, filter conditions, ordering and checkbox selection. The list order here is the
	 * order in which columns reach GridControler.
	 */
	public GridControler<PrecificadoRN> getGridTipoFiltroIdUsuario(final Sessao sessao, final Long idUsuario, final LocalDateTime dataInicio, final LocalDateTime dataFim, final Long[] ids, final Long[] idsFiltro) {
		final List<ColunaSQL> colunas = new ArrayList<>();
		
		colunas.add(new ColunaSQL("", "", 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), "", 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), "", 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false, new String[]{XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false, new String[]{XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false, new String[]{XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false, new String[]{XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), "", 10, true, new String[]{XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 40, true, new String[]{XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false, new String[]{XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false, new String[]{XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false, new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), "", 10, true, new String[]{XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60, true, new String[]{XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true, new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 0, false));
		// This column is added only when the session filial has isProgramacaoReajustePreco
		// enabled, so the column count varies by filial.
		if (PropriedadeRN.getInstance().isProgramacaoReajustePreco(sessao.getFilial())) {
			colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 10, true));
		}
		// The four fixed pauta columns exist only when the pauta catalog feature is off; with it
		// on, pauta prices are kept as lists and get no fixed columns here.
		if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			// As propriedades de cada pauta ficam em blocos de tres ids: ativa em 6, nome em 7, e assim por diante
			for (int i = 1; i <= 4; i++) {
				final String label = XorStringDecoderB.decode("") + i;
				// Property ids for i = 1..4 work out to active flags 6, 9, 12, 15 and names 7, 10,
				// 13, 16.
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 6 + ((i - 1) * 3))) {
					String nome = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 7 + ((i - 1) * 3));
					// A null or empty configured name falls back to a fixed prefix followed by the
					// pauta number.
					if (Util.stringNullOrEmpty(nome)) {
						nome = XorStringDecoderB.decode("") + i;
					}
					// A column is added only for an active pauta. For example, if only pautas 1
					// and 3 are active, exactly two columns are added, and their labels end in 1
					// and 3.
					colunas.add(new ColunaSQL(label, nome, 100, true));
				}
			}
		}
		// The grid gets this instance as its business rule, along with the column list assembled
		// above.
		final GridControler<PrecificadoRN> gridControler = new GridControler<>(sessao, this, colunas, false);
		gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
		// A non-empty idsFiltro replaces the idUsuario equality filter, so the two conditions
		// never apply together.
		if (idsFiltro.length > 0) {
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsFiltro));
		} else {
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
		}

		// An empty ids array adds no id restriction, so every row passing the other conditions is
		// listed.
		if (ids.length > 0) {
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, ids));
		}

		// A null dataInicio leaves the range with no lower bound.
		if (dataInicio != null) {
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		}

		if (dataFim != null) {
			// Keeps the date, hour and minute of dataFim but forces 59 seconds and 999999999
			// nanoseconds, so the whole chosen minute is included. For example, 14:30:05 becomes
			// 14:30:59.999999999.
			final LocalDateTime ultimoSegundoDia = DataHoraFactory.of(dataFim.toLocalDate(), LocalTime.of(dataFim.getHour(), dataFim.getMinute(), 59, 999999999));
			// Unlike the dataInicio condition, which gets the LocalDateTime itself, the upper
			// bound is passed as a formatted string.
			gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, Util.formataDataHora(ultimoSegundoDia, XorStringDecoderB.decode(""))));
		}

		// Turns on row checkboxes so the user can pick several records from the grid.
		gridControler.setUsarCheckbox(true);
		gridControler.addOrdemDefault(new Ordem(XorStringDecoderB.decode("")));
		return gridControler;
	}

	/**
	 * Copies a Precificacao into a new, unsaved Precificado. pontoEquilibrio is kept only in
	 * contribution-margin mode. Pauta prices go either into a list or into four fields, depending
	 * on the feature flag.
	 */
	public Precificado getPrecificado(final Precificacao dadosFormacao, final String modoCalculoPreco) {
		final Precificado precificado = new Precificado();
		precificado.setIdProduto(dadosFormacao.getIdProduto());
		precificado.setIdFilial(dadosFormacao.getIdFilial());
		precificado.setIdUsuario(dadosFormacao.getIdUsuario());
		precificado.setDataHora(dadosFormacao.getDataHora());
		precificado.setSaldoEstoque(dadosFormacao.getSaldoEstoque());
		precificado.setPrecoCompra(dadosFormacao.getPrecoCompra());
		precificado.setCustoAtual(dadosFormacao.getCustoAtual());
		precificado.setCustoNovo(dadosFormacao.getCustoNovo());
		precificado.setPrecoAtual(dadosFormacao.getPrecoAtual());
		precificado.setPrecoNovo(dadosFormacao.getPrecoNovo());
		precificado.setCustoAquisicao(dadosFormacao.getCustoAquisicao());
		// Compares the mode as a String against the MARGEM_CONTRIBUICAO id turned into text. A
		// null or any other mode stores BigDecimal.ZERO instead.
		if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.getId().toString().equals(modoCalculoPreco)) {
			precificado.setPontoEquilibrio(dadosFormacao.getPontoEquilibrio());
		} else {
			precificado.setPontoEquilibrio(BigDecimal.ZERO);
		}
		precificado.setLucroDesejado(dadosFormacao.getLucroDesejado());
		precificado.setLucroObtido(dadosFormacao.getLucroObtido());
		precificado.setLucroDesejadoPercentual(dadosFormacao.getLucroDesejadoPercentual());
		precificado.setLucroObtidoPercentual(dadosFormacao.getLucroObtidoPercentual());
		precificado.setOrigem(dadosFormacao.getOrigem());
		precificado.setIdNotaFiscalItem(dadosFormacao.getIdNotaFiscalItem());
		precificado.setDataProgramacao(dadosFormacao.getDataProgramacao());
		// With the feature on, getPautasPrecificado may query the database when the Precificacao
		// carries no pauta list.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			precificado.setPautasPreco(getPautasPrecificado(dadosFormacao));
		} else {
			precificado.setPrecoPauta1(dadosFormacao.getPrecoPauta1());
			precificado.setPrecoPauta2(dadosFormacao.getPrecoPauta2());
			precificado.setPrecoPauta3(dadosFormacao.getPrecoPauta3());
			precificado.setPrecoPauta4(dadosFormacao.getPrecoPauta4());
		}
		return precificado;
	}

	/**
	 * Converts a Precificado into a Precificacao. Besides the values getPrecificado copies the
	 * other way, it also copies the filial, product, unit and decimal-place display fields. It
	 * copies pontoEquilibrio without any mode check.
	 */
	public Precificacao getPrecificacao(final Precificado dados) {
		final Precificacao precificacao = new Precificacao();
		precificacao.setIdProduto(dados.getIdProduto());
		precificacao.setIdFilial(dados.getIdFilial());
		precificacao.setIdUsuario(dados.getIdUsuario());
		precificacao.setDataHora(dados.getDataHora());
		precificacao.setSaldoEstoque(dados.getSaldoEstoque());
		precificacao.setPrecoCompra(dados.getPrecoCompra());
		precificacao.setCustoAtual(dados.getCustoAtual());
		precificacao.setCustoNovo(dados.getCustoNovo());
		precificacao.setPrecoAtual(dados.getPrecoAtual());
		precificacao.setPrecoNovo(dados.getPrecoNovo());
		precificacao.setCustoAquisicao(dados.getCustoAquisicao());
		precificacao.setPontoEquilibrio(dados.getPontoEquilibrio());
		precificacao.setLucroDesejado(dados.getLucroDesejado());
		precificacao.setLucroObtido(dados.getLucroObtido());
		precificacao.setLucroDesejadoPercentual(dados.getLucroDesejadoPercentual());
		precificacao.setLucroObtidoPercentual(dados.getLucroObtidoPercentual());
		precificacao.setOrigem(dados.getOrigem());
		precificacao.setIdNotaFiscalItem(dados.getIdNotaFiscalItem());
		precificacao.setDataProgramacao(dados.getDataProgramacao());
		precificacao.setCodigoFilial(dados.getCodigoFilial());
		precificacao.setNomeFilial(dados.getNomeFilial());
		precificacao.setCodigoProduto(dados.getCodigoProduto());
		precificacao.setDescricaoProduto(dados.getDescricaoProduto());
		precificacao.setUnidade(dados.getUnidade());
		precificacao.setCasasDecimaisPreco(dados.getCasasDecimaisPreco());
		precificacao.setCasasDecimaisUnd(dados.getCasasDecimaisUnd());
		precificacao.setCasasDecimaisCusto(dados.getCasasDecimaisCusto());
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			precificacao.setPautasPreco(getPautasPrecificacao(dados.getPautasPreco()));
		} else {
			precificacao.setPrecoPauta1(dados.getPrecoPauta1());
			precificacao.setPrecoPauta2(dados.getPrecoPauta2());
			precificacao.setPrecoPauta3(dados.getPrecoPauta3());
			precificacao.setPrecoPauta4(dados.getPrecoPauta4());
		}
		return precificacao;
	}

	/**
	 * Copies idPauta and preco from each pauta into a new object. It returns an empty list, never
	 * null, when the input is null or empty.
	 */
	private List<PrecificacaoPautaPreco> getPautasPrecificacao(final List<PrecificadoPautaPreco> pautasPrecificado) {
		final List<PrecificacaoPautaPreco> listPautaPreco = new ArrayList<>();
		if (!Util.listNullOrEmpty(pautasPrecificado)) {
			for (final PrecificadoPautaPreco pautaPrecificado : pautasPrecificado) {
				final PrecificacaoPautaPreco pautaPreco = new PrecificacaoPautaPreco();
				pautaPreco.setIdPauta(pautaPrecificado.getIdPauta());
				pautaPreco.setPreco(pautaPrecificado.getPreco());
				listPautaPreco.add(pautaPreco);
			}
		}
		return listPautaPreco;
	}

	/**
	 * Uses the pauta list already on the Precificacao; if that list is null or empty, it loads the
	 * pautas stored for its id. The result is always a new list, empty when neither source has
	 * entries.
	 */
	public List<PrecificadoPautaPreco> getPautasPrecificado(final Precificacao dadosFormacao) {
		List<PrecificacaoPautaPreco> pautasPrecificacao = dadosFormacao.getPautasPreco();
		if (Util.listNullOrEmpty(pautasPrecificacao)) {
			pautasPrecificacao = PrecificacaoPautaPrecoRN.getInstance().buscarListaPorIdPrecificacao(dadosFormacao.getId());
		}
		final List<PrecificadoPautaPreco> listPautaPrecificada = new ArrayList<>();
		if (!Util.listNullOrEmpty(pautasPrecificacao)) {
			for (final PrecificacaoPautaPreco pautaPrecificacao : pautasPrecificacao) {
				final PrecificadoPautaPreco pautaPrecificada = new PrecificadoPautaPreco();
				pautaPrecificada.setIdPauta(pautaPrecificacao.getIdPauta());
				pautaPrecificada.setPreco(pautaPrecificacao.getPreco());
				listPautaPrecificada.add(pautaPrecificada);
			}
		}
		return listPautaPrecificada;
	}

	/**
	 * Same field-by-field copy as getPautasPrecificacao, but starting from formation-price pautas.
	 * A null or empty input gives an empty list.
	 */
	public List<PrecificadoPautaPreco> getPautasFormacaoPreco(final List<FormacaoPrecoPautaPreco> pautasFormacaoPreco) {
		final List<PrecificadoPautaPreco> listPautasPrecificado = new ArrayList<>();
		if (!Util.listNullOrEmpty(pautasFormacaoPreco)) {
			for (final FormacaoPrecoPautaPreco pautaFormacaoPreco : pautasFormacaoPreco) {
				final PrecificadoPautaPreco pautasPrecificado = new PrecificadoPautaPreco();
				pautasPrecificado.setIdPauta(pautaFormacaoPreco.getIdPauta());
				pautasPrecificado.setPreco(pautaFormacaoPreco.getPreco());
				listPautasPrecificado.add(pautasPrecificado);
			}
		}
		return listPautasPrecificado;
	}

	/**
	 * Builds a Precificado from a current price formation. Both the current and new cost hold the
	 * formation's purchase cost, and both the current and new price hold its adjusted sale price.
	 * The user comes from the session, dataHora is the present moment, and stock is read for the
	 * formation's filial.
	 */
	public Precificado getPrecificado(final Sessao sessao, final FormacaoPreco formacao) {
		final Precificado precificado = new Precificado();
		precificado.setIdProduto(formacao.getProduto().getId());
		precificado.setIdFilial(formacao.getIdFilial());
		precificado.setIdUsuario(sessao.getIdUsuario());
		precificado.setDataHora(DataHoraFactory.getDataHora());
		precificado.setSaldoEstoque(SaldoEstoqueRN.getInstance().getQuantidade(formacao.getProduto().getId(), formacao.getIdFilial(), 0));
		precificado.setPrecoCompra(formacao.getPrecoUltimaCompra());
		precificado.setCustoAtual(formacao.getCustoCompra());
		precificado.setCustoNovo(formacao.getCustoCompra());
		precificado.setPrecoAtual(formacao.getPrecoVendaAjustado());
		precificado.setPrecoNovo(formacao.getPrecoVendaAjustado());
		precificado.setPontoEquilibrio(formacao.getPontoEquilibrio());
		precificado.setCustoAquisicao(formacao.getCustoAquisicao());
		
		// Loads the filial by id on each call to read property 203. A value equal to the MARKUP id
		// stores markup percentages; any other value stores profit percentages.
		if (ModoCalculoPreco.MARKUP.getId().equals(PropriedadeRN.getInstance().getPropriedadeInt(FilialRN.getInstance().buscarPorId(formacao.getIdFilial()), 203))) {
			precificado.setLucroDesejado(formacao.getPercentualMarkupCalculado());
			precificado.setLucroObtido(formacao.getPercentualMarkupAjustado());
		} else {
			precificado.setLucroDesejado(formacao.getPercentualLucroCalculado());
			precificado.setLucroObtido(formacao.getPercentualLucroAjustado());
		}

		// Origem is fixed at 9, the same value adicionarProdutosPorReplicacao uses.
		precificado.setOrigem(9);
		// A record built from a formation is not tied to any note item.
		precificado.setIdNotaFiscalItem(null);
		precificado.setDataProgramacao(formacao.getDataProgramada());
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
			precificado.setPautasPreco(getPautasFormacaoPreco(formacao.getPautasPreco()));
		} else {
			precificado.setPrecoPauta1(formacao.getPrecoVendaAjustadoPauta1());
			precificado.setPrecoPauta2(formacao.getPrecoVendaAjustadoPauta2());
			precificado.setPrecoPauta3(formacao.getPrecoVendaAjustadoPauta3());
			precificado.setPrecoPauta4(formacao.getPrecoVendaAjustadoPauta4());
		}
		return precificado;
	}

	/**
	 * Inserts one Precificado for each list entry whose status equals PENDENTE and skips all other
	 * entries. If one entry throws, the loop stops, and the entries before it have already been
	 * passed to incluir.
	 */
	public void incluirPorListaPrecificacao(final Sessao sessao, final List<Precificacao> listaFormacaoPreco, final String modoCalculoPreco) throws UnicoMensagemUsuarioException {
		for (final Precificacao formacaoPreco : listaFormacaoPreco) {
			if (EnumPrecificado.PENDENTE.getId().equals(formacaoPreco.getPrecificado())) {
				final Precificado precificado = getPrecificado(formacaoPreco, modoCalculoPreco);
				incluir(precificado, sessao);
				// Runs after incluir so that precificado.getId() holds the id of the record just
				// included.
				PrecificadoPautaPrecoRN.getInstance().gravarLista(sessao, precificado.getId(), precificado.getPautasPreco());
			}
		}
	}

	/**
	 * Single-record version of incluirPorListaPrecificacao, without the PENDENTE check.
	 */
	public void incluirPorPrecificacao(final Sessao sessao, final Precificacao precificacao, final String modoCalculoPreco) throws UnicoMensagemUsuarioException {
		final Precificado precificado = getPrecificado(precificacao, modoCalculoPreco);
		incluir(precificado, sessao);
		PrecificadoPautaPrecoRN.getInstance().gravarLista(sessao, precificado.getId(), precificado.getPautasPreco());
	}

	/**
	 * For each replicated product other than the one priced in formacaoPreco, builds a Precificado
	 * from that product's own current formation in the same filial and inserts it with its pauta
	 * prices. A null or empty product list does nothing.
	 */
	public void adicionarProdutosPorReplicacao(final Sessao sessao, final Precificacao formacaoPreco, final List<Produto> produtosReplicados) throws UnicoMensagemUsuarioException {
		if (!Util.listNullOrEmpty(produtosReplicados)) {
			// The priced product is loaded only so its id can be compared, which keeps it from
			// being inserted a second time.
			final Produto produtoAjustados = ProdutoRN.getInstance().buscarPorId(formacaoPreco.getIdProduto());
			final boolean isPrecoFilialAtivo = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);
			for (final Produto produto : produtosReplicados) {
				if (!produto.getId().equals(produtoAjustados.getId())) {
					final Precificado precificado = new Precificado();
					precificado.setIdProduto(produto.getId());
					precificado.setDataHora(DataHoraFactory.getDataHora());
					precificado.setIdFilial(formacaoPreco.getIdFilial());
					precificado.setOrigem(9);
					precificado.setIdUsuario(formacaoPreco.getIdUsuario());
					precificado.setDataProgramacao(formacaoPreco.getDataProgramacao());
					
					FormacaoPreco formacaoPrecoPorFilialProduto;
					// When the per-filial price feature is on and the record has a non-zero
					// filial, formation and stock come from that filial. Otherwise the formation
					// is looked up through the session and stock is read from the session's
					// filial.
					if (isPrecoFilialAtivo && !Util.longNullOuZero(precificado.getIdFilial())) {
						formacaoPrecoPorFilialProduto = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), precificado.getIdFilial(), precificado.getIdProduto());
						precificado.setSaldoEstoque(SaldoEstoqueRN.getInstance().getQuantidade(precificado.getIdProduto(), precificado.getIdFilial(), 0));
					} else {
						formacaoPrecoPorFilialProduto = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, precificado.getIdProduto());
						precificado.setSaldoEstoque(SaldoEstoqueRN.getInstance().getQuantidade(precificado.getIdProduto(), sessao.getIdFilial(), 0));
					}
					// The previous formation log supplies the current cost and price; when no log
					// exists, both stay unset on the record.
					final FormacaoPrecoLog logFormacaoPrecoCadastro = FormacaoPrecoLogRN.getInstance().buscarLogAnterior(precificado.getIdFilial(), precificado.getIdProduto());
					if (logFormacaoPrecoCadastro != null) {
						precificado.setCustoAtual(logFormacaoPrecoCadastro.getCustoCompra());
						precificado.setPrecoAtual(logFormacaoPrecoCadastro.getPrecoVendaAjustado());
					}
					precificado.setPrecoCompra(formacaoPrecoPorFilialProduto.getPrecoUltimaCompra());
					precificado.setCustoNovo(formacaoPrecoPorFilialProduto.getCustoCompra());
					precificado.setPrecoNovo(formacaoPrecoPorFilialProduto.getPrecoVendaAjustado());
					precificado.setPontoEquilibrio(formacaoPrecoPorFilialProduto.getPontoEquilibrio());
					precificado.setCustoAquisicao(formacaoPrecoPorFilialProduto.getCustoAquisicao());
					if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
						precificado.setPautasPreco(getPautasFormacaoPreco(formacaoPrecoPorFilialProduto.getPautasPreco()));
					} else {
						precificado.setPrecoPauta1(formacaoPrecoPorFilialProduto.getPrecoVendaAjustadoPauta1());
						precificado.setPrecoPauta2(formacaoPrecoPorFilialProduto.getPrecoVendaAjustadoPauta2());
						precificado.setPrecoPauta3(formacaoPrecoPorFilialProduto.getPrecoVendaAjustadoPauta3());
						precificado.setPrecoPauta4(formacaoPrecoPorFilialProduto.getPrecoVendaAjustadoPauta4());
					}
					// Runs on formacaoPrecoPorFilialProduto, with its adjusted sale price, before
					// the lucro and markup values below are read from that same object.
					FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPrecoPorFilialProduto, formacaoPrecoPorFilialProduto.getPrecoVendaAjustado());
					// Here the valor fields are stored, unlike the percentual fields used in
					// getPrecificado(Sessao, FormacaoPreco). A mode that is neither value leaves
					// both lucro fields unset.
					if (ModoCalculoPreco.MARGEM_CONTRIBUICAO.equals(formacaoPrecoPorFilialProduto.getModoCalculoPreco())) {
						precificado.setLucroDesejado(formacaoPrecoPorFilialProduto.getValorLucroCalculado());
						precificado.setLucroObtido(formacaoPrecoPorFilialProduto.getValorLucroAjustado());
					} else if (ModoCalculoPreco.MARKUP.equals(formacaoPrecoPorFilialProduto.getModoCalculoPreco())) {
						precificado.setLucroDesejado(formacaoPrecoPorFilialProduto.getValorMarkupCalculado());
						precificado.setLucroObtido(formacaoPrecoPorFilialProduto.getValorMarkupAjustado());
					}
					
					// incluir must run before gravarLista, which uses the id it assigns.
					incluir(precificado, sessao);
					PrecificadoPautaPrecoRN.getInstance().gravarLista(sessao, precificado.getId(), precificado.getPautasPreco());
				}
			}
		}
	}

	/**
	 * Returns true when no record has this id. Otherwise it returns true only when
	 * existePrecificado returns false for that record's product and dataHora.
	 */
	public boolean isUltimoPrecificado(final Long idPrecificado) {
		final Precificado pojo = buscarPorId(idPrecificado);
		boolean isUltimoPrecificado = true;
		if (pojo != null) {
			isUltimoPrecificado = !getDao().existePrecificado(pojo.getIdProduto(), pojo.getDataHora());
		}
		return isUltimoPrecificado;
	}

	@Override
	public PrecificadoDAO getDao() {
		// The cast matches the PrecificadoDAO handed to the parent in the constructor.
		return (PrecificadoDAO) super.getDao();
	}

	public static PrecificadoRN getInstance() {
		// Returns the instance PoolRegraNegocio keeps for this class; callers use this instead of
		// the constructor.
		return PoolRegraNegocio.getInstance().getRegraNegocio(PrecificadoRN.class);
	}

}
