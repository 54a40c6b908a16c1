package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Configuracao;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.CustoInterface;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNaturezaOperacaoProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoValorPreco;
import br.telnerio.commons.domain.pojo.enuns.nfe.LocalDestinoOperacaoNFE;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoFactory;
import br.telnerio.commons.modulo.pdv.regranegocio.ItemRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoNaturezaOperacaoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN {

	public void importarNotaFiscalTransferenciaExpedicao(NotaFiscal notaFiscal, Sessao sessao) throws UnicoMensagemUsuarioException {
		if (notaFiscal != null) {
			Filial filial = sessao.getFilial();

			Filial filialOrigem;
			Entidade entidadeOrigem;
			Long idConfiguracao;
			HashMap<String, List<NotaFiscalItem>> gruposItens = this.agrupaItensPorFilial(notaFiscal.getNotaFiscalItens(), sessao.getFilial());
			for (Map.Entry<String, List<NotaFiscalItem>> grupoItens : gruposItens.entrySet()) {
				// the key holds the filial id followed by the stock location id
				Long idFilial = Long.parseLong(grupoItens.getKey().split("")[0]);
				Long idLocalEstoqueSaida = null;
				try {
					idLocalEstoqueSaida = Long.parseLong(grupoItens.getKey().split("")[1]);
				} catch (NumberFormatException ex) {}

				if ((filialOrigem = FilialRN.getInstance().buscarPorId(idFilial)) == null) {
					continue;
				}

				entidadeOrigem = CacheSistema.getInstance().getEntidade(filial.getIdEntidade());
				if (entidadeOrigem == null) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + filialOrigem.getNome() + XorStringDecoderB.decode(""));
				} else if (!entidadeOrigem.getCnpjCpf().equals(filial.getCnpj())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + Util.formataCpfCnpj(filial.getCnpj()) + XorStringDecoderB.decode("") + Util.formataCpfCnpj(entidadeOrigem.getCnpjCpf()) + XorStringDecoderB.decode(""));
				}

				idConfiguracao = null;
				Configuracao confEntrada = ConfiguracaoCommonRN.getInstance().buscarPorChave(352, idFilial);
				if (confEntrada != null && !Util.stringNullOrEmpty(confEntrada.getValor())) {
					idConfiguracao = Util.string2Long(confEntrada.getValor());
				}
				Serie serie = SerieRN.getInstance().buscarSerieDefaultPorFilial(idFilial);
				if (serie == null) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + filialOrigem.getNome() + XorStringDecoderB.decode(""));
				}

				GeradorNotaFiscal gerador = new GeradorNotaFiscal(entidadeOrigem, null, null, null, null, TipoNotaFiscal.SAIDA, idConfiguracao, 38, 2, 38, TipoEmissaoNotaFiscal.PROPRIA, idFilial, serie, null, null, null, null, null, null, 0L, null);
				for (NotaFiscalItem item : grupoItens.getValue()) {
					LoteRN.getInstance().atualizarLoteParaNotaTransferencia(sessao, item, filialOrigem);
					gerador.adicionarItem(CacheSistema.getInstance().getProduto(item.getIdProduto()),
					    item.getQuantidade(), item.getPrecoUnitario(), item.getDescontoPromocao(), item.getIdPromocao(), item.getIdUnidadeMedida(),
					    item.getIdEmbalagem(), item.getDesconto(), item.getPercentualDesconto(), item.getDescontoSubtotal(), item.getTotalBruto(),
					    item.getTotal(), item.getTipoKit(), item.getIdProdutoKit(), item.getLotes(), item.getEmbalagem(), null,
					    item.getInformacaoAdicional(), false, 0L, item.getVariacao(), VariacaoRN.getInstance().mapToString(item.getVariacoes()), false,
					    item, item.getListaNumeroSeries(), item.getIdMotivoDesconto(), null, null);
				}
				NotaFiscal notaFiscalDerivada = gerador.getNotaFiscal();
				notaFiscalDerivada.setIdNotaFiscalVendaExpedicao(notaFiscal.getId());
				notaFiscalDerivada.setIdLocalEstoqueEntradaTransf(sessao.getUsuario().getIdLocalEstoqueTrabalho());
				notaFiscalDerivada.setIdLocalEstoqueSaidaTransf(idLocalEstoqueSaida);
				this.gravarNotaFiscal(0, notaFiscalDerivada, sessao);
			}
		}
	}

	public void importarCuponsTransferenciaExpedicao(Sessao sessao, List<Item> itens) throws UnicoMensagemUsuarioException {
		if (!Util.listNullOrEmpty(itens)) {
			Filial filial = sessao.getFilial();

			Filial filialOrigem;
			Entidade entidadeOrigem;
			Long idConfiguracao;
			Map<String, List<Item>> gruposItensPorFilialEstoque = itens.stream().collect(Collectors.groupingBy(item -> item.getIdFilialRetirada() + "" + item.getIdLocalEstoqueRetirada()));
			for (Map.Entry<String, List<Item>> grupoItens : gruposItensPorFilialEstoque.entrySet()) {
				// the key holds the filial id followed by the stock location id
				Long idFilial = Long.parseLong(grupoItens.getKey().split("")[0]);
				Long idLocalEstoque = null;
				try {
					idLocalEstoque = Long.parseLong(grupoItens.getKey().split("")[1]);
				} catch (NumberFormatException ex) {}

				if ((filialOrigem = FilialRN.getInstance().buscarPorId(idFilial)) == null) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
				}

				entidadeOrigem = CacheSistema.getInstance().getEntidade(filial.getIdEntidade());
				if (entidadeOrigem == null) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + filialOrigem.getNome() + XorStringDecoderB.decode(""));
				} else if (!entidadeOrigem.getCnpjCpf().equals(filial.getCnpj())) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + Util.formataCpfCnpj(filial.getCnpj()) + XorStringDecoderB.decode("") + Util.formataCpfCnpj(entidadeOrigem.getCnpjCpf()) + XorStringDecoderB.decode(""));
				}

				idConfiguracao = null;
				Configuracao confEntrada = ConfiguracaoCommonRN.getInstance().buscarPorChave(352, idFilial);
				if (confEntrada != null && !Util.stringNullOrEmpty(confEntrada.getValor())) {
					idConfiguracao = Util.string2Long(confEntrada.getValor());
				}
				Serie serie = SerieRN.getInstance().buscarSerieDefaultPorFilial(idFilial);
				if (serie == null) {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + filialOrigem.getNome() + XorStringDecoderB.decode(""));
				}
				String ufEstabelecimento = "";
				Estado estado = EstadoRN.getInstance().buscarPorId(filialOrigem.getIdEstado());
				if (estado != null) {
					ufEstabelecimento = estado.getCodigo();
				}
				String ufEntidade = "";
				estado = EstadoRN.getInstance().buscarPorId(entidadeOrigem.getEndereco().getIdEstado());
				if (estado != null) {
					ufEntidade = estado.getCodigo();
				}
				boolean mesmoEstado = ufEntidade.equals(ufEstabelecimento);

				GeradorNotaFiscal gerador = new GeradorNotaFiscal(entidadeOrigem, null, null, null, null, TipoNotaFiscal.SAIDA, idConfiguracao, 38, 2, 38, TipoEmissaoNotaFiscal.PROPRIA, idFilial, serie, null, null, null, null, null, null, 0L, null);
				for (Item item : grupoItens.getValue()) {
					Produto produto = ProdutoRN.getInstance().buscarPorCodigo(item.getProduto());
					Long cfop = ProdutoNaturezaOperacaoRN.getInstance().buscarCfop(sessao.getIdFilial(), produto, TipoMovimento.SAIDA, entidadeOrigem.getTipoContribuinte() != null ? entidadeOrigem.getTipoContribuinte().getContribuinteICMS() : EnumSimNao.SIM, mesmoEstado ? LocalDestinoOperacaoNFE.INTERNA : LocalDestinoOperacaoNFE.INTERESTADUAL, TipoNaturezaOperacaoProduto.TRANSFERENCIA);
					NaturezaOperacao naturezaOperacao = null;
					if (!Util.longNullOuZero(cfop)) {
						naturezaOperacao = NaturezaOperacaoRN.getInstance().buscarPorId(cfop);
					}
					if (naturezaOperacao == null) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode(""));
					}
					String variacoes = null;
					if (!Util.stringNullOrEmpty(item.getNumeroSerie())) {
						variacoes = XorStringDecoderB.decode("") + item.getNumeroSerie();
					}
					BigDecimal preco = BigDecimal.ZERO;
					TipoValorPreco tipoValorPreco = naturezaOperacao.getTipoValorPreco() == null ? TipoValorPreco.CUSTO : naturezaOperacao.getTipoValorPreco();
					if (tipoValorPreco.isCusto()) {
						CustoInterface custo = CustoFactory.getCusto(produto.getId(), filialOrigem);
						if (tipoValorPreco.equals(TipoValorPreco.CUSTO)) {
							preco = custo.getCusto();
						} else if (tipoValorPreco.equals(TipoValorPreco.CUSTO_MEDIO)) {
							preco = custo.getCustoMedio();
						} else if (tipoValorPreco.equals(TipoValorPreco.CUSTO_AQUISICAO)) {
							preco = custo.getCustoAquisicao();
						}
					} else {
						ConsultaPrecoProduto consultaPreco = new ConsultaPrecoProduto(sessao.getFilial(), produto.getId(), 0L, VariacaoRN.getInstance().stringToMap(item.getVariacoes()), produto.getIdUnidadeMedida());
						ProdutoPreco produtoPreco = ProdutoRN.getInstance().getPreco(consultaPreco);
						preco = produtoPreco.getPreco();
					}
					if (Util.bigDecimalNullOrZero(preco)) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + (tipoValorPreco.isCusto() ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("")) + XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode(""));
					}
					BigDecimal qtde = item.getQuantidade();
					if (!Util.bigDecimalNullOrZero(item.getFatorConversao()) && item.getFatorConversao().compareTo(BigDecimal.ONE) != 0) {
						qtde = item.getFatorConversao().multiply(item.getQuantidade());
					}
					gerador.adicionarItem(produto,
					    qtde, preco, item.getDescontoPromocao(), null, null,
					    null, null, null, null, null,
					    null, TipoKit.SEM_KIT.getId(), null, null, null,
					    null, variacoes, false, 0L, item.getVariacao(),
					    item.getVariacoes(), false, item, null, null, null, null);
				}
				NotaFiscal notaFiscalDerivada = gerador.getNotaFiscal();
				notaFiscalDerivada.setIdLocalEstoqueEntradaTransf(sessao.getUsuario().getIdLocalEstoqueTrabalho());
				notaFiscalDerivada.setIdLocalEstoqueSaidaTransf(idLocalEstoque);
				this.gravarNotaFiscal(0, notaFiscalDerivada, sessao);
				for (Item item : grupoItens.getValue()) {
					item.setIdNotaFiscalExpedicao(notaFiscalDerivada.getId());
					ItemRN.getInstance().gravar(1, item, sessao);
				}
			}
		}
	}

	public HashMap<String, List<NotaFiscalItem>> agrupaItensPorFilial(List<NotaFiscalItem> itens, Filial filial) {
		HashMap<String, List<NotaFiscalItem>> retorno = new HashMap<>();
		for (NotaFiscalItem itemNota : itens) {
			NotaFiscalItem item = (NotaFiscalItem) itemNota.clonar();
			if (!Util.longNullOuZero(item.getIdFilialRetiradaEntrega()) && !filial.getId().equals(item.getIdFilialRetiradaEntrega())) {
				List<NotaFiscalItem> itensMesmaFilial = retorno.getOrDefault(item.getIdFilialRetiradaEntrega() + "" + item.getIdLocalEstoqueRetiradaEntrega(), new ArrayList<NotaFiscalItem>());
				itensMesmaFilial.add(item);
				retorno.put(item.getIdFilialRetiradaEntrega() + "" + item.getIdLocalEstoqueRetiradaEntrega(), itensMesmaFilial);
			}
		}
		return retorno;
	}

	public boolean isStatusValidoParaAdicionarConhecimento(Long status) {
		return this.getDao().isStatusValidoParaAdicionarConhecimento(status);
	}

}
