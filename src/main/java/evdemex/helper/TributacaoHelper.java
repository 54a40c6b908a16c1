/*
 * Works out a product's ICMS taxation for a filial and document model, and the PAF-ECF partial
 * totalizer code from that taxation. Values start from the product. Each one is replaced by the
 * state record for the product, filial and state only where that record has a value. On consumer
 * documents, the special CST replaces the product's CST. The derived rates for monophasic,
 * effective and relieved ICMS are set last from the final CST and rate, and missing rates become
 * zero.
 */
package evdemex.helper;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoTributacaoEstado;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.regranegocio.ProdutoTributacaoEstadoCommonRN;

import java.math.BigDecimal;
import java.math.RoundingMode;

import evdemex.pojo.Tributacao;

/**
 * Tributação de ICMS de um produto numa filial: a do cadastro do produto, sobreposta pela tributação do produto no
 * estado da filial e, nos documentos de consumidor (NFC-e e CF-e), pela tributação especial configurada para eles.
 */
public class TributacaoHelper {

	private static final BigDecimal CEM = BigDecimal.valueOf(100);

	public Tributacao getTributacao(Filial filial, Produto produto, ModeloNotaFiscal modelo, String cfop) {
		String tributacaoIcms = produto.getTributacao();
		BigDecimal aliquota = produto.getAliquotaIcmsInterna();
		BigDecimal aliquotaFcp = produto.getAliquotaFcp();
		BigDecimal reducao = produto.getAliquotaReducaoIcmsNfceSat();
		CstICMS cst = produto.getSituacaoTributaria();
		// The product's SN situation wins over its SN taxation, and the state record below can
		// still override both.
		CstSNICMS cstSN = produto.getSituacaoTributariaSN() != null ? produto.getSituacaoTributariaSN() : produto.getTributacaoSN();
		MotivoDesoneracaoIcms motivoDesoneracao = produto.getMotivoDesoneracaoIcms();
		CstICMS tributacaoEspecial = produto.getTributacaoEspecialNfceSat();
		BigDecimal aliquotaPresumido = BigDecimal.ZERO;
		boolean incentivoFiscal = false;

		// Without a filial, no state record is looked up. The product values stand, the presumed
		// rate stays zero and there is no incentive.
		ProdutoTributacaoEstado estado = filial == null ? null
				: ProdutoTributacaoEstadoCommonRN.getInstance().buscarPorProdutoFilialEstado(produto.getId(), filial.getId(), filial.getIdEstado());
		if (estado != null) {
			// A field is replaced only when the state record has a value for it. The CST itself is
			// not in the record and changes only through the special tax.
			if (!Util.stringNullOrEmpty(estado.getTributacao())) {
				tributacaoIcms = estado.getTributacao();
			}
			if (estado.getAliquota() != null) {
				aliquota = estado.getAliquota();
			}
			if (estado.getAliquotaFcp() != null) {
				aliquotaFcp = estado.getAliquotaFcp();
			}
			if (estado.getAliquotaReducaoIcmsNfceSat() != null) {
				reducao = estado.getAliquotaReducaoIcmsNfceSat();
			}
			if (estado.getMotivoDesoneracaoIcms() != null) {
				motivoDesoneracao = estado.getMotivoDesoneracaoIcms();
			}
			if (estado.getTributacaoSN() != null) {
				cstSN = estado.getTributacaoSN();
			}
			if (estado.getTributacaoEspecialNfceSat() != null) {
				tributacaoEspecial = estado.getTributacaoEspecialNfceSat();
			}
			if (estado.getAliquotaIcmsPresu() != null) {
				aliquotaPresumido = estado.getAliquotaIcmsPresu();
			}
			// The incentive flag is true when the record points to a non-zero incentive id.
			incentivoFiscal = !Util.longNullOuZero(estado.getIdIncentivoFiscal());
		}

		// Only NFC-e and CF-e SAT use the special CST. Other models keep the product's CST even
		// when a special one is set.
		boolean documentoConsumidor = modelo == ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA || modelo == ModeloNotaFiscal.CUPOM_FISCAL_SAT;
		if (documentoConsumidor && tributacaoEspecial != null) {
			cst = tributacaoEspecial;
		}

		Tributacao tributacao = new Tributacao();
		tributacao.setTributacaoIcms(tributacaoIcms);
		tributacao.setCst(cst);
		tributacao.setCstSN(cstSN);
		// Null rates become zero here, so callers always get numbers. The CSTs and the relief
		// reason may still be null.
		tributacao.setAliquota(zeroSeNulo(aliquota));
		tributacao.setAliquotaFcp(zeroSeNulo(aliquotaFcp));
		tributacao.setPercentualReducao(zeroSeNulo(reducao));
		tributacao.setMotivoDesoneracao(motivoDesoneracao);
		tributacao.setPossuiIncentivoFiscal(incentivoFiscal);
		tributacao.setAliquotaIcmsPresumido(aliquotaPresumido);
		// ICMS monofásico retido anteriormente (combustíveis): a alíquota ad rem é a do ICMS do produto, como na NF-e
		tributacao.setAliquotaIcmsMonoRetAnterior(cst == CstICMS.TRIBUTACAO_MONOFASICA_ANTERIOR_COMBUSTIVEIS ? zeroSeNulo(aliquota) : BigDecimal.ZERO);

		// ICMS efetivo: informado nas saídas de mercadoria com ICMS retido anteriormente por substituição
		if (cst == CstICMS.SUBSTITUICAO_TRIBUTARIA) {
			// Rate and reduction are copied only under substitution. Because the CST may come from
			// the special tax, a consumer document can get these values while another model does
			// not.
			tributacao.setAliquotaEfetiva(zeroSeNulo(aliquota));
			tributacao.setPercentualReducaoEfetivo(zeroSeNulo(reducao));
		} else {
			tributacao.setAliquotaEfetiva(BigDecimal.ZERO);
			tributacao.setPercentualReducaoEfetivo(BigDecimal.ZERO);
		}
		// ICMS desonerado: a alíquota que deixa de ser cobrada quando há motivo de desoneração
		tributacao.setAliquotaDesonerada(motivoDesoneracao != null ? zeroSeNulo(aliquota) : BigDecimal.ZERO);
		return tributacao;
	}

	// totalizador parcial do ICMS (PAF-ECF): tributado com a alíquota (01T1800), substituição, isento ou não tributado (F1, I1, N1)
	public static String getCodigoTotalizadorParcialProduto(Tributacao tributacao) {
		return getCodigoTotalizador(tributacao, false);
	}

	// totalizador parcial do ISSQN: tributado com a alíquota (01S0500) ou FS1, IS1, NS1
	public static String getCodigoTotalizadorParcialServico(Tributacao tributacao) {
		return getCodigoTotalizador(tributacao, true);
	}

	private static String getCodigoTotalizador(Tributacao tributacao, boolean servico) {
		// With no taxation or an empty code, the result is an empty string.
		if (tributacao == null || Util.stringNullOrEmpty(tributacao.getTributacaoIcms())) {
			return "";
		}
		char tipo = Character.toUpperCase(tributacao.getTributacaoIcms().trim().charAt(0));
		StringBuilder codigo = new StringBuilder(7);
		if (tipo == 'F' || tipo == 'I' || tipo == 'N') {
			codigo.append(tipo);
			if (servico) {
				codigo.append('S');
			}
			return codigo.append(1).toString();
		}
		// Otherwise the rate is scaled by 100 and rounded half-even to an integer, with a null
		// rate counting as zero. For example, 12.5 becomes 1250, giving "01T1250" for goods, and
		// 7.005 gives 700.5, which rounds to 700.
		int aliquota = zeroSeNulo(tributacao.getAliquota()).multiply(CEM).setScale(0, RoundingMode.HALF_EVEN).intValue();
		// The layout is the fixed index 1 padded to two digits, then T or S, then the rate in four
		// digits.
		return codigo.append(Util.zeroEsquerda(1, 2)).append(servico ? 'S' : 'T').append(Util.zeroEsquerda(aliquota, 4)).toString();
	}

	private static BigDecimal zeroSeNulo(BigDecimal valor) {
		return valor == null ? BigDecimal.ZERO : valor;
	}
}
