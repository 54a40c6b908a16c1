/*
 * Builds the consumer-sale and entry-note records of a PIS/COFINS C block for each branch held in
 * the model. For every RegistroFilial, invoice rows and PDV manual-sale rows are folded into one
 * RegistroC380 under the branch's C010. If that C380 exists, item rows are then grouped into C381
 * (PIS) and C385 (COFINS) entries kept in its maps, and qualifying notes become C395 records with
 * C396 items. The constructor runs gerar at once, so every register is filled when the object is
 * built. The model supplies the period, the flags and the contribution map; the gerador handles
 * account codes, product and participant registration, and CFOP lookup.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CalculoIcmsCupom;
import br.telnerio.commons.domain.pojo.CalculoPisCofins;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.pojo.sped.ContribuicaoSocialApurada;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC010;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC380;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC381;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC385;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC395;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC396;
import br.telnerio.commons.sped.fiscal.GeradorSpedFiscalNotaFiscal;
import br.telnerio.commons.sped.fiscal.UtilSped;
import br.telnerio.commons.sped.regranegocio.ContribuicaoSocialApuradaRN;
import br.telnerio.commons.sped.regranegocio.TributacaoAnteriorProdutoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

public class GeradorSpedPisCofinsNotaFiscalConsumidor extends AbstractRemota {

	/**
	 * Run configuration shared by all steps: the period, the branches with their registers, the
	 * flags for account codes, calculated contributions and presumed-profit bookkeeping, and the
	 * map of social contributions.
	 */
	private GeradorPisCofinsModel model;
	/**
	 * Parent generator. Used to turn account ids into codes, to register products and participants
	 * into the branch 0140 register, and, through its fiscal generator, to resolve CFOPs.
	 */
	private GeradorSpedPisCofins gerador;
	/**
	 * Cached value of property 253. It is read on the first call for whichever branch is passed
	 * then, and that same answer is reused for every later branch.
	 */
	private Boolean contribuicaoSocialDiferenteHabilitada;
	/**
	 * Previous product taxations keyed by product id. gerar loads them for the model period before
	 * any branch runs, and getTributacaoAnteriorProduto scans each list in order.
	 */
	private HashMap<Long, List<TributacaoAnteriorProduto>> tributacoesAnteriores;

	/**
	 * model and gerador are stored before gerar runs, because gerar reads both through the
	 * getters. Any UnicoMensagemUsuarioException from generation is thrown out of the constructor.
	 */
	public GeradorSpedPisCofinsNotaFiscalConsumidor(GeradorPisCofinsModel model, GeradorSpedPisCofins gerador) throws UnicoMensagemUsuarioException {
		this.model = model;
		this.gerador = gerador;
		gerar();
	}

	/**
	 * Reloads the previous-taxation map for the model period on each call. It then processes every
	 * branch in a fixed order: invoice C380, PDV C380, item details, entry notes.
	 */
	public void gerar() throws UnicoMensagemUsuarioException {
		tributacoesAnteriores = TributacaoAnteriorProdutoRN.getInstance().buscarTributacoesParaCalculoSped(getModel().getDataInicial(), getModel()
				.getDataFinal());
		
		// Both C380 passes must come before the item passes. The item passes only write into the
		// first C380 of the C010 and read no rows when none exists.
		for(RegistroFilial reg : getModel().getFiliaisRegistros()){
			this.geraC380NotasFiscais(reg.getRegistroC010(), reg.getFilial());
			this.geraC380Pdv(reg.getRegistroC010(), reg.getFilial());

			// When no invoice or PDV row matched, there is no C380, so C381/C385 generation is
			// skipped. Entry notes are still produced for the branch.
			if (reg.getRegistroC010().getRegistroC380().size() > 0) {
				this.geraC381EC385Notas(reg, reg.getFilial());
				this.geraC381EC385PDV(reg, reg.getFilial());
			}
			
			this.geraNotasEntrada(reg, reg.getFilial());
		}
	}

	public GeradorPisCofinsModel getModel() {
		return model;
	}

	public void setModel(GeradorPisCofinsModel model) {
		this.model = model;
	}

	public GeradorSpedPisCofins getGerador() {
		return gerador;
	}

	public void setGerador(GeradorSpedPisCofins gerador) {
		this.gerador = gerador;
	}

	/**
	 * Reads the branch's outgoing invoices in the model period and folds each row into the first
	 * C380 of the C010, creating it when the list is empty. The query keeps rows with a billed or
	 * cancelled status and a flag equal to NAO or null. The C380 tracks the lowest and highest
	 * document number and date it has seen, and it splits the amounts into cancelled and
	 * non-cancelled totals.
	 */
	public void geraC380NotasFiscais(RegistroC010 registroC010, Filial filial) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), ""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
		// The billed-status list is extended with CANCELADA so that cancelled invoices are also
		// read. Their amounts go to the cancelled total rather than the document total.
		List<StatusNotaFiscal> listaStatusNota = StatusNotaFiscal.getListaFaturadas();
		listaStatusNota.add(StatusNotaFiscal.CANCELADA);
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, listaStatusNota));
		select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, getModel().getDataInicial()));
		select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, getModel().getDataFinal()));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
		// This parenthesised OR group is joined to the earlier conditions by AND. A row passes
		// when the flag column equals NAO's id or is null.
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		select.add(new Condicao(Separador.FECHA_PARENTESIS));

		Sql sql = new Sql(select);
		sql.executaQuery();

		// Only the first C380 in the list is used. The PDV pass and both item passes rely on this
		// same single record.
		RegistroC380 registro = null;
		Iterator<RegistroC380> it = registroC010.getRegistroC380().iterator();
		if (it.hasNext()) {
			registro = it.next();
		}
		while (sql.next()) {
			LocalDate dataDocumento = sql.getDate("");
			// A value of 1 marks the invoice as cancelled; any other value counts as active.
			boolean cancelado = sql.getInt(XorStringDecoderB.decode("")) == 1;
			BigDecimal valorTotal = sql.getBigDecimal(XorStringDecoderB.decode(""));
			Integer modelo;
			// A non-numeric document number falls back to 1, so such a row can pull the start of
			// the range down to 1.
			try {
				modelo = Integer.valueOf(sql.getString(XorStringDecoderB.decode("")));
			} catch (NumberFormatException e) {
				modelo = 1;
			}
			// With no C380 yet, the first row seeds both ends of the number range and both ends of
			// the date range with its own values.
			if (registro == null) {
				registro = new RegistroC380();
				registro.setCodigoModelo("");
				registro.setDataFinal(dataDocumento);
				registro.setDataInicial(dataDocumento);
				registro.setNumeroDocumentoFinal(modelo);
				registro.setNumeroDocumentoInicial(modelo);
				registroC010.getRegistroC380().add(registro);
			} else {
				// Example: with a stored range of 10 to 15, a row numbered 8 moves the start to 8
				// and a row numbered 20 moves the end to 20. A row numbered 12 changes neither
				// end.
				if (modelo.compareTo(registro.getNumeroDocumentoInicial()) < 0) {
					registro.setNumeroDocumentoInicial(modelo);
				}
				if (modelo.compareTo(registro.getNumeroDocumentoFinal()) > 0) {
					registro.setNumeroDocumentoFinal(modelo);
				}
				if (dataDocumento.compareTo(registro.getDataInicial()) < 0) {
					registro.setDataInicial(dataDocumento);
				}
				if (dataDocumento.compareTo(registro.getDataFinal()) > 0) {
					registro.setDataFinal(dataDocumento);
				}
			}
			// Amounts are added to the running BigDecimal totals, so both getters need a non-null
			// starting value on a fresh C380.
			if (cancelado) {
				registro.setValorDocumentosCancelados(registro.getValorDocumentosCancelados().add(valorTotal));
			} else {
				registro.setValorTotalDocumentos(registro.getValorTotalDocumentos().add(valorTotal));
			}
		}
		sql.close();
	}

	/**
	 * Folds the branch's PDV manual-sale rows in the period (a column equal to 0, branch matched
	 * by code rather than id) into the same first C380. Because geraC380NotasFiscais runs first,
	 * the ranges and totals end up covering both invoices and PDV rows.
	 */
	public void geraC380Pdv(RegistroC010 registroC010, Filial filial) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(""));
		select.add(new Referencia(""));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoOperacao.VENDA_MANUAL.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, getModel().getDataInicial()));
		select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, getModel().getDataFinal()));
		select.add(new Condicao("", Operador.IGUAL, filial.getCodigo()));

		Sql sql = new Sql(select);
		sql.executaQuery();
		RegistroC380 registro = null;
		Iterator<RegistroC380> it = registroC010.getRegistroC380().iterator();
		if (it.hasNext()) {
			registro = it.next();
		}
		while (sql.next()) {
			LocalDate dataDocumento = sql.getDate("");
			int quantidade;
			try {
				// A non-numeric value falls back to 1, as in the invoice pass.
				quantidade = Integer.valueOf(sql.getString(XorStringDecoderB.decode("")));
			} catch (NumberFormatException e) {
				quantidade = 1;
			}

			boolean cancelado = sql.getInt(XorStringDecoderB.decode("")) == 1;
			BigDecimal valorTotal = sql.getBigDecimal(XorStringDecoderB.decode(""));
			// The first PDV row seeds the C380 only when the invoice pass found nothing.
			if (registro == null) {
				new RegistroC380();
				registro = new RegistroC380();
				registro.setCodigoModelo("");
				registro.setDataFinal(dataDocumento);
				registro.setDataInicial(dataDocumento);
				registro.setNumeroDocumentoFinal(quantidade);
				registro.setNumeroDocumentoInicial(quantidade);
				registroC010.getRegistroC380().add(registro);
			} else {
				// The comparison unboxes the stored Integer, so a null stored number would throw
				// NullPointerException here.
				if (quantidade < registro.getNumeroDocumentoInicial()) {
					registro.setNumeroDocumentoInicial(quantidade);
				}
				if (quantidade > registro.getNumeroDocumentoFinal()) {
					registro.setNumeroDocumentoFinal(quantidade);
				}
				if (dataDocumento.compareTo(registro.getDataInicial()) < 0) {
					registro.setDataInicial(dataDocumento);
				}
				if (dataDocumento.compareTo(registro.getDataFinal()) > 0) {
					registro.setDataFinal(dataDocumento);
				}
			}
			if (cancelado) {
				registro.setValorDocumentosCancelados(registro.getValorDocumentosCancelados().add(valorTotal));
			} else {
				registro.setValorTotalDocumentos(registro.getValorTotalDocumentos().add(valorTotal));
			}
		}
		sql.close();
	}

	/**
	 * Reads invoice item rows for the branch id and adds each one to one C381 and one C385 entry
	 * of the first C380. Entries are found in the C380 maps by a string key built from the CST id,
	 * item code and rate. A new key creates the entry from the row's descriptive fields and
	 * registers the product; every row then adds its amounts. When presumed-profit bookkeeping is
	 * consolidated by competence, each row also adds a consolidated record.
	 */
	public void geraC381EC385Notas(RegistroFilial registroFilial, Filial filial) throws UnicoMensagemUsuarioException {
		RegistroC010 registroC010 = registroFilial.getRegistroC010();
		RegistroC380 registro = null;
		Iterator<RegistroC380> it = registroC010.getRegistroC380().iterator();
		if (it.hasNext()) {
			registro = it.next();
		}

		// The query runs even when there is no C380. In that case no row is read and the Sql is
		// only closed.
		Sql sql = new Sql(getPisCofinsNotaFiscalItem(filial.getId()));
		sql.executaQuery();

		if (registro != null) {
			while (sql.next()) {
				CstPisCofins cstPis = EnumUtils.getPorId(CstPisCofins.class, sql.getString(XorStringDecoderB.decode("")));
				String codigoItem = sql.getString(XorStringDecoderB.decode(""));
				// Key example: a CST with id 01, item 123 and rate 1.6500 give 011231.6500.
				// BigDecimal's toString keeps the scale, so 1.65 and 1.6500 produce different
				// keys.
				String chaveMapCodigoItem = new StringBuilder().insert(0, cstPis.getId()).append(codigoItem)
						.append(sql.getBigDecimal(XorStringDecoderB.decode(""))).toString();
				RegistroC381 registroC381 = registro.getRegistroC381().get(chaveMapCodigoItem);

				if (registroC381 == null) {
					registroC381 = new RegistroC381();
					registroC381.setIdReceitaSemContribuicao(sql.getLong(XorStringDecoderB.decode("")));
					// The account code is filled only when the model asks for account codes.
					if (getModel().isInformarContaContabil()) {
						registroC381.setCodigoConta(getGerador().processarContaContabil(sql.getLong(XorStringDecoderB.decode(""))));
					}
					registroC381.setCodigoItem(codigoItem);
					registroC381.setCst(cstPis);
					registroC381.setNcm(sql.getString(XorStringDecoderB.decode("")));
					registroC381.setCodigoContribuicaoPrevidenciaria(sql.getString(XorStringDecoderB.decode("")));
					registroC381.setAliquotaContribuicaoPrevidenciaria(sql.getBigDecimal(XorStringDecoderB.decode("")));
					// For a per-unit CST, the rate per quantity is stored instead of the
					// percentage rate. Later rows with that CST add quantity rather than base.
					if(cstPis.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)){
						registroC381.setAliquotaQuantidade(sql.getBigDecimal(XorStringDecoderB.decode("")));
					}else{
						registroC381.setValorAliquota(sql.getBigDecimal(XorStringDecoderB.decode("")));
					}
					// With calculated contributions on, the id comes from the model's contribution
					// map. It is looked up by the code that ContribuicaoSocialApuradaRN derives
					// from the company's incidence, the CST and the stored percentage rate. An
					// unmatched code leaves the id unset; otherwise the id is read from the row.
					if (getModel().getCalcularContribuicaoSocialApurada()) {
						ContribuicaoSocialApurada contribuicaoSocialApurada = getModel().getMapContribuicoesSociais().get(
								ContribuicaoSocialApuradaRN.getInstance().buscaCodigoContribuicaoSocialPis(
										getModel().getEmpresa().getParametroSpedPisCofins().getIncidenciaTributaria(), cstPis,
										registroC381.getValorAliquota()));
						if (contribuicaoSocialApurada != null) {
							registroC381.setIdContribuicaoSocialApurada(contribuicaoSocialApurada.getId());
						}
					} else {
						registroC381.setIdContribuicaoSocialApurada(sql.getLong(XorStringDecoderB.decode("")));
					}
					registro.getRegistroC381().put(chaveMapCodigoItem, registroC381);
					// The product is registered only for the first row of each key; repeated keys
					// only add to the totals.
					getGerador().geraProdutos(sql.getLong(XorStringDecoderB.decode("")), registroFilial.getRegistro0140());
				}
				// Every row, whether its key is new or repeated, adds its item value and PIS
				// amount. Depending on the CST, it also adds its quantity or its base.
				registroC381.somaValorItem(sql.getBigDecimal(XorStringDecoderB.decode("")));
				registroC381.somaValorPisCofins(sql.getBigDecimal(XorStringDecoderB.decode("")));
				if(cstPis.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)){					
					registroC381.somaQuantidade(sql.getBigDecimal(XorStringDecoderB.decode("")));
				}else{
					registroC381.somaValorBase(sql.getBigDecimal(XorStringDecoderB.decode("")));
				}

				// COFINS uses its own CST and rate columns. An item can therefore fall under a
				// C385 key that differs from its C381 key.
				CstPisCofins cstCofins = EnumUtils.getPorId(CstPisCofins.class, sql.getString(XorStringDecoderB.decode("")));
				String chaveMapCodigoItemCofins = new StringBuilder().insert(0, cstCofins.getId()).append(codigoItem)
						.append(sql.getBigDecimal(XorStringDecoderB.decode(""))).toString();
				RegistroC385 registroC385 = registro.getRegistroC385().get(chaveMapCodigoItemCofins);
				if (registroC385 == null) {
					registroC385 = new RegistroC385();
					registroC385.setIdReceitaSemContribuicao(sql.getLong(XorStringDecoderB.decode("")));
					if (getModel().isInformarContaContabil()) {
						registroC385.setCodigoConta(getGerador().processarContaContabil(sql.getLong(XorStringDecoderB.decode(""))));
					}
					registroC385.setCodigoItem(codigoItem);
					registroC385.setCst(cstCofins);
					registroC385.setNcm(sql.getString(XorStringDecoderB.decode("")));
					registroC385.setCodigoContribuicaoPrevidenciaria(sql.getString(XorStringDecoderB.decode("")));
					registroC385.setAliquotaContribuicaoPrevidenciaria(sql.getBigDecimal(XorStringDecoderB.decode("")));
					if(cstCofins.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)){
						registroC385.setAliquotaQuantidade(sql.getBigDecimal(XorStringDecoderB.decode("")));
					}else{
						registroC385.setValorAliquota(sql.getBigDecimal(XorStringDecoderB.decode("")));
					}
					if (getModel().getCalcularContribuicaoSocialApurada()) {
						ContribuicaoSocialApurada contribuicaoSocialApurada = getModel().getMapContribuicoesSociais().get(
								ContribuicaoSocialApuradaRN.getInstance().buscaCodigoContribuicaoSocialCofins(
										getModel().getEmpresa().getParametroSpedPisCofins().getIncidenciaTributaria(), cstCofins,
										registroC385.getValorAliquota()));
						if (contribuicaoSocialApurada != null) {
							registroC385.setIdContribuicaoSocialApurada(contribuicaoSocialApurada.getId());
						}
					} else {
						// Without calculated contributions, a null or zero item-level COFINS id
						// falls back to a second column of the row.
						Long idApuradaCofinsReceitaItem = sql.getLong(XorStringDecoderB.decode(""));
						if (Util.longNullOuZero(idApuradaCofinsReceitaItem)) {
							idApuradaCofinsReceitaItem = sql.getLong(XorStringDecoderB.decode(""));
						}
						registroC385.setIdContribuicaoSocialApurada(idApuradaCofinsReceitaItem);
					}
					registro.getRegistroC385().put(chaveMapCodigoItemCofins, registroC385);
				}
				registroC385.somaValorItem(sql.getBigDecimal(XorStringDecoderB.decode("")));
				registroC385.somaValorPisCofins(sql.getBigDecimal(XorStringDecoderB.decode("")));
				if(cstCofins.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)){					
					registroC385.somaQuantidade(sql.getBigDecimal(XorStringDecoderB.decode("")));
				}else{					
					registroC385.somaValorBase(sql.getBigDecimal(XorStringDecoderB.decode("")));
				}
				
				// In consolidated competence mode, each row adds a consolidated record. It carries
				// both CSTs, a zero for the second value of each tax, the bases, rates and
				// amounts, the consumer-sale model code and the resolved CFOP.
				if (IndicadorEscrituracaoLucroPresumido.COMPETENCIA_CONSOLIDADA.equals(getModel().getEscrituracaoLucroPresumido())) {

					String cfop = getGerador().getGeradorSpedFiscal().getCfop(sql.getLong(XorStringDecoderB.decode("")),
							sql.getString(XorStringDecoderB.decode("")), br.telnerio.commons.sped.fiscal.TipoOperacao.SAIDA,
							sql.getString(XorStringDecoderB.decode("")), true, getGerador().getModel(), filial);
					registro.addRegistroFCompetenciaConsolidado(sql.getBigDecimal(XorStringDecoderB.decode("")), cstPis.getId(),
							BigDecimal.ZERO, sql.getBigDecimal(XorStringDecoderB.decode("")), sql.getBigDecimal(XorStringDecoderB.decode("")),
							sql.getBigDecimal(XorStringDecoderB.decode("")), cstCofins.getId(), BigDecimal.ZERO, sql.getBigDecimal(XorStringDecoderB.decode("")),
							sql.getBigDecimal(XorStringDecoderB.decode("")), sql.getBigDecimal(XorStringDecoderB.decode("")), ModeloNotaFiscal.NOTA_FISCAL_VENDA_CONSUMIDOR.getModeloSpedFiscal(), cfop, "", "");
				}
			}
		}

		sql.close();
	}

	/**
	 * Processes PDV manual-sale items of the branch in the period: two flags must equal NAO and
	 * the kit type must be none or component. PIS and COFINS are computed per row with
	 * CalculoPisCofins and accumulated into C381/C385 entries of the first C380. Tax data comes,
	 * in order of preference, from a previous product taxation valid on the row's date, then from
	 * the row's own CST and rates, then from the branch's 5102 operation nature.
	 */
	public void geraC381EC385PDV(RegistroFilial registroFilial, Filial filial) throws UnicoMensagemUsuarioException {

		RegistroC010 registroC010 = registroFilial.getRegistroC010();

		USelect select = new USelect(XorStringDecoderB.decode(""));

		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] { XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia("", "", XorStringDecoderB.decode("")));
		
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoOperacao.VENDA_MANUAL.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, getModel().getDataInicial()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, getModel().getDataFinal()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
		// Only rows with kit type SEM_KIT or KIT_COMPONENTE are kept, the same filter used for
		// invoice items.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));

		// The branch is matched by its code, as in geraC380Pdv, rather than by its id.
		select.add(new Condicao("", Operador.IGUAL, filial.getCodigo()));

		Sql sql = new Sql(select);
		sql.executaQuery();

		RegistroC380 registro = null;
		Iterator<RegistroC380> it = registroC010.getRegistroC380().iterator();
		if (it.hasNext()) {
			registro = it.next();
		}

		// Without a C380, the rows are not read and the Sql is only closed.
		if (registro != null) {
			while (sql.next()) {
				
				CstPisCofins cstPis = EnumUtils.getPorId(CstPisCofins.class, sql.getString(XorStringDecoderB.decode("")));
				BigDecimal valorItem = sql.getBigDecimal(XorStringDecoderB.decode(""));
				BigDecimal reducaoBase = sql.getBigDecimal("");
				
				Long geracaoCredito = sql.getLong(XorStringDecoderB.decode(""));
				Long geracaoCreditoCofins = sql.getLong(XorStringDecoderB.decode(""));
				Long idReceitaSemContribuicao = sql.getLong(XorStringDecoderB.decode(""));
				// sem valor no item, usa os da natureza de operacao 5102 da filial
				if (Util.longNullOuZero(geracaoCredito)) {
					geracaoCredito = registroFilial.getNaturezaOperacao5102().getIdContribuicaoSocialApurada();
				}
				if (Util.longNullOuZero(geracaoCreditoCofins)) {
					geracaoCreditoCofins = registroFilial.getNaturezaOperacao5102().getIdContribuicaoSocialApurCofins();
				}
				if (Util.longNullOuZero(idReceitaSemContribuicao)) {
					idReceitaSemContribuicao = registroFilial.getNaturezaOperacao5102().getIdReceitaSemContribuicao();
				}
				
				// A previous taxation is used only when the product has one whose date range
				// contains the row's date.
				TributacaoAnteriorProduto tributacaoAnterior = getTributacaoAnteriorProduto(sql.getLong(XorStringDecoderB.decode("")), sql
						.getDate(XorStringDecoderB.decode("")));
				// ICMS is computed from the row's tax code text and item value. The resulting ICMS
				// value is passed into each PIS/COFINS calculation below.
				CalculoIcmsCupom calcIcms = new CalculoIcmsCupom(sql.getString(XorStringDecoderB.decode("")), valorItem);

				CalculoPisCofins calcPisCofins = null;
				
				// A previous taxation overrides the CST, the PIS contribution id and the
				// no-contribution revenue id. The COFINS contribution id keeps its value from the
				// row or the 5102 nature.
				if (tributacaoAnterior != null) {
					calcPisCofins = new CalculoPisCofins(tributacaoAnterior, reducaoBase, valorItem, calcIcms.getValorIcms(), filial);
					cstPis = tributacaoAnterior.getCstPisCofins();
					geracaoCredito = tributacaoAnterior.getIdContribuicaoSocialApurada();
					idReceitaSemContribuicao = tributacaoAnterior.getIdReceitaSemContribuicao();
				} else if (cstPis != null) {
					calcPisCofins = new CalculoPisCofins(cstPis, reducaoBase, valorItem, sql.getBigDecimal(XorStringDecoderB.decode("")), sql
							.getBigDecimal(XorStringDecoderB.decode("")), calcIcms.getValorIcms(), filial, sql.getBigDecimal(XorStringDecoderB.decode("")));
				} else {
					calcPisCofins = new CalculoPisCofins(registroFilial.getNaturezaOperacao5102(), reducaoBase, valorItem, calcIcms.getValorIcms(), filial);
					cstPis = calcPisCofins.getCstPisCofins();
				}

				// The PIS contribution id is looked up when it is still empty or when the model
				// asks for calculation. An unmatched code keeps the previous id.
				if (Util.longNullOuZero(geracaoCredito) || getModel().getCalcularContribuicaoSocialApurada()) {
					ContribuicaoSocialApurada contribuicaoSocialApurada = getModel().getMapContribuicoesSociais().get(
							ContribuicaoSocialApuradaRN.getInstance().buscaCodigoContribuicaoSocialPis(
									getModel().getEmpresa().getParametroSpedPisCofins().getIncidenciaTributaria(), cstPis,
									calcPisCofins.getAliquotaPisPercentual()));
					if (contribuicaoSocialApurada != null) {
						geracaoCredito = contribuicaoSocialApurada.getId();
					}
				}
				ContribuicaoSocialApurada contribuicaoSocialApurada;
				// The COFINS contribution id is only looked up when property 253 is enabled.
				// Otherwise it keeps the value read from the row or the 5102 nature.
				if (getContribuicaoSocialDiferenteHabilitada(filial)
						&& (Util.longNullOuZero(geracaoCreditoCofins) || getModel().getCalcularContribuicaoSocialApurada())) {
					contribuicaoSocialApurada = getModel()
							.getMapContribuicoesSociais()
							.get(ContribuicaoSocialApuradaRN.getInstance().buscaCodigoContribuicaoSocialCofins(
									getModel().getEmpresa().getParametroSpedPisCofins().getIncidenciaTributaria(), cstPis,
									calcPisCofins.getAliquotaCofinsPercentual()));
					if (contribuicaoSocialApurada != null) {
						geracaoCreditoCofins = contribuicaoSocialApurada.getId();
					}
				}

				String codigoItem = sql.getString(XorStringDecoderB.decode(""));
				// The rate is scaled to four decimals so that 1.65 and 1.650 share one key, for
				// example 011231.6500. setScale without a rounding mode throws ArithmeticException
				// for a rate with more than four decimals.
				String chaveMapCodigoItem = new StringBuilder().insert(0, cstPis.getId()).append(codigoItem).append(calcPisCofins.getAliquotaPis().setScale(4)).toString();
				RegistroC381 registroC381 = registro.getRegistroC381().get(chaveMapCodigoItem);

				if (registroC381 == null) {
					registroC381 = new RegistroC381();
					registroC381.setIdContribuicaoSocialApurada(geracaoCredito);
					registroC381.setIdReceitaSemContribuicao(idReceitaSemContribuicao);
					registroC381.setCodigoItem(codigoItem);
					registroC381.setCst(cstPis);
					registroC381.setNcm(sql.getString(XorStringDecoderB.decode("")));
					registroC381.setCodigoContribuicaoPrevidenciaria(sql.getString(XorStringDecoderB.decode("")));
					registroC381.setAliquotaContribuicaoPrevidenciaria(sql.getBigDecimal(XorStringDecoderB.decode("")));

					// Both the per-unit rate and the percentage rate are copied from the
					// calculation, whatever the CST.
					registroC381.setAliquotaQuantidade(calcPisCofins.getAliquotaPisUnidade());
					registroC381.setValorAliquota(calcPisCofins.getAliquotaPisPercentual());
					// The account code here comes from the company's ECF account parameter, not
					// from the row.
					if (getModel().isInformarContaContabil()) {
						registroC381.setCodigoConta(getGerador().processarContaContabil(
								getModel().getEmpresa().getParametroSpedPisCofins().getIdContaContabilEcf()));
					}
					getGerador().geraProdutos(sql.getLong(XorStringDecoderB.decode("")), registroFilial.getRegistro0140());
					registro.getRegistroC381().put(chaveMapCodigoItem, registroC381);
				}
				
				// Each row adds both the per-unit base and the percentage base. Which of the two
				// is non-zero depends on CalculoPisCofins.
				registroC381.somaValorPisCofins(calcPisCofins.getValorPis());
				registroC381.somaValorItem(valorItem);
				registroC381.somaQuantidade(calcPisCofins.getBaseCalculoUnidade());
				registroC381.somaValorBase(calcPisCofins.getBaseCalculoPercentual());

				String chaveMapCodigoItemCofins = new StringBuilder().insert(0, cstPis.getId()).append(codigoItem).append(calcPisCofins.getAliquotaCofins().setScale(4)).toString();
				RegistroC385 registroC385 = registro.getRegistroC385().get(chaveMapCodigoItemCofins);

				if (registroC385 == null) {
					registroC385 = new RegistroC385();
					// The COFINS-specific id is used only when property 253 is enabled and that id
					// is set. Otherwise the C385 takes the PIS contribution id.
					if (getContribuicaoSocialDiferenteHabilitada(filial) && !Util.longNullOuZero(geracaoCreditoCofins)) {
						registroC385.setIdContribuicaoSocialApurada(geracaoCreditoCofins);
					} else {
						registroC385.setIdContribuicaoSocialApurada(geracaoCredito);
					}
					registroC385.setIdReceitaSemContribuicao(idReceitaSemContribuicao);
					registroC385.setCst(cstPis);
					registroC385.setNcm(sql.getString(XorStringDecoderB.decode("")));
					registroC385.setCodigoContribuicaoPrevidenciaria(sql.getString(XorStringDecoderB.decode("")));
					registroC385.setAliquotaContribuicaoPrevidenciaria(sql.getBigDecimal(XorStringDecoderB.decode("")));

					registroC385.setCodigoItem(codigoItem);
					registroC385.setAliquotaQuantidade(calcPisCofins.getAliquotaCofinsUnidade());
					registroC385.setValorAliquota(calcPisCofins.getAliquotaCofinsPercentual());
					if (getModel().isInformarContaContabil()) {
						registroC385.setCodigoConta(getGerador().processarContaContabil(
								getModel().getEmpresa().getParametroSpedPisCofins().getIdContaContabilEcf()));
					}
					// A product is registered for a new C385 key as well as for a new C381 key, so
					// one row can trigger both calls.
					getGerador().geraProdutos(sql.getLong(XorStringDecoderB.decode("")), registroFilial.getRegistro0140());
					registro.getRegistroC385().put(chaveMapCodigoItemCofins, registroC385);
				}
				registroC385.somaValorItem(valorItem);
				registroC385.somaValorPisCofins(calcPisCofins.getValorCofins());
				registroC385.somaQuantidade(calcPisCofins.getBaseCalculoUnidade());
				registroC385.somaValorBase(calcPisCofins.getBaseCalculoPercentual());

				// The same CST is passed for PIS and COFINS, and the single base from the
				// calculation is passed for both taxes.
				if (IndicadorEscrituracaoLucroPresumido.COMPETENCIA_CONSOLIDADA.equals(getModel().getEscrituracaoLucroPresumido())) {
					geraRegistroFCompetenciaConsolidado(registro, sql, filial, valorItem, cstPis, cstPis, calcPisCofins.getBaseCalculo(), calcPisCofins
							.getBaseCalculo(), calcPisCofins.getAliquotaPis(), calcPisCofins.getAliquotaCofins(), calcPisCofins.getValorPis(), calcPisCofins.getValorCofins());
				}
			}
		}
		sql.close();
	}

	/**
	 * Must be called while the Sql is positioned on the current row, since it reads that row's
	 * columns. It derives the ECF CFOP through UtilSped from a consumer-final flag taken from the
	 * operation-nature CFOP text, the IPPT, whether the origin column equals the service id, and
	 * the ICMS status. It then adds the consolidated record with zero as the second value of each
	 * tax.
	 */
	private void geraRegistroFCompetenciaConsolidado(RegistroC380 registro, Sql sql, Filial filial, BigDecimal valorItem, CstPisCofins cstPisOriginal, CstPisCofins cstCofinsOriginal,
			BigDecimal baseCalculoPis, BigDecimal baseCalculoCofins, BigDecimal aliquotaPis, BigDecimal aliquotaCofins, BigDecimal valorPis, BigDecimal valorCofins) {
		String naturezaOperacaoCfop = sql.getString(XorStringDecoderB.decode(""));
		IPPT iPPT = EnumUtils.getPorId(IPPT.class, sql.getString(XorStringDecoderB.decode("")));
		String indicadorOrigemProduto = sql.getString(XorStringDecoderB.decode(""));
		String statusCstIcms = sql.getString(XorStringDecoderB.decode(""));
		boolean isConsumidorFinal = naturezaOperacaoCfop.indexOf("") > -1;
		String cfopECF = UtilSped.getCfopECF(isConsumidorFinal, filial, iPPT, TipoRegistroProduto.SERVICO.getId().equals(indicadorOrigemProduto), statusCstIcms);
		registro.addRegistroFCompetenciaConsolidado(valorItem, cstPisOriginal.getId(), BigDecimal.ZERO, baseCalculoPis, aliquotaPis, valorPis, cstCofinsOriginal.getId(), BigDecimal.ZERO,
				baseCalculoCofins, aliquotaCofins, valorCofins, ModeloNotaFiscal.NOTA_FISCAL_VENDA_CONSUMIDOR.getModeloSpedFiscal(), cfopECF, "","");
	}

	/**
	 * Starts from the shared invoice select of GeradorSpedFiscalNotaFiscal for the branch, period
	 * and argument 2, narrowed by two extra conditions. Each row in the period that is not marked
	 * 1 becomes a C395 with its participant, model, number, series, date and value, and its items
	 * are loaded as C396 records.
	 */
	public void geraNotasEntrada(RegistroFilial registroFilial, Filial filial) throws UnicoMensagemUsuarioException {
		RegistroC010 registroC010 = registroFilial.getRegistroC010();
		USelect uSelectNotaFiscal = GeradorSpedFiscalNotaFiscal.getUSelectNotaFiscal(filial.getId(), getModel().getDataInicial(), getModel().getDataFinal(),
				2);

		uSelectNotaFiscal.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, XorStringDecoderB.decode("")));
		uSelectNotaFiscal.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, "", "", XorStringDecoderB.decode(""),
				XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		Sql sql = new Sql(uSelectNotaFiscal);
		sql.executaQuery();

		while (sql.next()) {
			LocalDate dataSaidaEntrada = sql.getDate(XorStringDecoderB.decode(""));
			// Rows with a null date pass the check. Other dates must fall within the model period,
			// bounds included.
			if (notaPeriodoValido(dataSaidaEntrada, getModel().getDataInicial(), getModel().getDataFinal())) {
				int notaEntrada = sql.getInt(XorStringDecoderB.decode(""));
				// Rows carrying 1 in this column are skipped and produce no C395.
				if (notaEntrada == 1) {
					continue;
				} else {
					RegistroC395 registro = new RegistroC395();
					// The C395 is added to the list before its fields are set. Because the list
					// holds the same object, the later setters still show in the output.
					registroC010.getRegistroC395().add(registro);
					
					// The participant is registered into the branch 0140 register before the C395
					// takes its code.
					getGerador().gerarRegistroParticipante(sql.getLong(XorStringDecoderB.decode("")), registroFilial.getRegistro0140(), false);
					String codigoModelo = sql.getString(XorStringDecoderB.decode(""));
					if(codigoModelo.equals("")){
						codigoModelo = "";
					}
					registro.setCodigoModelo(codigoModelo);
					
					registro.setCodigoParticipante(sql.getString(XorStringDecoderB.decode("")));
					registro.setDataDocumento(sql.getDate(XorStringDecoderB.decode("")));
					registro.setNumeroDocumento(sql.getString(XorStringDecoderB.decode("")));
					registro.setSerie(sql.getString(XorStringDecoderB.decode("")));
					registro.setValorDocumento(sql.getBigDecimal(XorStringDecoderB.decode("")));

					// The items are loaded by the invoice id, and the branch is passed along so
					// each item's product is registered.
					geraItemC396(sql.getLong(XorStringDecoderB.decode("")), registro, registroFilial);
				}
			}
		}
		sql.close();
	}

	/**
	 * Loads the items of one invoice, limited to kit type none or component, as C396 records of
	 * the given C395. It copies the PIS and COFINS CSTs, rates, bases and amounts from each row
	 * and registers each item's product.
	 */
	public void geraItemC396(Long idNotaFiscal, RegistroC395 registroC395, RegistroFilial registroFilial) throws UnicoMensagemUsuarioException {
		USelect select = new USelect(XorStringDecoderB.decode(""));

		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNotaFiscal));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));

		Sql sql = new Sql(select);
		sql.executaQuery();

		while (sql.next()) {
			RegistroC396 registroC396 = new RegistroC396();
			registroC395.getRegistroC396().add(registroC396);

			registroC396.setAliquotaCofins(sql.getBigDecimal(XorStringDecoderB.decode("")));
			registroC396.setAliquotaPis(sql.getBigDecimal(XorStringDecoderB.decode("")));
			registroC396.setBaseCalculoCofins(sql.getBigDecimal(XorStringDecoderB.decode("")));
			registroC396.setBaseCalculoPis(sql.getBigDecimal(XorStringDecoderB.decode("")));
			// No base credit code is set for these items.
			registroC396.setCodigoBaseCalculoCredito(null);
			registroC396.setCodigoConta("");
			registroC396.setCodigoItem(sql.getString(XorStringDecoderB.decode("")));
			registroC396.setCstCofins(EnumUtils.getPorId(CstPisCofins.class, sql.getString(XorStringDecoderB.decode(""))));
			registroC396.setCstPis(EnumUtils.getPorId(CstPisCofins.class, sql.getString(XorStringDecoderB.decode(""))));
			registroC396.setValorCofins(sql.getBigDecimal(XorStringDecoderB.decode("")));
			// The discount is the sum of two discount columns of the row.
			registroC396.setValorDesconto(sql.getBigDecimal(XorStringDecoderB.decode("")).add(sql.getBigDecimal(XorStringDecoderB.decode(""))));
			registroC396.setValorItem(sql.getBigDecimal(XorStringDecoderB.decode("")));
			registroC396.setValorPis(sql.getBigDecimal(XorStringDecoderB.decode("")));

			getGerador().geraProdutos(sql.getLong(XorStringDecoderB.decode("")), registroFilial.getRegistro0140());
		}
		sql.close();
	}

	/**
	 * Builds the item query read by geraC381EC385Notas. It selects outgoing invoices of the branch
	 * id in the period with a billed status and kit type none or component, plus a column filled
	 * by a correlated subquery. The selected columns must match the names that geraC381EC385Notas
	 * reads.
	 */
	private USelect getPisCofinsNotaFiscalItem(Long filial) {
		USelect select = new USelect(XorStringDecoderB.decode(""));

		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[] { XorStringDecoderB.decode(""), XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] { XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("") }));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), new String[] { XorStringDecoderB.decode(""),
				XorStringDecoderB.decode("") }));

		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));

		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
		// CANCELADA is not added here. Cancelled invoices therefore count in the C380 cancelled
		// total but contribute no C381/C385 items.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, getModel().getDataInicial()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, getModel().getDataFinal()));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));

		// The inner select is tied to the outer row by two IGUAL_REFERENCIA_EXTERNA conditions. It
		// is added as a column, giving one value per outer row.
		USelect innerSelect = new USelect(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));

		innerSelect.add(new ColunaSQL(XorStringDecoderB.decode("")));

		innerSelect.add(new Referencia(XorStringDecoderB.decode("")));
		innerSelect.add(new Referencia(XorStringDecoderB.decode("")));

		innerSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
		innerSelect.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL_REFERENCIA_EXTERNA, XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(innerSelect));

		return select;
	}

	/**
	 * Reads property 253 once and caches it. The branch passed on the first call decides the
	 * answer for every branch in the run.
	 */
	public Boolean getContribuicaoSocialDiferenteHabilitada(Filial filial) {
		if (contribuicaoSocialDiferenteHabilitada == null) {
			contribuicaoSocialDiferenteHabilitada = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 253);
		}
		return contribuicaoSocialDiferenteHabilitada;
	}

	/**
	 * Returns true when the date is null or lies within the period, bounds included. A date one
	 * day before the start returns false.
	 */
	private boolean notaPeriodoValido(LocalDate dataDocumento, LocalDate dataInicial, LocalDate dataFinal) {
		boolean r = true;
		if (dataDocumento != null) {
			if (dataDocumento.compareTo(dataInicial) < 0 || dataDocumento.compareTo(dataFinal) > 0) {
				r = false;
			}
		}
		return r;
	}

	/**
	 * Returns the first entry in the product's list whose inclusive date range holds the given
	 * date. It returns null when the map, the list or a match is missing. A non-null date is
	 * required, since it is compared with compareTo.
	 */
	private TributacaoAnteriorProduto getTributacaoAnteriorProduto(Long idProduto, LocalDate data) {
		TributacaoAnteriorProduto r = null;
		if (tributacoesAnteriores != null) {
			List<TributacaoAnteriorProduto> list = tributacoesAnteriores.get(idProduto);
			if (list != null) {
				for (TributacaoAnteriorProduto tributacaoAnteriorProduto : list) {
					if ((data.compareTo(tributacaoAnteriorProduto.getDataInicial()) >= 0) && (data.compareTo(tributacaoAnteriorProduto.getDataFinal()) <= 0)) {
						r = tributacaoAnteriorProduto;
						break;
					}
				}
			}
		}
		return r;
	}
}
