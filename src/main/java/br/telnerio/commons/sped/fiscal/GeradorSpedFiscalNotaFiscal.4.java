package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0200;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC170;
import br.telnerio.commons.sped.fiscal.blococ.RegistroICMSEfetivoSaida;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value = "DB_DUPLICATE_BRANCHES",
        justification = "Criação das listas para C100 e D100, a alteração necessária poderia gerar muitos bugs. A forma que está implementado não causa erro no SPED.")
public class GeradorSpedFiscalNotaFiscal extends AbstractRemota {

	private BigDecimal calcularIcmsSTComICMSDeEntrada(Registro0200 produto, BigDecimal totalOperacao, RegistroC100 nota, Sql sql) {
		BigDecimal aliquotaICMS = produto.getAliquotaICMS();
		BigDecimal margemValorAgregado = BigDecimal.ZERO;
		int modalidadeICMSST = sql.getInt(XorStringDecoderB.decode(""));
		ModalidadeDeterminacaoBcIcmsSt modalidadeDeterminacaoBcIcmsSt = EnumUtils.getPorId(ModalidadeDeterminacaoBcIcmsSt.class, modalidadeICMSST);
		if (ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO.equals(modalidadeDeterminacaoBcIcmsSt)) {
			margemValorAgregado = sql.getBigDecimal(XorStringDecoderB.decode(""));
		}
		BigDecimal icmsST = BigDecimal.ZERO;
		if (Util.bigDecimalNullOrZero(aliquotaICMS)) {
			// Registro sem aliquota de ICMS
			getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class,
					XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("")));
		}
		else if (Util.bigDecimalNullOrZero(margemValorAgregado)) {
			// Registro sem margem de valor agregado
			getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class,
					XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("")));
		}
		else {
			// Calcula o ICMS ST pela margem de valor agregado
			getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class,
					XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("") + nota.getNumeroDocumento()
							+ XorStringDecoderB.decode("")));

			BigDecimal vlBaseSelecionada = totalOperacao.add(Util.valorDesconto(totalOperacao, margemValorAgregado, 2));
			icmsST = Util.valorDesconto(vlBaseSelecionada, aliquotaICMS, 2);
		}
		return icmsST;
	}

	/**
	 * Calculo do ICMS Proprio
	 */
	private BigDecimal calcularIcmsProprioEntrada(Registro0200 produto, BigDecimal totalOperacao, RegistroC100 nota) {
		// Calcular icms proprio
		BigDecimal icmsProprio;
		BigDecimal aliquotaICMS = produto.getAliquotaICMS();
		BigDecimal reducaoICMS = produto.getReducaoICMS();
		BigDecimal baseCalculoIcmsProprio = produto.getAliquotaICMS();
		if (Util.bigDecimalNullOrZero(aliquotaICMS)) {
			// Registro sem aliquota de ICMS
			icmsProprio = BigDecimal.ZERO;
			getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class,
					XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("")));
		}
		else {
			if (!Util.bigDecimalNullOrZero(reducaoICMS)) {
				baseCalculoIcmsProprio = Util.valorComDesconto(totalOperacao, reducaoICMS, 2);
			}
			else {
				baseCalculoIcmsProprio = totalOperacao;
			}
			icmsProprio = Util.valorDesconto(baseCalculoIcmsProprio, aliquotaICMS, 2);
		}
		if (Util.bigDecimalNullOrZero(icmsProprio)) {
			getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class,
					XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("") + nota.getNumeroDocumento()
							+ XorStringDecoderB.decode("")));
		}
		else {
			getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class,
					XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("") + nota.getNumeroDocumento()
							+ XorStringDecoderB.decode("")));
		}
		return icmsProprio;
	}

	/**
	 * Adiciona o icms efetivo da saida.
	 *
	 * @param nota NF
	 * @param cstICMS CST do ICMS
	 * @param totalOperacao valor do item
	 * @param sql resultado do sql
	 */
	private void gerarIcmsEfetivoSaida(RegistroC100 nota, CstICMS cstICMS, CstSNICMS cstICMSSN, BigDecimal totalOperacao, Sql sql)
			throws UnicoMensagemUsuarioException {
		if (getModel().isGerarDiferencialIcmsSTRS()) {
			boolean cstICMSEfetivo = cstICMS != null && cstICMS.isIcmsStAnterior();
			boolean isCSTICMSSNEfetivo = cstICMSSN != null && cstICMSSN.isIcmsStAnterior();
			// Verifica se gera o ICMS efetivo
			if (cstICMSEfetivo || isCSTICMSSNEfetivo) {
				Registro0200 produto = getGeradorSpedFiscal().processarProdutos(sql.getLong(XorStringDecoderB.decode("")));
				RegistroICMSEfetivoSaida icmsEfetivo = new RegistroICMSEfetivoSaida();
				icmsEfetivo.setAliquota(sql.getBigDecimal(XorStringDecoderB.decode("")));
				icmsEfetivo.setBase(sql.getBigDecimal(XorStringDecoderB.decode("")));
				icmsEfetivo.setValor(sql.getBigDecimal(XorStringDecoderB.decode("")));
				icmsEfetivo.setCodigoProduto(produto.getCodigo());
				if (Util.bigDecimalNullOrZero(icmsEfetivo.getValor())) {
					// Caso não tenha valor prórpio, atualiza os valores com o ICMS Proprio do cadastro do produto
					if (Util.bigDecimalNullOrZero(produto.getAliquotaICMS())) {
						getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class,
								XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("")));
					}
					else {
						BigDecimal reducao = produto.getReducaoICMS();
						BigDecimal aliquota = produto.getAliquotaICMS();
						if (!Util.bigDecimalNullOrZero(reducao)) {
							icmsEfetivo.setBase(Util.valorComDesconto(totalOperacao, reducao, 2));
						}
						else {
							icmsEfetivo.setBase(totalOperacao);
						}
						icmsEfetivo.setAliquota(aliquota);
						icmsEfetivo.setValor(Util.valorDesconto(icmsEfetivo.getBase(), aliquota, 2));
						boolean isNfce = ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.equals(nota.getModelo());
						getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decode(""), RegistroC170.class,
								XorStringDecoderB.decode("") + produto.getCodigo() + XorStringDecoderB.decode("") + (isNfce ? "" : "")
										+ XorStringDecoderB.decode("") + nota.getNumeroDocumento() + XorStringDecoderB.decode("")));
					}
				}
				nota.getListaIcmsEfetivo().add(icmsEfetivo);
			}
		}
	}
}
