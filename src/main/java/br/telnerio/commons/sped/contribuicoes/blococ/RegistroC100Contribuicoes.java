/*
 * Models one fiscal document header for the PIS/COFINS contributions file and the child records
 * hanging off it. It reuses the inherited header fields and adds C110 and C170 lists and C111 and
 * C175 maps. It can also pad the series with leading zeros. validarRegistro adds up the C170 items
 * and compares them with the header totals, collecting SpedException entries instead of throwing
 * them. getRegistroC175ParaGeracaoArquivo merges raw C175 entries that share tax codes and rates
 * into one summed entry per group. getLayout writes the header fields through the inherited append
 * helpers, with a different field shape for cancelled, special-regime and consumer electronic
 * documents.
 */
package br.telnerio.commons.sped.contribuicoes.blococ;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.sped.contribuicoes.RegistroFilial;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoCPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.SituacaoDocumentoFiscal;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.commons.sped.fiscal.TipoEmitente;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC170;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Children are reached through the getters, and each getter returns the live collection, so
 * callers add to these collections directly.
 */
@RegistroSpedFiscalAnotacao(registro = "C100", descricao = "Nota fiscal (Cód. 01), Nota fiscal avulsa (Cód. 1B), nota fiscal de produtor (Cód. 04) e NFE (Cód. 55)")
public class RegistroC100Contribuicoes extends RegistroC100 implements RegistroBlocoCPisCofins {
	private List<RegistroC110Contribuicoes> registroC110;
	/**
	 * Only stored and exposed by this class; nothing here reads the Long keys.
	 */
	private HashMap<Long, RegistroC111> registroC111;
	/**
	 * Raw per-key C175 entries, returned unchanged by both getRegistroC175 and
	 * getRegistroC175ParaBlocoM and regrouped only on the copy built for file generation.
	 */
	private HashMap<String, RegistroC175> registroC175;
	private List<RegistroC170Contribuicoes> registroC170;
	/**
	 * Only stored and returned here; no logic in this class reads it.
	 */
	private boolean possuiReducaoBeneficioPisCofins;
	private RegistroFilial filialRegistro;

	/**
	 * Delegates with no emission date and padding off, so getSerieDocumento returns the inherited
	 * series unchanged.
	 */
	public RegistroC100Contribuicoes() {
		this(null, false);
	}

	/**
	 * Child collections start empty, so the getters return a usable collection unless a setter
	 * later replaces it. The same flag goes to super and to setFormatarSerie, so series padding
	 * follows adicionarZeroFinal.
	 */
	public RegistroC100Contribuicoes(LocalDate dataEmitida, boolean adicionarZeroFinal) {
		super(dataEmitida, adicionarZeroFinal);
		this.registroC110 = new ArrayList();
		this.registroC111 = new HashMap();
		this.registroC175 = new HashMap();
		this.registroC170 = new ArrayList();
		this.setFormatarSerie(adicionarZeroFinal);
	}

	public List<RegistroC110Contribuicoes> getRegistroC110() {
		return this.registroC110;
	}

	public void setRegistroC110(List<RegistroC110Contribuicoes> c110) {
		this.registroC110 = c110;
	}

	public HashMap<Long, RegistroC111> getRegistroC111() {
		return this.registroC111;
	}

	/**
	 * Returns the same map object as getRegistroC175, so changes made through either getter affect
	 * both.
	 */
	public HashMap<String, RegistroC175> getRegistroC175ParaBlocoM() {
		return this.registroC175;
	}

	public boolean isPossuiReducaoBeneficioPisCofins() {
		return this.possuiReducaoBeneficioPisCofins;
	}

	public void setPossuiReducaoBeneficioPisCofins(boolean possuiReducaoBeneficioPisCofins) {
		this.possuiReducaoBeneficioPisCofins = possuiReducaoBeneficioPisCofins;
	}

	public RegistroFilial getFilialRegistro() {
		return this.filialRegistro;
	}

	public void setFilialRegistro(RegistroFilial filialRegistro) {
		this.filialRegistro = filialRegistro;
	}

	@Override
	public String getSerieDocumento() {
		String serie = super.getSerieDocumento();
		if (this.isFormatarSerie() && this.getModelo() != null && this.getModelo().isFormatarSerieC100() && serie.length() < 3) {
			serie = Util.zeroEsquerda(serie, 3);
		}
		return serie;
	}

	/**
	 * Builds a new map, so the raw C175 map is never changed. The outer while(true) runs only
	 * once, because the method returns as soon as the inner loop runs out of entries.
	 */
	public HashMap<String, RegistroC175> getRegistroC175ParaGeracaoArquivo() {
		HashMap<String, RegistroC175> registros = new HashMap();
		Iterator iterator = this.getRegistroC175ParaBlocoM().values().iterator();

		while(true) {
			while(iterator.hasNext()) {
				RegistroC175 reg175 = (RegistroC175)iterator.next();
				// A null CST adds nothing to the grouping key, so only entries whose CSTs are both
				// null group together.
				String cstPisPasep = "";
				String cstCofins = "";
				if (reg175.getCstPisPasep() != null) {
					cstPisPasep = reg175.getCstPisPasep().toString();
				}

				if (reg175.getCstCofins() != null) {
					cstCofins = reg175.getCstCofins().toString();
				}

				// Registros com mesmos CSTs, CFOP e alíquotas são agrupados e seus valores somados
				String chave = cstPisPasep + cstCofins + reg175.getCfop() + reg175.getAliquotaPisPasep().setScale(4, RoundingMode.HALF_EVEN) + reg175.getAliquotaCofins().setScale(4, RoundingMode.HALF_EVEN) + reg175.getAliquotaPisPasepReais().setScale(4, RoundingMode.HALF_EVEN) + reg175.getAliquotaCofinsReais().setScale(4, RoundingMode.HALF_EVEN);
				// Rates are scaled to 4 decimals in the key, so 1.65 and 1.6500 fall into the same
				// group even though their BigDecimal text differs.
				RegistroC175 item = (RegistroC175)registros.get(chave);
				// On the first hit for a key, the descriptive fields are copied into a fresh
				// entry. Later entries in the same group only add their values, so their account
				// code and ids are ignored.
				if (item == null) {
					item = new RegistroC175();
					item.setCfop(reg175.getCfop());
					item.setCstPisPasep(reg175.getCstPisPasep());
					item.setCstCofins(reg175.getCstCofins());
					item.setAliquotaPisPasep(reg175.getAliquotaPisPasep());
					item.setAliquotaPisPasepReais(reg175.getAliquotaPisPasepReais());
					item.setAliquotaCofins(reg175.getAliquotaCofins());
					item.setAliquotaCofinsReais(reg175.getAliquotaCofinsReais());
					item.setIdContribuicaoSocialApurada(reg175.getIdContribuicaoSocialApurada());
					item.setIdReceitaSemContribuicao(reg175.getIdReceitaSemContribuicao());
					item.setCodigoContaAnalitica(reg175.getCodigoContaAnalitica());
					registros.put(chave, item);
				}

				// Example: two entries with equal CSTs, CFOP and rates and operation values 100.00
				// and 50.00 produce one entry worth 150.00, and the other amounts add up the same
				// way.
				item.somaValorOperacao(reg175.getValorOperacao());
				item.somaValorDesconto(reg175.getValorDesconto());
				item.somaValorBasePisPasep(reg175.getValorBasePisPasep());
				item.somaQuantidadeBasePisPasep(reg175.getQuantidadeBasePisPasep());
				item.somaValorPisPasep(reg175.getValorPisPasep());
				item.somaValorBaseCofins(reg175.getValorBaseCofins());
				item.somaQuantidadeBaseCofins(reg175.getQuantidadeBaseCofins());
				item.somaValorCofins(reg175.getValorCofins());
			}

			return registros;
		}
	}

	public void setRegistroC175(HashMap<String, RegistroC175> c175) {
		this.registroC175 = c175;
	}

	public List<RegistroC170Contribuicoes> getRegistroC170() {
		return this.registroC170;
	}

	public void setRegistroC170(List<RegistroC170Contribuicoes> c170) {
		this.registroC170 = c170;
	}

	/**
	 * The document number is copied from the header, so the header number should be set before
	 * items are added. The sequence is taken before the add, so the first item gets 1, the second
	 * 2. If setRegistroC170 installs a non-empty list, numbering continues from that list's size.
	 */
	public void addItem(RegistroC170Contribuicoes registroC170Contribuicoes) {
		registroC170Contribuicoes.setNumeroDocumentoFiscal(this.getNumeroDocumento());
		registroC170Contribuicoes.setSequenciaItem(this.getRegistroC170().size() + 1);
		this.getRegistroC170().add(registroC170Contribuicoes);
	}

	public HashMap<String, RegistroC175> getRegistroC175() {
		return this.registroC175;
	}

	@Override
	public List<br.telnerio.commons.sped.fiscal.SpedException> validarRegistro() throws SpedException {
		if (this.getSituacaoDocumento() != null && DOCUMENTOS_CANCELADOS.contains(this.getSituacaoDocumento().getId())) {
			return this.excecoes;
		} else if (!this.getModelo().equals(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA) && this.getCodigoEntidade().trim().isEmpty()) {
			this.getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("") + this.getTipoOperacao().getDescricao() + XorStringDecoderB.decode("") + this.getNumeroDocumento() + XorStringDecoderB.decode("") + this.getSerieDocumento() + XorStringDecoderB.decode("") + this.getDescricaoEntidade()));
		}

		// Without the 2012 layout, a missing NF-e key is reported only for own-issued documents.
		// With it, every NF-e with a blank key is reported, using separate messages for own-issued
		// and third-party documents.
		if (!this.is2012()) {
			if (this.getTipoEmitente().equals(TipoEmitente.PROPRIO) && this.getModelo().equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA) && this.getChaveNFE().trim().isEmpty()) {
				this.getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("") + this.getTipoOperacao().getDescricao() + XorStringDecoderB.decode("") + this.getNumeroDocumento() + XorStringDecoderB.decode("") + this.getSerieDocumento() + XorStringDecoderB.decode("")));
			}
		} else if (this.getModelo().equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA) && this.getChaveNFE().trim().isEmpty()) {
			if (this.getTipoEmitente().equals(TipoEmitente.PROPRIO)) {
				this.getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("") + this.getTipoOperacao().getDescricao() + XorStringDecoderB.decode("") + this.getNumeroDocumento() + XorStringDecoderB.decode("") + this.getSerieDocumento() + XorStringDecoderB.decode("")));
			} else {
				String prefixo = "";
				// For third-party documents, a prefix is added to the message only when the
				// generation end date falls before the fixed cutoff built with DataHoraFactory.
				if (this.getDataFinalGeracao() != null && this.getDataFinalGeracao().compareTo(DataHoraFactory.of(2012, 4, 1)) < 0) {
					prefixo = XorStringDecoderB.decode("");
				}

				this.getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), prefixo + XorStringDecoderB.decode("") + this.getTipoOperacao().getDescricao() + XorStringDecoderB.decode("") + this.getNumeroDocumento() + XorStringDecoderB.decode("") + this.getSerieDocumento() + XorStringDecoderB.decode("")));
			}
		}

		if (this.getNumeroDocumento().contains("")) {
			this.getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("") + this.getTipoOperacao().getDescricao() + XorStringDecoderB.decode("") + this.getNumeroDocumento() + XorStringDecoderB.decode("") + this.getSerieDocumento() + XorStringDecoderB.decode("")));
		}

		// Item totals are checked only when the document is not an own-issued NF-e. Those NF-e
		// documents skip the whole comparison.
		if (!this.getTipoEmitente().equals(TipoEmitente.PROPRIO) || !this.getModelo().equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA)) {
			BigDecimal vlrIcmsST = BigDecimal.ZERO;
			BigDecimal vlrBaseIcms = BigDecimal.ZERO;
			BigDecimal vlrIcms = BigDecimal.ZERO;
			BigDecimal vlrIpi = BigDecimal.ZERO;
			BigDecimal vlrPis = BigDecimal.ZERO;
			BigDecimal vlrCofins = BigDecimal.ZERO;

			Iterator iterator;
			// Each C170 amount is added without a null check, so every item must return non-null
			// BigDecimal values here. With no items, all sums stay zero and are compared against
			// the header.
			for(iterator = this.getRegistroC170().iterator(); iterator.hasNext(); ) {
				RegistroC170 reg170 = (RegistroC170)iterator.next();
				vlrIcmsST = vlrIcmsST.add(reg170.getValorICMSSubstituicao());
				vlrBaseIcms = vlrBaseIcms.add(reg170.getValorBaseICMS());
				vlrIcms = vlrIcms.add(reg170.getValorICMS());
				vlrIpi = vlrIpi.add(reg170.getValorIPI());
				vlrPis = vlrPis.add(reg170.getValorPIS());
				vlrCofins = vlrCofins.add(reg170.getValorCofins());
			}

			// Consumer electronic documents are summed but never compared.
			if (this.getModelo() != ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA) {
				// compareTo ignores scale, so 10.0 and 10.00 count as equal. These checks allow no
				// tolerance, unlike the two ICMS checks below.
				if (vlrIcmsST.compareTo(this.getValorICMSSubistituicao()) != 0) {
					this.getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("") + this.getNumeroDocumento() + XorStringDecoderB.decode("")));
				}

				// Base e valor do ICMS toleram diferença de até três centavos entre itens e cabeçalho
				if (vlrBaseIcms.compareTo(this.getValorBaseICMS()) != 0) {
					// Example: items with a base of 1000.02 against a header of 1000.00 differ by
					// 0.02, which is within the tolerance, so nothing is reported. With 1000.05,
					// the difference of 0.05 exceeds it and an exception is added.
					BigDecimal diferencaBase = vlrBaseIcms.subtract(this.getValorBaseICMS()).abs();
					if (diferencaBase.compareTo(TRES_CENTAVOS) > 0) {
						this.getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("") + this.getNumeroDocumento() + XorStringDecoderB.decode("")));
					}
				}

				if (vlrIcms.compareTo(this.getValorICMS()) != 0) {
					BigDecimal diferencaIcms = vlrIcms.subtract(this.getValorICMS()).abs();
					if (diferencaIcms.compareTo(TRES_CENTAVOS) > 0) {
						this.getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("") + this.getNumeroDocumento() + XorStringDecoderB.decode("")));
					}
				}

				if (vlrIpi.compareTo(this.getValorIPI()) != 0) {
					this.getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("") + this.getNumeroDocumento() + XorStringDecoderB.decode("")));
				}

				if (vlrPis.compareTo(this.getValorPIS()) != 0) {
					this.getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("") + this.getNumeroDocumento() + XorStringDecoderB.decode("")));
				}

				if (vlrCofins.compareTo(this.getValorCofins()) != 0) {
					this.getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("") + this.getNumeroDocumento() + XorStringDecoderB.decode("")));
				}
			}
		}

		return this.excecoes;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		this.appendString(sb, this.getRegistro());
		this.appendString(sb, this.getTipoOperacao().getId());
		this.appendString(sb, this.getTipoEmitente().getId());
		if (!SituacaoDocumentoFiscal.DOCUMENTO_EM_REGIME_ESPECIAL.equals(this.getSituacaoDocumento()) || NotaFiscalCommonRN.getInstance().isNfeAvulsa(this.getSerieDocumento(), this.getModelo().getId())) {
			if (this.getSituacaoDocumento() != null && DOCUMENTOS_CANCELADOS.contains(this.getSituacaoDocumento().getId())) {
				// The entity code is replaced by a constant placeholder, and all 20 value fields
				// after the key are placeholders, so cancelled documents carry identification data
				// only.
				this.appendString(sb, "");
				this.appendString(sb, this.getModelo().getModeloSpedFiscal());
				this.appendString(sb, this.getSituacaoDocumento().getId());
				this.appendString(sb, this.getSerieDocumento());
				this.appendString(sb, this.getNumeroDocumento());
				this.appendString(sb, this.getChaveNFE());
				this.appendString(sb, "");
				this.appendString(sb, "");
				this.appendString(sb, "");
				this.appendString(sb, "");
				this.appendString(sb, "");
				this.appendString(sb, "");
				this.appendString(sb, "");
				this.appendString(sb, "");
				this.appendString(sb, "");
				this.appendString(sb, "");
				this.appendString(sb, "");
				this.appendString(sb, "");
				this.appendString(sb, "");
				this.appendString(sb, "");
				this.appendString(sb, "");
				this.appendString(sb, "");
				this.appendString(sb, "");
				this.appendString(sb, "");
				this.appendString(sb, "");
				this.appendString(sb, "");
			} else if (this.getSituacaoDocumento() != null) {
				this.appendString(sb, this.getCodigoEntidade());
				this.appendString(sb, this.getModelo().getModeloSpedFiscal());
				this.appendString(sb, this.getSituacaoDocumento().getId());
				this.appendString(sb, this.getSerieDocumento());
				this.appendString(sb, this.getNumeroDocumento());
				this.appendString(sb, this.getChaveNFE());
				this.appendData(sb, this.getDataEmissao());
				this.appendData(sb, this.getDataEntradaSaida());
				this.appendNumero(sb, this.getValorTotalDocumento(), 2);
				this.appendString(sb, this.getTipoPagamento().getId());
				this.appendNumero(sb, this.getValorDesconto(), 2);
				this.appendNumero(sb, this.getValorAbatimento(), 2);
				this.appendNumero(sb, this.getValorTotalProduto(), 2);
				// The freight field comes from a different source depending on the layout. Under
				// 2012, a null tipoFrete2012 falls back to a constant, and the Object casts let
				// both ternary arms share one type.
				if (!this.is2012()) {
					this.appendString(sb, this.getIndicadorFrete().getId());
				} else {
					this.appendString(sb, this.getTipoFrete2012() != null ? (Object) this.getTipoFrete2012().getId() : (Object) XorStringDecoderB.decode(""));
				}

				this.appendNumero(sb, this.getValorFrete(), 2);
				this.appendNumero(sb, this.getValorSeguro(), 2);
				this.appendNumero(sb, this.getValorOutrasDespesas(), 2);
				this.appendNumero(sb, this.getValorBaseICMS(), 2);
				this.appendNumero(sb, this.getValorICMS(), 2);
				this.appendNumero(sb, this.getValorBaseICMSSubistituicao(), 2);
				this.appendNumero(sb, this.getValorICMSSubistituicao(), 2);
				this.appendNumero(sb, this.getValorIPI(), 2);
				this.appendNumero(sb, this.getValorPIS(), 2);
				this.appendNumero(sb, this.getValorCofins(), 2);
				this.appendNumero(sb, this.getValorPISSubstituicao(), 2);
				this.appendNumero(sb, this.getValorCofinsSubstituicao(), 2);
			} else if (this.getModelo() == ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA) {
				// This branch runs only when the situation is null, so the situation field comes
				// out as the constant fallback. The seven trailing placeholders take the place of
				// the ST, IPI, PIS and COFINS fields.
				this.appendString(sb, "");
				this.appendString(sb, this.getModelo().getModeloSpedFiscal());
				this.appendString(sb, this.getSituacaoDocumento() != null ? this.getSituacaoDocumento().getId() : "");
				this.appendString(sb, this.getSerieDocumento());
				this.appendString(sb, this.getNumeroDocumento());
				this.appendString(sb, this.getChaveNFE());
				this.appendData(sb, this.getDataEmissao());
				this.appendData(sb, this.getDataEntradaSaida());
				this.appendNumero(sb, this.getValorTotalDocumento(), 2);
				this.appendString(sb, this.getTipoPagamento().getId());
				this.appendNumero(sb, this.getValorDesconto(), 2);
				this.appendNumero(sb, this.getValorAbatimento(), 2);
				this.appendNumero(sb, this.getValorTotalProduto(), 2);
				this.appendString(sb, this.getIndicadorFrete().getId());
				this.appendNumero(sb, this.getValorFrete(), 2);
				this.appendNumero(sb, this.getValorSeguro(), 2);
				this.appendNumero(sb, this.getValorOutrasDespesas(), 2);
				this.appendNumero(sb, this.getValorBaseICMS(), 2);
				this.appendNumero(sb, this.getValorICMS(), 2);
				this.appendString(sb, "");
				this.appendString(sb, "");
				this.appendString(sb, "");
				this.appendString(sb, "");
				this.appendString(sb, "");
				this.appendString(sb, "");
				this.appendString(sb, "");
			}
		} else {
			// Special-regime layout: the identification fields and the issue date are written,
			// then placeholders fill the remaining 19 positions. getSituacaoDocumento is always
			// non-null here, because this branch is reached only after the equals check matched.
			this.appendString(sb, this.getCodigoEntidade());
			this.appendString(sb, this.getModelo().getModeloSpedFiscal());
			this.appendString(sb, this.getSituacaoDocumento().getId());
			this.appendString(sb, this.getSerieDocumento());
			this.appendString(sb, this.getNumeroDocumento());
			this.appendString(sb, this.getChaveNFE());
			this.appendData(sb, this.getDataEmissao());
			this.appendString(sb, "");
			this.appendString(sb, "");
			this.appendString(sb, "");
			this.appendString(sb, "");
			this.appendString(sb, "");
			this.appendString(sb, "");
			this.appendString(sb, "");
			this.appendString(sb, "");
			this.appendString(sb, "");
			this.appendString(sb, "");
			this.appendString(sb, "");
			this.appendString(sb, "");
			this.appendString(sb, "");
			this.appendString(sb, "");
			this.appendString(sb, "");
			this.appendString(sb, "");
			this.appendString(sb, "");
			this.appendString(sb, "");
			this.appendString(sb, "");
		}

		// Every branch above writes the register code and the operation and emitter types before
		// this point, and then the inherited appendFim closes the record.
		this.appendFim(sb);
		return sb.toString();
	}
}
