package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Consignacao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.NotaFiscalItemLote;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoCfopConsignacao;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoConsignacao;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.pvdav.Dav;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN {

    @SuppressWarnings("all")
    public Consignacao getConsignacao(final Sessao sessao,
	    final Long idNotaFiscal, final List<NotaFiscalItem> itensConsignados,
	    final TipoDocumentoConsignacao tipoDocumentoConsignacao,
	    final Long idNotaConsignadaEntrada, final Long idNotaConsignadaSaida)
	    throws UnicoMensagemUsuarioException {

	final NotaFiscal notaFiscal = buscarPorId(idNotaFiscal);
	if (notaFiscal == null) {
	    throw new UnicoMensagemUsuarioException(
		    XorStringDecoderB.decode(""),
		    XorStringDecoderB.decode(""));
	}

	notaFiscal.setNotaFiscalItens(NotaFiscalItemRN.getInstance()
		.buscarListaByIdNotaFiscal(idNotaFiscal));

	final Filial filial = FilialRN.getInstance().buscarPorId(
		notaFiscal.getIdFilial());

	Long idCfopEntrada = null;

	if (Util.longNullOuZero(idNotaConsignadaEntrada)) {
	    final NaturezaOperacao cfopEntradaConsignacao = NaturezaOperacaoRN
		    .getInstance().buscarCfopConsignacaoEntrada(
			    notaFiscal.getEstado(), filial);

	    if (cfopEntradaConsignacao == null) {
		throw new UnicoMensagemUsuarioException(
			XorStringDecoderB.decode(""),
			XorStringDecoderB.decode(""));
	    }

	    idCfopEntrada = cfopEntradaConsignacao.getId();
	}

	// nota de entrada
	final GeradorNotaFiscal geradorNotaEntrada = new GeradorNotaFiscal(//
		CacheSistema.getInstance().getEntidade(
			notaFiscal.getIdEntidade()), null, //
		null, null, null, TipoNotaFiscal.ENTRADA, //
		idNotaConsignadaEntrada, 40, //
		40, //
		40, //
		TipoEmissaoNotaFiscal.PROPRIA, //
		notaFiscal.getIdFilial(), //
		SerieRN.getInstance().buscarPorId(notaFiscal.getIdSerie()), //
		null, null, null, idCfopEntrada, //
		null, null, null, null);

	final List<NotaFiscalItem> itensNotaFiscalOriginal = notaFiscal
		.getNotaFiscalItens();

	for (final NotaFiscalItem nfItem : itensNotaFiscalOriginal) {
	    final Produto produto = CacheSistema.getInstance().getProduto(
		    nfItem.getIdProduto());

	    final List<NotaFiscalItemLote> lotes = nfItem.getLotes();

	    if (LoteRN.getInstance().isLoteAutomatico(filial, produto)
		    && Util.listNullOrEmpty(lotes)) {

		MovimentoEstoqueRN
			.getInstance()
			.buscarListaPorTipoDocumentoIdOrigemIdItemOrigem(2,
				notaFiscal.getId(), nfItem.getId()).stream()
			.filter(x -> {
			    if (!Util.longNullOuZero(x.getIdLote())
				    && x.getCancelado().intValue() == 0) {
				return true;
			    }

			    return false;
			}).forEach(x -> {
			    NotaFiscalItemLote item = new NotaFiscalItemLote();
			    item.setIdLote(x.getIdLote());
			    item.setQuantidade(x.getQuantidadeSaida());

			    lotes.add(item);
			});
	    }

	    geradorNotaEntrada.adicionarItem(produto, nfItem.getQuantidade(),
		    nfItem.getPrecoUnitario(), nfItem.getDescontoPromocao(),
		    nfItem.getIdPromocao(), nfItem.getIdUnidadeMedida(),
		    nfItem.getIdEmbalagem(), nfItem.getDesconto(),
		    nfItem.getPercentualDesconto(),
		    nfItem.getDescontoSubtotal(), nfItem.getTotalBruto(),
		    nfItem.getTotal(),
		    nfItem.getTipoKit(), nfItem.getIdProdutoKit(), lotes,
		    nfItem.getEmbalagem(), null,
		    nfItem.getInformacaoAdicional(), false, 0L,
		    nfItem.getVariacao(), VariacaoRN.getInstance()
			    .mapToString(nfItem.getVariacoes()),
		    false, nfItem, nfItem.getListaNumeroSeries(),
		    nfItem.getIdMotivoDesconto(), idCfopEntrada, null);
	}

	final Consignacao consignacao = new Consignacao();
	consignacao.setTipoDocumentoConsignacao(tipoDocumentoConsignacao);
	consignacao.setNotaFiscalOriginal(notaFiscal);
	consignacao.setNotaFiscalEntrada(geradorNotaEntrada.getNotaFiscal());

	if (!Util.listNullOrEmpty(itensConsignados)) {
	    if (tipoDocumentoConsignacao
		    .equals(TipoDocumentoConsignacao.NOTAFISCAL)) {
		final GeradorNotaFiscal geradorNotaSaida = new GeradorNotaFiscal(//
			CacheSistema.getInstance().getEntidade(
				notaFiscal.getIdEntidade()), null, //
			notaFiscal.getIdRepresentante(), //
			notaFiscal.getIdRepresentante2(), //
			null, //
			TipoNotaFiscal.SAIDA, //
			idNotaConsignadaSaida, //
			41, //
			41, //
			41, //
			TipoEmissaoNotaFiscal.PROPRIA, //
			notaFiscal.getIdFilial(), //
			null, null, null, null, //
			notaFiscal.getIdCfop(), //
			null, null, null, null);

		for (final NotaFiscalItem nfItem : itensConsignados) {
		    final Produto produto = CacheSistema.getInstance()
			    .getProduto(nfItem.getIdProduto());

		    geradorNotaSaida.adicionarItem(produto,
			    nfItem.getQuantidade(), nfItem.getPrecoUnitario(),
			    nfItem.getDescontoPromocao(), nfItem.getIdPromocao(),
			    nfItem.getIdUnidadeMedida(), nfItem.getIdEmbalagem(),
			    nfItem.getDesconto(), nfItem.getPercentualDesconto(),
			    nfItem.getDescontoSubtotal(),
			    nfItem.getTotalBruto(), nfItem.getTotal(),
			    nfItem.getTipoKit(), nfItem.getIdProdutoKit(),
			    nfItem.getLotes(), nfItem.getEmbalagem(), null,
			    nfItem.getInformacaoAdicional(), false, 0L,
			    nfItem.getVariacao(), VariacaoRN.getInstance()
				    .mapToString(nfItem.getVariacoes()),
			    false, nfItem, nfItem.getListaNumeroSeries(),
			    nfItem.getIdMotivoDesconto(), null, null);
		}

		consignacao.setNotaFiscalSaida(geradorNotaSaida.getNotaFiscal());
	    } else if (tipoDocumentoConsignacao
		    .equals(TipoDocumentoConsignacao.PREVENDA)) {
		final Dav dav = new Dav();
		dav.setIdCliente(notaFiscal.getIdEntidade());
		dav.setIdRepresentante(notaFiscal.getIdRepresentante());
		dav.setIdRepresentante2(notaFiscal.getIdRepresentante2());
		dav.setIdcondicaopagamento(notaFiscal.getIdCondicaoPagto());
		dav.setPautaPreco(notaFiscal.getPautaPreco());
		dav.setIdTipoDocumentoFinanceiro(notaFiscal.getIdTipoDocumento());
		dav.setData(DataHoraFactory.getData());
		dav.setDataInclusao(DataHoraFactory.getDataHora());
		dav.setDataAlteracao(DataHoraFactory.getDataHora());

		final List<DavItem> itensDAV = new ArrayList<>();
		for (final NotaFiscalItem nfItem : itensConsignados) {
		    final DavItem davItem = new DavItem();
		    davItem.setIdproduto(nfItem.getIdProduto());
		    davItem.setCodigoProduto(nfItem.getProduto());
		    davItem.setProduto(nfItem.getProduto());
		    davItem.setNomeProduto(nfItem.getDescricao());
		    davItem.setUnidadeMedida(nfItem.getUnidade());
		    davItem.setPreco(nfItem.getPrecoUnitario());
		    davItem.setPrecoOriginal(nfItem.getPrecoUnitario());
		    davItem.setPrecoComAcrecimo(nfItem.getPrecoUnitario());
		    davItem.setQuantidade(nfItem.getQuantidade());
		    davItem.setDesconto(nfItem.getDesconto());
		    davItem.setTotal(nfItem.getTotalBruto());
		    davItem.setVariacoes(VariacaoRN.getInstance().mapToString(
			    nfItem.getVariacoes()));

		    itensDAV.add(davItem);
		}

		dav.setItens(itensDAV);

		consignacao.setPreVenda(dav);
	    }
	}

	if (!Util.longNullOuZero(idNotaConsignadaEntrada)) {
	    PropriedadeRN.getInstance().setPropriedade(sessao,
		    419,
		    idNotaConsignadaEntrada);
	}

	if (!Util.longNullOuZero(idNotaConsignadaSaida)) {
	    PropriedadeRN.getInstance().setPropriedade(sessao,
		    420,
		    idNotaConsignadaSaida);
	}

	return consignacao;
    }

    public GridControler getGridComboConsignacao(final Sessao sessao,
	    final Long idNotaFiscal) {
	final List<ColunaSQL> colunas = new ArrayList<>();

	colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
	colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
		60, true));
	colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true));
	colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
	colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));

	final GridControler gridControler = new GridControler<>(sessao, this,
		colunas, false);

	gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
	gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""),
		Operador.IGUAL, sessao.getFilial().getId()));

	gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""),
		XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
	gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode(""),
		XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

	gridControler
		.addCodicaoDefault(new Condicao(OperadorLogico.E));
	gridControler.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
	gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""),
		Operador.IGUAL, TipoCfopConsignacao.SAIDA.getId().intValue()));
	gridControler.addCodicaoDefault(new Condicao(OperadorLogico.OU));
	gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""),
		Operador.IGUAL, TipoCfopConsignacao.SAIDA.getId().intValue()));
	gridControler.addCodicaoDefault(new Condicao(
		Separador.FECHA_PARENTESIS));

	// Mostrar somente notas normais ou autorizadas
	gridControler.addReferenciaDefault(new Referencia(
		XorStringDecoderB.decode("")));
	gridControler.addCodicaoDefault(new Condicao(
		XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
		StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NORMAL.getId()));

	gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
	gridControler.addCodicaoDefault(new Condicao(OperadorLogico.E));
	gridControler.addCodicaoDefault(new Condicao(Separador.ABRE_PARENTESIS));
	gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""),
		Operador.IGUAL, 0L));
	gridControler.addCodicaoDefault(new Condicao(OperadorLogico.OU));
	gridControler.addCodicaoDefault(new Condicao(
		XorStringDecoderB.decode(""), Operador.IS_NULL));
	gridControler.addCodicaoDefault(new Condicao(
		Separador.FECHA_PARENTESIS));

	if (!Util.longNullOuZero(idNotaFiscal)) {

	    gridControler.addReferencia(new Referencia(
		    XorStringDecoderB.decode("")));
	    gridControler.addCondicao(new Condicao(OperadorLogico.E));
	    gridControler.addCondicao(new Condicao(Separador.ABRE_PARENTESIS));
	    gridControler.addCondicao(new Condicao(
		    XorStringDecoderB.decode(""),
		    Operador.IGUAL, idNotaFiscal));
	    gridControler.addCondicao(new Condicao(
		    Separador.FECHA_PARENTESIS));
	}

	gridControler
		.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
	gridControler.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));

	return gridControler;
    }

    public GridControler getGridComboNotaFiscalGnre(final Sessao sessao,
	    boolean all) {
	final List<ColunaSQL> colunas = new ArrayList<>();

	colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
	colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 60, true));
	colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 120, true));
	colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
	colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));

	final GridControler gridControler = new GridControler<>(sessao, this,
		colunas, false);

	gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
	gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""),
		Operador.IGUAL, sessao.getFilial().getId()));

	gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));

	gridControler.addCodicaoDefault(new Condicao(
		XorStringDecoderB.decode(""), Operador.CONTIDO_EM,
		StatusNotaFiscal.NFE_AUTORIZADA.getId(), StatusNotaFiscal.NORMAL.getId()));

	if (all) {
	    gridControler.addReferenciaDefault(new Referencia(XorStringDecoderB.decode("")));
	    gridControler.addCodicaoDefault(new Condicao(XorStringDecoderB.decode(""),
		    Operador.IGUAL, ""));
	}

	gridControler
		.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));
	gridControler.addOrdemDefault(new Ordem(XorStringDecoderB.decode(""), true));

	return gridControler;
    }

}
