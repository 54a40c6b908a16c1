package br.telnerio.commons.modulo.notafiscal.regranegocio;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.sped.TipoCredito;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.produto.regranegocio.LoteRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.sped.regranegocio.TipoCreditoRN;
import java.util.Collection;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import unnamed.XorStringDecoderB;

public class NotaFiscalRN extends NotaFiscalCommonRN {

	private void gravarNotaFiscalTransferenciaEntradaAutomatica(NotaFiscal notaOrigem, Sessao sessao, int modo, CacheLocal cache) throws UnicoMensagemUsuarioException {
		boolean permitirNotaEntradaAutomatica = notaOrigem.isTransferencia() && notaOrigem.isNotaSaida() && PropriedadeRN.getInstance().getPropriedadeBoolean(FilialRN.getInstance().buscarPorId(notaOrigem.getIdFilial()), 98);

		if(permitirNotaEntradaAutomatica) {

			//Recuperando Operação Fiscal (padrão)
			Long idOperacaoFiscalEntradaAutomatica = notaOrigem.getIdOperacaoFiscalEntradaAutomatica();

			//Recuperando Nota de destino para exclusão
			NotaFiscal notaDestino;
			if(modo == 1 && (notaDestino = buscarPorId(notaOrigem.getIdNotaFiscalTransfDestino())) != null) {
				idOperacaoFiscalEntradaAutomatica = notaDestino.getIdOperacaoFiscal();
				Long idNotaFiscalTransfDestino = notaOrigem.getIdNotaFiscalTransfDestino();
				notaOrigem.setIdNotaFiscalTransfDestino(null);
				getInstance().alterar(notaOrigem, sessao);
				cancelaNotaFiscal(sessao, idNotaFiscalTransfDestino, TipoAcaoExcluir.EXCLUIR, false, cache);
			}

			Filial filial = null;
			Entidade entidade = null;
			if((filial = FilialRN.getInstance().buscarPorId(notaOrigem.getIdFilial())) != null) {
				entidade = CacheSistema.getInstance().getEntidade(filial.getIdEntidade());
			}
			if(entidade == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
			if(!entidade.getCnpjCpf().equals(filial.getCnpj())) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + Util.formataCpfCnpj(filial.getCnpj()) + XorStringDecoderB.decode("") + Util.formataCpfCnpj(entidade.getCnpjCpf()) + XorStringDecoderB.decode("")
						);
			}

			Filial filialEntrada = null;
			Entidade entidadeEntrada = null;
			if((entidadeEntrada = CacheSistema.getInstance().getEntidade(notaOrigem.getIdEntidade())) != null) {
				filialEntrada = FilialCommonRN.getInstance().buscarFilialPorEntidade(notaOrigem.getIdEntidade());
			}
			if(filialEntrada == null) {
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
			}
			if(!entidadeEntrada.getCnpjCpf().equals(filialEntrada.getCnpj())) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderB.decode(""),
						XorStringDecoderB.decode("") + Util.formataCpfCnpj(filialEntrada.getCnpj()) + XorStringDecoderB.decode("") + Util.formataCpfCnpj(entidadeEntrada.getCnpjCpf()) + XorStringDecoderB.decode("")
						);
			}

			//Gerando Nota Fiscal espelho
			GeradorNotaFiscal gerador = new GeradorNotaFiscal(
					entidade,
					notaOrigem.getIdCondicaoPagto(),
					null,
					null,
					null,
					TipoNotaFiscal.ENTRADA,
					idOperacaoFiscalEntradaAutomatica,
					39,
					2,
					39,
					TipoEmissaoNotaFiscal.TERCEIROS,
					filialEntrada.getId(),
					null,
					null,
					null,
					null,
					null,
					null,
					notaOrigem.getIdTipoDocumento(),
					null,
					null
					);
			gerador.setNumeracaoNotaFiscal(null, notaOrigem.getNumeroNotaFiscal(), notaOrigem.getModelo() ,notaOrigem.getSerie());

			for(NotaFiscalItem item : notaOrigem.getNotaFiscalItens()) {

				LoteRN.getInstance().atualizarLoteParaNotaTransferencia(sessao, item, filialEntrada);

				GeradorNotaFiscalItem geradorItem = gerador.adicionarItem(
						CacheSistema.getInstance().getProduto(item.getIdProduto()),
						item.getQuantidade(),
						item.getPrecoUnitario(),
						item.getDescontoPromocao(),
						item.getIdPromocao(),
						item.getIdUnidadeMedida(),
						item.getIdEmbalagem(),
						item.getDesconto(),
						item.getPercentualDesconto(),
						item.getDescontoSubtotal(),
						item.getTotalBruto(),
						item.getTotal(),
						item.getTipoKit(),
						item.getIdProdutoKit(),
						item.getLotes(),
						item.getEmbalagem(),
						null,
						item.getInformacaoAdicional(),
						false,
						0L,
						item.getVariacao(),
						VariacaoRN.getInstance().mapToString(item.getVariacoes()),
						false,
						item,
						item.getListaNumeroSeries(),
						item.getIdMotivoDesconto(),
						null,
						null
						);
				geradorItem.setDadosFreteSeguroOutrasDespesas(
						item.getFrete(),
						item.getSeguro(),
						item.getOutrasDespesas()
						);

				NotaFiscalItem itemGerado;
				(itemGerado = geradorItem.getItem()).setItemOriginal(item);

				if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO)) {
					itemGerado.setPrecoVendaModificado(item.isPrecoVendaModificado());
					itemGerado.setPrecoVendaAjustado(item.getPrecoVendaAjustado());
					itemGerado.setDataProgramacaoPreco(item.getDataProgramacaoPreco());
				}
			}

			gerador.setDadosFinanceiroDetalhado(
					notaOrigem.getAVista(),
					notaOrigem.getAPrazo(),
					notaOrigem.getDinheiro(),
					notaOrigem.getCheque(),
					notaOrigem.getDevolucao(),
					notaOrigem.getOutros(),
					notaOrigem.getPosAVista(),
					notaOrigem.getPosAPrazo(),
					notaOrigem.getTotalFinanceiroItens(),
					notaOrigem.getNumeroCheque(),
					notaOrigem.getVencimentoCheque(),
					notaOrigem.getIdBancoCheque(),
					notaOrigem.getAgenciaBancoCheque(),
					notaOrigem.getNumeroContaCorrenteBancoCheque(),
					notaOrigem.getCpfCnpjEmitenteCheque(),
					notaOrigem.getNomeEmitenteCheque(),
					notaOrigem.getDeposito(),
					notaOrigem.getIdContaCorrenteDeposito(),
					notaOrigem.getPix(),
					notaOrigem.getIdContaCorrentePix(),
					notaOrigem.getCarteiraDigital(),
					notaOrigem.getIdAdmCarteiraDigital(),
					notaOrigem.getCodigoAutorizacaoPix()
					);

			for (NotaFiscalDocumentoFinanceiro financeiro : NotaFiscalDocumentoFinanceiroRN.getInstance().buscarListaPorIdNotaFiscal(notaOrigem.getId())) {
				gerador.adicionarDocumentoFinanceiro(
						financeiro.getVencimento(),
						financeiro.getValor(),
						financeiro.getCodigoBanco(),
						financeiro.getIdBanco(),
						financeiro.getAgencia(),
						financeiro.getNumeroContaCorrente(),
						financeiro.getNumeroCheque(),
						financeiro.getCpfCnpjEmitente(),
						financeiro.getNomeEmitente(),
						financeiro.getIdAdministradoraPOS(),
						financeiro.getIdBandeiraPOS(),
						financeiro.getAutorizacaoPOS(),
						financeiro.getParcelasPOS(),
						financeiro.getTipoPOS(),
						financeiro.getTipoPagamentoPOS(),
						financeiro.getNomeAdministradoraPOS(),
						financeiro.getNomeBandeiraPOS()
						);

			}

			NotaFiscal notaFiscal = gerador.getNotaFiscal(false, true);

			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFERENCIA)) {
				notaFiscal.atualizarStatusConferencia(getParametrosNotaFiscal(notaFiscal), PropriedadeRN.getInstance().getPropriedadeBoolean(notaFiscal.getIdFilial(), 1033));
			}

			atualizarMovimentacaoConferenciaNF(0, notaFiscal);

			replicarTributosNotaTransferenciaAutomatica(notaFiscal, filial, filialEntrada);

			notaFiscal.setIdLocalEstoqueEntradaTransf(notaOrigem.getIdLocalEstoqueEntradaTransf());
			notaFiscal.setIdLocalEstoque(notaOrigem.getIdLocalEstoqueEntradaTransf());
			notaFiscal.setTransferenciaEntradaAutomatica(true);
			notaFiscal.setId(getInstance().incluir(notaFiscal, sessao));

			NotaFiscalItemRN.getInstance().gravarItens(sessao, notaFiscal, modo, filialEntrada, cache);

			//Gravando documentos financeiros na nota espelho
			if(TipoIntegracaoFinanceiro.PAGAR.equals(gerador.getParametrosNotaFiscal().getIntegracao()) ) {

				NotaFiscalDocumentoFinanceiroRN.getInstance().gravarLista(sessao, notaFiscal.getId(), notaFiscal.getListaDocumentoFinanceiro());

				Long idPlanoContas;
				if(Util.longNullOuZero(idPlanoContas = notaOrigem.getIdPlanoContas())){
					if(Util.longNullOuZero(idPlanoContas = entidade.getIdPlanoContas())){
						idPlanoContas = gerador.getParametrosNotaFiscal().getIdplanocontas();
					}
				}

				FinanceiroDadoRN.getInstance().geraFinanceiroNotaFiscal(
						sessao,
						notaFiscal,
						idPlanoContas,
						TipoIntegracaoFinanceiro.PAGAR,
						cache
						);

			}
			notaOrigem.setIdNotaFiscalTransfDestino(notaFiscal.getId());
			getInstance().alterar(notaOrigem, sessao);


			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO) && notaFiscal.isMovimentacaoGravadaConferencia()) {
				gravarCustoCustoNotaFiscal(modo, notaFiscal, sessao, cache, filialEntrada);
			}
		}
	}

	private void replicarTributosNotaTransferenciaAutomatica(NotaFiscal nota, Filial filialOrigem, Filial filialDestino){
		boolean replicar = false;

		String cnpjOrigem = Util.apenasNumeros(filialOrigem.getCnpj());
		String cnpjDestino = Util.apenasNumeros(filialDestino.getCnpj());

		if(cnpjOrigem.length() > 8 && cnpjDestino.length() > 8){
			replicar = cnpjOrigem.substring(0, 8).equals(cnpjDestino.substring(0, 8)) &&
					(
							filialOrigem.getTipoEnquadramento() != null &&
							filialOrigem.getTipoEnquadramento().equals(filialDestino.getTipoEnquadramento())
					);
		}

		if(replicar){

			for (NotaFiscalItem item : nota.getNotaFiscalItens()) {
				
				Long idTipoCredito = item.getIdTipoCredito();
				
				CstPisCofins cstPis = EnumUtils.getPorId(CstPisCofins.class, item.getCstPis());
				CstIPI situacaoTributariaIPI = item.getSituacaoTributariaIPI();

				// Recuperando todos os atributos relacionados aos impostos
				for (String atributo : Stream.of(item.getAtributosIcms(), item.getAtributosPisCofins(), item.getAtributosIPI()).flatMap(Collection::stream).collect(Collectors.toSet())) {
					BeanUtil.set(item, atributo, BeanUtil.get(item.getItemOriginal(), atributo));
				}

				boolean nfComPISCOFINS = !(Util.bigDecimalNullOrZero(item.getPis()) && Util.bigDecimalNullOrZero(item.getCofins()));
				boolean comCstNaoTributado = nfComPISCOFINS && (cstPis == null || (cstPis.getTributado() != null && !cstPis.getTributado()));
				boolean semCstTributado = !nfComPISCOFINS && (cstPis == null || (cstPis.getTributado() != null && cstPis.getTributado()));
				if (!comCstNaoTributado && !semCstTributado) {
					// CST coerente com os valores de PIS/COFINS: mantendo o CST da nota gerada
					item.setCstPis(cstPis.getId());
					item.setCstCofins(cstPis.getId());
				} else {
					// CST incoerente: usando o CST de entrada correspondente ao da nota de origem
					CstPisCofins cstPisEntrada;
					CstPisCofins cstCofinsEntrada = cstPisEntrada = EnumUtils.getPorId(CstPisCofins.class, item.getItemOriginal().getCstPis());
										
					item.setCstPis(cstPisEntrada.getCstEntrada());
					item.setCstCofins(cstCofinsEntrada.getCstEntrada());
				}

				if (!Util.bigDecimalNullOrZero(item.getPis()) || !Util.bigDecimalNullOrZero(item.getCofins())) {
				 	if (PropriedadeRN.getInstance().getPropriedadeBoolean(filialDestino, 166)) {
						TipoCredito credito;
						if ((credito = TipoCreditoRN.getInstance().buscaSugestaoTipoCredito(EnumUtils.getPorId(CstPisCofins.class, item.getCstPis()), item.getAliquotaPis(), item.getAliquotaCofins())) != null) {
							item.setIdTipoCredito(credito.getId());
						} else {
							item.setIdTipoCredito(idTipoCredito);
						}
					}
				}
				
				if (item.getItemOriginal().getSituacaoTributariaIPI() != null) {
					boolean nfComIPI = !Util.bigDecimalNullOrZero(item.getIpi());
					boolean comSituacaoTribIPINaoTributado = nfComIPI && (situacaoTributariaIPI == null || !situacaoTributariaIPI.isTributado());
					boolean semSituacaoTribIPITributado = !nfComIPI && (situacaoTributariaIPI == null || situacaoTributariaIPI.isTributado());
					
					if ((comSituacaoTribIPINaoTributado || semSituacaoTribIPITributado) && item.getItemOriginal().getSituacaoTributariaIPI() != null) {
						item.setSituacaoTributariaIPI(EnumUtils.getPorId(CstIPI.class, item.getItemOriginal().getSituacaoTributariaIPI().getCstEntrada()));
					} else {
						// mantendo a situacao tributaria do IPI da nota gerada
						if (situacaoTributariaIPI != null) {
							item.setSituacaoTributariaIPI(situacaoTributariaIPI);
						}
					}
				}				
			}

			recalculaValoresSubtotal(nota, nota.getNotaFiscalItens());
		}
	}
}
