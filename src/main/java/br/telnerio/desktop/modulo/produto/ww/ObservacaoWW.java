/*
 * List window of observations backed by ObservacaoRN. Given a type, it adds a default equality
 * condition on that type's id to the grid, so only those records are listed. It also passes the
 * same type to each child transaction, which locks the type combo. A null type lists everything
 * and leaves the type choosable.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.enuns.TipoObservacao;
import br.telnerio.commons.modulo.produto.regranegocio.ObservacaoRN;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;

import unnamed.XorStringDecoderA;

public class ObservacaoWW extends JanelaTrabalharCom<ObservacaoRN> {

	private final TipoObservacao tipoObservacao;

	public ObservacaoWW(TipoObservacao tipoObservacao) {
		super(null, XorStringDecoderA.decode(""));
		this.tipoObservacao = tipoObservacao;
		setRegraNegocio(ObservacaoRN.getInstance());
		if (tipoObservacao != null) {
			getTablePanel().getGridControler().addCodicaoDefault(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, tipoObservacao.getId()));
		}
		setColunaDescricao(XorStringDecoderA.decode(""));
		montaJanela();
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha() {
		return new ObservacaoTransacao(getId(), XorStringDecoderA.decode(""), tipoObservacao);
	}

}
