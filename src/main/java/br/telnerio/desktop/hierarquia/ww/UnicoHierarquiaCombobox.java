/*
 * Auto-completion combo whose items come from the rule object's getComboSemFilhos each time the
 * data is loaded. The listener reads the current inactive-record behaviour and conditions only
 * when it runs, so each setter stores its value and then calls atualizaDados to reload with it.
 */
package br.telnerio.desktop.hierarquia.ww;

import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.enuns.ComportamentoComponenteRegistroInativo;
import br.telnerio.commons.domain.regranegocio.HierarquiaRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;

import java.util.List;

public class UnicoHierarquiaCombobox extends UnicoAutoCompletionComboBox {

	/**
	 * Starts as PERMITIR, so the first load does not restrict items to the last level.
	 */
	private ComportamentoComponenteRegistroInativo comportamentoComponenteRegistroInativo = ComportamentoComponenteRegistroInativo.PERMITIR;
	/**
	 * Null until setCondicoes is called; handed unchanged to getComboSemFilhos.
	 */
	private List<Condicao> condicoes;

	public UnicoHierarquiaCombobox(String nomeCampo, Integer idTrabalharCom, final HierarquiaRN regraNegocio) {
		super(nomeCampo, idTrabalharCom);
		setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
			@Override
			public UnicoComboboxControler getCombo() {
				// Only NAO_PERMITIR asks for last-level items only; PERMITIR and VALIDAR_AO_GRAVAR
				// both load every level.
				boolean apenasUltimoNivel = comportamentoComponenteRegistroInativo.equals(ComportamentoComponenteRegistroInativo.NAO_PERMITIR);
				return regraNegocio.getComboSemFilhos(apenasUltimoNivel, condicoes);
			}
		});
	}

	public void setComportamentoComponenteInativo(ComportamentoComponenteRegistroInativo comportamentoComponenteInativo){
		this.comportamentoComponenteRegistroInativo = comportamentoComponenteInativo;
		atualizaDados();
	}

	public void setCondicoes(List<Condicao> condicoes) {
		this.condicoes = condicoes;
		atualizaDados();
	}

}
