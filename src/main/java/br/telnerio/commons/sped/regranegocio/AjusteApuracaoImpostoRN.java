/*
 * Business rule for tax assessment adjustments. Insert and update both fill the adjustment's UF
 * from its state before delegating to AbstractRegraNegocio, so getCodigoSped can build the SPED
 * code from stored data. Lookups by type query the DAO with a state condition that switches to IS
 * NULL when no state is given. getGrid feeds both the table screen and getPrompt.
 */
package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.prompt.PromptControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.fiscal.AjusteApuracaoImposto;
import br.telnerio.commons.domain.pojo.fiscal.TipoAjusteApuracao;
import br.telnerio.commons.domain.pojo.fiscal.TipoImposto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.AjusteApuracaoImpostoDAO;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class AjusteApuracaoImpostoRN extends AbstractRegraNegocio<AjusteApuracaoImposto, AjusteApuracaoImpostoDAO> {

	private static AjusteApuracaoImpostoRN instance;

	public AjusteApuracaoImpostoRN() {
		super(new AjusteApuracaoImpostoDAO());
	}

	public static AjusteApuracaoImpostoRN getInstance() {
		if (instance == null) {
			instance = PoolRegraNegocio.getInstance().getRegraNegocio(AjusteApuracaoImpostoRN.class);
		}
		return instance;
	}

	/** Grava a UF do estado do ajuste, que o codigo SPED (getCodigoSped) e os ajustes por UF do DIFAL leem. */
	@Override
	public Long incluir(AjusteApuracaoImposto objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
		// The UF must be set before super.incluir so the stored row already carries it.
		atribuiUfEstado(objeto);
		return super.incluir(objeto, sessao);
	}

	@Override
	protected void alterarObjeto(AjusteApuracaoImposto objeto, boolean comLazy, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Same UF refresh as on insert, so changing the state also changes the stored UF.
		atribuiUfEstado(objeto);
		super.alterarObjeto(objeto, comLazy, sessao);
	}

	private void atribuiUfEstado(AjusteApuracaoImposto objeto) {
		// A null or zero state id, or an id with no state found, clears the UF to null. Any UF
		// already on the object is overwritten.
		Estado estado = Util.longNullOuZero(objeto.getIdEstado()) ? null : EstadoCommonRN.getInstance().buscarPorId(objeto.getIdEstado());
		objeto.setUfEstado(estado != null ? estado.getCodigo() : null);
	}

	/**
	 * Codigo do ajuste na tabela 5.1.1 do SPED: UF, imposto (0 ICMS, 2 DIFAL e FCP; 3 a 8 sao as sub-apuracoes do bloco 1900), tipo do ajuste e a sequencia de quatro digitos.
	 */
	public String getCodigoSped(AjusteApuracaoImposto ajuste, TipoImposto imposto) {
		if (ajuste == null) {
			return null;
		}
		int reflexo = 0;
		// Any other tax, including null, keeps 0, since equals on the constants is false for null.
		if (TipoImposto.ICMS_DIFAL.equals(imposto) || TipoImposto.FCP.equals(imposto)) {
			reflexo = 2;
		}
		StringBuilder codigo = new StringBuilder();
		// A missing UF or adjustment type is skipped rather than failing, which makes the code
		// shorter. For example, UF SP, ICMS_DIFAL, type id 1 and codigo 7 give SP, 2, 1 and the
		// four-digit 0007, that is SP210007.
		if (ajuste.getUfEstado() != null) {
			codigo.append(ajuste.getUfEstado());
		}
		codigo.append(reflexo);
		if (ajuste.getTipoAjusteApuracao() != null) {
			codigo.append(ajuste.getTipoAjusteApuracao().getId());
		}
		codigo.append(Util.zeroEsquerda(ajuste.getCodigo(), 4));
		return codigo.toString();
	}

	/** Ajuste de apuracao cadastrado para o tipo, sem UF. */
	public AjusteApuracaoImposto buscaApuracaoPorTipo(TipoAjusteApuracao tipo) {
		return buscaApuracaoPorTipo(tipo, null);
	}

	/** Ajuste de apuracao cadastrado para o tipo e a UF; sem UF (nula ou zero) busca o ajuste sem estado. */
	public AjusteApuracaoImposto buscaApuracaoPorTipo(TipoAjusteApuracao tipo, Long idEstado) {
		if (tipo == null) {
			return null;
		}
		// A null type returns null before any query. A null or zero idEstado matches rows whose
		// state is null; otherwise it matches rows of exactly that state. Either way it is
		// combined with the type id.
		Condicao condicaoEstado = Util.longNullOuZero(idEstado)
				? new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL)
				: new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEstado);
		return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId()), condicaoEstado);
	}

	/** Ajustes de apuração do imposto da tabela: código, descrição, tipo e UF. */
	@Override
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public GridControler getGrid(Sessao sessao) {
		// Five columns in fixed order: the first with width 0 and flag false, then widths 90, 300,
		// 90 and 40 with flag true.
		List<ColunaSQL> colunas = new ArrayList<ColunaSQL>();
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 300, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 90, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 40, true));
		return new GridControler<AjusteApuracaoImpostoRN>(sessao, this, colunas);
	}

	/** Busca dos ajustes de apuração pelo código, mostrando a descrição. */
	public PromptControler<AjusteApuracaoImposto, AjusteApuracaoImpostoRN> getPrompt(Sessao sessao) {
		// Builds a fresh grid through getGrid on each call and pairs it with a search column and a
		// display column.
		return new PromptControler<AjusteApuracaoImposto, AjusteApuracaoImpostoRN>(this.getGrid(sessao), new ColunaSQL(""),
				new ColunaSQL(XorStringDecoderB.decode("")));
	}
}
