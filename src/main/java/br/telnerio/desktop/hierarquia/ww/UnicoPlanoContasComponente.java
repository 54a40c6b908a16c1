/*
 * UnicoHierarquiaComponente fixed to HierarquiaPlanoContasRN with idTrabalharCom 14. It adds
 * handling of inactive HierarquiaPlanoContas records and a filter by TipoMovimentoPlanoContas. The
 * inactive-record behaviour can restrict the list, validate when saving, or allow selection.
 * verificarPlanoContasInativo can flag an inactive record for a given id at any time.
 */
package br.telnerio.desktop.hierarquia.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimentoPlanoContas;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoValidadorListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class UnicoPlanoContasComponente extends UnicoHierarquiaComponente {

	public UnicoPlanoContasComponente() {
		super(XorStringDecoderA.decode(""), 14, HierarquiaPlanoContasRN.getInstance());
	}

	/**
	 * Maps a numeric parameter to a behaviour: 0 and 7 give NAO_PERMITIR, 1 gives
	 * VALIDAR_AO_GRAVAR, and any other value, such as 3 or -1, gives PERMITIR.
	 */
	public void configurarComportamentoInativo(int valorParametroComportamentoInativo) {
		if (valorParametroComportamentoInativo == 0 || valorParametroComportamentoInativo == 7) {
			setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
		} else if (valorParametroComportamentoInativo == 1) {
			setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.VALIDAR_AO_GRAVAR);
		} else {
			setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo.PERMITIR);
		}
	}

	public void verificarPlanoContasInativo(Long idPlanoContas) {
		// Null or zero ids are skipped. An id that finds no record, or finds an active one, leaves
		// the field's valid or invalid state as it was.
		if(!Util.longNullOuZero(idPlanoContas)){
			HierarquiaPlanoContas planoContas = HierarquiaPlanoContasRN.getInstance().buscarPorId(idPlanoContas);
			if(planoContas != null && planoContas.isInativo()){
				marcarInvalido(XorStringDecoderA.decode(""));
			}
		}
	}

	/**
	 * The parent hands the behaviour to the wrapped editor. VALIDAR_AO_GRAVAR additionally adds a
	 * validator that rejects the current value when its record is inactive. Each such call adds
	 * another validator, and none is removed when the behaviour later changes.
	 */
	@Override
	public void setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo comportamentoComponenteInativo){
		super.setComportamentoComponenteInativo(comportamentoComponenteInativo);

		if(comportamentoComponenteInativo.equals(ComportamentoComponenteRegistroInativo.VALIDAR_AO_GRAVAR)){
			this.addValidador(new UnicoValidadorListener() {
				@Override
				public void validaCampo(@SuppressWarnings("rawtypes") UnicoFormComponent componenteOrigem, String valorComponente) throws UnicoMensagemUsuarioException {
					// Reads getValor when validation runs, not when the validator was added, so it
					// checks whatever is selected at that time.
					HierarquiaPlanoContas planoContas = HierarquiaPlanoContasRN.getInstance().buscarPorId(getValor());
					if(planoContas != null && planoContas.isInativo()){
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}
				}
			});
		}
	}

	/**
	 * With a type, builds three conditions joined by OU: one IS_NULL test, one IGUAL test against
	 * a fixed value, and one IGUAL test against the type's id. A null type sends an empty list,
	 * which still replaces any earlier conditions in the editor.
	 */
	public void setTipoMovimentoPlanoContas(TipoMovimentoPlanoContas tipoMovimentoPlanoContas){
		List<Condicao> condicoes = new ArrayList<>();

		if(tipoMovimentoPlanoContas != null){
			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IS_NULL));
			condicoes.add(new Condicao(OperadorLogico.OU));

			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, ""));
			condicoes.add(new Condicao(OperadorLogico.OU));

			condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, tipoMovimentoPlanoContas.getId()));
		}

		setCondicoes(condicoes);
	}
}
