/*
 * Business rule for files attached to a CRM case (CasoArquivo), using the CRM module's
 * CasoArquivoDAO: incluirArquivos inserts a list under a case, and excluirPorIdCaso deletes all of
 * a case's files in one DAO call. Inserting never removes earlier files, so replacing a case's
 * attachments means deleting first.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;

import java.util.List;

import unnamed.XorStringDecoderB;

import br.telnerio.commons.domain.pojo.crm.CasoArquivo;
import br.telnerio.commons.modulo.crm.dao.CasoArquivoDAO;

public class CasoArquivoCommonRN extends AbstractRegraNegocio<CasoArquivo, CasoArquivoDAO> {

	public CasoArquivoCommonRN() {
		super(new CasoArquivoDAO());
	}

	public CasoArquivoCommonRN(CasoArquivoDAO dao) {
		super(dao);
	}

	public static CasoArquivoCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(CasoArquivoCommonRN.class);
	}

	/** Grava os arquivos anexados ao caso (como novos registros ligados a ele). */
	public void incluirArquivos(Sessao sessao, Long idCaso, List<CasoArquivo> arquivos) throws UnicoMensagemUsuarioException {
		if (arquivos == null) {
			return;
		}
		for (CasoArquivo arquivo : arquivos) {
			// The cleared id forces an insert, and the generated id is written back onto the
			// caller's object.
			arquivo.setId(null);
			arquivo.setIdCaso(idCaso);
			arquivo.setId(incluir(arquivo, sessao));
		}
	}

	/** Exclui todos os arquivos anexados ao caso. */
	public void excluirPorIdCaso(Sessao sessao, Long idCaso) {
		getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCaso));
	}
}
