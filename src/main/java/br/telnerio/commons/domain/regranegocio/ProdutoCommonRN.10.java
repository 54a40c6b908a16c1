package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;
import br.telnerio.commons.modulo.ferramentas.regranegocio.SemaforoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoCommonRN extends AbstractRegraNegocio<Produto, ProdutoCommonDAO> {

	public void aplicarAlteracaoPreco(Sessao sessao, Long idTabelaPreco, FormacaoPreco dados, LocalDate dataProgramada,
										boolean ajustarVenda, boolean programarAlteracao, boolean atualizarLucro, boolean notificarUsuario,
										boolean recalcularCustoAutomaticamente)
			throws UnicoMensagemUsuarioException {
		SemaforoRN.getInstance().travarTabela(sessao, ProdutoRN.getInstance().getTabela());
		OrigemCusto origemCusto = OrigemCusto.USUARIO;
		String custoAlteradoPor = OrigemCusto.USUARIO.getDescricao() + XorStringDecoderB.decode("") + sessao.getUsuario().getCodigo() + XorStringDecoderB.decode("") + sessao.getUsuario().getNome();
		if (dados.getOrigemCusto() != null && !Util.stringNullOrEmpty(dados.getCustoAlteradoPor())) {
			origemCusto = dados.getOrigemCusto();
			custoAlteradoPor = dados.getCustoAlteradoPor();
		} else if (!Util.stringNullOrEmpty(dados.getCodigoRegistroProducao())) {
			origemCusto = OrigemCusto.REGISTRO_PRODUCAO;
			custoAlteradoPor = OrigemCusto.REGISTRO_PRODUCAO.getDescricao() + XorStringDecoderB.decode("") + dados.getCodigoRegistroProducao();
		} else if (!Util.stringNullOrEmpty(dados.getCodigoDesmontagem())) {
			origemCusto = OrigemCusto.DESMONTAGEM;
			custoAlteradoPor = OrigemCusto.DESMONTAGEM.getDescricao() + XorStringDecoderB.decode("") + dados.getCodigoDesmontagem();
		}

		FormacaoPrecoRN.getInstance().validaPercentuaisLucro(dados);
		if (Util.bigDecimalNullOrZero(dados.getCmvAtual())) //CÁLCULA O CMV CASO SEJA ZERO
			dados.setCmvAtual(FormacaoPrecoRN.getInstance().calcularCMV(dados));

		if (programarAlteracao) {
			programaAlteracaoPreco(sessao, idTabelaPreco, dataProgramada, dados, ajustarVenda, notificarUsuario, origemCusto, custoAlteradoPor, atualizarLucro, recalcularCustoAutomaticamente);
		} else {
			atualizaPrecosProdutos(sessao, dados, idTabelaPreco, ajustarVenda, notificarUsuario, origemCusto, custoAlteradoPor, atualizarLucro);

			String descricaoKits = KitRN.getInstance().getDescricaoKitsPorIdComponente(dados.getProduto().getId());

			if (!Util.stringNullOrEmpty(descricaoKits) && (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243)
					|| PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244)))
				alterarPrecoKitPaiPorProdutoComponente(sessao, dados.getProduto().getId());
		}

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_PRECO) && !programarAlteracao && dados.isPrecoAlterado()) {
			FormacaoPrecoLogCommonRN.getInstance().insert(sessao, dados);
			dados.setGravouAlteracaoPrecoLog(true);
		}

		List<Embalagem> embalagensProduto;
		if (dados.isRecalcularEmbalagens() && !dados.isEmbalagemRecalculada() && sessao.getIdFilial().equals(idTabelaPreco) && (embalagensProduto = EmbalagemRN.getInstance()
				.buscarEmbalagensVendaPorIdProduto(dados.getProduto().getId())) != null && !embalagensProduto.isEmpty()) {
			String tipoRecalculoDesagio = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 203);
			boolean agrupadorMargemEmbalagem = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 689);
			FormacaoPrecoRN.getInstance().recalcularPrecosEmbalagensVenda(dados, embalagensProduto, dados.getPrecoVendaAjustado(), dados.getCasasDecimaisPreco(), tipoRecalculoDesagio, agrupadorMargemEmbalagem);

			for (Embalagem embalagem : embalagensProduto)
				EmbalagemRN.getInstance().alterar(embalagem, sessao);
		}
	}

	public void aplicarAlteracaoPreco(Sessao sessao, Long idTabelaPreco, FormacaoPreco dados, LocalDate dataProgramada, boolean ajustarVenda, boolean programarAlteracao,
										boolean atualizarLucro, boolean notificarUsuario, Long[] idsFilial, List<Filial> filiais)
			throws UnicoMensagemUsuarioException {
		SemaforoRN.getInstance().travarTabela(sessao, ProdutoRN.getInstance().getTabela());
		OrigemCusto origemCusto = OrigemCusto.USUARIO;
		String custoAlteradoPor = OrigemCusto.USUARIO.getDescricao() + XorStringDecoderB.decode("") + sessao.getUsuario().getCodigo() + XorStringDecoderB.decode("") + sessao.getUsuario().getNome();
		if (dados.getOrigemCusto() != null && !Util.stringNullOrEmpty(dados.getCustoAlteradoPor())) {
			origemCusto = dados.getOrigemCusto();
			custoAlteradoPor = dados.getCustoAlteradoPor();
		} else if (!Util.stringNullOrEmpty(dados.getCodigoRegistroProducao())) {
			origemCusto = OrigemCusto.REGISTRO_PRODUCAO;
			custoAlteradoPor = OrigemCusto.REGISTRO_PRODUCAO.getDescricao() + XorStringDecoderB.decode("") + dados.getCodigoRegistroProducao();
		} else if (!Util.stringNullOrEmpty(dados.getCodigoDesmontagem())) {
			origemCusto = OrigemCusto.DESMONTAGEM;
			custoAlteradoPor = OrigemCusto.DESMONTAGEM.getDescricao() + XorStringDecoderB.decode("") + dados.getCodigoDesmontagem();
		}

		FormacaoPrecoRN.getInstance().validaPercentuaisLucro(dados);

		if (programarAlteracao) {
			programaAlteracaoPreco(sessao, idTabelaPreco, dataProgramada, dados, ajustarVenda, notificarUsuario, origemCusto, custoAlteradoPor, atualizarLucro, idsFilial);
		} else {
			atualizaPrecosProdutos(sessao, dados, idTabelaPreco, ajustarVenda, notificarUsuario, origemCusto, custoAlteradoPor, atualizarLucro, idsFilial, filiais);

			String descricaoKits = KitRN.getInstance().getDescricaoKitsPorIdComponente(dados.getProduto().getId());

			if (!Util.stringNullOrEmpty(descricaoKits) && (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 243)
					|| PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 244))) {
				if (Util.arrayNullOrEmpty(idsFilial) && !Util.listNullOrEmpty(filiais)) {
					idsFilial = filiais.stream().map(Filial::getId).toArray(Long[]::new);
				}
				alterarPrecoKitPaiPorProdutoComponente(sessao, dados.getProduto().getId(), idsFilial);
			}
		}

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_PRECO) && !programarAlteracao && dados.isPrecoAlterado())
			FormacaoPrecoLogCommonRN.getInstance().insert(sessao, dados);

		List<Embalagem> embalagensProduto;
		if (dados.isRecalcularEmbalagens() && !dados.isEmbalagemRecalculada() &&
				sessao.getIdFilial().equals(idTabelaPreco) && (embalagensProduto = EmbalagemRN.getInstance()
				.buscarEmbalagensVendaPorIdProduto(dados.getProduto().getId())) != null && !embalagensProduto.isEmpty()) {
			String tipoRecalculoDesagio = PropriedadeRN.getInstance().getPropriedadeString(sessao.getFilial(), 203);
			boolean agrupadorMargemEmbalagem = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 689);
			FormacaoPrecoRN.getInstance().recalcularPrecosEmbalagensVenda(dados, embalagensProduto, dados.getPrecoVendaAjustado(), dados.getCasasDecimaisPreco(), tipoRecalculoDesagio, agrupadorMargemEmbalagem);

			for (Embalagem embalagem : embalagensProduto)
				EmbalagemRN.getInstance().alterar(embalagem, sessao);
		}
	}

	private void atualizaPrecosProdutos(Sessao sessao, FormacaoPreco dados, Long idTabelaPreco, boolean ajustarVenda, boolean atualizarLucro, OrigemCusto origemCusto, String custoAlteradoPor,
										boolean notificarUsuario) throws UnicoMensagemUsuarioException {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
			atualizaPrecoPorFilial(sessao, dados, idTabelaPreco, ajustarVenda, atualizarLucro, origemCusto, custoAlteradoPor, notificarUsuario);
		} else
			atualizaPreco(sessao, dados, ajustarVenda, origemCusto, custoAlteradoPor, atualizarLucro);
	}

	public void gerarPrecoMobile(Sessao sessao, Long idProduto, BigDecimal precoVendaAjustadoMobile) throws UnicoMensagemUsuarioException {
		FormacaoPreco formacaoPreco = null;
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
			formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), sessao.getFilial(), idProduto, null);

			formacaoPreco.setPrecoVendaAjustado(precoVendaAjustadoMobile);
			FormacaoPrecoRN.getInstance().calcularPreco(formacaoPreco);
			FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustado());

			atualizaPrecoPorFilial(sessao, formacaoPreco, sessao.getIdFilial(), false, false, formacaoPreco.getOrigemCusto(), formacaoPreco.getCustoAlteradoPor(), true);
		} else {
			formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorProduto(sessao, idProduto);

			formacaoPreco.setPrecoVendaAjustado(precoVendaAjustadoMobile);
			FormacaoPrecoRN.getInstance().calcularPreco(formacaoPreco);
			FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustado());

			atualizaPreco(sessao, formacaoPreco, false, formacaoPreco.getOrigemCusto(), formacaoPreco.getCustoAlteradoPor(), false);
		}

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_PRECO)
				&& !PropriedadeRN.getInstance().isProgramacaoReajustePreco(sessao.getFilial())) {
			FormacaoPrecoLogCommonRN.getInstance().insert(sessao, formacaoPreco);
		}
	}

	public void gerarPrecoDaReplicaoPorFilial(Sessao sessao, Long idFilial, Long idProduto, BigDecimal precoVendaAjustadoMobile) throws UnicoMensagemUsuarioException {
		FormacaoPreco formacaoPreco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), sessao.getFilial(), idProduto, null);
		formacaoPreco.setPrecoVendaAjustado(precoVendaAjustadoMobile);
		FormacaoPrecoRN.getInstance().calcularPreco(formacaoPreco);
		FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(formacaoPreco, formacaoPreco.getPrecoVendaAjustado());

		atualizaPrecoPorFilial(sessao, formacaoPreco, idFilial, false, false, null, null, false);

		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.HISTORICO_PRECO) && !PropriedadeRN.getInstance().isProgramacaoReajustePreco(sessao.getFilial())) {
			FormacaoPrecoLogCommonRN.getInstance().insert(sessao, formacaoPreco);
		}
	}

	private void atualizaPrecosProdutos(Sessao sessao, FormacaoPreco dados, Long idTabelaPreco, boolean ajustarVenda, boolean atualizarLucro, OrigemCusto origemCusto, String custoAlteradoPor,
										boolean notificarUsuario, Long[] idsFilial, List<Filial> filiais) throws UnicoMensagemUsuarioException {
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
			if (Util.arrayNullOrEmpty(idsFilial) && !Util.listNullOrEmpty(filiais)) {
				idsFilial = filiais.stream().map(Filial::getId).toArray(Long[]::new);
			}
			atualizaPrecoPorFilial(sessao, dados, idTabelaPreco, ajustarVenda, atualizarLucro, origemCusto, custoAlteradoPor, notificarUsuario, idsFilial, filiais);
		} else
			atualizaPreco(sessao, dados, ajustarVenda, origemCusto, custoAlteradoPor, atualizarLucro);
	}

}
