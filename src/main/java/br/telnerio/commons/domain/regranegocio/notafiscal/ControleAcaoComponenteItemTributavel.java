/*
 * Works out, for each field of a nota fiscal item screen, whether it is shown, whether it can be
 * edited, how many decimals the quantity takes and whether a hidden tax value must be cleared.
 * Both public methods first turn their inputs into boolean flags: screen mode, note type, Simples
 * Nacional, import or export, and the tax codes reduced by codigoCst and codigoCstIcms and matched
 * against the CST lists. They then build a fresh list of AcaoComponenteItemTributavel in a fixed
 * order through add and addImposto. The only shared state is the constant lists and the lazily
 * created singleton.
 */
package br.telnerio.commons.domain.regranegocio.notafiscal;

import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.SaldoFiscalBaixa;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoComponenteItemTributavel;
import br.telnerio.commons.domain.pojo.notafiscal.AcaoComponenteItemTributavel;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Decide, para cada componente do item da nota fiscal (produto ou serviço), se ele fica visível, habilitado,
 * com quantas casas decimais e se deve ser limpo, conforme a tributação, o tipo da nota e o modo da tela.
 */
public class ControleAcaoComponenteItemTributavel {

	/**
	 * Only these three modes make fields editable, through isModoEditavel; any other modoTela
	 * value makes every field read-only, though visibility still follows the tax rules.
	 */
	private static final int MODO_INCLUSAO = 0;
	private static final int MODO_ALTERACAO = 1;
	private static final int MODO_DUPLICACAO = 4;

	/**
	 * Each list is compared against the code that codigoCstIcms returns, not the raw combo text. A
	 * code can sit in several lists: "90" turns on the taxed, ST, reduction and desonerated groups
	 * at the same time.
	 */
	private static final List<String> CST_ICMS_ST = Arrays.asList("10", "30", "70", "90", "201", "202", "203", "900");
	private static final List<String> CST_ICMS_ST_ANTERIOR = Arrays.asList("60", "500");
	private static final List<String> CST_ICMS_TRIBUTADO = Arrays.asList("00", "10", "20", "51", "70", "90", "900");
	private static final List<String> CST_ICMS_REDUCAO = Arrays.asList("20", "70", "90", "900");
	private static final List<String> CST_ICMS_DESONERADO = Arrays.asList("20", "30", "40", "41", "50", "70", "90");
	private static final List<String> CST_ICMS_APROVEITAMENTO_SN = Arrays.asList("101", "201", "900");
	private static final List<String> CST_IPI_TRIBUTADO = Arrays.asList("00", "49", "50", "99");

	/**
	 * Created on first call and never replaced. The class keeps no per-call state, so every caller
	 * sharing it gets the same results for the same inputs.
	 */
	private static ControleAcaoComponenteItemTributavel instance;

	public static ControleAcaoComponenteItemTributavel getInstance() {
		if (instance == null) {
			instance = new ControleAcaoComponenteItemTributavel();
		}
		return instance;
	}

	/**
	 * Builds the product item's actions in screen order, one entry per component, and returns a
	 * new list on every call. cstPis alone decides both the PIS and the COFINS fields.
	 * situacaoTributaria decides the ICMS groups, and cstIpi decides the IPI group.
	 */
	public List<AcaoComponenteItemTributavel> atualizarListaAcaoComponentesProduto(ParametrosNotaFiscalInterface parametrosNotaFiscal, Long idProduto, Long idNaturezaOperacao,
			boolean utilizaOperacaoFiscal, Long idUnidadeMedida, int modoTela, int origemNotaImportada, TipoNotaFiscal tipoNotaFiscal, String situacaoTributaria, Entidade entidade,
			boolean possuiItens, SaldoFiscalBaixa saldoFiscalBaixa, int tipoKit, TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal, boolean transferencia, Long idPromocao,
			Long idEntidadeDesconto, String cstPis, String cstIpi, Filial filial, Usuario usuario, ItemTributavelInterface itemTributavel) {
		List<AcaoComponenteItemTributavel> acoes = new ArrayList<>();
		boolean editavel = isModoEditavel(modoTela);
		boolean produtoSelecionado = idProduto != null;
		boolean entrada = TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal);
		boolean terceiros = TipoEmissaoNotaFiscal.TERCEIROS.equals(tipoEmissaoNotaFiscal);
		boolean simplesNacional = filial != null && filial.isSimplesNacional();
		boolean importacao = parametrosNotaFiscal != null && parametrosNotaFiscal.isImportacao();
		boolean exportacao = parametrosNotaFiscal != null && parametrosNotaFiscal.isExportacao();
		boolean kitPai = tipoKit == TipoKit.KIT_PAI.getId();
		// Any positive origemNotaImportada counts as an imported note. Zero or a negative value
		// does not.
		boolean notaImportada = origemNotaImportada > 0;
		// impostos digitados: notas de entrada, de terceiros ou quando a natureza permite digitar os impostos na saída
		boolean digitaImpostos = editavel && produtoSelecionado && !kitPai
				&& (entrada || terceiros || (parametrosNotaFiscal != null && parametrosNotaFiscal.isDigitarImpostosItemNotaSaida()));
		// A non-null SaldoFiscalBaixa ties the item to a fiscal balance write-off, which locks the
		// product and unit fields.
		boolean itemBaixaSaldoFiscal = saldoFiscalBaixa != null;

		// The product and unit come from CacheSistema. An explicit unit id wins over the product's
		// default unit. With neither, unidade stays null and the quantity keeps its default
		// decimals.
		Produto produto = produtoSelecionado ? CacheSistema.getInstance().getProduto(idProduto) : null;
		Unidademedida unidade = idUnidadeMedida != null ? CacheSistema.getInstance().getUnidadeMedida(idUnidadeMedida)
				: (produto != null && produto.getIdUnidadeMedida() != null ? CacheSistema.getInstance().getUnidadeMedida(produto.getIdUnidadeMedida()) : null);

		String cst = codigoCstIcms(situacaoTributaria, simplesNacional);
		boolean icmsTributado = CST_ICMS_TRIBUTADO.contains(cst) || (simplesNacional && "900".equals(cst));
		boolean icmsST = CST_ICMS_ST.contains(cst);
		boolean icmsSTAnterior = CST_ICMS_ST_ANTERIOR.contains(cst);
		boolean reducao = CST_ICMS_REDUCAO.contains(cst);
		boolean diferimento = "51".equals(cst);
		boolean monofasicoAnterior = "61".equals(cst);
		// Repasse of ST to the destination state applies either to code "41" or to ST already
		// retained. In the second case the company must be outside Simples Nacional and the note
		// must be an outgoing third-party emission.
		boolean repasseST = "41".equals(cst) || (icmsSTAnterior && !simplesNacional && !entrada && terceiros);
		boolean desonerado = CST_ICMS_DESONERADO.contains(cst);
		boolean aproveitamentoSN = simplesNacional && CST_ICMS_APROVEITAMENTO_SN.contains(cst);
		boolean ipiTributado = CST_IPI_TRIBUTADO.contains(codigoCst(cstIpi));
		String cstPisCofins = codigoCst(cstPis);
		boolean pisCofinsTributado = isPisCofinsTributado(cstPisCofins);
		boolean pisCofinsCredito = isPisCofinsCredito(cstPisCofins);
		// Receita sem contribuição is only offered on outgoing notes, whatever the PIS code says.
		boolean receitaSemContribuicao = !entrada && isReceitaSemContribuicao(cstPisCofins);

		// produto e dados gerais
		add(acoes, TipoComponenteItemTributavel.PRODUTO, true, editavel && !itemBaixaSaldoFiscal);
		add(acoes, TipoComponenteItemTributavel.DESCRICAO_ADICIONAL_PRODUTO, true, editavel && produtoSelecionado);
		add(acoes, TipoComponenteItemTributavel.BOTAO_DESCRICAO_ADICIONAL_PRODUTO, true, produtoSelecionado);
		add(acoes, TipoComponenteItemTributavel.UNIDADE_MEDIDA, true, editavel && produtoSelecionado && !itemBaixaSaldoFiscal);
		// Balance fields are shown only on outgoing notes and are never editable.
		add(acoes, TipoComponenteItemTributavel.SALDO_PRODUTO, !entrada, false);
		add(acoes, TipoComponenteItemTributavel.SALDO_PREVISTO_PRODUTO, !entrada, false);
		// The operation nature is locked only when both the fiscal operation and the transfer flag
		// are set.
		add(acoes, TipoComponenteItemTributavel.NATUREZA_OPERACAO_PRODUTO, true, editavel && produtoSelecionado && !(utilizaOperacaoFiscal && transferencia));
		// The quantity action is kept so that decimals and the weighable flag can be set on it
		// after it is added.
		AcaoComponenteItemTributavel quantidade = add(acoes, TipoComponenteItemTributavel.QUANTIDADE_PRODUTO, true, editavel && produtoSelecionado && !kitPai);
		if (unidade != null) {
			quantidade.setDecimais(unidade.getCasasdecimais());
		}
		quantidade.setPesavel(produto != null && produto.isPesavel());
		// A discount coming from a promotion or an entity rule locks both the discount type and
		// the discount value.
		boolean descontoPorRegra = idPromocao != null || idEntidadeDesconto != null;
		add(acoes, TipoComponenteItemTributavel.TIPO_DESCONTO, true, editavel && produtoSelecionado && !descontoPorRegra);
		add(acoes, TipoComponenteItemTributavel.DESCONTO_PRODUTO, true, editavel && produtoSelecionado && !descontoPorRegra);
		// The total is always computed, so it is shown but never enabled.
		add(acoes, TipoComponenteItemTributavel.TOTAL_PRODUTO, true, false);
		add(acoes, TipoComponenteItemTributavel.PAUTA, !entrada, editavel && produtoSelecionado && !transferencia);
		// The price is locked for a kit parent and for an outgoing transfer. On an incoming
		// transfer it stays editable.
		add(acoes, TipoComponenteItemTributavel.PRECO_PRODUTO, true, editavel && produtoSelecionado && !kitPai && !(transferencia && !entrada));
		add(acoes, TipoComponenteItemTributavel.NUMERO_PEDIDO_COMPRA, true, editavel && produtoSelecionado);
		add(acoes, TipoComponenteItemTributavel.NUMERO_ITEM_PEDIDO_COMPRA, true, editavel && produtoSelecionado);
		add(acoes, TipoComponenteItemTributavel.UNIDADE_MEDIDA_TRIBUTAVEL, true, editavel && produtoSelecionado);
		add(acoes, TipoComponenteItemTributavel.QUANTIDADE_PRODUTO_TRIBUTAVEL, true, editavel && produtoSelecionado);

		// IPI
		add(acoes, TipoComponenteItemTributavel.CST_IPI, true, digitaImpostos);
		add(acoes, TipoComponenteItemTributavel.ENQUADRAMENTO_IPI, true, digitaImpostos);
		// The IPI base can be opened by the parameter even when taxes are not typed in. It is
		// still shown only when the IPI CST is in CST_IPI_TRIBUTADO.
		addImposto(acoes, TipoComponenteItemTributavel.BASE_IPI, ipiTributado,
				digitaImpostos || (editavel && produtoSelecionado && parametrosNotaFiscal != null && parametrosNotaFiscal.isHabilitaBaseIpiItemNota()));
		addImposto(acoes, TipoComponenteItemTributavel.TIPO_VALOR_IPI, ipiTributado, digitaImpostos);
		addImposto(acoes, TipoComponenteItemTributavel.VALOR_ALIQUOTA_IPI, ipiTributado, digitaImpostos);

		// importação e exportação
		addImposto(acoes, TipoComponenteItemTributavel.BASE_II, importacao, digitaImpostos);
		addImposto(acoes, TipoComponenteItemTributavel.VALOR_II, importacao, digitaImpostos);
		addImposto(acoes, TipoComponenteItemTributavel.DESPESAS_ADUANEIRAS, importacao, digitaImpostos);
		addImposto(acoes, TipoComponenteItemTributavel.VALOR_IOF, importacao, digitaImpostos);
		// Export fields do not depend on digitaImpostos. Any editable screen with a product lets
		// the user fill them.
		addImposto(acoes, TipoComponenteItemTributavel.DRAWBACK, exportacao, editavel && produtoSelecionado);
		addImposto(acoes, TipoComponenteItemTributavel.NR_REGISTRO_EXPORTACAO, exportacao, editavel && produtoSelecionado);
		addImposto(acoes, TipoComponenteItemTributavel.CHAVE_NFE_EXPORTACAO, exportacao, editavel && produtoSelecionado);

		// ICMS
		add(acoes, TipoComponenteItemTributavel.ORIGEM_PRODUTO, true, digitaImpostos);
		add(acoes, TipoComponenteItemTributavel.CST_ICMS, true, digitaImpostos);
		// The original ICMS CST is shown read-only, for imported notes and for incoming
		// third-party notes.
		add(acoes, TipoComponenteItemTributavel.CST_ICMS_ORIGINAL, notaImportada || (entrada && terceiros), false);
		// Because && binds tighter than ||, and digitaImpostos already implies an editable screen
		// with a product, this enables the field whenever editavel and produtoSelecionado are both
		// true.
		addImposto(acoes, TipoComponenteItemTributavel.PERCENTUAl_APROVEITAMENTO_SN, aproveitamentoSN, digitaImpostos || editavel && produtoSelecionado);
		// The Simples Nacional credit value is derived from the percentage, so it is never
		// enabled.
		addImposto(acoes, TipoComponenteItemTributavel.VALOR_APROVEITAMENTO_SN, aproveitamentoSN, false);
		addImposto(acoes, TipoComponenteItemTributavel.BASE_ICMS, icmsTributado, digitaImpostos);
		addImposto(acoes, TipoComponenteItemTributavel.TIPO_VALOR_ICMS, icmsTributado, digitaImpostos);
		addImposto(acoes, TipoComponenteItemTributavel.VALOR_ALIQUOTA_ICMS, icmsTributado, digitaImpostos);
		addImposto(acoes, TipoComponenteItemTributavel.ALIQUOTA_REDUCAO_ICMS, reducao, digitaImpostos);
		addImposto(acoes, TipoComponenteItemTributavel.PERCENTUAL_DIFERIMENTO_ICMS, diferimento, digitaImpostos);
		addImposto(acoes, TipoComponenteItemTributavel.CREDITO_ICMS_PRODUTO, entrada, digitaImpostos);
		// FCP interno is hidden for Simples Nacional companies even under a taxed CST. Being
		// hidden, it is also cleared through addImposto.
		addImposto(acoes, TipoComponenteItemTributavel.ALIQUOTA_FCP_INTERNO, icmsTributado && !simplesNacional, digitaImpostos);
		addImposto(acoes, TipoComponenteItemTributavel.VALOR_FCP_INTERNO, icmsTributado && !simplesNacional, digitaImpostos);
		addImposto(acoes, TipoComponenteItemTributavel.VALOR_ICMS_DESONERADO, desonerado, digitaImpostos);
		addImposto(acoes, TipoComponenteItemTributavel.MOTIVO_ICMS_DESONERADO, desonerado, digitaImpostos);

		// ICMS ST
		addImposto(acoes, TipoComponenteItemTributavel.BASE_ICMS_ST, icmsST, digitaImpostos);
		addImposto(acoes, TipoComponenteItemTributavel.MODALIDADE_BC_ICMS_ST, icmsST, digitaImpostos);
		addImposto(acoes, TipoComponenteItemTributavel.VALOR_MVA_PAUTA, icmsST, digitaImpostos);
		addImposto(acoes, TipoComponenteItemTributavel.ALIQUOTA_ICMS_ST, icmsST, digitaImpostos);
		addImposto(acoes, TipoComponenteItemTributavel.VALOR_ICMS_ST, icmsST, digitaImpostos);
		addImposto(acoes, TipoComponenteItemTributavel.ALIQUOTA_FCP_ST, icmsST, digitaImpostos);
		addImposto(acoes, TipoComponenteItemTributavel.VALOR_FCP_ST, icmsST, digitaImpostos);

		// ICMS retido anteriormente
		boolean editaRetidoAnterior = editavel && produtoSelecionado && !kitPai;
		// The origin-note ST flag uses add, so hiding it does not clear it, unlike the ST-anterior
		// values below it.
		add(acoes, TipoComponenteItemTributavel.POSSUI_ICMS_ST_NOTA_ORIGEM, icmsSTAnterior && !entrada, editaRetidoAnterior);
		addImposto(acoes, TipoComponenteItemTributavel.BASE_ICMS_ST_ANTERIOR, icmsSTAnterior, editaRetidoAnterior);
		addImposto(acoes, TipoComponenteItemTributavel.VALOR_ICMS_ST_ANTERIOR, icmsSTAnterior, editaRetidoAnterior);
		addImposto(acoes, TipoComponenteItemTributavel.PERCENTUAL_ST_ANTERIOR, icmsSTAnterior, editaRetidoAnterior);
		addImposto(acoes, TipoComponenteItemTributavel.VALOR_ICMS_SUBSTITUTO, icmsSTAnterior, editaRetidoAnterior);
		addImposto(acoes, TipoComponenteItemTributavel.BASE_FCP_ST_ANTERIOR, icmsSTAnterior, editaRetidoAnterior);
		addImposto(acoes, TipoComponenteItemTributavel.PERCENTUAL_FCP_ANTERIOR, icmsSTAnterior, editaRetidoAnterior);
		addImposto(acoes, TipoComponenteItemTributavel.VALOR_FCP_ST_ANTERIOR, icmsSTAnterior, editaRetidoAnterior);
		// The effective ICMS fields need an entity on the note, on top of ST-anterior on an
		// outgoing note.
		boolean icmsEfetivo = icmsSTAnterior && !entrada && entidade != null;
		addImposto(acoes, TipoComponenteItemTributavel.REDUCAO_BASE_ICMS_EFETIVO, icmsEfetivo, editaRetidoAnterior);
		addImposto(acoes, TipoComponenteItemTributavel.BASE_ICMS_EFETIVO, icmsEfetivo, editaRetidoAnterior);
		addImposto(acoes, TipoComponenteItemTributavel.ALIQUOTA_ICMS_EFETIVO, icmsEfetivo, editaRetidoAnterior);
		addImposto(acoes, TipoComponenteItemTributavel.BASE_ICMS_MONO_ANT, monofasicoAnterior, editaRetidoAnterior);
		addImposto(acoes, TipoComponenteItemTributavel.ALIQUOTA_ICMS_MONO_ANT, monofasicoAnterior, editaRetidoAnterior);
		addImposto(acoes, TipoComponenteItemTributavel.ICMS_MONO_ANT, monofasicoAnterior, editaRetidoAnterior);
		addImposto(acoes, TipoComponenteItemTributavel.BC_ST_UF_DESTINO, repasseST, editaRetidoAnterior);
		addImposto(acoes, TipoComponenteItemTributavel.ST_UF_DESTINO, repasseST, editaRetidoAnterior);

		// diferencial de alíquota na entrada
		addImposto(acoes, TipoComponenteItemTributavel.ALIQUOTA_ICMS_DIFERENCIAL_ENTRADA, entrada, digitaImpostos);
		add(acoes, TipoComponenteItemTributavel.OBSERVACAO_ICMS_DIFERENCIAL_ENTRADA, entrada, digitaImpostos);
		add(acoes, TipoComponenteItemTributavel.AJUSTE_ICMS_DIFERENCIAL_ENTRADA, entrada, digitaImpostos);

		// PIS e COFINS
		boolean editaBasePisCofins = digitaImpostos || (editavel && produtoSelecionado && parametrosNotaFiscal != null && parametrosNotaFiscal.isHabilitaBasePisCofinsItemNota());
		add(acoes, TipoComponenteItemTributavel.CST_PIS_COFINS_PRODUTO, true, digitaImpostos);
		addImposto(acoes, TipoComponenteItemTributavel.BASE_PIS_PRODUTO, pisCofinsTributado, editaBasePisCofins);
		addImposto(acoes, TipoComponenteItemTributavel.BASE_COFINS_PRODUTO, pisCofinsTributado, editaBasePisCofins);
		addImposto(acoes, TipoComponenteItemTributavel.ALIQUOTA_PIS_PRODUTO, pisCofinsTributado, digitaImpostos);
		addImposto(acoes, TipoComponenteItemTributavel.ALIQUOTA_COFINS_PRODUTO, pisCofinsTributado, digitaImpostos);
		// The credit fields appear only on entradas whose PIS code falls in the credit range of
		// isPisCofinsCredito (50 to 66).
		add(acoes, TipoComponenteItemTributavel.TIPO_CREDITO_PRODUTO, entrada && pisCofinsCredito, editavel && produtoSelecionado);
		add(acoes, TipoComponenteItemTributavel.CONTRIBUICAO_SOCIAL_APURADA_PIS_PRODUTO, entrada && pisCofinsCredito, editavel && produtoSelecionado);
		add(acoes, TipoComponenteItemTributavel.CONTRIBUICAO_SOCIAL_APURADA_COFINS_PRODUTO, entrada && pisCofinsCredito, editavel && produtoSelecionado);
		add(acoes, TipoComponenteItemTributavel.RECEITA_SEM_CONTRIBUICAO_PRODUTO, receitaSemContribuicao, editavel && produtoSelecionado);

		// The same lot-expiry permission is copied to every action. Either the note parameters or
		// the branch can grant it.
		for (AcaoComponenteItemTributavel acao : acoes) {
			acao.setPermiteBaixarLoteVencido(parametrosNotaFiscal != null && parametrosNotaFiscal.isPermitirBaixarLoteVencido()
					|| filial != null && filial.isPermitirBaixarLoteVencido());
		}
		return acoes;
	}

	/**
	 * Builds the service item's actions the same way as the product method. A single PIS/COFINS
	 * code drives both contributions, and the service has no ICMS or IPI groups.
	 */
	public List<AcaoComponenteItemTributavel> atualizarListaAcaoComponentesServico(boolean transferencia, Long idServico, Long idNaturezaOperacao, Long idEntidade,
			boolean utilizaOperacaoFiscal, TipoNotaFiscal tipoNotaFiscal, String cstPisCofins, String cstPisCofinsAnterior, Filial filial, Usuario usuario,
			ItemTributavelInterface itemSelecionado, Long idUnidadeMedida, int modoTela) {
		List<AcaoComponenteItemTributavel> acoes = new ArrayList<>();
		boolean editavel = isModoEditavel(modoTela);
		boolean servicoSelecionado = idServico != null;
		boolean entrada = TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal);
		boolean simplesNacional = filial != null && filial.isSimplesNacional();
		String cst = codigoCst(cstPisCofins);
		boolean pisCofinsTributado = isPisCofinsTributado(cst);
		boolean editaItem = editavel && servicoSelecionado;

		// The service field needs only an editable screen, so a service can be chosen before any
		// is selected.
		add(acoes, TipoComponenteItemTributavel.SERVICO, true, editavel);
		add(acoes, TipoComponenteItemTributavel.DESCRICAO_ADICIONAL_SERVICO, true, editaItem);
		add(acoes, TipoComponenteItemTributavel.BOTAO_DESCRICAO_ADICIONAL_SERVICO, true, servicoSelecionado);
		add(acoes, TipoComponenteItemTributavel.PRECO_SERVICO, true, editaItem && !transferencia);
		AcaoComponenteItemTributavel quantidade = add(acoes, TipoComponenteItemTributavel.QUANTIDADE_SERVICO, true, editaItem);
		// Only an explicit unit id sets the decimals here. Unlike the product method, there is no
		// fallback to a default unit.
		Unidademedida unidade = idUnidadeMedida != null ? CacheSistema.getInstance().getUnidadeMedida(idUnidadeMedida) : null;
		if (unidade != null) {
			quantidade.setDecimais(unidade.getCasasdecimais());
		}
		add(acoes, TipoComponenteItemTributavel.DESCONTO_SERVICO, true, editaItem);
		add(acoes, TipoComponenteItemTributavel.TOTAL_SERVICO, true, false);
		add(acoes, TipoComponenteItemTributavel.NATUREZA_OPERACAO_SERVICO, true, editaItem && !(utilizaOperacaoFiscal && transferencia));
		add(acoes, TipoComponenteItemTributavel.CST_PIS_COFINS_SERVICO, true, editaItem);
		addImposto(acoes, TipoComponenteItemTributavel.ALIQUOTA_PIS_SERVICO, pisCofinsTributado, editaItem);
		addImposto(acoes, TipoComponenteItemTributavel.ALIQUOTA_COFINS_SERVICO, pisCofinsTributado, editaItem);
		add(acoes, TipoComponenteItemTributavel.TIPO_CREDITO_SERVICO, entrada && isPisCofinsCredito(cst), editaItem);
		add(acoes, TipoComponenteItemTributavel.CONTRIBUICAO_SOCIAL_APURADA_SERVICO, entrada && isPisCofinsCredito(cst), editaItem);
		add(acoes, TipoComponenteItemTributavel.RECEITA_SEM_CONTRIBUICAO_SERVICO, !entrada && isReceitaSemContribuicao(cst), editaItem);
		// imposto de renda retido: serviços tomados, ou prestados por empresa fora do Simples Nacional
		boolean impostoRenda = entrada || !simplesNacional;
		addImposto(acoes, TipoComponenteItemTributavel.BASE_IR, impostoRenda, editaItem);
		addImposto(acoes, TipoComponenteItemTributavel.ALIQUOTA_IR, impostoRenda, editaItem);
		return acoes;
	}

	/**
	 * Returns true for inclusion, alteration and duplication. Every other mode is read-only.
	 */
	private boolean isModoEditavel(int modoTela) {
		return modoTela == MODO_INCLUSAO || modoTela == MODO_ALTERACAO || modoTela == MODO_DUPLICACAO;
	}

	/** O código da situação tributária, sem a descrição que os combos trazem após o número ("00 - Tributada..."). */
	private String codigoCst(String situacao) {
		if (Util.stringNullOrEmpty(situacao)) {
			return "";
		}
		String codigo = situacao.trim();
		int fim = 0;
		while (fim < codigo.length() && Character.isDigit(codigo.charAt(fim))) {
			fim++;
		}
		return codigo.substring(0, fim);
	}

	/** CST de ICMS (dois dígitos) ou CSOSN (três), sem a origem da mercadoria que pode vir à frente. */
	private String codigoCstIcms(String situacao, boolean simplesNacional) {
		String codigo = codigoCst(situacao);
		// The '0' check lets a Simples Nacional company still match two-digit CSTs that arrive
		// with a leading origin digit.
		int tamanho = simplesNacional && codigo.length() >= 3 && codigo.charAt(codigo.length() - 3) != '0' ? 3 : 2;
		return codigo.length() > tamanho ? codigo.substring(codigo.length() - tamanho) : codigo;
	}

	/**
	 * Codes 1 to 3, 50 to 66 and 99 count as taxed. "01" gives true, "06" gives false and "70"
	 * gives false. The empty check keeps an absent code from counting as taxed through whatever
	 * Util.string2int returns for it.
	 */
	private boolean isPisCofinsTributado(String cst) {
		int codigo = Util.string2int(cst);
		return !Util.stringNullOrEmpty(cst) && (codigo >= 1 && codigo <= 3 || codigo >= 50 && codigo <= 66 || codigo == 99);
	}

	/**
	 * Codes 50 to 66 count as credit, a subset of the taxed range.
	 */
	private boolean isPisCofinsCredito(String cst) {
		int codigo = Util.string2int(cst);
		return !Util.stringNullOrEmpty(cst) && codigo >= 50 && codigo <= 66;
	}

	/**
	 * Codes 4 to 9 count as receita sem contribuição. "06" gives true, while "01" gives false.
	 */
	private boolean isReceitaSemContribuicao(String cst) {
		int codigo = Util.string2int(cst);
		return !Util.stringNullOrEmpty(cst) && codigo >= 4 && codigo <= 9;
	}

	/**
	 * Enabled is ANDed with visible, so a hidden field is never left enabled, whatever the caller
	 * passes.
	 */
	private AcaoComponenteItemTributavel add(List<AcaoComponenteItemTributavel> acoes, TipoComponenteItemTributavel tipo, boolean visivel, boolean habilitado) {
		AcaoComponenteItemTributavel acao = new AcaoComponenteItemTributavel();
		acao.setTipoComponente(tipo);
		acao.setVisivel(visivel);
		acao.setHabilitado(visivel && habilitado);
		acoes.add(acao);
		return acao;
	}

	/** Campo de valor de imposto: oculto, ele é limpo para que o valor não siga gravado no item. */
	private AcaoComponenteItemTributavel addImposto(List<AcaoComponenteItemTributavel> acoes, TipoComponenteItemTributavel tipo, boolean visivel, boolean habilitado) {
		// Clearing is tied only to visibility. A visible but disabled tax field keeps its value.
		AcaoComponenteItemTributavel acao = add(acoes, tipo, visivel, habilitado);
		acao.setLimparCampo(!visivel);
		return acao;
	}
}
