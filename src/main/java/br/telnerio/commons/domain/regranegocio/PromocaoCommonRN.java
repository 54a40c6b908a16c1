/*
 * Business rules for promotions: saving and deleting a promotion along with its linked rows,
 * loading it with all its child lists, validating it, checking its weekday and hour window, and
 * finding which promotion sets a product's price. Inserting and updating write the main row first,
 * then rewrite the child references; deletion removes the references before the main row. Price
 * lookup fills one shared ProdutoPreco object. It tries the sources in a fixed order: packaging,
 * product, supplier plus hierarchy, supplier, hierarchy, then family. A local flag stops the
 * search at the first source that applies. Weekday validity is checked only when the
 * PROMOCAO_POR_DIAS_SEMANA feature is active; otherwise every promotion counts as valid at any
 * time.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.PromocaoCommonDAO;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ListagemProdutoPromocao;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoEmbalagem;
import br.telnerio.commons.domain.pojo.PromocaoFilial;
import br.telnerio.commons.domain.pojo.PromocaoKit;
import br.telnerio.commons.domain.pojo.PromocaoProduto;
import br.telnerio.commons.domain.pojo.PromocaoVariacao;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoEcommerce;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocao;
import br.telnerio.commons.domain.pojo.vendas.PromocaoPor;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PromocaoScanntechCrmGrupoClienteRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.vendas.regranegocio.ColunaFiliaisPromocao;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoEmbalagemRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoFamiliaRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoFilialRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoFinalizadorRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoFornecedorRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoHierarquiaRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Business-rule class for Promocao, backed by PromocaoCommonDAO; callers normally get the pooled
 * instance through getInstance rather than constructing one.
 */
public class PromocaoCommonRN extends AbstractRegraNegocio<Promocao, PromocaoCommonDAO> {

	
	/**
	 * Builds its own DAO, so each instance created this way has a separate PromocaoCommonDAO.
	 */
	public PromocaoCommonRN() {
		super(new PromocaoCommonDAO());

	}

	/**
	 * Takes the DAO from the caller, so a different DAO can be supplied.
	 */
	public PromocaoCommonRN(PromocaoCommonDAO dao) {
		super(dao);
	}

	/**
	 * The cast depends on the pool returning the object it registered for PromocaoCommonRN.class.
	 */
	public static PromocaoCommonRN getInstance() {
		return (PromocaoCommonRN) PoolRegraNegocio.getInstance().getRegraNegocio(PromocaoCommonRN.class);

	}


	/**
	 * The first column has width 0. The branch column is added only under an enterprise licence,
	 * because branch links are used only in that mode.
	 */
	@Override
	public GridControler getGrid(final Sessao sessao) {
		final List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		colunas.add(new ColunaSQL("codigo", XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 200, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), 50, true));

		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""),
				50, true));

		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""),
				XorStringDecoderB.decryptWithFixedKey(""), 10,
				true));

		GridControler controler = new GridControler<PromocaoCommonRN>(sessao, this, colunas);
		if (LicencaManager.getInstance().isEnterprise()) {
			controler.addColunaCustomizavel(new ColunaFiliaisPromocao(sessao));
		}
		return controler;
	}

	/**
	 * References are deleted before the base delete, so no child rows remain once the main row is
	 * gone. Passing OPERACAO_EXCLUIR makes excluirReferencias go past its web guard, so deletion
	 * always clears the children. The session passed there is null.
	 */
	@Override
	public void excluir(final Promocao promocao, final Sessao sessao) throws UnicoMensagemUsuarioException {
		this.excluirReferencias(null, promocao, RegraNegocio.OPERACAO_EXCLUIR);

		super.excluir(promocao, sessao);
	}

	/**
	 * The parent row is inserted before gravarReferencias runs, so the children are written only
	 * after super.incluir has returned the new id.
	 */
	@Override
	public Long incluir(final Promocao objeto, final Sessao sessao) throws UnicoMensagemUsuarioException {
		Long idPromo = super.incluir(objeto, sessao);

		gravarReferencias(sessao, objeto);

		return idPromo;
	}

	/**
	 * The update replaces children rather than merging them: every reference row is deleted and
	 * then rewritten from the lists held on the promotion. A child missing from those lists when
	 * alterar is called is therefore lost.
	 */
	@Override
	public void alterar(final Promocao promocao, final Sessao sessao) throws UnicoMensagemUsuarioException {
		super.alterar(promocao, sessao);

		this.excluirReferencias(sessao, promocao, RegraNegocio.OPERACAO_ALTERAR);
		this.gravarReferencias(sessao, promocao);
	}

	/**
	 * On the web system, references are written only for Scanntech processing; elsewhere every
	 * list is written. Regular products and gifts both go through PromocaoProdutoCommonRN, as two
	 * separate lists.
	 */
	private void gravarReferencias(final Sessao sessao, final Promocao promocao) throws UnicoMensagemUsuarioException {
		if (UnicoSistema.isWeb() && !promocao.isProcessamentoScanntech()) {
			return;
		}

		PromocaoFilialCommonRN.getInstance().incluirLista(sessao, promocao,
				promocao.getFiliaisCadastroPromocao());
		PromocaoProdutoCommonRN.getInstance().incluirLista(sessao, promocao,
				promocao.getProdutosPromocao());
		PromocaoProdutoCommonRN.getInstance().incluirLista(sessao, promocao,
				promocao.getBrindesPromocao());
		PromocaoHierarquiaCommonRN.getInstance().incluirLista(sessao, promocao,
				promocao.getGruposPromocao());
		PromocaoFornecedorCommonRN.getInstance().incluirLista(sessao, promocao,
				promocao.getFornecedoresPromocao());
		PromocaoFamiliaCommonRN.getInstance().incluirLista(sessao, promocao,
				promocao.getFamiliasPromocao());

		PromocaoKitCommonRN.getInstance().incluirLista(sessao, promocao, promocao.getKits());
		PromocaoScanntechCrmGrupoClienteRN.getInstance().incluirLista(sessao, promocao, promocao.getListaPromocaoGrupoClienteScanntech());

		PromocaoFinalizadorRN.getInstance().incluirLista(sessao, promocao, promocao.getFinalizadores());
	}

	/**
	 * The web guard skips deletion only on an update that is not Scanntech processing; a real
	 * delete always clears the children. Kit items and kit card bins are removed by promotion id
	 * here, even though gravarReferencias writes kits only through PromocaoKitCommonRN.
	 */
	private void excluirReferencias(final Sessao sessao, final Promocao promocao, final int operacao) throws UnicoMensagemUsuarioException {
		if (UnicoSistema.isWeb() && !promocao.isProcessamentoScanntech() && operacao != RegraNegocio.OPERACAO_EXCLUIR) {
			return;
		}
		
		final Long id = promocao.getId();
		PromocaoProdutoCommonRN.getInstance().excluirPorIdPromocao(sessao, id);
		PromocaoHierarquiaCommonRN.getInstance().excluirPorIdPromocao(sessao, id);
		PromocaoFornecedorCommonRN.getInstance().excluirPorIdPromocao(sessao, id);
		PromocaoFilialCommonRN.getInstance().excluirPorIdPromocao(sessao, id);
		PromocaoFamiliaCommonRN.getInstance().excluirPorIdPromocao(sessao, id);
		PromocaoKitCommonRN.getInstance().excluirPorIdPromocao(sessao, id);
		PromocaoItemKitCommonRN.getInstance().excluirPorIdPromocao(sessao, id);
		PromocaoKitBinCartaoRN.getInstance().excluirPorIdPromocao(sessao, id);

		PromocaoFinalizadorRN.getInstance().excluirPorIdPromocao(sessao, id);
		PromocaoScanntechCrmGrupoClienteRN.getInstance().excluirPorIdPromocao(sessao, id);
	}

	/**
	 * With carregarCompleta false, only the main row is loaded; getPromocoes uses this to avoid
	 * reading every child list for each candidate.
	 */
	public Promocao buscarPorId(Long idPromocao, boolean carregarCompleta) {
		final Promocao promocao = super.buscarPorId(idPromocao);
		if (carregarCompleta) {
			carregarPromocaoCompleta(promocao);
		}
		
		return promocao;
	}

	@Override
	public Promocao buscarPorId(Long idPromocao) {
		return this.buscarPorId(idPromocao, true);
	}

	/**
	 * A null promotion is returned unchanged. Products and gifts come from two separate queries of
	 * the same RN, split on the gift flag. Each kit then gets its items and card bins by kit id.
	 */
	private void carregarPromocaoCompleta(final Promocao promocao) {
		if (promocao != null) {
			promocao.setProdutosPromocao(PromocaoProdutoRN.getInstance().buscarProdutosSemBrindesPorIdPromocao(promocao.getId()));
			promocao.setGruposPromocao(PromocaoHierarquiaRN.getInstance().buscarListaHierarquiaPorIdPromocao(promocao.getId()));
			promocao.setFornecedoresPromocao(PromocaoFornecedorRN.getInstance().buscarListaFornecedorPorIdPromocao(promocao.getId()));
			promocao.setBrindesPromocao(PromocaoProdutoRN.getInstance().buscarProdutosBrindesPorIdPromocao(promocao.getId()));
			promocao.setFiliaisCadastroPromocao(PromocaoFilialRN.getInstance().buscaFiliaisPromocao(promocao.getId()));
			promocao.setFamiliasPromocao(PromocaoFamiliaRN.getInstance().buscarPorIdPromocao(promocao.getId()));
			promocao.setKits(PromocaoKitCommonRN.getInstance().buscarListaPorPromocao(promocao.getId()));
			promocao.setFinalizadores(PromocaoFinalizadorRN.getInstance().buscarListaPorPromocao(promocao.getId()));
			promocao.setListaPromocaoGrupoClienteScanntech(PromocaoScanntechCrmGrupoClienteRN.getInstance().buscarListaPorIdPromocao(promocao.getId()));

			if (!Util.collectionNullOrEmpty(promocao.getKits())) {
				for (final PromocaoKit kit : promocao.getKits()) {
					kit.setItens(PromocaoItemKitCommonRN.getInstance().buscarListaPorPromocaoKit(kit.getId()));
					kit.setBinCartao(PromocaoKitBinCartaoRN.getInstance().buscarListaPorPromocaoKit(kit.getId()));
				}
			}
			// Packaging entries are read per product only when the packaging-promotion feature is
			// active. Each lookup is keyed by promotion, product and the promotion-product id.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_POR_EMBALGEM)) {
				for (final PromocaoProduto produto : promocao.getProdutosPromocao()) {
					produto.setEmbalagens(PromocaoEmbalagemRN.getInstance().buscarListaPorPromocaoProduto(produto.getIdPromocao(), produto.getIdProduto(), produto.getId()));
				}
			}
			//Scanntech CRM
			if (promocao.isPromocaoScanntechCrm() && ConfiguracaoScanntechCommonRN.getInstance().isCrmAtivo()) {
				promocao.setEntidadesPromocao(EntidadeRN.getInstance().buscarListaPorIdPromocaoScanntech(promocao.getId()));
			}
		}
	}

	/**
	 * Checks run only for insert and update; any other operation passes without checks.
	 */
	@Override
	public void validarObjeto(int operacao, Promocao objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
		if ((operacao == RegraNegocio.OPERACAO_INCLUIR) || (operacao == RegraNegocio.OPERACAO_ALTERAR)) {
			if (objeto.getDataInicial() == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""));
			}
			if (objeto.getDataFinal() == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""));
			}

			// The start date may equal the end date, so a one-day promotion is accepted; only a
			// start after the end is rejected.
			if (objeto.getDataInicial().compareTo(objeto.getDataFinal()) > 0) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
						XorStringDecoderB.decryptWithFixedKey(""));
			}

			// Inactive promotions skip the child validations, so an inactive promotion with
			// inconsistent products, hierarchies or finalizers can still be saved.
			if (objeto.isInativo()) {
				return;
			}

			PromocaoProdutoCommonRN.getInstance().validaProdutosPromocao((Promocao) objeto);

			PromocaoHierarquiaCommonRN.getInstance().validaHierarquiasPromocao((Promocao) objeto);

			PromocaoFamiliaRN.getInstance().validaFamiliasPromocao((Promocao) objeto);

			PromocaoFornecedorRN.getInstance().validaFornecedoresPromocao((Promocao) objeto);

			PromocaoItemKitCommonRN.getInstance().validaProdutosPromocao((Promocao) objeto);

			PromocaoFinalizadorRN.getInstance().validarFinalizadoresPromocoesVigentes((Promocao) objeto);
		}
	}

	/**
	 * Under an enterprise licence, deleting also removes the branch links by promotion code. This
	 * runs after super.gravar has finished.
	 */
	@Override
	public Long gravar(final int operacao, final Promocao promocao, Sessao sessao) throws UnicoMensagemUsuarioException {
		Long idPromocao = super.gravar(operacao, promocao, sessao);

		if (LicencaManager.getInstance().isEnterprise() && (operacao == OPERACAO_EXCLUIR)) {
			PromocaoFilialCommonRN.getInstance().excluirFiliaisPromocao(sessao,
					promocao.getCodigo());
		}

		return idPromocao;
	}

	/**
	 * Only the time of day is compared; the date part of all three values is dropped. Both ends
	 * are inclusive: with 08:00 to 18:00, a current time of 18:00 is valid and 18:01 is not.
	 */
	private boolean isHoraNoIntervalo(final LocalDateTime horaInicial, final LocalDateTime horaFinal, final LocalDateTime horaAtual) {
		LocalTime horaLocalInicial = horaInicial.toLocalTime();
		LocalTime horaLocalFinal = horaFinal.toLocalTime();
		LocalTime horalAtual = horaAtual.toLocalTime();

		return (horalAtual.compareTo(horaLocalInicial) >= 0 && horalAtual.compareTo(horaLocalFinal) <= 0);
	}

	/**
	 * Uses the current date and time from DataHoraFactory.
	 */
	public boolean isPromocaoValida(Long idPromocao) {
		return isPromocaoValida(idPromocao, DataHoraFactory.getDataHora());
	}
	
	/**
	 * Uses the current date and time from DataHoraFactory.
	 */
	public boolean isPromocaoValida(Promocao promocao) {
		return isPromocaoValida(promocao, DataHoraFactory.getDataHora());
	}
	
	/**
	 * With the weekday feature off, this returns true without reading the database. With it on,
	 * the promotion is loaded through super.buscarPorId, which skips loading the child lists.
	 */
	public boolean isPromocaoValida(final Long idPromocao, final LocalDateTime horaAtual) {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_POR_DIAS_SEMANA)) {
			return isPromocaoValida(super.buscarPorId(idPromocao), horaAtual);
		}
		return true;
	}
	
	/**
	 * The weekday of the given time picks which day flag and hour pair to use. A day whose flag is
	 * off leaves valido false, so the promotion is invalid on that day. A null time falls back to
	 * the current time. For example, Wednesday 10:30 with isQuarta true and hours 08:00 to 12:00
	 * returns true.
	 */
	public boolean isPromocaoValida(final Promocao promocao, final LocalDateTime horaAtual) {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PROMOCAO_POR_DIAS_SEMANA)) {
			boolean valido = false;
			LocalDateTime horaAtualFilial = horaAtual == null ? DataHoraFactory.getDataHora() : horaAtual;

			if (horaAtualFilial.getDayOfWeek().equals(DayOfWeek.SUNDAY)) {
				if (promocao.isDomingo()) {
					return isHoraNoIntervalo(promocao.getHoraInicialDomingo(), promocao.getHoraFinalDomingo(), horaAtualFilial);
				}
			} else if (horaAtualFilial.getDayOfWeek().equals(DayOfWeek.MONDAY)) {
				if (promocao.isSegunda()) {
					return isHoraNoIntervalo(promocao.getHoraInicialSegunda(), promocao.getHoraFinalSegunda(), horaAtualFilial);
				}
			} else if (horaAtualFilial.getDayOfWeek().equals(DayOfWeek.TUESDAY)) {
				if (promocao.isTerca()) {
					return isHoraNoIntervalo(promocao.getHoraInicialTerca(), promocao.getHoraFinalTerca(), horaAtualFilial);
				}
			} else if (horaAtualFilial.getDayOfWeek().equals(DayOfWeek.WEDNESDAY)) {
				if (promocao.isQuarta()) {
					return isHoraNoIntervalo(promocao.getHoraInicialQuarta(), promocao.getHoraFinalQuarta(), horaAtualFilial);
				}
			} else if (horaAtualFilial.getDayOfWeek().equals(DayOfWeek.THURSDAY)) {
				if (promocao.isQuinta()) {
					return isHoraNoIntervalo(promocao.getHoraInicialQuinta(), promocao.getHoraFinalQuinta(), horaAtualFilial);
				}
			} else if (horaAtualFilial.getDayOfWeek().equals(DayOfWeek.FRIDAY)) {
				if (promocao.isSexta()) {
					return isHoraNoIntervalo(promocao.getHoraInicialSexta(), promocao.getHoraFinalSexta(), horaAtualFilial);
				}
			} else if (horaAtualFilial.getDayOfWeek().equals(DayOfWeek.SATURDAY)) {
				if (promocao.isSabado()) {
					return isHoraNoIntervalo(promocao.getHoraInicialSabado(), promocao.getHoraFinalSabado(), horaAtualFilial);
				}
			}

			return valido;
		}
		return true;
	}

	/**
	 * A promotion linked to the branch takes precedence: when one is found, the generic query is
	 * not run at all. That branch promotion is kept only if it has no finalizers; otherwise the
	 * list comes back empty.
	 */
	private List<Promocao> getPromocoes(final Long idFilial, final Long idProduto, final Long idEmbalagem, final LocalDate data, final TipoPromocao tipoPromocao, final Long idOrigem, final boolean considerarFilial) {
		final Long idPromocaoFilial = PromocaoFilialCommonRN.getInstance().getPromocaoPorProdutoPeriodoPauta(idFilial, idProduto, idEmbalagem, data, tipoPromocao, idOrigem, considerarFilial);
		final List<Promocao> listaPromocao = new ArrayList<Promocao>();

		if (!Util.longNullOuZero(idPromocaoFilial)) {
			// Promoção da filial, usada somente se não depender de finalizador
			if (PromocaoFinalizadorRN.getInstance().buscarListaPorPromocao(idPromocaoFilial).isEmpty()) {
				listaPromocao.add(this.buscarPorId(idPromocaoFilial, false));
			}
		}
		else {
			// Promoções sem filial e sem finalizador vinculados
			final Sql sql = new Sql(PromocaoProdutoCommonRN.getInstance().getPromocaoPorProdutoPeriodoPauta(idProduto, idEmbalagem, data, tipoPromocao, idOrigem, considerarFilial));
			sql.executaQuery();
			while (sql.next()) {
				final Long idPromocao = sql.getLong("");
				if (PromocaoFilialCommonRN.getInstance().buscaFiliaisPromocao(idPromocao).isEmpty()
						&& PromocaoFinalizadorRN.getInstance().buscarListaPorPromocao(idPromocao).isEmpty()) {
					listaPromocao.add(this.buscarPorId(idPromocao, false));
				}
			}
			// The query is closed only after every row has been read.
			sql.close();
		}

		return listaPromocao;
	}

	public void buscaPromocaoProduto(final Sessao sessao, final ProdutoPreco produtoPreco, final Long idProduto, final Long idEmbalagem,
			final Map<Integer, Integer> variacoesProduto,
			Long idHierarquia, 
			Long idFornecedor, Long idFamilia,
			final LocalDate data, 
			final Integer casasDecimais, 
			final TipoPromocao tipoPromocao, 
			final Long idOrigem, 
			final boolean considerarFilial) {
		
		this.buscaPromocaoProduto(sessao, produtoPreco, idProduto, idEmbalagem, 
				variacoesProduto, idHierarquia, idFornecedor, idFamilia,
				data, casasDecimais, tipoPromocao, null, idOrigem, considerarFilial);	
	}
		
	public void buscaPromocaoProduto(final Sessao sessao, final ProdutoPreco produtoPreco, final Long idProduto, final Long idEmbalagem,
			final Map<Integer, Integer> variacoesProduto,
			final Long idHierarquia, 
			final Long idFornecedor, final Long idFamilia,
			final LocalDate data, 
			final Integer casasDecimais, 
			final TipoPromocao tipoPromocao, 
			final LocalDateTime horaAtual, 
			final Long idOrigem, 
			final boolean considerarFilial) {
		
		this.buscaPromocaoProduto((sessao != null ? sessao.getFilial() : null), produtoPreco, idProduto, idEmbalagem, variacoesProduto,
				idHierarquia, idFornecedor, idFamilia,
				data, casasDecimais, tipoPromocao, horaAtual, idOrigem, considerarFilial, null);		
	}

	
	/**
	 * The search uses the branch id, so filial must not be null. It passes packaging 0, the VALOR
	 * type, origin 0, and ignores the branch filter. The first packaging row returned for those
	 * promotions wins.
	 */
	public void buscaPromocaoEmbalagem(final Filial filial, final ProdutoPreco produtoPreco, final Long idProduto, final Long idEmbalagem, final LocalDate data) {
		final List<Promocao> promocoesDoProduto = getPromocoes( filial.getId(), idProduto, 0l, data, TipoPromocao.VALOR, 0l, false);
		if (promocoesDoProduto.isEmpty()) {
			return;
		}

		// The promotion ids are turned into an array for the packaging query.
		final Long[] idPromocoes = promocoesDoProduto.stream().map(p -> {
			return p.getId();
		}).toArray(Long[]::new);

		final List<PromocaoEmbalagem> embalagens = PromocaoEmbalagemRN.getInstance().buscarListaEmbalagemPromocao(idProduto, idEmbalagem, idPromocoes);
		if (embalagens.isEmpty()) {
			return;
		}

		final PromocaoEmbalagem embalagemPromocao = embalagens.get(0);
		final Embalagem embalagem = EmbalagemRN.getInstance().buscarPorId(idEmbalagem);
		produtoPreco.setIdPromocao(embalagemPromocao.getIdPromocao());

		// A fixed value is used only when it is positive and below the packaging price. Otherwise
		// the price is that percentage of the packaging price, rounded HALF_EVEN to 2 places. For
		// example, price 10.00 at 90 gives 9.00, and a value of 12 on a price of 10 falls through
		// to the percentage.
		if ((embalagemPromocao.getValor().compareTo(BigDecimal.ZERO) > 0) && (embalagem.getPreco().compareTo(embalagemPromocao.getValor()) > 0)) {
			produtoPreco.setPrecoPromocao(embalagemPromocao.getValor());
			return;
		}

		BigDecimal valorEmbalagem = embalagem.getPreco().multiply(embalagemPromocao.getPercentual()).divide(Util.CEM, 2, RoundingMode.HALF_EVEN);
		produtoPreco.setPrecoPromocao(valorEmbalagem);
	}
	
	/**
	 * Each step below runs only while comPromocao is false, so the first source that applies sets
	 * the price and stops the search. A null idEmbalagem is treated as 0 in every query.
	 */
	public void buscaPromocaoProduto(final Filial filial, final ProdutoPreco produtoPreco, final Long idProduto, final Long idEmbalagem,
			final Map<Integer, Integer> variacoesProduto,
			final Long idHierarquia, 
			final Long idFornecedor, final Long idFamilia,
			final LocalDate data, 
			final Integer casasDecimais, 
			final TipoPromocao tipoPromocao, 
			final LocalDateTime horaAtual, 
			final Long idOrigem, 
			final boolean considerarFilial,
			final Long idEmbalagemPromocao) {
		
		Long embalagemProduto = idEmbalagem;
		if (embalagemProduto == null) {
			embalagemProduto = 0L;
		}
		boolean comPromocao = false;

		BigDecimal precoPromocao = BigDecimal.ZERO;
		BigDecimal percentual = BigDecimal.ZERO;
		BigDecimal valor = null;
		List<PromocaoProduto> lsPromocaoProduto = null;
		PromocaoProduto promocaoProduto = null;

		//Promoção de embalagem
		if (!Util.longNullOuZero(idEmbalagemPromocao)) {
			final Sql cmd = new Sql(PromocaoEmbalagemRN.getInstance().getPromocaoPorEmbalagemPeriodoPauta(idEmbalagemPromocao, embalagemProduto, data, tipoPromocao, idOrigem));
			cmd.executaQuery();
			if (cmd.next()) {
				List<Filial> lsFiliais = new ArrayList<Filial>();
				// Branch links are read only under an enterprise licence. An empty list means the
				// promotion applies to every branch. A null filial matches only promotions with no
				// branches.
				if (LicencaManager.getInstance().isEnterprise()) {
					List<PromocaoFilial> lsPromocaoFilial = PromocaoFilialCommonRN.getInstance().buscaFiliaisPromocao(cmd.getString("codigo"));
					if (lsPromocaoFilial != null) {
						for (PromocaoFilial promocaoFilial : lsPromocaoFilial) {
							lsFiliais.add(promocaoFilial.getFilial());
						}
					}
				}
				// The row is accepted only if its weekday and hour window holds and it has no
				// finalizers. Percent is read with 2 decimals and value with casasDecimais.
				if (getInstance().isPromocaoValida(cmd.getLong(""), horaAtual) && PromocaoFinalizadorRN.getInstance().buscarListaPorPromocao(cmd.getLong("")).isEmpty()) {
					if ((lsFiliais.size() == 0) || (filial != null && lsFiliais.contains(filial))) {						
						percentual = cmd.getBigDecimal("percentual",2);
						valor = cmd.getBigDecimal("valor", casasDecimais);
						// A positive percent derives the price from produtoPreco.getPreco()
						// through Util.valorComDesconto. Otherwise the stored value is used as the
						// promotion price.
						if (percentual.compareTo(BigDecimal.ZERO) > 0) {
							precoPromocao = Util.valorComDesconto(produtoPreco.getPreco(), percentual, casasDecimais);
							produtoPreco.setPrecoPromocao(precoPromocao);
						} else {
							produtoPreco.setPrecoPromocao(valor);
						}
						produtoPreco.setCodigoPromocao(cmd.getString("codigo"));
						produtoPreco.setIdPromocao(cmd.getLong(""));
						comPromocao = true;
					}
				}
			}
			cmd.close();
		}

		// Promoção por produto completo
		if (comPromocao == false) {
			// Monta lista de promoções existentes para o produto
			List<Promocao> lsPromocoes = getPromocoes(filial != null ? filial.getId().longValue() : 0L, idProduto, embalagemProduto, data, tipoPromocao, idOrigem, considerarFilial);
			if (!Util.listNullOrEmpty(lsPromocoes)) {

				List<Long> lsCodigoPromocao = lsPromocoes.stream().map(Promocao::getId).collect(Collectors.toList());

				lsPromocaoProduto = PromocaoProdutoCommonRN.getInstance().buscaListaPorProdutoPromocao(idProduto, lsCodigoPromocao);

				if (!Util.listNullOrEmpty(lsPromocaoProduto)) {
					boolean aplicarPromocao = true;
					List<PromocaoVariacao> lsPromoVariacaoAplicar = new ArrayList<PromocaoVariacao>();
					List<PromocaoVariacao> lsPromoVariacao = PromocaoVariacaoCommonRN.getInstance().buscarListPorPromocaoProduto(lsCodigoPromocao, idProduto);
					// Variations are filtered only when both the promotion variations and the
					// product's variations are present. Every variation key of the product must
					// have a matching promotion variation. For example, keys {1,2} with promotion
					// variations only for 1 fail on key 2, and no product promotion is applied.
					if (!lsPromoVariacao.isEmpty() && variacoesProduto != null && !variacoesProduto.isEmpty()) {
						boolean variacaoValida = true;
						boolean encontrouVariacao = false;

						for (Integer orderVariacao : variacoesProduto.keySet()) {
							encontrouVariacao = false;
							for (PromocaoVariacao promoVariacao : lsPromoVariacao) {
								if (promoVariacao.getVariacao().equals(orderVariacao)) {
									lsPromoVariacaoAplicar.add(promoVariacao);
									encontrouVariacao = true;
									break;
								}
							}
							if (encontrouVariacao == false) {
								variacaoValida = false;
								break;
							}
						}
						if (variacaoValida == false) {
							aplicarPromocao = false;
						}
					}

					// The lowest-price entry is chosen even when the variation check failed. It is
					// applied only if aplicarPromocao is true and that one entry's promotion is
					// valid at horaAtual. If it is not, the search moves on to the supplier steps
					// rather than trying another product entry.
					promocaoProduto = buscaPromocaoProdutoMenorPreco(produtoPreco, lsPromocaoProduto, lsPromoVariacaoAplicar, casasDecimais);

					if (promocaoProduto != null && aplicarPromocao == true && getInstance().isPromocaoValida(promocaoProduto.getIdPromocao(), horaAtual)) {
						percentual = promocaoProduto.getPercentual();
						valor = promocaoProduto.getValor();
						if (percentual.compareTo(BigDecimal.ZERO) > 0) {
							precoPromocao = Util.valorComDesconto(produtoPreco.getPreco(), percentual, casasDecimais);
							produtoPreco.setPrecoPromocao(precoPromocao);
						} else {
							produtoPreco.setPrecoPromocao(valor);
						}

						// The code is read from the main row by promotion id, because
						// PromocaoProduto carries only the id.
						produtoPreco.setQuotaPromocao(promocaoProduto.getQuota());
						produtoPreco.setCodigoPromocao((String) buscarValorPorID(promocaoProduto.getIdPromocao(), "codigo"));
						produtoPreco.setIdPromocao(promocaoProduto.getIdPromocao());
						comPromocao = true;
					}
				}
			}
		}

		// Promoção por fornecedor/hierarquia
		if ((comPromocao == false) && (idHierarquia != null) && (idFornecedor != null)) {
			final Sql cmd = new Sql(PromocaoFornecedorHierarquiaCommonRN.getInstance().getPromocaoPorHierarquiaPeriodoPauta(idFornecedor, idHierarquia, embalagemProduto, data, tipoPromocao, idOrigem));
			cmd.executaQuery();
			if (cmd.next()) {
				List<Filial> lsFiliais = new ArrayList<Filial>();
				if (LicencaManager.getInstance().isEnterprise()) {
					List<PromocaoFilial> lsPromocaoFilial = PromocaoFilialCommonRN.getInstance().buscaFiliaisPromocao(cmd.getString("codigo"));
					if (lsPromocaoFilial != null) {
						for (PromocaoFilial promocaoFilial : lsPromocaoFilial) {
							lsFiliais.add(promocaoFilial.getFilial());
						}
					}
				}
				if (getInstance().isPromocaoValida(cmd.getLong(""), horaAtual) && PromocaoFinalizadorRN.getInstance().buscarListaPorPromocao(cmd.getLong("")).isEmpty()) {
					if ((lsFiliais.size() == 0) || (filial != null && lsFiliais.contains(filial))) {

						percentual = cmd.getBigDecimal("percentual",2);
						valor = cmd.getBigDecimal("valor", casasDecimais);
						if (percentual.compareTo(BigDecimal.ZERO) > 0) {
							precoPromocao = Util.valorComDesconto(produtoPreco.getPreco(), percentual, casasDecimais);
							produtoPreco.setPrecoPromocao(precoPromocao);
						} else {
							produtoPreco.setPrecoPromocao(valor);
						}
						produtoPreco.setCodigoPromocao(cmd.getString("codigo"));
						produtoPreco.setIdPromocao(cmd.getLong(""));
						comPromocao = true;
					}
				}
			}
			cmd.close();
		}

		// Promoção por fornecedor
		if ((comPromocao == false) && (idFornecedor != null)) {
			final Sql cmd = new Sql(PromocaoFornecedorCommonRN.getInstance().getPromocaoPorFornecedorPeriodoPauta(idFornecedor, embalagemProduto, data, tipoPromocao, idOrigem));
			cmd.executaQuery();
			if (cmd.next()) {
				List<Filial> lsFiliais = new ArrayList<Filial>();
				if (LicencaManager.getInstance().isEnterprise()) {
					List<PromocaoFilial> lsPromocaoFilial = PromocaoFilialCommonRN.getInstance().buscaFiliaisPromocao(cmd.getString("codigo"));
					if (lsPromocaoFilial != null) {
						for (PromocaoFilial promocaoFilial : lsPromocaoFilial) {
							lsFiliais.add(promocaoFilial.getFilial());
						}
					}
				}
				if (getInstance().isPromocaoValida(cmd.getLong(""), horaAtual) && PromocaoFinalizadorRN.getInstance().buscarListaPorPromocao(cmd.getLong("")).isEmpty()) {
					if ((lsFiliais.size() == 0) || (filial != null && lsFiliais.contains(filial))) {

						percentual = cmd.getBigDecimal("percentual",2);
						valor = cmd.getBigDecimal("valor", casasDecimais);
						if (percentual.compareTo(BigDecimal.ZERO) > 0) {
							precoPromocao = Util.valorComDesconto(produtoPreco.getPreco(), percentual, casasDecimais);
							produtoPreco.setPrecoPromocao(precoPromocao);
						} else {
							produtoPreco.setPrecoPromocao(valor);
						}
						produtoPreco.setCodigoPromocao(cmd.getString("codigo"));
						produtoPreco.setIdPromocao(cmd.getLong(""));
						comPromocao = true;
					}
				}
			}
			cmd.close();
		}

		// Promoção por hierarquia
		if ((comPromocao == false) && (idHierarquia != null)) {
			final Sql cmd = new Sql(PromocaoHierarquiaCommonRN.getInstance().getPromocaoPorHierarquiaPeriodoPauta(idHierarquia, embalagemProduto, data, tipoPromocao, idOrigem));
			cmd.executaQuery();
			if (cmd.next()) {
				List<Filial> lsFiliais = new ArrayList<Filial>();
				if (LicencaManager.getInstance().isEnterprise()) {
					List<PromocaoFilial> lsPromocaoFilial = PromocaoFilialCommonRN.getInstance().buscaFiliaisPromocao(cmd.getString("codigo"));
					if (lsPromocaoFilial != null) {
						for (PromocaoFilial promocaoFilial : lsPromocaoFilial) {
							lsFiliais.add(promocaoFilial.getFilial());
						}
					}
				}
				if (getInstance().isPromocaoValida(cmd.getLong(""), horaAtual) && PromocaoFinalizadorRN.getInstance().buscarListaPorPromocao(cmd.getLong("")).isEmpty()) {
					if ((lsFiliais.size() == 0) || (filial != null && lsFiliais.contains(filial))) {

						percentual = cmd.getBigDecimal("percentual",2);
						valor = cmd.getBigDecimal("valor", casasDecimais);

						if (percentual.compareTo(BigDecimal.ZERO) > 0) {
							precoPromocao = Util.valorComDesconto(produtoPreco.getPreco(), percentual, casasDecimais);
							produtoPreco.setPrecoPromocao(precoPromocao);
						} else {
							produtoPreco.setPrecoPromocao(valor);
						}
						produtoPreco.setQuotaPromocao(cmd.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
						produtoPreco.setCodigoPromocao(cmd.getString("codigo"));
						produtoPreco.setIdPromocao(cmd.getLong(""));
						comPromocao = true;
					}
				}
			}
			cmd.close();
		}

		//Promoção por Família
		if ((comPromocao == false) && (idFamilia != null)) {
			final Sql cmd = new Sql(PromocaoFamiliaCommonRN.getInstance().getPromocaoPorFamiliaPeriodoPauta(idFamilia, embalagemProduto, data, tipoPromocao, idOrigem));
			cmd.executaQuery();
			if (cmd.next()) {
				List<Filial> lsFiliais = new ArrayList<Filial>();
				if (LicencaManager.getInstance().isEnterprise()) {
					List<PromocaoFilial> lsPromocaoFilial = PromocaoFilialCommonRN.getInstance().buscaFiliaisPromocao(cmd.getString(XorStringDecoderB.decryptWithFixedKey("")));
					if (lsPromocaoFilial != null) {
						for (PromocaoFilial promocaoFilial : lsPromocaoFilial) {
							lsFiliais.add(promocaoFilial.getFilial());
						}
					}
				}
				if (getInstance().isPromocaoValida(cmd.getLong(XorStringDecoderB.decryptWithFixedKey("")), horaAtual) && PromocaoFinalizadorRN.getInstance().buscarListaPorPromocao(cmd.getLong(XorStringDecoderB.decryptWithFixedKey(""))).isEmpty()) {
					if ((lsFiliais.size() == 0) || (filial != null && lsFiliais.contains(filial))) {

						percentual = cmd.getBigDecimal("percentual",2);
						valor = cmd.getBigDecimal("valor", casasDecimais);
						if (percentual.compareTo(BigDecimal.ZERO) > 0) {
							precoPromocao = Util.valorComDesconto(produtoPreco.getPreco(), percentual, casasDecimais);
							produtoPreco.setPrecoPromocao(precoPromocao);
						} else {
							produtoPreco.setPrecoPromocao(valor);
						}

						produtoPreco.setQuotaPromocao(cmd.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
						produtoPreco.setCodigoPromocao(cmd.getString(XorStringDecoderB.decryptWithFixedKey("")));
						produtoPreco.setIdPromocao(cmd.getLong(XorStringDecoderB.decryptWithFixedKey("")));
						comPromocao = true;
					}
				}
			}
			cmd.close();
		}
	}

	/**
	 * Delegated to the DAO; vigentes is passed through unchanged.
	 */
	public List<ListagemProdutoPromocao> montaListaPromocaoPorProduto(Long idProduto, boolean vigentes) {
		return getDao().montaListaPromocaoPorProduto(idProduto, vigentes);
	}

	/**
	 * Paging comes from boolean property 182 of the session's branch. When inactive promotions are
	 * not wanted, a join reference and a condition equal to the NAO id are added, which limit the
	 * prompt to promotions flagged that way.
	 */
	public PromptControler<Promocao, PromocaoCommonRN> getPrompt(Sessao sessao, boolean isPromocoesInativo) {
		GridControler gridTableCombo = getGridTableCombo(sessao, false);
		gridTableCombo.setPaginado(PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 182));
		PromptControler prompt = new PromptControler(gridTableCombo, new ColunaSQL("codigo"),
				new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

		if (isPromocoesInativo == false) {
			prompt.addReferencia(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			prompt.addCondicao(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		}

		return prompt;
	}

	/**
	 * Text columns are wider on the web system, 100 or 320 against 80 or 200. Rows are ordered by
	 * code by default.
	 */
	public GridControler getGridTableCombo(final Sessao sessao, final boolean comControleUsuario) {
		final List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();

		colunas.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		colunas.add(new ColunaSQL("codigo", XorStringDecoderB.decryptWithFixedKey(""), (UnicoSistema.isWeb()) ? 100 : 80, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), (UnicoSistema.isWeb()) ? 320 : 200, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), (UnicoSistema.isWeb()) ? 320 : 200, true));

		final GridControler controler = new GridControler<PromocaoCommonRN>(sessao, this, colunas, comControleUsuario);
		controler.addOrdemDefault(new Ordem("codigo"));
		return controler;
	}

	/**
	 * Same loading rule as buscarPorId: with carregarCompleta false, the child lists are left as
	 * the DAO returns them.
	 */
	public Promocao buscarPorCodigo(String codigo, boolean carregarCompleta) {
		final Promocao promocao = super.buscarPorCodigo(codigo);
		if (carregarCompleta) {
			carregarPromocaoCompleta(promocao);
		}
		
		return promocao;
	}

	/**
	 * Delegated to the DAO.
	 */
	public List<String> listCodigoPromoScanntech() {
		return getDao().listCodigoPromoScanntech();
	}

	/**
	 * The kinds are checked in a fixed order, and the first match wins: product, group, supplier,
	 * family, combination. It returns null when none matches.
	 */
	public PromocaoPor promocaoPorWeb(final Long idPromocao) {
		if (getDao().isPromocaoPor(idPromocao, XorStringDecoderB.decryptWithFixedKey(""))) {
			return PromocaoPor.PRODUTO;
		}

		if (getDao().isPromocaoPor(idPromocao, XorStringDecoderB.decryptWithFixedKey(""))) {
			return PromocaoPor.GRUPO;
		}

		if (getDao().isPromocaoPor(idPromocao, XorStringDecoderB.decryptWithFixedKey(""))) {
			return PromocaoPor.FORNECEDOR;
		}

		if (getDao().isPromocaoPor(idPromocao, XorStringDecoderB.decryptWithFixedKey(""))) {
			return PromocaoPor.FAMILIA;
		}

		if (getDao().isPromocaoPor(idPromocao, XorStringDecoderB.decryptWithFixedKey(""))) {
			return PromocaoPor.COMBINACAO;
		}

		return null;
	}

	/**
	 * True when an e-commerce configuration of type MERCOS exists.
	 */
	public boolean isEnviaEcommerce() {
		return ConfiguracaoEcommerceCommonRN.getInstance().existeConfiguracaoPorTipo(TipoIntegracaoEcommerce.MERCOS);
	}

	/**
	 * Starts from the first product entry, so the list must not be empty. For each applicable
	 * variation, it finds the entry whose id matches and compares effective prices: percent-based
	 * entries go through Util.valorComDesconto, and the others use their value. Only a strictly
	 * lower price replaces the current choice; for example, values 18 and then 17 pick 17, while a
	 * tie keeps the first. With no variations, the first entry is returned.
	 */
	private PromocaoProduto buscaPromocaoProdutoMenorPreco(ProdutoPreco produtoPreco, List<PromocaoProduto> lsPromocaoProduto, List<PromocaoVariacao> lsPromoVariacao, Integer casasDecimais) {

		PromocaoProduto promocaoMenorPreco = lsPromocaoProduto.get(0);
		if (!Util.listNullOrEmpty(lsPromoVariacao)) {
			for (PromocaoVariacao promocaoVariacao : lsPromoVariacao) {
				PromocaoProduto promoProduto = lsPromocaoProduto.stream().filter(promocao -> {
					if (promocaoVariacao.getIdPromocaoProduto().compareTo(promocao.getId()) == 0) {
						return true;
					}
					return false;
				}).findFirst().orElse(null);
				if (promoProduto != null) {
					BigDecimal valorPromocaoAplicado = promocaoMenorPreco.getValor();
					if (promocaoMenorPreco.getPercentual().compareTo(BigDecimal.ZERO) > 0) {
						valorPromocaoAplicado = Util.valorComDesconto(produtoPreco.getPreco(), promocaoMenorPreco.getPercentual(), casasDecimais);
					}

					BigDecimal valorPromocaoVariacao = promoProduto.getValor();
					if (promoProduto.getPercentual().compareTo(BigDecimal.ZERO) > 0) {
						valorPromocaoVariacao = Util.valorComDesconto(produtoPreco.getPreco(), promoProduto.getPercentual(), casasDecimais);
					}

					if (valorPromocaoAplicado.compareTo(valorPromocaoVariacao) > 0) {
						promocaoMenorPreco = promoProduto;
					}
				}

			}
		}

		return promocaoMenorPreco;
	}
	
	/**
	 * Delegated to the DAO.
	 */
	public List<Promocao> buscaPromocaoMobile() {
		return getDao().buscaPromocaoMobile();
	}
	
	/**
	 * Looks up by Scanntech code through the DAO. No child lists are loaded here.
	 */
	public Promocao buscarPorCodigoScanntech(final String codigo) {
		return getDao().buscarPorCodigoScanntech(codigo);
	}
	
	/**
	 * Delegated to the DAO, with the inactive flag passed through as given.
	 */
	public List<String> listCodigoPromoScanntech(Boolean flagPromocaoInativa) {
		return getDao().listCodigoPromoScanntech(flagPromocaoInativa);
	}
}
