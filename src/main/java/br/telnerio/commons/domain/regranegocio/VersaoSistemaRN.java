/*
 * Keeps one version row per workstation, found by machine name and workstation type, recording
 * when it last checked for an update and when it last updated the database. Both public methods
 * follow the same path: find or create the row, overwrite the station id, ip and build with the
 * current values, set one date, and save. The save goes straight to the DAO with a null session.
 */
package br.telnerio.commons.domain.regranegocio;

import java.time.LocalDateTime;

import br.telnerio.commons.core.sql.usql.Operador;

import br.telnerio.commons.core.sql.usql.Condicao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import br.telnerio.commons.domain.dao.VersaoSistemaDAO;
import br.telnerio.commons.domain.pojo.VersaoSistema;
import br.telnerio.commons.domain.pojo.enuns.TipoEstacao;

import unnamed.XorStringDecoderB;

public class VersaoSistemaRN extends AbstractRegraNegocio<VersaoSistema, VersaoSistemaDAO> {

	public VersaoSistemaRN() {
		super(new VersaoSistemaDAO());
	}

	public VersaoSistemaRN(VersaoSistemaDAO dao) {
		super(dao);
	}

	public static VersaoSistemaRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(VersaoSistemaRN.class);
	}

	/** Registra a ultima verificacao de atualizacao da estacao (ip, nome da maquina, build e tipo de estacao). */
	public void gravarDataUltimaVerificacao(Long idEstacao, String ip, String nomeMaquina, String build, TipoEstacao tipoEstacao,
			LocalDateTime dataHora) throws UnicoMensagemUsuarioException {
		VersaoSistema versao = buscarOuCriarVersaoEstacao(idEstacao, ip, nomeMaquina, build, tipoEstacao);
		versao.setDataUltimaVerificacao(dataHora);
		gravarVersaoEstacao(versao);
	}

	/** Registra a data em que a base foi atualizada pela estacao (ip, nome da maquina, build e tipo de estacao). */
	public void gravarDataAtualizacao(Long idEstacao, String ip, String nomeMaquina, String build, TipoEstacao tipoEstacao,
			LocalDateTime dataHora) throws UnicoMensagemUsuarioException {
		VersaoSistema versao = buscarOuCriarVersaoEstacao(idEstacao, ip, nomeMaquina, build, tipoEstacao);
		versao.setDataAtualizacao(dataHora);
		gravarVersaoEstacao(versao);
	}

	private VersaoSistema buscarOuCriarVersaoEstacao(Long idEstacao, String ip, String nomeMaquina, String build, TipoEstacao tipoEstacao) {
		// The row is matched on machine name and type id; a null tipoEstacao searches with null as
		// the value.
		VersaoSistema versao = getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, nomeMaquina),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipoEstacao != null ? tipoEstacao.getId() : null));
		// Name and type are set only on a new row, since a found row already matched them.
		if (versao == null) {
			versao = new VersaoSistema();
			versao.setNomeEstacao(nomeMaquina);
			versao.setTipoEstacao(tipoEstacao);
		}
		// Overwritten on every call, so the row holds the workstation's latest id, ip and build.
		versao.setIdEstacao(idEstacao);
		versao.setIp(ip);
		versao.setBuild(build);
		return versao;
	}

	private void gravarVersaoEstacao(VersaoSistema versao) throws UnicoMensagemUsuarioException {
		// a verificacao acontece antes do login: grava direto, sem a sessao do usuario
		if (versao.getId() == null) {
			// A row with no id is new and is inserted, and the generated id is stored on the
			// object; a row that has one is updated.
			versao.setId(getDao().incluir(null, versao));
		} else {
			getDao().alterar(null, versao);
		}
	}
}
