/*
 * Before the base validation runs, replaces teste1 to teste10 of a TesteDesinstalada with
 * UnicoCrypt.cript of their own current values, for every operation code. A pooled instance is
 * available through getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.domain.dao.TesteDesinstaladaCommonDAO;
import br.telnerio.commons.domain.pojo.TesteDesinstalada;

public class TesteDesinstaladaCommonRN extends AbstractRegraNegocio<TesteDesinstalada, TesteDesinstaladaCommonDAO> {

	public TesteDesinstaladaCommonRN() {
		super(new TesteDesinstaladaCommonDAO());
	}
	public TesteDesinstaladaCommonRN(TesteDesinstaladaCommonDAO objetoDAO) {
		super(objetoDAO);
	}

	@Override
	public void validarObjeto(int operacao, TesteDesinstalada objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Each field is overwritten in place from its own value, so validating the same object
		// twice applies cript twice.
		objeto.setTeste1(UnicoCrypt.cript(objeto.getTeste1()));
		objeto.setTeste2(UnicoCrypt.cript(objeto.getTeste2()));
		objeto.setTeste3(UnicoCrypt.cript(objeto.getTeste3()));
		objeto.setTeste4(UnicoCrypt.cript(objeto.getTeste4()));
		objeto.setTeste5(UnicoCrypt.cript(objeto.getTeste5()));
		objeto.setTeste6(UnicoCrypt.cript(objeto.getTeste6()));
		objeto.setTeste7(UnicoCrypt.cript(objeto.getTeste7()));
		objeto.setTeste8(UnicoCrypt.cript(objeto.getTeste8()));
		objeto.setTeste9(UnicoCrypt.cript(objeto.getTeste9()));
		objeto.setTeste10(UnicoCrypt.cript(objeto.getTeste10()));

        // The base validation receives the already transformed values.
        super.validarObjeto(operacao, objeto, sessao);
	}

	//Retorna a instancia desta Regra Negocio contida no Pool
    public static TesteDesinstaladaCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TesteDesinstaladaCommonRN.class);
    }

}
