package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.Devolucao;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DevolucaoCommonDAO extends AbstractDAO<Devolucao> {

	public Devolucao getProximoCodigoDevolucao() {
		List<Condicao> condicoes = new ArrayList<>();
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void atualizarCampoNotaFiscalGerada() {
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
	}
}
