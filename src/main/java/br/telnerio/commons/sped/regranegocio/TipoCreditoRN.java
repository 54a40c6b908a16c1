/*
 * Business rules for credit types: the grid and prompt used to pick one, and a suggestion that
 * derives a three-digit code from a PIS/COFINS CST and two rates and looks it up with
 * buscarPorCodigo. getInstance stores the pooled instance after its first call.
 */
package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.core.GridControler;
import java.util.ArrayList;
import java.util.List;

import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.pojo.sped.TipoCredito;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.TipoCreditoDAO;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import java.math.BigDecimal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.sped.contribuicoes.GeradorSpedPisCofinsBlocoM;

import unnamed.XorStringDecoderB;

public class TipoCreditoRN extends AbstractRegraNegocio<TipoCredito, TipoCreditoDAO> {

	private static TipoCreditoRN instance;

	public TipoCreditoRN() {
		super(new TipoCreditoDAO());
	}

	public static TipoCreditoRN getInstance() {
		if (instance == null) {
			instance = PoolRegraNegocio.getInstance().getRegraNegocio(TipoCreditoRN.class);
		}
		return instance;
	}

	/** Pesquisa de tipos de crédito (código e descrição) para os campos de seleção. */
	public PromptControler<TipoCredito, TipoCreditoRN> getPrompt(Sessao sessao) {
		// The prompt is built on getGrid, so any change to the grid's columns also changes what
		// the prompt lists.
		return new PromptControler<TipoCredito, TipoCreditoRN>(this.getGrid(sessao), new ColunaSQL(""), new ColunaSQL(XorStringDecoderB.decode("")));
	}

	public TipoCredito buscaSugestaoTipoCredito(CstPisCofins cst, BigDecimal aliquotaPis, BigDecimal aliquotaCofins) {
		// Passes neither importacao nor outrosCreditos, so the type depends only on the CST and
		// the two rates.
		return buscaSugestaoTipoCredito(cst, aliquotaPis, aliquotaCofins, false, false);
	}

	/**
	 * Sugere o tipo de credito (tabela 4.3.6): o primeiro digito vem do CST (receita tributada, nao tributada ou de
	 * exportacao) e os dois ultimos da natureza (aliquota basica, diferenciada, importacao, credito presumido).
	 */
	public TipoCredito buscaSugestaoTipoCredito(CstPisCofins cst, BigDecimal aliquotaPis, BigDecimal aliquotaCofins, boolean importacao, boolean outrosCreditos) {
		// Only numeric CST ids from 50 to 66 are handled. A null CST, a non-numeric id or a code
		// outside that range returns null without any lookup.
		if (cst == null || !Util.isApenasNumeros(cst.getId())) {
			return null;
		}
		int codigoCst = Integer.parseInt(cst.getId());
		if (codigoCst < 50 || codigoCst > 66) {
			return null;
		}
		// The CST's last digit sets the code's first digit: 1 or 5 give 2, 2 gives 3, and anything
		// else gives 1. For example, CST 56 ends in 6, so grupo is 1.
		int vinculo = codigoCst % 10;
		int grupo;
		if (vinculo == 1 || vinculo == 5) {
			grupo = 2;
		} else if (vinculo == 2) {
			grupo = 3;
		} else {
			grupo = 1;
		}
		int tipo;
		// importacao takes precedence over outrosCreditos, and both take precedence over CST 60
		// and above. Otherwise tipo is 1 only when both rates equal the non-cumulative constants
		// by compareTo, so 1.65 matches 1.650. A null rate falls through to 2.
		if (importacao) {
			tipo = 8;
		} else if (outrosCreditos) {
			tipo = 99;
		} else if (codigoCst >= 60) {
			tipo = 7;
		} else if (aliquotaPis != null && aliquotaCofins != null
				&& aliquotaPis.compareTo(GeradorSpedPisCofinsBlocoM.ALIQUOTA_PIS_NAO_CUMULATIVO) == 0
				&& aliquotaCofins.compareTo(GeradorSpedPisCofinsBlocoM.ALIQUOTA_COFINS_NAO_CUMULATIVO) == 0) {
			tipo = 1;
		} else {
			tipo = 2;
		}
		// The code is grupo*100 + tipo, turned into text. CST 51 at the non-cumulative rates gives
		// 2*100+1 = "201"; with outrosCreditos it gives "299".
		return buscarPorCodigo(String.valueOf(grupo * 100 + tipo));
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}
}
