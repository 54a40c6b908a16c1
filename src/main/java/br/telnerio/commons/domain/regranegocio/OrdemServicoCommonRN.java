/*
 * Saves service orders with their items, images, files and extra product cost, validates the
 * discounts given on them, and builds defaults for their configuration and print layouts. gravar
 * is the central path: it assigns a new code on insert, lets the product rule record the order's
 * value as extra product cost, calls the base save, then rewrites attachments and items. The
 * discount check pairs getLimiteDescontoItem, which finds a per-item ceiling that exempts the item
 * from the user check, with validarLimiteDesconto, which compares a percentage with the user's
 * limit and throws when it is exceeded.
 */
package br.telnerio.commons.domain.regranegocio;

import java.math.BigDecimal;
import java.math.RoundingMode;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.EntidadeDesconto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;

import br.telnerio.commons.domain.pojo.Usuario;

import br.telnerio.commons.domain.pojo.OrdemServicoImagem;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoArquivoOS;

import unnamed.XorStringDecoderB;
import java.util.List;
import br.telnerio.commons.domain.pojo.enuns.TipoConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoFaturamentoOrdemServico;
import br.telnerio.commons.domain.pojo.ModeloImpressaoCabecalho;
import br.telnerio.commons.domain.pojo.ModeloImpressao;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.impressao.FormaUtilizacaoModeloImpressao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.dao.OrdemServicoCommonDAO;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;

public class OrdemServicoCommonRN extends AbstractRegraNegocio<OrdemServico, OrdemServicoCommonDAO> {

	public OrdemServicoCommonRN() {
		super(new OrdemServicoCommonDAO());
	}

	public OrdemServicoCommonRN(OrdemServicoCommonDAO dao) {
		super(dao);
	}

	public static OrdemServicoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(OrdemServicoCommonRN.class);
	}

	/**
	 * Grava a ordem de servico e os itens que vem com ela: na inclusao (0, 7) todos entram como novos; na alteracao (1) os sem id
	 * sao incluidos e os demais alterados. A ordem incluida (nova, copiada, duplicada ou mesclada) recebe id e codigo proprios.
	 * As imagens e os arquivos que vem com ela sao regravados.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Long gravar(int tipo, OrdemServico objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Types 0 and 7 always save a new order: the id is cleared and a fresh code taken, even
		// when the object was loaded from the database.
		if (tipo == 0 || tipo == 7) {
			objeto.setId(null);
			objeto.setCodigo(getCodigoOrdemServico(sessao));
		}
		// o valor da OS de um produto e custo adicional dele (a aba de custos adicionais do produto abre a OS de origem)
		if (tipo == 2) {
			// For type 2 the extra cost update runs before the base save, with mode 2; for every
			// other type it runs after the save, with mode 1 for type 1 and 0 otherwise.
			ProdutoCommonRN.getInstance().atualizaCustoAdicionalProdutoOS(sessao, objeto, 2);
		}
		Long id = super.gravar(tipo, objeto, sessao);
		if (tipo != 2) {
			ProdutoCommonRN.getInstance().atualizaCustoAdicionalProdutoOS(sessao, objeto, tipo == 1 ? 1 : 0);
		}
		// Type 2 skips attachments and items; a null image list leaves attachments untouched,
		// while an empty list still deletes them.
		if (tipo != 2 && objeto.getImagens() != null) {
			OrdemServicoImagemCommonRN imagemRN = OrdemServicoImagemCommonRN.getInstance();
			List<OrdemServicoImagem> imagens = objeto.getImagens();
			// Files not sent with the order are read from storage before the delete below, so they
			// survive the rewrite; reading them after the delete would lose them.
			List<OrdemServicoImagem> arquivos = objeto.getArquivos() != null ? objeto.getArquivos()
					: imagemRN.buscarListaPorIdOrdemServicoTipoArquivo(objeto.getId(), TipoArquivoOS.ARQUIVO);
			// All images and files of the order are deleted and inserted again with cleared ids,
			// so their ids change on every save.
			imagemRN.excluirPorIdOrdemServico(sessao, objeto.getId());
			imagens.forEach(imagem -> imagem.setId(null));
			arquivos.forEach(arquivo -> arquivo.setId(null));
			imagemRN.gravarImagensPorIdOrdemServico(sessao, imagens, objeto.getId());
			imagemRN.gravarArquivosPorIdOrdemServico(sessao, arquivos, objeto.getId());
		}
		if (tipo != 2 && !Util.listNullOrEmpty(objeto.getItens())) {
			List<OrdemServicoItem> novos = new ArrayList<>();
			for (OrdemServicoItem item : objeto.getItens()) {
				// Outside type 1 every item is new; in type 1 only items with a null or zero id
				// are. Example: a type 1 save with items of id 5 and of null id alters item 5 at
				// once and inserts the other.
				if (tipo != 1 || Util.longNullOuZero(item.getId())) {
					item.setId(null);
					// Lots are not null-checked here, unlike serial numbers, so getLotes must
					// return a list.
					item.getLotes().forEach(lote -> lote.setId(null));
					if (item.getListaNumeroSerieOS() != null) {
						item.getListaNumeroSerieOS().forEach(numeroSerie -> numeroSerie.setId(null));
					}
					novos.add(item);
				} else {
					OrdemServicoItemCommonRN.getInstance().alterar(item, sessao);
				}
			}
			// New items are written together after every existing one has been altered; the call
			// is made even when the list is empty.
			OrdemServicoItemCommonRN.getInstance().gravaItensPorIdOrdemServico(sessao, novos, objeto);
		}
		return id;
	}

	/** Codigo da nova ordem de servico; OrdemServicoRN o tira da sequencia das ordens (ou dos DAV-OS no PAF). */
	public Long getCodigoOrdemServico(Sessao sessao) throws UnicoMensagemUsuarioException {
		// gravar takes new codes through this method, so an override changes the code of every new
		// order.
		return getCodigoUnicoLong(sessao);
	}

	/** Configuracao inicial da ordem de servico de uma filial que ainda nao tem a sua: o modelo de oficina/conserto. */
	public ConfiguracaoOrdemServico getConfiguracaoOrdemServicoDefault(Sessao sessao) {
		// The branch, type and billing mode set below are written onto the object the template
		// lookup returns.
		ConfiguracaoOrdemServico configuracao = PoolRegraNegocio.getInstance().getRegraNegocio(ConfiguracaoOrdemServicoCommonRN.class).getTemplatePorTipoConfiguracao(TipoConfiguracaoOrdemServico.OFICINA_CONCERTO);
		configuracao.setIdFilial(sessao.getIdFilial());
		configuracao.setTipo(TipoConfiguracaoOrdemServico.OFICINA_CONCERTO);
		configuracao.setTipoGeracaoFaturamentoOS(TipoGeracaoFaturamentoOrdemServico.CUPOM_NFSE);
		return configuracao;
	}

	/**
	 * Bases antigas so tem o modelo de impressao do laudo tecnico: o recibo de entrega do equipamento nasce como copia dele.
	 */
	public void criarModeloImpressaoLaudoTecnicoReciboEntregaEquip(Sessao sessao) throws UnicoMensagemUsuarioException {
		ModeloImpressaoCabecalhoRN cabecalhoRN = ModeloImpressaoCabecalhoRN.getInstance();
		// Nothing is done when a receipt layout already exists, so the method can run repeatedly
		// without duplicating it.
		if (!Util.listNullOrEmpty(cabecalhoRN.buscarListaPorTipoModelo(sessao, TipoModelo.RECIBO_ENTREGA_EQUIPAMENTO))) {
			return;
		}
		List<ModeloImpressaoCabecalho> modelosLaudo = cabecalhoRN.buscarListaPorTipoModelo(sessao, TipoModelo.LAUDO_TECNICO);
		// Without a technical report layout there is nothing to copy from.
		if (Util.listNullOrEmpty(modelosLaudo)) {
			return;
		}
		ModeloImpressaoCabecalho cabecalho = new ModeloImpressaoCabecalho();
		cabecalho.setIdSerie(TipoModelo.RECIBO_ENTREGA_EQUIPAMENTO.getSerie());
		cabecalho.setDescricao(XorStringDecoderB.decode(""));
		cabecalho.setFormaUtilizacao(FormaUtilizacaoModeloImpressao.IMPRESSAO_EMAIL);
		// The new header is saved first because its id is needed by every copied layout.
		Long idCabecalho = cabecalhoRN.incluir(cabecalho, sessao);
		ModeloImpressaoRN modeloRN = ModeloImpressaoRN.getInstance();
		// Only the first report header is copied: each of its layouts is saved again as a new row,
		// with the receipt series and the new header id.
		for (ModeloImpressao modelo : modeloRN.getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, modelosLaudo.get(0).getId()))) {
			modelo.setId(null);
			modelo.setIdSerie(TipoModelo.RECIBO_ENTREGA_EQUIPAMENTO.getSerie());
			modelo.setIdModeloImpressaoCabecalho(idCabecalho);
			modeloRN.incluir(modelo, sessao);
		}
	}

	/**
	 * Recusa a ordem de servico cujos descontos passam do limite de desconto do usuario que os concedeu: o percentual de
	 * cada item (do usuario do desconto do item ou, sem ele, do usuario da ordem) e o percentual no subtotal. Como a tela
	 * (Desconto.getDescontoPermitido): o limite do usuario e o do tipo de pessoa do cliente (sem ele, o geral), e o item
	 * dentro do desconto do cliente no produto ou, sem ele, do desconto maximo do produto dispensa o limite do usuario.
	 */
	public void validarDescontosOrdemServico(OrdemServico ordemServico) throws UnicoMensagemUsuarioException {
		if (ordemServico == null) {
			return;
		}
		// The client is read once and shared by every item check and the subtotal check; without a
		// client the user's general limit applies.
		Entidade cliente = ordemServico.getIdCliente() != null ? EntidadeCommonRN.getInstance().buscarPorId(ordemServico.getIdCliente()) : null;
		if (ordemServico.getItens() != null) {
			for (OrdemServicoItem item : ordemServico.getItens()) {
				// The check uses the user who granted the item's discount and falls back to the
				// order's user.
				Long idUsuario = item.getIdUsuarioDesconto() != null ? item.getIdUsuarioDesconto() : ordemServico.getIdUsuario();
				BigDecimal limiteItem = getLimiteDescontoItem(ordemServico, item);
				// The user check is skipped only when the item has a positive ceiling and its
				// percentage stays within it. Example: with ceiling 10 an item at 8 passes
				// untouched; an item at 12, or any item whose ceiling is null or zero, goes to the
				// user check.
				if (Util.bigDecimalNullOrZero(limiteItem) || item.getPercentualDesconto() == null || item.getPercentualDesconto().compareTo(limiteItem) > 0) {
					validarLimiteDesconto(idUsuario, item.getPercentualDesconto(), cliente);
				}
			}
		}
		// The subtotal percentage is always checked against the order's user, whatever the items
		// did.
		validarLimiteDesconto(ordemServico.getIdUsuario(), ordemServico.getPercentualDescontoSubtotal(), cliente);
	}

	/** O desconto do cliente no produto (percentual, ou o valor sobre o preco da pauta) ou, sem ele, o maximo do produto. */
	private BigDecimal getLimiteDescontoItem(OrdemServico ordemServico, OrdemServicoItem item) {
		EntidadeDesconto entidadeDesconto = item.getIdEntidadeDesconto() != null ? EntidadeDescontoCommonRN.getInstance().buscarPorId(item.getIdEntidadeDesconto()) : null;
		if (entidadeDesconto != null) {
			// A positive percentage on the client discount wins; the value is used only when the
			// percentage is not positive and the item has a product.
			if (entidadeDesconto.getPercentualDesconto().compareTo(BigDecimal.ZERO) > 0) {
				return entidadeDesconto.getPercentualDesconto();
			} else if (entidadeDesconto.getValorDesconto().compareTo(BigDecimal.ZERO) > 0 && item.getIdProduto() != null) {
				// The price comes from the item's price list or, without one, the order's, for the
				// order's branch.
				ProdutoPreco produtoPreco = ProdutoCommonRN.getInstance().getPreco(new ConsultaPrecoProduto(FilialCommonRN.getInstance().buscarPorId(ordemServico.getIdFilial()),
						item.getIdProduto(), item.getPautaPreco() != null ? item.getPautaPreco() : ordemServico.getPautaPreco()));
				if (produtoPreco != null && produtoPreco.getPreco().compareTo(BigDecimal.ZERO) > 0) {
					// Turns the discount value into a percentage of the price. Example: value 5 on
					// a price of 40 gives 0.125000, times 100, rounded to 12.50.
					return entidadeDesconto.getValorDesconto().divide(produtoPreco.getPreco(), 6, RoundingMode.HALF_EVEN).multiply(new BigDecimal(100)).setScale(2, RoundingMode.HALF_EVEN);
				}
			}
		}
		Produto produto = item.getIdProduto() != null ? CacheSistema.getInstance().getProduto(item.getIdProduto()) : null;
		// Falls back to the product's maximum discount only when the product discount feature is
		// active; otherwise the item has no ceiling and the user limit decides.
		return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.DESCONTO_PRODUTO) && produto != null ? produto.getPercentualMaximoDesconto() : null;
	}

	private void validarLimiteDesconto(Long idUsuario, BigDecimal percentual, Entidade cliente) throws UnicoMensagemUsuarioException {
		// Nothing is checked without a user or with a null, zero or negative percentage.
		if (idUsuario == null || percentual == null || percentual.signum() <= 0) {
			return;
		}
		Usuario usuario = UsuarioCommonRN.getInstance().buscarPorId(idUsuario);
		// Individuals use the PF limit and every other client the PJ limit; without a user or a
		// client no type-specific limit is chosen.
		BigDecimal limite = usuario == null || cliente == null ? null
				: TipoPessoa.FISICA.equals(cliente.getTipoPessoa()) ? usuario.getPercentualDescontoPF() : usuario.getPercentualDescontoPJ();
		// When the type-specific limit is null or zero, as Util.bigDecimalNullOrZero judges, the
		// user's general limit is used instead.
		if (usuario != null && Util.bigDecimalNullOrZero(limite)) {
			limite = usuario.getPercentualDesconto();
		}
		// Only a percentage strictly above the limit throws; an equal one passes, and a user that
		// is not found never throws. Example: PJ limit 0, general limit 15 and a 20 percent
		// discount throws with 15 in the message.
		if (limite != null && percentual.compareTo(limite) > 0) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + limite);
		}
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// Same three-column layout as the other registers: a zero-width first column flagged
		// false, then columns 50 and 200 wide.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}
}
