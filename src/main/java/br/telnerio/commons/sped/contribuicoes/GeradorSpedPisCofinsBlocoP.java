/*
 * Builds the contribution-on-gross-revenue block P of the PIS/COFINS SPED file from the block A
 * and block C records already held in the model for each branch. For each branch's P010 record,
 * `gerar` walks four sources: service documents (A100), invoice items (C170), coupon items (C481)
 * and consumer note items (C381). Each value is added to the branch receipt and grouped by revenue
 * code into one P100, with one P110 detail per item or document. `encerraBloco` then sums the P100
 * values into per-period P200 records, split into service and other. It also attaches a 0145
 * summary to the branch's 0140 record. Items with no contribution code are reported as
 * SpedException entries in the model, once per item code per run.
 */
package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.sped.ContribuicaoPrevidenciaria;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0140;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0145;
import br.telnerio.commons.sped.contribuicoes.blocoa.RegistroA010;
import br.telnerio.commons.sped.contribuicoes.blocoa.RegistroA100;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC010;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC100Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC170Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC380;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC381;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC400Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC405Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC481;
import br.telnerio.commons.sped.contribuicoes.blocop.RegistroP010;
import br.telnerio.commons.sped.contribuicoes.blocop.RegistroP100;
import br.telnerio.commons.sped.contribuicoes.blocop.RegistroP110;
import br.telnerio.commons.sped.contribuicoes.blocop.RegistroP200;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.commons.sped.regranegocio.ContribuicaoPrevidenciariaRN;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Iterator;

import unnamed.XorStringDecoderB;

/**
 * The model is both the input and the output: every method reads record maps from it and writes
 * P100, P200, 0145 records and exceptions back into it.
 */
public class GeradorSpedPisCofinsBlocoP extends AbstractRemota {
	private GeradorPisCofinsModel model;
	/**
	 * Item codes already reported as lacking a contribution code; it is created in gerar, so the
	 * per-document methods rely on gerar having run first.
	 */
	private HashSet<String> produtosValidados;
	/**
	 * Used only to resolve the accounting account placed on service P100 records.
	 */
	private GeradorSpedPisCofins gerador;

	public GeradorSpedPisCofinsBlocoP(GeradorPisCofinsModel model, GeradorSpedPisCofins gerador) {
		this.model = model;
		this.gerador = gerador;
		// Generation runs inside the constructor, so building the object is enough to fill the
		// model; when the company flag is off, nothing is added and produtosValidados stays unset.
		if (getModel().getEmpresa().getParametroSpedPisCofins().isGeraBlocoP()) {
			gerar();
		}
	}

	/*-------------------- Getters and Setters --------------------*/
	public GeradorPisCofinsModel getModel() {
		return model;
	}

	public void setModel(GeradorPisCofinsModel model) {
		this.model = model;
	}

	public GeradorSpedPisCofins getGerador() {
		return gerador;
	}

	/*-------------------- Métodos de Instancia --------------------*/
	public void gerar() {
		// A new set per run means each item code yields at most one exception per generation,
		// across all branches together.
		produtosValidados = new HashSet<String>();
		// All four sources add to the same branch P010 and its P100 map, so the receipt totals are
		// complete only after the loop ends for every branch.
		for (RegistroFilial filial : getModel().getFiliaisRegistros()) {
			gerarNotaServico(filial.getRegistroP010());
			gerarNotaFiscal(filial.getRegistroP010());
			geraCupomFiscalIndividual(filial.getRegistroP010());
			geraNotaFiscalConsumidor(filial.getRegistroP010());
		}
		// Must run after every branch is processed, because it reads the establishment receipt and
		// the P100 totals that the loop accumulates.
		encerraBloco();
	}

	public void encerraBloco() {
		for (RegistroP010 registroP010 : getModel().getRegistrosP010().values()) {
			// Sum of the per-code receipts of this branch; it becomes the gross revenue value of
			// the branch's 0145 record.
			BigDecimal receitaBrutaTotal = BigDecimal.ZERO;
			for (RegistroP100 registroP100 : registroP010.getRegistrosP100().values()) {
				// Every P100 of the branch is given the same full establishment receipt, which
				// includes items that had no contribution code.
				registroP100.somaReceitaBrutaTotalPeriodo(registroP010.getReceitaEstabelecimento());
				receitaBrutaTotal = receitaBrutaTotal.add(registroP100.getValorReceitaReferenteCodigo());
				// Both keys combine fixed text with the period end date, so all branches in a run
				// share one service P200 and one other P200 for that period.
				String chaveServico = XorStringDecoderB.decryptWithFixedKey(
						"")
						+ getModel().getDataFinal().toString();
				String chaveOutros = XorStringDecoderB.decryptWithFixedKey(
						"")
						+ getModel().getDataFinal().toString();
				// Only P100 records built in gerarNotaServico are created with true, so document
				// and coupon items always go to the other total. For example, service P100 values
				// of 10 and 5 in two branches give one service P200 of 15.
				if (registroP100.isServico()) {
					RegistroP200 registroP200 = getModel().getRegistrosP200().get(chaveServico);
					if (registroP200 == null) {
						registroP200 = new RegistroP200();
						registroP200.setCodigoReceita(XorStringDecoderB.decryptWithFixedKey(
								""));
						registroP200.setPeriodo(getModel().getDataFinal());
						registroP200.setValorTotal(registroP100.getValor());
						getModel().getRegistrosP200().put(chaveServico, registroP200);
					} else {
						registroP200.setValorTotal(registroP200.getValorTotal().add(registroP100.getValor()));
					}
				} else {
					RegistroP200 registroP200 = getModel().getRegistrosP200().get(chaveOutros);
					if (registroP200 == null) {
						registroP200 = new RegistroP200();
						registroP200.setCodigoReceita(XorStringDecoderB.decryptWithFixedKey(
								""));
						registroP200.setPeriodo(getModel().getDataFinal());
						registroP200.setValorTotal(registroP100.getValor());
						getModel().getRegistrosP200().put(chaveOutros, registroP200);
					} else {
						registroP200.setValorTotal(registroP200.getValorTotal().add(registroP100.getValor()));
					}
				}
			}
			// Only the first P100 is read, since each received the same establishment receipt
			// above. A branch with no P100 leaves this at zero.
			BigDecimal receitaBrutaPeriodo = BigDecimal.ZERO;
			for (Iterator<RegistroP100> iterator = registroP010.getRegistrosP100().values().iterator(); iterator
					.hasNext();) {
				RegistroP100 registroP100 = iterator.next();
				// pega o valor apenas uma vez
				receitaBrutaPeriodo = registroP100.getReceitaBrutaTotalPeriodo();
				break;
			}
			// The 0140 record is looked up by the same CNPJ that keys the P010, and its 0145 is
			// replaced on each call.
			Registro0140 registro0140 = getModel().getRegistro0140().get(registroP010.getCnpj());
			Registro0145 registro0145 = new Registro0145();
			registro0145.setCodigo("");
			registro0145.setOutrasInformacoes("");
			registro0145.setValorReceitaBruta(receitaBrutaTotal);
			registro0145.setValorRemuneracao(BigDecimal.ZERO);
			registro0145.setValorTotal(receitaBrutaPeriodo);
			registro0140.setRegistro0145(registro0145);
		}
	}

	/*-------------------- Métodos de Notas de Consumidor --------------------*/
	public void geraNotaFiscalConsumidor(RegistroP010 registroP010) {
		RegistroC010 registroC010 = (RegistroC010) getModel().getRegistroC010().get(registroP010.getCnpj());
		for (RegistroC380 registroC380 : registroC010.getRegistroC380()) {
			for (RegistroC381 cadaRegistroC381 : registroC380.getRegistroC381().values()) {
				registroP010.somaReceitaEstabelecimento(cadaRegistroC381.getValorItem());
				String codigoContribuicaoPrevidenciaria = cadaRegistroC381.getCodigoContribuicaoPrevidenciaria();
				if (!Util.stringNullOrEmpty(codigoContribuicaoPrevidenciaria)) {
					// P100 records are keyed by revenue code within the branch. The first item
					// with a code fixes its rate, and later items with the same code keep that
					// rate.
					RegistroP100 registroP100 = registroP010.getRegistrosP100().get(codigoContribuicaoPrevidenciaria);
					if (registroP100 == null) {
						registroP100 = new RegistroP100(false);
						registroP100.setDataInicial(getModel().getDataInicial());
						registroP100.setDataFinal(getModel().getDataFinal());
						registroP100.setCodigoReceita(codigoContribuicaoPrevidenciaria);
						registroP100.setAliquota(cadaRegistroC381.getAliquotaContribuicaoPrevidenciaria());
						registroP010.getRegistrosP100().put(codigoContribuicaoPrevidenciaria, registroP100);
					}
					// Two items of 30 and 20 under the same code leave one P100 totalling 50, with
					// two P110 details of 30 and 20.
					registroP100.somaValorReceitaReferenteCodigo(cadaRegistroC381.getValorItem());
					RegistroP110 registroP110 = new RegistroP110();
					registroP110.setCampo(XorStringDecoderB.decryptWithFixedKey(
							""));
					registroP110.setCodigo(DetalhamentoApuracaoContribuicaoPrevidenciaria.ITEM);
					registroP110.setValor(cadaRegistroC381.getValorItem());
					registroP110.setInformacaoComplementar(XorStringDecoderB.decryptWithFixedKey("")
							+ cadaRegistroC381.getCodigoItem());
					registroP100.getRegistrosP110().add(registroP110);
				} else {
					// Items without a code add to the receipt but to no P100. They are reported
					// instead, once per item code.
					geraExcecaoContribuicaoPrevidenciaria(cadaRegistroC381.getCodigoItem());
				}
			}
		}
	}

	/*-------------------- Métodos para geração de Cupom Fiscal --------------------*/
	public void geraCupomFiscalIndividual(RegistroP010 registroP010) {
		RegistroC010 registroC010 = (RegistroC010) getModel().getRegistroC010().get(registroP010.getCnpj());
		for (RegistroC400Contribuicoes registro : registroC010.getRegistroC400().values()) {
			for (RegistroC405Contribuicoes registroC405 : registro.getRegistroC405().values()) {
				// Computed once per C405 and placed before each P110 complementary text built
				// inside that C405.
				String prefixoInformacao = XorStringDecoderB.decryptWithFixedKey(
						"");
				for (RegistroC481 cadaRegistroC481 : registroC405.getRegistroC481().values()) {
					registroP010.somaReceitaEstabelecimento(cadaRegistroC481.getValorItem());
					String codigoContribuicaoPrevidenciaria = cadaRegistroC481.getCodigoContribuicaoPrevidenciaria();
					if (!Util.stringNullOrEmpty(codigoContribuicaoPrevidenciaria)) {
						RegistroP100 registroP100 = (RegistroP100) registroP010.getRegistrosP100()
								.get(codigoContribuicaoPrevidenciaria);
						if (registroP100 == null) {
							registroP100 = new RegistroP100(false);
							registroP100.setDataInicial(getModel().getDataInicial());
							registroP100.setDataFinal(getModel().getDataFinal());
							registroP100.setCodigoReceita(codigoContribuicaoPrevidenciaria);
							registroP100.setAliquota(cadaRegistroC481.getAliquotaContribuicaoPrevidenciaria());
							registroP010.getRegistrosP100().put(codigoContribuicaoPrevidenciaria, registroP100);
						}
						registroP100.somaValorReceitaReferenteCodigo(cadaRegistroC481.getValorItem());
						RegistroP110 registroP110 = new RegistroP110();
						registroP110.setCampo(XorStringDecoderB.decryptWithFixedKey(
								""));
						registroP110.setCodigo(DetalhamentoApuracaoContribuicaoPrevidenciaria.ITEM);
						registroP110.setValor(cadaRegistroC481.getValorItem());
						registroP110.setInformacaoComplementar(prefixoInformacao + XorStringDecoderB.decryptWithFixedKey(
								"")
								+ cadaRegistroC481.getCodigoItem());
						registroP100.getRegistrosP110().add(registroP110);
					} else {
						geraExcecaoContribuicaoPrevidenciaria(cadaRegistroC481.getCodigoItem());
					}
				}
			}
		}
	}

	/*-------------------- Métodos para geração de Nota Fiscal --------------------*/
	public void gerarNotaFiscal(RegistroP010 registroP010) {
		RegistroC010 registroC010 = (RegistroC010) getModel().getRegistroC010().get(registroP010.getCnpj());
		for (RegistroC100Contribuicoes cadaRegistroC100 : registroC010.getRegistroC100()) {
			// Only outgoing documents flagged as counting as a sale contribute; all other C100
			// records and their items are ignored.
			if (cadaRegistroC100.isSaida() && cadaRegistroC100.isConsideraVenda()) {
				// Document number, followed by the series only when a series is present; it goes
				// into each item's P110 text so the detail points back to its invoice.
				String chaveNota = cadaRegistroC100.getNumeroDocumento()
						+ (!Util.stringNullOrEmpty(cadaRegistroC100.getSerieDocumento())
								? "" + cadaRegistroC100.getSerieDocumento() : "");
				for (RegistroC170Contribuicoes cadaRegistroC170 : cadaRegistroC100.getRegistroC170()) {
					registroP010.somaReceitaEstabelecimento(cadaRegistroC170.getValorTotalItem());
					String codigoContribuicaoPrevidenciaria = cadaRegistroC170.getCodigoContribuicaoPrevidenciaria();
					if (!Util.stringNullOrEmpty(codigoContribuicaoPrevidenciaria)) {
						RegistroP100 registroP100 = (RegistroP100) registroP010.getRegistrosP100()
								.get(codigoContribuicaoPrevidenciaria);
						if (registroP100 == null) {
							registroP100 = new RegistroP100(false);
							registroP100.setDataInicial(getModel().getDataInicial());
							registroP100.setDataFinal(getModel().getDataFinal());
							registroP100.setCodigoReceita(codigoContribuicaoPrevidenciaria);
							registroP100.setAliquota(cadaRegistroC170.getAliquotaContribuicaoPrevidenciaria());
							registroP010.getRegistrosP100().put(codigoContribuicaoPrevidenciaria, registroP100);
						}
						registroP100.somaValorReceitaReferenteCodigo(cadaRegistroC170.getValorTotalItem());
						RegistroP110 registroP110 = new RegistroP110();
						registroP110.setCampo(XorStringDecoderB.decryptWithFixedKey(
								""));
						registroP110.setCodigo(DetalhamentoApuracaoContribuicaoPrevidenciaria.ITEM);
						registroP110.setValor(cadaRegistroC170.getValorTotalItem());
						registroP110.setInformacaoComplementar(XorStringDecoderB.decryptWithFixedKey(
								"")
								+ chaveNota + XorStringDecoderB.decryptWithFixedKey("")
								+ cadaRegistroC170.getCodigoItem());
						registroP100.getRegistrosP110().add(registroP110);
					} else {
						geraExcecaoContribuicaoPrevidenciaria(cadaRegistroC170.getCodigoItem());
					}
				}
			}
		}
	}

	/*-------------------- Métodos para geração de Nota Fiscal de Serviços  --------------------*/
	public void gerarNotaServico(RegistroP010 registroP010) {
		ContribuicaoPrevidenciaria contribuicaoPrevidenciaria = ContribuicaoPrevidenciariaRN.getInstance()
				.buscarPorId(
						getModel().getEmpresa().getParametroSpedPisCofins().getIdContribuicaoPrevidenciaria());
		// With no configured contribution, documents are still grouped under this default code
		// with a zero rate, and an exception is added after the loop.
		String codigoReceita = "";
		BigDecimal aliquota = BigDecimal.ZERO;
		if (contribuicaoPrevidenciaria != null) {
			codigoReceita = contribuicaoPrevidenciaria.getCodigo();
			aliquota = contribuicaoPrevidenciaria.getAliquota();
		}
		boolean houveDocumento = false;
		RegistroA010 registroA010 = (RegistroA010) getModel().getRegistroA010().get(registroP010.getCnpj());
		for (RegistroA100 registroA100 : registroA010.getRegistroA100().values()) {
			if (registroA100.isSaida() && registroA100.isConsideraVenda()) {
				registroP010.somaReceitaEstabelecimento(registroA100.getValorTotalDocumento());
				// The true flag marks the P100 as service, so encerraBloco routes its value to the
				// service P200.
				RegistroP100 registroP100 = (RegistroP100) registroP010.getRegistrosP100().get(codigoReceita);
				if (registroP100 == null) {
					registroP100 = new RegistroP100(true);
					registroP100.setDataInicial(getModel().getDataInicial());
					registroP100.setDataFinal(getModel().getDataFinal());
					registroP100.setCodigoReceita(codigoReceita);
					registroP100.setAliquota(aliquota);
					// The account is resolved only when the P100 is first created, once per branch
					// per code.
					registroP100.setConta(getGerador().processarContaContabil(
							getModel().getEmpresa().getParametroSpedPisCofins().getIdContaContabilP100()));
					registroP010.getRegistrosP100().put(codigoReceita, registroP100);
				}
				registroP100.somaValorReceitaReferenteCodigo(registroA100.getValorTotalDocumento());
				RegistroP110 registroP110 = new RegistroP110();
				registroP110.setCampo(XorStringDecoderB.decryptWithFixedKey(
						""));
				registroP110.setCodigo(DetalhamentoApuracaoContribuicaoPrevidenciaria.DOCUMENTO_FISCAL);
				registroP110.setValor(registroA100.getValorTotalDocumento());
				registroP110.setInformacaoComplementar(XorStringDecoderB.decryptWithFixedKey("")
						+ registroA100.getNumeroDocumento());
				registroP100.getRegistrosP110().add(registroP110);
				// Records that at least one qualifying document was seen, so the
				// missing-configuration exception is raised only when it affects output.
				houveDocumento = true;
			}
		}
		// Added at most once per call, that is once per branch with service documents, not once
		// per document.
		if (houveDocumento && contribuicaoPrevidenciaria == null) {
			getModel().getExcecoesArquivo()
					.add(new SpedException(XorStringDecoderB.decryptWithFixedKey("") ,
							RegistroP100.class, XorStringDecoderB.decryptWithFixedKey("")));
		}
	}

	/*-------------------- Métodos utilitários --------------------*/
	private void geraExcecaoContribuicaoPrevidenciaria(String codigoItem) {
		if (!produtosValidados.contains(codigoItem)) {
			produtosValidados.add(codigoItem);
			getModel().getExcecoesArquivo()
					.add(new SpedException(XorStringDecoderB.decryptWithFixedKey("") ,
							RegistroP100.class, XorStringDecoderB.decryptWithFixedKey("") + codigoItem));
		}
	}
}
