package br.telnerio.commons.domain.regranegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ProdutoCommonDAO;
import br.telnerio.commons.domain.pojo.Cest;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.FormacaoPrecoProduto;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.OrigemCusto;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import evdemex.HashPafEcf;
import evdemex.HashPafNfce;

import unnamed.XorStringDecoderB;

public class ProdutoCommonRN extends AbstractRegraNegocio<Produto, ProdutoCommonDAO> {



	public void gravarPrecoProduto(Sessao sessao, Produto produto) throws UnicoMensagemUsuarioException {
		LocalDate dataReajusteProgramado = produto.getDataProgramacaoAlteracaoPreco() != null ? produto.getDataProgramacaoAlteracaoPreco() : DataHoraFactory.getData().plusDays(1L);
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL)) {
			for (FormacaoPrecoProduto fpprod : produto.getFormacaoPrecosPorFilial()) {
				Filial f = FilialCommonRN.getInstance().buscarPorId(fpprod.getIdFilial());
				FormacaoPreco preco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao.getFilial(), f, produto, null);			
					preco.getProduto().setTransacaoProduto(produto.isTransacaoProduto());
					preco.getProduto().setFormacaoPrecosPorFilial(produto.getFormacaoPrecosPorFilial());
					FormacaoPrecoProduto fpprodExis = FormacaoPrecoProdutoRN.getInstance().buscarFormacaoPrecoPorProdutoFilial(preco.getProduto().getId(), fpprod.getIdFilial());
					if((fpprodExis != null) && (preco.getPrecoVendaAjustado().compareTo(fpprod.getPreco())==0) && !produto.isPrecoAlterado()) {
						continue;
					}
					preco.setIdFilial(f.getId());
					String identificadorUsuario = sessao.getUsuario().getCodigo() + XorStringDecoderB.decode("") + sessao.getUsuario().getNome();
					preco.setPrecoVendaAjustado(fpprod.getPreco());
					if (!Util.bigDecimalNullOrZero(fpprod.getPrecoOriginal())) {
						preco.setPrecoOriginal(fpprod.getPrecoOriginal());
					}
					if (!Util.bigDecimalNullOrZero(fpprod.getPrecoUltimaCompra())) {
						preco.setPrecoUltimaCompra(fpprod.getPrecoUltimaCompra());
					}
					if (!Util.bigDecimalNullOrZero(fpprod.getPrecoCusto())) {
						preco.setCustoCompra(fpprod.getPrecoCusto());
					}
					preco.setImportacaoDadosR2D2(fpprod.isImportacaoDadosR2D2());
					if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
						preco.setPautasPreco(FormacaoPrecoRN.getInstance().getListaPautaFormacaoPrecoProduto(f.getId(), produto.getPautasPreco()));
					} else {
						preco.setPrecoVendaAjustadoPauta1(produto.getPrecoPauta1());
						preco.setPrecoVendaAjustadoPauta2(produto.getPrecoPauta2());
						preco.setPrecoVendaAjustadoPauta3(produto.getPrecoPauta3());
						preco.setPrecoVendaAjustadoPauta4(produto.getPrecoPauta4());
						preco.setQuantidadePauta1(produto.getQuantidadePauta1());
						preco.setQuantidadePauta2(produto.getQuantidadePauta2());
						preco.setQuantidadePauta3(produto.getQuantidadePauta3());
						preco.setQuantidadePauta4(produto.getQuantidadePauta4());
					}
					preco.setOrigemCusto(OrigemCusto.USUARIO);
					preco.setCustoAlteradoPor(XorStringDecoderB.decode("") + identificadorUsuario);
					preco.setPrecoAlterado(true);
					FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(preco, preco.getPrecoVendaAjustado());
					preco.setPercentualLucroCalculado(preco.getPercentualLucroAjustado());
					FormacaoPrecoRN.getInstance().calcularPreco(preco);
					aplicarAlteracaoPreco(sessao, preco.getIdFilial(), preco, dataReajusteProgramado, true, isProgramarPreco(produto, sessao), true);
			}
		} else {
			FormacaoPreco preco = FormacaoPrecoRN.getInstance().getFormacaoPrecoPorFilialProduto(sessao, produto.getId());

			BigDecimal preco1 = isProgramarPreco(produto, sessao) ? produto.getPrecoProgramado() : produto.getPreco();

			String identificadorUsuario = sessao.getUsuario().getCodigo() + XorStringDecoderB.decode("") + sessao.getUsuario().getNome();

			preco.setPrecoAlterado(produto.isPrecoAlterado());
			preco.setPrecoVendaAjustado(preco1);

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
				preco.setPautasPreco(FormacaoPrecoRN.getInstance().getListaPautaFormacaoPrecoProduto(preco.getIdFilial(), produto.getPautasPreco()));
			} else {
				preco.setPrecoVendaAjustadoPauta1(produto.getPrecoPauta1());
				preco.setPrecoVendaAjustadoPauta2(produto.getPrecoPauta2());
				preco.setPrecoVendaAjustadoPauta3(produto.getPrecoPauta3());
				preco.setPrecoVendaAjustadoPauta4(produto.getPrecoPauta4());
				preco.setQuantidadePauta1(produto.getQuantidadePauta1());
				preco.setQuantidadePauta2(produto.getQuantidadePauta2());
				preco.setQuantidadePauta3(produto.getQuantidadePauta3());
				preco.setQuantidadePauta4(produto.getQuantidadePauta4());
			}
			preco.setOrigemCusto(OrigemCusto.USUARIO);
			preco.setCustoAlteradoPor(XorStringDecoderB.decode("") + identificadorUsuario);
			FormacaoPrecoRN.getInstance().calcularLucroMarkupAjustado(preco, preco.getPrecoVendaAjustado());
			preco.setPercentualLucroCalculado(preco.getPercentualLucroAjustado());
			FormacaoPrecoRN.getInstance().calcularPreco(preco);
			aplicarAlteracaoPreco(sessao, preco.getIdFilial(), preco, dataReajusteProgramado, false, isProgramarPreco(produto, sessao),false);
		}
	}
	
	public boolean isProgramarPreco(Produto p, Sessao sessao) {
		return isProgramarPreco(p.getDataProgramacaoAlteracaoPreco(), sessao);
	}
	
	public boolean isProgramarPreco(LocalDate data, Sessao sessao) {
		boolean isProgProgramado = PropriedadeRN.getInstance().isProgramacaoReajustePreco(sessao.getFilial());
		if (isProgProgramado) {
			// Se a data programada for igual hoje
			boolean isDataHoje = (data != null && DataHoraFactory.getData().compareTo(data) == 0);
			if (isDataHoje) {
				// Data de hoje com a propriedade 590 ativa: não programa
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 590)) {
					return false;
				}
				// Alteração Programada
				return true;
			}
			return true;
		}
		return isProgProgramado;

	}
	
	public boolean isProgramarPreco(LocalDate data, Filial filial) {
		boolean isProgProgramado = PropriedadeRN.getInstance().isProgramacaoReajustePreco(filial);
		if (isProgProgramado) {	
			// Se a data programada for igual hoje
			boolean isDataHoje = (data != null && DataHoraFactory.getData().compareTo(data) == 0);
			if (isDataHoje) {
				// Data de hoje com a propriedade 590 ativa: não programa
				if (PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 590)) {
					return false;
				}
				// Alteração Programada
				return true;
			}
			return true;
		}
		return isProgProgramado;
	}

	private void atualizarDadosProduto(Sessao sessao, Produto produto) {
		if (!produto.isGravandoNotaFiscal()) {
			Ncm ncm = NcmCommonRN.getInstance().buscarPorId(produto.getIdNcm());
			if (ncm != null) {
				produto.setNcm(ncm.getCodigo());
			} else {
				produto.setNcm("");
			}

			Cest cest = CestCommonRN.getInstance().buscarPorId(produto.getIdCest());
			if (cest != null) {
				produto.setCest(cest.getCodigo());
			} else {
				produto.setCest("");
			}

		}
	}

	private void gerarHash(Sessao sessao, Produto produto, boolean forcarAlteracao) {
		if (sessao != null && sessao.getFilial() != null)
			produto.setCnpjFilial(sessao.getFilial().getCnpj());
		if (forcarAlteracao || HashPafEcf.getInstance().isHashValido(getTabela(), produto.getId()))
			produto.setHash(HashPafEcf.getInstance().gerarHash(produto, getTabela()));
		if (forcarAlteracao || HashPafNfce.getInstance().isHashValido(getTabela(), produto.getId()))
			produto.setHashPafNfce(HashPafNfce.getInstance().gerarHash(produto, getTabela()));
	}

	public void incluirProdutoEmpresa(Sessao sessao, Long idEmpresa, List<Long> idProduto) throws UnicoMensagemUsuarioException {
		if (!Util.listNullOrEmpty(idProduto)) {
			ProdutoEmpresaCommonRN.getInstance().gravar(sessao, idProduto, idEmpresa);
		}

	}

	private void updateProdutoEmpresa(Sessao sessao, Long idEmpresa, List<Long> idProduto) throws UnicoMensagemUsuarioException {
		if (!Util.listNullOrEmpty(idProduto)) {
			ProdutoEmpresaCommonRN.getInstance().excluirPorProduto(sessao, idEmpresa);
			incluirProdutoEmpresa(sessao, idEmpresa, idProduto);
		}
	}

}
